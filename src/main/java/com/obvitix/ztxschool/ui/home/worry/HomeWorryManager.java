/*
 * Sends GET requests for WorryInfo data by passing a URL and the caller's ResponseHandler to the
 * shared HttpUtil instance. The id-based methods each append '?' and one name=value pair to a
 * Configure constant, while getIntroItem sends the URL it is given. Callers get the single
 * instance through getInstance, and no request method reads the stored Context.
 */
package com.obvitix.ztxschool.ui.home.worry;

import android.content.Context;

import com.obvitix.ztxschool.ui.http.Configure;
import com.obvitix.ztxschool.ui.http.ResponseHandler;
import com.obvitix.ztxschool.ui.util.HttpUtil;

public class HomeWorryManager {
    private static HomeWorryManager instance;
    private Context context;

    public void getIntroItem(String url, ResponseHandler handle){
        HttpUtil httpUtil = HttpUtil.getInstance();
        httpUtil.doGet(url, handle);
    }

    public void getWorryDetail(String id, ResponseHandler handle){
        // Example: id "7" gives WORRY_DETAIL_UTL followed by "?id=7", with the id appended exactly
        // as passed.
        StringBuilder urlBuilder = new StringBuilder(Configure.WORRY_DETAIL_UTL);
        urlBuilder.append("?");
        urlBuilder.append("id").append("=").append(id);
        HttpUtil httpUtil = HttpUtil.getInstance();
        httpUtil.doGet(urlBuilder.toString(), handle);
    }

    public void delete(String id, ResponseHandler handle){
        StringBuilder urlBuilder = new StringBuilder(Configure.URGENT_DEL_URL);
        urlBuilder.append("?");
        urlBuilder.append("id").append("=").append(id);
        HttpUtil httpUtil = HttpUtil.getInstance();
        httpUtil.doGet(urlBuilder.toString(), handle);
    }

    public void userUrgent(String userId, ResponseHandler handle){
        StringBuilder urlBuilder = new StringBuilder(Configure.USER_URGENT_URL);
        urlBuilder.append("?");
        // The key here is userid, not id as in getWorryDetail and delete.
        urlBuilder.append("userid").append("=").append(userId);
        HttpUtil httpUtil = HttpUtil.getInstance();
        httpUtil.doGet(urlBuilder.toString(), handle);
    }

    private HomeWorryManager(Context context){
        this.context = context;
    }

    public static HomeWorryManager getInstance(Context context){
        // The first call creates the instance; later calls return it and ignore the context they
        // pass.
        if(instance == null) {
            instance = new HomeWorryManager(context);
        }
        return instance;
    }
}
