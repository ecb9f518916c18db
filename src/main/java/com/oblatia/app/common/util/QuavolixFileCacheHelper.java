/*
 * Stores and reads string values, one file per group and key, through QuavolixFileCache objects
 * kept in memory so repeated reads avoid reloading the file. A write fills a fresh cache object,
 * registers it in a pending map and a soft-reference map, then saves it on a background task whose
 * completion clears the pending entry. Reads look in the pending map first, then the
 * soft-reference map, and otherwise create a cache and restore it from its file. Map entries are
 * looked up and changed only while holding the singleton's monitor.
 */
package com.oblatia.app.common.util;

import android.os.Looper;

import com.quavolix.cache.QuavolixFileCache;
import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * 基于文件的缓存帮助类，读写时优先复用内存中的缓存对象
 */
public class QuavolixFileCacheHelper
{

    private static final String TAG = "QuavolixFileCacheHelper";
    /**
     * Values may be cleared by the garbage collector under memory pressure; findCachedInstance
     * then drops the stale entry and the next read restores from file.
     */
    private HashMap<String, SoftReference<QuavolixFileCache>> softCacheMap = new HashMap<String, SoftReference<QuavolixFileCache>>();// 软引用
    /**
     * Strong references keep a just-written cache alive until its background save finishes;
     * entries are removed in that task's onFinish.
     */
    private HashMap<String, QuavolixFileCache> pendingCacheMap = new HashMap<String, QuavolixFileCache>(); // 正在写入的缓存，写入完成前供读取时查找

    public static QuavolixFileCacheHelper getInstance()
    {
        // The holder class is initialized on the first call here, and JVM class initialization
        // guarantees a single instance even under concurrent first calls.
        return Holder.instance;
    }

    public static interface CallBack
    {
        public void onLoadResult(String value);
    }

    private synchronized String readString(final String groupName, final String key)
    {
        QuavolixFileCache cache = findCachedInstance(groupName, key);
        if (cache == null) // 缓存查找
        {
            // A cache whose restore fails is still used for this read but not remembered, so the
            // next read tries the file again; a null stored value comes back as "", making an
            // absent value and an empty string look alike.
            cache = createCache(groupName, key);
            // 读取成功才放入软引用缓存
            if (cache.restore())
                putSoftReference(buildFileName(groupName, key), cache);
        }
        String value = cache.get(key, String.class);
        if (value == null)
            value = "";
        return value;
    }

    /**
     * 检查key是否存在
     * @param key
     * @return
     */
    public boolean containsKey(String key)
    {
        return containsKeyInGroup("", key);
    }

    public synchronized boolean containsKeyInGroup(String groupName, String key)
    {
        long start = System.currentTimeMillis();
        try
        {
            QuavolixFileCache cache = findCachedInstance(groupName, key);
            if (cache == null)
            {
                cache = createCache(groupName, key);
                // Unlike readString, the restored cache is never added to the soft-reference map,
                // so every miss reloads the file; any exception in lookup or restore yields false.
                cache.restore();
            }
            LogUtils.log(TAG, "containsKey 耗时:" + (System.currentTimeMillis() - start));
            return cache.containsKey(key);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            LogUtils.log(TAG, "containsKey 耗时:" + (System.currentTimeMillis() - start));
            return false;
        }
    }

    /**
     * @param key
     * @return String
     */
    public String getString(String key)
    {
        return getStringInGroup("", key);
    }

    /**
     * @param groupName
     *            :分组
     * @param key
     * @return String
     */
    public String getStringInGroup(String groupName, String key)
    {
        // Reads on the calling thread; the main-thread check only warns and never prevents the
        // read.
        warnIfOnMainThread(key);
        String s = readString(groupName, key);
        return s;
    }

    /**
     * 在后台线程读取，结果通过回调返回。
     * 
     * @param key
     * @param cb
     */
    public void getStringAsync(String key, CallBack cb)
    {
        getStringAsyncInGroup("", key, cb);
    }

    public void getStringAsyncInGroup(final String groupName, final String key, final CallBack cb)
    {
        ThreadUtil.addTask(QuavolixFramework.getContext(), new ThreadUtil.ITasker()
        {
            @Override
            public Object onExcute()
            {
                // readString is synchronized, so this background read waits for any concurrent
                // read, contains check or put on the helper.
                Object obj = readString(groupName, key); // 其它线程，可能耗时
                return obj;
            }

            @Override
            public void onFinish(Object objExcuted)
            {
                if (cb != null)
                    cb.onLoadResult((String) objExcuted);
            }
        });
    }

    private QuavolixFileCache createCache(String groupName, String key)
    {
        return new QuavolixFileCache(QuavolixFramework.getContext(), buildFileName(groupName, key));
    }

    /**
     * 单一存储
     * @param key
     * @param value
     * @return void
     */
    public synchronized void putString(String key, String value)
    {
        putStringInGroup("", key, value);
    }

    /**
     * @param groupName
     *            :分组
     * @param key
     * @param value
     * @return void
     */
    public synchronized void putStringInGroup(String groupName, String key, String value)
    {
        final String fileName = buildFileName(groupName, key);
        // The new object is not restored from its file before the put, and it replaces any
        // remembered cache for the same file name.
        final QuavolixFileCache cache = createCache(groupName, key);
        cache.put(key, value);
        // Registering here before the task starts lets a read issued while save is still running
        // find this object with the new value rather than restoring the old file.
        pendingCacheMap.put(fileName, cache); // 写入完成前先保存在内存中
        putSoftReference(fileName, cache);
        ThreadUtil.addTask(QuavolixFramework.getContext(), new ThreadUtil.ITasker()
        {
            @Override
            public Object onExcute()
            {
                return cache.save();
            }

            @Override
            public void onFinish(Object objEected)
            {
                // The lock is taken because onFinish runs after putStringInGroup has returned and
                // released its own lock.
                synchronized (QuavolixFileCacheHelper.this)
                {
                    pendingCacheMap.remove(fileName);
                }
                if ((Boolean) objEected)
                    LogUtils.log(TAG, "存入成功");
                else
                    LogUtils.log(TAG, "数据存储失败，请排查下原因");

                LogUtils.log(TAG, "cacheHashMap size=" + softCacheMap.size());
            }
        });
    }

    private String buildFileName(String groupName, String key)
    {
        // Example: group " diary " and key "note" give "diary_note", while a null or
        // all-whitespace group gives "_note", the same file the no-group overloads use.
        if (groupName == null)
        {
            groupName = "";
        }
        groupName = groupName.trim(); // 防止外面乱输入
        StringBuilder str = new StringBuilder();
        str.append(groupName); // 定义功能分类
        String fileName = (str.append("_").append(key)).toString();
        LogUtils.log(TAG, "fileName=" + fileName);
        return fileName;
    }

    private void warnIfOnMainThread(String key)
    {
        // 开启耗时统计时，提示在主线程读取数据
        if (StringUtils.isNotEmpty(key) && isTimingEnabled() && (Looper.myLooper() == Looper.getMainLooper())) // 判断记录时间的Key是否非空
        {
            String warn = "发现在主线程进行耗时数据加载 key:" + key;
            ToastUtils.showToastDefault(QuavolixFramework.getContext(), warn);
            LogUtils.log(TAG, warn);
        }
    }

    /**
     * 是否开启耗时统计
     */
    private boolean isTimingEnabled()
    {
        ConfigManager configManager = ConfigManager.getInstance(QuavolixFramework.getContext());
        // True for any non-product configuration, and also for a product configuration with debug
        // turned on.
        return !configManager.isProduct() || configManager.isDebug();
    }

    /**
     * 查找相同名称的对象，防止同一个文件被加载两次。
     * @param groupName
     * @param key
     * @return QuavolixFileCache
     */
    private QuavolixFileCache findCachedInstance(String groupName, String key)
    {
        QuavolixFileCache cacheObj = null;
        try
        {
            // The pending map is checked before the soft map so an unsaved newer value wins over
            // an older remembered object.
            String fileName = buildFileName(groupName, key);
            // 查找--正在写入的缓存
            cacheObj = pendingCacheMap.get(fileName);
            // 查找--使用中的缓存
            if (cacheObj == null)
            {
                SoftReference<QuavolixFileCache> objRefer = softCacheMap.get(fileName); 
                if (objRefer != null)
                {
                    LogUtils.log(TAG, "取到缓存");
                    cacheObj = objRefer.get();
                    if (cacheObj == null)
                    {
                        LogUtils.log(TAG, "缓存被回收");
                        // Removing the cleared reference stops later lookups from re-checking it
                        // and lets readString store a fresh one after a successful restore.
                        softCacheMap.remove(fileName); // 清除无效内容
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return cacheObj;
    }

    private void putSoftReference(String fileName, QuavolixFileCache cache)
    {
        if (cache != null)
        {
            SoftReference<QuavolixFileCache> cacheReferc = new SoftReference<QuavolixFileCache>(cache);
            softCacheMap.put(fileName, cacheReferc);
        }
    }

    private static class Holder
    {
        static QuavolixFileCacheHelper instance = new QuavolixFileCacheHelper();
    }

    /**
     * Private so getInstance is the only way to obtain the helper, keeping a single pair of maps.
     */
    private QuavolixFileCacheHelper()
    {
    }

}
