package com.oblatia.framework.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;

/**
 * Which server environment the app talks to (product, pre-product, test, QA test or dev) and whether
 * the build is debuggable. The environment is a setting kept in the "config_env" preferences; it is
 * product until something sets another.
 */
public class ConfigManager {
    private static final String PREF_NAME = "config_env";
    private static final String KEY_ENV = "environment";
    private static volatile ConfigManager instance;

    private final Context context;
    private Environment environment;

    public enum Environment {
        PRODUCT("正式环境"),
        PRE_PRODUCT("预发环境"),
        TEST("测试环境"),
        TEST_QA("QA测试环境"),
        DEV("开发环境");

        private final String showName;

        Environment(String showName) {
            this.showName = showName;
        }

        public String getShowName() {
            return showName;
        }
    }

    private ConfigManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        String saved = prefs().getString(KEY_ENV, Environment.PRODUCT.name());
        Environment env;
        try {
            env = Environment.valueOf(saved);
        } catch (IllegalArgumentException e) {
            env = Environment.PRODUCT;
        }
        environment = env;
    }

    public static ConfigManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager(context);
                }
            }
        }
        return instance;
    }

    public static ConfigManager from(Context context) {
        return getInstance(context);
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public Context getContext() {
        return context;
    }

    public Environment getEnvironment() {
        return environment;
    }

    public void setEnvironment(Environment environment) {
        this.environment = environment;
        prefs().edit().putString(KEY_ENV, environment.name()).apply();
    }

    public boolean isProduct() {
        return environment == Environment.PRODUCT;
    }

    public boolean isPreProduct() {
        return environment == Environment.PRE_PRODUCT;
    }

    public boolean isPreEnv() {
        return isPreProduct();
    }

    public boolean isTestEnv() {
        return environment == Environment.TEST || environment == Environment.TEST_QA;
    }

    public boolean isTest() {
        return isTestEnv();
    }

    public boolean isDev() {
        return environment == Environment.DEV;
    }

    /**
     * Outside production (development, test and pre-release builds) the channel the app sets as
     * fallback wins over the one packed in the APK.
     */
    public boolean shouldUseFallbackChannel() {
        return !isProduct();
    }

    /** The build is debuggable. */
    public boolean isDebug() {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isDebug(Context context) {
        return getInstance(context).isDebug();
    }

    /** The debug tools (address shake and the like) are on: a debuggable build. */
    public boolean isEnabled() {
        return isDebug();
    }

    public static boolean isEnabled(Context context) {
        return getInstance(context).isEnabled();
    }

    /** The debug tools' switch to the test services; nothing in this app turns it on. */
    public boolean isTestServerEnabled() {
        return false;
    }

    /**
     * The debug setting that lets a sync wait for its answer however long it takes (the
     * "timeout_disabled" entry of these preferences); off until it is set.
     */
    public boolean isTimeoutDisabled() {
        return prefs().getBoolean("timeout_disabled", false);
    }
}
