/*
 * Interprets the app's H5 URIs by looking up the URI path in the path-to-class map loaded at
 * construction, creating that Function class by reflection and handing it the URI. The context and
 * web view config it passes along can be swapped later through setContext and setView. One
 * interpreter can therefore follow whichever activity and web view are using it at the moment.
 */
package com.oblatia.framework.biz.ui.webview;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.widget.RelativeLayout;

import com.oblatia.framework.biz.ui.webview.protocol.Function;
import com.oblatia.framework.biz.ui.webview.protocol.UriProtocol;
import com.oblatia.framework.ui.webview.WebViewUriConfig;
import com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshBase;
import com.oblatia.framework.uriprotocol.UriInterpreter;
import com.oblatia.sdk.core.LogUtils;

/**
 * Runs the eco H5 protocol: a URI path listed in assets/ecoPathInterpreter.conf (read by
 * UriProtocol, path=Function class) is handed to a new instance of that Function, set up with
 * this interpreter's context and web view.
 */
public class WebViewUriInterpreter extends UriInterpreter {
    private static final String TAG = "WebViewUriInterpreter";
    private WebViewUriConfig config;

    public WebViewUriInterpreter(Context context) {
        this(context, null, null, null);
    }

    public WebViewUriInterpreter(Context context, CustomWebView webView,
                                 PullToRefreshBase<CustomWebView> pullToRefresh, RelativeLayout titleBar) {
        super(context);
        // actionsMap maps a URI path to a Function class name; action depends on it being filled
        // here.
        actionsMap = UriProtocol.getInstance().init(context);
        // Built even when all views are null, so setContext has a config to attach the activity to
        // until setView replaces it.
        config = new WebViewUriConfig(webView, pullToRefresh, titleBar);
        if (context instanceof Activity) {
            config.activity = (Activity) context;
        }
    }

    public void setContext(Context context) {
        this.context = context;
        if (context instanceof Activity && config != null) {
            config.activity = (Activity) context;
        }
    }

    public Context getContext() {
        return context;
    }

    public void setView(WebViewUriConfig config) {
        this.config = config;
        if (config != null && config.activity != null) {
            this.context = config.activity;
        }
    }

    public WebViewUriConfig getConfig() {
        return config;
    }

    @Override
    protected boolean thisType(Uri uri) {
        return super.thisType(uri);
    }

    @Override
    public void action(Uri uri) {
        // A path missing from the map gives a null class name, and Class.forName then throws. The
        // catch below only logs it, so an unknown path does nothing. The class needs a public
        // no-argument constructor for newInstance to work. Each call makes a fresh Function, so no
        // state carries over from one URI to the next.
        String className = actionsMap.get(uri.getPath());
        try {
            Function function = (Function) Class.forName(className).newInstance();
            function.setField(context, config);
            function.config = config;
            function.setInterpreter(this);
            function.call(uri);
        } catch (Exception e) {
            LogUtils.logTaggedError(TAG, "no function for " + uri + ": " + e);
        }
    }
}
