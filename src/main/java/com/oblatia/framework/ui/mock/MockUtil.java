/*
 * Keeps mock location values as strings in the "mock_location_test_sp" preferences, written by the
 * setters and read back as doubles by the getters. Each setter commits at once, so a getter called
 * right after it sees the new value. The hook flag counts as enabled only when the config reports
 * debug mode, and the mock tag lives in memory only.
 */
package com.oblatia.framework.ui.mock;

import android.content.Context;
import android.content.SharedPreferences;

import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.core.StringUtils;

public class MockUtil {
    /**
     * 是否开启gps模拟定位
     */
    public static final String KEY_IS_START_HOOK_GPS = "isStartHookGps";

    /*
    * 纬度
    * */
    public static final String KEY_LATITUDE = "Latitude";
    /*
    * 经度
    * */
    public static final String KEY_LONGITUDE = "Longitude";
    /*
    * 海拔
    * */
    public static final String KEY_ALTITUDE = "Altitude";
    /*
    * 方向
    * */
    public static final String KEY_BEARING = "Bearing";
    /*
    * 速度
    * */
    public static final String KEY_SPEED = "Speed";
    /*
    * 精度
    * */
    public static final String KEY_ACCURACY = "Accuracy";

    /**
     * Loaded when the class initializes, so the QuavolixFramework context must already exist.
     */
    private static SharedPreferences prefs = QuavolixFramework.getContext()
            .getSharedPreferences("mock_location_test_sp",
                    Context.MODE_PRIVATE);

    /**
     * Not persisted: it is null until setMockTag is called and is lost when the process ends.
     */
    private static String mockTag;

    /**
     * 获取精度
     */
    public static double getAccuracy() {
        return parseValue(prefs.getString(KEY_ACCURACY, "0"));
    }

    /**
     * 获取海拔
     */
    public static double getAltitude() {
        return parseValue(prefs.getString(KEY_ALTITUDE, "0"));
    }
    /**
     * 获取方向
     */
    public static double getBearing() {
        return parseValue(prefs.getString(KEY_BEARING, "0"));
    }
    /**
     * 获取纬度
     */
    public static double getLatitude() {
        return parseValue(prefs.getString(KEY_LATITUDE, "0"));
    }
    /**
     * 获取经度
     */
    public static double getLongitude() {
        return parseValue(prefs.getString(KEY_LONGITUDE, "0"));
    }

    /**
     * 获取速度
     */
    public static double getSpeed() {
        return parseValue(prefs.getString(KEY_SPEED, "0"));
    }

    /**
     * 获取模拟位置标志
     */
    public static String getMockTag(){
        return mockTag;
    }

    /**
     * 是否启用HOOK GPS
     */
    public static boolean isHookGpsEnabled(){
        // Both conditions must hold, so a saved flag is ignored whenever ConfigManager reports
        // debug mode off.
        return ConfigManager.getInstance(QuavolixFramework.getContext()).isDebug()
                && prefs.getBoolean(KEY_IS_START_HOOK_GPS, false);
    }

    /**
     * Unlike the parser in MockLocationActivity, this one is silent: "abc" or a stored "null"
     * gives 0 with no message, and " 3.5 " gives 3.5.
     */
    private static double parseValue(String string) {
        if (StringUtils.isEmpty(string)) {
            return 0;
        }
        String string2 = string.trim();
        double double_ = 0d;
        try {
            double_ = Double.parseDouble(string2);
        } catch (Exception e) {

        }
        return double_;
    }

    /**
     * 设置精准度
     * @param accuracy 
     */
    public static void setAccuracy(String accuracy) {
        SharedPreferences.Editor editor = prefs.edit();
        // As in every setter here, the "" + prefix turns a null argument into the string "null",
        // which the getters then read back as 0.
        editor.putString(KEY_ACCURACY, "" + accuracy);
        editor.commit();
    }

    /**
     * 设置海拔
     * @param altitude
     */
    public static void setAltitude(String altitude) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_ALTITUDE, "" + altitude);
        editor.commit();
    }
    /**
     * 设置方向
     * @param bearing
     */
    public static void setBearing(String bearing) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_BEARING, "" + bearing);
        editor.commit();
    }
    /**
     * 设置纬度
     * @param latitude
     */
    public static void setLatitude(String latitude) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_LATITUDE, "" + latitude);
        editor.commit();
    }
    /**
     * 设置经度
     * @param longitude
     */
    public static void setLongitude(String longitude) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_LONGITUDE, "" + longitude);
        editor.commit();
    }

    /**
     * 设置SP中 是否开启gps模拟定位标志
     * @param has
     */
    public static void setHookGpsFlag(boolean has) {
        SharedPreferences.Editor editor = prefs.edit();
        // Saved in this class's own preferences file, which is the one isHookGpsEnabled reads.
        editor.putBoolean(KEY_IS_START_HOOK_GPS, has);
        editor.commit();
    }


    /**
     * 设置速度
     * @param speed
     */
    public static void setSpeed(String speed) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_SPEED, "" + speed);
        editor.commit();
    }

    /**
     * 设置模拟位置标志
     */
    public static void setMockTag(String mockTag){
        MockUtil.mockTag = mockTag;
    }
}
