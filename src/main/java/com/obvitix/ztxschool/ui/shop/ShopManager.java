package com.obvitix.ztxschool.ui.shop;

import com.obvitix.ztxschool.ui.http.ResponseHandler;
import com.obvitix.ztxschool.ui.util.HttpUtil;

public class ShopManager {
	  public void bigType(ResponseHandler handler){
	    	StringBuilder builder = new StringBuilder("http://www.campus-shop.example/app/PublishTypeServlet");
	    	HttpUtil.getInstance().doGet(builder.toString(), handler);
	    }
	 /**
	  * num is not added to the request, so this fetches the same address as bigType and reports
	  * through handler.
	  */
	 public void  typeSmall(String num,ResponseHandler handler){
		    StringBuilder builder = new StringBuilder("http://www.campus-shop.example/app/PublishTypeServlet");
	    	HttpUtil.getInstance().doGet(builder.toString(), handler);
	    }
}
