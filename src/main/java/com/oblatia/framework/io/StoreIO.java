package com.oblatia.framework.io;

import android.content.Context;
import android.content.SharedPreferences;

import com.oblatia.framework.entry.QuavolixFramework;

/**
 * Text values kept on the device in named groups (one private SharedPreferences file each, named
 * like FileStoreProxy's groups).
 */
public class StoreIO {

    private static final StoreIO instance = new StoreIO();

    public static StoreIO getInstance() {
        return instance;
    }

    public String getString(String key, String defaultValue, String group) {
        return prefs(group).getString(key, defaultValue);
    }

    public boolean putString(String key, String value, String group) {
        return prefs(group).edit().putString(key, value).commit();
    }

    private static SharedPreferences prefs(String group) {
        return QuavolixFramework.getContext().getSharedPreferences("filestore_" + group, Context.MODE_PRIVATE);
    }
}
