/*
 * Wraps a list of OrderItemGoods so it can be passed as a JsonResult; the no-argument constructor
 * leaves the list null until setMesshow is called.
 */
package com.obvitix.ztxschool.ui.home.order;

import com.obvitix.ztxschool.ui.http.JsonResult;

import java.util.ArrayList;

//收货人信息
public class OrderMessageResult implements JsonResult {
	
	/**
	 * Package-private, so classes in this package can read or replace it without the accessors.
	 */
	ArrayList<OrderItemGoods> messhow;

	/**
	 * 带参数的构造函数
	 * @param messhow
	 */
	public OrderMessageResult(ArrayList<OrderItemGoods> messhow) {
		super();
		this.messhow = messhow;
	}

	/**
	 * 不带参数的构造函数
	 */
	public OrderMessageResult() {
		super();
	}

	public ArrayList<OrderItemGoods> getMesshow() {
		return messhow;
	}

	public void setMesshow(ArrayList<OrderItemGoods> messhow) {
		this.messhow = messhow;
	}
	

}
