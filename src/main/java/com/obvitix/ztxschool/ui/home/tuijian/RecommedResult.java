/*
 * Wraps a list of RecommendInfo so it can be passed as a JsonResult; the list is kept by
 * reference, and with the no-argument constructor it stays null until setIntroduceInfos runs.
 */
package com.obvitix.ztxschool.ui.home.tuijian;

import com.obvitix.ztxschool.ui.http.JsonResult;

import java.util.ArrayList;

public class RecommedResult implements JsonResult {
	
	ArrayList<RecommendInfo> introduceInfos;

	/**
	 * 带参数的构造函数
	 * @param introduceInfos
	 */
	public RecommedResult(ArrayList<RecommendInfo> introduceInfos) {
		super();
		this.introduceInfos = introduceInfos;
	}

	/**
	 * 不带参数的构造函数
	 */
	public RecommedResult() {
		super();
	}

	public ArrayList<RecommendInfo> getIntroduceInfos() {
		return introduceInfos;
	}

	public void setIntroduceInfos(ArrayList<RecommendInfo> introduceInfos) {
		this.introduceInfos = introduceInfos;
	}
	
}
