/*
 * Gets the order model back with out_trade_no set to the payment outcome.
 */
package com.oblatia.framework.ui.pay;

@Deprecated
public interface OnPayListener {
    void onResult(SubmitOrderModel pay);
}
