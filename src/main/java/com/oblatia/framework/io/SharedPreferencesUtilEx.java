package com.oblatia.framework.io;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.mmkv.MMKV;

import java.util.Set;

/**
 * One named key/value file. With mmkv it lives in MMKV once MMKV has been initialised (the start
 * does that in FrameworkApplicationCommonController.initMMKV); otherwise, and by default, in the
 * private SharedPreferences file of that name.
 */
public class SharedPreferencesUtilEx {
    private final String name;
    private final SharedPreferences prefs;
    private final SharedPreferences.Editor editor;

    public SharedPreferencesUtilEx(Context context, String name) {
        this(context, name, false);
    }

    public SharedPreferencesUtilEx(Context context, String name, boolean mmkv) {
        SharedPreferences store = mmkv && MMKV.getRootDir() != null ? MMKV.mmkvWithID(name)
                : context.getSharedPreferences(name, Context.MODE_PRIVATE);
        this.name = name;
        prefs = store;
        editor = store.edit();
    }

    /** The MMKV file of this name; null while MMKV is not initialised or the file cannot be opened. */
    public MMKV getMmkv() {
        return MKMMManager.getInstance().getMmkv(name);
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putString(String key, String value) {
        editor.putString(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        editor.putInt(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public Long getLong(String key, Long defValue) {
        return prefs.contains(key) ? prefs.getLong(key, 0L) : defValue;
    }

    public void putLong(String key, long value) {
        editor.putLong(key, value).apply();
    }

    public void putLong(String key, Long value) {
        if (value == null) {
            remove(key);
        } else {
            putLong(key, value.longValue());
        }
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value).apply();
    }

    public boolean contains(Context context, String key) {
        return prefs.contains(key);
    }

    public Set<String> allKeys() {
        return prefs.getAll().keySet();
    }

    public void remove(String key) {
        editor.remove(key).apply();
    }

    /** Removes every key of the file. */
    public void clear() {
        editor.clear().apply();
    }

    /** Writes what was put to disk now. */
    public void close() {
        editor.commit();
    }
}
