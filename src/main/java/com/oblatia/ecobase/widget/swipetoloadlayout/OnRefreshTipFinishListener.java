/*
 * Callback interface with a single no-argument onFinish method.
 */
package com.oblatia.ecobase.widget.swipetoloadlayout;

public interface OnRefreshTipFinishListener {
    public void onFinish();
}
