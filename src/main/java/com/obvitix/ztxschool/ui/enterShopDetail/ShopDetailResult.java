/*
 * Holds one shop's details as parsed from the shop-details reply. EnterShopActivity reads it to
 * fill its text views and to load the logo. Every field is a String with a plain getter and
 * setter, and nothing here validates or converts values.
 */
package com.obvitix.ztxschool.ui.enterShopDetail;

import com.obvitix.ztxschool.ui.http.JsonResult;

public class ShopDetailResult implements JsonResult {
    private String id;  //店铺id

    /**
     * URL taken from dplogo; EnterShopActivity passes it to the image loader and looks the logo up
     * in the result map by this exact string.
     */
    private String shopIcon;    //商家图标

    /**
     * Taken from lxdh; EnterShopActivity shows it and uses it for the call and SMS intents.
     */
    private String contactsNum; //联系方式

    private String contactsAddress; //联系地址

    private String shopName;    //商家名

    private String shopIntroduce; //商家简介
    /**
     * EnterShopActivity's parser never sets contacts, xxdz or zplj, so they stay null unless set
     * elsewhere. contact holds the lxr value.
     */
    private String contacts;
    private String xxdz;
    private String zplj;
    private String contact;

    public ShopDetailResult() {
    }

    /**
     * Leaves contact, contacts, xxdz and zplj null. EnterShopActivity uses the no-argument
     * constructor and setters instead.
     */
    public ShopDetailResult(String id, String shopIcon, String contactsNum, String contactsAddress, String shopName, String shopIntroduce) {
        this.id = id;
        this.shopIcon = shopIcon;
        this.contactsNum = contactsNum;
        this.contactsAddress = contactsAddress;
        this.shopName = shopName;
        this.shopIntroduce = shopIntroduce;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getShopIcon() {
        return shopIcon;
    }

    public void setShopIcon(String shopIcon) {
        this.shopIcon = shopIcon;
    }

    public String getContactsNum() {
        return contactsNum;
    }

    public void setContactsNum(String contactsNum) {
        this.contactsNum = contactsNum;
    }

    public String getContactsAddress() {
        return contactsAddress;
    }

    public void setContactsAddress(String contactsAddress) {
        this.contactsAddress = contactsAddress;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getShopIntroduce() {
        return shopIntroduce;
    }

    public void setShopIntroduce(String shopIntroduce) {
        this.shopIntroduce = shopIntroduce;
    }

    public String getContacts() {
        return contacts;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }

    public String getXxdz() {
        return xxdz;
    }

    public void setXxdz(String xxdz) {
        this.xxdz = xxdz;
    }

    public String getZplj() {
        return zplj;
    }

    public void setZplj(String zplj) {
        this.zplj = zplj;
    }


    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }
}
