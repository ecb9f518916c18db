package com.oblatia.framework.ui.webview.cache;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

/**
 * The web pages' resource cache on disk (scripts, styles, pictures of pages): a resource is kept
 * under a key made from its url (query and fragment dropped), fetched on a miss, and handed to the
 * WebView from the disk.
 */
public class WebViewCacheManager {
    private static WebViewCacheManager instance;
    private final File dir;

    private WebViewCacheManager(Context context) {
        dir = new File(context.getApplicationContext().getCacheDir(), "webview_resources");
        dir.mkdirs();
    }

    public static synchronized WebViewCacheManager getInstance(Context context) {
        if (instance == null) {
            instance = new WebViewCacheManager(context);
        }
        return instance;
    }

    /** The url the cache keys on: without query or fragment. */
    public static String interceptorUrl(String url) {
        if (url == null) {
            return null;
        }
        int cut = url.length();
        int query = url.indexOf('?');
        int fragment = url.indexOf('#');
        if (query >= 0) {
            cut = query;
        }
        if (fragment >= 0 && fragment < cut) {
            cut = fragment;
        }
        return url.substring(0, cut);
    }

    public static String getKeyFromUrl(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(interceptorUrl(url).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return Integer.toHexString(url.hashCode());
        }
    }

    File fileOf(String url) {
        return new File(dir, getKeyFromUrl(url));
    }

    public boolean hasDownload(String key, String url) {
        return new File(dir, key).exists() || fileOf(url).exists();
    }

    /** The cached copy of url, or null when it is not cached. */
    public InputStream readCache(String url) {
        File file = fileOf(url);
        try {
            return file.exists() ? new FileInputStream(file) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** Fetches url into the cache (on the calling thread) and returns its content; null on failure. */
    public InputStream downloadForWebview(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            if (connection.getResponseCode() / 100 != 2) {
                return null;
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            InputStream in = connection.getInputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, read);
            }
            in.close();
            File tmp = new File(dir, getKeyFromUrl(url) + ".tmp");
            FileOutputStream out = new FileOutputStream(tmp);
            try {
                out.write(bytes.toByteArray());
            } finally {
                out.close();
            }
            tmp.renameTo(fileOf(url));
            return new ByteArrayInputStream(bytes.toByteArray());
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** Fetches url into the cache in the background, for the next time a page asks for it. */
    public void requestNetToCache(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                downloadForWebview(url);
            }
        }, "WebViewCache").start();
    }
}
