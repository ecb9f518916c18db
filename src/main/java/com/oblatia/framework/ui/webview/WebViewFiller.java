/*
 * Sets up a CustomWebView for use in an Activity. fill checks the view, supplies default page and
 * chrome clients when none are given, and stores everything in fields that the getters read back.
 * It registers the chrome client with ProtocolUIManager, initialises the view and exposes Java
 * objects to page scripts under fixed names. The clients are attached last. Any exception raised
 * during setup is printed and swallowed, so a failed fill simply returns, and fields set before
 * the failure keep their new values.
 */
package com.oblatia.framework.ui.webview;

import android.app.Activity;
import android.os.Build;

import com.oblatia.framework.ui.protocol.ProtocolUIManager;
import com.oblatia.framework.ui.webview.webmodule.WebModuleJS;
import com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView;

import java.lang.ref.SoftReference;

/**
 * Holds the collaborators of one filled web view; the setters replace fields without re-running
 * any of the wiring in fill.
 */
public class WebViewFiller {
    /**
     * Holds the same text that fill passes as a literal when it registers the retained WebViewJs.
     */
    public static final String JS_NAME = "tlsj";
    /**
     * Holds the same text that fill passes as a literal for the second WebViewJs, which the filler
     * does not keep.
     */
    public static final String JS_NAME_NEW = "native";
    public static final String JavaScript = "javascript:";
    private static final String TAG = "WebViewFiller";
    private Activity mActivity;
    private CustomWebView mCustomWebView;
    private QuavolixWebViewChromeClient mQuavolixWebViewChromeClient;
    private QuavolixWebViewClient mQuavolixWebViewClient;
    private WebViewConfig mWebViewConfig;
    private WebViewJs mWebViewJs;
    private WebViewUriConfig mWebViewUriConfig;

    /**
     * Stores the two config objects and then delegates to the four-argument fill. That fill
     * neither reads nor clears these configs.
     */
    @Deprecated
    public void fill(Activity activity, CustomWebView customWebView, WebViewConfig webViewConfig,
                     WebViewUriConfig webViewUriConfig, QuavolixWebViewClient quavolixWebViewClient,
                     QuavolixWebViewChromeClient quavolixWebViewChromeClient) {
        this.mWebViewConfig = webViewConfig;
        this.mWebViewUriConfig = webViewUriConfig;
        fill(activity, customWebView, quavolixWebViewClient, quavolixWebViewChromeClient);
    }

    public Activity getActivity() {
        return this.mActivity;
    }

    public CustomWebView getCustomWebView() {
        return this.mCustomWebView;
    }

    public QuavolixWebViewChromeClient getQuavolixWebViewChromeClient() {
        return this.mQuavolixWebViewChromeClient;
    }

    public QuavolixWebViewClient getQuavolixWebViewClient() {
        return this.mQuavolixWebViewClient;
    }

    public WebViewConfig getWebViewConfig() {
        return this.mWebViewConfig;
    }

    public WebViewJs getWebViewJs() {
        return this.mWebViewJs;
    }

    public WebViewUriConfig getWebViewUriConfig() {
        return this.mWebViewUriConfig;
    }

    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    public void setCustomWebView(CustomWebView customWebView) {
        this.mCustomWebView = customWebView;
    }

    public void setQuavolixWebViewChromeClient(QuavolixWebViewChromeClient quavolixWebViewChromeClient) {
        this.mQuavolixWebViewChromeClient = quavolixWebViewChromeClient;
    }

    public void setQuavolixWebViewClient(QuavolixWebViewClient quavolixWebViewClient) {
        this.mQuavolixWebViewClient = quavolixWebViewClient;
    }

    public void setWebViewConfig(WebViewConfig webViewConfig) {
        this.mWebViewConfig = webViewConfig;
    }

    public void setWebViewJs(WebViewJs webViewJs) {
        this.mWebViewJs = webViewJs;
    }

    public void setWebViewUriConfig(WebViewUriConfig webViewUriConfig) {
        this.mWebViewUriConfig = webViewUriConfig;
    }

    /**
     * Null clients are replaced with default instances built from the same activity and view.
     * Repeated calls on one view swap the registered script objects, because each name is removed
     * before it is added again.
     */
    public void fill(Activity activity, CustomWebView customWebView, QuavolixWebViewClient quavolixWebViewClient,
                     QuavolixWebViewChromeClient quavolixWebViewChromeClient) {
        try {
            // This exception is caught by the outer catch below, so a null view only prints a
            // stack trace and leaves every field untouched.
            if (customWebView == null) {
                throw new RuntimeException("webview must not be null");
            }
            if (quavolixWebViewClient == null) {
                quavolixWebViewClient = new QuavolixWebViewClient(activity, customWebView);
            }
            if (quavolixWebViewChromeClient == null) {
                quavolixWebViewChromeClient = new QuavolixWebViewChromeClient(activity);
            }
            this.mActivity = activity;
            this.mCustomWebView = customWebView;
            this.mQuavolixWebViewClient = quavolixWebViewClient;
            this.mQuavolixWebViewChromeClient = quavolixWebViewChromeClient;
            // ProtocolUIManager receives only a soft reference. This filler's field keeps the
            // strong reference to the chrome client.
            ProtocolUIManager.getInstance().setWebViewChromeClientSoftReference(
                    new SoftReference<>(this.mQuavolixWebViewChromeClient));
            customWebView.initWebView();
            // The script bridges are registered only on API levels above 8. On level 8 and below,
            // mWebViewJs keeps its previous value.
            if (Build.VERSION.SDK_INT > 8) {
                this.mWebViewJs = new WebViewJs(activity, customWebView);
                customWebView.removeJavascriptInterface("tlsj");
                customWebView.addJavascriptInterface(this.mWebViewJs, "tlsj");
                // A second, separate WebViewJs instance serves the other name, so state kept in
                // one bridge object is not shared with the other.
                WebViewJs webViewJs = new WebViewJs(activity, customWebView);
                customWebView.removeJavascriptInterface("native");
                customWebView.addJavascriptInterface(webViewJs, "native");
            }
            // This inner try keeps a failure while building the module bridge from skipping the
            // client setup that follows.
            try {
                customWebView.removeJavascriptInterface("local_obj");
                customWebView.addJavascriptInterface(new WebModuleJS(customWebView.getWebModule().getHtmlModule()),
                        "local_obj");
            } catch (Exception e) {
            }
            // The clients are attached after the bridges, so they see a fully configured view.
            customWebView.setWebViewClient(quavolixWebViewClient);
            customWebView.setWebChromeClient(quavolixWebViewChromeClient);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * This overload is a shorthand that passes null for both clients, so fill creates the default
     * ones.
     */
    public void fill(Activity activity, CustomWebView customWebView) {
        fill(activity, customWebView, null, null);
    }
}
