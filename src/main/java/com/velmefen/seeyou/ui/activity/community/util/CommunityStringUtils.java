/*
 * Formats a count for display: below 10,000 as plain digits, from 10,000 in units of 万, and from
 * 100,000,000 in units of 亿. Values are truncated, not rounded, to one decimal, and a trailing .0
 * is dropped.
 */
package com.velmefen.seeyou.ui.activity.community.util;

public class CommunityStringUtils {
	private static final int UNIT_HUNDRED_MILLION = 100000000;
	private static final int UNIT_TEN_MILLION = 10000000;
	private static final int UNIT_MILLION = 1000000;
	private static final int UNIT_HUNDRED_THOUSAND = 100000;
	private static final int UNIT_TEN_THOUSAND = 10000;
	private static final int UNIT_THOUSAND = 1000;
	public static String formatCount(long count, String zero) {
		if (count == 0) {
			return zero;
		}
		else if (count >= UNIT_HUNDRED_MILLION) {
			// Divide by ten million, floor, then divide by ten to keep one decimal: 123,456,789
			// gives 1.2亿, and 100,000,000 gives 1.0, which is cut to "1亿".
			double x = Math.floor((double) count / UNIT_TEN_MILLION) / 10;
			String x_str = x + "";
			if (x_str.contains(".0")) {
				x_str = x_str.substring(0, x_str.indexOf(".0"));
			}
			return x_str + "亿";
		} else if (count >= UNIT_HUNDRED_THOUSAND) {
			// Same scheme per thousand: 150,000 gives 15.0, shown as "15万", and 199,999 gives
			// "19.9万".
			double x = Math.floor((double) count / UNIT_THOUSAND) / 10;
			String x_str = x + "";
			if (x_str.contains(".0")) {
				x_str = x_str.substring(0, x_str.indexOf(".0"));
			}
			return x_str + "万";
		} else if (count >= UNIT_TEN_THOUSAND) {
			double x = Math.floor((double) count / UNIT_THOUSAND) / 10;
			String x_str = x + "";
			if (x_str.contains(".0")) {
				x_str = x_str.substring(0, x_str.indexOf(".0"));
			}
			return x_str + "万";
		} else {
			return count + "";
		}
	}
}
