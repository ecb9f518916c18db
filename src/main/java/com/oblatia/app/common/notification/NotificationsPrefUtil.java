/*
 * Keeps the notification-prompt state in shared preferences through SharedPreferencesUtil. The
 * state is the app start count, the prompt show count, the last show time, the interval between
 * prompts and whether the home prompt has been shown. When nothing is stored, getters return zero
 * counts, a show time of 0, not shown and a 10-day interval. The increment methods read the stored
 * value, add one and write it back. The interval can be stored as raw milliseconds or as days
 * converted by daysToMillis.
 */
package com.oblatia.app.common.notification;

import android.content.Context;

import com.oblatia.framework.io.SharedPreferencesUtil;

/**
 * 通知栏开启引导设置
 */
public class NotificationsPrefUtil {
	private static final String SPACE_TIME_KEY = "NotificationsPrefUtil_TIP_SPACE_TIME";
	private static final String SHOW_TIME_KEY = "NotificationsPrefUtil_TIP_SHOW_TIME";
	private static final String SHOW_KEY = "NotificationsPrefUtil_TIP_SHOW";
	private static final String APPSTART_KEY = "NotificationsPrefUtil_TIP_APPSTART";
	private static final String HOME_SHOW_KEY = "NotificationsPrefUtil_TIP_HOME_SHOW";

	// 获得启动次数
	protected static int getAppStartCount(Context context) {
		return SharedPreferencesUtil.getInt(APPSTART_KEY, context, 0);
	}

	protected static int getShowCount(Context context) {
		return SharedPreferencesUtil.getInt(SHOW_KEY, context, 0);
	}

	protected static long getShowTime(Context context) {
		return SharedPreferencesUtil.getLong(SHOW_TIME_KEY, context, 0L);
	}

	protected static long getSpaceTime(Context context) {
		// The default is daysToMillis(10), or 864000000 ms, until setSpaceTime or setSpaceDays
		// stores a value.
		return SharedPreferencesUtil.getLong(SPACE_TIME_KEY, context, daysToMillis(10));
	}

	protected static boolean isHomeShown(Context context) {
		// The boolean helpers take the context before the key, unlike the int and long helpers, so
		// keep each call's argument order when editing.
		return SharedPreferencesUtil.getBoolean(context, HOME_SHOW_KEY, false);
	}

	protected static void incrementAppStart(Context context) {
		int c = getAppStartCount(context) + 1;
		SharedPreferencesUtil.saveInt(APPSTART_KEY, c, context);
	}

	protected static void setAppStartCount(Context context,int count){
		SharedPreferencesUtil.saveInt(APPSTART_KEY, count, context);
	}

	protected static void setHomeShown(Context context, boolean shown) {
		SharedPreferencesUtil.saveBoolean(context, HOME_SHOW_KEY, shown);
	}

	protected static void incrementShowCount(Context context) {
		int c = getShowCount(context) + 1;
		setShowCount(context, c);
	}

	protected static void setShowCount(Context context, int count) {
		SharedPreferencesUtil.saveInt(SHOW_KEY, count, context);
	}

	protected static void setShowTime(Context context, long time) {
		SharedPreferencesUtil.saveLong(SHOW_TIME_KEY, context, time);
	}

	protected static void setSpaceDays(Context context, float day) {
		long spaceTime = daysToMillis(day);
		setSpaceTime(context, spaceTime);
	}

	protected static void setSpaceTime(Context context, long spaceTime) {
		SharedPreferencesUtil.saveLong(SPACE_TIME_KEY, context, spaceTime);
	}

	/**
	 * Multiplies as float and then truncates to long. For example, 10 days gives 864000000 and 1.5
	 * days gives 129600000.
	 */
	private static long daysToMillis(float day){
		return (long)(day * 24 * 60 * 60 * 1000);
	}
}
