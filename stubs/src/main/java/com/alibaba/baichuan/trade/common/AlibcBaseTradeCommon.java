package com.alibaba.baichuan.trade.common;

/** Stand-in for the Alibaba Baichuan trade SDK (AlibcTrade 3.x/4.x): pages open in the app's own WebView; no Taobao login happens. */
public class AlibcBaseTradeCommon {
    private static boolean debug;
    private static boolean errorLog;
    private static String isvVersion;

    public static void turnOnDebug() {
        debug = true;
    }

    public static void turnOffDebug() {
        debug = false;
    }

    public static void openErrorLog() {
        errorLog = true;
    }

    public static void closeErrorLog() {
        errorLog = false;
    }

    public static void setIsvVersion(String version) {
        isvVersion = version;
    }
}
