/*
 * Fetches one car's details by GETting the car servlet with the spid query parameter through the
 * shared HttpUtil. The caller's handler receives the response. A single instance holds the Context
 * from the first call.
 */
package com.obvitix.ztxschool.ui.home.car;

import android.content.Context;

import com.obvitix.ztxschool.ui.http.ResponseHandler;
import com.obvitix.ztxschool.ui.util.HttpUtil;

public class CarManager {
    private Context context;

    private static CarManager instance;

    public void getCarInfo(String spid, ResponseHandler handle) {
        StringBuilder url = new StringBuilder("http://www.campus-app.example/app/CarServlet");
        url.append("?");
        // spid is appended without URL encoding, so it must already be valid inside a query
        // string.
        url.append("spid").append("=").append(spid);
        HttpUtil httpUtil = HttpUtil.getInstance();
        httpUtil.doGet(url.toString(), handle);
    }

    private CarManager(Context context) {
        this.context = context;
    }
    public static CarManager getInstance(Context context) {
        if (null == instance) {
            instance = new CarManager(context);
        }
        return instance;
    }
}
