/*
 * A mutable holder of string fields for one car listing that implements JsonResult so it can be
 * passed where that type is expected. Every field, including seatNum, is a plain String with a
 * getter and setter and no checks, so any value, null included, is stored as given. Nothing is
 * derived or computed; the object holds whatever a parser or caller puts into it.
 */
package com.obvitix.ztxschool.ui.home.car;

import com.obvitix.ztxschool.ui.http.JsonResult;

/**
 * All fields start as null until a setter runs, so readers must handle null for any field that was
 * not set.
 */
public class CarInfo implements JsonResult {
    private String id;
    private String zName;
    private String lxr;
    private String phon;
    private String zuj;
    private String yj;
    private String fkyq;
    private String color;
    private String zdzq;
    private String spsj;
    private String xslc;
    private String qcxz;
    private String qttj;
    /**
     * Kept as text rather than a number, so callers must parse it themselves if they need
     * arithmetic.
     */
    private String seatNum;
    private String address;
    private String xxdz;
    private String ms;
    private String zdsd;
    private String zplj;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The accessor name keeps the field's lowercase z after get, so code that looks this property
     * up by accessor name must use getzName and setzName exactly.
     */
    public String getzName() {
        return zName;
    }

    public void setzName(String zName) {
        this.zName = zName;
    }

    public String getLxr() {
        return lxr;
    }

    public void setLxr(String lxr) {
        this.lxr = lxr;
    }


    public String getPhon() {
        return phon;
    }

    public void setPhon(String phon) {
        this.phon = phon;
    }

    public String getZuj() {
        return zuj;
    }

    public void setZuj(String zuj) {
        this.zuj = zuj;
    }

    public String getYj() {
        return yj;
    }

    public void setYj(String yj) {
        this.yj = yj;
    }

    public String getFkyq() {
        return fkyq;
    }

    public void setFkyq(String fkyq) {
        this.fkyq = fkyq;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getZdzq() {
        return zdzq;
    }

    public void setZdzq(String zdzq) {
        this.zdzq = zdzq;
    }

    public String getSpsj() {
        return spsj;
    }

    public void setSpsj(String spsj) {
        this.spsj = spsj;
    }

    public String getXslc() {
        return xslc;
    }

    public void setXslc(String xslc) {
        this.xslc = xslc;
    }

    public String getQcxz() {
        return qcxz;
    }

    public void setQcxz(String qcxz) {
        this.qcxz = qcxz;
    }

    public String getQttj() {
        return qttj;
    }

    public void setQttj(String qttj) {
        this.qttj = qttj;
    }

    public String getSeatNum() {
        return seatNum;
    }

    public void setSeatNum(String seatNum) {
        this.seatNum = seatNum;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getMs() {
        return ms;
    }

    public void setMs(String ms) {
        this.ms = ms;
    }

    public String getXxdz() {
        return xxdz;
    }

    public void setXxdz(String xxdz) {
        this.xxdz = xxdz;
    }

    public String getZdsd() {
        return zdsd;
    }

    public void setZdsd(String zdsd) {
        this.zdsd = zdsd;
    }

    public String getZplj() {
        return zplj;
    }

    public void setZplj(String zplj) {
        this.zplj = zplj;
    }
}
