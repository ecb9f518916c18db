package com.oblatia.app.common.skin;

/**
 * Told when a skin or screen operation finishes, with its result.
 */
public interface OnNotifationListener {

    void onNitifation(Object result);

    default void onNotify(Object result) {
        onNitifation(result);
    }
}
