/*
 * Carries a list of ShopInfoResult items together with a haveShop string as a JsonResult; both
 * stay null until they are set through the constructor or the setters.
 */
package com.obvitix.ztxschool.ui.shop;

import com.obvitix.ztxschool.ui.http.JsonResult;

import java.util.ArrayList;

/**
 * ClassName: ShopResultLjj
 * Function: 返回店铺商品的结果
 *
 */
public class ShopResultLjj implements JsonResult {
    private ArrayList<ShopInfoResult> results;
    private String haveShop;
    public ShopResultLjj(ArrayList<ShopInfoResult> results){
        this.results = results;
    }

    public ShopResultLjj() {
    }

    public ArrayList<ShopInfoResult> getResults(){
        return results;
    }
    public void setResults(ArrayList<ShopInfoResult> allShop) {
        this.results = allShop;
    }

    /**
     * Returns the stored String itself, not a boolean, so it is null when never set.
     */
    public String isHaveShop() {
        return haveShop;
    }

    public void setHaveShop(String haveShop) {
        this.haveShop = haveShop;
    }
}
