/*
 * Builds a GET request for one second-hand item's details from its spid and passes it to the
 * shared HttpUtil with the caller's ResponseHandler. getInstance creates the single instance on
 * its first call and keeps that first Context, so later calls ignore the Context they pass.
 */
package com.obvitix.ztxschool.ui.oldmark;

import android.content.Context;

import com.obvitix.ztxschool.ui.http.ResponseHandler;
import com.obvitix.ztxschool.ui.util.HttpUtil;

public class OldDetailManager {
    private static OldDetailManager instance;
    private Context context;

    private OldDetailManager(Context context){
        this.context = context;

    }

    public static OldDetailManager getInstance(Context context){
        if(instance ==null){
            instance = new OldDetailManager(context);
        }
        return instance;
    }

    public void getOldMarkDetail(String spid, ResponseHandler handle){
        StringBuilder urlbuffer = new StringBuilder("http://www.campus-market.example/marketapp/SecondaryMarketDetailsServlet");
        urlbuffer.append("?");
        urlbuffer.append("spid").append("=").append(spid);
        HttpUtil httpUtil = HttpUtil.getInstance();
        httpUtil.doGet(urlbuffer.toString(),handle);
    }
}
