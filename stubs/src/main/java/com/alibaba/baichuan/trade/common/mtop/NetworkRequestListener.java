package com.alibaba.baichuan.trade.common.mtop;

/** Stand-in for the Alibaba Baichuan trade SDK (AlibcTrade 3.x/4.x): pages open in the app's own WebView; no Taobao login happens. */
public interface NetworkRequestListener {
    void onSuccess(int method, NetworkResponse response);

    void onError(int method, NetworkResponse response);
}
