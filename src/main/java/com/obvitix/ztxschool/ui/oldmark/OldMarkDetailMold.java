/*
 * Carries a second-hand item's details as plain string fields set one at a time. Nothing here
 * converts or checks the values, so a field that is never set reads back as null.
 */
package com.obvitix.ztxschool.ui.oldmark;

/**
 * One second-hand item as SecondaryMarketDetailsServlet describes it: lxr, z_name, ms, id, phon,
 * zuj and scor.
 */
public class OldMarkDetailMold {
    private String id;
    private String goodsName;
    private String goodsDescribe;
    private String contacts;
    private String phoneNum;
    /**
     * Kept as a String, so any numeric parsing or formatting of the price is left to the code that
     * shows or uses it.
     */
    private String rentPrice;
    /**
     * Stored as free text, with no link to any school id.
     */
    private String school;

    public void setId(String id) {
        this.id = id;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsDescribe() {
        return goodsDescribe;
    }

    public void setGoodsDescribe(String goodsDescribe) {
        this.goodsDescribe = goodsDescribe;
    }

    public String getContacts() {
        return contacts;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getRentPrice() {
        return rentPrice;
    }

    public void setRentPrice(String rentPrice) {
        this.rentPrice = rentPrice;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }
}
