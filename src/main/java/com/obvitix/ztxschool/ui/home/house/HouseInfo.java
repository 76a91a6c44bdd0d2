/*
 * Plain data holder for one record of 23 String properties, each reached through a matching getter
 * and setter, and usable wherever a JsonResult is expected. It declares no constructor, so only
 * the default no-argument one exists and every field starts null until its setter runs. Nothing
 * here validates, trims or converts values, so callers read back exactly the text that was set.
 */
package com.obvitix.ztxschool.ui.home.house;

import com.obvitix.ztxschool.ui.http.JsonResult;

public class HouseInfo  implements JsonResult {
	/**
	 * Every property is stored as a String, including any that may hold numbers, so arithmetic or
	 * comparison needs parsing by the caller and must cope with null for a field that was never
	 * set.
	 */
	private String id;
	private String zName;
	private String lxr;
	private String phon;
	private String zuj;
	private String yj;
	private String fkyg;
	private String mj;
	private String hx;
	private String zxcd;
	private String lc;
	private String glc;
	private String style;
	private String cx;
	private String ws;
	private String yq;
	private String qttj;
	private String zdzq;
	private String address;
	private String ms;
	private String icon;
	private String xxdz;
	private String zplj;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	/**
	 * The accessor pair for zName keeps a lower-case z right after get and set, so callers must
	 * use getzName and setzName exactly as spelled.
	 */
	public String getzName() {
		return zName;
	}
	public void setzName(String zName) {
		this.zName = zName;
	}
	public String getLxr() {
		return lxr;
	}
	public void setLxr(String lxr) {
		this.lxr = lxr;
	}
	public String getPhon() {
		return phon;
	}
	public void setPhon(String phon) {
		this.phon = phon;
	}
	public String getZuj() {
		return zuj;
	}
	public void setZuj(String zuj) {
		this.zuj = zuj;
	}
	public String getYj() {
		return yj;
	}
	public void setYj(String yj) {
		this.yj = yj;
	}
	public String getFkyg() {
		return fkyg;
	}
	public void setFkyg(String fkyg) {
		this.fkyg = fkyg;
	}
	public String getMj() {
		return mj;
	}
	public void setMj(String mj) {
		this.mj = mj;
	}
	public String getHx() {
		return hx;
	}
	public void setHx(String hx) {
		this.hx = hx;
	}
	public String getZxcd() {
		return zxcd;
	}
	public void setZxcd(String zxcd) {
		this.zxcd = zxcd;
	}
	public String getLc() {
		return lc;
	}
	public void setLc(String lc) {
		this.lc = lc;
	}
	public String getGlc() {
		return glc;
	}
	public void setGlc(String glc) {
		this.glc = glc;
	}
	public String getStyle() {
		return style;
	}
	public void setStyle(String style) {
		this.style = style;
	}
	public String getCx() {
		return cx;
	}
	public void setCx(String cx) {
		this.cx = cx;
	}
	public String getWs() {
		return ws;
	}
	public void setWs(String ws) {
		this.ws = ws;
	}
	public String getYq() {
		return yq;
	}
	public void setYq(String yq) {
		this.yq = yq;
	}
	public String getQttj() {
		return qttj;
	}
	public void setQttj(String qttj) {
		this.qttj = qttj;
	}
	public String getZdzq() {
		return zdzq;
	}
	public void setZdzq(String zdzq) {
		this.zdzq = zdzq;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getMs() {
		return ms;
	}
	public void setMs(String ms) {
		this.ms = ms;
	}

	/**
	 * icon, xxdz and zplj follow the same pattern: the setter replaces the stored reference and
	 * the getter returns it unchanged.
	 */
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getXxdz() {
		return xxdz;
	}
	public void setXxdz(String xxdz) {
		this.xxdz = xxdz;
	}
	public String getZplj() {
		return zplj;
	}
	public void setZplj(String zplj) {
		this.zplj = zplj;
	}
		
	
}
