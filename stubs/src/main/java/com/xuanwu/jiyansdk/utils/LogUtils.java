package com.xuanwu.jiyansdk.utils;

import android.util.Log;

/** Stand-in for the Xuanwu JiYan one-tap sign-in SDK: no carrier sign-in here. */
public class LogUtils {
    /** Logs a debug line. */
    public static void a(String tag, String msg) {
        Log.d(tag, msg);
    }
}
