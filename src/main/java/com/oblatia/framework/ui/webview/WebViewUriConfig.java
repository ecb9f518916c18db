/*
 * Holds the views and activity a WebView page works with: the CustomWebView, its pull-to-refresh
 * wrapper, the title bar and the hosting activity. The fields are public and are also exposed
 * through getters.
 */
package com.oblatia.framework.ui.webview;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshBase;

public class WebViewUriConfig {
    public CustomWebView webView = null;
    public PullToRefreshBase<CustomWebView> pullToRefresh = null;
    public RelativeLayout titleBar = null;
    public Activity activity;

    public WebViewUriConfig() {
    }

    public Activity getActivity() {
        return activity;
    }

    public PullToRefreshBase<CustomWebView> getPullToRefresh() {
        return pullToRefresh;
    }

    public RelativeLayout getTitleBar() {
        return titleBar;
    }

    public CustomWebView getWebView() {
        return webView;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Fills the three views but not the activity, which stays null until setActivity is called.
     */
    public WebViewUriConfig(CustomWebView webView, PullToRefreshBase<CustomWebView> pullToRefresh,
                            RelativeLayout titleBar) {
        this.webView = webView;
        this.pullToRefresh = pullToRefresh;
        this.titleBar = titleBar;
    }
}
