/*
 * Adapts QuavolixSysWebView to IWebViewDelegate. getWebView builds the view once, on its first
 * call, and evaluateJavascript and getUrl act on that instance, so getWebView must be called
 * before either.
 */
package com.oblatia.framework.ui.newwebview.syswebview;

import android.content.Context;
import android.webkit.WebView;

import com.oblatia.framework.ui.newwebview.IWebViewDelegate;

public class QuavolixSysWebViewDelegate implements IWebViewDelegate {
    private QuavolixSysWebView webView;

    public WebView getWebView(Context context) {
        // Only the first call's context is used; later contexts are ignored.
        if(webView == null){
            webView = new QuavolixSysWebView(context);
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
