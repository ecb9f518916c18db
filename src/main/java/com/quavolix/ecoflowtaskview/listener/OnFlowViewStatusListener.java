/*
 * Callback for flow view events: data updates and readiness.
 */
package com.quavolix.ecoflowtaskview.listener;

public interface OnFlowViewStatusListener {
    void onFlowViewUpdate(String data);
    void onFlowViewReady();
}
