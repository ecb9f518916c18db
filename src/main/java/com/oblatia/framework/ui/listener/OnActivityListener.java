package com.oblatia.framework.ui.listener;

/**
 * Told when a screen opened for a result (city, hospital, nickname, contact) goes away.
 */
public interface OnActivityListener {
    void onActivityDestroy();

    void onActivityFinish();

    void onFinish();

    void onClose();
}
