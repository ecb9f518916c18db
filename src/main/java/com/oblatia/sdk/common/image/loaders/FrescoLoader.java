/*
 * Loads images into a LoaderImageView through Fresco, as one backend of AbstractImageLoader. Each
 * call turns the path into a URI, builds a fresh drawee hierarchy (placeholder, failure, retry,
 * background, rounding, scale), and installs a new controller whose request is auto-rotated and
 * may be resized. load gives a plain or circular image with configurable scale types, while
 * loadRounded gives rounded corners with center-crop. Both report the decoded width and height to
 * the caller's callback once the final image is set. pause and resume act on Fresco's global image
 * pipeline, not on one request.
 */
package com.oblatia.sdk.common.image.loaders;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;

/**
 * 图片加载器 Fresco实现
 *
 */
public class FrescoLoader extends AbstractImageLoader {

    /**
     * Set on the first getInstance call and returned by every later one.
     */
    private static FrescoLoader instance;

    public static FrescoLoader getInstance() {
        if (instance == null) instance = new FrescoLoader();
        return instance;
    }

    /**
     * Shows the image at path in a plain drawee, or a circular one when isCircle is set. It
     * returns silently when imageLoadParams, context, imageView or path is null; the params are
     * read and resolveAliases is called before the other null checks.
     */
    @Override
    public void load(Context context, LoaderImageView imageView, String path, ImageLoadParams imageLoadParams, final onCallBack callBack) {
        if (imageLoadParams == null) return;
        imageLoadParams.resolveAliases();
        int defaultDrawableId = imageLoadParams.defaultDrawableId;
        int failDrawableId = imageLoadParams.failDrawableId;
        int retryDrawableId = imageLoadParams.retryDrawableId;
        int backgroundId = imageLoadParams.backgroundId;
        int bitmapWidth = imageLoadParams.width, bitmapHeight = imageLoadParams.height;
        boolean bcircle = imageLoadParams.isCircle;
        if (context == null || imageView == null || path == null)
            return;
        if (!path.startsWith("http://") && !path.startsWith("https://") && !path.startsWith("content://")) {
            path = "file://" + path;
        }
        GenericDraweeHierarchyBuilder hierarchyBuilder = new GenericDraweeHierarchyBuilder(context.getResources());
        // Placeholder, failure and retry images share this scale type, which is CENTER when
        // holderScaleType is unset. A resource id of 0 or below means no such image.
        ScalingUtils.ScaleType holderScale = imageLoadParams.holderScaleType != null
                ? toFrescoScaleType(imageLoadParams.holderScaleType) : ScalingUtils.ScaleType.CENTER;
        // In circle mode the three holder images set here are skipped. Only the placeholder is set
        // again below, with CENTER_CROP, so no failure or retry image is shown.
        if (defaultDrawableId > 0 && !bcircle)//普通图片
            hierarchyBuilder.setPlaceholderImage(getDrawable(context, defaultDrawableId),
                    holderScale);

        if (failDrawableId > 0 && !bcircle)//失败图片
            hierarchyBuilder.setFailureImage(getDrawable(context, failDrawableId),
                    holderScale);
        // The background is applied in both plain and circle mode.
        if (backgroundId > 0)
            hierarchyBuilder.setBackground(getDrawable(
                    context, backgroundId));
        if (retryDrawableId > 0 && !bcircle)//重试图片
            hierarchyBuilder.setRetryImage(getDrawable(context, retryDrawableId),
                    holderScale);
        // Circle mode clips the whole drawee to a circle through RoundAsCircle rounding params.
        if(bcircle){
            if(defaultDrawableId >0){
                hierarchyBuilder.setPlaceholderImage(getDrawable(context, defaultDrawableId),
                        ScalingUtils.ScaleType.CENTER_CROP);
            }
            RoundingParams roundingParams = new RoundingParams();
            roundingParams.setRoundAsCircle(true);
            hierarchyBuilder.setRoundingParams(roundingParams);
        }

        // The fade from placeholder to final image takes 300 ms.
        hierarchyBuilder.setFadeDuration(300);
        // The loaded image defaults to CENTER_CROP when scaleType is unset.
        ScalingUtils.ScaleType scaleType = imageLoadParams.scaleType != null ? toFrescoScaleType(imageLoadParams.scaleType) :ScalingUtils.ScaleType.CENTER_CROP;
        hierarchyBuilder.setActualImageScaleType(scaleType);
        GenericDraweeHierarchy hierarchy = hierarchyBuilder.build();
        // A new hierarchy is set on every call, so settings from an earlier load into this view do
        // not carry over.
        imageView.setHierarchy(hierarchy);
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(Uri
                .parse(path));
        // Decode-time resizing is requested only when both sizes are positive; a 0 on either side
        // loads the image at full size.
        if (bitmapWidth > 0 && bitmapHeight > 0) {
            builder.setResizeOptions(new ResizeOptions(bitmapWidth, bitmapHeight));
        }
        // Auto-rotate applies the orientation recorded in the image's EXIF data.
        ImageRequest imageRequest = builder.setAutoRotateEnabled(true).build();

        // setImageRequest comes after setUri and replaces the request setUri built, so the resize
        // and auto-rotate options take effect. Passing the view's old controller lets Fresco reuse
        // it.
        DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                .setUri(Uri.parse(path))
                .setTapToRetryEnabled(imageLoadParams.tapToRetry).setImageRequest(imageRequest)
                .setOldController(imageView.getController())
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(
                            String id,
                            ImageInfo imageInfo,
                            Animatable anim) {
                        // Only onFinalImageSet is overridden, so the callback hears of a displayed
                        // image and its pixel size, never of a failure or an intermediate image.
                        if (callBack != null && imageInfo != null) {
                            callBack.onSuccess(imageInfo.getWidth(), imageInfo.getHeight());
                        }
                    }
                }).build();
        imageView.setController(draweeController);
    }

    /**
     * Maps each ImageView scale type to Fresco's type of the same name. MATRIX, the one ImageView
     * value not listed, falls back to CENTER, and so does null.
     */
    private ScalingUtils.ScaleType toFrescoScaleType(ImageView.ScaleType imageViewScaleType) {
        if (imageViewScaleType == ImageView.ScaleType.CENTER) {
            return ScalingUtils.ScaleType.CENTER;
        } else if (imageViewScaleType == ImageView.ScaleType.FIT_XY) {
            return ScalingUtils.ScaleType.FIT_XY;
        } else if (imageViewScaleType == ImageView.ScaleType.FIT_START) {
            return ScalingUtils.ScaleType.FIT_START;
        } else if (imageViewScaleType == ImageView.ScaleType.FIT_CENTER) {
            return ScalingUtils.ScaleType.FIT_CENTER;
        } else if (imageViewScaleType == ImageView.ScaleType.FIT_END) {
            return ScalingUtils.ScaleType.FIT_END;
        } else if (imageViewScaleType == ImageView.ScaleType.CENTER_INSIDE) {
            return ScalingUtils.ScaleType.CENTER_INSIDE;
        } else if (imageViewScaleType == ImageView.ScaleType.CENTER_CROP) {
            return ScalingUtils.ScaleType.CENTER_CROP;
        }else{
            return ScalingUtils.ScaleType.CENTER;
        }

    }

    /**
     * Shows the image with rounded corners, always center-cropped, with holder images drawn
     * CENTER. It uses the same null guards and path handling as load, but has no circle mode.
     */
    @Override
    public void loadRounded(Context context, LoaderImageView imageView, String path, ImageLoadParams imageLoadParams, final onCallBack callBack) {
        if (imageLoadParams == null) return;
        imageLoadParams.resolveAliases();
        int defaultDrawableId = imageLoadParams.defaultDrawableId;
        int failDrawableId = imageLoadParams.failDrawableId;
        int retryDrawableId = imageLoadParams.retryDrawableId;
        int backgroundId = imageLoadParams.backgroundId;
        int overlayColor = imageLoadParams.overlayColor;
        int bitmapWidth = imageLoadParams.width, bitmapHeight = imageLoadParams.height;

        if (context == null || imageView == null || path == null)
            return;
        if (!path.startsWith("http://") && !path.startsWith("https://") && !path.startsWith("content://")) {
            path = "file://" + path;
        }
        GenericDraweeHierarchyBuilder hierarchyBuilder = new GenericDraweeHierarchyBuilder(context.getResources());
        if (defaultDrawableId > 0)//普通图片
            hierarchyBuilder.setPlaceholderImage(getDrawable(context, defaultDrawableId),
                    ScalingUtils.ScaleType.CENTER);

        if (failDrawableId > 0)//失败图片
            hierarchyBuilder.setFailureImage(getDrawable(context, failDrawableId),
                    ScalingUtils.ScaleType.CENTER);
        if (backgroundId > 0)
            hierarchyBuilder.setBackground(getDrawable(
                    context, backgroundId));
        if (retryDrawableId > 0)//重试图片
            hierarchyBuilder.setRetryImage(getDrawable(context, retryDrawableId),
                    ScalingUtils.ScaleType.CENTER);
        RoundingParams roundingParams = new RoundingParams();
        // Per-corner radii are used only for a four-element array whose values are not all equal,
        // taken in Fresco's top-left, top-right, bottom-right, bottom-left order. For example,
        // {8,8,8,8} falls through to the single-radius branch, which reads radius instead.
        int[] roundRidus = imageLoadParams.radii;
        if (roundRidus != null && roundRidus.length == 4 && !(roundRidus[0] == roundRidus[1] && roundRidus[0] == roundRidus[2] && roundRidus[0] == roundRidus[3])) {
            roundingParams.setCornersRadii(DeviceUtils.dp2px(context, roundRidus[0]), DeviceUtils.dp2px(context, roundRidus[1]), DeviceUtils.dp2px(context, roundRidus[2]), DeviceUtils.dp2px(context, roundRidus[3]));
        } else {
            // A radius of 0 selects the default of 20. Both branches pass their values through
            // DeviceUtils.dp2px before handing them to Fresco.
            int imageRound = imageLoadParams.radius == 0 ? DeviceUtils.dp2px(context, 20F) : DeviceUtils.dp2px(context, imageLoadParams.radius);
            roundingParams.setCornersRadii(imageRound, imageRound, imageRound, imageRound);
        }
        // overlayColor is treated as a color resource id and resolved through the context's
        // resources. The rounding params are set on the builder in either branch.
        if (overlayColor > 0) {
            roundingParams.setOverlayColor(context.getResources().getColor(overlayColor));
            hierarchyBuilder.setRoundingParams(roundingParams);
        } else {
            hierarchyBuilder.setRoundingParams(roundingParams);
        }
        hierarchyBuilder.setFadeDuration(300);
        ScalingUtils.ScaleType scaleType = ScalingUtils.ScaleType.CENTER_CROP;
        hierarchyBuilder.setActualImageScaleType(scaleType);
        GenericDraweeHierarchy hierarchy = hierarchyBuilder.build();
        imageView.setHierarchy(hierarchy);
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(Uri
                .parse(path));
        if (bitmapWidth > 0 && bitmapHeight > 0) {
            builder.setResizeOptions(new ResizeOptions(bitmapWidth, bitmapHeight));
        }
        ImageRequest imageRequest = builder.setAutoRotateEnabled(true).build();

        DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                .setUri(Uri.parse(path))
                .setTapToRetryEnabled(imageLoadParams.tapToRetry).setImageRequest(imageRequest)
                .setOldController(imageView.getController())
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(
                            String id,
                            ImageInfo imageInfo,
                            Animatable anim) {
                        if (callBack != null && imageInfo != null) {
                            callBack.onSuccess(imageInfo.getWidth(), imageInfo.getHeight());
                        }
                    }
                }).build();
        imageView.setController(draweeController);
    }

    /**
     * Pauses Fresco's shared pipeline for all requests; context and tag are not used.
     */
    @Override
    public void pause(Context context, Object tag) {
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        imagePipeline.pause();
    }

    /**
     * Counterpart of pause: resumes every request on the shared pipeline.
     */
    @Override
    public void resume(Context context, Object tag) {
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        imagePipeline.resume();
    }
}
