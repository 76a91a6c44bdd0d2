package com.obvitix.ztxschool.ui.login;

import android.net.Uri;

import com.obvitix.ztxschool.ui.http.Configure;
import com.obvitix.ztxschool.ui.http.ResponseHandler;
import com.obvitix.ztxschool.ui.util.HttpUtil;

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
        StringBuilder builder = new StringBuilder(Configure.LOGIN_URL);
        builder.append("username").append("=").append(Uri.encode(name)).append("&");
        builder.append("pwd").append("=").append(Uri.encode(paw));
        HttpUtil.getInstance().doGet(builder.toString(), handler);
    }
}
