/*
 * Callback interface that delivers a SubscribeStatus telling whether the current user is
 * subscribed.
 */
package com.oblatia.framework.ui.subscribe.callback;

import com.oblatia.framework.ui.subscribe.model.SubscribeStatus;

public interface SubscribeStatusCallback {

    void onSubscribeStatus(SubscribeStatus subscribeStatus);

}
