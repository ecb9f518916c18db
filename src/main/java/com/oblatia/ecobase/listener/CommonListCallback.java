package com.oblatia.ecobase.listener;

import java.util.List;

/**
 * Hands a list result back to the caller.
 */
public interface CommonListCallback<T> {
    void onResult(List<T> data);
}
