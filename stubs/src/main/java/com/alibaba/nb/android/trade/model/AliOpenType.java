package com.alibaba.nb.android.trade.model;

/** Stand-in for the Alibaba AliTrade SDK (nb trade 2.x): pages open in the app's own WebView; no Taobao login happens. */
public enum AliOpenType {
    H5, Native, Auto
}
