package com.alibaba.nb.android.trade.model;

/** Stand-in for the Alibaba AliTrade SDK (nb trade 2.x): pages open in the app's own WebView; no Taobao login happens. */
public class AliTradeShowParams {
    public final AliOpenType openType;
    public final boolean isNeedPush;

    public AliTradeShowParams(AliOpenType openType, boolean isNeedPush) {
        this.openType = openType;
        this.isNeedPush = isNeedPush;
    }
}
