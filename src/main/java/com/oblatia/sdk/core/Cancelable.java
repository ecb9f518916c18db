package com.oblatia.sdk.core;

/**
 * Work that can be cancelled; cancel answers whether it is.
 */
public interface Cancelable {

    boolean cancel();
}
