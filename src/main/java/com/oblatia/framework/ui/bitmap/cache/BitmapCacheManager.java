/*
 * Caches bitmaps in two tiers: an in-memory LruCache capped by total byte count, and a
 * WebViewCache store named "image_cache". Missing images are loaded on a TaskManager local task.
 * loadBitmap checks memory, then the store, then decodes from the key, applying the shared
 * BitmapConfig for scaling and rotation before writing the result to both tiers. Results reach the
 * caller through BitmapLoadListener: cache hits call back on the calling thread, and decodes call
 * back on the task's thread.
 */
package com.oblatia.framework.ui.bitmap.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.oblatia.app.common.util.BitmapUtil;
import com.oblatia.framework.ui.webview.cache.WebViewCache;
import com.oblatia.sdk.common.task.TaskManager;

/**
 * 图片下载缓存管理器
 */
public class BitmapCacheManager {

    private static final String logTag = "WebViewCacheManager";
    private final String cacheKey = "image_cache";
    /**
     * sizeOf counts each bitmap's byte size, so this limit is in bytes.
     */
    private static final int maxMemorySize = 200000000;
    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile BitmapCacheManager instance;
    private Context context = null;
    private LruCache<String, Bitmap> memCache;// 内存缓存
    private WebViewCache webViewCache;
    private BitmapConfig config = null;

    private BitmapCacheManager(Context context) {
        webViewCache = WebViewCache.get(context, cacheKey);
        memCache = new LruCache<String, Bitmap>(maxMemorySize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    /**
     * Only the context from the first call builds the instance; every later call returns that same
     * instance and ignores its argument.
     */
    public static BitmapCacheManager getInstance(Context context) {
        if (instance == null){
            synchronized (BitmapCacheManager.class) {
                if (instance == null){
                    instance = new BitmapCacheManager(context);
                }
            }
        }
        return instance;
    }

    // 检测图片缓存是否存在，若是没有则去加载
    public void loadBitmap(final String key, final BitmapLoadListener callback) {

        Bitmap cachedBitmap = memCache.get(key);
        if (cachedBitmap == null) {
            // Second tier: a disk hit is copied into the memory tier and passed to the callback,
            // and both steps sit inside the null-callback check.
            Bitmap webViewCacheBitmap = webViewCache.getAsBitmap(key);
            if(webViewCacheBitmap != null){
                if (callback != null) {
                    memCache.put(key, webViewCacheBitmap);
                    callback.onLoaded(webViewCacheBitmap);
                }
            }else{
                TaskManager.getInstance().submitLocal("load-media-image", new Runnable() {
                    @Override
                    public void run() {
                        // The key itself is the decode source. config is read when the task runs,
                        // so a setConfig made after loadBitmap but before the task starts still
                        // applies.
                        Bitmap bitmap = BitmapUtil.decodeBitmap(key);
                        if (config != null && bitmap != null){
                            // Scaling needs both dimensions nonzero; for example, width 200 with
                            // height 0 keeps the decoded size.
                            if (config.height!=0 && config.width!=0){
                                bitmap = Bitmap.createScaledBitmap(bitmap,config.width,config.height,true);
                            }
                            if (config.rotation != 0){
                                bitmap = BitmapUtil.rotateBitmap(bitmap, (int) config.rotation);
                            }
                        }
                        // A null bitmap after decoding calls onFailed and caches nothing in either
                        // tier.
                        if (null == bitmap) {
                            if (callback != null) {
                                callback.onFailed();
                            }
                            return;
                        }
                        memCache.put(key, bitmap);
                        webViewCache.put(key, bitmap);
                        if (callback != null) {
                            callback.onLoaded(bitmap);
                        }
                    }
                });
            }
        } else if (callback != null) {
            callback.onLoaded(cachedBitmap);
        }
    }

    /**
     * Shared by every later decode through setConfig; zero width, height and rotation mean no
     * transform.
     */
    public static class BitmapConfig{
        public int width = 0;
        public int height = 0;

        // 加载时的旋转角度
        public float rotation = 0;
    }

    /**
     * Affects all decodes that run afterwards on this singleton, including tasks already queued
     * but not yet run.
     */
    public void setConfig(BitmapConfig config) {
        this.config = config;
    }

}
