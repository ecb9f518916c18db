/*
 * Trims trailing zeros from number strings and holds static current brand area, activity, product
 * ID and path values.
 */
package com.oblatia.framework.biz.ui.webview;

public class EcoUtil {
	
	/**
	 * 取消小数点后的0
	 */
	public static String subZeroAndDot(String s) {
		// Only when a dot sits past index 0: "12.500" gives "12.5", "3.00" gives "3", "100" is
		// unchanged; null throws.
		if (s.indexOf(".") > 0) {
			s = s.replaceAll("0+?$", "");
			s = s.replaceAll("[.]$", "");
		}
		return s;
	}
	// 品牌详情页面栏目区id
	public static String mCurrentBrandAreaId = "0";
	// 品牌详情页面活动id
	public static String mCurrentActivityId = "0";

	// 商品详情页面商品id默认为0
	public static String mProductId = "0";

	public static String mCurrentPath = "000000000000000000";

}
