package com.oblatia.eco.tim;

import android.content.Context;

/**
 * The context the live-room IM layer works in; TUIMessageMgr sets it when the group SDK is started.
 */
public class TUIConfig {
    private static Context appContext;

    public static void setAppContext(Context context) {
        appContext = context == null ? null : context.getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }
}
