/*
 * A process-wide holder for one WebView, so a web page can be created or loaded before it is
 * shown. Callers either warm it up empty with preload() or load a URL with preload(url, listener),
 * and then take the view from getWebView. While loading, a navigation to the app's scheme
 * "/h5/fullscreen/show" path is swallowed and reported to the listener, unless cancel has been
 * called since.
 */
package com.oblatia.youzijie.ui.main;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewPreloader {

    private static final String TAG = "WebViewPreloader";

    private Context context;
    private WebView webView;
    private boolean cancelled;

    /**
     * Created lazily by getInstance and kept for the whole process. The context from the first
     * call is the one kept, and contexts passed later are ignored.
     */
    private static WebViewPreloader instance;

    private WebViewPreloader(Context context) {
        this.context = context;
    }

    public static WebViewPreloader getInstance(Context context) {
        if (instance == null) {
            instance = new WebViewPreloader(context);
        }
        return instance;
    }

    public WebView getWebView() {
        return webView;
    }

    public void cancel() {
        // Suppresses the listener until the next preload(url, listener) call resets the flag.
        cancelled = true;
    }

    /**
     * Warms up on a tab switch: creates the kept WebView ahead of the first web page, loading none.
     */
    public void preload() {
        if (webView == null) {
            webView = new WebView(context);
            webView.getSettings().setJavaScriptEnabled(true);
        }
    }

    public void preload(String url, final PreLoaderListener listener) {

        if (webView == null) {
            webView = new WebView(context);
            webView.getSettings().setJavaScriptEnabled(true);
        }

        cancelled = false;

        webView.loadUrl(url);

        // Each call installs a new client, so only the latest listener is notified.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("oblatia://") && url.contains("/h5/fullscreen/show") && !cancelled) {
                    listener.onFullScreenShow();
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    public interface PreLoaderListener {
        void onFullScreenShow();
    }
}
