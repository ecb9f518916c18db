package com.alibaba.sdk.android.webview;

import android.webkit.WebViewClient;

/** Stand-in for the Alibaba TAE SDK (AlibabaSDK 1.x): pages open in the app's own WebView; no Taobao login happens. */
public class BaseWebViewClient extends WebViewClient {
}
