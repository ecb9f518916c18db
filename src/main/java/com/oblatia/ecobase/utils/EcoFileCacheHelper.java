/*
 * Keeps string values in per-key file caches, one file for each cachePath and key pair. Reads run
 * on the caller's thread or through a ThreadUtil task, and writes save on a background task. A
 * lookup checks pendingCaches first, which holds caches written but not yet saved, then
 * cacheReferences, which holds soft references the garbage collector may clear. On a miss, a new
 * cache is built and restored from its file. loadValue, putValue and the lookup in containsKey
 * hold the helper's monitor, and the save callback takes it to remove its pending entry.
 */
package com.oblatia.ecobase.utils;

import android.os.Looper;

import com.quavolix.cache.QuavolixFileCache;
import com.oblatia.ecobase.manager.EcoCacheManager;
import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * QuavolixFileCache封装类
 */
public class EcoFileCacheHelper {

    private final static String TAG = "QuavolixFileCacheHelper";
    /**
     * Soft references let memory reclaim idle caches under pressure; a cleared entry is dropped by
     * findCache when it is next looked up and is not pending.
     */
    private HashMap<String, SoftReference<QuavolixFileCache>> cacheReferences = new HashMap();
    /**
     * Strong references for caches whose save is still running, so a read right after putValue
     * sees the new value even if its soft reference was cleared.
     */
    private HashMap<String, QuavolixFileCache> pendingCaches = new HashMap();

    public static EcoFileCacheHelper getInstance() {
        return Holder.instance;
    }

    /**
     * Lazy holder: the instance is created on the first call to getInstance, and JVM class
     * initialization makes sure it is created once.
     */
    private static class Holder {
        static EcoFileCacheHelper instance = new EcoFileCacheHelper();
    }

    private EcoFileCacheHelper() {
    }

    public interface CallBack {
        void onLoadResult(String result);
    }

    /**
     * Builds a fresh cache bound to the file named by buildFileName under the files cache
     * directory; callers must call restore() to read saved data.
     */
    private QuavolixFileCache createCache(String cachePath, String groupKey) {
        String filesCachePath = EcoCacheManager.getInstance().getFilesCachePath();
        return new QuavolixFileCache(QuavolixFramework.getContext(), filesCachePath, buildFileName(cachePath, groupKey));
    }

    /**
     * Returns null when neither map holds a live cache; any exception is logged and also yields
     * null. Every caller holds this object's monitor, since both maps are plain HashMaps.
     */
    private QuavolixFileCache findCache(String cachePath, String groupKey) {
        QuavolixFileCache cache = null;
        try {
            String fileName = buildFileName(cachePath, groupKey);
            cache = pendingCaches.get(fileName);// 优先从未保存的缓存中获取
            if (cache == null) {// 无法取到未保存的缓存，尝试从已保存的缓存中获取
                SoftReference<QuavolixFileCache> c = cacheReferences.get(fileName);
                if (c != null) {
                    LogUtils.logDebug(TAG, "取到缓存");// 缓存未被回收时返回
                    cache = c.get();
                    if (cache == null) {
                        LogUtils.logDebug(TAG, "缓存被回收");
                        cacheReferences.remove(fileName);
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.logException("Exception", e);
        }
        return cache;
    }

    /**
     * 生成cacheGroupName+key的文件名，以便同key对应不同的文件
     *
     * @param cachePath
     * @param groupKey
     * @return
     */
    private String buildFileName(String cachePath, String groupKey) {
        // A null path becomes empty, so getValue(key) and getValue(null, key) read the same file.
        if (cachePath == null) {
            cachePath = "";
        }
        cachePath = cachePath.trim();
        // Example: path " orders " and key "list" give "orders_list"; an empty path gives "_list".
        String fileName = cachePath + "_" + groupKey;
        LogUtils.logDebug(TAG, "fileName=" + fileName);
        return fileName;
    }

    /**
     * 从缓存文件中获取信息,会先从缓存池里面尝试取
     *
     * @param cachePath
     * @param groupKey
     * @return
     */
    private synchronized String loadValue(String cachePath, String groupKey) {
        QuavolixFileCache cache = findCache(cachePath, groupKey);
        if (cache == null) {
            cache = createCache(cachePath, groupKey);
            // Only a cache whose restore() returns true is kept, so a failed restore is tried
            // again on the next call.
            if (cache.restore()) {
                putSoftReference(buildFileName(cachePath, groupKey), cache);
            }
        }
        // A missing or null value is returned as "" rather than null.
        String info = cache.get(groupKey, String.class);
        if (info == null) {
            return "";
        } else {
            return info;
        }
    }

    private void putSoftReference(String cacheFileName, QuavolixFileCache value) {
        if (value != null) {
            SoftReference<QuavolixFileCache> queueCache = new SoftReference(value);
            cacheReferences.put(cacheFileName, queueCache);
        }
    }

    /**
     * 判断是否开启相关告警
     *
     * @return
     */
    private boolean isTimeWarningEnabled() {
        ConfigManager cm = ConfigManager.getInstance(QuavolixFramework.getContext());
        // Warnings are on in any non-product build, and also in product builds flagged as debug.
        return !cm.isProduct() || cm.isDebug();
    }


    /**
     * 是否输出相关告警
     *
     * @param cachePath
     */
    private void warnIfMainThread(String cachePath) {
        // Only non-empty keys are checked; on the main thread a toast and a debug log are shown.
        if (StringUtils.isNotEmpty(cachePath) && isTimeWarningEnabled()) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                String warn = "发现在主线程进行耗时数据加载 key:" + cachePath;
                ToastUtils.showToast(QuavolixFramework.getContext(), warn);
                LogUtils.logDebug(TAG, warn);
            }
        }
    }

    /**
     * 判断key是否存在于缓存中
     *
     * @param key
     * @return
     */
    public boolean containsKey(String key) {
        return containsKey("", key);
    }


    /**
     * 判断key是否存在于缓存中
     *
     * @param key
     * @return
     */
    public boolean containsKey(String cachePath, String key) {
        // Elapsed time is logged on both the success path and the exception path.
        long t1, t2;
        t1 = System.currentTimeMillis();
        try {
            QuavolixFileCache cache;
            // Only the lookup is synchronized; the file restore below runs outside the lock, and
            // the restored cache is not added to either map.
            synchronized (this) {
                cache = findCache(cachePath, key);
            }
            if (cache == null) {
                cache = createCache(cachePath, key);
                cache.restore();
            }
            t2 = System.currentTimeMillis();
            LogUtils.logDebug(TAG, "containsKey 耗时:" + (t2 - t1));
            return cache.containsKey(key);
        } catch (Exception e) {
            LogUtils.logException("Exception", e);
        }
        t2 = System.currentTimeMillis();
        LogUtils.logDebug(TAG, "containsKey 耗时:" + (t2 - t1));
        return false;
    }

    /**
     * 以Key获取value并返回
     *
     * @param key
     * @return
     */
    public String getValue(final String key) {
        return getValue("", key);
    }


    /**
     * 以Key获取value并返回
     *
     * @param cachePath
     * @param key
     * @return
     */
    public String getValue(final String cachePath, final String key) {
        // Runs loadValue on the calling thread, which may read the file; the warning fires only
        // for the main thread.
        warnIfMainThread(key);
        return loadValue(cachePath, key);
    }

    /**
     * 以Key异步获取value并返回
     *
     * @param groupKey
     * @param callBack
     */
    public void getValueAsync(final String groupKey, final CallBack callBack) {
        getValueAsync("", groupKey, callBack);
    }

    /**
     * 以Key异步获取value并返回
     *
     * @param cachePath
     * @param key
     * @param callBack
     */
    public void getValueAsync(final String cachePath, final String key, final CallBack callBack) {
        // loadValue runs in onExcute on a ThreadUtil task; the result reaches the callback through
        // onFinish, and with a null callback it is dropped.
        ThreadUtil.addTask(QuavolixFramework.getContext(), new ThreadUtil.ITasker() {

            @Override
            public Object onExcute() {
                // 获取key对应的内容
                return loadValue(cachePath, key);
            }

            @Override
            public void onFinish(Object result) {
                if (callBack != null) {
                    callBack.onLoadResult((String) result);
                }
            }
        });
    }

    /**
     * 以Key放入value
     *
     * @param groupKey
     * @param value
     */
    public synchronized void putValue(final String groupKey, final String value) {
        putValue("", groupKey, value);
    }


    /**
     * 以Key放入value
     *
     * @param cachePath
     * @param groupKey
     * @param value
     */
    public synchronized void putValue(final String cachePath, final String groupKey, final String value) {
        // Each write creates a new cache holding only this key, replacing any cached instance for
        // the same file rather than merging into it.
        final String cacheFileName = buildFileName(cachePath, groupKey);
        final QuavolixFileCache cache = createCache(cachePath, groupKey);
        cache.put(groupKey, value);
        // Order matters: the cache enters pendingCaches before the save task is queued, so
        // findCache returns it until onFinish removes it.
        pendingCaches.put(cacheFileName, cache);// 先放入未保存的缓存池中，保存结束后再移除
        putSoftReference(cacheFileName, cache);
        ThreadUtil.addTask(QuavolixFramework.getContext(), new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                return cache.save();
            }

            @Override
            public void onFinish(Object result) {
                // The removal takes the same monitor as the readers, because onFinish runs outside
                // the synchronized putValue.
                synchronized (EcoFileCacheHelper.this) {
                    pendingCaches.remove(cacheFileName);// 不管成功失败都从未保存成功的缓存中清除
                }
                if ((Boolean) result) {
                    LogUtils.logDebug(TAG, "存入成功");
                } else {
                    LogUtils.logDebug(TAG, "数据存储失败，请排查下原因");
                }
                LogUtils.logDebug(TAG, "cacheHashMap size=" + cacheReferences.size());
            }
        });
    }

}
