/*
 * Singleton that forwards a caller-supplied URL unchanged to HttpUtil's GET with the given
 * ResponseHandler, building no query string itself.
 */
package com.obvitix.ztxschool.ui.home.menu;

import android.content.Context;

import com.obvitix.ztxschool.ui.http.ResponseHandler;
import com.obvitix.ztxschool.ui.util.HttpUtil;

public class MenuManager {
	private static MenuManager instance;
	private Context context;
	
	public  void  getMenuItem( String url,ResponseHandler handle){
		
			 HttpUtil httpUtil = HttpUtil.getInstance();
			httpUtil.doGet(url, handle);
	}
		
	

	private MenuManager(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Only the Context from the first call is stored; later calls return the existing instance.
	 */
	public static MenuManager getInstance(Context context) {
		if(instance == null){
			instance = new MenuManager(context);
		}
		return instance;
	}
}
