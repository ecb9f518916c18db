package com.tencent.tads.utility;

import android.app.Activity;
import android.content.Context;
import java.lang.ref.WeakReference;

/**
 * Stand-in for the Tencent tads ads SDK: no ads for this device.
 * <p>
 * The app state the ads SDK looks at: the current activity and whether the app was switched.
 */
public class AppInfo {
    private static WeakReference<Activity> activity;
    private static Context appContext;

    public static void updateActivity(Activity current) {
        activity = new WeakReference<>(current);
    }

    public static void changeAppStatus(Context context) {
        appContext = context;
    }

    public static void clear() {
        activity = null;
    }
}
