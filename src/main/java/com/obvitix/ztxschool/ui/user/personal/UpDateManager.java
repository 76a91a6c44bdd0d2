/*
 * Builds GET request URLs for two profile operations and hands each one to HttpUtil's doGet along
 * with the caller's ResponseHandler. The first saves profile data and the second looks up a user
 * by id. A single shared instance is created on the first getInstance call and holds no other
 * state.
 */
package com.obvitix.ztxschool.ui.user.personal;

import com.obvitix.ztxschool.ui.http.ResponseHandler;
import com.obvitix.ztxschool.ui.util.HttpUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 *
 * @修改个人资料信息及查询用户信息的请求管理类
 */

public class UpDateManager {

    private static UpDateManager manager;

    private UpDateManager() {
    }

    public static UpDateManager getInstance() {
        if (manager == null) {
            manager = new UpDateManager();
        }
        return manager;
    }

    /**
     * Produces a URL of the form ...?list=<data>&userid=<userid>. Only data is URL-encoded as
     * UTF-8, so spaces and non-ASCII text survive; userid is appended exactly as given.
     */
    public void saveInfo(String data, String userid, ResponseHandler handler) {

        StringBuilder builder = new StringBuilder("http://www.campus-shop.example/schoolapp/UpdateImproveDataServlet?");
        try {
            builder.append("list").append("=").append(URLEncoder.encode(data, "utf-8"))
                    .append("&");
            builder.append("userid").append("=").append(userid);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        HttpUtil.getInstance().doGet(builder.toString(), handler);
    }
    /**
     * Sends ...?userid=<userId> with the id appended unencoded, and the reply goes to handler.
     */
    public void personCheck(String userId,ResponseHandler handler){
        StringBuilder builder = new StringBuilder("http://www.campus-shop.example/schoolapp/SelectUserServlet?");
        builder.append("userid").append("=").append(userId);
        HttpUtil.getInstance().doGet(builder.toString(),handler);
    }
}
