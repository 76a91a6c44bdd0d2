/*
 * Holds one published listing as Gson fills it from the listing JSON, matching fields by name,
 * with plain getters and setters.
 */
package com.obvitix.ztxschool.ui.user.issue;

public class IssueInfos {

    /**
     * Sent as spid to the detail, edit and delete screens and requests.
     */
    private String id;
    private String z_name;
    private String splbmc;
    /**
     * Image URL for the thumbnail, also used as the key into the adapter's bitmap map.
     */
    private String zplj;
    /**
     * Price text, shown after a yen sign.
     */
    private String zuj;
    private boolean isCheck;
    /**
     * Category code: 012 routes to house screens, 013 to car screens, and any other value to
     * general goods screens.
     */
    private String lb;
    /**
     * Forwarded as mark1 to the edit screens.
     */
    private String lb1;
    private String fbsj;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getZ_name() {
        return z_name;
    }

    public void setZ_name(String z_name) {
        this.z_name = z_name;
    }

    public String getSplbmc() {
        return splbmc;
    }

    public void setSplbmc(String splbmc) {
        this.splbmc = splbmc;
    }

    public String getZplj() {
        return zplj;
    }

    public void setZplj(String zplj) {
        this.zplj = zplj;
    }

    public String getZuj() {
        return zuj;
    }

    public void setZuj(String zuj) {
        this.zuj = zuj;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public String getLb() {
        return lb;
    }

    public void setLb(String lb) {
        this.lb = lb;
    }

    public String getLb1() {
        return lb1;
    }

    public void setLb1(String lbl) {
        lb1 = lbl;
    }

    public String getFbsj() {
        return fbsj;
    }

    public void setFbsj(String fbsj) {
        this.fbsj = fbsj;
    }
}
