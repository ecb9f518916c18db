package com.alibaba.nb.android.trade.callback;

import com.alibaba.nb.android.trade.model.AliTradeResult;

/** Stand-in for the Alibaba AliTrade SDK (nb trade 2.x): pages open in the app's own WebView; no Taobao login happens. */
public interface AliTradeProcessCallback {
    void onTradeSuccess(AliTradeResult result);

    void onFailure(int code, String msg);
}
