package com.quavolix.calendar.listener;

/**
 * Told when the screen it was handed to is done (for instance a verification code was accepted);
 * from names the sender or carries its result, and may be null.
 */
public interface OnNotifyListener {
    void onNotify(Object from);
}
