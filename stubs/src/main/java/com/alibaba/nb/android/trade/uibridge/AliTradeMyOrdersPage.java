package com.alibaba.nb.android.trade.uibridge;

/** Stand-in for the Alibaba AliTrade SDK (nb trade 2.x): pages open in the app's own WebView; no Taobao login happens. */
public class AliTradeMyOrdersPage extends AliTradeBasePage {
    private final int status;
    private final boolean allOrder;

    public AliTradeMyOrdersPage(int status, boolean allOrder) {
        this.status = status;
        this.allOrder = allOrder;
    }

    @Override
    String getUrl() {
        return "https://h5.m.taobao.com/mlapp/olist.html";
    }
}
