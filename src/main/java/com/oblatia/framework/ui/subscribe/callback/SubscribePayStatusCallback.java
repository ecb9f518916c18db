/*
 * Callback interface that hands a SubscribePayStatus, the outcome of a payment attempt, to a
 * listener.
 */
package com.oblatia.framework.ui.subscribe.callback;

import com.oblatia.framework.ui.subscribe.model.SubscribePayStatus;

public interface SubscribePayStatusCallback {

    void onSubscribePayStatus(SubscribePayStatus payStatus);
}
