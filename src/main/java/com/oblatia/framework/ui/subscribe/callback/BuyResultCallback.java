/*
 * Callback interface that receives a BuyResult once an order outcome is available.
 */
package com.oblatia.framework.ui.subscribe.callback;

import com.oblatia.framework.ui.subscribe.model.BuyResult;

public interface BuyResultCallback {

    /**
     * 订单结果回调
     * @param buyResult
     */
    void onBuyResult(BuyResult buyResult);

}
