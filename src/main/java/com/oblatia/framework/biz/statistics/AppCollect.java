/*
 * Gathers this app's package name, version, channel and install times into one map and reports it
 * as the "/app_collect" event through StatisticsController, at most once per process. A single
 * instance, created on the first getInstance call, holds the application context and a collected
 * flag. collectAppData is synchronized, so two callers cannot both report.
 */
package com.oblatia.framework.biz.statistics;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.oblatia.framework.biz.util.ChannelUtil;
import com.oblatia.framework.util.PackageUtil;
import com.oblatia.sdk.core.LogUtils;

import java.util.HashMap;

/**
 * Collects this app's own data when the app-create record is sent (StatisticsController
 * .reportAppCreate): package, version, channel and install times, reported once a process as the
 * "/app_collect" event.
 */
public class AppCollect {
    private static final String TAG = "AppCollect";
    private static AppCollect instance;
    private final Context context;
    /**
     * Set only after reportEvent returns without throwing, so a failed attempt leaves it false and
     * the next call tries again.
     */
    private boolean collected;

    private AppCollect(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AppCollect getInstance(Context context) {
        if (instance == null) {
            instance = new AppCollect(context);
        }
        return instance;
    }

    public synchronized void collectAppData() {
        if (collected) {
            return;
        }
        try {
            PackageInfo info = PackageUtil.getPackageInfo(context);
            HashMap<String, Object> kv = new HashMap<>();
            kv.put("packageName", context.getPackageName());
            kv.put("versionName", info.versionName);
            kv.put("versionCode", info.versionCode + "");
            kv.put("channel", ChannelUtil.getChannel(context));
            // Install and update times are milliseconds since the epoch; dividing by 1000 reports
            // whole seconds, so 1500 ms becomes 1.
            kv.put("firstInstallTime", info.firstInstallTime / 1000);
            kv.put("lastUpdateTime", info.lastUpdateTime / 1000);
            StatisticsController.getInstance(context).reportEvent("/app_collect", kv);
            collected = true;
        } catch (Exception e) {
            LogUtils.d(TAG, e.getLocalizedMessage());
        }
    }
}
