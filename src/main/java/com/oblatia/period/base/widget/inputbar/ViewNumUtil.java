/*
 * Formats counts as short strings in units of 万 (ten thousand). formatCompact and
 * formatCompactTrim share formatNumber, which has three ranges and an optional trailing-zero trim.
 * formatReviewCount and formatCountSafe apply their own rounding at the 9999 threshold.
 */
package com.oblatia.period.base.widget.inputbar;

import com.oblatia.app.common.util.Helper;
import com.oblatia.sdk.core.LogUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class ViewNumUtil {
    private static final String logTag = "ViewNumUtil";

	private static String formatNumber(int number, boolean useSimpleFormat){
		String numStr = "";
		// Negative counts are clamped to 0 and shown as "0".
		if(number<0){
			number = 0;
		}
		if(number<10000){
			numStr = String.valueOf(number);
		}else if(number<100000){
			BigDecimal b   =   new  BigDecimal((float)number/10000);
			// One decimal place, rounded half-up. For example, 12345 gives 1.2345, which becomes
			// "1.2万". 99999 gives 10.0, which becomes "10.0万", or "10万" when the simple format is
			// used.
			b = b.setScale(1, RoundingMode.HALF_UP);
			if(useSimpleFormat && b!=null && (b.doubleValue() +"").endsWith(".0")){
				numStr = String.valueOf(b.intValue()) + "万";
			}else{
				numStr = String.valueOf(b.doubleValue()) + "万";
			}
		}else{
			// From 100000 up, the value is rounded to whole 万. For example, 154999 gives 15.4999,
			// which becomes "15万".
			int reviewCount = Math.round((float)number/10000);
			numStr = String.valueOf(reviewCount) + "万";
		}
		return numStr;
	}
	
	public static String formatCompact(int number){
		return ViewNumUtil.formatNumber(number, false);
	}
	
	/**
	 * 小于10000返回原值；useSimpleFormat为true时，以".0"结尾的万值只保留整数部分
	 */
	public static String formatCompactTrim(int number, boolean useSimpleFormat){
		return ViewNumUtil.formatNumber(number, useSimpleFormat);
	}
	
	/**
	 * 大于9999时返回保留一位小数的万值，否则返回原值
	 */
	public static String  formatReviewCount(int count){
		String strCount = "";
		if (count > 9999) {
			// The count is rounded to thousands and then divided by 10. For example, 12345 gives
			// 12, then 1.2. 99999 gives 100, then 10.0. The result is formatted by
			// Helper.formatOneDecimal.
			float roundCount = Math.round((float)count / 1000) / 10.0f;  //只保留1为小数点
			LogUtils.d(logTag, "total_review:" + count + ",四舍五入转换后的数据：" + roundCount);
			strCount = Helper.formatOneDecimal(roundCount) + "万";
		}else{
			strCount = count + "";
		}
		return strCount;
	} 
	
	
	public static String formatCountSafe(int count) {
		String result = String.valueOf(count);
		try {
			if (count > 9999) {
				// This rounds to whole 万 with no decimal, so 15000 becomes "2万". Negative counts
				// fall through to the plain string.
				result = Math.round((double) count/10000) + "万";
			}else{
				result = count + "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

}
