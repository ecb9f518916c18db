/*
 * Stores and reads four strings in a private shared-preferences file: the package and class of a
 * settings activity, and the extra keys that carry this app's package and display name, as read by
 * PrefPage. All access goes through two helpers that catch every exception and only print it.
 */
package com.oblatia.notifications_permission;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class PermissionPref {
    private static final String prefFileName = "Notifications_permission_pref";
    /**
     * Every key has the file name as a prefix; for example, the class key is
     * "Notifications_permission_prefCLASSNAME_KEY".
     */
    private static final String packageNameKey = (prefFileName + "PACKAGENAME_KEY");
    private static final String classNameKey = (prefFileName + "CLASSNAME_KEY");
    private static final String pkgNameKey = (prefFileName + "PKGNAMEKEY_KEY");
    private static final String appNameKey = (prefFileName + "APPNAMEKEY_KEY");

    public static String getAppName(Context context) {
        return getStringPref(context, appNameKey, "");
    }

    public static String getClassName(Context context) {
        return getStringPref(context, classNameKey, "");
    }

    public static String getPackageName(Context context) {
        return getStringPref(context, packageNameKey, "");
    }

    public static String getPkgName(Context context) {
        return getStringPref(context, pkgNameKey, "");
    }

    /**
     * Returns the stored value or the fallback. A null or empty defaultValue falls back to "", and
     * any exception leaves result at "".
     */
    private static String getStringPref(Context context, String key, String defaultValue) {
        String result = "";

        try {
            // The application context is used, so every caller reaches the same file whatever
            // context it passes.
            SharedPreferences pref = context.getApplicationContext().getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
            if (TextUtils.isEmpty(defaultValue)) {
                result = pref.getString(key, "");
            } else {
                result = pref.getString(key, defaultValue);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static void setAppName(Context context, String value) {
        putStringPref(context, appNameKey, value);
    }

    public static void setClassName(Context context, String value) {
        putStringPref(context, classNameKey, value);
    }

    public static void setPackageName(Context context, String value) {
        putStringPref(context, packageNameKey, value);
    }

    public static void setPkgName(Context context, String value) {
        putStringPref(context, pkgNameKey, value);
    }

    /**
     * Writes one key with commit(), which saves on the calling thread before returning. Its
     * boolean result is not checked.
     */
    private static void putStringPref(Context context, String key, String value) {
        try {
            SharedPreferences pref = context.getApplicationContext().getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString(key, value);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
