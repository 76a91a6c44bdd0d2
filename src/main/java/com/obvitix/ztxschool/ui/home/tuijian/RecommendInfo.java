/*
 * Data holder for one recommended item: four String fields set by the constructor or setters, plus
 * a Bitmap that only setBitmap fills.
 */
package com.obvitix.ztxschool.ui.home.tuijian;

import android.graphics.Bitmap;

public class RecommendInfo {

	private String id;
	private String zNamwe;
	private String imgName;
	private String zjin;
	
	/**
	 * Not part of the constructor, so it is null after construction; callers must check for null
	 * before drawing or measuring it.
	 */
	private Bitmap bitmap;

	public Bitmap getBitmap() {
		return bitmap;
	}
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
	public RecommendInfo(String id, String zNamwe, String imgName, String zjin) {
		super();
		this.id = id;
		this.zNamwe = zNamwe;
		this.imgName = imgName;
		this.zjin = zjin;
	}
	public RecommendInfo() {
		super();
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getzNamwe() {
		return zNamwe;
	}
	public void setzNamwe(String zNamwe) {
		this.zNamwe = zNamwe;
	}
	public String getImgName() {
		return imgName;
	}
	public void setImgName(String imgName) {
		this.imgName = imgName;
	}
	public String getZjin() {
		return zjin;
	}
	public void setZjin(String zjin) {
		this.zjin = zjin;
	}
	
	
}
