package com.oblatia.ecobase.listener;

/**
 * Hands one result back to the caller.
 */
public interface CommonCallback<T> {
    void onResult(T data);
}
