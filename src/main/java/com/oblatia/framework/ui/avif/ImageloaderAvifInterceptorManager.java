/*
 * Rewrites eligible OSS image-processing URLs so they request AVIF, routes them through a per-URL
 * AVIF decoder, and falls back to a non-AVIF load if that fails. init is called once. It registers
 * a header listener that fills in the width and height the decoder needs, loads the allowed-host
 * list and the blacklist, and installs a display interceptor on the shared ImageLoader. Each
 * interceptor hook passes the URL and params to toAvifUrl. A non-null result is loaded with a
 * wrapping callback, and a null one leaves the load to the default path. Each failed URL joins
 * failedUrls and raises failCount, which toAvifUrl checks on every later load, so these lists and
 * counters are shared by all loads of the singleton.
 */
package com.oblatia.framework.ui.avif;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.util.ByteBufferUtil;
import com.facebook.imagepipeline.image.EncodedImage;
import com.quavolix.frescopainter.IFrescoImageView;
import com.oblatia.app.common.abtest.ABTestHelper;
import com.oblatia.app.common.abtest.bean.ABTestBean;
import com.oblatia.app.common.callback.CommomCallBack;
import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.common.image.AbstractImageLoaderDisplayInterceptor;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.loaders.AbstractImageLoader;
import com.oblatia.sdk.common.image.loaders.FrescoPainterLoader;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.aomedia.avif.android.AvifDecoder;

public class ImageloaderAvifInterceptorManager {
    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static ImageloaderAvifInterceptorManager instance;
    /**
     * Set to true at the start of init, before any check. A second init therefore returns at once,
     * even if the first one stopped early outside a test environment.
     */
    private boolean initialized = false;
    /**
     * Read by toAvifUrl on every load, so setEnabled(false) stops rewriting from the next load
     * without removing the interceptor.
     */
    private boolean enabled = true;
    /**
     * Counts distinct URLs whose AVIF load failed. Once it reaches 30, toAvifUrl rejects every
     * URL.
     */
    private int failCount = 0;
    private static final String TAG = "ImageloaderAvifInterceptorManager";
    /**
     * Filled from the stored blacklist in init and extended in memory by each onFail. toAvifUrl
     * does not rewrite a URL that is in this list.
     */
    private List<String> failedUrls = new ArrayList<>();
    /**
     * Host list from AvifUtils. A URL whose host is not in it is never rewritten.
     */
    private List<String> allowedUrls = new ArrayList<>();
    private QuavoLixFrescoAvifDecoder decoder;
    /**
     * Receives a URL only in a test environment, when reading that URL's AVIF header fails or
     * throws.
     */
    private CommomCallBack callBack;

    private String toAvifUrl(String url, ImageLoadParams params) {
        // && binds tighter than ||, so the first test rejects only a non-null URL that does not
        // start with http. The remaining tests reject blacklisted URLs, hosts not in the allowed
        // list, a disabled manager, 30 or more failures, and params that opt out of AVIF or of
        // decoding the entire image.
        if (url != null && !url.startsWith("http") || AvifUtils.isInBlackList(url, failedUrls) || !AvifUtils.isUrlHostInList(url, allowedUrls) || !enabled || failCount >= 30
                || params != null && params.notDecodeAvif || params != null && params.isNotDecodeEntire()) {
            // Clearing the decoder means a rejected URL is decoded by the pipeline's default
            // decoders rather than an AVIF decoder set earlier on the same params.
            if (params != null) {
                params.setImageDecoder(null);
            }
            LogUtils.warn(TAG, "没拦截：" + url);
            return null;
        }

        if (url != null) {
            // Only OSS image-processing URLs qualify, and never GIFs. A URL must also have a
            // .jpg?, .png? or .jpeg? path, or a webp, heif, avif or jpeg format segment.
            if (url.contains("x-oss-process=image") && !url.contains(".gif") && (url.contains(".jpg?") || url.contains(".png?") || url.contains(".jpeg?") || url.contains("/format,webp") || url.contains("/format,heif") || url.contains("/format,avif") || url.contains("/format,jpeg"))) {
                boolean flag = false;
                // Only the first format found in this chain is rewritten, and replaceAll changes
                // every occurrence of it.
                if (url.contains("/format,webp")) {
                    url = url.replaceAll("/format,webp", "/format,avif");
                    flag = true;
                } else if (url.contains("/format,jpg")) {
                    url = url.replaceAll("/format,jpg", "/format,avif");
                    flag = true;
                } else if (url.contains("/format,jpeg")) {
                    url = url.replaceAll("/format,jpeg", "/format,avif");
                    flag = true;
                } else if (url.contains("/format,png")) {
                    url = url.replaceAll("/format,png", "/format,avif");
                    flag = true;
                } else if (url.contains("/format,heif")) {
                    url = url.replaceAll("/format,heif", "/format,avif");
                    flag = true;
                }
                // A URL that already carries /format,avif reaches here with flag false and is
                // returned unchanged.
                if (flag || url.contains("/format,avif")) {
                    LogUtils.info(TAG, "命中AVIF拦截:" + url);
                    // forUrl returns the same decoder object for the same URL, so repeated loads
                    // of one URL share one instance.
                    params.setImageDecoder(QuavoLixFrescoAvifDecoder.forUrl(url));
                    return url;
                }
            }
        }
        // Reached when the URL qualified by path but had no format segment to rewrite, or when url
        // is null.
        params.setImageDecoder(null);
        return null;
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized ImageloaderAvifInterceptorManager getInstance() {
        if (instance == null) {
            instance = new ImageloaderAvifInterceptorManager();
        }
        return instance;
    }

    /**
     * After this, the list's contents come only from AvifUtils, and any failures recorded in
     * memory before it are dropped.
     */
    private void loadFailedUrls() {
        failedUrls.clear();
        failedUrls = AvifUtils.getBlackAvifUrls();
    }


    /**
     * Installs the static hook that QuavoLixFrescoAvifDecoder.decode calls before decoding. The
     * hook reads the AVIF header and sets the EncodedImage's width and height, which decode needs
     * to be non-zero before it will allocate a bitmap.
     */
    private void registerMetaListener() {
        QuavoLixFrescoAvifDecoder.setEncodedImageParseMetaListener(new QuavoLixFrescoAvifDecoder.EncodedImageParseMetaListener() {
            @Override
            public EncodedImage onResult(String url, EncodedImage encodedImage) {
                try {
                    InputStream inputStream = encodedImage.getInputStream();

                    // Only URLs carrying format,avif are read. Other URLs, and a null URL from a
                    // decoder built without one, keep whatever size the image already had.
                    if (url != null && url.contains("format,avif") && inputStream != null) {
                        ByteBuffer byteBuffer = ByteBufferUtil.fromStream(inputStream);
                        AvifDecoder.Info info = new AvifDecoder.Info();
                        // getInfo parses only the header, giving the size without a full decode.
                        boolean isSuccess = AvifDecoder.getInfo(byteBuffer, byteBuffer.remaining(), info);
                        if (isSuccess) {
                            encodedImage.setHeight(info.height);
                            encodedImage.setWidth(info.width);
                            LogUtils.info(TAG, "填充avif宽高成功：" + info.width + ":" + info.height + " " + url);
                        } else {
                            LogUtils.warn(TAG, "填充avif宽高失败 :" + url);
                            // In a test environment the registered callBack is told which URL had
                            // an unreadable header.
                            if (ConfigManager.getInstance(QuavolixFramework.getContext()).isTestEnv() && callBack != null) {
                                callBack.onResult(url);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (ConfigManager.getInstance(QuavolixFramework.getContext()).isTestEnv() && callBack != null) {
                        callBack.onResult(url);
                    }
                }
                // The same object is returned in every case, so decode goes on with it even after
                // a failure here.
                return encodedImage;
            }
        });
    }

    /**
     * Like loadFailedUrls, this replaces the list with the one from AvifUtils.
     */
    private void loadAllowedUrls() {
        allowedUrls.clear();
        allowedUrls = AvifUtils.getWhiteDomainNames();
    }

    /**
     * Returns true only when the experiment alias exists and its enable variable converts to 1.
     * For example, Double 1.0, Integer 1 and String "1" all give 1. A Double of 0.9 truncates to
     * 0, and any exception gives false.
     */
    private boolean isAbTestEnabled() {
        try {
            ABTestBean.ABTestAlias abTestAlias = ABTestHelper.getAlias(QuavolixFramework.getContext(), "Android_auto_avif");
            if (abTestAlias == null) {
                LogUtils.warn(TAG, "isOpenAvifSwitch 没命中实验1");
                return false;
            } else {
                if (abTestAlias != null) {
                    HashMap<String, Object> vars = abTestAlias.getVars();
                    if (vars == null || !vars.containsKey("enable")) {
                        LogUtils.warn(TAG, "isOpenAvifSwitch 没命中实验3");
                    } else {
                        Object enableObj = vars.get("enable");
                        int enable = 0;
                        // Double, Integer and String values are converted. Any other type leaves
                        // enable at 0, which counts as off.
                        if (enableObj instanceof Double) {
                            Double doubleEnable = (Double) enableObj;
                            enable = doubleEnable.intValue();
                        } else if (enableObj instanceof Integer) {
                            Integer integerEnable = (Integer) enableObj;
                            enable = integerEnable.intValue();
                        } else if (enableObj instanceof String) {
                            enable = StringUtils.toInt((String) enableObj);
                        }
                        if (enable == 1) {
                            LogUtils.warn(TAG, "isOpenAvifSwitch 命中实验");
                            return true;
                        }
                        LogUtils.warn(TAG, "isOpenAvifSwitch 没命中实验2");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Wraps AvifUtils.isAvifEnabled so that an exception reads as false.
     */
    private boolean checkAvifCondition() {
        try {
            if (AvifUtils.isAvifEnabled()) {
                return true;
            } else {
                LogUtils.warn(TAG, "isOpenAvifSwitch 不符合条件，return false");
                return false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean getEnabled() {
        return enabled;
    }

    /**
     * Nothing is rewritten until this runs, and calls after the first do nothing. The header
     * listener is registered before the condition check, so it is in place even when init stops
     * early. Outside a test environment, a failed check leaves both lists empty and installs no
     * interceptor. A test environment carries on anyway.
     */
    public void init() {
        if (initialized) {
            return;
        }
        LogUtils.info(TAG, "==>init ");
        initialized = true;
        decoder = new QuavoLixFrescoAvifDecoder();
        registerMetaListener();
        if (!checkAvifCondition()) {
            if (!ConfigManager.getInstance(QuavolixFramework.getContext()).isTestEnv()) {
                LogUtils.warn(TAG, "非测试环境，所以禁止avif转换");
                return;
            } else {
                LogUtils.warn(TAG, "但是因为是test包，所以强制开启avif转换");
            }
        }
        // Both lists must be loaded before the interceptor starts calling toAvifUrl.
        loadAllowedUrls();
        loadFailedUrls();
        failCount = 0;
        // Every load through the shared ImageLoader now passes through these hooks. Returning true
        // means the hook has started the load itself.
        ImageLoader.getInstance().setDisplayInterceptor(new AbstractImageLoaderDisplayInterceptor() {
            @Override
            public boolean interceptDisplayWithResIdView(Context context, IFrescoImageView view, int resId, ImageLoadParams options, AbstractImageLoader.onCallBack imageLoaderCallback) {
                return super.interceptDisplayWithResIdView(context, view, resId, options, imageLoaderCallback);
            }

            @Override
            public boolean interceptLoadWithView(FrescoPainterLoader loader, final Context context, IFrescoImageView view, final String url, final ImageLoadParams options, final AbstractImageLoader.onCallBack callback) {
                // toAvifUrl also sets or clears the decoder on options, so it must run before any
                // load that uses options.
                final String avifUrl = toAvifUrl(url, options);
                if (avifUrl != null) {
                    // The wrapper forwards success, extend and progress to the caller's callback,
                    // and handles failure itself.
                    loader.loadRoundedUrl(context, view, avifUrl, options, new AbstractImageLoader.onCallBack() {
                        @Override
                        public void onSuccess(ImageView imageView, Bitmap bitmap, String s, Object... objects) {
                            LogUtils.info(TAG, "加载AVIF成功 " + avifUrl);
                            if (callback != null) {
                                callback.onSuccess(imageView, bitmap, s, objects);
                            }
                        }

                        @Override
                        public void onExtend(Object... objects) {
                            if (callback != null) {
                                callback.onExtend(objects);
                            }
                        }

                        @Override
                        public void onFail(String s, Object... objects) {
                            LogUtils.warn(TAG, "加载AVIF失败，进行降级：" + url);
                            // The original URL is recorded, not the AVIF one, so toAvifUrl rejects
                            // it from then on. The contains check keeps failCount to one count per
                            // URL.
                            if (!failedUrls.contains(url)) {
                                failedUrls.add(url);
                                failCount++;
                            }
                            // Without this, the retry would use the AVIF decoder again.
                            options.setImageDecoder(null);
                            // A URL that was already AVIF before rewriting falls back to WebP, and
                            // any other URL falls back to the URL as the caller gave it. The retry
                            // uses the caller's callback directly, so a second failure reaches the
                            // caller with no further retry.
                            if (url.contains("/format,avif")) {
                                String webpUrl = url.replaceAll("/format,avif", "/format,webp");
                                loader.loadRoundedUrl(context, view, webpUrl, options, callback);
                            } else {
                                loader.loadRoundedUrl(context, view, url, options, callback);
                            }
                        }

                        @Override
                        public void onProgress(int i, int i1) {
                            if (callback != null) {
                                callback.onProgress(i, i1);
                            }
                        }
                    });
                    return true;
                }
                // A null result leaves the load to the default path.
                return super.interceptLoadWithView(loader, context, view, url, options, callback);
            }

            @Override
            public boolean interceptLoadWithViewAlt(FrescoPainterLoader loader, final Context context, IFrescoImageView view, final String url, final ImageLoadParams options, final AbstractImageLoader.onCallBack callback) {
                final String avifUrl = toAvifUrl(url, options);
                if (avifUrl != null) {
                    loader.loadUrl(context, view, avifUrl, options, new AbstractImageLoader.onCallBack() {
                        @Override
                        public void onSuccess(ImageView imageView, Bitmap bitmap, String s, Object... objects) {
                            LogUtils.info(TAG, "加载AVIF成功 " + avifUrl);
                            if (callback != null) {
                                callback.onSuccess(imageView, bitmap, s, objects);
                            }
                        }

                        @Override
                        public void onExtend(Object... objects) {
                            if (callback != null) {
                                callback.onExtend(objects);
                            }
                        }

                        @Override
                        public void onFail(String s, Object... objects) {
                            LogUtils.warn(TAG, "加载AVIF失败，进行降级：" + url);
                            if (!failedUrls.contains(url)) {
                                failedUrls.add(url);
                                failCount++;
                            }
                            options.setImageDecoder(null);
                            if (url.contains("/format,avif")) {
                                String webpUrl = url.replaceAll("/format,avif", "/format,webp");
                                loader.loadUrl(context, view, webpUrl, options, callback);
                            } else {
                                loader.loadUrl(context, view, url, options, callback);
                            }
                        }

                        @Override
                        public void onProgress(int i, int i1) {
                            if (callback != null) {
                                callback.onProgress(i, i1);
                            }
                        }
                    });
                    return true;
                }
                return super.interceptLoadWithViewAlt(loader, context, view, url, options, callback);
            }

            @Override
            public boolean interceptLoadWithUrl(FrescoPainterLoader loader, Context context, String url, final ImageLoadParams options, final AbstractImageLoader.onCallBack callback) {
                final String avifUrl = toAvifUrl(url, options);
                if (avifUrl != null) {
                    loader.loadFile(avifUrl, options, new AbstractImageLoader.onCallBack() {
                        @Override
                        public void onSuccess(ImageView imageView, Bitmap bitmap, String s, Object... objects) {
                            LogUtils.info(TAG, "加载AVIF成功：" + avifUrl);
                            if (callback != null) {
                                callback.onSuccess(imageView, bitmap, s, objects);
                            }
                        }

                        @Override
                        public void onExtend(Object... objects) {
                            if (callback != null) {
                                callback.onExtend(objects);
                            }
                        }

                        @Override
                        public void onFail(String s, Object... objects) {
                            LogUtils.warn(TAG, "加载AVIF失败，进行降级：" + url);
                            if (!failedUrls.contains(url)) {
                                failedUrls.add(url);
                                failCount++;
                            }
                            options.setImageDecoder(null);
                            if (url.contains("/format,avif")) {
                                String webpUrl = url.replaceAll("/format,avif", "/format,webp");
                                loader.loadFile(webpUrl, options, callback);
                            } else {
                                loader.loadFile(url, options, callback);
                            }
                        }

                        @Override
                        public void onProgress(int i, int i1) {
                            if (callback != null) {
                                callback.onProgress(i, i1);
                            }
                        }
                    });
                    return true;
                } else {
                    return super.interceptLoadWithUrl(loader, context, url, options, callback);
                }
            }


        });
    }


    /**
     * Takes effect on the next toAvifUrl call. It does not undo URLs already rewritten or remove
     * the interceptor.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Consulted only in a test environment, by the header listener.
     */
    public void setCallBack(CommomCallBack callBack) {
        this.callBack = callBack;
    }
}
