package com.obvitix.ztxschool.ui.enterShopDetail;

import com.obvitix.ztxschool.ui.http.JsonResult;

/**
 * The number of goods of a shop, NumberShop's "cout".
 */
public class ShopGoodsNumResult implements JsonResult {
    private int goodsNum;

    public int getGoodsNum() {
        return goodsNum;
    }

    public void setGoodsNum(int goodsNum) {
        this.goodsNum = goodsNum;
    }
}
