/*
 * Result object for the shop-info request. ShopActivity's parser sets only shopInfos, which stays
 * null when parsing fails, and onSuccess treats that null as no shop information.
 */
package com.obvitix.ztxschool.ui.user.shop;

import com.obvitix.ztxschool.ui.http.JsonResult;

public class ShopResult implements JsonResult {
    private String success;
    private String dp;
    private ShopInfos shopInfos;

    public String getDp() {
        return dp;
    }

    public void setDp(String dp) {
        this.dp = dp;
    }

    public ShopInfos getShopInfos() {
        return shopInfos;
    }

    public void setShopInfos(ShopInfos shopInfos) {
        this.shopInfos = shopInfos;
    }

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }
}
