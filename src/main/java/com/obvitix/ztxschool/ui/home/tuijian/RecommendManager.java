/*
 * Singleton that builds a paged query with two optional filters, lb and zuj, and sends it through
 * HttpUtil's GET with the caller's ResponseHandler.
 */
package com.obvitix.ztxschool.ui.home.tuijian;

import android.content.Context;
import android.text.TextUtils;

import com.obvitix.ztxschool.ui.http.ResponseHandler;
import com.obvitix.ztxschool.ui.util.HttpUtil;

public class RecommendManager {
	private static RecommendManager instance;
	private Context context;

	public void getIntroItem(int page, String lb,String zuj,ResponseHandler handle) {

		StringBuilder stringBuiilder = new StringBuilder("http://www.campus-app.example/app/RecommendServlet");
		stringBuiilder.append("?");
		// Parameter order is always page, lb, zuj, and page, being an int, is always present; for
		// example page 2, empty lb and zuj 500 yields ?page=2&lb=&zuj=500.
		stringBuiilder.append("page").append("=").append(page).append("&");
		// TextUtils.isEmpty maps both null and an empty string to an empty value instead of the
		// text null.
		if (TextUtils.isEmpty(lb)) {
			stringBuiilder.append("lb").append("=").append("&");
		} else {
			stringBuiilder.append("lb").append("=").append(lb).append("&");
		}
		if (TextUtils.isEmpty(zuj)) {
			stringBuiilder.append("zuj").append("=");
		} else {
			stringBuiilder.append("zuj").append("=").append(zuj);
		}
		HttpUtil httpUtil = HttpUtil.getInstance();
		httpUtil.doGet(stringBuiilder.toString(), handle);
	}

	private RecommendManager(Context context) {
		super();
		this.context = context;
	}

	public static RecommendManager getInstance(Context context) {

		if (instance == null) {
			instance = new RecommendManager(context);
		}
		return instance;
	}
}
