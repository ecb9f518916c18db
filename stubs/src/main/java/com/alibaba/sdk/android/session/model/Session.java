package com.alibaba.sdk.android.session.model;

/**
 * Stand-in for the Alibaba TAE SDK (AlibabaSDK 1.x): pages open in the app's own WebView; no Taobao login happens.
 * <p>
 * The session of this device: nobody is signed in.
 */
public class Session {
    public Boolean isLogin() {
        return Boolean.FALSE;
    }

    public String getUserId() {
        return null;
    }

    public User getUser() {
        return null;
    }
}
