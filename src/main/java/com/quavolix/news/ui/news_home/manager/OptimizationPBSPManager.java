/*
 * Keeps a single lazily created instance that reads and writes booleans and ints in a private
 * preferences file. Reads use the context the caller passes, while writes always use the
 * framework's context, so both must reach the same app-wide file; writes go through apply, which
 * queues the disk write instead of waiting for it.
 */
package com.quavolix.news.ui.news_home.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.oblatia.framework.entry.QuavolixFramework;

/**
 * The news home's optimisation switches (such as the video-feeds preference), kept in their own
 * preferences file apart from SharedPreferencesUtil's.
 */
public class OptimizationPBSPManager {
    private static final String PREF_NAME = "optimization_pb_sp";
    /**
     * Volatile so that the double-checked creation in getInstance hands other threads a fully
     * built object.
     */
    private static volatile OptimizationPBSPManager instance;

    private OptimizationPBSPManager() {
    }

    public static OptimizationPBSPManager getInstance() {
        if (instance == null) {
            synchronized (OptimizationPBSPManager.class) {
                if (instance == null) {
                    instance = new OptimizationPBSPManager();
                }
            }
        }
        return instance;
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(Context context, String key) {
        // A key that was never saved reads as false here, and getInt reads it as 0.
        return prefs(context).getBoolean(key, false);
    }

    public void saveBoolean(String key, boolean value) {
        prefs(QuavolixFramework.getContext()).edit().putBoolean(key, value).apply();
    }

    public int getInt(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    public void saveInt(String key, int value) {
        prefs(QuavolixFramework.getContext()).edit().putInt(key, value).apply();
    }
}
