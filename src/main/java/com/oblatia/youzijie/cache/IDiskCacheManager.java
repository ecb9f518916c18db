/*
 * Contract for a disk cache manager: clear with a callback, report a size and give a display name.
 */
package com.oblatia.youzijie.cache;

import android.content.Context;

public interface IDiskCacheManager {

    String TAG = "IDiskCacheManager";

    /**
     * 清理方法
     */
    void clearCache(Context context, ClearCacheCallback clearCacheCallback);

    /**
     * 获取缓存大小
     */
    long getCacheSize(Context context);


    String getName();

}
