package com.alibaba.nb.android.trade.model;

/** Stand-in for the Alibaba AliTrade SDK (nb trade 2.x): pages open in the app's own WebView; no Taobao login happens. */
public class AliTradeTaokeParams {
    public final String pid;
    public final String unionId;
    public final String subPid;

    public AliTradeTaokeParams(String pid, String unionId, String subPid) {
        this.pid = pid;
        this.unionId = unionId;
        this.subPid = subPid;
    }
}
