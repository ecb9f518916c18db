package com.alibaba.sdk.android.login.ui;

import android.app.Activity;

/** Stand-in for the Alibaba TAE SDK (AlibabaSDK 1.x): pages open in the app's own WebView; no Taobao login happens. */
public class LoginWebViewActivity extends Activity {
}
