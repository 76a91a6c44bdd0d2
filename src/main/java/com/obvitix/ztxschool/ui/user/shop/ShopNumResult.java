package com.obvitix.ztxschool.ui.user.shop;

import com.obvitix.ztxschool.ui.http.JsonResult;

/**
 * Reply of NumberShop: how many goods the user's shop holds ("cout").
 */
public class ShopNumResult implements JsonResult {
    private int cout;

    public int getCout() {
        return cout;
    }

    public void setCout(int cout) {
        this.cout = cout;
    }
}
