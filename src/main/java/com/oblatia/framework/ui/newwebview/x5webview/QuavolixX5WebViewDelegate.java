/*
 * Mirrors the platform delegate for the com.tencent.smtt.sdk view. getWebView builds one
 * QuavolixX5WebView from the first context it is given and returns it with its concrete type.
 * evaluateJavascript and getUrl need that call first.
 */
package com.oblatia.framework.ui.newwebview.x5webview;

import android.content.Context;

import com.oblatia.framework.ui.newwebview.IWebViewDelegate;

public class QuavolixX5WebViewDelegate implements IWebViewDelegate {

    private QuavolixX5WebView webView;

    public QuavolixX5WebView getWebView(Context paramContext) {
        if(webView == null){
            webView = new QuavolixX5WebView(paramContext);
        }
        return webView;
    }

    @Override
    public void evaluateJavascript(String js) {
        webView.evaluateJavascript(js,null);
    }

    @Override
    public String getUrl() {
        return webView.getUrl();
    }
}
