/*
 * Holds one WorryInfo record as fourteen String fields, each reached through a plain getter and
 * setter. None of the fields is checked, converted or trimmed, so every value stays text, dates
 * and numbers included. The no-arg constructor leaves all fields null, and the four-argument
 * constructor fills only some of them, so a caller must be ready for any getter to return null.
 */
package com.obvitix.ztxschool.ui.home.worry;

public class WorryInfo {
    private String id;
    private String sqlbd;
    private String sqlbx;
    private String address;
    private String lxr;
    private String lxrPhon;
    private String zName;
    private String ms;
    private String fbsj;
    private String qq;
    private String userId;
    private String zk;
    private String xjcd;
    private String lbl;

    /**
     * Leaves all fourteen fields null until their setters run.
     */
    public WorryInfo(){}

    /**
     * Sets id, sqlbx, zName and fbsj; the other ten fields stay null.
     */
    public WorryInfo(String id, String sqlbx, String zName, String fbsj) {
        this.id = id;
        this.sqlbx = sqlbx;
        this.zName = zName;
        this.fbsj = fbsj;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSqlbd() {
        return sqlbd;
    }

    public void setSqlbd(String sqlbd) {
        this.sqlbd = sqlbd;
    }

    public String getSqlbx() {
        return sqlbx;
    }

    public void setSqlbx(String sqlbx) {
        this.sqlbx = sqlbx;
    }

    public String getLxr() {
        return lxr;
    }

    public void setLxr(String lxr) {
        this.lxr = lxr;
    }

    /**
     * The accessor is spelled getzName, with a lowercase z, to match the field zName, and callers
     * must use that exact spelling.
     */
    public String getzName() {
        return zName;
    }

    public void setzName(String zName) {
        this.zName = zName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getLxrPhon() {
        return lxrPhon;
    }

    public void setLxrPhon(String lxrPhon) {
        this.lxrPhon = lxrPhon;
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

    public String getFbsj() {
        return fbsj;
    }

    public void setFbsj(String fbsj) {
        this.fbsj = fbsj;
    }

    public String getMs() {
        return ms;
    }

    public void setMs(String ms) {
        this.ms = ms;
    }

    public String getLbl() {
        return lbl;
    }

    /**
     * Like every setter here, it stores the reference as passed, null included.
     */
    public void setLbl(String lbl) {
        this.lbl = lbl;
    }
}
