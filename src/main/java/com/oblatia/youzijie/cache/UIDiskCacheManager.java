/*
 * Clears the image loader's caches, then measures and deletes the SDK, framework and UI cache
 * directories and reports each size through a callback; getCacheSize sums those three directories
 * without deleting anything.
 */
package com.oblatia.youzijie.cache;

import android.content.Context;

import com.oblatia.framework.ui.utils.UIDiskCacheUtils;
import com.oblatia.framework.util.FrameworkDiskCacheUtils;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.core.FileUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.SDKDiskCacheUtils;

import java.util.HashMap;
import java.util.Map;

public class UIDiskCacheManager implements IDiskCacheManager {

    @Override
    public void clearCache(Context context, ClearCacheCallback clearCacheCallback) {

        ClearCacheResult result = new ClearCacheResult();

        long totalSize = 0l;
        Map<String, Long> pathSize = new HashMap<>();
        // The image loader caches are cleared first and are never measured, so they appear in
        // neither the report nor the total.
        ImageLoader.getInstance().clearAllCaches();

        // 底层缓存
        String sdkCacheDir = SDKDiskCacheUtils.getSdkCacheDir(context);
        // Each directory is measured before it is deleted, so the map holds the freed sizes; the
        // UI entry is added after deleteDir but uses the size read before it.
        long size = FileUtils.getDirSize(sdkCacheDir);
        pathSize.put("sdk缓存路径：" + sdkCacheDir, size);
        totalSize += size;
        FileUtils.deleteDir(sdkCacheDir);
        // framework
        String frameworkCacheDir = FrameworkDiskCacheUtils.getFrameworkCacheDir(context);
        size = FileUtils.getDirSize(frameworkCacheDir);
        pathSize.put("framework缓存路径：" + frameworkCacheDir, size);
        totalSize += size;
        FileUtils.deleteDir(frameworkCacheDir);

        // ui
        String uiCacheDir = UIDiskCacheUtils.getUiCacheDir(context);
        size = FileUtils.getDirSize(uiCacheDir);
        totalSize += size;
        FileUtils.deleteDir(uiCacheDir);
        pathSize.put("ui缓存路径：" + uiCacheDir, size);

        result.setTotalSize(totalSize);
        result.setPathSizes(pathSize);
        result.setTitle(getName());
        // A null callback skips reporting; otherwise the callback runs directly on the caller's
        // thread.
        if (clearCacheCallback != null) {
            clearCacheCallback.onResult(result);
        }
    }

    @Override
    public long getCacheSize(Context context) {
        long size = 0l;
        long sdkSize = FileUtils.getDirSize(SDKDiskCacheUtils.getSdkCacheDir(context));
        long frameworkSize = FileUtils.getDirSize(FrameworkDiskCacheUtils.getFrameworkCacheDir(context));
        long uiCache = FileUtils.getDirSize(UIDiskCacheUtils.getUiCacheDir(context));
        // The image loader disk size is logged but left out of the sum, e.g. 100, 200 and 300
        // bytes of SDK, framework and UI cache return 600 whatever imageSize is.
        long imageSize = ImageLoader.getInstance().getDiskCacheSize();
        LogUtils.log(TAG, "sdk cache:" + sdkSize);
        LogUtils.log(TAG, "framework cache:" + frameworkSize);
        LogUtils.log(TAG, "uisize cache:" + uiCache);
        LogUtils.log(TAG, "imageloaderSize cache:" + imageSize);
        size = sdkSize + frameworkSize + uiCache;
        return size;
    }

    @Override
    public String getName() {
        return "底层";
    }

}
