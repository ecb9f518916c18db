/*
 * Holds APM settings in two layers. The first is static fields shared by all code, several of
 * which ApmAgent writes. The second is one shared instance with per-feature switches, the upload
 * interval and batch limits. Each feature check needs the master switch and Android M or later, as
 * well as its own flag, so every feature reads as off on older devices.
 */
package com.oblatia.common.apm.controller;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.oblatia.common.apm.core.Proguard;
import com.oblatia.common.apm.net.ApmConfigManager;
import com.oblatia.common.apm.util.ApmLogUtils;
import com.oblatia.common.apm.util.SPUtils;

import java.util.HashMap;

@Proguard
public class Config {

    public static final int DEFAULT_INTERVAL_MS = 180 * 1000;

    public static String sLastVersion = "";

    public static String sAppId = "1";

    public static boolean sTestMode = false;

    public static boolean sUseTcp = true;

    public static HashMap<String, Object> sExtras = new HashMap<>();

    /**
     * Created during class initialization. Its fields hold the defaults below until a setter or
     * loadFromPrefs changes them.
     */
    private static final Config INSTANCE = new Config();

    public String apmKey;
    private boolean enabled = false;
    /** 上报间隔*/
    private int interval = DEFAULT_INTERVAL_MS;
    private String path = "";

    public int maxBatchSize = 100;
    public int retryCount = 2;

    public int sqlMinCount = 20;

    private boolean memoryEnabled = false;
    private boolean netEnabled = false;
    private boolean crashEnabled = false;
    private boolean dbEnabled = false;

    public static Config getInstance() {
        return INSTANCE;
    }

    public Config() {
        ApmAgent.getContext();
    }

    private void loadFromPrefs(Context context) throws Throwable {
        // An empty or absent stored value leaves the defaults in place. Otherwise the JSON is
        // parsed into this instance.
        String json = (String) SPUtils.get(context, "config_apm", "");
        if (!TextUtils.isEmpty(json)) {
            ApmConfigManager.parseConfig(json, this, false);
            ApmLogUtils.log("Config init: success");
        }
    }

    public int getInterval() {
        return this.interval;
    }

    public int getSqlMinCount() {
        return this.sqlMinCount;
    }

    public String getPath() {
        return this.path;
    }

    public boolean isEnabled() {
        // Example: with enabled set to true, API 22 gives false and API 23 gives true, and each
        // feature getter below inherits this result.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && enabled;
    }

    public boolean isCrashEnabled() {
        return isEnabled() && crashEnabled;
    }

    public boolean isMemoryEnabled() {
        return isEnabled() && memoryEnabled;
    }

    public boolean isDbEnabled() {
        return isEnabled() && dbEnabled;
    }

    public boolean isNetEnabled() {
        return isEnabled() && netEnabled;
    }

    public void logConfig() {
        ApmLogUtils.log(String.format("Config: enable: %s, interval: %s, useTcp: %s; sqlmin: %s",
            enabled, interval, sUseTcp, sqlMinCount));
    }

    public void setEnabled(boolean value) {
        enabled = value;
    }

    public void setCrashEnabled(boolean value) {
        crashEnabled = value;
    }

    public void setMemoryEnabled(boolean value) {
        memoryEnabled = value;
    }

    public void setDbEnabled(boolean value) {
        dbEnabled = value;
    }

    public void setNetEnabled(boolean value) {
        netEnabled = value;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
