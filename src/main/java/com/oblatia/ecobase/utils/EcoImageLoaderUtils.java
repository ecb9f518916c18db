/*
 * Static helpers that put a URL's picture, a drawable resource or a prefetched bitmap into a view
 * through the shared ImageLoader singleton. Each helper fills an ImageLoadParams with placeholder,
 * error and background holders, a scale type and a requested size. Many public methods are
 * overloads that supply default holders and delegate down a chain ending in loadImageWithCallBack
 * or loadImageWithHoldersCallBack, which build and send the request. The ratio loaders first
 * derive the missing side from a size read from the URL or from a caller ratio, write it into the
 * view's LayoutParams, then delegate, so the requested size matches the laid-out size. GIF URLs
 * larger than half the screen lose their explicit size and get a query suffix, and
 * loadGifImageOnce tags the view so the same GIF is not reloaded into it.
 */
package com.oblatia.ecobase.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.quavolix.frescopainter.FrescoPainter;
import com.quavolix.frescopainter.PainterCallBack;
import com.quavolix.frescopainter.PainterImageParams;
import com.oblatia.ecobase.R;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.photo.GifUtil;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.common.image.loaders.AbstractImageLoader.onCallBack;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

/**
 * 统一图片工具类
 */
public class EcoImageLoaderUtils {
    /**
     * Tag for every log line written from this class, including the logs inside the anonymous
     * callbacks.
     */
    private static final String logTag = "EcoImageLoaderUtils";

    /**
     * 加载非必填图片，图片根据宽度等比缩放,高度为原图比例缩放,默认black_f色占位图
     *
     * @param viewParams 设置imageview大小
     * @param reqWidth   图片加载width
     * @param defaultMinHeight 默认高度
     */

    public static void loadImageWithUrlSize(Context context, LoaderImageView imageView, String urlStr, LayoutParams viewParams, int reqWidth, int defaultMinHeight) {

        // A null context or view makes the call a no-op; nothing is sized or requested.
        if (context == null || imageView == null) {
            return;
        }
        // An empty URL or missing LayoutParams also returns before any size is written, so the
        // view keeps whatever size it had.
        if (TextUtils.isEmpty(urlStr) || viewParams == null) {
            return;
        }

        ImageLoadParams params = new ImageLoadParams();
        params.placeholder = R.color.black_f;
        params.errorholder = R.color.black_f;
        params.bgholder = R.color.bg_transparent;
        params.scaleType = ScaleType.CENTER_CROP;
        // The width is fixed by the caller; only the height is derived below, and the same height
        // goes both to the view's LayoutParams and to the request.
        params.width = reqWidth;// 设置请求的宽度

        viewParams.width = reqWidth;
        // UrlUtil supplies the width/height pair for this URL; only a result of exactly two
        // elements is used, otherwise the caller's default height applies.
        int[] urlSize = com.oblatia.app.common.util.UrlUtil.getImageSize(urlStr);
        if (urlSize != null && urlSize.length == 2) {
            int w = urlSize[0];// 图片宽度
            int h = urlSize[1];// 图片高度
            int reqHeight = 0;
            if (w != 0) {
                // Integer math, multiplying before dividing so little precision is lost: reqWidth
                // 360 with a 720x480 picture gives 360*480/720 = 240. A width of 0 in the URL
                // leaves reqHeight at 0 instead of dividing by zero.
                reqHeight = reqWidth * h / w;
            }
            LogUtils.i(logTag, "height = " + reqHeight + "width = " + reqWidth);
            // The height from the URL replaces defaultMinHeight even when it comes out as 0.
            viewParams.height = reqHeight;
            params.height = reqHeight;
        } else {
            viewParams.height = defaultMinHeight;
            params.height = defaultMinHeight;
        }
        // No callback is passed, so failures only show the black_f error holder.
        ImageLoader.getInstance().displayImage(context, imageView, urlStr, params, null);
    }

    /**
     * 创建图片加载失败回调，处理占位大小
     *
     * @param imageView 需要处理占位大小的ImageView
     * @param reqWidth  图片加载宽度
     * @param errorId   失败图片ID
     */
    private static onCallBack createFallbackCallBack(LoaderImageView imageView, int reqWidth, int errorId) {
        // Builds a callback whose only working method is onFail; success, progress and extend are
        // left empty so the loader's own display is not disturbed.
        return new onCallBack() {
            @Override
            public void onSuccess(ImageView imageView, Bitmap bitmap, String url, Object... objs) {

            }

            @Override
            public void onProgress(int current, int max) {

            }

            @Override
            public void onFail(String failedUrl, Object... objs) {
                // Runs only for a real error resource other than black_f2; black_f2 is the default
                // the ratio loaders substitute, so a caller that passed no error holder gets no
                // resizing on failure.
                if (imageView != null && imageView.getLayoutParams() != null && errorId != R.color.black_f2 && errorId > 0) {
                    try {
                        // Decodes the error resource through the framework's application context
                        // rather than the view's context.
                        Bitmap bmp = BitmapFactory.decodeResource(QuavolixFramework.getContext().getResources(), errorId);
                        if (bmp == null) {
                            // A colour resource has no bitmap; show it and keep the size computed before loading.
                            imageView.setImageResource(errorId);
                            return;
                        }
                        // Keeps the requested width and scales the height to the error bitmap's
                        // aspect ratio, in float before truncating: reqWidth 300 and a 200x100
                        // bitmap give 300*100/200 = 150.
                        int reqHeight = (int) ((reqWidth * 1f * bmp.getHeight()) / bmp.getWidth());
                        LayoutParams mWrapParams = imageView.getLayoutParams();
                        if (mWrapParams == null) {
                            mWrapParams = new LayoutParams(reqWidth, reqHeight);
                            imageView.setLayoutParams(mWrapParams);
                        } else {
                            mWrapParams.width = reqWidth;
                            mWrapParams.height = reqHeight;
                            // Editing the existing LayoutParams in place needs requestLayout for
                            // the new size to be measured.
                            imageView.requestLayout();
                        }
                        // Sets the decoded bitmap directly, so the error image is shown at the
                        // size just computed.
                        imageView.setImageBitmap(bmp);
                    } catch (Exception ex) {
                        // Any decode or layout exception is logged and swallowed so a failed
                        // fallback cannot escape the loader's callback.
                        LogUtils.logException("Exception", ex);
                    }
                }

            }

            @Override
            public void onExtend(Object... objs) {

            }
        };
    }

    /**
     * 下载保存工具引导图
     */
    public static void downloadSavingToolGuide(String srcUrl) {
        // Caching is turned on so the guide picture is stored for later use; the bitmap itself is
        // not kept or shown here.
        PainterImageParams loadParams = new PainterImageParams();
        loadParams.setCacheEnabled(true);
        // Each callback method only logs; nothing is returned to the caller, which cannot tell
        // whether the download succeeded.
        PainterCallBack call = new PainterCallBack() {
            @Override
            public void onBitmapLoaded(String url, Bitmap bitmap) {
                Log.i(logTag, "downloadSavingToolGuideSource onSuccess: bitmap = " + bitmap + "--url-->" + url);
            }

            @Override
            public void onProgress(String url, int current, int max) {
                Log.i(logTag, "downloadSavingToolGuideSource onSuccess: bitmap = " + current + "--total-->" + max);
            }

            @Override
            public void onFailure(String url, Throwable t) {
                Log.i(logTag, "downloadSavingToolGuideSource onFailure: " + t.getMessage());
            }
        };
        // Goes through FrescoPainter rather than the ImageLoader used by the rest of this class.
        FrescoPainter.getInstance().loadImage(srcUrl, loadParams, call);
    }

    /**
     * 展示图片，fitxy方式
     */
    public static void loadImageFitXYDefault(Context context, LoaderImageView imageView, String urlStr, int width, int height) {
        // FIT_XY stretches the picture to the given size; the placeholder and error colour become
        // black_f through loadImageWithScaleType.
        loadImageWithScaleType(context, imageView, urlStr, ScaleType.FIT_XY, width, height);
    }

    /**
     * 展示图片,指定缩放方式
     */
    public static void loadImageWithScaleType(Context context, LoaderImageView imageView,
                                              String imageurl, ScaleType scaleType,
                                              int reqWidth, int reqHeight) {
        // Returns early on a missing view, URL or context, before any holder is chosen.
        if (imageView == null || StringUtils.isNull(imageurl) || context == null) {
            return;
        }
        // black_f serves as both placeholder and error holder for this overload.
        loadImageWithPlaceholder(context, imageView, imageurl, scaleType, reqWidth, reqHeight, R.color.black_f);
    }

    /**
     * 展示图片,指定缩放方式，默认的addHolder以及error图片
     *
     * @param addHolder 默认holder
     */
    public static void loadImageWithPlaceholder(Context context, LoaderImageView imageView,
                                                String imageurl, ScaleType scaleType,
                                                int reqWidth, int reqHeight,
                                                int addHolder) {
        // Passes the one holder id twice, so the loading and the failed states look the same.
        loadImageWithPlaceholderAndError(context, imageView, imageurl, scaleType, reqWidth, reqHeight, addHolder, addHolder);
    }

    /**
     * 展示图片,指定缩放方式，默认的addHolder以及error图片
     *
     * @param addHolder 默认holder
     * @param errorHolder 默认错误holder
     */
    public static void loadImageWithPlaceholderAndError(Context context, LoaderImageView imageView,
                                                        String imageurl, ScaleType scaleType,
                                                        int reqWidth, int reqHeight,
                                                        int addHolder, int errorHolder) {
        // Delegates with a null callback, so results are not reported back.
        loadImageWithCallBack(context, imageView, imageurl, scaleType, reqWidth, reqHeight, addHolder, errorHolder, null);
    }

    /**
     * 展示图片,指定缩放方式，默认的addHolder以及error图片 可回调
     *
     * @param addHolder 默认holder
     * @param errorHolder 默认错误holder
     * @param callBack  回调
     */
    public static void loadImageWithCallBack(Context context, LoaderImageView imageView,
                                             String imageurl, ScaleType scaleType,
                                             int reqWidth, int reqHeight,
                                             int addHolder, int errorHolder,
                                             onCallBack callBack) {
        // Base of the placeholder chain; the checks repeat here because callers can enter at any
        // level.
        if (context == null || imageView == null || TextUtils.isEmpty(imageurl)) {
            return;
        }
        ImageLoadParams params = new ImageLoadParams();
        params.placeholder = addHolder;
        params.errorholder = errorHolder;
        params.bgholder = R.color.bg_transparent;
        params.scaleType = scaleType;
        params.width = reqWidth;
        params.height = reqHeight;
        // For a GIF, the explicit size is kept only if it fits within half the screen. With a
        // 1080-pixel display width, widthP is 540, so reqWidth 600 zeroes both sides and appends
        // the suffix; reqWidth 500 with a height under half the screen height keeps the size.
        if (GifUtil.isGif(imageurl)) {
            params.supportGif = true;
            int widthP = DeviceUtils.getDisplayWidth(context) / 2;
            int heightP = DeviceUtils.getScreenHeightPixels(context) / 2;
            if (reqWidth > widthP || reqHeight > heightP) {
                params.height = 0;
                params.width = 0;
                // The suffix is added with a plain "?", so the loader receives a different URL
                // string than the caller passed.
                imageurl = imageurl + "?ifixed=true";
            }
        }
        // Applies to every URL, GIF or not: animation is allowed and starts automatically, and
        // nothing is forced to a still frame.
        params.forceStatic = false;
        params.supportGif = true;
        params.autoPlay = true;
        // The caller's callback, which may be null, is handed straight to the loader.
        ImageLoader.getInstance().displayImage(context, imageView, imageurl, params, callBack);
    }

    /**
     * 展示图片,指定缩放方式，不回调
     */
    public static void loadImageWithoutCallBack(Context context, LoaderImageView imageView,
                                                String imageurl, ScaleType scaleType,
                                                int reqWidth, int reqHeight) {
        // Same request as loadImageWithCallBack but with black_f fixed as both holders and no
        // callback.
        if (context == null || imageView == null || TextUtils.isEmpty(imageurl)) {
            return;
        }
        ImageLoadParams params = new ImageLoadParams();
        params.placeholder = R.color.black_f;
        params.errorholder = R.color.black_f;
        params.bgholder = R.color.bg_transparent;
        params.scaleType = scaleType;
        params.width = reqWidth;
        params.height = reqHeight;
        // Same half-screen GIF rule as in loadImageWithCallBack: an oversize request drops the
        // size and adds the suffix.
        if (GifUtil.isGif(imageurl)) {
            params.supportGif = true;
            int widthP = DeviceUtils.getDisplayWidth(context) / 2;
            int heightP = DeviceUtils.getScreenHeightPixels(context) / 2;
            if (reqWidth > widthP || reqHeight > heightP) {
                params.height = 0;
                params.width = 0;
                imageurl = imageurl + "?ifixed=true";
            }
        }
        params.forceStatic = false;
        params.supportGif = true;
        params.autoPlay = true;
        // The loader is called with no callback, so nothing is reported back.
        ImageLoader.getInstance().displayImage(context, imageView, imageurl, params, null);

    }

    /**
     * 展示图片,指定透明背景的图片，fitxy方式
     */
    public static void loadImageFitXYTransparent(Context context, LoaderImageView imageView, String urlStr, int width, int height) {
        // trans_color as both holders keeps a transparent-background picture from showing a solid
        // colour while it loads or after it fails.
        loadImageWithPlaceholder(context, imageView, urlStr, ScaleType.FIT_XY, width, height, R.color.trans_color);
    }

    /** The loader's image type of a URL: 1 GIF, 2 PNG, 3 WebP, 0 any other. */
    public static int getImageType(String urlStr) {
        // Delegates to UrlUtil with no handling of its own, so an empty or null URL gives whatever
        // UrlUtil returns.
        return com.oblatia.app.common.util.UrlUtil.getImageType(urlStr);
    }

    /** Shows the picture at the given size with all four corners rounded by radius pixels. */
    public static void loadRoundedImage(Context context, LoaderImageView imageView, String imageurl, int imageType,
                                        int reqWidth, int reqHeight, int radius) {
        if (context == null || imageView == null || TextUtils.isEmpty(imageurl)) {
            return;
        }
        ImageLoadParams params = new ImageLoadParams();
        // One black_f2 colour serves as both the placeholder and the error holder.
        params.placeholder = params.errorholder = R.color.black_f2;
        // The caller's image type goes to the loader unchanged; no scale type or background holder
        // is set for rounded images.
        params.imageType = imageType;
        params.width = reqWidth;
        params.height = reqHeight;
        // One radius applies to all corners; loadImageWithCorners is the per-corner variant.
        params.radius = radius;
        ImageLoader.getInstance().displayImage(context, imageView, imageurl, params, null);
    }

    /**
     * 展示图片,指定缩放方式，默认的addHolder以及error图片(black_f2)
     *
     * @param holder    加载中状态
     */
    public static void loadImageWithHolder(Context context, LoaderImageView imageView, String imageurl,
                                           ScaleType scaleType, int reqWidth, int reqHeight, int holder) {
        // Uses black_f2 as the error holder when the caller supplies only a loading holder.
        loadImageWithHolderAndError(context, imageView, imageurl, scaleType, reqWidth, reqHeight, holder, R.color.black_f2);
    }

    /**
     * 展示图片,指定缩放方式，默认的addHolder以及error图片
     *
     * @param addHolder 默认holder
     * @param errorImg  加载失败的holder
     */
    public static void loadImageWithHolderAndError(Context context, LoaderImageView imageView, String imageurl,
                                                   ScaleType scaleType, int reqWidth, int reqHeight, int addHolder, int errorImg) {
        // errorImg is passed twice, so it becomes both the placeholder and the error holder, while
        // holder becomes the separate loading holder.
        loadImageWithHolders(context, imageView, imageurl, scaleType, reqWidth, reqHeight, addHolder, errorImg, errorImg);
    }


    /**
     * 展示图片,指定缩放方式，指定holder和error占位图
     *
     * @param holder    加载中状态
     * @param addHolder 默认holder
     * @param errorImg  加载失败的holder
     */
    public static void loadImageWithHolders(Context context, LoaderImageView imageView, String imageurl,
                                            ScaleType scaleType, int reqWidth, int reqHeight,
                                            int holder, int addHolder, int errorImg) {
        // Delegates with a null callback; the three holder ids keep their order as loading,
        // placeholder and error.
        loadImageWithHoldersCallBack(context, imageView, imageurl, scaleType, reqWidth, reqHeight, holder, addHolder, errorImg, null);
    }

    /**
     * 展示图片,指定缩放方式，指定holder和error占位图 可回调
     *
     * @param holder    加载中状态
     * @param addHolder 默认holder
     * @param errorImg  加载失败的holder
     * @param callBack  回调
     */
    public static void loadImageWithHoldersCallBack(Context context, LoaderImageView imageView, String imageurl,
                                                    ScaleType scaleType, int reqWidth, int reqHeight,
                                                    int holder, int addHolder, int errorImg, onCallBack callBack) {
        // Base of the holder chain; unlike loadImageWithCallBack it also sets a separate loading
        // holder and can fall back to the original size.
        if (context == null || imageView == null || TextUtils.isEmpty(imageurl)) {
            return;
        }
        ImageLoadParams params = new ImageLoadParams();
        params.placeholder = addHolder;
        params.errorholder = errorImg;
        params.bgholder = R.color.bg_transparent;
        params.scaleType = scaleType;
        // If either side is 0 the request asks for the original size and leaves width and height
        // unset; 300x0 therefore loads the full picture rather than a zero-height one.
        if (reqWidth == 0 || reqHeight == 0) {
            params.useOriginalSize = true;
        } else {
            params.width = reqWidth;
            params.height = reqHeight;
        }
        // The loading holder is set apart from the placeholder, so three states can each have
        // their own image.
        params.loadingholder = holder;
        if (GifUtil.isGif(imageurl)) {
            params.supportGif = true;
            int widthP = DeviceUtils.getDisplayWidth(context) / 2;
            int heightP = DeviceUtils.getScreenHeightPixels(context) / 2;
            // With a zero side from the original-size path, only the other side can exceed half
            // the screen; if both are 0 no suffix is added.
            if (reqWidth > widthP || reqHeight > heightP) {
                params.height = 0;
                params.width = 0;
                imageurl = imageurl + "?ifixed=true";
            }
        }
        params.forceStatic = false;
        params.supportGif = true;
        params.autoPlay = true;
        // Goes through displayHeicOrImage instead of displayImage, the same entry point
        // loadImageWithDimensionsAndHolder and loadGifImageOnce use.
        ImageLoader.getInstance().displayHeicOrImage(context, imageView, imageurl, params, callBack);
    }

    /**
     * 展示图片,指定图片大小以及占位颜色
     *
     * @param sizes     原图尺寸
     */
    public static void loadImageWithDimensions(Context context, LoaderImageView imageView, String imageurl,
                                               int reqWidth, int reqHeight, int[] sizes) {
        if (context == null || imageView == null || TextUtils.isEmpty(imageurl)) {
            return;
        }
        // Supplies black_f as the colour; the next method would also map a 0 colour to black_f.
        loadImageWithDimensionsAndHolder(context, imageView, imageurl, reqWidth, reqHeight, sizes, R.color.black_f);
    }

    /**
     * 展示图片,指定图片大小以及占位颜色
     *
     * @param sizes       原图尺寸
     * @param placeHolder 占位色
     */
    public static void loadImageWithDimensionsAndHolder(Context context, LoaderImageView imageView, String imageurl,
                                                        int reqWidth, int reqHeight, int[] sizes, int placeHolder) {
        if (context == null || imageView == null || TextUtils.isEmpty(imageurl)) {
            return;
        }
        ImageLoadParams params = new ImageLoadParams();
        // A 0 colour id means the default black_f for both the error and the loading holder.
        params.errorholder = placeHolder == 0 ? R.color.black_f : placeHolder;
        params.placeholder = placeHolder == 0 ? R.color.black_f : placeHolder;
        params.bgholder = R.color.bg_transparent;
        params.scaleType = ScaleType.FIT_XY;
        params.width = reqWidth;// 设置请求的宽度
        params.height = reqHeight;
        // The caller's original dimensions go to the loader with the request, next to the
        // requested size.
        params.originalSize = sizes;
        if (GifUtil.isGif(imageurl)) {
            params.supportGif = true;
            int widthP = DeviceUtils.getDisplayWidth(context) / 2;
            int heightP = DeviceUtils.getScreenHeightPixels(context) / 2;
            // Same half-screen GIF rule; when it trips, the requested size is dropped but
            // originalSize is still sent.
            if (reqWidth > widthP || reqHeight > heightP) {
                params.height = 0;
                params.width = 0;
                imageurl = imageurl + "?ifixed=true";
            }
        }
        params.forceStatic = false;
        params.supportGif = true;
        params.autoPlay = true;
        ImageLoader.getInstance().displayHeicOrImage(context, imageView, imageurl, params, null);
    }

    /**
     * 展示图片,指定缩放方式，指定holder和错误显示使用颜色black_f 需要设置width / height
     */
    public static void loadImageFitXYWithHolder(Context context, LoaderImageView imageView, String imageurl,
                                                int reqWidth, int reqHeight) {
        if (context == null || imageView == null || TextUtils.isEmpty(imageurl)) {
            return;
        }
        // Delegates to loadGifImageOnce, so the play-once and repeat-skip handling for GIFs
        // applies here too.
        loadGifImageOnce(context, imageView, imageurl, reqWidth, reqHeight, R.color.black_f);
    }

    /**
     * 展示图片,指定缩放方式，指定holder和错误显示使用颜色 需要设置width / height
     *
     * @param holder    默认holer
     */
    public static void loadGifImageOnce(Context context, LoaderImageView imageView, String imageurl,
                                        int reqWidth, int reqHeight, int holder) {
        if (context == null || imageView == null || TextUtils.isEmpty(imageurl)) {
            return;
        }
        ImageLoadParams params = new ImageLoadParams();
        // A 0 holder falls back to black_f, as in loadImageWithDimensionsAndHolder.
        params.errorholder = holder == 0 ? R.color.black_f : holder;
        params.placeholder = holder == 0 ? R.color.black_f : holder;
        params.bgholder = R.color.bg_transparent;
        params.scaleType = ScaleType.FIT_XY;
        params.width = reqWidth;
        params.height = reqHeight;
        // Asks the loader to play an animation once instead of looping.
        params.playOnce = true;
        if (GifUtil.isGif(imageurl)) {
            params.supportGif = true;
            // Skips a repeat load of the same GIF URL into the same view, so a play-once GIF is
            // not restarted when the view is bound again. A non-GIF URL clears the tag and always
            // loads.
            Object tag = imageView.getTag(R.id.image_gif_tag);
            // Compares the stored URL with the requested one; only an exact string match counts as
            // a repeat.
            if (tag != null && tag instanceof String && tag.equals(imageurl)) {
                return;
            }
            // The tag is set before the load starts, so a second bind during loading is skipped as
            // well.
            imageView.setTag(R.id.image_gif_tag, imageurl);
        } else {
            // Clearing the tag for a non-GIF means that if the view later gets back a GIF it had
            // before, that GIF loads again.
            imageView.setTag(R.id.image_gif_tag, null);
        }
        params.forceStatic = false;
        params.supportGif = true;
        params.autoPlay = true;
        // The callback exists only for its failure handling; success and progress do nothing.
        ImageLoader.getInstance().displayHeicOrImage(context, imageView, imageurl, params, new onCallBack() {
            @Override
            public void onSuccess(ImageView view, Bitmap bitmap, String url, Object... objs) {
            }

            @Override
            public void onProgress(int current, int max) {
            }

            @Override
            public void onFail(String failedUrl, Object... objs) {
                // Clears the tag so a later bind of the same GIF loads again.
                if (imageurl.equals(imageView.getTag(R.id.image_gif_tag))) {
                    // The tag is cleared only while it still holds this URL, so a failure of an
                    // older request cannot wipe the tag set by a newer GIF bound to the same view.
                    imageView.setTag(R.id.image_gif_tag, null);
                }
            }

            @Override
            public void onExtend(Object... objs) {
            }
        });
    }

    /**
     * 加载bitmap到view中，如果是imageview使用setbitmap方式，如果是view，使用setBackground即可
     *
     * @param context    上下文
     * @param url        url地址
     * @param view       如果是imageview使用setbitmap方式，如果是view，使用setBackground设置背景即可
     * @param heightByWidth 将图片高度按照屏幕的宽度适配
     */
    public static void loadBitmapIntoView(final Context context, String url, final View view, final boolean heightByWidth) {
        // Any missing argument returns before a request is made, so the view is left untouched.
        if (context == null || TextUtils.isEmpty(url) || view == null) {
            return;
        }
        ImageLoadParams loadParams = new ImageLoadParams();
        loadParams.placeholder = R.color.black_f;
        // Chained assignment: both the background and the error holder are transparent.
        loadParams.bgholder = loadParams.errorholder = R.color.bg_transparent;
        loadParams.playOnce = false;
        loadParams.scaleType = ScaleType.FIT_XY;
        loadParams.forceStatic = false;
        loadParams.supportGif = true;
        loadParams.autoPlay = true;
        // prefetchImage is given no view, so the callback puts the bitmap into the view itself.
        ImageLoader.getInstance().prefetchImage(context, url, loadParams, new onCallBack() {
            @Override
            public void onSuccess(final ImageView imageView, final Bitmap bitmap, String url, Object... objs) {
                LogUtils.i(logTag, " loadImage success ");
                // A null bitmap is ignored; the view keeps its previous content and size.
                if (bitmap != null) {
                    // An ImageView gets the bitmap as its image; any other view gets it as its
                    // background.
                    if (view instanceof ImageView) {
                        ((ImageView) view).setImageBitmap(bitmap);
                    } else {
                        // View.setBackground exists from API level 16; older platforms use the
                        // older setBackgroundDrawable.
                        if (Build.VERSION.SDK_INT >= 16) {
                            view.setBackground(new BitmapDrawable(bitmap));
                        } else {
                            view.setBackgroundDrawable(new BitmapDrawable(bitmap));
                        }
                    }
                    // Resizes only when asked and only for positive bitmap sides, which also
                    // prevents dividing by zero.
                    if (heightByWidth && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
                        // Width follows the display and height keeps the bitmap's ratio: a
                        // 1080-pixel display and a 500x250 bitmap give 1080*250/500 = 540.
                        int height = DeviceUtils.getDisplayWidth(context) * bitmap.getHeight() / bitmap.getWidth();
                        LayoutParams mWrapParams = view.getLayoutParams();
                        // A view without LayoutParams is not resized.
                        if (mWrapParams != null) {
                            mWrapParams.width = DeviceUtils.getDisplayWidth(context);
                            mWrapParams.height = height;
                            view.setLayoutParams(mWrapParams);
                        }
                    }
                }
            }

            @Override
            public void onProgress(int current, int max) {

            }

            // Failure is ignored; the view keeps whatever it showed before.
            @Override
            public void onFail(String failedUrl, Object... objects) {
            }

            @Override
            public void onExtend(Object... objects) {

            }
        });
    }

    /**
     * 获取url的缩放类型，在url指定了固定宽高且宽高相等的情况下，缩放类型为FIT_XY;否则为CENTER_CROP
     */
    public static ScaleType getScaleTypeForUrl(String urlStr) {
        // CENTER_CROP is the result for an empty URL, for a missing size, and for any non-square
        // size.
        ScaleType type = ScaleType.CENTER_CROP;
        if (!TextUtils.isEmpty(urlStr)) {
            int[] size = com.oblatia.app.common.util.UrlUtil.getImageSize(urlStr);
            // Only equal sides switch to FIT_XY: 200x200 does, 200x300 does not. A size of 0x0
            // also counts as equal.
            if (size != null && size.length > 1 && size[0] == size[1]) {
                type = ScaleType.FIT_XY;
            }
        }
        return type;
    }

    /**
     * 根据view的宽度以及ratio，设置url对应的图片给给定的ImageView，宽不变高度根据给定的ratio变化或者根据url地址来，优先根据url获取的宽高比显示
     *
     * @param scaleType
     *            图片展现类型，CENTER_CROP FIT_XY
     * @param holder
     *            加载中占位图
     */
    public static void loadImageByWidthRatio(Context context, LoaderImageView imageView, String urlStr, int reqWidth, float ratio, ScaleType scaleType,
                                             int holder) {
        // A negative width is rejected, but 0 passes and produces a 0x0 layout.
        if (context == null || imageView == null || reqWidth < 0 || TextUtils.isEmpty(urlStr)) {
            return;
        }
        int reqHeight = 0;
        // The size from UrlUtil takes priority over the ratio, as long as its width is positive.
        int[] size = com.oblatia.app.common.util.UrlUtil.getImageSizeFromUrl(urlStr);
        if (size != null && size.length == 2) {
            if (size[0] > 0) {
                // 根据size设置height
                double h = Math.ceil((reqWidth * 1f * size[1]) / size[0]);
                reqHeight = (int) h;
            } else if (ratio > 0) {
                // 根据传入的ratio设置height
                double h = Math.ceil(reqWidth * ratio);
                reqHeight = (int) h;
            }
        } else if (ratio > 0) {
            // 根据传入的ratio设置height
            double h = Math.ceil(reqWidth * ratio);
            reqHeight = (int) h;
        }
        // The view is sized before the request, so the layout space is reserved while the picture
        // loads.
        LayoutParams mWrapParams = imageView.getLayoutParams();
        if (mWrapParams == null) {
            mWrapParams = new LayoutParams(reqWidth, reqHeight);
            imageView.setLayoutParams(mWrapParams);
        } else {
            mWrapParams.width = reqWidth;
            mWrapParams.height = reqHeight;
            // Changing existing LayoutParams in place needs requestLayout; a freshly set
            // LayoutParams already triggers layout.
            imageView.requestLayout();
        }
        // A positive loading holder goes through the holder chain with black_f2 as the error
        // holder; otherwise the black_f placeholder chain is used.
        if (holder > 0) {
            loadImageWithHolder(context, imageView, urlStr, scaleType, reqWidth, reqHeight, holder);
        } else {
            loadImageWithScaleType(context, imageView, urlStr, scaleType, reqWidth, reqHeight);
        }
    }

    /**
     * 根据view的宽度以及ratio，设置url对应的图片给给定的ImageView，宽不变高度根据给定的ratio变化或者根据url地址来，优先根据url获取的宽高比显示
     *
     * @param scaleType
     *            图片展现类型，CENTER_CROP FIT_XY
     * @param holder
     *            加载中占位图
     * @param placeHolder
     *            加载中占位图,占位颜色
     * @param errorHolder
     *            加载失败占位图,占位颜色
     */
    public static void loadImageByWidthRatioWithCallBack(Context context, LoaderImageView imageView,
                                                         String urlStr, int reqWidth,
                                                         float ratio, ScaleType scaleType,
                                                         int holder, int placeHolder, int errorHolder) {
        // Same checks and sizing as loadImageByWidthRatio; the difference is the holder defaults
        // and the failure callback.
        if (context == null || imageView == null || reqWidth < 0 || TextUtils.isEmpty(urlStr)) {
            return;
        }
        int reqHeight = 0;
        // The URL size is preferred over the ratio whenever its width is positive.
        int[] size = com.oblatia.app.common.util.UrlUtil.getImageSizeFromUrl(urlStr);
        if (size != null && size.length == 2) {
            if (size[0] > 0) {
                // 根据size设置height
                double h = Math.ceil((reqWidth * 1f * size[1]) / size[0]);
                reqHeight = (int) h;
            } else if (ratio > 0) {
                // 根据传入的ratio设置height
                double h = Math.ceil(reqWidth * ratio);
                reqHeight = (int) h;
            }
        } else if (ratio > 0) {
            // 根据传入的ratio设置height
            double h = Math.ceil(reqWidth * ratio);
            reqHeight = (int) h;
        }
        // The computed size is written to the view before loading, as in loadImageByWidthRatio.
        LayoutParams mWrapParams = imageView.getLayoutParams();
        if (mWrapParams == null) {
            mWrapParams = new LayoutParams(reqWidth, reqHeight);
            imageView.setLayoutParams(mWrapParams);
        } else {
            mWrapParams.width = reqWidth;
            mWrapParams.height = reqHeight;
            imageView.requestLayout();
        }
        // 创建错误回调，失败时按错误图比例调整占位大小
        placeHolder = placeHolder > 0 ? placeHolder : R.color.black_f2;
        // A non-positive id becomes black_f2, which the fallback callback skips, so the failure
        // resize only runs for a real error resource.
        errorHolder = errorHolder > 0 ? errorHolder : R.color.black_f2;
        if (holder > 0) {
            // The fallback callback receives the same reqWidth as the layout, so a failure keeps
            // that width and takes its height from the error image.
            loadImageWithHoldersCallBack(context, imageView, urlStr, scaleType, reqWidth, reqHeight, holder, placeHolder, errorHolder, createFallbackCallBack(imageView, reqWidth, errorHolder));
        } else {
            loadImageWithCallBack(context, imageView, urlStr, scaleType, reqWidth, reqHeight, placeHolder, errorHolder, createFallbackCallBack(imageView, reqWidth, errorHolder));
        }
    }

    /**
     * 根据view的高度以及ratio，设置url对应的图片给给定的ImageView，高度不变宽根据给定的ratio变化或者根据url地址来，优先根据url获取的宽高比显示
     *
     * @param scaleType
     *            图片展现类型，CENTER_CROP FIT_XY
     * @param holder
     *            加载中占位图
     * @param placeHolder
     *            加载中占位图,占位颜色
     * @param errorHolder
     *            加载失败占位图,占位颜色
     */
    public static void loadImageByHeightRatio(Context context, LoaderImageView imageView, String urlStr, int reqHeight, float ratio, ScaleType scaleType,
                                              int holder, int placeHolder, int errorHolder) {
        // Mirror of the width-ratio loader: height is fixed by the caller and width is derived.
        if (context == null || imageView == null || reqHeight < 0 || TextUtils.isEmpty(urlStr)) {
            return;
        }
        int reqWidth = 0;
        int[] size = com.oblatia.app.common.util.UrlUtil.getImageSizeFromUrl(urlStr);
        if (size != null && size.length == 2) {
            if (size[1] > 0) {
                // Width rounds up from the URL's ratio: reqHeight 200 with a 300x150 picture gives
                // 400.
                double h = Math.ceil((reqHeight * 1f * size[0]) / size[1]);
                reqWidth = (int) h;
            } else if (ratio > 0) {
                // Here ratio is width over height: reqHeight 200 with ratio 1.5 gives a width of
                // 300. With no usable size or ratio the width stays 0.
                double h = Math.ceil(reqHeight * ratio);
                reqWidth = (int) h;
            }
        } else if (ratio > 0) {
            double h = Math.ceil(reqHeight * ratio);
            reqWidth = (int) h;
        }
        // The view gets the derived width and the fixed height before the request starts.
        LayoutParams mWrapParams = imageView.getLayoutParams();
        if (mWrapParams == null) {
            mWrapParams = new LayoutParams(reqWidth, reqHeight);
            imageView.setLayoutParams(mWrapParams);
        } else {
            mWrapParams.width = reqWidth;
            mWrapParams.height = reqHeight;
            imageView.requestLayout();
        }
        // Non-positive ids default to black_f2, as in the width-ratio variant, but no failure
        // callback is attached here.
        placeHolder = placeHolder > 0 ? placeHolder : R.color.black_f2;
        errorHolder = errorHolder > 0 ? errorHolder : R.color.black_f2;
        if (holder > 0) {
            loadImageWithHolders(context, imageView, urlStr, scaleType, reqWidth, reqHeight, holder, placeHolder, errorHolder);
        } else {
            loadImageWithPlaceholderAndError(context, imageView, urlStr, scaleType, reqWidth, reqHeight, placeHolder, errorHolder);
        }
    }

    /**
     * load image 加载到view
     *
     * @param context   上下文
     * @param view      view
     * @param url       地址
     * @param reqWidth  宽度
     * @param reqHeight 高度
     */
    public static void loadImageIntoView(final Context context, final View view, String url, final int reqWidth, final int reqHeight) {
        // The whole setup runs inside try, so an exception while building or sending the request
        // is logged instead of thrown.
        try {
            if (view == null || StringUtils.isNull(url) || context == null) {
                return;
            }
            ImageLoadParams params = new ImageLoadParams();
            params.placeholder = R.color.black_f;
            params.errorholder = R.color.black_f;
            params.bgholder = R.color.bg_transparent;
            // The size goes only into the request; the view's LayoutParams are not changed.
            params.width = reqWidth;
            params.height = reqHeight;
            params.scaleType = ScaleType.FIT_XY;

            // Prefetching returns the bitmap to the callback, which decides how the given view
            // shows it.
            ImageLoader.getInstance().prefetchImage(context, url, params, new onCallBack() {

                @Override
                public void onSuccess(ImageView imageView, Bitmap bitmap, String url, Object... objs) {
                    // A TextView gets the bitmap as its left compound drawable, at the bitmap's
                    // intrinsic size.
                    if (view instanceof TextView) {
                        BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), bitmap);
                        ((TextView) view).setCompoundDrawablesWithIntrinsicBounds(bitmapDrawable, null, null, null);
                    } else if (view instanceof ImageView) {
                        ((ImageView) view).setImageBitmap(bitmap);
                    }
                }

                @Override
                public void onProgress(int current, int max) {
                }

                // Failures are ignored, so the view keeps its current content.
                @Override
                public void onFail(String failedUrl, Object... objs) {
                }

                @Override
                public void onExtend(Object... objs) {
                }

            });
        } catch (Exception e) {
            LogUtils.logError(SpannableUtil.class.getSimpleName(), e);
        }
    }

    /**
     * 加载drawable图片，设置到imageView上
     */
    public static void loadResourceImage(Context context, LoaderImageView imageView, int width, int height, int resId, ScaleType scaleType) {
        // Resource loads use transparent holders throughout, so no colour flashes while the
        // drawable is decoded.
        ImageLoadParams params = new ImageLoadParams();
        params.placeholder = R.color.bg_transparent;
        params.errorholder = R.color.bg_transparent;
        params.bgholder = R.color.bg_transparent;
        params.playOnce = false;
        params.width = width;// 设置请求的宽度
        params.height = height;
        params.scaleType = scaleType;
        params.supportGif = true;
        params.autoPlay = true;
        // The resource id goes to displayResource rather than through a URL, and the result lands
        // on the view as its image.
        ImageLoader.getInstance().displayResource(context, imageView, resId, params, null);

    }

    /**
     * 加载drawable图片，设置为imageView的背景
     */
    public static void loadResourceAsBackground(Context context, final LoaderImageView imageView, int width, int height, int resId, ScaleType scaleType) {
        ImageLoadParams params = new ImageLoadParams();
        params.placeholder = R.color.bg_transparent;
        params.errorholder = R.color.bg_transparent;
        params.bgholder = R.color.bg_transparent;
        params.playOnce = false;
        params.width = width;// 设置请求的宽度
        params.height = height;
        params.scaleType = scaleType;
        params.supportGif = true;
        // loadResource hands the bitmap back, and the callback sets it as the view's background
        // instead of its image.
        ImageLoader.getInstance().loadResource(context, resId, params, new onCallBack() {
            @Override
            public void onSuccess(ImageView view, Bitmap bitmap, String url, Object... objs) {
                // A null view or bitmap leaves the background unchanged.
                if (imageView != null && bitmap != null) {
                    imageView.setBackground(new BitmapDrawable(bitmap));
                }
            }

            @Override
            public void onProgress(int current, int max) {

            }

            @Override
            public void onFail(String failedUrl, Object... objs) {

            }

            @Override
            public void onExtend(Object... objs) {

            }
        });

    }


    /**
     * Shows the picture at the given size with each corner rounded on its own: radii in dp, in the
     * order top-left, top-right, bottom-right, bottom-left.
     */
    public static void loadImageWithCorners(Context context, LoaderImageView imageView, String imageurl,
                                            int reqWidth, int reqHeight, int[] radii) {
        if (context == null || imageView == null || TextUtils.isEmpty(imageurl)) {
            return;
        }
        ImageLoadParams params = new ImageLoadParams();
        // Chained assignment: black_f2 is both the loading and the error holder.
        params.placeholder = params.errorholder = R.color.black_f2;
        params.scaleType = ScaleType.CENTER_CROP;
        params.width = reqWidth;
        params.height = reqHeight;
        // The radii array is handed to the loader as given; its length and order are not checked
        // here.
        params.radii = radii;
        ImageLoader.getInstance().displayImage(context, imageView, imageurl, params, null);
    }

}
