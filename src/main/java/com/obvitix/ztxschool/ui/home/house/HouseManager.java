/*
 * Singleton that builds query URLs for two GET requests keyed by the same spid value and hands
 * each to the shared HttpUtil with the caller's ResponseHandler; the two differ only in the
 * servlet path the URL starts with.
 */
package com.obvitix.ztxschool.ui.home.house;

import android.content.Context;

import com.obvitix.ztxschool.ui.http.ResponseHandler;
import com.obvitix.ztxschool.ui.util.HttpUtil;

public class HouseManager {
	private static HouseManager instance;
	private Context context;
	
   //房产出租详情
	public void getHouseDetail(String spid ,ResponseHandler handle){
	
		// For spid 12 the finished URL is the servlet address followed by ?spid=12; the value is
		// appended as given, so a null spid becomes the text null.
		StringBuilder stringBuilder = new StringBuilder("http://www.campus-app.example/app/HousingServlet");
		stringBuilder.append("?");
		stringBuilder.append("spid").append("=").append(spid);
		HttpUtil httpUtil = HttpUtil.getInstance();
		httpUtil.doGet(stringBuilder.toString(),handle);
	}
	   //房产出租详情图片
    public void getHouseImg(String spid, ResponseHandler handle) {
        StringBuilder stringBuilder = new StringBuilder("http://www.campus-app.example/app/PhotoalbumServlet");
        stringBuilder.append("?");
        stringBuilder.append("spid").append("=").append(spid);
        HttpUtil httpUtil = HttpUtil.getInstance();
        httpUtil.doGet(stringBuilder.toString(), handle);
    }
	 
	private HouseManager(Context context) {
		super();
		this.context = context;
	}

	/**
	 * The first Context passed is kept in the static instance; later calls return that same object
	 * and their Context argument has no effect.
	 */
	public static HouseManager getInstance(Context context) {
		if(instance == null){
			instance = new HouseManager(context);
		}
		return instance;
	}
}
