/*
 * Builds the two sign-up requests used by both registration forms and passes the caller's
 * ResponseHandler to HttpUtil.getInstance(). One request is a form-field POST that creates an
 * account, and the other is a GET that asks whether a user name is taken.
 */
package com.obvitix.ztxschool.ui.register;

import android.net.Uri;
import android.util.Log;

import com.obvitix.ztxschool.ui.http.ResponseHandler;
import com.obvitix.ztxschool.ui.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RegisterManager {
    private static RegisterManager manager;

    private RegisterManager() {

    }

    /**
     * Creates the instance on the first call and returns that same one on later calls.
     */
    public static RegisterManager getInstance() {
        if (manager == null) {
            manager = new RegisterManager();
        }
        return manager;
    }

    public void register(String name, String paw, int statue, ResponseHandler handler) {
        // Sent as POST form fields, so the password stays out of the URL.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("username", name));
        params.add(new BasicNameValuePair("pwd", paw));
        // statue is sent as decimal text in the zt field; the fragments pass 0 for email and 1 for
        // phone.
        params.add(new BasicNameValuePair("zt", String.valueOf(statue)));
        HttpUtil.getInstance().doPost("http://www.school-app.example/ztxxyapp/UserRegistration", params, handler);
    }

    //判断用户名是否存在
    public void nameIsExist(String name,ResponseHandler handler) {
        StringBuilder builder = new StringBuilder("http://www.school-app.example/ztxxyapp/ThereAreServlet?");
        builder.append("username").append("=").append(Uri.encode(name));
        Log.d("LOGIN", "LOGINRUI" + builder.toString());
        HttpUtil.getInstance().doGet(builder.toString(), handler);
    }
}
