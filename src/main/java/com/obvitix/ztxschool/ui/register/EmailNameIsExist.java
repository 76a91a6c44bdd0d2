/*
 * Holds the answer to the user-name existence check, which is the server's "success" string.
 * EmailRegisterFragment's parser creates it with the no-argument constructor and fills it through
 * setEmailExist.
 */
package com.obvitix.ztxschool.ui.register;

import com.obvitix.ztxschool.ui.http.JsonResult;

public class EmailNameIsExist implements JsonResult {

    public EmailNameIsExist(String emailExist) {
        this.emailSuccess = emailExist;
    }

    private String emailSuccess;//success

    public EmailNameIsExist() {
    }

    public String getEmailExist() {
        return emailSuccess;
    }

    public void setEmailExist(String success) {
        this.emailSuccess = success;
    }

}
