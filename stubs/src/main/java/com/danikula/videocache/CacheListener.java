package com.danikula.videocache;

import java.io.File;

/** Stand-in for the videocache fork (danikula): no caching proxy; videos play from their own URLs. */
public interface CacheListener {
    void onCacheAvailable(File cacheFile, String url, int percentsAvailable);
}
