package com.oblatia.framework.ui.common;

/**
 * Called with the result of the work it was handed to.
 */
public interface Callback2 {
    void call(Object result);
}
