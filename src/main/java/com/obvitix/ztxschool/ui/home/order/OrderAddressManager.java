/*
 * Singleton that builds an address query string and sends it through HttpUtil's GET, with the
 * outcome going to the caller's ResponseHandler.
 */
package com.obvitix.ztxschool.ui.home.order;

import android.content.Context;
import android.text.TextUtils;

import com.obvitix.ztxschool.ui.http.ResponseHandler;
import com.obvitix.ztxschool.ui.util.HttpUtil;

public class OrderAddressManager {
	
	private static OrderAddressManager instance;
    private Context context;
	private OrderAddressManager(Context context) {
		super();
		this.context = context;
	}
	/**
	 * The Context from the first call is kept; later calls return that instance whatever Context
	 * they pass.
	 */
	public static OrderAddressManager getInstance(Context context) {
		if(instance == null){
			instance = new OrderAddressManager(context);
		}
		return instance;
	}
	
		//收货地址
		public void getAddress(String address,ResponseHandler handle){

			StringBuilder stringBuiilder = new StringBuilder("");
	        stringBuiilder.append("?");
	        // TextUtils.isEmpty covers both null and an empty string, so either yields ?address=&
	        // instead of the text null that StringBuilder appends for null; an address of A yields
	        // ?address=A&.
	        if (TextUtils.isEmpty(address)) {
	            stringBuiilder.append("address").append("=").append("&");
	        } else {
	            stringBuiilder.append("address").append("=").append(address).append("&");
	        }
	        
			HttpUtil httpUtil = HttpUtil.getInstance();
			httpUtil.doGet(stringBuiilder.toString(),handle);
		}
}
