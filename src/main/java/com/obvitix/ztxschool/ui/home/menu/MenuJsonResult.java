/*
 * Wraps a list of HomeMenu objects so it can be passed as a JsonResult; the list is kept by
 * reference.
 */
package com.obvitix.ztxschool.ui.home.menu;

import com.obvitix.ztxschool.ui.http.JsonResult;

import java.util.ArrayList;

public class MenuJsonResult implements JsonResult {

	private ArrayList<HomeMenu> homeMenus;

	/**
	 * 带参数的构造函数
	 * @param homeMenus
	 */
	public MenuJsonResult(ArrayList<HomeMenu> homeMenus) {
		super();
		this.homeMenus = homeMenus;
	}

	/**
	 * 不带参数的构造函数
	 */
	public MenuJsonResult() {
		// Here the list stays null until setHomeMenus runs, so getHomeMenus can return null.
		super();
	}

	public ArrayList<HomeMenu> getHomeMenus() {
		return homeMenus;
	}

	public void setHomeMenus(ArrayList<HomeMenu> homeMenus) {
		this.homeMenus = homeMenus;
	}
	
	
}
