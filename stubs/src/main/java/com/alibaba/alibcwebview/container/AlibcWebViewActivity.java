package com.alibaba.alibcwebview.container;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import com.alibaba.alibcprotocol.base.AlibcTradeContext;
import java.lang.ref.WeakReference;

/**
 * Stand-in for the Alibaba Baichuan trade SDK 5.x (alibc*): pages open in the app's own WebView; no Taobao login happens.
 * <p>
 * The SDK's web page: shows the URL it is started with in a WebView.
 */
public class AlibcWebViewActivity extends Activity {
    public static final String EXTRA_URL = "loadUrl";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new b(webView));
        setContentView(webView);
        AlibcTradeContext.getInstance().mWebView = new WeakReference<>(webView);
        String url = getIntent().getStringExtra(EXTRA_URL);
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        WebView webView = AlibcTradeContext.getInstance().mWebView == null ? null : AlibcTradeContext.getInstance().mWebView.get();
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
