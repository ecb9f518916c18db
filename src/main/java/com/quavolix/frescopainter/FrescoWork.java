/*
 * Declares the loading and cache operations that FrescoPainter implements alongside PainterWork.
 * URI and resource loads report through PainterCallBack, and some of them take ResizeOptions.
 * isCached and fetch work from a whole FrescoPainterPen with a context the caller supplies. The
 * rest check, evict or clear cached images by URL, or return the cached file for one.
 */
package com.quavolix.frescopainter;

import android.content.Context;

import com.facebook.imagepipeline.common.ResizeOptions;

import java.io.File;

public interface FrescoWork {

    void loadResource(int resId, PainterImageParams params, PainterCallBack callBack);

    boolean isCached(Context context, FrescoPainterPen penStruct);

    void fetch(Context context, FrescoPainterPen penStruct, PainterFetchCallBack callBack);

    void removeFromMemoryCache(String url);

    boolean isInMemoryCache(String imageUrl);

    boolean isInDiskCache(String imageUrl);

    void loadImageWithOptions(String uri, PainterImageParams params, ResizeOptions ro, PainterCallBack callBack);

    void prefetch(String imgUrl);

    void clearMemoryCache();

    void removeFromDiskCache(String imageUrl);

    void loadImage(String uri, PainterImageParams params, PainterCallBack callBack);

    void loadResourceWithOptions(int resId, PainterImageParams params, ResizeOptions ro, PainterCallBack callBack);

    void clearDiskCache();

    void loadImageResized(String uri, PainterImageParams params, ResizeOptions ro, PainterCallBack callBack);

    void preloadResource(int resId, PainterImageParams params, PainterCallBack callBack);

    void clearAllCaches();

    void preloadResourceWithOptions(int resId, PainterImageParams params, ResizeOptions ro, PainterCallBack callBack);

    void loadLocalImage(String uri, PainterImageParams params, PainterCallBack callBack);

    void evictFromCache(String imageUrl);

    File getCachedFile(String imageUrl);
}
