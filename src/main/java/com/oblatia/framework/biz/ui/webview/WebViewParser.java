package com.oblatia.framework.biz.ui.webview;

import android.app.Activity;
import android.content.Context;
import android.widget.RelativeLayout;

import com.velmefen.supportlib.BeanManager;
import com.oblatia.framework.ui.webview.WebViewUriConfig;
import com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshBase;
import com.oblatia.framework.uriprotocol.UIInterpreter;
import com.oblatia.framework.uriprotocol.UriExecutor;
import com.oblatia.framework.uriprotocol.UriPath;
import com.oblatia.framework.uriprotocol.UriQuavolix;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import org.json.JSONObject;

/**
 * Parses the app's URIs for the old web view: the eco H5 functions (WebViewUriInterpreter) are
 * tried first, then the screens of the UI interpreter (assets/uiInterpreter.conf).
 */
public class WebViewParser {
    private static final String TAG = "WebViewParser";
    private static WebViewParser instance;

    private final UriExecutor uriExecutor = new UriExecutor();
    private final WebViewUriInterpreter webViewInterpreter;
    private final UIInterpreter uiInterpreter;
    private Context context;
    /** A URI kept for after the login, re-run by the web view once the user has logged in. */
    private String loginUrl = "";

    public WebViewParser(Context context) {
        this(context, null, null, null);
    }

    public WebViewParser(Context context, CustomWebView webView,
                         PullToRefreshBase<CustomWebView> pullToRefresh, RelativeLayout titleBar) {
        this.context = context;
        webViewInterpreter = new WebViewUriInterpreter(context, webView, pullToRefresh, titleBar);
        uiInterpreter = new UIInterpreter(BeanManager.getInstance().getUIInterpreterBean());
        uriExecutor.addInterpreter(webViewInterpreter);
        uriExecutor.addInterpreter(uiInterpreter);
    }

    /**
     * Shared parser for callers without a web view; it is rebound to the caller's context on each
     * call.
     */
    public static WebViewParser getInstance(Context context) {
        if (instance == null) {
            instance = new WebViewParser(context);
        } else if (context != null) {
            instance.setContext(context);
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
        webViewInterpreter.setContext(context);
    }

    public void setView(WebViewUriConfig config) {
        webViewInterpreter.setView(config);
        if (config != null && config.activity != null) {
            this.context = config.activity;
        }
    }

    /** Rebinds the parser to an activity and its web view (any of the views may be null). */
    public void updateUI(Activity activity, CustomWebView webView,
                         PullToRefreshBase<CustomWebView> pullToRefresh, RelativeLayout titleBar) {
        WebViewUriConfig config = new WebViewUriConfig(webView, pullToRefresh, titleBar);
        config.activity = activity;
        setView(config);
        setContext(activity);
    }

    /**
     * Runs the URI; true when an interpreter took it, false for a URI that is not the app's
     * protocol (an ordinary link) or when it fails.
     */
    public boolean parseUri(String uri) {
        if (StringUtils.isEmpty(uri)) {
            return false;
        }
        try {
            return uriExecutor.executeUri(uri);
        } catch (Exception e) {
            LogUtils.logTaggedError(TAG, e.getLocalizedMessage());
            return false;
        }
    }

    public boolean jump(String uri) {
        return parseUri(uri);
    }

    public boolean jump(UriPath path) {
        return parseUri(UriQuavolix.buildUri(path, null));
    }

    public boolean jump(UriPath path, JSONObject params) {
        return parseUri(UriQuavolix.buildUri(path, params));
    }

    public String getLoginUrl() {
        return loginUrl;
    }

    public void setLoginUrl(String loginUrl) {
        this.loginUrl = loginUrl;
    }
}
