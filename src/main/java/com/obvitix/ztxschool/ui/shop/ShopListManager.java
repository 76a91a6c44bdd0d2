/*
 * Builds GET URLs for the shop servlets and hands each one to HttpUtil together with the caller's
 * handler, so parsing and result handling stay with the caller. A single shared instance is
 * created on first use and keeps the context it was first given.
 */
package com.obvitix.ztxschool.ui.shop;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.obvitix.ztxschool.ui.http.ResponseHandler;
import com.obvitix.ztxschool.ui.util.HttpUtil;

public class ShopListManager {

	private Context context;
	private static ShopListManager instance;

	// 查询数据
	public void shopDetail(int page,String lb,String gjz,String dz,
			ResponseHandler handler) {
		// A non-empty gjz takes priority: lb and dz are sent empty and gjz goes last. Otherwise lb
		// and dz are sent as given or empty, and gjz is empty. For example, page 2, lb x, no dz
		// and no keyword give page=2&lb=x&dz=&gjz=. Values are appended without any encoding.
		StringBuilder builder = new StringBuilder();
		builder.append("http://www.campus-shop.example/app/ReadTheStoreServlet?");
		builder.append("page").append("=").append(page).append("&");	
		if (TextUtils.isEmpty(gjz)) {
			if (TextUtils.isEmpty(lb)) {
				builder.append("lb").append("=").append("&");
			}else {
				builder.append("lb").append("=").append(lb).append("&");
			}
		
			if (TextUtils.isEmpty(dz)) {
				builder.append("dz").append("=").append("&");
			}else {
				builder.append("dz").append("=").append(dz).append("&");
			}
			builder.append("gjz").append("=");
		}else {
			builder.append("lb").append("=").append("&");
			builder.append("dz").append("=").append("&");
			builder.append("gjz").append("=").append(gjz);
			
		}
		
		Log.d("url", builder.toString());
		HttpUtil.getInstance().doGet(builder.toString(), handler);
	}

	// 根据编号获得按类查询信息
	public void typeDetail(int page, String num, ResponseHandler handler) {
		// Sends only page and lb, with no keyword or region parameter.
		StringBuilder builder = new StringBuilder();
		builder.append("http://www.campus-shop.example/app/ReadTheStoreServlet?");
		builder.append("page").append("=").append(page);
		builder.append("&").append("lb").append("=").append(num);
		HttpUtil.getInstance().doGet(builder.toString(), handler);
	}

	/*
	 * 判断某个人是否开过店铺
	 */
	public void isHaveShop(String userId, ResponseHandler handler) {
		StringBuilder builder = new StringBuilder();
		builder.append("http://www.campus-shop.example/app/DpJudgeServlet?");
		builder.append("userid").append("=").append(userId);
		HttpUtil.getInstance().doGet(builder.toString(), handler);
	}

	private ShopListManager(Context context) {
		this.context = context;
	}

	/**
	 * Once the instance exists, the context passed on later calls is ignored.
	 */
	public static ShopListManager getInstance(final Context context) {
		if (instance == null) {
			instance = new ShopListManager(context);
		}
		return instance;
	}
}
