/*
 * Lists ad source names as string constants and checks whether a name belongs to an accepted
 * subset of them.
 */
package com.quavolix.adsdk.model;

import android.text.TextUtils;

public class ADSource
{
	public static final String SOURCE_MYAD = "myad" ;
	public static final String SOURCE_INMOBI = "inmobi";
	public static final String SOURCE_LIEBAO = "liebao";//猎豹
	public static final String SOURCE_360 = "360" ;
	public static final String SOURCE_TAOBAO = "taobao" ;
	public static final String SOURCE_TENCENT = "tencent" ;
	public static final String SOURCE_ADMOB = "admob" ;
	public static final String SOURCE_YOUDAO = "youdao" ;
	public static final String SOURCE_BAIDU = "baidu" ;

	/**
	 * 是否是有效的广告参数 <br/>
	 */
	public static boolean isKnownSource(String sourceName){
		// Null or empty input gives false. Only 360, taobao, admob, youdao and baidu pass, so
		// myad, inmobi, liebao and tencent all give false. Matching is exact and case-sensitive,
		// so "Baidu" fails.
		return (!TextUtils.isEmpty(sourceName) && (sourceName.equals(ADSource.SOURCE_360) || sourceName.equals(SOURCE_TAOBAO) || sourceName.equals(SOURCE_ADMOB) || sourceName.equals(SOURCE_YOUDAO) || sourceName.equals(SOURCE_BAIDU)));
	}


}
