/*
 * Each cache name maps to one WebViewCache per process, backed by a folder of that name under the
 * app's cache directory. Files are named by WebViewCacheManager.getKeyFromUrl, which drops query
 * and fragment, so keys that differ only there share one file. put writes a lossless PNG, and
 * getAsBitmap decodes it or returns null when no file exists.
 */
package com.oblatia.framework.ui.webview.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * A named disk cache of pictures (PNG files in the app's cache) that survives restarts.
 */
public class WebViewCache {
    /**
     * Instances by cache name; get is synchronized, so two threads asking for the same name
     * receive the same object.
     */
    private static final Map<String, WebViewCache> CACHES = new HashMap<>();
    private final File dir;

    private WebViewCache(File dir) {
        this.dir = dir;
        dir.mkdirs();
    }

    public static synchronized WebViewCache get(Context context, String cacheName) {
        WebViewCache cache = CACHES.get(cacheName);
        if (cache == null) {
            cache = new WebViewCache(new File(context.getApplicationContext().getCacheDir(), cacheName));
            CACHES.put(cacheName, cache);
        }
        return cache;
    }

    private File fileOf(String key) {
        return new File(dir, WebViewCacheManager.getKeyFromUrl(key));
    }

    public Bitmap getAsBitmap(String key) {
        File file = fileOf(key);
        return file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
    }

    public void put(String key, Bitmap bitmap) {
        try {
            FileOutputStream out = new FileOutputStream(fileOf(key));
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
