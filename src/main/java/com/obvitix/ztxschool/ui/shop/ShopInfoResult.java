/*
 * Carries one shop's list data. The five-argument constructor sets only the text fields, while
 * latt and lng are primitive doubles written only through their setters. An unset position
 * therefore reads as 0.0, 0.0 rather than null.
 */
package com.obvitix.ztxschool.ui.shop;

/**
 * One shop of the shops list (ReadTheStoreServlet): id, logo name, shop name, contact person,
 * address and its latitude (latt) and longitude (lng).
 */
public class ShopInfoResult {
    private String id;
    private String iconName;
    private String shopName;
    private String contacts;
    private String contactsAddress;
    /**
     * As a primitive double, a missing value cannot be told apart from a real latitude of 0.0.
     */
    private double latt;
    private double lng;

    /**
     * Leaves every string null and both coordinates at 0.0.
     */
    public ShopInfoResult() {
    }

    /**
     * The coordinates are not parameters here, so call setLatt and setLng afterwards, or they stay
     * 0.0.
     */
    public ShopInfoResult(String id, String iconName, String shopName, String contacts, String contactsAddress) {
        this.id = id;
        this.iconName = iconName;
        this.shopName = shopName;
        this.contacts = contacts;
        this.contactsAddress = contactsAddress;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getContacts() {
        return contacts;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }

    public String getContactsAddress() {
        return contactsAddress;
    }

    public void setContactsAddress(String contactsAddress) {
        this.contactsAddress = contactsAddress;
    }

    public double getLatt() {
        return latt;
    }

    public void setLatt(double latt) {
        this.latt = latt;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}
