package com.alibaba.sdk.android.web.impl;

import android.webkit.CookieManager;

/** Stand-in for the Alibaba TAE SDK (AlibabaSDK 1.x): pages open in the app's own WebView; no Taobao login happens. */
public enum CookieManagerWrapper {
    INSTANCE;

    /** Writes the cookies the WebView holds for this URL to storage. */
    public void refreshCookie(String url) {
        CookieManager.getInstance().flush();
    }
}
