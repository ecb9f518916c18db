package com.alibaba.sdk.android.session;

import com.alibaba.sdk.android.session.model.Session;

/** Stand-in for the Alibaba TAE SDK (AlibabaSDK 1.x): pages open in the app's own WebView; no Taobao login happens. */
public interface SessionListener {
    void onStateChanged(Session session);
}
