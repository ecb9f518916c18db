package com.danikula.videocache;

import android.util.Log;

/**
 * Stand-in for the videocache fork (danikula): no caching proxy; videos play from their own URLs.
 * <p>
 * The fork's logger: b is info, c is debug (written only when debug is on).
 */
public class LogUtils {
    private static final String TAG = "VideoCache";
    private static boolean debug;

    public static void d(boolean enabled) {
        debug = enabled;
    }

    public static void b(String tag, String msg) {
        Log.i(TAG, tag + ": " + msg);
    }

    public static void c(String tag, String msg) {
        if (debug) {
            Log.d(TAG, tag + ": " + msg);
        }
    }
}
