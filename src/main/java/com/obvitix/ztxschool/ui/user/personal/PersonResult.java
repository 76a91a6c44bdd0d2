/*
 * Holds a user's profile as thirteen string fields. Each setter stores its value unchecked, so a
 * field absent from the reply, or never set, stays null. No field is parsed or converted;
 * birthday, sex and the id numbers all stay text.
 */
package com.obvitix.ztxschool.ui.user.personal;

import com.obvitix.ztxschool.ui.http.JsonResult;

/**
 * A user's profile as SelectUserServlet returns it under "personal".
 */
public class PersonResult implements JsonResult {
    private String address;
    /**
     * Stored as a plain string, with no date parsing, so its format is whatever the reply holds.
     */
    private String birthday;
    private String id;
    /**
     * Any text is accepted here; nothing limits it to a fixed set of values.
     */
    private String sex;
    private String truename;
    private String imgName;
    private String loginName;
    /**
     * Kept separate from school, and nothing in this class keeps the two consistent.
     */
    private String schoolId;
    private String school;
    /**
     * Stored as given, with no length or checksum validation.
     */
    private String idCard;
    private String phone;
    /**
     * Like imgName and stuImg, this holds a string, not image data.
     */
    private String idCardImg;
    private String stuImg;

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setTruename(String truename) {
        this.truename = truename;
    }

    public String getImgName() {
        return imgName;
    }

    public void setImgName(String imgName) {
        this.imgName = imgName;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getIdCardImg() {
        return idCardImg;
    }

    public void setIdCardImg(String idCardImg) {
        this.idCardImg = idCardImg;
    }

    public String getStuImg() {
        return stuImg;
    }

    public void setStuImg(String stuImg) {
        this.stuImg = stuImg;
    }
}
