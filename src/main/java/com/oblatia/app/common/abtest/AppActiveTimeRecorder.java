/*
 * Records app open times as longs in the "sp_app_active" preferences, with -1 meaning not
 * recorded. markAppStart must run first: appStartTime stays 0 until then, and both
 * getFirstOpenTime and recordLastOpen store it. recordLastOpen moves the previous last-open time
 * into the yesterday slot when it is not today. getSwitchModeTime and getYesterdayOpenTime are
 * plain reads through getOpenTime.
 */
package com.oblatia.app.common.abtest;

import android.content.pm.PackageInfo;

import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.io.SharedPreferencesUtilEx;
import com.oblatia.framework.util.DateUtils;
import com.oblatia.framework.util.PackageUtil;
import com.oblatia.framework.util.SharedPreferencesHelper;

/**
 * app活跃时间记录
 */
public class AppActiveTimeRecorder {
	private static final String SP_NAME = "sp_app_active";
	public static final String KEY_FIRST_OPEN = "ABFirstOpenTime";
	public static final String KEY_LAST_OPEN = "ABLastOpenTime";
	public static final String KEY_YESTERDAY_OPEN = "ABYesterdayOpenTime";
	public static final String KEY_SWITCH_MODE = "ABSwitchModeTime";
	/**
	 * Sentinel compared by longValue(), because comparing Long objects with == would test
	 * identity.
	 */
	public static final Long INVALID_TIME =-1l;

	/**
	 * Held in memory for the process lifetime only.
	 */
	private static long appStartTime = 0l;

	/**
	 * 记录app的首次启动时间
	 */
	public static Long getFirstOpenTime(){
		long firstOpenTime = getOpenTime(KEY_FIRST_OPEN);
		if(firstOpenTime ==INVALID_TIME.longValue()){
			PackageInfo info = PackageUtil.getPackageInfo(QuavolixFramework.getContext());
			try {
				SharedPreferencesUtilEx su = SharedPreferencesHelper.getInstance().getPreferences(SP_NAME);
				// If install and update times differ, the app was updated and the install time is
				// used; e.g. install 1000, update 5000 stores 1000. Otherwise the current start
				// time is stored. On an exception nothing is stored and -1 is returned.
				if(null!=info&&info.firstInstallTime!=info.lastUpdateTime) {
					su.putLong(KEY_FIRST_OPEN, info.firstInstallTime);
					return info.firstInstallTime;

				}else{
					su.putLong(KEY_FIRST_OPEN, appStartTime);
					return appStartTime;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return firstOpenTime;
	}

	public static Long getSwitchModeTime(){
		return getOpenTime(KEY_SWITCH_MODE);
	}

	public static Long getOpenTime(String key) {
		SharedPreferencesUtilEx su = SharedPreferencesHelper.getInstance().getPreferences(SP_NAME);
		return su.getLong(key,INVALID_TIME);
	}



	public static Long recordLastOpen(){
		try {
			SharedPreferencesUtilEx su = SharedPreferencesHelper.getInstance().getPreferences(SP_NAME);
			// With no stored last-open, appStartTime is the default, so the first run compares the
			// current start with itself.
			Long lastOpenTime = su.getLong(KEY_LAST_OPEN,appStartTime);
			// Opens on the same day leave the yesterday slot alone, so it holds the last open from
			// an earlier day, not strictly the day before.
			if(!DateUtils.isToday(lastOpenTime)){
				su.putLong(KEY_YESTERDAY_OPEN,lastOpenTime);
			}
			su.putLong(KEY_LAST_OPEN,appStartTime);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return appStartTime;
	}

	public static Long getYesterdayOpenTime(){
		return getOpenTime(KEY_YESTERDAY_OPEN);
	}

	public static void markAppStart(){
		appStartTime = System.currentTimeMillis();
	}

	/**
	 * Writes any key in the same preferences, for example KEY_SWITCH_MODE, which getSwitchModeTime
	 * reads.
	 */
	public static void saveTime(String key,Long time){
		SharedPreferencesUtilEx su = SharedPreferencesHelper.getInstance().getPreferences(SP_NAME);
		su.putLong(key, time);
	}

	
}
