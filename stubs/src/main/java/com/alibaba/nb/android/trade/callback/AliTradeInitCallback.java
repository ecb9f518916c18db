package com.alibaba.nb.android.trade.callback;

/** Stand-in for the Alibaba AliTrade SDK (nb trade 2.x): pages open in the app's own WebView; no Taobao login happens. */
public interface AliTradeInitCallback {
    void onSuccess();

    void onFailure(int code, String msg);
}
