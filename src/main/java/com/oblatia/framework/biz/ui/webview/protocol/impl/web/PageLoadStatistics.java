/*
 * Serializable page-load statistics fields; getExtraParam returns an empty string in place of a
 * null or empty extra parameter.
 */
package com.oblatia.framework.biz.ui.webview.protocol.impl.web;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 网页加载统计参数
 */
public class PageLoadStatistics implements Serializable {
	// 当前item对应的计划id
	public String planid;
	// 当前item对应的扩展参数
	public String extraparam;
	
	//广告图片位置
	public int position;
	//扩展的序数位置
	public int ordinal;

	public String getExtraParam() {
		return TextUtils.isEmpty(extraparam) ? "" : extraparam;
	}
}
