package com.alibaba.nb.android.trade.uibridge;

/** Stand-in for the Alibaba AliTrade SDK (nb trade 2.x): pages open in the app's own WebView; no Taobao login happens. */
public class AliTradeMyCartsPage extends AliTradeBasePage {
    @Override
    String getUrl() {
        return "https://h5.m.taobao.com/mlapp/cart.html";
    }
}
