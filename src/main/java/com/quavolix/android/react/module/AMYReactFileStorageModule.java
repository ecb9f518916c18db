/*
 * Gives JS a namespaced key-value store on top of QuavolixCacheLoader file caches. A namespace
 * maps to a directory under the app's filesDir, and resolveNameSpaceDir rejects any path that
 * resolves outside it. Each key gets its own cache, named "_" plus a hash of the key, so the
 * single and multi operations all go through getCache. Writes and removals save after each change.
 * clear deletes every cache the loader lists whose name starts with the namespace path plus "_",
 * then deletes the namespace directory. Validation errors and other exceptions are reported
 * through promiseFail(promise, e).
 */
package com.quavolix.android.react.module;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.module.annotations.ReactModule;
import com.quavolix.android.react.ReactLoader;
import com.oblatia.framework.ui.utils.QuavolixReactUtils;
import com.quavolix.cache.AbstractQuavolixCache;
import com.quavolix.cache.QuavolixFileCache;
import com.oblatia.sdk.core.FileUtils;
import com.oblatia.sdk.wrapper.cache.QuavolixCacheLoader;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

/**
 * 按命名空间划分的文件缓存存储模块
 */
@ReactModule(name = AMYReactFileStorageModule.REACT_CLASS)
public class AMYReactFileStorageModule extends BaseVelmefenReactModule {
    protected static final String REACT_CLASS = "AMYReactFileStorage";


    public AMYReactFileStorageModule(int velmefenId, ReactApplicationContext reactContext) {
        super(velmefenId, reactContext);
    }

    /**
     * 命名空间目录下，每个 key 对应一个独立的缓存
     */
    private AbstractQuavolixCache getCache(String nameSpace, String key) {
        // The raw key is still used as the entry key inside the cache, while the cache name is "_"
        // plus safeMd5Base64(key). The false third argument is passed as it stands.
        return QuavolixCacheLoader.getInstance().getCache(resolveNameSpaceDir(nameSpace),
                "_" + QuavolixReactUtils.safeMd5Base64(key),
                false);
    }

    /**
     * 命名空间目录路径，必须位于 filesDir 之下
     */
    private String resolveNameSpaceDir(String nameSpace) {
        // The base directory comes from the ReactLoader singleton's context, not from the bridge
        // context.
        File base = ReactLoader.getInstance().getContext().getFilesDir();
        String path = base.getAbsolutePath() + File.separator + nameSpace;
        try {
            String basePath = base.getCanonicalPath();
            // Canonical paths resolve ".." and symbolic links. For example, nameSpace "../x"
            // resolves outside filesDir and is rejected, while "a/b" becomes a nested directory.
            // The returned path is the non-canonical one.
            String targetPath = new File(path).getCanonicalPath();
            // Requiring a separator after the base rejects filesDir itself and siblings such as
            // ".../files2", which do start with ".../files".
            if (!targetPath.startsWith(basePath + File.separator)) {
                throw new IllegalArgumentException("invalid nameSpace: " + nameSpace);
            }
        } catch (IOException e) {
            // An IOException from canonicalization is rethrown as IllegalArgumentException, so
            // callers' catch blocks report it like an invalid namespace.
            throw new IllegalArgumentException("invalid nameSpace: " + nameSpace, e);
        }
        return path;
    }

    /**
     * 命名空间目录路径 + "_"，用于匹配该命名空间下的缓存
     */
    private String getCachePrefix(String nameSpace) {
        // This prefix is matched against cache names in clear, and computing it validates the
        // namespace again.
        return resolveNameSpaceDir(nameSpace) + "_";
    }

    @ReactMethod
    public void clear(String nameSpace, Promise promise) {
        try {
            HashMap<String, QuavolixFileCache> caches = QuavolixCacheLoader.getInstance().getFileCaches();
            for (String cacheName : caches.keySet()) {
                // The prefix is recomputed for each cache name, and an invalid namespace throws on
                // the first comparison. With no caches listed, the directory call below still
                // validates it.
                if (cacheName.startsWith(getCachePrefix(nameSpace))) {
                    caches.get(cacheName).delete();
                }
            }
            // Runs after the matching caches are deleted and removes the whole namespace
            // directory.
            FileUtils.deleteFolder(getCacheDirPath(nameSpace));
            promiseSuccess(promise);
        } catch (Exception e) {
            promiseFail(promise, e);
        }
    }

    @ReactMethod
    public void getItem(String nameSpace, String key, String def, Promise promise) {
        try {
            // def is passed as the fallback argument to getString.
            promiseSuccess(promise, getCache(nameSpace, key).getString(key, def));
        } catch (Exception e) {
            promiseFail(promise, e);
        }
    }

    @ReactMethod
    public void multiGet(String nameSpace, ReadableArray keys, Promise promise) {
        try {
            WritableNativeArray result = new WritableNativeArray();
            // Resolves a list of [key, value] pairs in input order, with null for a missing value.
            // For example, keys ["a","b"] with only "a" stored as "1" give [["a","1"],["b",null]].
            for (int i = 0; i < keys.size(); i++) {
                String key = keys.getString(i);
                AbstractQuavolixCache cache = getCache(nameSpace, key);
                String value = cache.getString(key, null);
                WritableNativeArray entry = new WritableNativeArray();
                entry.pushString(key);
                if (value == null) {
                    entry.pushNull();
                } else {
                    entry.pushString(value);
                }
                result.pushArray(entry);
            }
            promiseSuccess(promise, result);
        } catch (Exception e) {
            promiseFail(promise, e);
        }
    }

    @ReactMethod
    public void multiRemove(String nameSpace, ReadableArray keys, Promise promise) {
        try {
            // Each key is removed and saved on its own, so an exception midway leaves the earlier
            // keys already removed and still fails the promise.
            for (int i = 0; i < keys.size(); i++) {
                String key = keys.getString(i);
                AbstractQuavolixCache cache = getCache(nameSpace, key);
                cache.remove(key);
                cache.save();
            }
            promiseSuccess(promise);
        } catch (Exception e) {
            promiseFail(promise, e);
        }
    }

    @ReactMethod
    public void multiSet(String nameSpace, ReadableArray keyValueArray, Promise promise) {
        try {
            for (int i = 0; i < keyValueArray.size(); i++) {
                // Each element must be a [key, value] array, read at index 0 and index 1. A
                // failure partway leaves the earlier pairs already saved.
                ReadableArray entry = keyValueArray.getArray(i);
                String key = entry.getString(0);
                String value = entry.getString(1);
                AbstractQuavolixCache cache = getCache(nameSpace, key);
                cache.put(key, value);
                cache.save();
            }
            promiseSuccess(promise);
        } catch (Exception e) {
            promiseFail(promise, e);
        }
    }

    @ReactMethod
    public void removeItem(String nameSpace, String key, Promise promise) {
        try {
            AbstractQuavolixCache cache = getCache(nameSpace, key);
            cache.remove(key);
            cache.save();
            promiseSuccess(promise);
        } catch (Exception e) {
            promiseFail(promise, e);
        }
    }

    @ReactMethod
    public void setItem(String nameSpace, String key, String value, Promise promise) {
        try {
            // The value is put and saved right away, in the same cache that getItem reads for this
            // key.
            AbstractQuavolixCache cache = getCache(nameSpace, key);
            cache.put(key, value);
            cache.save();
            promiseSuccess(promise);
        } catch (Exception e) {
            promiseFail(promise, e);
        }
    }

    /**
     * Returns the same validated path as resolveNameSpaceDir.
     */
    private String getCacheDirPath(String nameSpace) {
        return resolveNameSpaceDir(nameSpace);
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }
}
