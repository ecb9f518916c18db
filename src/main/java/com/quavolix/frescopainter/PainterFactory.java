/*
 * Turns a FrescoPainterPen and its image view into Fresco requests and controllers.
 * buildResourceRequest and buildSourceRequest run the same steps and differ only in taking the
 * source from the pen's resource id or its parsed URI. Those steps are the shared postprocessor,
 * then decode options, then resize options, then the lowest permitted request level.
 * buildFallbackRequest makes a bare request for the fallback URI, and buildController combines the
 * view's requests, listener and old controller with two pen flags. Two static fields, the
 * postprocessor and the round-drawable interceptor, apply to everything built after they are set.
 */
package com.quavolix.frescopainter;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.drawable.RoundedBitmapDrawable;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ImageDecodeOptionsBuilder;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.drawable.DrawableFactory;
import com.facebook.imagepipeline.image.CloseableAnimatedImage;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.request.Postprocessor;

/**
 * Controller's Factory
 */
public class PainterFactory {
    /**
     * Shared by every request built after setPostprocessor2 sets it. Each build reads it, so
     * requests built earlier keep the value they got.
     */
    private static Postprocessor postprocessor;

    /**
     * The Fresco fork's WrappingUtils hook: gives a rounded drawable for a leaf that Fresco's
     * bitmap rounding cannot round (an animation), or null to leave it as it is.
     */
    public interface RoundDrawableInterceptor {
        RoundedBitmapDrawable intercept(Resources resources, Drawable drawable);
    }

    /**
     * Null by default, in which case buildController never installs the custom drawable factory.
     */
    private static RoundDrawableInterceptor roundDrawableInterceptor;

    public static void setRoundDrawableInterceptor(RoundDrawableInterceptor interceptor) {
        roundDrawableInterceptor = interceptor;
    }

    public static DraweeController buildController(final IFrescoImageView item) {
        FrescoPainterPen pen = item.getFrescoPainterPen();
        // The requests, listener and old controller all come from the view, and passing the old
        // controller lets Fresco reuse it instead of making a new one.
        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
                .setImageRequest(item.getImageRequest())
                .setAutoPlayAnimations(pen.isAutoPlayAnimations())
                .setTapToRetryEnabled(pen.isTapToRetryEnabled())
                .setLowResImageRequest(item.getLowImageRequest())
                .setControllerListener(item.getControllerListener())
                .setOldController(item.getController());
        // Upstream Fresco rounds only bitmap leaves; where the hierarchy rounds bitmaps, animations
        // go through the interceptor here, the place it hands the drawable to project code.
        final RoundingParams rounding = item.getHierarchy().getRoundingParams();
        // All three must hold: an interceptor is set, the hierarchy has rounding, and that
        // rounding is BITMAP_ONLY. Otherwise animations take Fresco's default drawable path.
        if (roundDrawableInterceptor != null && rounding != null && rounding.getRoundingMethod() == RoundingParams.RoundingMethod.BITMAP_ONLY) {
            builder.setCustomDrawableFactory(new DrawableFactory() {
                @Override
                public boolean supportsImageType(CloseableImage image) {
                    // Claims only animated images, so static bitmaps still go through Fresco's own
                    // rounding.
                    return image instanceof CloseableAnimatedImage;
                }

                @Override
                public Drawable createDrawable(CloseableImage image) {
                    DrawableFactory animated = Fresco.getImagePipelineFactory().getAnimatedDrawableFactory(item.getContext());
                    // Any null along the way (no animated factory, no drawable, or no rounded
                    // wrapper from the interceptor) ends in returning the plain drawable, which
                    // may itself be null.
                    Drawable drawable = animated == null ? null : animated.createDrawable(image);
                    RoundedBitmapDrawable rounded = drawable == null ? null : roundDrawableInterceptor.intercept(item.getContext().getResources(), drawable);
                    if (rounded == null) {
                        return drawable;
                    }
                    // Copies each rounding setting from the RoundingParams read when the
                    // controller was built, so the animation matches how the hierarchy rounds
                    // static images.
                    rounded.setCircle(rounding.getRoundAsCircle());
                    rounded.setRadii(rounding.getCornersRadii());
                    rounded.setBorder(rounding.getBorderColor(), rounding.getBorderWidth());
                    rounded.setPadding(rounding.getPadding());
                    rounded.setScaleDownInsideBorders(rounding.getScaleDownInsideBorders());
                    rounded.setPaintFilterBitmap(rounding.getPaintFilterBitmap());
                    return rounded;
                }
            });
        }

        return builder.build();
    }

    public static ImageRequest buildResourceRequest(FrescoPainterPen pen) {
        ImageRequestBuilder builder =
                ImageRequestBuilder.newBuilderWithResourceId(pen.getResourceId())
                        .setAutoRotateEnabled(pen.isAutoRotateEnabled())
                        .setResizingAllowedOverride(pen.isOriginEnabled() ? Boolean.FALSE : null)
                        .setProgressiveRenderingEnabled(pen.isProgressiveRendering())
                        .setLocalThumbnailPreviewsEnabled(true);

        if (PainterFactory.getPostprocessor() != null) {
            builder.setPostprocessor(PainterFactory.getPostprocessor());
        }
        ImageDecodeOptionsBuilder optionsBuilder = null;
        // All corners at -1 force a static decode. The decoder and preview options then join the
        // same builder, and options are attached only if at least one of the three applied; for
        // example, default radius plus a decoder gives one options object holding both.
        if (pen.isRadiusUnset()) {
            optionsBuilder = ImageDecodeOptions.newBuilder().setForceStaticImage(true);
        }

        if (pen.getImageDecoder() != null) {
            if (optionsBuilder != null)
                optionsBuilder.setCustomImageDecoder(pen.getImageDecoder());
            else
                optionsBuilder = ImageDecodeOptions.newBuilder().setCustomImageDecoder(pen.getImageDecoder());
        }


        if (pen.isPreviewFrame()) {
            if (optionsBuilder != null)
                optionsBuilder.setDecodePreviewFrame(pen.isPreviewFrame());
            else
                optionsBuilder = ImageDecodeOptions.newBuilder().setDecodePreviewFrame(pen.isPreviewFrame());
        }

        if (optionsBuilder != null) {
            builder.setImageDecodeOptions(optionsBuilder.build());
        }

        // Resize needs both sides positive. 300x200 with max 2048 gives ResizeOptions(300, 200,
        // 2048), 300x0 gives no resize, and a max of 0 switches to the two-argument form.
        if (pen.getWidth() > 0 && pen.getHeight() > 0) {
            if (pen.getMaxDimension() > 0) {
                builder.setResizeOptions(new ResizeOptions(pen.getWidth(), pen.getHeight(), pen.getMaxDimension()));
            } else {
                builder.setResizeOptions(new ResizeOptions(pen.getWidth(), pen.getHeight()));
            }
        }
        // Any level other than 2, 3 or 4, including the default 1, permits a full fetch.
        switch (pen.getRequestLevel()) {
            case 3:
                builder.setLowestPermittedRequestLevel(ImageRequest.RequestLevel.ENCODED_MEMORY_CACHE);
                break;
            case 4:
                builder.setLowestPermittedRequestLevel(ImageRequest.RequestLevel.BITMAP_MEMORY_CACHE);
                break;
            case 2:
                builder.setLowestPermittedRequestLevel(ImageRequest.RequestLevel.DISK_CACHE);
                break;
            case 1:
                builder.setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH);
                break;
            default:
                builder.setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH);
                break;
        }

        return builder.build();
    }

    public static ImageRequest buildRequest(FrescoPainterPen pen) {
        return buildSourceRequest(pen, false);
    }

    public static ImageRequest buildSourceRequest(FrescoPainterPen pen, boolean isPreference) {
        // Uri.parse throws on a null string, so pens made by forResource must go to
        // buildResourceRequest instead.
        ImageRequestBuilder builder =
                ImageRequestBuilder.newBuilderWithSource(Uri.parse(pen.getUri()))
                        .setAutoRotateEnabled(pen.isAutoRotateEnabled())
                        .setResizingAllowedOverride(pen.isOriginEnabled() ? Boolean.FALSE : null)
                        .setProgressiveRenderingEnabled(pen.isProgressiveRendering())
                        .setLocalThumbnailPreviewsEnabled(true);

        // The steps from here mirror buildResourceRequest line for line, so a change to one
        // belongs in both.
        if (PainterFactory.getPostprocessor() != null) {
            builder.setPostprocessor(PainterFactory.getPostprocessor());
        }

        ImageDecodeOptionsBuilder optionsBuilder = null;
        if (pen.isRadiusUnset()) {
            optionsBuilder = ImageDecodeOptions.newBuilder().setForceStaticImage(true);
        }

        if (pen.getImageDecoder() != null) {
            if (optionsBuilder != null)
                optionsBuilder.setCustomImageDecoder(pen.getImageDecoder());
            else
                optionsBuilder = ImageDecodeOptions.newBuilder().setCustomImageDecoder(pen.getImageDecoder());
        }


        if (pen.isPreviewFrame()) {
            if (optionsBuilder != null)
                optionsBuilder.setDecodePreviewFrame(pen.isPreviewFrame());
            else
                optionsBuilder = ImageDecodeOptions.newBuilder().setDecodePreviewFrame(pen.isPreviewFrame());
        }

        if (optionsBuilder != null) {
            builder.setImageDecodeOptions(optionsBuilder.build());
        }

        if (pen.getWidth() > 0 && pen.getHeight() > 0) {
            if (pen.getMaxDimension() > 0) {
                builder.setResizeOptions(new ResizeOptions(pen.getWidth(), pen.getHeight(), pen.getMaxDimension()));
            } else {
                builder.setResizeOptions(new ResizeOptions(pen.getWidth(), pen.getHeight()));
            }
        }
        switch (pen.getRequestLevel()) {
            case 3:
                builder.setLowestPermittedRequestLevel(ImageRequest.RequestLevel.ENCODED_MEMORY_CACHE);
                break;
            case 4:
                builder.setLowestPermittedRequestLevel(ImageRequest.RequestLevel.BITMAP_MEMORY_CACHE);
                break;
            case 2:
                builder.setLowestPermittedRequestLevel(ImageRequest.RequestLevel.DISK_CACHE);
                break;
            case 1:
                builder.setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH);
                break;
            default:
                builder.setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH);
                break;
        }

        return builder.build();
    }

    public static ImageRequest buildFallbackRequest(FrescoPainterPen pen) {
        // A null or empty fallback gives no request, so callers get null back.
        if (TextUtils.isEmpty(pen.getFallbackUri()))
            return null;

        Uri uri = Uri.parse(pen.getFallbackUri());
        // Only the shared postprocessor is applied; the pen's resize, decode and request-level
        // settings do not reach the fallback request.
        return uri != null ? ImageRequestBuilder.newBuilderWithSource(uri)
                .setPostprocessor(postprocessor)
                .build()
                : null;
    }

    public static Postprocessor getPostprocessor() {
        return postprocessor;
    }

    public static void setPostprocessor2(Postprocessor postprocessor2) {
        // Replaces the shared postprocessor for all later builds, fallback requests included; null
        // removes it.
        postprocessor = postprocessor2;
    }
}
