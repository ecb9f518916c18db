package com.alibaba.nb.android.trade.model;

import java.util.List;

/**
 * Stand-in for the Alibaba AliTrade SDK (nb trade 2.x): pages open in the app's own WebView; no Taobao login happens.
 * <p>
 * What a finished trade reports. No trade is made here, so none is ever created.
 */
public class AliTradeResult {
    public AliResultType resultType;
    public PayResult payResult;

    public enum AliResultType {
        TYPECART, TYPEPAY
    }

    public static class PayResult {
        public List<String> paySuccessOrders;
        public List<String> payFailedOrders;
    }
}
