/*
 * Exposes two JavaScript-callable methods to a web page, both answering from the page-state
 * listener supplied at construction or later through setListener. getPageVisable reports whether
 * the listener says the page is visible, and gives false when no listener is set. onPageFinished
 * dispatches an "onRealPageShow" event with empty data to the top web view from ProtocolUIManager.
 * It does so only when the stored web view and the listener exist and the page is visible.
 */
package com.oblatia.ecobase.base;

import android.content.Context;
import android.support.annotation.Keep;
import android.webkit.JavascriptInterface;

import com.oblatia.ecobase.listener.OnPageStateListener;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.protocol.ProtocolUIManager;
import com.oblatia.framework.ui.webview.OblaTiaJSBridgeUtil;
import com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView;

public class EcoWebJs {
    /**
     * Interface name (js接口) under which the page reaches these methods once this object is
     * registered.
     */
    public static final String INTERFACE_NAME = "ecowebJs"; // js接口
    private CustomWebView webView;
    private  OnPageStateListener listener;
    public EcoWebJs(CustomWebView webView, OnPageStateListener listener) {
        this.webView = webView;
        this.listener = listener;
    }

    private Context getAppContext(){
        return QuavolixFramework.getContext();
    }

    public OnPageStateListener getListener() {
        return listener;
    }

    public void setListener(OnPageStateListener listener) {
        this.listener = listener;
    }

    @JavascriptInterface
    @Keep
    public boolean getPageVisable() {
        if(getListener() != null){
           return getListener().isPageVisible();
        }
        return false;
    }

    @JavascriptInterface
    @Keep
    public void onPageFinished() {
        // The stored web view is only null-checked here. The event goes to the top web view, which
        // need not be the same one.
        if (webView != null && getListener() != null &&  getListener().isPageVisible()) {
            OblaTiaJSBridgeUtil.getInstance().dispatchListener(ProtocolUIManager.getInstance().getTopWebView(), "onRealPageShow", "");
        }
    }

}
