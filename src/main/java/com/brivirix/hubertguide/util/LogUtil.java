package com.brivirix.hubertguide.util;

import android.util.Log;

/** Logging of the guide library. */
public class LogUtil {
    private static final String TAG = "NewbieGuide";

    /** Logs an error line. */
    public static void e(String message) {
        Log.e(TAG, message);
    }
}
