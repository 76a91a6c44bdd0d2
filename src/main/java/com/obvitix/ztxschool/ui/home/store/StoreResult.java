/*
 * JsonResult that can carry a list of StoreInfo and a separate del string; either may be null,
 * since no constructor sets del and the empty one sets neither.
 */
package com.obvitix.ztxschool.ui.home.store;

import com.obvitix.ztxschool.ui.http.JsonResult;

import java.util.ArrayList;

//收藏的结果
public class StoreResult implements JsonResult {
	ArrayList<StoreInfo> store;
	private String del;
	public StoreResult (){
		super();
	}
	public StoreResult(ArrayList<StoreInfo> store) {
		super();
		this.store = store;
	}
	public ArrayList<StoreInfo> getStore() {
		return store;
	}
	public void setStore(ArrayList<StoreInfo> store) {
		this.store = store;
	}
	public String getDel() {
		return del;
	}
	public void setDel(String del) {
		this.del = del;
	}
	

}
