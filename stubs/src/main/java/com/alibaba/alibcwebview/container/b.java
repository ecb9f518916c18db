package com.alibaba.alibcwebview.container;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import com.alibaba.alibctriver.AlibcNavigateCenter;

/**
 * Stand-in for the Alibaba Baichuan trade SDK 5.x (alibc*): pages open in the app's own WebView; no Taobao login happens.
 * <p>
 * Obfuscated name of the SDK web page's WebViewClient.
 */
public class b extends WebViewClient {
    public b(WebView webView) {
    }

    /** Web pages load in place; other schemes go to the app's navigator. */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url != null && !url.startsWith("http://") && !url.startsWith("https://")) {
            return AlibcNavigateCenter.navigate(view.getContext(), url);
        }
        return false;
    }
}
