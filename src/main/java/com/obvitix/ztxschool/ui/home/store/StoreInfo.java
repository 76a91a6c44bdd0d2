/*
 * Holds one saved shop as plain string fields, filled either through setters or through the
 * eight-argument constructor. The setters store values unchecked, so any field that is never set
 * stays null.
 */
package com.obvitix.ztxschool.ui.home.store;

/**
 * A shop the user has saved (MyCollectionServlet): shop id, logo, phone, address, name, type,
 * contact person, the saved entry's id (scid) and when it was saved.
 */
public class StoreInfo {
    /**
     * This is the shop's own id, separate from scid, which identifies the saved entry.
     */
    private String id;
    private String logo;
    private String phone;
    private String lxdz;
    private String name;
    private String lx;
    private String lxr;
    private String scid;
    private String sctime;

    /**
     * Leaves every field null, so the object can be filled one field at a time through the
     * setters.
     */
    public StoreInfo() {
    }

    /**
     * Sets every field except sctime, which stays null until setSctime is called.
     */
    public StoreInfo(String id, String logo, String phone, String lxdz, String name, String lx, String lxr, String scid) {
        this.id = id;
        this.logo = logo;
        this.phone = phone;
        this.lxdz = lxdz;
        this.name = name;
        this.lx = lx;
        this.lxr = lxr;
        this.scid = scid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setLxdz(String lxdz) {
        this.lxdz = lxdz;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLx() {
        return lx;
    }

    public void setLx(String lx) {
        this.lx = lx;
    }

    public String getLxr() {
        return lxr;
    }

    public void setLxr(String lxr) {
        this.lxr = lxr;
    }

    public String getScid() {
        return scid;
    }

    public void setScid(String scid) {
        this.scid = scid;
    }

    public String getSctime() {
        return sctime;
    }

    public void setSctime(String sctime) {
        this.sctime = sctime;
    }
}
