/*
 * Stores and reads the ad SDK's values in two SharedPreferences files: one fixed app file, and one
 * user file whose name ends in the id BeanManager gives for the context. Each public method picks
 * its file and then calls get or put. get chooses the typed getter from the default's class, and
 * put chooses the typed setter from the value's class. The overloads without a Context use
 * QuavolixFramework.getContext().
 */
package com.quavolix.crsdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.oblatia.framework.entry.QuavolixFramework;
import com.velmefen.supportlib.BeanManager;

/**
 * The ad SDK's stored values: app values (the same for every user) and user values (kept apart
 * per signed-in user). A value is read back as the type of the default it is asked with.
 */
public class SPUtil {
    private static final String APP_FILE = "cr_sdk_app";
    /**
     * This is only a prefix: userFile appends the user id, so each user id gets its own file, and
     * a change of user changes which values are seen.
     */
    private static final String USER_FILE = "cr_sdk_user_";

    public static Object getAppParam(Context context, String key, Object defValue) {
        return get(prefs(context, APP_FILE), key, defValue);
    }

    public static Object getAppParam(String key, Object defValue) {
        return getAppParam(QuavolixFramework.getContext(), key, defValue);
    }

    public static void setAppParam(Context context, String key, Object value) {
        put(prefs(context, APP_FILE), key, value);
    }

    public static void setAppParam(String key, Object value) {
        setAppParam(QuavolixFramework.getContext(), key, value);
    }

    public static Object getUserParam(Context context, String key, Object defValue) {
        return get(prefs(context, userFile(context)), key, defValue);
    }

    public static Object getUserParam(String key, Object defValue) {
        return getUserParam(QuavolixFramework.getContext(), key, defValue);
    }

    public static void setUserParam(Context context, String key, Object value) {
        put(prefs(context, userFile(context)), key, value);
    }

    public static void setUserParam(String key, Object value) {
        setUserParam(QuavolixFramework.getContext(), key, value);
    }

    private static String userFile(Context context) {
        return USER_FILE + BeanManager.getInstance().getUserId(context);
    }

    private static SharedPreferences prefs(Context context, String name) {
        // The application context is used whatever context is passed in, and MODE_PRIVATE keeps
        // the file to this app.
        return context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * The default's class decides the getter, so getUserParam("n", 0) calls getInt, and a stored
     * value of another type makes SharedPreferences throw ClassCastException. Any other default,
     * such as a Double 1.5, is read with getString and gives "1.5" when the key is absent; a null
     * default gives null.
     */
    private static Object get(SharedPreferences sp, String key, Object defValue) {
        if (defValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Integer) {
            return sp.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Long) {
            return sp.getLong(key, (Long) defValue);
        } else if (defValue instanceof Float) {
            return sp.getFloat(key, (Float) defValue);
        }
        return sp.getString(key, defValue == null ? null : String.valueOf(defValue));
    }

    private static void put(SharedPreferences sp, String key, Object value) {
        SharedPreferences.Editor editor = sp.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value == null) {
            // A null value removes the key, so a later get returns the caller's default.
            editor.remove(key);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        // apply updates the in-memory values at once and writes the file in the background, so a
        // read right after sees the new value.
        editor.apply();
    }
}
