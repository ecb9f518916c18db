package com.alibaba.nb.android.trade;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

/** Stand-in for the Alibaba AliTrade SDK (nb trade 2.x): pages open in the app's own WebView; no Taobao login happens. */
public class AliTradeEvent {
    /** The answer meaning "the SDK did not take the event": the caller handles it itself. */
    public static final int NOT_HANDLED = 4100;

    public static int postEvent(int event, int requestCode, int resultCode, Intent data) {
        return NOT_HANDLED;
    }

    public static int postEvent(int event, WebView webView, Activity activity) {
        return NOT_HANDLED;
    }
}
