/*
 * Wraps one list of Goods together with a page count as a JsonResult. The no-argument constructor
 * leaves the list null and pages at 0 until the setters run.
 */
package com.obvitix.ztxschool.ui.home.goods;

import com.obvitix.ztxschool.ui.http.JsonResult;

import java.util.ArrayList;

public class GoodsResult implements JsonResult {
    ArrayList<Goods> goodses;
    private int pages;

    public GoodsResult(ArrayList<Goods> goodses) {
        this.goodses = goodses;
    }

    public GoodsResult() {
    }


    public ArrayList<Goods> getGoodses() {
        return goodses;
    }

    public void setGoodses(ArrayList<Goods> goodses) {
        this.goodses = goodses;
    }

    public int getPages() {
        return pages;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

}
