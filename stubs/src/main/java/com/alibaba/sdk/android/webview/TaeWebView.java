package com.alibaba.sdk.android.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** Stand-in for the Alibaba TAE SDK (AlibabaSDK 1.x): pages open in the app's own WebView; no Taobao login happens. */
public class TaeWebView extends WebView {
    public TaeWebView(Context context) {
        super(context);
    }

    public TaeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
