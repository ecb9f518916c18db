package com.alibaba.nb.android.trade.uibridge;

/** Stand-in for the Alibaba AliTrade SDK (nb trade 2.x): pages open in the app's own WebView; no Taobao login happens. */
public class AliTradePage extends AliTradeBasePage {
    private final String url;

    public AliTradePage(String url) {
        this.url = url;
    }

    @Override
    String getUrl() {
        return url;
    }
}
