/*
 * Lazily created singleton whose one request method passes a URL string to HttpUtil's GET, leaving
 * the outcome to the caller's ResponseHandler.
 */
package com.obvitix.ztxschool.ui.home.order;

import android.content.Context;

import com.obvitix.ztxschool.ui.http.ResponseHandler;
import com.obvitix.ztxschool.ui.util.HttpUtil;

//收货人信息
public class OrderMessageManager {
	
	private static OrderMessageManager instance;
    private Context context;
	private OrderMessageManager(Context context) {
		super();
		this.context = context;
	}
	/**
	 * The Context from the first call is kept; later calls return that instance regardless of the
	 * Context they pass.
	 */
	public static OrderMessageManager getInstance(Context context) {
		if(instance == null){
			instance = new OrderMessageManager(context);
		}
		return instance;
	}
		//收货人信息
		public void getAddress(String shopName,ResponseHandler handle){

			StringBuilder stringBuiilder = new StringBuilder("");
			HttpUtil httpUtil = HttpUtil.getInstance();
			httpUtil.doGet(stringBuiilder.toString(),handle);
		}

}
