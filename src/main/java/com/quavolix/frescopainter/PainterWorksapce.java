/*
 * Applies a FrescoPainterPen's settings to an IFrescoImageView's Drawee hierarchy, then gives the
 * view an image request and a controller built by PainterFactory. apply runs its steps in a fixed
 * order. The pen is stored on the view first, because the request builders read the pen back from
 * the view. Rounding runs before the border, so the border starts from the rounding params the
 * hierarchy already holds. The actual scale type is set before the FIT_XY check reads it.
 */
package com.quavolix.frescopainter;

import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;

class PainterWorksapce implements PainterWork {

    private GenericDraweeHierarchy getDraweeHierarchy(IFrescoImageView imageView) {
        return imageView.getHierarchy();
    }

    /**
     * Starts from the hierarchy's current params, so earlier rounding or border settings are kept;
     * a new RoundingParams is created only when none are set.
     */
    private RoundingParams getOrCreateRoundingParams(IFrescoImageView imageView) {
        RoundingParams roundingParams = getDraweeHierarchy(imageView).getRoundingParams();
        if (roundingParams == null) {
            roundingParams = new RoundingParams();
        }
        return roundingParams;
    }

    private void applyBorder(IFrescoImageView imageView, FrescoPainterPen pen) {
        RoundingParams roundingParams = getOrCreateRoundingParams(imageView);
        // Zero means unset and leaves the existing value in place; the params are written back
        // even when all three are zero, which installs a fresh RoundingParams on a hierarchy that
        // had none.
        if (pen.getBorderColor() != 0) {
            roundingParams.setBorderColor(pen.getBorderColor());
        }
        if (pen.getBorderWidth() != 0) {
            roundingParams.setBorderWidth(pen.getBorderWidth());
        }
        if (pen.getPadding() != 0) {
            roundingParams.setPadding(pen.getPadding());
        }
        applyRoundingParams(imageView, roundingParams);
    }

    private void applyInterceptor(IFrescoImageView imageView, FrescoPainterPen pen) {
        // Upstream Fresco's hierarchy has no interceptor hook: the interceptor stays on the pen the view keeps.
    }

    private void applyImages(IFrescoImageView imageView, FrescoPainterPen pen) {
        int placeHolderImage = pen.getPlaceholderImage();
        ScalingUtils.ScaleType placeHolderImageScale = pen.getPlaceholderScaleType();
        ScalingUtils.ScaleType failureImageScale = pen.getFailureScaleType();
        ScalingUtils.ScaleType progressBarImageScale = pen.getProgressBarImageScaleType();
        ScalingUtils.ScaleType retryImageScale = pen.getRetryScaleType();
        int failureImage = pen.getFailureImage();
        int retryImage = pen.getRetryImage();
        int backgroundImage = pen.getBackgroundImage();
        int progressBar = pen.getProgressBarImage();

        // A resource id counts only when it is positive; a null scale type uses the one-argument
        // setter, which keeps the hierarchy's default scaling.
        if (placeHolderImage > 0) {
            if (placeHolderImageScale == null) {
                getDraweeHierarchy(imageView).setPlaceholderImage(placeHolderImage);
            } else {
                getDraweeHierarchy(imageView).setPlaceholderImage(placeHolderImage, placeHolderImageScale);
            }
        }
        if (failureImage > 0) {
            if (failureImageScale == null) {
                getDraweeHierarchy(imageView).setFailureImage(failureImage);
            } else {
                getDraweeHierarchy(imageView).setFailureImage(failureImage, failureImageScale);
            }
        }
        // A color fills the placeholder only when no placeholder resource id is set, and a color
        // of 0 means none; the failure color below follows the same rule.
        if (placeHolderImage <= 0 && pen.getPlaceholderColor() != 0) {
            getDraweeHierarchy(imageView).setPlaceholderImage(new ColorDrawable(pen.getPlaceholderColor()));
        }
        if (failureImage <= 0 && pen.getFailureColor() != 0) {
            getDraweeHierarchy(imageView).setFailureImage(new ColorDrawable(pen.getFailureColor()));
        }
        if (retryImage > 0) {
            if (retryImageScale == null) {
                getDraweeHierarchy(imageView).setRetryImage(retryImage);
            } else {
                getDraweeHierarchy(imageView).setRetryImage(retryImage, retryImageScale);
            }
        }
        if (backgroundImage > 0) {
            // The background is loaded as a Drawable through Resources.getDrawable and has no
            // scale type.
            getDraweeHierarchy(imageView).setBackgroundImage(imageView.getContext().getResources().getDrawable(backgroundImage));
        }
        if (progressBar > 0) {
            if (progressBarImageScale == null) {
                getDraweeHierarchy(imageView).setProgressBarImage(progressBar);
            } else {
                getDraweeHierarchy(imageView).setProgressBarImage(progressBar, progressBarImageScale);
            }
        }
        // Set unconditionally, so the pen's fade time always replaces the hierarchy's.
        getDraweeHierarchy(imageView).setFadeDuration(pen.getFadeTime());
    }

    private void applyImageRequest(IFrescoImageView imageView) {
        // Reads the pen back from the view, so setFrescoPainterPen must have run first; the
        // controller is built from the view only after the request is set on it.
        imageView.setImageRequest(PainterFactory.buildResourceRequest(imageView.getFrescoPainterPen()));
        imageView.setController(PainterFactory.buildController(imageView));
    }

    private void applyRoundingParams(IFrescoImageView imageView, RoundingParams roundingParams) {
        getDraweeHierarchy(imageView).setRoundingParams(roundingParams);
    }

    private void applyRounding(IFrescoImageView imageView, FrescoPainterPen pen) {
        // Without a PenRadius nothing is rounded, even if the pen asks for a circle.
        PenRadius pr = pen.getRadius();
        if (pr == null) {
            return;
        }
        RoundingParams roundingParams = getOrCreateRoundingParams(imageView);
        // Circle mode ignores the corner radii; a non-zero overlay color switches rounding to
        // OVERLAY_COLOR, which paints that color around the rounded shape.
        if (pen.isRoundAsCircle()) {
            roundingParams.setRoundAsCircle(true);
            if (pen.getOverlayColor() != 0) {
                roundingParams.setRoundingMethod(RoundingParams.RoundingMethod.OVERLAY_COLOR)
                        .setOverlayColor(pen.getOverlayColor());
            }
            applyRoundingParams(imageView, roundingParams);
        } else {
            // corner radii are only applied when at least one corner is set
            if (!(pr.getTopRight() == 0 && pr.getBottomRight() == 0 && pr.getTopLeft() == 0 && pr.getBottomLeft() == 0)) {
                // Arguments go in clockwise order (top-left, top-right, bottom-right,
                // bottom-left), not in PenRadius's constructor order. Example: new PenRadius(8, 8,
                // 0, 0) rounds only the two top corners.
                roundingParams.setCornersRadii(pr.getTopLeft(), pr.getTopRight(), pr.getBottomRight(), pr.getBottomLeft());
                if (pen.getOverlayColor() != 0) {
                    roundingParams.setRoundingMethod(RoundingParams.RoundingMethod.OVERLAY_COLOR)
                            .setOverlayColor(pen.getOverlayColor());
                }
                applyRoundingParams(imageView, roundingParams);
            }
        }
    }

    private void applyImageRequestWithLowRes(IFrescoImageView imageView) {
        // A main request and a fallback low-resolution request are both built from the pen stored
        // on the view; the controller is built last, after both are set.
        imageView.setImageRequest(PainterFactory.buildRequest(imageView.getFrescoPainterPen()));
        imageView.setLowImageRequest(PainterFactory.buildFallbackRequest(imageView.getFrescoPainterPen()));
        imageView.setController(PainterFactory.buildController(imageView));
    }

    public void applySimpleRequest(IFrescoImageView imageView, FrescoPainterPen pen) {
        applyImageRequest(imageView);
    }

    public void applyRequest(IFrescoImageView imageView, FrescoPainterPen pen) {
        // apply reaches this only with a non-null URI; an empty one still gets the plain resource
        // request, with no low-res fallback.
        if (TextUtils.isEmpty(pen.getUri())) {
            applyImageRequest(imageView);
        } else {
            applyImageRequestWithLowRes(imageView);
        }
    }

    public void applyActualScaleType(IFrescoImageView imageView, FrescoPainterPen pen) {
        // The hierarchy's current scale type is kept when the pen has none.
        ScalingUtils.ScaleType actualImageScaleType = getDraweeHierarchy(imageView).getActualImageScaleType();
        getDraweeHierarchy(imageView).setActualImageScaleType(pen.getActualScaleType() != null ? pen.getActualScaleType() : actualImageScaleType);
    }

    public void applyIgnoreFitXY(IFrescoImageView imageView, FrescoPainterPen pen) {
        // Upstream Fresco has no FIT_XY bypass: a pen asking to ignore FIT_XY keeps the image's aspect instead.
        if (pen.isIgnoreFitXY() && getDraweeHierarchy(imageView).getActualImageScaleType() == ScalingUtils.ScaleType.FIT_XY) getDraweeHierarchy(imageView).setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
    }

    @Override
    public void apply(IFrescoImageView imageView, FrescoPainterPen pen) {
        applyInterceptor(imageView, pen);
        // Stored before the request steps, which read the pen from the view rather than from the
        // argument.
        imageView.setFrescoPainterPen(pen);
        applyRounding(imageView, pen);
        applyActualScaleType(imageView, pen);
        applyIgnoreFitXY(imageView, pen);
        applyImages(imageView, pen);
        applyBorder(imageView, pen);
        try {
            // A null URI and an empty one both end with a resource request; only a non-empty URI
            // gets the low-res fallback.
            if (pen.getUri() != null) {
                applyRequest(imageView, pen);
            } else {
                applySimpleRequest(imageView, pen);
            }
        } catch (OutOfMemoryError Oom) {
            // Only request building is guarded; an OutOfMemoryError there is printed, and the
            // hierarchy changes made above stay in effect.
            Oom.printStackTrace();
        }
    }
}
