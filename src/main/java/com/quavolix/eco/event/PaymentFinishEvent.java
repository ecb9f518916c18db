/*
 * Carries a finished payment's trade result, a result code and a message, all set by the one
 * constructor into public fields.
 */
package com.quavolix.eco.event;

import com.alibaba.nb.android.trade.model.AliTradeResult;

public class PaymentFinishEvent {

    public AliTradeResult result;
    public int resultCode = -1;
    public String message;

    public PaymentFinishEvent(AliTradeResult ali, int pay, String msg) {
        result = ali;
        resultCode = pay;
        message = msg;
    }

}
