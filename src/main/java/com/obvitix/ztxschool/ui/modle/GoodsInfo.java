/*
 * Holds a goods entry as an int icon plus a name, built empty or from both values, with a getter
 * and setter for each field.
 */
package com.obvitix.ztxschool.ui.modle;

public class GoodsInfo {
    private  int icon;
    private String goodsName;

    public GoodsInfo() {
    }
    public GoodsInfo(int icon,String goodsName) {
        this.icon=icon;
        this.goodsName=goodsName;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }
}
