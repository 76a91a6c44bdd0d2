/*
 * Plain holder for one publish type as read from a JSON object: id, splbmc, kcbh and icon, with
 * icon taken from the zplj key by the parsers in this package.
 */
package com.obvitix.ztxschool.ui.issue.type;

import com.obvitix.ztxschool.ui.issue.child.PublishClassInfo;

import java.util.ArrayList;

public class PublishTypeInfo {
    private String id;
    private String splbmc;
    private String kcbh;
    private String icon;
    /**
     * The parser in PublishTypeActivity never sets this; the adapters fetch each type's child
     * classes with their own request instead.
     */
    private ArrayList<PublishClassInfo> classInfos;

    public ArrayList<PublishClassInfo> getClassInfos() {
        return classInfos;
    }

    public void setClassInfos(ArrayList<PublishClassInfo> classInfos) {
        this.classInfos = classInfos;
    }

    /**
     * The arguments come in the order id, icon, splbmc, kcbh, which differs from the field order
     * above.
     */
    public PublishTypeInfo(String id, String icon, String splbmc, String kcbh) {
        this.id = id;
        this.icon = icon;
        this.splbmc = splbmc;
        this.kcbh = kcbh;
    }


    /**
     * Used by the JSON parser, which then fills each field through the setters.
     */
    public PublishTypeInfo() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSplbmc() {
        return splbmc;
    }

    public void setSplbmc(String splbmc) {
        this.splbmc = splbmc;
    }

    public String getKcbh() {
        return kcbh;
    }

    public void setKcbh(String kcbh) {
        this.kcbh = kcbh;
    }

    /**
     * The adapters test this for null to decide whether to add the jz_06 background.
     */
    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
