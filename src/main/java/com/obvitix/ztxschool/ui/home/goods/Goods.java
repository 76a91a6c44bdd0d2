/*
 * A mutable record of one listed item, holding strings for identity, names, contact, location and
 * price fields, plus an optional in-memory Bitmap. Three constructors fill different subsets of
 * the fields and leave the rest null, and setters fill in the others. All values are stored
 * exactly as given, with no parsing or checks.
 */
package com.obvitix.ztxschool.ui.home.goods;

import android.graphics.Bitmap;

public class Goods {
    /**
     * 物品ID  商品名字 发布者 地址 租金
     */
    private String id;
    private String contacts;

    private String goodsName;

    private String goodsIconName;

    private String address;// 地址

    /**
     * The price is kept as text, so any numeric comparison or sorting needs parsing by the caller.
     */
    private String zuJin;//价钱

    private String date;

    private String yj;
    private String phon;
    private String xxdz;
    private String ms;

    private String fkyq;
    private String zdzq;
    private String fbsj;
    /**
     * Not set by any constructor, only through setBitmap; while it is set, the decoded image stays
     * in memory as long as this Goods object does.
     */
    private Bitmap bitmap;

    private String zk;

    private String xjcd;
    private String zplj;

    private String school;

    /**
     * Fills only id, contacts, goodsName, goodsIconName and address, so price, time and the detail
     * fields stay null.
     */
    public Goods(String id, String contacts, String goodsName, String goodsIconName, String address) {
        this.id = id;
        this.contacts = contacts;
        this.goodsName = goodsName;
        this.goodsIconName = goodsIconName;
        this.address = address;
    }

    /**
     * The argument order here is id, goodsName, contacts, the reverse of the five-argument form,
     * so two Strings in the wrong order will compile and silently swap the name and the contact.
     */
    public Goods(String id, String goodsName, String contacts, String address, String zuJin, String fbsj) {
        this.id = id;
        this.goodsName = goodsName;
        this.contacts = contacts;
        this.address = address;
        this.zuJin = zuJin;
        this.date = date;
        // The time passed in is stored only in fbsj.
        this.fbsj = fbsj;
    }

    /**
     * Leaves every field null so that it can be filled through setters.
     */
    public Goods() {

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContacts() {
        return contacts;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsIconName() {
        return goodsIconName;
    }

    public void setGoodsIconName(String goodsIconName) {
        this.goodsIconName = goodsIconName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getZuJin() {
        return zuJin;
    }

    public void setZuJin(String zuJin) {
        this.zuJin = zuJin;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getYj() {
        return yj;
    }

    public void setYj(String yj) {
        this.yj = yj;
    }

    public String getPhon() {
        return phon;
    }

    public void setPhon(String phon) {
        this.phon = phon;
    }

    public String getXxdz() {
        return xxdz;
    }

    public void setXxdz(String xxdz) {
        this.xxdz = xxdz;
    }

    public String getMs() {
        return ms;
    }

    public void setMs(String ms) {
        this.ms = ms;
    }

    public String getFkyq() {
        return fkyq;
    }

    public void setFkyq(String fkyq) {
        this.fkyq = fkyq;
    }

    public String getZdzq() {
        return zdzq;
    }

    public void setZdzq(String zdzq) {
        this.zdzq = zdzq;
    }

    public String getFbsj() {
        return fbsj;
    }

    public void setFbsj(String fbsj) {
        this.fbsj = fbsj;
    }

    public String getZk() {
        return zk;
    }

    public void setZk(String zk) {
        this.zk = zk;
    }

    public String getXjcd() {
        return xjcd;
    }

    public void setXjcd(String xjcd) {
        this.xjcd = xjcd;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getZplj() {
        return zplj;
    }

    public void setZplj(String zplj) {
        this.zplj = zplj;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }
}
