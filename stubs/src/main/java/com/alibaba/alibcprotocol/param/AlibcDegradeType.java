package com.alibaba.alibcprotocol.param;

/** Stand-in for the Alibaba Baichuan trade SDK 5.x (alibc*): pages open in the app's own WebView; no Taobao login happens. */
public enum AlibcDegradeType {
    H5, NONE
}
