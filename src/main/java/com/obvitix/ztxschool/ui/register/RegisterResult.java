package com.obvitix.ztxschool.ui.register;

import com.google.gson.annotations.SerializedName;
import com.obvitix.ztxschool.ui.http.JsonResult;

/**
 * Reply of UserRegistration, filled by Gson: the "success" text ("注册成功" when registered).
 */
public class RegisterResult implements JsonResult {
    @SerializedName("success")
    private String registered;

    public String getRegistered() {
        return registered;
    }
}
