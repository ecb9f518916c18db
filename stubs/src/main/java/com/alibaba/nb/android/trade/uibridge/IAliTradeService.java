package com.alibaba.nb.android.trade.uibridge;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import com.alibaba.nb.android.trade.callback.AliTradeProcessCallback;
import com.alibaba.nb.android.trade.model.AliTradeShowParams;
import com.alibaba.nb.android.trade.model.AliTradeTaokeParams;
import java.util.Map;

/** Stand-in for the Alibaba AliTrade SDK (nb trade 2.x): pages open in the app's own WebView; no Taobao login happens. */
public interface IAliTradeService {
    int show(Activity activity, WebView webView, WebViewClient client, AliTradeBasePage page,
             AliTradeShowParams showParams, AliTradeTaokeParams taokeParams, Map<String, String> headers,
             AliTradeProcessCallback callback);

    /** Opens each page in the WebView it is given, with the caller's client and headers. */
    class WebViewTradeService implements IAliTradeService {
        @Override
        public int show(Activity activity, WebView webView, WebViewClient client, AliTradeBasePage page,
                        AliTradeShowParams showParams, AliTradeTaokeParams taokeParams, Map<String, String> headers,
                        AliTradeProcessCallback callback) {
            if (webView == null || page == null) {
                return -1;
            }
            if (client != null) {
                webView.setWebViewClient(client);
            }
            if (headers != null) {
                webView.loadUrl(page.getUrl(), headers);
            } else {
                webView.loadUrl(page.getUrl());
            }
            return 0;
        }
    }
}
