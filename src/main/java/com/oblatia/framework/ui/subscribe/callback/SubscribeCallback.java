/*
 * Callback interface through which a SubscribeResult is delivered to a listener.
 */
package com.oblatia.framework.ui.subscribe.callback;

import com.oblatia.framework.ui.subscribe.SubscribeResult;

public interface SubscribeCallback {

    void onSubscribeResult(SubscribeResult subscribeResult);
}
