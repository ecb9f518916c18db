/*
 * Thin facade over SharedPreferencesUtilEx for one named file. The plain getters use fixed
 * fallbacks: false for booleans, -1 for int and long, and an empty string for strings. The
 * OrDefault variants let the caller choose the fallback instead. Each call goes straight to the
 * underlying object.
 */
package com.velmefen.seeyou.util_seeyou;

import android.content.Context;

import com.oblatia.framework.io.SharedPreferencesUtilEx;

public class SharePrefWrapper {

    /**
     * Kept only for contains, whose underlying call also takes a context.
     */
    private Context context;
    private SharedPreferencesUtilEx prefs;

    public SharePrefWrapper(Context context, String name) {
        this.context = context;
        prefs = new SharedPreferencesUtilEx(context, name);
    }

    public void clear() {
        prefs.clear();
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public boolean getBooleanOrDefault(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public int getInt(String key) {
        // -1 also means "missing", so a stored -1 cannot be told apart from an absent key. Use
        // contains or getIntOrDefault when -1 is a valid value.
        return prefs.getInt(key, -1);
    }

    public int getIntOrDefault(String key, int def) {
        return prefs.getInt(key, def);
    }

    public long getLong(String key) {
        // The same -1 sentinel as getInt, applied to longs.
        return prefs.getLong(key, -1L);
    }

    public long getLongOrDefault(String key, long def) {
        return prefs.getLong(key, def);
    }

    public String getString(String key) {
        // A missing key reads as an empty string. Use getStringOrDefault to get null or another
        // sentinel instead.
        return prefs.getString(key, "");
    }

    public String getStringOrDefault(String key, String def) {
        return prefs.getString(key, def);
    }

    public boolean contains(String key) {
        return prefs.contains(context, key);
    }

    public void remove(String key) {
        prefs.remove(key);
    }

    public void putBoolean(String key, boolean value) {
        prefs.putBoolean(key, value);
    }

    public void putInt(String key, int value) {
        prefs.putInt(key, value);
    }

    public void putLong(String key, long value) {
        prefs.putLong(key, value);
    }

    public void putString(String key, String value) {
        prefs.putString(key, value);
    }
}
