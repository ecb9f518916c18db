package com.alibaba.baichuan.android.trade.page;

/**
 * Stand-in for the Alibaba Baichuan trade SDK (AlibcTrade 3.x/4.x): pages open in the app's own WebView; no Taobao login happens.
 * <p>
 * A trade page: the URL it opens in the app's WebView.
 */
public abstract class AlibcBasePage {
    public abstract String getUrl();
}
