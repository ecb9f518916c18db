package com.youdao.sdk.other;

import android.util.Log;

/** Stand-in for the Youdao ads SDK: no ads for this device. */
public class AdLogger {
    public static void log(String message) {
        Log.d("YoudaoAd", message);
    }
}
