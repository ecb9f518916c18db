/*
 * Measures and deletes the two directories that EcoCacheManager reports, the external cache dir
 * and the cache dir path, then reports their sizes through a callback; getCacheSize sums the same
 * two directories without deleting anything.
 */
package com.oblatia.youzijie.cache;

import android.content.Context;

import com.oblatia.ecobase.manager.EcoCacheManager;
import com.oblatia.sdk.core.FileUtils;
import com.oblatia.sdk.core.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class EcoDiskCacheManager implements IDiskCacheManager {

    @Override
    public void clearCache(Context context, ClearCacheCallback clearCacheCallback) {

        ClearCacheResult result = new ClearCacheResult();

        long totalSize = 0L;
        Map<String, Long> pathSize = new HashMap<>();


        // 删除文件
        String filePath = EcoCacheManager.getInstance().getExternalCacheDir();
        // The size is read before deleteDir, so the report shows what was removed; measuring after
        // the delete would report only what remains.
        long size = FileUtils.getDirSize(filePath);
        pathSize.put("Eco文件缓存：" + filePath, size);
        totalSize += size;
        FileUtils.deleteDir(filePath);
        // 删除缓存
        String cachePath = EcoCacheManager.getInstance().getCacheDirPath();
        size = FileUtils.getDirSize(cachePath);
        pathSize.put("Eco资源缓存：" + cachePath, size);
        totalSize += size;
        FileUtils.deleteDir(cachePath);

        result.setTotalSize(totalSize);
        result.setPathSizes(pathSize);
        result.setTitle(getName());
        // The callback runs directly on the caller's thread after both deletions; a null callback
        // simply skips reporting.
        if (clearCacheCallback != null) {
            clearCacheCallback.onResult(result);
        }
    }

    @Override
    public long getCacheSize(Context context) {
        long size = 0l;
        long filesSize = FileUtils.getDirSize(EcoCacheManager.getInstance().getExternalCacheDir());
        // Both sizes are logged under the interface's TAG, and the total is their plain sum, e.g.
        // 300 + 700 gives 1000.
        long cacheSize = FileUtils.getDirSize(EcoCacheManager.getInstance().getCacheDirPath());
        LogUtils.log(TAG, "filesSize:" + filesSize);
        LogUtils.log(TAG, "cacheSize:" + cacheSize);
        size = filesSize + cacheSize;
        LogUtils.log(TAG, "totalSize:" + size);
        return size;
    }


    @Override
    public String getName() {
        return "电商";
    }

}
