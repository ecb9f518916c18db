/*
 * Wraps Fresco in one process-wide object that image code reaches through getInstance. One of the
 * three initialize methods must run first. Each one starts Fresco with the given pipeline and
 * drawee configs, then creates the single instance, which keeps the context from the first call.
 * getInstance returns null before that, and on its first later call it creates the
 * PainterWorksapce that apply hands pens to. Every other method forwards to a PainterUtils helper
 * or to the Fresco image pipeline, passing the stored context to the loaders that take one.
 */
package com.quavolix.frescopainter;

import android.content.Context;

import com.facebook.drawee.backends.pipeline.DraweeConfig;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.File;

public class FrescoPainter implements PainterWork, FrescoWork {
    private static final String TAG = "FrescoPainter";
    /**
     * Written only after instance is assigned, so a thread that reads true from this volatile flag
     * also sees the assigned instance.
     */
    private static volatile boolean initialized = false;
    private static FrescoPainter instance;
    private PainterWork workSpace;
    /**
     * Context from the first initialization. The URI and resource loaders pass it on, whereas
     * isCached and fetch use the context their caller supplies.
     */
    private Context context;

    private FrescoPainter(Context context) {
        this.context = context;
    }


    public static void initialize(Context context) {
        initializeWithDraweeConfig(context, null, null);
    }

    public static void initializeWithConfig(Context context, ImagePipelineConfig config) {
        initializeWithDraweeConfig(context, config, null);
    }

    /**
     * Fresco.initialize runs on every call, but createInstance returns early once initialized, so
     * a second call keeps the first instance and its context.
     */
    public static void initializeWithDraweeConfig(Context context, ImagePipelineConfig config, DraweeConfig draweeConfig) {
        Fresco.initialize(context, config, draweeConfig);
        createInstance(context);
    }

    private static void createInstance(Context context) {
        if (initialized) return;

        instance = new FrescoPainter(context);
        initialized = true;
    }

    public static FrescoPainter getInstance() {
        if (!initialized) {
            return null;
        }
        // The instance is reachable only through this method, so apply always finds a workspace
        // that was set here.
        if (instance.workSpace == null) {
            instance.workSpace = new PainterWorksapce();
        }
        return instance;
    }


    @Override
    public void removeFromMemoryCache(String url) {
        PainterUtils.evictImage(url);
    }

    @Override
    public boolean isInMemoryCache(String imageUrl) {
        return PainterUtils.isInMemoryCache(imageUrl);
    }

    @Override
    public boolean isInDiskCache(String imageUrl) {
        return PainterUtils.isInDiskCache(imageUrl);
    }

    @Override
    public void loadImageWithOptions(String uri, PainterImageParams params, ResizeOptions ro, PainterCallBack callBack) {
        PainterUtils.fetchUriImageWithResize(context, params, uri, ro, callBack);
    }

    @Override
    public void prefetch(String imgUrl) {
        // Warms Fresco's bitmap cache with no caller context, and nothing reports when the
        // prefetch completes or fails.
        Fresco.getImagePipeline().prefetchToBitmapCache(ImageRequest.fromUri(imgUrl), null);
    }

    @Override
    public void clearMemoryCache() {
        PainterUtils.clearImageCaches();
    }

    @Override
    public void loadResource(int resId, PainterImageParams params, PainterCallBack callBack) {
        // Goes to the OnCaller resource fetch, while preloadResource passes the same arguments to
        // the plain fetchResourceImage.
        PainterUtils.fetchResourceImageOnCaller(context, params, resId, callBack);
    }

    @Override
    public void removeFromDiskCache(String imageUrl) {
        PainterUtils.evictImageFromDisk(imageUrl);
    }

    @Override
    public boolean isCached(Context context, FrescoPainterPen penStruct) {
        // Answers through PainterUtils' synchronous prefetch of the pen, using the caller's
        // context rather than the stored one.
        return PainterUtils.prefetchImageSync(context, penStruct);
    }

    @Override
    public void fetch(Context context, FrescoPainterPen penStruct, PainterFetchCallBack callBack) {
        PainterUtils.prefetchImage(context, penStruct, callBack);
    }

    @Override
    public void apply(IFrescoImageView iFrescoImageView, FrescoPainterPen penStruct) {
        // A null pen is dropped silently instead of reaching the workspace.
        if (penStruct == null) {
            return;
        }
        workSpace.apply(iFrescoImageView, penStruct);
    }

    @Override
    public void loadImage(String uri, PainterImageParams params, PainterCallBack callBack) {
        PainterUtils.fetchUriImage(context, params, uri, callBack);
    }

    @Override
    public void loadResourceWithOptions(int resId, PainterImageParams params, ResizeOptions ro, PainterCallBack callBack) {
        PainterUtils.fetchResourceImageWithResize(context, params, resId, ro, callBack);
    }

    @Override
    public void clearDiskCache() {
        PainterUtils.clearDiskCaches2();
    }

    @Override
    public void loadImageResized(String uri, PainterImageParams params, ResizeOptions ro, PainterCallBack callBack) {
        PainterUtils.fetchUriImageWithResizeOnCaller(context, params, uri, ro, callBack);
    }

    @Override
    public void preloadResource(int resId, PainterImageParams params, PainterCallBack callBack) {
        PainterUtils.fetchResourceImage(context, params, resId, callBack);
    }

    @Override
    public void clearAllCaches() {
        // Memory caches are cleared before disk caches. The standalone clearMemoryCache calls
        // clearImageCaches, not clearMemoryCaches2.
        PainterUtils.clearMemoryCaches2();
        PainterUtils.clearDiskCaches2();
    }

    @Override
    public void preloadResourceWithOptions(int resId, PainterImageParams params, ResizeOptions ro, PainterCallBack callBack) {
        PainterUtils.fetchResourceImageWithResizeOnCaller(context, params, resId, ro, callBack);
    }

    @Override
    public void loadLocalImage(String uri, PainterImageParams params, PainterCallBack callBack) {
        PainterUtils.fetchUriImageOnCaller(context, params, uri, callBack);
    }

    @Override
    public void evictFromCache(String imageUrl) {
        // Goes to the same disk eviction call as removeFromDiskCache.
        PainterUtils.evictImageFromDisk(imageUrl);
    }

    @Override
    public File getCachedFile(String imageUrl) {
        return PainterUtils.getCachedFile(imageUrl);
    }
}
