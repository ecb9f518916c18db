/*
 * Keeps one shared manager that turns a numeric device id into a JPush alias and registers it with
 * the JPush SDK. The outcome is not returned here; it arrives later through the receiver's alias
 * callback.
 */
package com.oblatia.pushsdk.jpush;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import org.jetbrains.annotations.NotNull;

public final class JPushClientManager {

    private static final String TAG = "PushSDK-JPushClientManager";
    private static JPushClientManager instance;

    /**
     * Creates the single instance on the first call, and every later call returns that same
     * object.
     */
    public synchronized static JPushClientManager getInstance() {
        if (instance == null) {
            synchronized (JPushClientManager.class) {
                if (instance == null) {
                    instance = new JPushClientManager();
                }
            }
        }
        return instance;
    }

    private JPushClientManager() {

    }


    /**
     * Debug mode adds a "test_" prefix, so device id 42 becomes alias "test_42" instead of "42",
     * which keeps debug aliases apart from release ones.
     */
    public final void setAliasForUser(@NotNull Context appContext, long deviceId, boolean isDebug) {
        String alias = String.valueOf(deviceId);
        if (isDebug) {
            alias = "test_" + alias;
        }
        applyAlias(appContext, alias);
    }


    private final void applyAlias(Context context, String alias) {
        // The int argument is the JPush sequence number, fixed at 0 here; success or failure is
        // reported asynchronously to onAliasOperatorResult in the JPush message receiver.
        JPushInterface.setAlias(context, 0, alias);
    }
}
