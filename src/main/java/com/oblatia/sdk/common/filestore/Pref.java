/*
 * Wraps one SharedPreferences file of the application for boolean, int, long and string values.
 * The same operations appear under several names and argument orders. Every accessor first checks
 * that the context and key are non-null. If either is null, reads return the given default and
 * writes are skipped silently, so callers can pass a context that may be absent.
 */
package com.oblatia.sdk.common.filestore;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's shared preferences. Callers name the key and the context in either order.
 */
public class Pref {

    public static final String NAME = "quavolix_pref";

    private static SharedPreferences prefs(Context context) {
        // Goes through the application context, so every caller reaches the same file whatever
        // context it passes.
        return context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    // ---- boolean ----

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        // A null context or key gives defValue without opening the file.
        return context != null && key != null ? prefs(context).getBoolean(key, defValue) : defValue;
    }

    public static boolean getBoolean(String key, Context context, boolean defValue) {
        return getBoolean(context, key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        if (context != null && key != null) {
            // apply updates memory now and disk later, so later reads see the change at once.
            prefs(context).edit().putBoolean(key, value).apply();
        }
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        putBoolean(context, key, value);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        putBoolean(context, key, value);
    }

    // ---- int ----

    public static int getInt(String key, Context context, int defValue) {
        return context != null && key != null ? prefs(context).getInt(key, defValue) : defValue;
    }

    public static void putInt(String key, int value, Context context) {
        if (context != null && key != null) {
            prefs(context).edit().putInt(key, value).apply();
        }
    }

    public static void saveInt(String key, int value, Context context) {
        putInt(key, value, context);
    }

    public static void setInt(String key, int value, Context context) {
        putInt(key, value, context);
    }

    /**
     * save is overloaded by value type: an int comes here, and a String goes to the save below.
     */
    public static void save(String key, int value, Context context) {
        putInt(key, value, context);
    }

    // ---- long ----

    public static long getLong(String key, Context context, long defValue) {
        return context != null && key != null ? prefs(context).getLong(key, defValue) : defValue;
    }

    public static void putLong(String key, Context context, long value) {
        if (context != null && key != null) {
            prefs(context).edit().putLong(key, value).apply();
        }
    }

    public static void saveLong(String key, Context context, long value) {
        putLong(key, context, value);
    }

    // ---- String ----

    /** The stored text, or "" when there is none. */
    public static String getString(String key, Context context) {
        // Takes no default argument: a missing key, a null key or a null context all give the
        // empty string.
        return context != null && key != null ? prefs(context).getString(key, "") : "";
    }

    public static void putString(String key, String value, Context context) {
        if (context != null && key != null) {
            prefs(context).edit().putString(key, value).apply();
        }
    }

    public static void saveString(String key, String value, Context context) {
        putString(key, value, context);
    }

    public static void setString(String key, String value, Context context) {
        putString(key, value, context);
    }

    public static void save(String key, String value, Context context) {
        putString(key, value, context);
    }
}
