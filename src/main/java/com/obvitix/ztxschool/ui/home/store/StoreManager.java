/*
 * Singleton that sends two GET requests through HttpUtil, one keyed by a user id under the query
 * name userid and one keyed by an entry id under the name id, each reporting to the caller's
 * ResponseHandler.
 */
package com.obvitix.ztxschool.ui.home.store;

import android.content.Context;

import com.obvitix.ztxschool.ui.http.ResponseHandler;
import com.obvitix.ztxschool.ui.util.HttpUtil;

public class StoreManager {
	private static StoreManager instance;
	private Context context;
	 
	//显示收藏
	public void getStore(String useId,ResponseHandler handle){
		
		StringBuilder stringBuilder = new StringBuilder("http://www.campus-app.example/app/MyCollectionServlet");
		stringBuilder.append("?");
		// The query name is userid although the argument is useId; for useId 7 the query part is
		// ?userid=7.
		stringBuilder.append("userid").append("=").append(useId);
		HttpUtil httpUtil = HttpUtil.getInstance();
		httpUtil.doGet(stringBuilder.toString(),handle);
	}
	
	//删除收藏
	public void delete(String id,ResponseHandler handle){

		StringBuilder stringBuilder = new StringBuilder("http://www.campus-app.example/app/MyconllectionServlet");
		stringBuilder.append("?");
	    // For id 3 the query part becomes ?id=3.
	    stringBuilder.append("id").append("=").append(id);
		HttpUtil httpUtil = HttpUtil.getInstance();
		httpUtil.doGet(stringBuilder.toString(),handle);
	}
	 
	private StoreManager(Context context) {
		super();
		this.context = context;
	}

	public static StoreManager getInstance(Context context) {
		if(instance == null){
			instance = new StoreManager(context);
		}
		return instance;
	}
}
