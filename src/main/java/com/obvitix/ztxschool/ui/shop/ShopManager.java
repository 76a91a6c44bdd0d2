package com.obvitix.ztxschool.ui.shop;

import com.obvitix.ztxschool.ui.http.ResponseHandler;
import com.obvitix.ztxschool.ui.util.HttpUtil;

public class ShopManager {
	  public void bigType(ResponseHandler handler){
	    	StringBuilder builder = new StringBuilder("http://www.campus-shop.example/app/PublishTypeServlet");
	    	HttpUtil.getInstance().doGet(builder.toString(), handler);
	    }
	 /**
	  * num is sent as fid, so this fetches the small types under that big type and reports
	  * through handler.
	  */
	 public void  typeSmall(String num,ResponseHandler handler){
		    StringBuilder builder = new StringBuilder("http://www.campus-shop.example/app/SmallClassServlet?");
		    builder.append("fid").append("=").append(num);
	    	HttpUtil.getInstance().doGet(builder.toString(), handler);
	    }
}
