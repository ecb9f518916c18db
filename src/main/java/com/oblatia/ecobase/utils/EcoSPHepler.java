/*
 * Gives two process-wide preference stores, a share store and a config store, each created lazily
 * on first use from the framework context with the third constructor flag set to true. The typed
 * getters first ask whether the share store holds the key and, if so, read from this instance's
 * own store. Otherwise they fall back to the framework's SharedPreferencesUtil, so values saved
 * there are still found. Every write goes to this instance's own store through the inherited
 * writers.
 */
package com.oblatia.ecobase.utils;

import android.content.Context;
import android.text.TextUtils;

import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.io.SharedPreferencesUtil;
import com.oblatia.framework.io.SharedPreferencesUtilEx;

public class EcoSPHepler extends SharedPreferencesUtilEx {
    private static EcoSPHepler shareInstance;
    private static EcoSPHepler configInstance;
    private static final String SHARE_PREF_NAME = "eco_share_pref";
    private static final String CONFIG_PREF_NAME = "eco_config_pref";
    /**
     * Default for text reads, and the result for an empty key.
     */
    private static final String DEFAULT_PREF_NAME = "";

    public static EcoSPHepler getConfigInstance() {
        try {
            // The lock lets concurrent first calls create only one instance. A failure during
            // creation is printed and leaves the field null, so this returns null and the next
            // call tries again.
            synchronized (EcoSPHepler.class) {
                if (configInstance == null) {
                    configInstance = new EcoSPHepler(QuavolixFramework.getContext(), CONFIG_PREF_NAME, true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return configInstance;
    }

    private EcoSPHepler(Context context, String preferncesName, boolean mmkv) {
        super(context, preferncesName, mmkv);
    }

    private EcoSPHepler(Context context, String preferncesName) {
        super(context, preferncesName);
    }

    private Context getContext() {
        return QuavolixFramework.getContext();
    }


    public static EcoSPHepler getShareInstance() {
        try {
            synchronized (EcoSPHepler.class) {
                if (shareInstance == null) {
                    shareInstance = new EcoSPHepler(QuavolixFramework.getContext(), SHARE_PREF_NAME, true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return shareInstance;
    }

    /**
     * An empty or null key returns the default without touching either store. The int default is
     * widened to long, so a default beyond int range cannot be passed.
     */
    public long getLong3(String key, int defaultValue) {
        if (TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        // 这里使用Eco的值
        if (getShareInstance().contains(QuavolixFramework.getContext(), key)) {
            // Unlike the other getters, the value is read from the share store itself rather than
            // from this instance, so calling this on the config store still reads the share store.
            return getShareInstance().getLong(key, (long) defaultValue);
        } else {
            // 使用的是Framework的值
            return SharedPreferencesUtil.getLong(key, getContext(), defaultValue);
        }
    }

    public String getString4(String key) {
        if (TextUtils.isEmpty(key)) {
            return DEFAULT_PREF_NAME;
        }
        // 这里使用Eco的值
        if (getShareInstance().contains(QuavolixFramework.getContext(), key)) {
            // Presence is checked in the share store but the value is read from this instance; the
            // boolean and int getters below do the same, and the two differ when called on the
            // config store.
            return super.getString(key, DEFAULT_PREF_NAME);
        } else {
            // 使用的是Framework的值; a key stored in neither reads as "", as in the eco store
            String value = SharedPreferencesUtil.getString(key, getContext());
            return value == null ? DEFAULT_PREF_NAME : value;
        }
    }

    public boolean getBoolean2(String key, boolean defaultValue) {
        if (TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        // 这里使用Eco的值
        if (getShareInstance().contains(QuavolixFramework.getContext(), key)) {
            return super.getBoolean(key,defaultValue);
        } else {
            // 使用的是Framework的值
            return SharedPreferencesUtil.getBoolean(getContext(), key, defaultValue);
        }
    }

    public int getInt2(String key, int defaultValue) {
        if (TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        // 这里使用Eco的值
        if (getShareInstance().contains(QuavolixFramework.getContext(), key)) {
            return super.getInt(key,defaultValue);
        } else {
            // 使用的是Framework的值
            return SharedPreferencesUtil.getInt(key, getContext(), defaultValue);
        }
    }

    @Deprecated
    public long getLongWithContext(String key, Context context, long defaultValue) {
        // The passed context is ignored and there is no framework fallback; only this instance's
        // store is read.
        return super.getLong(key, defaultValue);
    }


    public String getString3(String key, String defaultValue) {
        if (TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        String result;
        if (getShareInstance().contains(QuavolixFramework.getContext(), key)) {
            result = super.getString(key, defaultValue);
        } else {
            // 使用的是Framework的值
            result = SharedPreferencesUtil.getString(key, getContext());
        }
        // An empty value from either store is replaced by the default, so "" comes back only when
        // it is the default.
        if (!TextUtils.isEmpty(result)) {
            return result;
        } else {
            return defaultValue;
        }
    }

    /**
     * Presence is checked in the config store. super.getString bypasses the override above, so an
     * empty value is not mapped to a default.
     */
    public String getConfigString(String key) {
        if (TextUtils.isEmpty(key)) {
            return DEFAULT_PREF_NAME;
        }
        // 这里使用Eco的值
        if (getConfigInstance().contains(QuavolixFramework.getContext(), key)) {
            return super.getString(key, DEFAULT_PREF_NAME);
        } else {
            // 使用的是Framework的值
            return SharedPreferencesUtil.getString(key, getContext());
        }
    }

    /** A stored text, "" when there is none. */
    public String getString(String key) {
        return getString(key, DEFAULT_PREF_NAME);
    }

    /** The eco store that most callers use: the share store. */
    public static EcoSPHepler getInstance() {
        return getShareInstance();
    }

    public void putBoolean3(String key, boolean value) {
        putBoolean(key, value);
    }

    public void putInt2(String key, int value) {
        putInt(key, value);
    }

    public void putString2(String key, String value) {
        putString(key, value);
    }

    /** Kept as its text; no caller reads it back as a float. */
    public void putFloat(String key, float value) {
        putString(key, String.valueOf(value));
    }

    /** The calendar event of a reminder is kept under the reminder's id (read with getLong3). */
    public void saveCalendarEventId(String reminderId, long eventId) {
        if (!TextUtils.isEmpty(reminderId)) {
            // An empty reminder id is ignored, so no entry is ever written or removed under an
            // empty key.
            putLong(reminderId, eventId);
        }
    }

    public void removeCalendarEventId(String reminderId) {
        if (!TextUtils.isEmpty(reminderId)) {
            remove(reminderId);
        }
    }

}
