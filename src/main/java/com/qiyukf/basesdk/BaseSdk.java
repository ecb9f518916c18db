/*
 * Holds process-wide static state, an application Context and a ConfigProvider, both set by init,
 * and every other method forwards to that provider. init must run before any getter or
 * fetchTokens, since both fields start null.
 */
package com.qiyukf.basesdk;

import android.content.Context;

import com.qiyukf.basesdk.sdk.ServerAddresses;

public class BaseSdk {

    private static Context context;
    private static ConfigProvider configProvider;

    public static void init(Context context, ConfigProvider provider) {
        // Keeps the application context rather than the passed one, so an Activity or Service
        // given here is not held by a static field.
        BaseSdk.context = context.getApplicationContext();
        BaseSdk.configProvider = provider;
    }

    public static Context getContext() {
        return context;
    }

    public static void fetchTokens(int count) {
        configProvider.fetchTokens(count);
    }

    public static String getAppKey() {
        return configProvider.getAppKey();
    }

    public static ServerAddresses getAddresses() {
        return configProvider.getAddresses();
    }

    public static int getThumbnailSize() {
        return configProvider.getThumbnailSize();
    }

    public static String getNosUpload() {
        return configProvider.getNosUpload();
    }

    public static String getNosDown() {
        return configProvider.getNosDown();
    }

    public static String getNosLbs() {
        return configProvider.getNosLbs();
    }

}
