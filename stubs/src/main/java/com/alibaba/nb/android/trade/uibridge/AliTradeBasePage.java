package com.alibaba.nb.android.trade.uibridge;

/**
 * Stand-in for the Alibaba AliTrade SDK (nb trade 2.x): pages open in the app's own WebView; no Taobao login happens.
 * <p>
 * A trade page: the URL it opens in the app's WebView.
 */
public abstract class AliTradeBasePage {
    abstract String getUrl();
}
