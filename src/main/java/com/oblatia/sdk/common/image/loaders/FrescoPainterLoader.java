/*
 * Loads images through FrescoPainter. Each view load copies ImageLoadParams into a
 * FrescoPainterPen chosen by URL scheme or resource id. It then attaches a Fresco controller
 * listener that turns the final-image and failure events into onCallBack calls and ImageLoader
 * failure notices. Last, showImage records the pen's source on the view, applies the pen, and
 * registers non-autostart GIFs with ImageLoaderGifManager. loadFile instead fetches a Bitmap
 * through FrescoPainter's callback API, with optional resize. One shared instance holds the drawee
 * interceptor given to every pen built after setInterceptor. Pause, resume and the GIF controls
 * act on the whole pipeline or on the GIF manager, not on one view.
 */
package com.oblatia.sdk.common.image.loaders;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.interfaces.FrescoPainterDraweeInterceptor;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.quavolix.frescopainter.FrescoPainter;
import com.quavolix.frescopainter.FrescoPainterPen;
import com.quavolix.frescopainter.IFrescoImageView;
import com.quavolix.frescopainter.PainterCallBack;
import com.quavolix.frescopainter.PainterImageParams;
import com.quavolix.frescopainter.PenRadius;
import com.oblatia.sdk.common.image.ImageHeicLoader;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.ImageLoaderGifManager;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.common.image.LoaderZoomView;
import com.oblatia.sdk.core.DeviceUtils;

/**
 * 基于fresco painter的加载框架，封装了常用的操作
 */
public class FrescoPainterLoader extends AbstractImageLoader {

    /**
     * Shared instance, built on the first getInstance call.
     */
    private static FrescoPainterLoader instance;
    /**
     * Null until setInterceptor is called. It is read when each pen is built, so a change affects
     * only loads started afterwards.
     */
    private FrescoPainterDraweeInterceptor interceptor;

    public static FrescoPainterLoader getInstance() {
        if (instance == null) instance = new FrescoPainterLoader();
        return instance;
    }

    private void showImage(IFrescoImageView roundedImageView, String url, FrescoPainterPen pen, boolean gifAutoStart) {
        // The source URI is stored on LoaderImageView or LoaderZoomView views before the pen is
        // applied. Other IFrescoImageView types get only the apply.
        if (roundedImageView instanceof LoaderImageView) {
            LoaderImageView loaderImageView = (LoaderImageView) roundedImageView;
            loaderImageView.setSource(pen.getUri());
        }
        if (roundedImageView instanceof LoaderZoomView) {
            LoaderZoomView loaderImageView = (LoaderZoomView) roundedImageView;
            loaderImageView.setSource(pen.getUri());
        }
        FrescoPainter.getInstance().apply(roundedImageView, pen);
        // When GIFs must not start by themselves, the view is registered under its url so that
        // startGifs and stopGifs can drive it later. loadResource passes a null url here.
        if (!gifAutoStart) {
            ImageLoaderGifManager.getInstance().addGif(roundedImageView, url);
        }
    }


    @Override
    public void loadResource(Context context, IFrescoImageView imageView, final int resId, ImageLoadParams params, final onCallBack listener) {
        // Without params nothing loads and the listener is never called.
        if (params == null) return;
        // Aliases are resolved before any params field is read below.
        params.resolveAliases();
        // With radiusDefault set, the actual, placeholder and failure images all use CENTER_CROP.
        // Otherwise a missing actualScaleType falls back to CENTER and the main scaleType falls
        // back to CENTER_CROP. The timeout is 300 ms only when useTimeout is set, and 0 otherwise.
        // Auto-rotate is always on.
        FrescoPainterPen pen = FrescoPainterPen.forResource(resId)
                .setPriority(params.priority)
                .setActualScaleType(params.radiusDefault ? ScalingUtils.ScaleType.CENTER_CROP : params.actualScaleType == null ? ScalingUtils.ScaleType.CENTER : toFrescoScaleType(params.actualScaleType))
                .setDecodeLevel(params.decodeLevel)
                .setPlaceholderScaleType(params.radiusDefault ? ScalingUtils.ScaleType.CENTER_CROP : ScalingUtils.ScaleType.CENTER)
                .setFadeTime(params.fadeTime)
                .setFailureScaleType(params.radiusDefault ? ScalingUtils.ScaleType.CENTER_CROP : ScalingUtils.ScaleType.CENTER)
                .setScaleType(params.scaleType == null ? ScalingUtils.ScaleType.CENTER_CROP : toFrescoScaleType(params.scaleType))
                .setKeepAlive(params.isKeepAlive())
                .setProgressiveDelay(params.progressiveDelay)
                .setAutoPlayAnimations(params.autoPlayAnimations)
                .setSampleSize(params.sampleSize)
                .setOrientation(params.orientation)
                .setRotation(params.rotation)
                .setWidth(params.width)
                .setSizeLimit(1)
                .setInterceptor(interceptor)
                .setTimeoutMs(params.useTimeout ? 300 : 0)
                .setTapToRetryEnabled(params.tapToRetryEnabled)
                .setAutoRotateEnabled(true)
                .setOriginEnabled(params.originEnabled)
                .setHeight(params.height)
                .setRadiusDefault(params.radiusDefault)
        ;
        // Decoder and preview-frame settings are applied after the chain. maxDimension only
        // overrides the pen's value when positive.
        pen.setImageDecoder(params.getImageDecoder());
        pen.setPreviewFrame(params.isPreviewFrame());
        if (params.maxDimension > 0) {
            pen.setMaxDimension(params.maxDimension);
        }


        // Fresco's request events for this view are turned into onCallBack calls and ImageLoader
        // notices here.
        imageView.setControllerListener(new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFailure(String imageUrl, Throwable throwable) {
                super.onFailure(imageUrl, throwable);
                try {
                    if (listener != null) {
                        // No url exists for a resource load, so the listener gets empty strings.
                        listener.onFail("", "");
                    }
                    // The resource id is reported as text, and a null throwable becomes an empty
                    // message.
                    ImageLoader.getInstance().notifyFailure("" + resId, throwable != null ? throwable.getMessage() : "");
                } catch (Exception e) {
                    // Exceptions thrown by the listener or the notifier are printed and swallowed,
                    // so they do not reach Fresco's callback thread.
                    e.printStackTrace();
                }
            }

            // The intermediate, release and submit overrides only forward to
            // BaseControllerListener and report nothing to the listener.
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
            public void onFinalImageSet(String s, ImageInfo imageInfo, Animatable animatable) {
                super.onFinalImageSet(s, imageInfo, animatable);
                try {
                    if (listener != null) {
                        // Success carries no view, bitmap or path. The decoded width and height
                        // are passed as the trailing objects, in that order.
                        listener.onSuccess(null, null, "", imageInfo.getWidth(), imageInfo.getHeight());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
                super.onIntermediateImageSet(id, imageInfo);

            }
        });


        // The null url means a non-autostart GIF is registered without a source key.
        showImage(imageView, null, pen, params.gifAutoStart);
    }


    @Override
    public void loadUrl(Context context, IFrescoImageView imageView, String url, ImageLoadParams params, final onCallBack listener) {
        // Without params nothing loads and the listener is never called.
        if (params == null) return; //木有option，下毛
        params.resolveAliases();
        // HEIC urls go to ImageHeicLoader with the same listener and skip the pen setup entirely.
        if (ImageHeicLoader.getInstance().isHeicUrl(url)) {
            ImageHeicLoader.getInstance().displayImage(context, imageView, url, params, listener);
            return;
        }
        FrescoPainterPen pen = null;
        // The "http" prefix also matches https. Both that and content URIs load by URI.
        if (url.startsWith("http") || url.startsWith("content://")) {
            pen = FrescoPainterPen.forUri(url);
        } else if (url.startsWith("asset://")) {
            pen = FrescoPainterPen.forAsset(url.replace("asset://", ""));
        } else if (url.startsWith("res://")) {

            try {
                String id = url.replace("res://", "");
                pen = FrescoPainterPen.forResource(Integer.parseInt(id));
            } catch (Exception e) {
                pen = FrescoPainterPen.forFile(url);
            }

        } else {
            // Anything without a recognised scheme is treated as a local file path.
            pen = FrescoPainterPen.forFile(url);
        }


        // The settings match loadResource, scale-type fallbacks and 300 ms timeout included,
        // except that the decoder is set inside the chain.
        pen.setPriority(params.priority)
                .setActualScaleType(params.radiusDefault ? ScalingUtils.ScaleType.CENTER_CROP : params.actualScaleType == null ? ScalingUtils.ScaleType.CENTER : toFrescoScaleType(params.actualScaleType))
                .setDecodeLevel(params.decodeLevel)
                .setPlaceholderScaleType(params.radiusDefault ? ScalingUtils.ScaleType.CENTER_CROP : ScalingUtils.ScaleType.CENTER)
                .setFadeTime(params.fadeTime)
                .setFailureScaleType(params.radiusDefault ? ScalingUtils.ScaleType.CENTER_CROP : ScalingUtils.ScaleType.CENTER)
                .setScaleType(params.scaleType == null ? ScalingUtils.ScaleType.CENTER_CROP : toFrescoScaleType(params.scaleType))
                .setKeepAlive(params.isKeepAlive())
                .setProgressiveDelay(params.progressiveDelay)
                .setRotation(params.rotation)
                .setSampleSize(params.sampleSize)
                .setOrientation(params.orientation)
                .setInterceptor(interceptor)
                .setWidth(params.width)
                .setAutoPlayAnimations(params.autoPlayAnimations)
                .setSizeLimit(1)
                .setTimeoutMs(params.useTimeout ? 300 : 0)
                .setTapToRetryEnabled(params.tapToRetryEnabled)
                .setAutoRotateEnabled(true)
                .setOriginEnabled(params.originEnabled)
                .setHeight(params.height)
                .setRadiusDefault(params.radiusDefault)
                .setImageDecoder(params.getImageDecoder());

        pen.setPreviewFrame(params.isPreviewFrame());
        // maxDimension only overrides the pen's value when positive.
        if (params.maxDimension > 0) {
            pen.setMaxDimension(params.maxDimension);
        }
        imageView.setControllerListener(new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFailure(String imageUrl, Throwable throwable) {
                super.onFailure(imageUrl, throwable);
                try {
                    // A null or empty url is reported as "", never as null.
                    String newUrl = TextUtils.isEmpty(url) ? "" : url;
                    if (listener != null) {
                        listener.onFail(newUrl, "");
                    }
                    // The same failure goes to the global ImageLoader after the listener, with an
                    // empty message when there is no throwable.
                    ImageLoader.getInstance().notifyFailure(newUrl, throwable != null ? throwable.getMessage() : "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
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
            public void onFinalImageSet(String s, ImageInfo imageInfo, Animatable animatable) {
                super.onFinalImageSet(s, imageInfo, animatable);

                try {
                    if (listener != null) {
                        String newUrl = TextUtils.isEmpty(url) ? "" : url;
                        // Success carries the url as the path and the decoded width and height as
                        // the trailing objects.
                        listener.onSuccess(null, null, newUrl, imageInfo.getWidth(), imageInfo.getHeight());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
                super.onIntermediateImageSet(id, imageInfo);

            }
        });


        // The url becomes the GIF manager's key when autostart is off.
        showImage(imageView, url, pen, params.gifAutoStart);
    }

    @Override
    public void loadFile(String localPath, ImageLoadParams params, final onCallBack listener) {
        // Unlike the view loads, null params are accepted here and mean no caching, no progressive
        // decode and no decoder.
        if (params != null) params.resolveAliases();
        if (localPath != null && !localPath.startsWith("http") && !localPath.startsWith("content://")) {
            localPath = "file://" + localPath;
        }
        PainterImageParams paramsNew = new PainterImageParams();
        paramsNew.setCacheEnabled(params == null ? false : params.originEnabled);
        paramsNew.setProgressiveEnabled(params == null ? false : params.isPreviewFrame());
        paramsNew.setImageDecoder(params == null ? null : params.getImageDecoder());
        // The resize path is chosen only when both width and height are positive.
        if (params != null && params.width > 0 && params.height > 0) {
            // maxDimension goes into ResizeOptions as given, even when it is zero or negative,
            // unlike the view loads.
            ResizeOptions options = new ResizeOptions(params.width, params.height, params.maxDimension);
            FrescoPainter.getInstance().loadImageWithOptions(localPath, paramsNew, options, new PainterCallBack() {
                @Override
                public void onProgress(String uri, int progress, int max) {
                    try {
                        if (listener != null) {
                            // The painter reports progress before max, and onCallBack takes max
                            // first, so the order is swapped here.
                            listener.onProgress(max, progress);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onBitmapLoaded(String uri, Bitmap bitmap) {
                    try {
                        if (listener != null) {
                            // The painter's uri, with any added file prefix, is reported as the
                            // path.
                            listener.onSuccess(null, bitmap, uri);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String uri, Throwable throwable) {
                    try {
                        if (listener != null) {
                            listener.onFail(uri);
                        }
                        // Resized-load failures also reach the global ImageLoader.
                        ImageLoader.getInstance().notifyFailure(uri, throwable != null ? throwable.getMessage() : "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // Without a full target size the bitmap loads at its own size.
            FrescoPainter.getInstance().loadImage(localPath, paramsNew, new PainterCallBack() {
                @Override
                public void onProgress(String uri, int progress, int max) {
                    try {
                        if (listener != null) {
                            listener.onProgress(max, progress);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onBitmapLoaded(String uri, Bitmap bitmap) {
                    try {
                        if (listener != null) {
                            listener.onSuccess(null, bitmap, uri);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(String uri, Throwable throwable) {
                    try {
                        if (listener != null) {
                            // In this branch failures reach only the listener, not ImageLoader.
                            listener.onFail(uri);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }


    }

    @Override
    public void loadRoundedUrl(Context context, IFrescoImageView roundedImageView, String url, ImageLoadParams params, final onCallBack listener) {
        // Without params nothing loads and the listener is never called.
        if (params == null) {
            return;
        }
        params.resolveAliases();

        FrescoPainterPen pen;
        if (url.startsWith("http") || url.startsWith("content://")) {
            pen = FrescoPainterPen.forUri(url);
        } else if (url.startsWith("asset://")) {
            pen = FrescoPainterPen.forAsset(url.replace("asset://", ""));
        } else if (url.startsWith("res://")) {
            try {
                String id = url.replace("res://", "");
                pen = FrescoPainterPen.forResource(Integer.parseInt(id));
            } catch (Exception e) {
                pen = FrescoPainterPen.forFile(url);
            }
        } else {
            pen = FrescoPainterPen.forFile(url);
        }

        PenRadius penRadius;
        // Per-corner radii are used only when the array has four entries that are not all equal.
        // For {8,8,8,8} the uniform branch runs and uses cornerRadius, not the array.
        if (params.cornerRadii != null && params.cornerRadii.length == 4 && (params.cornerRadii[0] != params.cornerRadii[1] || params.cornerRadii[0] != params.cornerRadii[2] || params.cornerRadii[0] != params.cornerRadii[3])) {
            // Each dp value is converted to pixels. Indices 3 and 2 are passed in that order as
            // the last two arguments.
            penRadius = new PenRadius(DeviceUtils.dpToPx(context, params.cornerRadii[0]), DeviceUtils.dpToPx(context, params.cornerRadii[1]), DeviceUtils.dpToPx(context, params.cornerRadii[3]), DeviceUtils.dpToPx(context, params.cornerRadii[2]));
        } else {
            // A cornerRadius of 0 falls back to 20 dp, so a uniform radius of zero cannot be
            // requested this way.
            int roundPX = params.cornerRadius == 0 ? DeviceUtils.dpToPx(context, 20) : DeviceUtils.dpToPx(context, params.cornerRadius);
            penRadius = new PenRadius(roundPX, roundPX, roundPX, roundPX);
        }
        // The actual scale type ignores params.actualScaleType here: CENTER_CROP with
        // radiusDefault, CENTER otherwise. The radius computed above is set on the pen, and no
        // size limit is set.
        pen.setPriority(params.priority)
                .setActualScaleType(params.radiusDefault ? ScalingUtils.ScaleType.CENTER_CROP : ScalingUtils.ScaleType.CENTER)
                .setDecodeLevel(params.decodeLevel)
                .setPlaceholderScaleType(params.radiusDefault ? ScalingUtils.ScaleType.CENTER_CROP : ScalingUtils.ScaleType.CENTER)
                .setFadeTime(params.fadeTime)
                .setFailureScaleType(params.radiusDefault ? ScalingUtils.ScaleType.CENTER_CROP : ScalingUtils.ScaleType.CENTER)
                .setScaleType(params.scaleType == null ? ScalingUtils.ScaleType.CENTER_CROP : toFrescoScaleType(params.scaleType))
                .setKeepAlive(params.isKeepAlive())
                .setProgressiveDelay(params.progressiveDelay)
                .setRotation(params.rotation)
                .setSampleSize(params.sampleSize)
                .setOrientation(params.orientation)
                .setWidth(params.width)
                .setAutoPlayAnimations(params.autoPlayAnimations)
                .setInterceptor(interceptor)
                .setRadius(penRadius)
                .setTimeoutMs(params.useTimeout ? 300 : 0)
                .setTapToRetryEnabled(params.tapToRetryEnabled)
                .setAutoRotateEnabled(true)
                .setOriginEnabled(params.originEnabled)
                .setHeight(params.height)
                .setRadiusDefault(params.radiusDefault);

        pen.setImageDecoder(params.getImageDecoder());
        pen.setPreviewFrame(params.isPreviewFrame());
        if (params.maxDimension > 0) {
            pen.setMaxDimension(params.maxDimension);
        }

        // The events map the same way as in loadUrl, reporting the url or "".
        roundedImageView.setControllerListener(new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFailure(String imageUrl, Throwable throwable) {
                super.onFailure(imageUrl, throwable);
                try {
                    String newUrl = TextUtils.isEmpty(url) ? "" : url;
                    if (listener != null) {
                        listener.onFail(newUrl, "");
                    }
                    ImageLoader.getInstance().notifyFailure(newUrl, throwable != null ? throwable.getMessage() : "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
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
            public void onFinalImageSet(String s, ImageInfo imageInfo, Animatable animatable) {
                super.onFinalImageSet(s, imageInfo, animatable);
                try {
                    if (listener != null) {
                        String newUrl = TextUtils.isEmpty(url) ? "" : url;
                        listener.onSuccess(null, null, newUrl, imageInfo.getWidth(), imageInfo.getHeight());
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
                super.onIntermediateImageSet(id, imageInfo);

            }
        });
        // The url becomes the GIF manager's key when autostart is off.
        showImage(roundedImageView, url, pen, params.gifAutoStart);
    }


    @Override
    public void pauseLoading(Context context, Object object) {
        // The whole Fresco pipeline is paused, whatever the context or object, so every pending
        // request waits until resumeLoading.
        Fresco.getImagePipeline().pause();
    }

    @Override
    public void stopGifs(Context context, Object object) {
        // The object is ignored. Stopping is done per context by the GIF manager, which holds the
        // views registered by showImage.
        ImageLoaderGifManager.getInstance().stopGif(context);
    }

    @Override
    public void resumeLoading(Context context, Object object) {
        // Resumes the whole pipeline paused by pauseLoading.
        Fresco.getImagePipeline().resume();
    }

    @Override
    public void startGifs(Context context, Object object) {
        // The object is ignored. Only GIFs registered with the manager for this context are
        // started.
        ImageLoaderGifManager.getInstance().startGif(context);
    }

    /**
     * Each ImageView scale type maps to the Fresco type of the same name.
     */
    private ScalingUtils.ScaleType toFrescoScaleType(ImageView.ScaleType scaleType) {
        if (scaleType == ImageView.ScaleType.CENTER) {
            return ScalingUtils.ScaleType.CENTER;
        } else if (scaleType == ImageView.ScaleType.FIT_XY) {
            return ScalingUtils.ScaleType.FIT_XY;
        } else if (scaleType == ImageView.ScaleType.FIT_START) {
            return ScalingUtils.ScaleType.FIT_START;
        } else if (scaleType == ImageView.ScaleType.FIT_CENTER) {
            return ScalingUtils.ScaleType.FIT_CENTER;
        } else if (scaleType == ImageView.ScaleType.FIT_END) {
            return ScalingUtils.ScaleType.FIT_END;
        } else if (scaleType == ImageView.ScaleType.CENTER_INSIDE) {
            return ScalingUtils.ScaleType.CENTER_INSIDE;
        } else if (scaleType == ImageView.ScaleType.CENTER_CROP) {
            return ScalingUtils.ScaleType.CENTER_CROP;
        }
        // MATRIX, or any type not listed, falls back to CENTER.
        return ScalingUtils.ScaleType.CENTER;
    }

    public void setInterceptor(FrescoPainterDraweeInterceptor interceptor) {
        // Used by pens built on later load calls. Views already loaded keep the interceptor they
        // were built with.
        this.interceptor = interceptor;
    }

}
