/*
 * Callback interface that receives a BuyStatusResult describing the state of a purchase.
 */
package com.oblatia.framework.ui.subscribe.callback;

import com.oblatia.framework.ui.subscribe.model.BuyStatusResult;

public interface BuyStatusCallback {
    void onBuyStatus(BuyStatusResult buyStatusResult);
}
