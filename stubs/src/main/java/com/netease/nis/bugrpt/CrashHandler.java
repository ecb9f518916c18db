package com.netease.nis.bugrpt;

import android.util.Log;

/** Stand-in for the NetEase bugrpt crash SDK: no crash server here. */
public class CrashHandler {
    /** No crash server here: the line is only logged. */
    public static void uploadUserDefineLog(String key, String value) {
        Log.i("bugrpt", key + ": " + value);
    }
}
