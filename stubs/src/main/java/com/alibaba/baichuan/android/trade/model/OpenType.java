package com.alibaba.baichuan.android.trade.model;

/** Stand-in for the Alibaba Baichuan trade SDK (AlibcTrade 3.x/4.x): pages open in the app's own WebView; no Taobao login happens. */
public enum OpenType {
    H5, Native, Auto
}
