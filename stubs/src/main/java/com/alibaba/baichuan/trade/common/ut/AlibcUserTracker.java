package com.alibaba.baichuan.trade.common.ut;

import android.util.Log;
import java.util.Map;

/** Stand-in for the Alibaba Baichuan trade SDK (AlibcTrade 3.x/4.x): pages open in the app's own WebView; no Taobao login happens. */
public class AlibcUserTracker {
    private static final AlibcUserTracker INSTANCE = new AlibcUserTracker();

    public static AlibcUserTracker getInstance() {
        return INSTANCE;
    }

    /** No tracking server here: the alarm is only logged. */
    public void trackAlarm(boolean success, String point, String errorCode, String errorMsg, Map<String, Object> ext) {
        Log.d("AlibcUserTracker", point + " success=" + success + " " + errorCode + " " + errorMsg + " " + ext);
    }
}
