package com.baichuan.nb_trade.core;

/** Stand-in for the Alibaba Baichuan trade SDK 5.x (nb_trade): pages open in the app's own WebView; no Taobao login happens. */
public class AlibcTradeBaseBiz {
    private static boolean debug;

    public static void turnOnDebug() {
        debug = true;
    }

    public static void turnOffDebug() {
        debug = false;
    }
}
