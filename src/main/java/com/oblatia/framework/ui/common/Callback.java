package com.oblatia.framework.ui.common;

/**
 * Called when the work it was handed to is done.
 */
public interface Callback {
    void call();
}
