/*
 * A WebView that remembers the first URL it is asked to load and can go back to it with back
 * navigation switched off until some other URL loads. loadUrl sets topStackUrl once and re-enables
 * back on any other URL. reloadTopStackUrl clears history and sets backDisabled, and canGoBack
 * checks that flag before the WebView's own history. applySettings sets JavaScript, viewport, file
 * access, scroll bars and, when asked, an extended user agent; scroll changes go to a listener of
 * CustomWebView's ScrollInterface type.
 */
package com.oblatia.framework.ui.widgets.pulltorefreshview;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.velmefen.supportlib.BeanManager;
import com.oblatia.framework.ui.webview.WebViewConfig;
import com.oblatia.sdk.core.LogUtils;

public class CustomWebViewNoX5 extends WebView {

    private static final String logTag = "CustomWebView";
    /**
     * Cleared by the first loadUrl call, so only that call sets topStackUrl; later calls never
     * change it.
     */
    boolean firstLoad = true;
    /**
     * 初始加载的url，用户要求返回该页面时，立即返回
     */
    String topStackUrl = "";
    /**
     * 用于判断是否禁用返回
     */
    boolean backDisabled = false;

    public CustomWebViewNoX5(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomWebViewNoX5(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomWebViewNoX5(Context context) {
        super(context);
    }

    /**
     * Typed as CustomWebView.ScrollInterface, whose onSChanged gets each scroll change; the
     * ScrollInterface nested in this class is a separate type.
     */
    public CustomWebView.ScrollInterface scrollListener;

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onSChanged(l, t, oldl, oldt);
        }
    }

    public void applySettings(WebViewConfig config) {
        WebSettings webSettings = getSettings();
        // 浏览器执行javascript脚本
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // setMediaPlaybackRequiresUserGesture exists from API 17, hence the check for SDK above
        // 16; false lets media start without a tap.
        if (Build.VERSION.SDK_INT > 16) {
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }
        if (android.os.Build.VERSION.SDK_INT >= 8) {
            // 启用插件
            webSettings.setPluginState(WebSettings.PluginState.ON);
        }
        // 允许文件访问
        webSettings.setAllowFileAccess(true);
        if (Build.VERSION.SDK_INT >= 16) {
            // 不允许file URL中的脚本访问其他file URL
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }
        // With a null config, or one whose isAppendUserAgent is false, the default user agent is
        // left unchanged.
        if (config != null && config.isAppendUserAgent()) {
            String ua = webSettings.getUserAgentString();
            // Result has the form "<default UA> QuavoLixClient/1.0.0 (<client info>)".
            String uaNew = ua + " QuavoLixClient/1.0.0 (" + BeanManager.getInstance().getClientInfo() + ")";
            webSettings.setUserAgentString(uaNew);

            LogUtils.log(logTag, "ua:" + ua + "==>uaNew:" + uaNew + "==>webSettings.getUserAgentString:" + webSettings.getUserAgentString());
        }
        setScrollBarStyle(SCROLLBARS_OUTSIDE_OVERLAY);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);

    }

    public void setOnCustomScroolChangeListener(CustomWebView.ScrollInterface t) {
        this.scrollListener = t;
    }

    public interface ScrollInterface {
        public void onScrolled(int l, int t, int oldl, int oldt);
    }

    @Override
    public void loadUrl(String url) {
        try {
            if (firstLoad) {
                topStackUrl = url;
                firstLoad = false;
            }
            // Loading topStackUrl again, as reloadTopStackUrl does, keeps back disabled, and any
            // other URL re-enables it. A null url throws here and is caught below, so nothing
            // loads.
            if (!url.equals(topStackUrl)) { // 加载新url时重新允许返回
                backDisabled = false;
            }
            super.loadUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 重新加载，并且禁用掉返回
     */
    public void reloadTopStackUrl() {
        // History is cleared before back is disabled, so once a later URL re-enables back, the
        // entries from before the reload are already gone.
        this.clearHistory();
        this.backDisabled = true;
        loadUrl(topStackUrl);
    }

    @Override
    public boolean canGoBack() {
        // While back is disabled, callers see false even if the WebView holds history entries,
        // such as those added after the reload.
        if (backDisabled) {
            return false;
        }
        return super.canGoBack();
    }

    public String getTopStackUrl() {
        return topStackUrl;
    }
}
