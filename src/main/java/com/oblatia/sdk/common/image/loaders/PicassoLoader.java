package com.oblatia.sdk.common.image.loaders;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.oblatia.sdk.common.image.CirclesTransformation;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.common.image.RoundedExTransformation;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

import java.lang.ref.WeakReference;

/**
 * 图片加载器 Picasso实现
 *
 */
public class PicassoLoader extends AbstractImageLoader {

    /**
     * Shared by all loads and built lazily by getPicasso.
     */
    private static Picasso picasso;
    private static PicassoLoader instance;

    public static PicassoLoader getInstance() {
        if (instance == null) instance = new PicassoLoader();
        return instance;
    }

    /**
     * The second null check inside the class lock stops two threads that both saw null from each
     * building an instance. The application context is used, so the shared instance does not hold
     * onto an Activity.
     */
    private static Picasso getPicasso(Context context) {
        if (picasso == null) {
            synchronized (PicassoLoader.class) {
                if (picasso == null) {
                    picasso = new Picasso.Builder(context.getApplicationContext())
                            .downloader(new OkHttp3Downloader(getHttpClient(context))).build();
                }
            }
        }
        return picasso;
    }

    @Override
    public void load(Context context, LoaderImageView imageView, String path, ImageLoadParams imageLoadParams, final onCallBack callBack) {
        if (imageLoadParams == null) return;
        int defaultDrawableId = imageLoadParams.defaultDrawableId;
        int failDrawableId = imageLoadParams.failDrawableId;
        int retryDrawableId = imageLoadParams.retryDrawableId;
        int backgroundId = imageLoadParams.backgroundId;
        int overlayColor = imageLoadParams.overlayColor;
        int bitmapWidth = imageLoadParams.width, bitmapHeight = imageLoadParams.height;
        boolean bcircle = imageLoadParams.isCircle;
        final ImageView.ScaleType scaleType=imageLoadParams.scaleType;

        // The view is held weakly so the pending callback does not keep it alive; onSuccess does
        // nothing if the view has been collected.
        final WeakReference<LoaderImageView> imageViews = new WeakReference<LoaderImageView>(imageView);
        if (context == null || imageView == null || path == null)
            return;
        // Unlike FrescoLoader, content URIs are not exempt here: only http and https paths are
        // left as given.
        if (!path.startsWith("http://") && !path.startsWith("https://")) {
            path = "file://" + path;
        }
        RequestCreator requestCreator = getPicasso(context.getApplicationContext()).load(path);
        // While the placeholder shows, the view uses CENTER_INSIDE; onSuccess restores
        // imageLoadParams.scaleType if one is set.
        if (defaultDrawableId > 0) {
            requestCreator.placeholder(defaultDrawableId);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
        if (failDrawableId > 0) requestCreator.error(failDrawableId);
        // The tag groups this request so that pause and resume can target it.
        if (imageLoadParams.tag != null) requestCreator.tag(imageLoadParams.tag);
        if (backgroundId > 0) imageView.setBackgroundResource(backgroundId);
        // Resize with center-crop is applied only when both dimensions are positive.
        if (bitmapWidth > 0 && bitmapHeight > 0) requestCreator.resize(bitmapWidth, bitmapHeight).centerCrop();
        if (bcircle) {
            requestCreator.transform(new CirclesTransformation());
        }
        requestCreator.into(imageView, new com.squareup.picasso.Callback() {
            @Override
            public void onSuccess() {
                LoaderImageView loaderImageView = imageViews.get();
                if (loaderImageView != null) {
                    Drawable drawable = loaderImageView.getDrawable();
                    if (callBack != null)
                        callBack.onSuccess(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    if(scaleType!=null){
                        loaderImageView.setScaleType(scaleType);
                    }

                }
            }

            // Failures are not forwarded to callBack; Picasso shows the error drawable if one was
            // set.
            @Override
            public void onError(Exception e) {
            }
        });
    }

    /**
     * Rounded-corner variant with the same guards, path handling and success callback as load, but
     * without the circle option or the CENTER_INSIDE placeholder switch.
     */
    @Override
    public void loadRounded(Context context, LoaderImageView imageView, String path, ImageLoadParams imageLoadParams, final onCallBack callBack) {
        if (imageLoadParams == null) return;
        int defaultDrawableId = imageLoadParams.defaultDrawableId;
        int failDrawableId = imageLoadParams.failDrawableId;
        int retryDrawableId = imageLoadParams.retryDrawableId;
        int backgroundId = imageLoadParams.backgroundId;
        int overlayColor = imageLoadParams.overlayColor;
        int bitmapWidth = imageLoadParams.width, bitmapHeight = imageLoadParams.height;
        final ImageView.ScaleType scaleType=imageLoadParams.scaleType;
        final WeakReference<LoaderImageView> imageViews = new WeakReference<LoaderImageView>(imageView);
        if (context == null || imageView == null || path == null)
            return;
        if (!path.startsWith("http://") && !path.startsWith("https://")) {
            path = "file://" + path;
        }
        RequestCreator requestCreator = getPicasso(context.getApplicationContext()).load(path);
        if (defaultDrawableId > 0) requestCreator.placeholder(defaultDrawableId);
        if (failDrawableId > 0) requestCreator.error(failDrawableId);
        if (backgroundId > 0) imageView.setBackgroundResource(backgroundId);
        if (imageLoadParams.tag != null) requestCreator.tag(imageLoadParams.tag);
        Transformation transformation;
        int[] roundRidus = imageLoadParams.radii;
        // Four radii that are not all equal go to RoundedExTransformation. Otherwise one radius is
        // used for all corners, with 0 meaning 20, and it is passed as-is to cornerRadius without
        // the dp2px step that FrescoLoader uses.
        if (roundRidus != null && roundRidus.length == 4 && !(roundRidus[0] == roundRidus[1] && roundRidus[0] == roundRidus[2] && roundRidus[0] == roundRidus[3])) {
            transformation = new RoundedExTransformation(roundRidus);
        } else {
            int imageRound = imageLoadParams.radius == 0 ? 20 : imageLoadParams.radius;
            transformation = new RoundedTransformationBuilder()
                    .cornerRadius((float) imageRound)
                    .oval(false).build();
        }
        requestCreator.transform(transformation);
        if (bitmapWidth > 0 && bitmapHeight > 0) requestCreator.resize(bitmapWidth, bitmapHeight).centerCrop();
        requestCreator.into(imageView, new com.squareup.picasso.Callback() {
            @Override
            public void onSuccess() {
                LoaderImageView loaderImageView = imageViews.get();
                if (loaderImageView != null) {
                    Drawable drawable = loaderImageView.getDrawable();
                    if (callBack != null)
                        callBack.onSuccess(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    if(scaleType!=null){
                        loaderImageView.setScaleType(scaleType);
                    }
                }
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }

    /**
     * Pauses only the requests tagged with obj, on the shared Picasso instance.
     */
    @Override
    public void pause(Context context, Object obj) {
        getPicasso(context).pauseTag(obj);
    }

    @Override
    public void resume(Context context, Object obj) {
        getPicasso(context).resumeTag(obj);
    }
}
