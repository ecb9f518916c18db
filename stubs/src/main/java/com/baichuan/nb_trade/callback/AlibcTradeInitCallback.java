package com.baichuan.nb_trade.callback;

/** Stand-in for the Alibaba Baichuan trade SDK 5.x (nb_trade): pages open in the app's own WebView; no Taobao login happens. */
public interface AlibcTradeInitCallback {
    void onSuccess();

    void onFailure(int code, String msg);
}
