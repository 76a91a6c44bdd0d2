package com.obvitix.ztxschool.ui.register;

import android.net.Uri;
import android.util.Log;

import com.obvitix.ztxschool.ui.http.ResponseHandler;
import com.obvitix.ztxschool.ui.util.HttpUtil;

public class RegisterManager {
    private static RegisterManager manager;

    private RegisterManager() {

    }

    public static RegisterManager getInstance() {
        if (manager == null) {
            manager = new RegisterManager();
        }
        return manager;
    }

    public void register(String name, String paw, int statue, ResponseHandler handler) {
        StringBuilder builder = new StringBuilder("http://www.school-app.example/ztxxyapp/UserRegistration?");
        builder.append("username").append("=").append(Uri.encode(name)).append("&");
        builder.append("pwd").append("=").append(Uri.encode(paw)).append("&");
        builder.append("zt").append("=").append(statue);
        HttpUtil.getInstance().doGet(builder.toString(), handler);
    }

    //判断用户名是否存在
    public void nameIsExist(String name,ResponseHandler handler) {
        StringBuilder builder = new StringBuilder("http://www.school-app.example/ztxxyapp/ThereAreServlet?");
        builder.append("username").append("=").append(Uri.encode(name));
        Log.d("LOGIN", "LOGINRUI" + builder.toString());
        HttpUtil.getInstance().doGet(builder.toString(), handler);
    }
}
