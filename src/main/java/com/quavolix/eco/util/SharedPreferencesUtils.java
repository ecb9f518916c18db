/*
 * Stores and reads single values in two private SharedPreferences files, a default one and a cache
 * one, selected by which public method is called. putValue and getValue dispatch on the simple
 * class name of the value or default, covering String, Integer, Boolean, Float, Long and Double. A
 * Double is stored as a float and read back through getFloat, so it loses precision. Values of any
 * other type are not written, and getValue returns null for them.
 */
package com.quavolix.eco.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * 拆分两个sp存储，一个是缓存，一个是默认的
 */

public class SharedPreferencesUtils {

    /**
     * 默认的sp
     */
    private final static String DEFAULT_PREF_NAME = "ecolib";

    /**
     * 缓存的sp
     */
    private final static String CACHE_PREF_NAME = "ecolib-cache";

    /**
     * 保存到默认的Preferences中
     *
     * @param context     上下文参数
     * @param key         存储key
     * @param pendingData 待存储数据
     */
    public static void putToDefaultPrefs(final Context context, final String key, final Object pendingData) {
        putValue(context, DEFAULT_PREF_NAME, key, pendingData, true);
    }

    /**
     * 向sp中保存数据，支持String,Integer,Boolean,Float,Long,Double,暂不支持其他类数据型对象的保存
     *
     * @param context     上下文参数
     * @param prefName    sharedpreferences于xml文件对应的名字
     * @param key         键值
     * @param pendingData 待保存数据
     * @param areCommit   是否要求立即提交
     */
    @SuppressLint("CommitPrefEdits")
    private static void putValue(final Context context, final String prefName, final String key, final Object pendingData, final boolean areCommit) {

        // A null context, empty key or null value is ignored without error, so null cannot be used
        // to remove a key.
        if (context == null || TextUtils.isEmpty(key) || pendingData == null) {
            return;
        }
        // Dispatch by getSimpleName matches the boxed types by name; an Integer 5 goes to putInt,
        // while a Short or a custom class falls through, nothing is stored, and commit still runs.
        final String type = pendingData.getClass().getSimpleName();
        final SharedPreferences sp = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sp.edit();
        if ("String".equals(type)) {
            editor.putString(key, (String) pendingData);
        } else if ("Integer".equals(type)) {
            editor.putInt(key, (Integer) pendingData);
        } else if ("Boolean".equals(type)) {
            editor.putBoolean(key, (Boolean) pendingData);
        } else if ("Float".equals(type)) {
            editor.putFloat(key, (Float) pendingData);
        } else if ("Long".equals(type)) {
            editor.putLong(key, (Long) pendingData);
        } else if ("Double".equals(type)) {
            // Double is narrowed to float, so 0.1 comes back as the float nearest 0.1 widened to
            // double, not exactly 0.1.
            editor.putFloat(key, ((Double) pendingData).floatValue());
        }
        // commit writes to disk synchronously and blocks the calling thread until it is done.
        if (areCommit) {
            editor.commit();
        } else {
            editor.commit();
        }
    }


    /**
     * 保存到缓存的Preferences中
     *
     * @param context     上下文参数
     * @param key         存储key
     * @param pendingData 待存储数据
     */
    public static void putToCachePrefs(final Context context, final String key, final Object pendingData) {
        putValue(context, CACHE_PREF_NAME, key, pendingData, true);
    }

    /**
     * 从SharedPreferences获得保存的值
     *
     * @param context    上下文参数
     * @param prefName   sharedpreferences于xml文件对应的名字
     * @param key        键值
     * @param defVal     默认值
     * @return 根据默认值的类型进行返回对应类型的结果
     */
    private static Object getValue(Context context, String prefName, String key, Object defVal) {
        // defVal must not be null, because its class picks the getter; a null context or empty key
        // returns null instead of defVal.
        if (context == null || TextUtils.isEmpty(key)) {
            return null;
        }
        String type = defVal.getClass().getSimpleName();
        SharedPreferences sp = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        // Reading a key that was stored under a different type makes SharedPreferences throw
        // ClassCastException.
        if ("String".equals(type)) {
            return sp.getString(key, (String) defVal);
        } else if ("Integer".equals(type)) {
            return sp.getInt(key, (Integer) defVal);
        } else if ("Boolean".equals(type)) {
            return sp.getBoolean(key, (Boolean) defVal);
        } else if ("Float".equals(type)) {
            return sp.getFloat(key, (Float) defVal);
        } else if ("Long".equals(type)) {
            return sp.getLong(key, (Long) defVal);
        } else if ("Double".equals(type)) {
            // Doubles were stored as floats, so they are read with getFloat and widened back.
            return (double) sp.getFloat(key, ((Double) defVal).floatValue());
        }
        return null;
    }

    /**
     * 从默认的SharedPreferences中获得保存的值
     *
     * @param context 上下文参数
     * @param key     存储key
     * @param defVal  默认值
     */
    public static Object getFromDefaultPrefs(final Context context, final String key, final Object defVal) {
        // The caller must cast the result to the type of defVal.
        return getValue(context, DEFAULT_PREF_NAME, key, defVal);
    }

    /**
     * 从缓存的SharedPreferences中获得保存的值
     *
     * @param context 上下文参数
     * @param key     存储key
     * @param defVal  默认值
     */
    public static Object getFromCachePrefs(final Context context, final String key, final Object defVal) {
        return getValue(context, CACHE_PREF_NAME, key, defVal);
    }

}
