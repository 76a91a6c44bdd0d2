/*
 * Holds a list of Strings named addshow so it can be passed as a JsonResult; the field has package
 * access, so classes in this package can read it directly.
 */
package com.obvitix.ztxschool.ui.home.order;

import com.obvitix.ztxschool.ui.http.JsonResult;

import java.util.ArrayList;

public class OrderAddressResult implements JsonResult {
	
	ArrayList<String> addshow;

	/**
	 * 带参数的构造函数
	 * @param addshow
	 */
	public OrderAddressResult(ArrayList<String> addshow) {
		super();
		this.addshow = addshow;
	}

	/**
	 * 不带参数的构造函数
	 */
	public OrderAddressResult() {
		super();
	}

	public ArrayList<String> getAddshow() {
		return addshow;
	}

	public void setAddshow(ArrayList<String> addshow) {
		this.addshow = addshow;
	}
	
	

}
