package com.alibaba.baichuan.android.trade.model;

/** Stand-in for the Alibaba Baichuan trade SDK (AlibcTrade 3.x/4.x): pages open in the app's own WebView; no Taobao login happens. */
public class AlibcShowParams {
    public final OpenType openType;
    public final boolean isNeedPush;

    public AlibcShowParams(OpenType openType, boolean isNeedPush) {
        this.openType = openType;
        this.isNeedPush = isNeedPush;
    }
}
