package com.alibaba.sdk.android.login.callback;

/** Stand-in for the Alibaba TAE SDK (AlibabaSDK 1.x): pages open in the app's own WebView; no Taobao login happens. */
public interface LogoutCallback {
    void onSuccess();

    void onFailure(int code, String msg);
}
