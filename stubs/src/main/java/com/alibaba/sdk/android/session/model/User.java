package com.alibaba.sdk.android.session.model;

/** Stand-in for the Alibaba TAE SDK (AlibabaSDK 1.x): pages open in the app's own WebView; no Taobao login happens. */
public class User {
    public String id;
}
