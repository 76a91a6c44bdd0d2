/*
 * Plain holder for one shop's values as read from the "dp" object of the shop reply. ShopActivity
 * fills it in its parser and shows the values in its edit boxes. getShop_id/setShop_id and
 * getId/setId read and write the same id field, so a value set through either pair is seen by the
 * other.
 */
package com.obvitix.ztxschool.ui.user.shop;

public class ShopInfos {

    private String dpname;
    private String dplogo;
    private String lxdz;
    private String lxdh;
    private String dpjj;
    /**
     * Backs both the Shop_id and the Id accessor pairs.
     */
    private String id;
    private String zplj;

    public String getShop_id() {
        return id;
    }

    public void setShop_id(String shop_id) {
        this.id = shop_id;
    }

    public String getDpname() {
        return dpname;
    }

    public void setDpname(String dpname) {
        this.dpname = dpname;
    }

    public String getDplogo() {
        return dplogo;
    }

    public void setDplogo(String dplogo) {
        this.dplogo = dplogo;
    }

    public String getLxdz() {
        return lxdz;
    }

    public void setLxdz(String lxdz) {
        this.lxdz = lxdz;
    }

    public String getLxdh() {
        return lxdh;
    }

    public void setLxdh(String lxdh) {
        this.lxdh = lxdh;
    }

    public String getDpjj() {
        return dpjj;
    }

    public void setDpjj(String dpjj) {
        this.dpjj = dpjj;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getZplj() {
        return zplj;
    }

    public void setZplj(String zplj) {
        this.zplj = zplj;
    }

}
