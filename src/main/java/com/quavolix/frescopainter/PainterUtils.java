/*
 * Static helpers over Fresco's global image pipeline: clearing caches, evicting single URIs,
 * checking whether an image is cached, finding a cached file on disk, prefetching to disk, and
 * fetching a decoded image as a Bitmap for a PainterCallBack. Each fetch variant builds an
 * ImageRequest from a URI or a resource id, plus optional PainterImageParams, and hands it to
 * fetchImage. The variants differ only in resize options, decode options and the executor that
 * runs the callback (UI thread or delivering thread). Prefetching builds its request through
 * PainterFactory from a FrescoPainterPen. Fresco must be initialized before any of these run,
 * since each goes through its static pipeline.
 */
package com.quavolix.frescopainter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSubscriber;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.image.CloseableAnimatedImage;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;
import java.util.concurrent.Executor;

/**
 * Package-private and stateless; every member is static.
 */
class PainterUtils {

    /**
     * clear cache files
     */
    public static void clearImageCaches() {
        // Empties both the memory and the disk caches in one call, unlike the two methods below,
        // which each clear one tier.
        getImagePipeline().clearCaches();
    }

    /**
     * clear disk files
     */
    public static void clearDiskCaches2() {
        getImagePipeline().clearDiskCaches();
    }

    /**
     * clear memory cache
     */
    public static void clearMemoryCaches2() {
        getImagePipeline().clearMemoryCaches();
    }

    /**
     * create normal bitmap from bitmap refrence
     */
    private static Bitmap getBitmapFromReference(CloseableReference<CloseableImage> bitmapReference) throws OutOfMemoryError {
        // Stays null when the reference is null or holds something that is neither a static bitmap
        // nor an animated image.
        Bitmap bitmap = null;
        try {
            if (bitmapReference != null) {
                if (bitmapReference.get() instanceof CloseableBitmap) {
                    bitmap = ((CloseableBitmap) bitmapReference.get()).getUnderlyingBitmap();
                } else if (bitmapReference.get() instanceof CloseableAnimatedImage) {
                    // Animated images yield their preview frame; any exception here, including one
                    // from a missing preview frame, is caught below and leaves null.
                    bitmap = ((CloseableAnimatedImage) bitmapReference.get()).getImageResult().getPreviewBitmap().get();
                }
            }
            if (bitmap != null) {
                // Taken while the reference is still open; the caller closes the reference
                // afterwards.
                bitmap = Bitmap.createBitmap(bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Removes the entry from both memory and disk caches and then runs the eviction hook; the key
     * is the parsed Uri, so only an entry fetched under the same URI is removed.
     */
    public static void evictImage(String uri) {
        getImagePipeline().evictFromCache(Uri.parse(uri));
        onImageEvicted(uri);
    }

    public static void evictImageFromDisk(String uri) {
        getImagePipeline().evictFromDiskCache(Uri.parse(uri));
        onImageEvicted(uri);
    }

    public static void evictImageFromMemory(String uri) {
        getImagePipeline().evictFromMemoryCache(Uri.parse(uri));
        onImageEvicted(uri);
    }

    /**
     * pre fetch image to disk cache
     */
    public static void prefetchImage(Context context, FrescoPainterPen pen, final PainterFetchCallBack callBack) {
        // A null pen reports failure synchronously through the callback, before any request is
        // built.
        if (pen == null) {
            if (callBack != null) {
                callBack.onFail();
            }
            return;
        }
        ImageRequest request;
        // A pen without a URI points at a resource, so a resource request is built; otherwise a
        // source request is built with the flag set to true.
        if (TextUtils.isEmpty(pen.getUri())) {
            request = PainterFactory.buildResourceRequest(pen);
        } else {
            request = PainterFactory.buildSourceRequest(pen, true);
        }
        DataSource<Void> dataSource = getImagePipeline().prefetchToDiskCache(
                request,
                context);
        // A null data source is reported as a failure at once, the same way as a null pen.
        if (dataSource == null) {
            if (callBack != null) {
                callBack.onFail();
            }
            return;
        }
        // Callbacks run on the UI thread; onNewResult maps to onSuccess, a cancelled prefetch
        // calls neither onSuccess nor onFail, and progress is ignored.
        dataSource.subscribe(new DataSubscriber<Void>() {

            @Override
            public void onCancellation(DataSource<Void> dataSource) {

            }

            @Override
            public void onFailure(DataSource<Void> dataSource) {
                if (callBack != null) {
                    callBack.onFail();
                }
            }

            @Override
            public void onNewResult(DataSource<Void> dataSource) {
                if (callBack != null) {
                    callBack.onSuccess();
                }
            }

            @Override
            public void onProgressUpdate(DataSource<Void> dataSource) {

            }

        }, UiThreadImmediateExecutorService.getInstance());
    }

    /**
     * Starts the same disk prefetch as prefetchImage but does not wait for it: the result is
     * whether the data source already holds a result at the moment of the check, so a prefetch
     * still in flight yields false.
     */
    public static boolean prefetchImageSync(Context context, FrescoPainterPen pen) {
        if (pen == null) {
            return false;
        }
        ImageRequest request;
        if (TextUtils.isEmpty(pen.getUri())) {
            request = PainterFactory.buildResourceRequest(pen);
        } else {
            request = PainterFactory.buildSourceRequest(pen, true);
        }
        DataSource<Void> dataSource = getImagePipeline().prefetchToDiskCache(
                request,
                context);
        if (dataSource == null) {
            return false;
        }
        return dataSource.hasResult();
    }

    /**
     * get file from cache, looking in the main disk cache first, then in the small image one
     */
    public static File getCachedFile(String imageUrl) {

        // Both caches are keyed with a SimpleCacheKey built from the raw URL string, and each
        // resource is cast to FileBinaryResource; null comes back when neither cache has the key.
        File result;
        FileBinaryResource mainDiskResource =
                (FileBinaryResource) Fresco.getImagePipelineFactory().getMainFileCache().getResource(new SimpleCacheKey(imageUrl));
        result = mainDiskResource != null ? mainDiskResource.getFile() : null;
        if (result != null) {
            return result;
        }
        FileBinaryResource smallDiskResource =
                (FileBinaryResource) Fresco.getImagePipelineFactory().getSmallImageFileCache().getResource(new SimpleCacheKey(imageUrl));
        result = smallDiskResource != null ? smallDiskResource.getFile() : null;
        return result;
    }

    /**
     * get drawable
     */
    public static Drawable getDrawableCompat(Context context, int res) {
        // Context.getDrawable exists from API level 21; older levels go through
        // Resources.getDrawable.
        if (Build.VERSION.SDK_INT >= 21) {
            return context.getDrawable(res);
        } else {
            return context.getResources().getDrawable(res);
        }
    }

    /**
     * Every pipeline call in this class goes through here.
     */
    public static ImagePipeline getImagePipeline() {
        return Fresco.getImagePipeline();
    }

    public static ImagePipelineFactory getImagePipelineFactory() {
        return Fresco.getImagePipelineFactory();
    }

    /**
     * Checks only the decoded bitmap memory cache, not the encoded memory cache or the disk.
     */
    public static boolean isInMemoryCache(String imageUrl) {
        return getImagePipeline().isInBitmapMemoryCache(Uri.parse(imageUrl));
    }

    /**
     * Performs the disk lookup synchronously on the calling thread.
     */
    public static boolean isInDiskCache(String imageUrl) {
        return getImagePipeline().isInDiskCacheSync(Uri.parse(imageUrl));
    }

    /**
     * 下载图片，返回bitmap
     */
    private static void fetchImage(Context context,
                                   final String cacheKey,
                                   final ImageRequest imageRequest,
                                   final PainterCallBack callBack,
                                   Executor executor) {
        // cacheKey is not used for any lookup; it is only passed back to the callback so callers
        // can tell results apart (an empty string for resource fetches, the URL for URI fetches).
        DataSource<CloseableReference<CloseableImage>> dataSource = getImagePipeline().fetchDecodedImage(
                imageRequest, context);
        // The executor decides which thread runs these callbacks: the UI-thread executor, or
        // CallerThreadExecutor, which runs them on whichever thread delivers the result.
        dataSource.subscribe(new DataSubscriber<CloseableReference<CloseableImage>>() {
            @Override
            public void onFailure(DataSource<CloseableReference<CloseableImage>> dataSource) {
                if (callBack != null) {
                    callBack.onFailure(cacheKey, dataSource.getFailureCause());
                }
            }

            // Cancellation notifies nobody, so a cancelled fetch calls neither onFailure nor
            // onBitmapLoaded.
            @Override
            public void onCancellation(DataSource<CloseableReference<CloseableImage>> dataSource) {

            }

            @Override
            public void onProgressUpdate(DataSource<CloseableReference<CloseableImage>> dataSource) {

            }

            @Override
            public void onNewResult(DataSource<CloseableReference<CloseableImage>> dataSource) {
                Bitmap bitmap = null;
                // The bitmap is extracted before the finally block closes the reference, so the
                // reference is released even when extraction throws OutOfMemoryError; in that case
                // the error propagates and the callback is skipped, while other extraction
                // failures deliver a null bitmap.
                CloseableReference<CloseableImage> reference = dataSource.getResult();
                try {
                    bitmap = getBitmapFromReference(reference);
                } finally {
                    CloseableReference.closeSafely(reference);
                }
                if (callBack != null) {
                    callBack.onBitmapLoaded(cacheKey, bitmap);
                }
            }
        }, executor);
    }

    public static void fetchResourceImageWithResize(Context context,
                                                    PainterImageParams params,
                                                    int resId,
                                                    ResizeOptions resizeOptions,
                                                    PainterCallBack callBack) {
        // With params null, decode defaults apply and resizing has no override. With params
        // present, resizing is forced off (FALSE) when caching is enabled and is otherwise left to
        // the pipeline (null); preview-frame decoding follows isProgressiveEnabled, and
        // isLoadBitmap forces a static image. Example: cache on, progressive off, loadBitmap on
        // gives override FALSE, no preview frame and a static decode.
        fetchImage(context, "",
                ImageRequestBuilder.newBuilderWithResourceId(resId).setResizeOptions(resizeOptions).setResizingAllowedOverride(params != null && params.isCacheEnabled() ? Boolean.FALSE : null).setImageDecodeOptions(params == null ?
                        ImageDecodeOptions.defaults() :
                        ImageDecodeOptions.newBuilder().setCustomImageDecoder(params.getImageDecoder()).setDecodePreviewFrame(params.isProgressiveEnabled()).setForceStaticImage(params.isLoadBitmap()).build()).build(), callBack, UiThreadImmediateExecutorService.getInstance());
    }

    public static void fetchResourceImage(Context context,
                                          PainterImageParams params,
                                          int resId,
                                          PainterCallBack callBack) {
        // Same option rules as the resize variant, with no ResizeOptions; the callback runs on the
        // UI thread.
        fetchImage(context, "",
                ImageRequestBuilder.newBuilderWithResourceId(resId).setResizingAllowedOverride(params != null && params.isCacheEnabled() ? Boolean.FALSE : null).setImageDecodeOptions(params == null ?
                        ImageDecodeOptions.defaults() :
                        ImageDecodeOptions.newBuilder().setCustomImageDecoder(params.getImageDecoder()).setDecodePreviewFrame(params.isProgressiveEnabled()).setForceStaticImage(params.isLoadBitmap()).build()).build(), callBack, UiThreadImmediateExecutorService.getInstance());
    }

    public static void fetchUriImageWithResize(Context context,
                                               PainterImageParams params,
                                               String imageUrl,
                                               ResizeOptions resizeOptions,
                                               PainterCallBack callBack) {
        // The URL is both the request source and the key passed back to the callback.
        fetchImage(context, imageUrl,
                ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl)).setResizeOptions(resizeOptions).setResizingAllowedOverride(params != null && params.isCacheEnabled() ? Boolean.FALSE : null).setImageDecodeOptions(params == null ?
                        ImageDecodeOptions.defaults() :
                        ImageDecodeOptions.newBuilder().setCustomImageDecoder(params.getImageDecoder()).setDecodePreviewFrame(params.isProgressiveEnabled()).setForceStaticImage(params.isLoadBitmap()).build()).build(), callBack, UiThreadImmediateExecutorService.getInstance());
    }

    public static void fetchUriImage(Context context,
                                     PainterImageParams params,
                                     String imageUrl,
                                     PainterCallBack callBack) {
        fetchImage(context, imageUrl,
                ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl)).setResizingAllowedOverride(params != null && params.isCacheEnabled() ? Boolean.FALSE : null).setImageDecodeOptions(params == null ?
                        ImageDecodeOptions.defaults() :
                        ImageDecodeOptions.newBuilder().setCustomImageDecoder(params.getImageDecoder()).setDecodePreviewFrame(params.isProgressiveEnabled()).setForceStaticImage(params.isLoadBitmap()).build()).build(), callBack, UiThreadImmediateExecutorService.getInstance());
    }

    public static void fetchResourceImageWithResizeOnCaller(Context context,
                                                            PainterImageParams params,
                                                            int resId,
                                                            ResizeOptions resizeOptions,
                                                            PainterCallBack callBack) {
        // Unlike the other variants, custom decode options are built only when progressive
        // decoding is enabled; with it off, defaults are used and neither the custom decoder nor
        // isLoadBitmap is applied. The callback runs on the delivering thread.
        fetchImage(context, "",
                ImageRequestBuilder.newBuilderWithResourceId(resId).setResizeOptions(resizeOptions).setResizingAllowedOverride(params != null && params.isCacheEnabled() ? Boolean.FALSE : null).setImageDecodeOptions(params == null ?
                        ImageDecodeOptions.defaults() :
                        params.isProgressiveEnabled() ?
                                ImageDecodeOptions.newBuilder().setDecodePreviewFrame(params.isProgressiveEnabled()).setForceStaticImage(params.isLoadBitmap()).setCustomImageDecoder(params.getImageDecoder()).build() :
                                ImageDecodeOptions.defaults()).build(), callBack, CallerThreadExecutor.getInstance());
    }

    public static void fetchResourceImageOnCaller(Context context,
                                                  PainterImageParams params,
                                                  int resId,
                                                  PainterCallBack callBack) {
        // Resource fetch without resizing, using the usual option rules, with the callback on the
        // delivering thread.
        fetchImage(context, "",
                ImageRequestBuilder.newBuilderWithResourceId(resId).setResizingAllowedOverride(params != null && params.isCacheEnabled() ? Boolean.FALSE : null).setImageDecodeOptions(params == null ?
                        ImageDecodeOptions.defaults() :
                        ImageDecodeOptions.newBuilder().setCustomImageDecoder(params.getImageDecoder()).setDecodePreviewFrame(params.isProgressiveEnabled()).setForceStaticImage(params.isLoadBitmap()).build()).build(), callBack, CallerThreadExecutor.getInstance());
    }

    public static void fetchUriImageWithResizeOnCaller(Context context,
                                                       PainterImageParams params,
                                                       String imageUrl,
                                                       ResizeOptions resizeOptions,
                                                       PainterCallBack callBack) {
        // Same option rules as fetchUriImageWithResize, built into a local request first; only the
        // executor differs.
        ImageRequest imageRequest =
                ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl)).setResizeOptions(resizeOptions).setResizingAllowedOverride(params != null && params.isCacheEnabled() ? Boolean.FALSE : null).setImageDecodeOptions(
                 params == null ?
                        ImageDecodeOptions.defaults() :
                        ImageDecodeOptions.newBuilder().setDecodePreviewFrame(params.isProgressiveEnabled()).setForceStaticImage(params.isLoadBitmap()).setCustomImageDecoder(params.getImageDecoder()).build()).build();
        fetchImage(context, imageUrl, imageRequest,
                callBack,
                CallerThreadExecutor.getInstance());
    }

    public static void fetchUriImageOnCaller(Context context,
                                             PainterImageParams params,
                                             String imageUrl,
                                             PainterCallBack callBack) {
        // URI fetch without resizing, with the callback run on the delivering thread.
        fetchImage(context, imageUrl,
                ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl)).setResizingAllowedOverride(params != null && params.isCacheEnabled() ? Boolean.FALSE : null).setImageDecodeOptions(params == null ?
                        ImageDecodeOptions.defaults() :
                        ImageDecodeOptions.newBuilder().setCustomImageDecoder(params.getImageDecoder()).setDecodePreviewFrame(params.isProgressiveEnabled()).setForceStaticImage(params.isLoadBitmap()).build()).build(), callBack, CallerThreadExecutor.getInstance());

    }

    /**
     * Hook called after an image has been evicted; does nothing.
     */
    public static void onImageEvicted(String link) {

    }
}
