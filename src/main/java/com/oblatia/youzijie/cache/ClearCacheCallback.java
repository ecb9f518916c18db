/*
 * Callback that receives the ClearCacheResult once a disk cache manager finishes clearing.
 */
package com.oblatia.youzijie.cache;

public interface ClearCacheCallback {
    void onResult(ClearCacheResult result);
}
