/*
 * Configures the APM module through chained setters on an instance. The settings land in static
 * fields of Config and in this class's static enabled flag, so they apply to the whole process and
 * the last agent configured wins. The constructor stores the app id the same way.
 */
package com.oblatia.common.apm.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;

import com.oblatia.common.apm.core.Proguard;
import com.oblatia.common.apm.util.ApmLogUtils;

@Proguard
public class ApmAgent {

    private static final String TAG = "ApmAgent";

    /**
     * Held statically and set only through setContext, so getContext returns null until setContext
     * is called.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context appContext;

    public static boolean enabled = true;

    public ApmAgent(String appId) {
        Config.sAppId = appId;
    }

    public static Context getContext() {
        return appContext;
    }

    public static ApmAgent create(@NonNull String appId) {
        return new ApmAgent(appId);
    }

    public static void setContext(Context context) {
        appContext = context;
    }

    public static void putExtra(@NonNull String key, @NonNull Object value) {
        Config.sExtras.put(key, value);
    }

    public ApmAgent setDebug(boolean debug) {
        // Debug also switches logging on and puts Config into test mode, which selects the test
        // endpoint in Constant.getBaseUrl.
        ApmLogUtils.init(debug, "APM-Agent");
        Config.sTestMode = debug;
        return this;
    }

    public ApmAgent setEnabled(boolean value) {
        enabled = value;
        return this;
    }

    public ApmAgent setUseTcp(boolean value) {
        Config.sUseTcp = value;
        return this;
    }

    public  void start(@NonNull Context context) {
    }
}
