package com.alibaba.baichuan.trade.common.mtop;

import java.util.Map;

/** Stand-in for the Alibaba Baichuan trade SDK (AlibcTrade 3.x/4.x): pages open in the app's own WebView; no Taobao login happens. */
public class NetworkResponse {
    public String errorCode;
    public String errorMsg;
    public Map<String, Object> data;
}
