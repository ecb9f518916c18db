/*
 * Gives static access to SharedPreferences files of the application, so callers read and write
 * settings without holding a Context. Each accessor goes through prefs, which finds the
 * application context and opens the named file, or DEFAULT_FILE when the name is null. The context
 * comes from init, or else from a lookup through the framework. Many methods are aliases that pass
 * straight to one getter or setter of the same value type. Writes use apply, so they reach memory
 * at once and disk later. A current user id is kept in a static field beside the settings.
 */
package com.oblatia.sdk.common.filestore;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value settings of the app that callers read and write without a context: a preferences
 * file (by default {@link #DEFAULT_FILE}) of the running application. It also remembers the user
 * the app runs for.
 */
public class FileStoreProxy {

    public static final String DEFAULT_FILE = "filestore_proxy";

    /**
     * Set by init or by the first successful lookup in context, then reused for every later call.
     */
    private static Context appContext;
    /**
     * Never null, because setCurrentUser turns null into the empty string.
     */
    private static volatile String currentUser = "";

    /** Binds the store to the application; without it the running application is looked up. */
    public static void init(Context context) {
        // Keeps the application context rather than the one passed in, so an activity given here
        // is not held.
        appContext = context.getApplicationContext();
    }

    @SuppressLint("PrivateApi")
    private static Context context() {
        if (appContext == null) {
            try {
                // Without init, asks the framework's ActivityThread for the running application by
                // reflection; any failure leaves appContext null, and a later call tries again.
                Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
                if (app instanceof Context) {
                    appContext = (Context) app;
                }
            } catch (Exception ignored) {
                // no application running
            }
        }
        return appContext;
    }

    private static SharedPreferences prefs(String file) {
        Context context = context();
        if (context == null) {
            // Throws instead of returning null, so every getter and setter fails before an
            // application exists.
            throw new IllegalStateException("FileStoreProxy used before the application exists");
        }
        return context.getSharedPreferences(file == null ? DEFAULT_FILE : file, Context.MODE_PRIVATE);
    }

    // ---- the user ----

    public static void setCurrentUser(String userId) {
        currentUser = userId == null ? "" : userId;
    }

    public static void setUserId(String userId) {
        setCurrentUser(userId);
    }

    public static String getCurrentUser() {
        return currentUser;
    }

    // ---- String ----

    public static String getValue(String key, String defValue) {
        // Reads the default file; a key stored with another type makes SharedPreferences throw
        // ClassCastException.
        return prefs(null).getString(key, defValue);
    }

    public static String getValue(String key) {
        // Gives null when the key is absent, where getString gives the empty string.
        return getValue(key, null);
    }

    public static String getString(String key) {
        return getValue(key, "");
    }

    public static String getStringValue(String key) {
        return getString(key);
    }

    /** The text stored under key in file (the default file when null), else defValue. */
    public static String getValue(String key, String defValue, String file) {
        return prefs(file).getString(key, defValue);
    }

    public static void setValue(String key, String value) {
        prefs(null).edit().putString(key, value).apply();
    }

    public static void setString(String key, String value) {
        setValue(key, value);
    }

    public static void setStringValue(String key, String value) {
        setValue(key, value);
    }

    public static void putString(String key, String value) {
        setValue(key, value);
    }

    /** Forgets the value stored under key. */
    public static void remove(String key) {
        prefs(null).edit().remove(key).apply();
    }

    // ---- boolean ----

    public static boolean getBoolean(String key, String file, boolean defValue) {
        return prefs(file).getBoolean(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getBoolean(key, null, defValue);
    }

    public static boolean getBooleanValue(String key, boolean defValue) {
        return getBoolean(key, defValue);
    }

    public static void setBoolean(String key, boolean value, String file) {
        prefs(file).edit().putBoolean(key, value).apply();
    }

    public static void setBoolean(String key, boolean value) {
        setBoolean(key, value, null);
    }

    public static void setBooleanValue(String key, boolean value) {
        setBoolean(key, value);
    }

    /**
     * Overloaded on the value type: setValue(key, true) stores a boolean, while setValue(key, "x")
     * stores a string.
     */
    public static void setValue(String key, boolean value) {
        setBoolean(key, value);
    }

    public static void putBoolean(String key, boolean value) {
        setBoolean(key, value);
    }

    // ---- int and long ----

    public static int getInt(String key, int defValue) {
        return prefs(null).getInt(key, defValue);
    }

    public static int getIntValue(String key, int defValue) {
        return getInt(key, defValue);
    }

    public static void setInt(String key, int value) {
        prefs(null).edit().putInt(key, value).apply();
    }

    public static void setIntValue(String key, int value) {
        setInt(key, value);
    }

    public static void putInt(String key, int value) {
        setInt(key, value);
    }

    public static long getLong(String key, long defValue) {
        return prefs(null).getLong(key, defValue);
    }

    public static void setLong(String key, long value) {
        prefs(null).edit().putLong(key, value).apply();
    }
}
