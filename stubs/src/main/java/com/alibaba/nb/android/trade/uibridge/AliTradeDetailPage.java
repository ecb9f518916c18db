package com.alibaba.nb.android.trade.uibridge;

/** Stand-in for the Alibaba AliTrade SDK (nb trade 2.x): pages open in the app's own WebView; no Taobao login happens. */
public class AliTradeDetailPage extends AliTradeBasePage {
    private final String itemId;

    public AliTradeDetailPage(String itemId) {
        this.itemId = itemId;
    }

    @Override
    String getUrl() {
        return "http://detail.m.taobao.com/detail.htm?id=" + itemId;
    }
}
