/*
 * Wraps a FrescoPainter-based image pipeline behind one singleton. init or initWithInterceptor
 * builds an OkHttp-backed Fresco config, adding a 2048 transcoder when asked, and starts activity
 * lifecycle tracking; the display, prefetch and cache methods then hand work to the shared
 * FrescoPainterLoader. On the main URL paths, the optional IImageLoaderInterceptor first rewrites
 * the URL. The optional display interceptor may then take the request over, and only after that
 * does the loader run. Failures reach both the per-call onCallBack and every callback added
 * through addCallBack, via notifyFailure. addProcessor does nothing until initialize has created
 * the processor list.
 */
package com.oblatia.sdk.common.image;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.RoundedBitmapDrawable;
import com.facebook.drawee.interfaces.FrescoPainterDraweeInterceptor;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.fresco.animation.drawable.AnimationListener;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.transcoder.SimpleImageTranscoderFactory;
import com.quavolix.frescopainter.FrescoPainter;
import com.quavolix.frescopainter.IFrescoImageView;
import com.quavolix.frescopainter.PainterCallBack;
import com.quavolix.frescopainter.PainterFactory;
import com.quavolix.frescopainter.PainterImageParams;
import com.oblatia.sdk.common.image.loaders.AbstractImageLoader.onCallBack;
import com.oblatia.sdk.common.image.loaders.FrescoPainterLoader;
import com.oblatia.sdk.common.image.processor.ImageProcessor;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Interceptor;

/**
 * 外观类
 * 提供相关接口
 */
public class ImageLoader {

    private static final String TAG = "ImageLoader";

    public static final String WIDTH_KEY = "width";
    public static final String HEIGHT_KEY = "height";
    public static final String HOLDER_KEY = "defalutholder";
    public static final String HOLDER_DRAWABLE_KEY = "defalutholder_drawable";
    public static final String FORBID_MODIFY_URL_KEY = "forbidenModifyUrl";

    private static final String IMAGE_BASE_CACHE = "image_base_cache";
    private static final String IMAGE_BASE_SMALL_CACHE = "image_base_small_cache";

    /**
     * Created lazily inside the synchronized getInstance, so concurrent first calls still share
     * one object.
     */
    private static ImageLoader instance = null;
    /**
     * Filled in by getInstance; several display methods check it for null and return without
     * loading.
     */
    private static FrescoPainterLoader frescoLoader;

    /**
     * URL-rewriting hook used by interceptUrl; while it is null, URLs pass through unchanged.
     */
    private IImageLoaderInterceptor interceptor;

    /**
     * 是否启用 fresco 的压缩架构
     */
    private static boolean useTranscoder = false;
    /**
     * Consulted before each load it covers; a true return means it handled the request and
     * ImageLoader does nothing more for that call, including no callback.
     */
    private AbstractImageLoaderDisplayInterceptor displayInterceptor;
    /**
     * Stays null until initialize runs and is cleared on every re-initialisation, so processors
     * added earlier are dropped.
     */
    private List<ImageProcessor> processors;
    private ArrayList<ImageTrimmable> trimmables;
    /**
     * Wrapped in a synchronized list; notifyFailure walks a copy rather than the live list.
     */
    private List<onCallBack> callBacks = Collections.synchronizedList(new ArrayList<onCallBack>());

    private ImageLoader() {
    }

    /**
     * 判断图片是否在内存缓存或磁盘缓存中
     */
    public static boolean isCached(String url) {
        // Checks the memory cache first and asks the disk cache only on a miss, so the result is
        // true if either cache holds the URL.
        boolean isCache = FrescoPainter.getInstance().isInMemoryCache(url);
        if (isCache) {
            return isCache;
        } else {
            isCache = FrescoPainter.getInstance().isInDiskCache(url);
        }
        return isCache;
    }


    public static boolean isUseTranscoder() {
        return useTranscoder;
    }

    /**
     * Sets the same key on every processor in list order; does nothing when no processors exist.
     */
    private void applyProcessors(String key) {
        if (processors == null || processors.size() == 0) {
            return;
        }
        for (ImageProcessor processor : processors) {
            processor.setKey(key);
        }
    }

    public static void setUseTranscoder(boolean useTranscoder) {
        ImageLoader.useTranscoder = useTranscoder;
    }

    /**
     * Holding the class lock keeps two first calls from creating two instances; frescoLoader is
     * fetched again on each call while it is still null.
     */
    public synchronized static ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        if (frescoLoader == null) {
            frescoLoader = FrescoPainterLoader.getInstance();
        }
        return instance;
    }

    /**
     * 创建Uri
     */
    private String resourceUri(Context context, int resourceId) {
        Resources resources = context.getResources();

        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE +
                "://" + resources.getResourcePackageName(resourceId)
                + '/' + resources.getResourceTypeName(resourceId)
                + '/' + resources.getResourceEntryName(resourceId)).toString();
    }

    private void initialize(Context context, boolean useTranscoder, Interceptor interceptor) {
        try {
            // Reuses the list on a second init but empties it, so every init starts with no
            // processors.
            if (processors == null) {
                processors = new ArrayList<ImageProcessor>();
            } else {
                processors.clear();
            }
            // Must be set before initFresco, which reads this static flag to choose between the
            // two pipeline configs.
            ImageLoader.useTranscoder = useTranscoder;
            initFresco(context, interceptor);
            // Lifecycle tracking only starts when the context is an Application; register ignores
            // other contexts.
            ImageLoaderActivityManager.getInstance().register(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initFresco(Context context, Interceptor interceptor) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Converts the memory class from megabytes to bytes, e.g. 256 becomes 268435456; the value
        // is only logged.
        long maxMemory = Math.min(manager.getMemoryClass() * 1024 * 1024, Integer.MAX_VALUE);
        LogUtils.i(TAG, "system max memory : " + maxMemory);

        ImagePipelineConfig imagePipelineConfig;
        // Both branches enable downsampling and use the same OkHttp client; only this branch adds
        // a SimpleImageTranscoderFactory with a maximum dimension of 2048.
        if (useTranscoder) {
            imagePipelineConfig = OkHttpImagePipelineConfigFactory
                    .newBuilder(context, ImageOKHttpClient.getOrCreateClient(context, interceptor))
                    .setDownsampleEnabled(true)
                    .setImageTranscoderFactory(new SimpleImageTranscoderFactory(2048))
                    .build();
        } else {
            imagePipelineConfig = OkHttpImagePipelineConfigFactory
                    .newBuilder(context, ImageOKHttpClient.getOrCreateClient(context, interceptor))
                    .setDownsampleEnabled(true)
                    .build();
        }
        long taskBeginTime = System.currentTimeMillis();
        FrescoPainter.initializeWithConfig(context, imagePipelineConfig);
        LogUtils.i(TAG, "==>FrescoPainter.initialize 耗时：" + (System.currentTimeMillis() - taskBeginTime));
        // Installed after the pipeline is initialised, so it is in place before any rounded
        // drawable is produced.
        initRoundDrawableInterceptor();
    }

    /**
     * 圆角处理动图时，先将其绘制为静态位图
     */
    private static void initRoundDrawableInterceptor() {
        PainterFactory.setRoundDrawableInterceptor(new PainterFactory.RoundDrawableInterceptor() {
            @Override
            public RoundedBitmapDrawable intercept(Resources resources, Drawable drawable) {
                try {
                    // Only AnimatedDrawable2 is converted, by drawing its current frame into a
                    // static bitmap. Any other drawable, and any exception, makes this return
                    // null.
                    if (drawable instanceof AnimatedDrawable2) {
                        Bitmap roundBmp = drawableToBitmap(drawable);
                        return new RoundedBitmapDrawable(resources, roundBmp);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
    }

    private static Bitmap drawableToBitmap(Drawable drawable) {
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        // An opaque drawable gets RGB_565 at 2 bytes per pixel, anything else ARGB_8888 at 4. For
        // example, a 100x100 frame takes 20000 bytes instead of 40000.
        Bitmap.Config config = (drawable.getOpacity() != PixelFormat.OPAQUE) ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;

        // createBitmap throws for a width or height of 0 or less, such as the -1 a drawable
        // without intrinsic size reports; the interceptor catches this and returns null.
        Bitmap bitmap = Bitmap.createBitmap(w, h, config);
        Canvas canvas = new Canvas(bitmap);
        // Bounds match the bitmap so the drawable fills it exactly.
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
    /**
     * 初始化 ImageLoader 必须在 application 中初始化。
     *
     * @param context      application 的 context
     * @param useTranscode 是否启用压缩架构
     */
    public static synchronized void init(Context context, boolean useTranscode) {
        // Same as initWithInterceptor with no OkHttp interceptor.
        initWithInterceptor(context, useTranscode, null);
    }

    /**
     * 初始化 ImageLoader 必须在 application 中初始化。
     *
     * @param context      application 的 context
     * @param useTranscode 是否启用压缩架构
     */
    public static synchronized void initWithInterceptor(Context context, boolean useTranscode, Interceptor interceptor) {
        // Calling this again clears the processors and runs the Fresco initialisation again.
        getInstance().initialize(context, useTranscode, interceptor);
    }

    /**
     * A snapshot of the synchronized list is iterated. Each registered callback
     * receives the same url and extra arguments.
     */
    public void notifyFailure(String imageUrl, Object... objects) {
        // Iterating a copy lets a callback call removeCallBack or addCallBack during notification
        // without a ConcurrentModificationException.
        for (onCallBack cb : callBacks.toArray(new onCallBack[0])) {
            cb.onFail(imageUrl, objects);
        }
    }

    /**
     * 判断一个 context 所在的设备是否支持广色域
     */
    public boolean isWideColorGamutSupported(Context context) {
        try {
            WindowManager windowService = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (windowService != null) {
                Display display = windowService.getDefaultDisplay();
                // The version check comes first, so isWideColorGamut, available from API 26, is
                // never called on older devices. Older devices, a missing window service and any
                // exception all give false.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && display.isWideColorGamut()) {
                    LogUtils.log(TAG, "支持广色域");
                    return true;
                }
                LogUtils.log(TAG, "不支持广色域");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 使用此接口来暂停指定的图片请求
     * 可以参考 {@link FrescoPainterLoader#pauseLoading(Context, Object)}
     */
    public void pauseRequests(Context context, Object contextTag) {
        frescoLoader.pauseLoading(context, contextTag);
    }

    /**
     * 使用此接口来恢复指定的图片请求
     */
    @Deprecated
    public void resumeRequests(Context context, Object contextTag) {
        // Has the same effect as clearAllRequests.
        frescoLoader.resumeLoading(context, contextTag);
    }

    /**
     * 从缓存中移除图片，参考 {@link FrescoPainter#removeFromMemoryCache(String)}
     */
    public void removeFromCache(String uri) {
        // Removes the entry from the memory cache only; evictCache handles the disk cache.
        if (FrescoPainter.getInstance() != null) {
            FrescoPainter.getInstance().removeFromMemoryCache(uri);
        }
    }

    /**
     * 移除指定的imageloader的回调
     */
    public void removeCallBack(onCallBack callBack) {
        // Matching uses equals through contains; a null or unregistered callback is ignored.
        if (callBack == null || !callBacks.contains(callBack)) {
            return;
        }
        callBacks.remove(callBack);
    }

    /**
     * 从磁盘中移除图片，参考 {@link com.facebook.imagepipeline.core.ImagePipeline#evictFromDiskCache(Uri)}
     */
    public void evictCache(String uri) {
        if (FrescoPainter.getInstance() != null) {
            // Evicts through the Fresco pipeline from the disk cache only; the FrescoPainter check
            // just gates the call.
            Fresco.getImagePipeline().evictFromDiskCache(Uri.parse(uri));
        }
    }

    /**
     * 停止指定 context 下的 GIF 播放
     * 参考 {@link FrescoPainterLoader#stopGifs(Context, Object)}
     */
    public void clearRequests(Context context, Object contextTag) {
        frescoLoader.stopGifs(context, contextTag);
    }

    /**
     * 如果想要重新开始GIF图片的播放，使用 参考 {@link FrescoPainterLoader#startGifs(Context,
     * Object)}
     */
    @Deprecated
    public void cancelRequests(Context context, Object contextTag) {
        // Starts GIF playback, the same delegation as cancelAllRequests.
        frescoLoader.startGifs(context, contextTag);
    }

    /**
     * 设置显示拦截器 {@link AbstractImageLoaderDisplayInterceptor}
     */
    public void setDisplayInterceptor(AbstractImageLoaderDisplayInterceptor displayInterceptor) {
        // Passing null turns display interception off.
        this.displayInterceptor = displayInterceptor;
    }

    /**
     * 设置 Drawee 的拦截器 {@link FrescoPainterDraweeInterceptor}
     */
    public void setDraweeInterceptor(FrescoPainterDraweeInterceptor interceptor) {
        // A null interceptor is ignored, so this method cannot clear one set earlier.
        if (interceptor != null && frescoLoader != null) {
            frescoLoader.setInterceptor(interceptor);
        }
    }

    /**
     * 设置图片加载时url拦截器。可以修改加载的url。
     */
    public void setInterceptor(IImageLoaderInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    /**
     * 开始指定 context 下的 GIF 播放
     */
    public void cancelAllRequests(Context context, Object contextTag) {
        // Has the same effect as cancelRequests.
        frescoLoader.startGifs(context, contextTag);
    }

    /**
     * 恢复指定 context 的图片请求
     */
    public void clearAllRequests(Context context, Object contextTag) {
        // Has the same effect as resumeRequests.
        frescoLoader.resumeLoading(context, contextTag);
    }

    /**
     * 添加imageloader的回调
     */
    public void addCallBack(onCallBack callBack) {
        // Duplicates are skipped, so each registered callback hears each failure once.
        if (callBack == null || callBacks.contains(callBack)) {
            return;
        }
        callBacks.add(callBack);
    }

    /**
     * 添加 processor，已存在时移到末尾
     */
    public void addProcessor(ImageProcessor processor) {
        // Before initialize, processors is null and the processor is silently dropped. A processor
        // already present is moved to the end, e.g. [A, B] plus A gives [B, A].
        if (processors != null && processor != null) {
            if (processors.contains(processor)) {
                processors.remove(processor);
            }
            processors.add(processor);
        }
    }

    /**
     * 清除内存缓存，参考 {@link FrescoPainter#clearMemoryCache()}
     */
    public void trimMemory() {
        if (FrescoPainter.getInstance() != null) {
            // Clears the memory cache only; clearAllCaches also clears the disk cache.
            FrescoPainter.getInstance().clearMemoryCache();
        }
    }

    /**
     * 清除磁盘缓存，参考 {@link FrescoPainter#clearDiskCache()}
     */
    public void clearDiskCache() {
        if (FrescoPainter.getInstance() != null) {
            FrescoPainter.getInstance().clearDiskCache();
        }
    }

    /**
     * 清除 内存 和 磁盘 缓存，参考 {@link FrescoPainter#clearAllCaches()}
     */
    public void clearAllCaches() {
        if (FrescoPainter.getInstance() != null) {
            FrescoPainter.getInstance().clearAllCaches();
        }
    }

    /**
     * 预加载资源图片
     */
    public void loadResource(final Context context, final int resId, final ImageLoadParams params, final onCallBack callBack) {
        // Returns without any callback when params is null.
        if (params == null) {
            return;
        }
        if (displayInterceptor != null && displayInterceptor.interceptDisplayWithResId(context, resId, params, callBack)) {
            return;
        }

        PainterImageParams stretegy = new PainterImageParams();
        stretegy.setCacheEnabled(params == null ? false : params.cacheEnabled);
        stretegy.setProgressiveEnabled(params == null ? false : params.isProgressiveEnabled());
        stretegy.setImageDecoder(params == null ? null : params.getImageDecoder());
        // Preloads by resource id using the cache, progressive and decoder settings from params;
        // the result arrives only through the three callbacks below.
        FrescoPainter.getInstance().preloadResource(resId, stretegy, new PainterCallBack() {
            @Override
            public void onFailure(String url, Throwable throwable) {
                try {
                    if (callBack != null) {
                        // The per-call callback gets only the URL, while global callbacks also get
                        // the throwable's message, or an empty string when there is none.
                        callBack.onFail(url);
                    }
                    getInstance().notifyFailure(url, throwable != null ? throwable.getMessage() : "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onBitmapLoaded(String url, Bitmap bitmap) {
                try {
                    if (callBack != null) {
                        // There is no view in a preload, so null takes the view's place.
                        callBack.onSuccess(null, bitmap, url);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onProgress(String url, int progress, int total) {
                try {
                    if (callBack != null) {
                        // PainterCallBack reports (progress, total) but onCallBack takes (max,
                        // progress), so the order is swapped here.
                        callBack.onProgress(total, progress);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void displayResource(Context context, final IFrescoImageView roundedImageView, final int resId, final ImageLoadParams params, final onCallBack callBack) {
        // These guards return silently with no callback; the resource id must be positive.
        if (context == null || roundedImageView == null || resId <= 0 || params == null || frescoLoader == null) {
            return;
        }
        if (displayInterceptor != null && displayInterceptor.interceptDisplayWithResIdView(context, roundedImageView, resId, params, callBack)) {
            return;
        }
        frescoLoader.loadResource(context, roundedImageView, resId, params, callBack);
    }

    public void displayImage(Context context, IFrescoImageView roundedImageView, String imageUrl, ImageLoadParams params, onCallBack callBack) {
        // A null URL becomes an empty string so callbacks and interceptors never receive null.
        if (imageUrl == null) {
            imageUrl = "";
        }
        try {
            // A missing argument fails the call: the per-call callback gets an empty reason and
            // global callbacks a fixed message, and no load starts.
            if (context == null || roundedImageView == null || params == null || frescoLoader == null) {
                if (callBack != null) {
                    callBack.onFail(imageUrl, "");
                }
                getInstance().notifyFailure(imageUrl, "imageUrl为空");
                return;
            }
            // The URL is rewritten before the display interceptor and loader see it, so both work
            // with the rewritten form.
            String keyUrl = interceptUrl(imageUrl, params);
            // This path calls interceptLoadWithViewAlt, while displayHeicOrImage calls
            // interceptLoadWithView.
            if (displayInterceptor != null && displayInterceptor.interceptLoadWithViewAlt(frescoLoader, context, roundedImageView, keyUrl, params, callBack)) {
                return;
            }
            frescoLoader.loadUrl(context, roundedImageView, keyUrl, params, callBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 预加载
     */
    public void prefetchImage(Context context, String url, ImageLoadParams params, onCallBack callBack) {
        // A null params drops the request with no callback; loadImage substitutes empty params to
        // avoid this.
        if (params == null) {
            return;
        }
        try {
            // A null or empty URL fails through both callback routes; unlike displayImage, a null
            // URL is passed on as null.
            if (StringUtils.isEmpty(url)) {
                if (callBack != null) {
                    callBack.onFail(url, "");
                }
                getInstance().notifyFailure(url, "imageUrl为空");
                return;
            }
            String keyUrl = interceptUrl(url, params);
            // The HEIC check runs on the rewritten URL. HEIC images go to ImageHeicLoader with no
            // view and skip the display interceptor.
            if (ImageHeicLoader.getInstance().isHeicUrl(keyUrl)) {
                ImageHeicLoader.getInstance().displayImage(context, null, keyUrl, params, callBack);
                return;
            }
            if (displayInterceptor != null && displayInterceptor.interceptLoadWithUrl(frescoLoader, context, keyUrl, params, callBack)) {
                return;
            }
            // Loads without a view; the result comes back only through callBack.
            frescoLoader.loadFile(keyUrl, params, callBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载图片，heic 图片交给 {@link ImageHeicLoader}
     */
    public void displayHeicOrImage(Context context, IFrescoImageView roundedImageView, String url, ImageLoadParams params, onCallBack callBack) {
        if (url == null) {
            // A null URL becomes an empty string, as in displayImage.
            url = "";
        }
        try {
            if (context == null || roundedImageView == null || params == null || frescoLoader == null) {
                if (callBack != null) {
                    callBack.onFail(url, "");
                }
                getInstance().notifyFailure(url, "imageUrl为空");
                return;
            }
            String keyUrl = interceptUrl(url, params);
            // After the argument guards, HEIC URLs are handed to ImageHeicLoader with the view and
            // skip the display interceptor.
            if (ImageHeicLoader.getInstance().isHeicUrl(keyUrl)) {
                ImageHeicLoader.getInstance().displayImage(context, roundedImageView, keyUrl, params, callBack);
                return;
            }
            if (displayInterceptor != null && displayInterceptor.interceptLoadWithView(frescoLoader, context, roundedImageView, keyUrl, params, callBack)) {
                return;
            }
            // Non-HEIC images load with rounding through loadRoundedUrl.
            frescoLoader.loadRoundedUrl(context, roundedImageView, keyUrl, params, callBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 适配Fresco加载 Uri[ContentResolver.SCHEME_ANDROID_RESOURCE]
     */
    public void displayResourceDrawee(final IFrescoImageView roundedImageView, final int resId, final ImageLoadParams params, final onCallBack callBack, final AnimationListener animationListener) {
        // The same android.resource URI is used for the controller and for reporting failures to
        // global callbacks.
        final Uri uri = Uri.parse(resourceUri(roundedImageView.getContext(), resId));
        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
        builder.setUri(uri);
        // 动画在 onFinalImageSet 中按需手动启动
        builder.setAutoPlayAnimations(false);
        // Passing the view's current controller lets Fresco reuse it instead of allocating a new
        // one.
        builder.setOldController(roundedImageView.getController());
        builder.setControllerListener(new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFailure(String id, Throwable throwable) {
                super.onFailure(id, throwable);
                try {
                    if (callBack != null) {
                        // The per-call callback receives the resource id as a string, while global
                        // callbacks receive the full URI.
                        callBack.onFail("" + resId, "");
                    }
                    getInstance().notifyFailure(uri.toString(), throwable != null ? throwable.getMessage() : "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
                super.onIntermediateImageSet(id, imageInfo);
            }

            @Override
            public void onIntermediateImageFailed(String id, Throwable throwable) {
                super.onIntermediateImageFailed(id, throwable);
            }

            @Override
            public void onRelease(String id) {
                super.onRelease(id);
            }

            @Override
            public void onSubmit(String id, Object callerContext) {
                super.onSubmit(id, callerContext);
            }

            @Override
            public void onFinalImageSet(String id, final ImageInfo imageInfo, final Animatable animatable) {
                super.onFinalImageSet(id, imageInfo, animatable);
                try {
                    if (callBack != null)
                        callBack.onSuccess(null, null, "" + resId, imageInfo != null ? imageInfo.getWidth() : 0, imageInfo != null ? imageInfo.getHeight() : 0);
                    if (params == null) {
                        return;
                    }
                    // Because autoplay is off, an animation only plays when params asks for it.
                    if (!params.playAnimation)
                        return;
                    // Only a stopped AnimatedDrawable2 gets the listener and is started. Every
                    // event is forwarded with the captured animatable as its first argument.
                    if (animatable != null && !animatable.isRunning() && animatable instanceof AnimatedDrawable2) {
                        ((AnimatedDrawable2) animatable).setAnimationListener(new com.facebook.fresco.animation.drawable.AnimationListener() {
                            @Override
                            public void onAnimationStart(AnimatedDrawable2 drawable) {
                                LogUtils.log(TAG, "onAnimationStart");
                                if (animationListener != null) {
                                    animationListener.onAnimationStart((AnimatedDrawable2) animatable);
                                }
                            }

                            @Override
                            public void onAnimationStop(AnimatedDrawable2 drawable) {
                                LogUtils.log(TAG, "onAnimationStop");
                                if (animationListener != null) {
                                    animationListener.onAnimationStop((AnimatedDrawable2) animatable);
                                }
                            }

                            @Override
                            public void onAnimationReset(AnimatedDrawable2 drawable) {
                                LogUtils.log(TAG, "onAnimationReset");
                                if (animationListener != null) {
                                    animationListener.onAnimationReset((AnimatedDrawable2) animatable);
                                }
                            }

                            @Override
                            public void onAnimationRepeat(AnimatedDrawable2 drawable) {
                                LogUtils.log(TAG, "onAnimationRepeat");
                                if (animationListener != null) {
                                    animationListener.onAnimationRepeat((AnimatedDrawable2) animatable);
                                }
                            }

                            @Override
                            public void onAnimationFrame(AnimatedDrawable2 drawable, int frameNumber) {
                                if (animationListener != null) {

                                    animationListener.onAnimationFrame((AnimatedDrawable2) animatable, frameNumber);
                                }
                            }
                        });
                        // Started after the listener is attached so onAnimationStart reaches it.
                        animatable.start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        AbstractDraweeController controller = builder.build();
        if (params != null) {
            // A resize applies only when both sides are positive. For example, 200x100 with
            // maxBitmapSize 0 gives ResizeOptions(200, 100), while maxBitmapSize 1024 uses the
            // three-argument form.
            ImageRequestBuilder imageRequestBuilder = ImageRequestBuilder.newBuilderWithResourceId(resId);
            if (params.width > 0 && params.height > 0) {
                if (params.maxBitmapSize > 0) {
                    imageRequestBuilder.setResizeOptions(new ResizeOptions(params.width, params.height, params.maxBitmapSize));
                } else {
                    imageRequestBuilder.setResizeOptions(new ResizeOptions(params.width, params.height));
                }
            }
            roundedImageView.setImageRequest(imageRequestBuilder.build());
        }
        // The controller is attached last, after any image request has been given to the view.
        roundedImageView.setController(controller);
    }

    /**
     * 裁剪磁盘缓存后返回其大小，单位为 byte
     */
    public long getDiskCacheSize() {
        // The cache is trimmed to its minimum before the size is read, so the size reflects the
        // trimmed cache.
        Fresco.getImagePipelineFactory().getMainFileCache().trimToMinimum();
        return Fresco.getImagePipelineFactory().getMainFileCache().getSize();
    }

    public ArrayList<ImageTrimmable> getTrimmables() {
        // While no list is stored, each call returns a fresh empty list, so additions to it are
        // not kept.
        if (null == trimmables)
            return new ArrayList<>();
        return trimmables;
    }

    public String interceptUrl(String imageUrl, ImageLoadParams params) {
        // With no interceptor the string comes back unchanged, null included.
        if (interceptor != null) {
            imageUrl = interceptor.interceptUrl(imageUrl, params);
        }
        return imageUrl;
    }

    // ---- forms the callers use besides the ones above ----

    /** Side of a list image: a quarter of the screen width. */
    public static int getImageSize(Context context) {
        // Integer division, e.g. a 1080-pixel screen gives 270 and a 1081-pixel one also gives
        // 270.
        return screenWidth(context) / 4;
    }

    /** Side of a grid image: a third of the screen width. */
    public static int getDefaultImageSize(Context context) {
        // For example, 1080 gives 360.
        return screenWidth(context) / 3;
    }

    public static int getDefaultSize(Context context) {
        return getDefaultImageSize(context);
    }

    /** Largest side an image is decoded at: the screen width. */
    public static int getImageMaxSize(Context context) {
        return screenWidth(context);
    }

    public static int getAvatarSize(Context context) {
        // Rounds half up for positive values, e.g. 40 at density 2.75 gives 110 + 0.5 = 110.5,
        // truncated to 110.
        return dp(context, 40);
    }

    public static int getIconSize(Context context) {
        // For example, density 2.75 gives 66 + 0.5 = 66.5, truncated to 66.
        return dp(context, 24);
    }

    private static int screenWidth(Context context) {
        // A null context gives 0, which every size helper passes on.
        return context == null ? 0 : context.getResources().getDisplayMetrics().widthPixels;
    }

    private static int dp(Context context, float value) {
        return context == null ? 0 : (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public void displayImageWithParams(Context context, IFrescoImageView imageView, String url, ImageLoadParams params, onCallBack callBack) {
        displayImage(context, imageView, url, params, callBack);
    }

    public void displayImage(Context context, IFrescoImageView imageView, int resId, ImageLoadParams params, onCallBack callBack) {
        // An int resource id picks the resource path instead of the URL path.
        displayResource(context, imageView, resId, params, callBack);
    }

    /** Shows url with rounded corners of params.radius. */
    public void displayRoundImage(Context context, IFrescoImageView imageView, String url, ImageLoadParams params, onCallBack callBack) {
        // Unlike displayImage, this guard fires no failure callbacks, and the display interceptor
        // is never consulted.
        if (context == null || imageView == null || params == null || frescoLoader == null) {
            return;
        }
        frescoLoader.loadRoundedUrl(context, imageView, interceptUrl(url == null ? "" : url, params), params, callBack);
    }

    /** The long form: holder resources, circle flag and size given one by one. */
    public void displayImage(Context context, IFrescoImageView imageView, String url, int placeholder, int failure,
                             int retry, int background, boolean circle, int width, int height, onCallBack callBack) {
        ImageLoadParams params = new ImageLoadParams();
        // Negative ids and sizes are clamped to 0, e.g. a placeholder of -1 becomes 0.
        params.defaultDrawableId = Math.max(0, placeholder);
        params.failDrawableId = Math.max(0, failure);
        params.retryDrawableId = Math.max(0, retry);
        params.backgroundId = Math.max(0, background);
        params.isCircle = circle;
        params.width = Math.max(0, width);
        params.height = Math.max(0, height);
        // Goes through the normal URL path, including URL rewriting and the display interceptor.
        displayImage(context, imageView, url, params, callBack);
    }

    public void displayImageWithSize(Context context, IFrescoImageView imageView, String url, int placeholder, int failure,
                                     int retry, int background, boolean circle, int width, int height, onCallBack callBack) {
        displayImage(context, imageView, url, placeholder, failure, retry, background, circle, width, height, callBack);
    }

    public void displayImageWithOptions(Context context, IFrescoImageView imageView, String url, int placeholder, int failure,
                                        int retry, int background, boolean circle, int width, int height, onCallBack callBack) {
        displayImage(context, imageView, url, placeholder, failure, retry, background, circle, width, height, callBack);
    }

    /** Loads url with no view; the bitmap comes back through callBack.onSuccess. */
    public void loadImage(Context context, String url, ImageLoadParams params, onCallBack callBack) {
        // Substitutes empty params so prefetchImage's null guard does not drop the request.
        prefetchImage(context, url, params == null ? new ImageLoadParams() : params, callBack);
    }

    public void load(Context context, String url, ImageLoadParams params, onCallBack callBack) {
        loadImage(context, url, params, callBack);
    }

    public void loadBitmap(Context context, String url, ImageLoadParams params, onCallBack callBack) {
        loadImage(context, url, params, callBack);
    }

    public void loadBitmap(Context context, String url, int width, int height, onCallBack callBack) {
        ImageLoadParams params = new ImageLoadParams();
        // Unlike the long displayImage form, these sizes are not clamped.
        params.width = width;
        params.height = height;
        loadImage(context, url, params, callBack);
    }

    public void requestImage(Context context, String url, ImageLoadParams params, onCallBack callBack) {
        loadImage(context, url, params, callBack);
    }


    /** What {@link #loadImage(Context, String, int, int, ImageLoadCallback)} hands back: the decoded picture, or a failure. */
    public interface ImageLoadCallback {
        void onSuccess(Bitmap bitmap);

        void onFail();
    }

    /** Loads the picture at url sized width x height (0 keeps its own size) and hands the bitmap to callback. */
    public void loadImage(Context context, String url, int width, int height, final ImageLoadCallback callback) {
        // Wraps the sizes in params and adapts onCallBack to the two-method ImageLoadCallback.
        ImageLoadParams params = new ImageLoadParams();
        params.width = width;
        params.height = height;
        loadImage(context, url, params, new onCallBack() {
            @Override
            public void onSuccess(android.widget.ImageView imageView, Bitmap imageBitmap, String imagePath, Object... objects) {
                // The view and path are dropped; only the bitmap is forwarded.
                callback.onSuccess(imageBitmap);
            }

            @Override
            public void onFail(String imageUrl, Object... objects) {
                // The failure reasons are dropped.
                callback.onFail();
            }

            @Override
            public void onProgress(int max, int progress) {
            }

            @Override
            public void onExtend(Object... objects) {
            }
        });
    }

    /** The same load for a universal-image-loader listener: started, then completed with the bitmap or failed. */
    public void loadImage(Context context, final String url, int width, int height,
                          final com.nostra13.universalimageloader.core.listener.ImageLoadingListener listener) {
        // Start is reported synchronously, before the load begins, with no view.
        listener.onLoadingStarted(url, null);
        loadImage(context, url, width, height, new ImageLoadCallback() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                listener.onLoadingComplete(url, null, bitmap);
            }

            @Override
            public void onFail() {
                // Reported as UNKNOWN with a null cause, because ImageLoadCallback carries no
                // reason.
                listener.onLoadingFailed(url, null, new com.nostra13.universalimageloader.core.assist.FailReason(
                        com.nostra13.universalimageloader.core.assist.FailReason.FailType.UNKNOWN, null));
            }
        });
    }
}
