/*
 * Data holder for one menu entry with four String fields, filled all at once by the four-argument
 * constructor or one by one through setters after the empty constructor.
 */
package com.obvitix.ztxschool.ui.home.menu;

//一级菜单的实体类	
public class HomeMenu {
	private String id;
	private String splbmc;
	private String kcbh;
	private String imgUrl;
	public HomeMenu(String id, String splbmc, String kcbh, String imgUrl) {
		super();
		this.id = id;
		this.splbmc = splbmc;
		this.kcbh = kcbh;
		this.imgUrl = imgUrl;
	}
	/**
	 * Fields left unset by this constructor stay null.
	 */
	public HomeMenu() {
		super();
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getSplbmc() {
		return splbmc;
	}
	public void setSplbmc(String splbmc) {
		this.splbmc = splbmc;
	}
	public String getKcbh() {
		return kcbh;
	}
	public void setKcbh(String kcbh) {
		this.kcbh = kcbh;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	
	
}
