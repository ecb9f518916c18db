/*
 * Describes a splash-screen ad: its picture, id, link target, redirect URL, display role, start
 * and end times and show count. The picture nests two Android image variants.
 */
package com.oblatia.youzijie.data;

/**
 * 开屏模型
 */
public class SplashScreenModel {

	public SplashScreenPic picture;// 对应的广告图片
	public String name;
	public String id;// 广告id
	public String link_type;
	public String link_value;
	public String redirect_url;
	public int show_role;
	public String start_at;
	public String end_at;
	public int show_times;

	public class SplashScreenPic {
		public AndroidPic android;
	}

	public class AndroidPic {

		public String android_full;
		public String android_all;
	}

}
