package com.danikula.videocache;

import android.content.Context;
import java.io.File;

/**
 * Stand-in for the videocache fork (danikula): no caching proxy; videos play from their own URLs.
 * <p>
 * The caching proxy, without a local server: a URL is played from where it is (k gives it back
 * unchanged), so nothing is cached, no cache listener is ever called and no URL has clients.
 */
public class HttpProxyCacheServer {
    private final File cacheRoot;

    public HttpProxyCacheServer(Context context) {
        this.cacheRoot = new File(context.getCacheDir(), "video-cache");
    }

    /** getCacheFile: where the URL's cache would be; it is never written. */
    public File g(String url) {
        return new File(cacheRoot, Integer.toHexString(url.hashCode()));
    }

    /** getProxyUrl. */
    public String k(String url) {
        return url;
    }

    /** registerCacheListener. */
    public void q(CacheListener listener, String url) {
    }

    /** unregisterCacheListener. */
    public void w(CacheListener listener, String url) {
    }

    /** The clients of the URL: none. */
    public HttpProxyCacheServerClients j(String url) {
        return null;
    }
}
