/*
 * Hosts a single web page in a WebView, opened through enterActivity with the URL passed as the
 * "url" extra. onCreate reads the URL and configures the WebView, then either loads the page or,
 * when offline, shows the loading view's error state; a blank URL finishes the activity. The
 * WebViewClient keeps loadFailed in step with each load, so onPageFinished can tell a real finish
 * from a failed one. Tapping the loading view retries the same URL, and page titles from the web
 * content replace the title bar text.
 */
package com.oblatia.youzijie.ui.privacyview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.oblatia.framework.ui.base.VelmefenActivity;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.youzijie.R;

public class EcoNativeWebViewActivity extends VelmefenActivity {
    private String pageUrl;
    private LoadingView loadingView;
    private WebView webView;
    private boolean loadFailed;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets any Context, not just an Activity, start this screen; a failure
     * to start is caught and only printed.
     */
    public static void enterActivity(Context context, String url) {
        try {
            Intent intent = new Intent();
            intent.setClass(context, EcoNativeWebViewActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("url", url);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initWebView() {
        try {
            WebSettings webSettings = webView.getSettings();
            //支持JavaScript
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDomStorageEnabled(true);//localStorage("DOM storage")
            /**
             * Enable Application Cache API for WebView.(Android)
             */
            webSettings.setAppCacheEnabled(true);
            /**
             * Enable Database API for WebView.(Android)
             */
            webSettings.setDatabaseEnabled(true);
            webSettings.setUseWideViewPort(true);// 使用WebView推荐使用的窗口。
            webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
            /**
             * Removes the requirement for user gesture to play media by setting MediaPlaybackRequiresUserGesture to false.(Android)
             */
            if (Build.VERSION.SDK_INT > 16) {
                webSettings.setMediaPlaybackRequiresUserGesture(false);
            }
            if (Build.VERSION.SDK_INT >= 8) {
                webSettings.setPluginState(WebSettings.PluginState.ON);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            webSettings.setAllowUniversalAccessFromFileURLs(false);
            webSettings.setAllowContentAccess(true);
            webSettings.setAllowFileAccess(true);
            webSettings.setAllowFileAccessFromFileURLs(false);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    // Cleared at the start of every load so an error from an earlier attempt does
                    // not mark a successful retry as failed.
                    loadFailed = false;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // onPageFinished also fires for failed loads. When offline or after a main-frame
                    // error, the error state is shown instead of the loading view being hidden.
                    if (loadFailed || !NetWorkStatusUtils.isNetworkConnected(getApplicationContext())) {
                        loadingView.setStatus(30300001);
                        loadingView.setVisibility(View.VISIBLE);
                    } else {
                        loadingView.hide();
                    }
                }


                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    // Only main-frame errors mark the load failed, but any error, including a
                    // sub-resource one, shows the error state at once. onPageFinished then hides
                    // it again if the main frame loaded and the network is up.
                    if (request.isForMainFrame()) {
                        loadFailed = true;
                    }
                    if (loadingView != null) {
                        loadingView.setStatus(30300001);
                        loadingView.setVisibility(View.VISIBLE);
                    }
                }
            });
            webView.setWebChromeClient(new WebChromeClient() {
                //webview 获取到标题的回调
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                    // Blank titles are ignored so the empty title set in onCreate stays.
                    if (!StringUtils.isBlank(title) && getTitleBar() != null) {
                        getTitleBar().setTitle(title);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_webview_native);
        pageUrl = getIntent().getStringExtra("url");
        loadingView = (LoadingView) this.findViewById(R.id.loadingView);
        loadingView.setBackgroundColor(this.getResources().getColor(R.color.white_an));
        // Hidden until a load starts or fails.
        loadingView.setVisibility(View.GONE);
        webView = (WebView) findViewById(R.id.webview_native);
        if (getTitleBar() != null) {
            getTitleBar().setTitle("");
        }
        // Runs before the URL check, so the WebView is configured even when the activity finishes
        // right away.
        initWebView();
        if (StringUtils.isBlank(pageUrl)) {
            finish();
        } else {
            // Retry: tapping the loading view sets the same status used before the first load and
            // reloads the original URL.
            loadingView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        loadingView.setStatus(111101);
                        webView.loadUrl(pageUrl);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // When offline, no load is attempted and the same error status the WebViewClient uses
            // on failure is shown, leaving a tap on the loading view as the way to load.
            if (!NetWorkStatusUtils.isNetworkConnected(this)) {
                loadingView.setStatus(30300001);
                loadingView.setVisibility(View.VISIBLE);
            } else {
                loadingView.setStatus(111101);
                webView.loadUrl(pageUrl);
            }
        }
    }
}
