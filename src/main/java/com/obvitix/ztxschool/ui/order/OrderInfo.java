/*
 * Holds the display values of one order row in plain fields. Each setter stores its argument
 * unchecked, so the strings stay null and img stays 0 until they are set.
 */
package com.obvitix.ztxschool.ui.order;

/**
 * One row of the orders tab. Rows are told apart by identity (GlobalContent.viewMap), so equals
 * and hashCode stay Object's.
 */
public class OrderInfo {
    /**
     * The only int field; it defaults to 0 rather than null when never set.
     */
    private int img;
    private String shopName;
    private String orderInfo;
    /**
     * Stored as text, with no date parsing or validation.
     */
    private String date;
    private String orderPrice;
    /**
     * A String rather than a boolean, so its state is whatever text was set.
     */
    private String isOrder;

    public int getImg() {
        return img;
    }

    public void setImg(int img) {
        this.img = img;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(String orderPrice) {
        this.orderPrice = orderPrice;
    }

    public String getIsOrder() {
        return isOrder;
    }

    public void setIsOrder(String isOrder) {
        this.isOrder = isOrder;
    }
}
