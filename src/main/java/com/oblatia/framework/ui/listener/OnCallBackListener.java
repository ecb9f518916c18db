package com.oblatia.framework.ui.listener;

/**
 * A one-shot result callback; what the object holds depends on the call it was handed to.
 */
public interface OnCallBackListener {
    void onCallBack(Object obj);
}
