/*
 * Process-wide store for notification sound choices, kept as strings in the private "data_saver"
 * shared preferences. getInstance lazily builds the single instance from QuavolixFramework's
 * context. getSound and setSound pick one of two keys by type, and the ringtone id constants
 * double as case labels in NotifycationManager.getRingtoneUri.
 */
package com.oblatia.framework.notifycation;

import android.content.Context;
import android.content.SharedPreferences;

import com.oblatia.framework.entry.QuavolixFramework;

public class RingManager {

    private static final String TAG = "RingManager";
    private static RingManager instance;
    private Context context;
    public static final String PREFS_NAME = "data_saver";

    public static final int DEFAULT_RINGTONE_ID = 1002;
    /**
     * Works out to 1000, 1001, 1002 and 1003, the four ids getRingtoneUri maps to bundled raw
     * sounds.
     */
    public static final int[] RINGTONE_IDS = {1000,
            DEFAULT_RINGTONE_ID - 1,
            DEFAULT_RINGTONE_ID,
            DEFAULT_RINGTONE_ID + 1,};
    public static final String SOUND_KEY = "notification_sound";
    public static final String SOUND_TSK_KEY = "notification_sound_tsk";
    public static final String SYSTEM_RINGTONE_TYPE = "SYSTEM_RINGTONE";

    /**
     * Compile-time constants, so NotifycationManager can use them as switch case labels.
     */
    public static final int RINGTONE_ID_1001 = 1001;
    public static final int RINGTONE_ID_1002 = 1002;
    public static final int RINGTONE_ID_1003 = 1003;

    public static final String VIBRATE_OFF_PATTERN = "0:0:0:0:0:0:0";
    public static final String VIBRATE_ON_PATTERN = "1:1:1:1:1:1:1";
    public static final String INTERNAL_RINGTONE_PREFIX = "internalringtone_";
    private SharedPreferences preferences;

    /**
     * QuavolixFramework must have a context before the first getInstance call; otherwise that call
     * throws.
     */
    private RingManager() {
        this.context = QuavolixFramework.getContext();
        if (null == context) {
            throw new RuntimeException("Context is null,you must excute QuavolixFramework.init before");
        }
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private SharedPreferences.Editor newEditor() {
        return preferences.edit();
    }

    /**
     * The first call creates the instance, which every later call returns.
     */
    public static RingManager getInstance() {
        if (null == instance) {
            instance = new RingManager();
        }
        return instance;
    }

    /**
     * Type 1002 reads SOUND_KEY and any other type reads SOUND_TSK_KEY; returns null when nothing
     * was stored under that key.
     */
    public String getSound(int type) {
        String ret = "";
        if (type == DEFAULT_RINGTONE_ID) {
            ret = preferences.getString(SOUND_KEY, null);
        } else {
            ret = preferences.getString(SOUND_TSK_KEY, null);
        }
        return ret;
    }

    /**
     * Uses the same key choice as getSound; commit writes synchronously before returning.
     */
    public void setSound(String sound, int type) {
        if (type == DEFAULT_RINGTONE_ID) {
            newEditor().putString(SOUND_KEY, sound).commit();
        } else {
            newEditor().putString(SOUND_TSK_KEY, sound).commit();
        }
    }
}
