package com.oblatia.framework.io;

import android.content.Context;
import android.content.SharedPreferences;

import com.oblatia.framework.entry.QuavolixFramework;

/**
 * The app's file store of small values. Plain keys live in the current user's group (switchUser /
 * setUserId pick it; before that, the default group); the *InGroup calls name a group, the
 * *InDefaultGroup calls the shared one and the Setting calls the settings group. Each group is a
 * private SharedPreferences file.
 */
public class FileStoreProxy {
    private static final String PREFIX = "filestore_";
    private static final String DEFAULT_GROUP = "default";
    private static final String SETTING_GROUP = "setting";
    private static Context context;
    private static volatile String userGroup = DEFAULT_GROUP;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static void switchUser(String userId) {
        userGroup = userId == null || userId.isEmpty() ? DEFAULT_GROUP : userId;
    }

    public static void setUserId(String userId) {
        switchUser(userId);
    }

    private static SharedPreferences group(String name) {
        Context ctx = context != null ? context : QuavolixFramework.getContext();
        return ctx.getSharedPreferences(PREFIX + name, Context.MODE_PRIVATE);
    }

    private static SharedPreferences user() {
        return group(userGroup);
    }

    public static void removeGroup(String name) {
        group(name).edit().clear().apply();
    }

    public static void removeValue(String key) {
        user().edit().remove(key).apply();
    }

    public static String getString(String key) {
        return user().getString(key, null);
    }

    public static String getStringOrDefault(String key, String defValue, String unused) {
        return user().getString(key, defValue);
    }

    public static void setString(String key, String value) {
        user().edit().putString(key, value).apply();
    }

    public static void saveString(String key, String value) {
        setString(key, value);
    }

    public static void putString(String key, String value) {
        setString(key, value);
    }

    public static String getValue(String key) {
        return getString(key);
    }

    public static void setValue(String key, String value) {
        setString(key, value);
    }

    public static void setValue(String key, boolean value) {
        setBoolean(key, value);
    }

    public static String getStringValue(String key) {
        return getString(key);
    }

    public static void setStringValue(String key, String value) {
        setString(key, value);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return user().getBoolean(key, defValue);
    }

    public static void setBoolean(String key, boolean value) {
        user().edit().putBoolean(key, value).apply();
    }

    public static void saveBoolean(String key, boolean value) {
        setBoolean(key, value);
    }

    public static void putBoolean(String key, boolean value) {
        setBoolean(key, value);
    }

    public static boolean getBooleanValue(String key, boolean defValue) {
        return getBoolean(key, defValue);
    }

    public static void setBooleanValue(String key, boolean value) {
        setBoolean(key, value);
    }

    public static boolean getBooleanDefault(String key, boolean defValue) {
        return group(DEFAULT_GROUP).getBoolean(key, defValue);
    }

    public static void setBooleanInDefaultGroup(String key, boolean value) {
        group(DEFAULT_GROUP).edit().putBoolean(key, value).apply();
    }

    public static boolean getBooleanInGroup(String key, String groupName, boolean defValue) {
        return group(groupName).getBoolean(key, defValue);
    }

    public static void saveBooleanInGroup(String key, boolean value, String groupName) {
        group(groupName).edit().putBoolean(key, value).apply();
    }

    public static int getIntInGroup(String key, String groupName, int defValue) {
        return group(groupName).getInt(key, defValue);
    }

    public static long getLongInGroup(String key, String groupName, long defValue) {
        return group(groupName).getLong(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return user().getInt(key, defValue);
    }

    public static void setInt(String key, int value) {
        user().edit().putInt(key, value).apply();
    }

    public static boolean getSettingBoolean(String key, boolean defValue) {
        return group(SETTING_GROUP).getBoolean(key, defValue);
    }

    public static void putSettingBoolean(String key, boolean value) {
        group(SETTING_GROUP).edit().putBoolean(key, value).apply();
    }
}
