package com.obvitix.ztxschool.ui.login;

import com.obvitix.ztxschool.ui.http.Configure;
import com.obvitix.ztxschool.ui.http.ResponseHandler;
import com.obvitix.ztxschool.ui.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Sends the login request (UserLoginServlet) for LoginActivity.
 */
public class LoginManager {
    private static LoginManager manager;

    private LoginManager() {

    }

    public static LoginManager getInstance() {
        if (manager == null) {
            manager = new LoginManager();
        }
        return manager;
    }

    public void login(String name, String paw, ResponseHandler handler) {
        // Sent as POST form fields, so the password stays out of the URL.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("username", name));
        params.add(new BasicNameValuePair("pwd", paw));
        HttpUtil.getInstance().doPost(Configure.LOGIN_URL, params, handler);
    }
}
