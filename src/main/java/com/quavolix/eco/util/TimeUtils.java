/*
 * Compares times with the current clock. isTimestampPassed takes seconds, while isDateExpired
 * parses a "yyyy-MM-dd HH:mm:ss" string through parseDateTime into milliseconds.
 */
package com.quavolix.eco.util;

import com.oblatia.app.common.util.StringUtil;

import java.text.SimpleDateFormat;

public class TimeUtils {
	public static boolean isTimestampPassed(long ts){
		// Divided by 1000 because ts is in seconds, and an equal value counts as not passed.
		long now = System.currentTimeMillis() / 1000;
		if(now > ts){
			return true;
		}
		return false;
	}

	public static boolean isDateExpired(String endtime){
		if(StringUtil.isEmpty(endtime)){
			return false;
		}
		long expireTimestamp = parseDateTime(endtime);
		// After a parse failure, parseDateTime returns the clock at that moment, and this later
		// reading cannot be lower, so an unreadable date counts as expired.
		if(System.currentTimeMillis() < expireTimestamp){//没过期
			return false;
		}
		return true;
	}

	public static long parseDateTime(String dateTime){
		long timestamp = 0;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			timestamp = sdf.parse(dateTime).getTime();
		} catch (Exception e) {
			e.printStackTrace();
			timestamp = System.currentTimeMillis();
		}

		return timestamp;
	}

}
