package com.alibaba.alibcprotocol.base;

import android.webkit.WebView;
import java.lang.ref.WeakReference;

/** Stand-in for the Alibaba Baichuan trade SDK 5.x (alibc*): pages open in the app's own WebView; no Taobao login happens. */
public class AlibcTradeContext {
    private static final AlibcTradeContext INSTANCE = new AlibcTradeContext();
    /** The WebView of the SDK's web page now showing, if any. */
    public WeakReference<WebView> mWebView;

    public static AlibcTradeContext getInstance() {
        return INSTANCE;
    }
}
