/*
 * Process-wide registry of cache objects from the quavolix cache library, reached through
 * getInstance. Each cache is keyed by StringUtils.concat(group, key). The first request creates
 * the cache with the context given to init, optionally attaches a shared AES interceptor,
 * registers it and calls restore; later requests return the same object. init must run before any
 * cache is created. removeCache only drops registry entries, so the next request builds and
 * restores a fresh instance.
 */
package com.oblatia.sdk.wrapper.cache;

import android.content.Context;

import com.quavolix.cache.AbstractQuavolixCache;
import com.quavolix.cache.QuavolixBackupableCache;
import com.quavolix.cache.QuavolixFileCache;
import com.oblatia.sdk.core.AESUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.HashMap;

/**
 * 加载器
 * getCache 相关方法均使用缓存机制
 *
 *
 */
public class QuavolixCacheLoader {
    /**
     * Values for getCacheOfType's type; any value other than TYPE_BACKUPABLE yields a file cache.
     */
    public static final int TYPE_FILE = 0;
    public static final int TYPE_BACKUPABLE = 1;

    /**
     * Both maps use the same concatenated key, so one group/key pair can have a file cache and a
     * backupable cache side by side.
     */
    private HashMap<String, QuavolixFileCache> fileCaches;
    private HashMap<String, QuavolixBackupableCache> backupableCaches;

    /**
     * Static and set only by init; caches created before init receive a null context.
     */
    private static Context appContext;
    private AbstractQuavolixCache.Interceptor interceptor;

    private QuavolixBackupableCache getBackupableCache(final String group, final String key, boolean useInterceptor) {
        QuavolixBackupableCache instance = null;
        String cacheKey = StringUtils.concat(group, key);
        if (backupableCaches.containsKey(cacheKey)) {
            instance = backupableCaches.get(cacheKey);
        } else {
            // useInterceptor matters only here at creation; a later request with a different flag
            // gets the existing instance unchanged.
            instance = new QuavolixBackupableCache(appContext, group, key);
            if (useInterceptor) {
                instance.setInterceptor(getInterceptor());
            }
            backupableCaches.put(cacheKey, instance);
            // restore runs once per registered instance; cache hits skip it.
            instance.restore();
        }
        return instance;
    }

    private QuavolixFileCache getFileCache(final String group, final String key, final boolean useInterceptor) {
        QuavolixFileCache instance = null;
        String cacheKey = StringUtils.concat(group, key);
        if (fileCaches.containsKey(cacheKey)) {
            instance = fileCaches.get(cacheKey);
        } else {
            instance = new QuavolixFileCache(appContext, group, key);
            if (useInterceptor) {
                instance.setInterceptor(getInterceptor());
            }
            fileCaches.put(cacheKey, instance);
            instance.restore();
        }
        return instance;
    }

    public static QuavolixCacheLoader getInstance() {
        return Holder.instance;
    }


    /**
     * Created lazily once and shared by every intercepted cache of both types.
     */
    private AbstractQuavolixCache.Interceptor getInterceptor() {
        if (interceptor == null) {
            interceptor = new AbstractQuavolixCache.Interceptor() {
                /**
                 * 写入时加密
                 */
                @Override
                public byte[] write(byte[] inFile) {
                    byte[] outFile = inFile;
                    try {
                        // If encryption throws, the original bytes are written unencrypted.
                        outFile = AESUtils.encrypt(inFile);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return outFile;
                }

                /**
                 * 读取时解密
                 */
                @Override
                public byte[] read(byte[] inFile) {
                    byte[] outFile = inFile;
                    try {
                        // If decryption throws, the bytes are returned as they were read.
                        outFile = AESUtils.decrypt(inFile);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return outFile;
                }
            };
        }
        return interceptor;
    }

    public static void init(Context appContext) {
        QuavolixCacheLoader.appContext = appContext;
    }

    public void removeCache(final String key) {
        removeCache(null, key);
    }

    /**
     * Forgets the instances only; this method does not touch what the caches stored.
     */
    public void removeCache(final String group, final String key) {
        String cacheKey = StringUtils.concat(group, key);
        if (fileCaches.containsKey(cacheKey)) {
            fileCaches.remove(cacheKey);
        }
        if (backupableCaches.containsKey(cacheKey)) {
            backupableCaches.remove(cacheKey);
        }
    }

    /**
     * Overloads without a group pass null, those without useInterceptor pass false, and all of
     * them use TYPE_FILE.
     */
    public AbstractQuavolixCache getCache(final String key) {
        return getCacheOfType(null, key, false, TYPE_FILE);
    }

    public AbstractQuavolixCache getCache(final String group, final String key) {
        return getCacheOfType(group, key, false, TYPE_FILE);
    }


    public AbstractQuavolixCache getCache(final String group, final String key, boolean useInterceptor) {
        return getCacheOfType(group, key, useInterceptor, TYPE_FILE);
    }


    public AbstractQuavolixCache getCacheOfType(String group, final String key, boolean useInterceptor, int type) {
        if (type == TYPE_BACKUPABLE) {
            return getBackupableCache(group, key, useInterceptor);
        }
        return getFileCache(group, key, useInterceptor);
    }

    public AbstractQuavolixCache getCache(final String key, boolean useInterceptor) {
        return getCacheOfType(null, key, useInterceptor, TYPE_FILE);
    }

    /**
     * Returns the live map, so a caller's changes alter the registry itself.
     */
    public HashMap<String, QuavolixBackupableCache> getBackupableCaches() {
        return backupableCaches;
    }

    public HashMap<String, QuavolixFileCache> getFileCaches() {
        return fileCaches;
    }

    private QuavolixCacheLoader() {
        fileCaches = new HashMap<String, QuavolixFileCache>();
        backupableCaches = new HashMap<String, QuavolixBackupableCache>();
    }

    // 单例持有者
    private static class Holder {
        /**
         * Created on first getInstance call through the JVM's lazy class initialization, which
         * runs once.
         */
        public static QuavolixCacheLoader instance = new QuavolixCacheLoader();
    }
}
