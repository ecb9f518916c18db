package com.alibaba.baichuan.trade.biz.context;

import java.util.List;

/**
 * Stand-in for the Alibaba Baichuan trade SDK (AlibcTrade 3.x/4.x): pages open in the app's own WebView; no Taobao login happens.
 * <p>
 * What a finished trade reports. No trade is made here, so none is ever created.
 */
public class AlibcTradeResult {
    public AlibcResultType resultType;
    public PayResult payResult;

    public static class PayResult {
        public List<String> paySuccessOrders;
        public List<String> payFailedOrders;
    }
}
