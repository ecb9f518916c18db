/*
 * Bundles a payment's outcome: the trade result, a result code and a message, all set once by the
 * constructor, which always overwrites resultCode's -1 default.
 */
package com.oblatia.ecobase.event;

import com.alibaba.nb.android.trade.model.AliTradeResult;

public class PaymentFinishEvent {

    public AliTradeResult tradeResult;
    public int resultCode = -1;
    public String message;

    public PaymentFinishEvent(AliTradeResult result, int resultCode, String message) {
        tradeResult = result;
        this.resultCode = resultCode;
        this.message = message;
    }
}
