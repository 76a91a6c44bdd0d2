/*
 * Holds one goods entry parsed from the shop-goods JSON array: its id, sent as spid when the item
 * is opened, its display name, and its icon URL.
 */
package com.obvitix.ztxschool.ui.enterShopDetail;

import com.obvitix.ztxschool.ui.http.JsonResult;

public class GoodsInfoResult implements JsonResult {
    private String id;
    /**
     * Filled from dplogo; EnterShopActivity collects it as a URL for the image loader.
     */
    private String IconName;
    private String goodsName;

    public GoodsInfoResult() {
    }

    public GoodsInfoResult(String id, String iconName, String goodsName) {
        this.id = id;
        IconName = iconName;
        this.goodsName = goodsName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIconName() {
        return IconName;
    }

    public void setIconName(String iconName) {
        IconName = iconName;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }
}
