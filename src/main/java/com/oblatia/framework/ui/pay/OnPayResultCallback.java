/*
 * Stored per pay type by PayResultManager and called from notifyCallbacks.
 */
package com.oblatia.framework.ui.pay;

public interface OnPayResultCallback {

    void onPayResult(PayResult payResult);
}
