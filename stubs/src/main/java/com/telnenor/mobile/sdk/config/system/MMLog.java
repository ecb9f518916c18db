package com.telnenor.mobile.sdk.config.system;

import android.util.Log;

/**
 * Stand-in for the Alimama MMU (com.telnenor) ads SDK: no ads for this device.
 * <p>
 * The SDK's logger: each line goes to logcat under one tag. a(Throwable, String) logs an error
 * with its stack trace.
 */
public final class MMLog {
    private static final String TAG = "MMUSDK";

    private MMLog() {
    }

    public static void verbose(String msg) {
        Log.v(TAG, String.valueOf(msg));
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void warn(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void a(Throwable e, String msg) {
        Log.e(TAG, String.valueOf(msg), e);
    }
}
