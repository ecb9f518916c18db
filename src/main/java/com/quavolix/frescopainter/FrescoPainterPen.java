/*
 * Holds every setting for showing one image and is passed as a unit to PainterFactory and to the
 * painter's apply, isCached and fetch calls. A pen can only be made through the four static
 * factories, which fix its source once. An asset or file path gets its scheme prefix, a URI is
 * kept as given, and a resource id leaves the URI null. Most setters return the pen for chaining,
 * but setImageDecoder and setPreviewFrame return nothing. PainterFactory reads the source, decode,
 * resize and request-level fields into an ImageRequest, and the auto-play and tap-to-retry flags
 * into the controller.
 */
package com.quavolix.frescopainter;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.interfaces.FrescoPainterDraweeInterceptor;
import com.facebook.imagepipeline.decoder.ImageDecoder;

public class FrescoPainterPen {
    public static final String HTTP_PREFIX = "http://";
    public static final String HTTPS_PREFIX = "https://";
    public static final String FILE_PREFIX = "file://";
    public static final String ASSET_PREFIX = "asset://";

    private ScalingUtils.ScaleType scaleType;
    private ScalingUtils.ScaleType placeholderScaleType;
    private ScalingUtils.ScaleType failureScaleType;
    private ScalingUtils.ScaleType retryScaleType;
    private ScalingUtils.ScaleType actualScaleType;

    private String uri;
    private String fallbackUri;
    private int resourceId;
    /**
     * Null until one of the radius setters runs. setCornerRadius and setRadiusDefault(true) then
     * change the existing object in place rather than replacing it.
     */
    private PenRadius radius;
    private int width;
    private int height;
    private float aspectRatio;
    private float thumbnailAspect;
    private int timeoutMs;

    private int sizeLimit;
    private int sampleSize;

    private boolean progressiveRendering;
    private boolean originEnabled;

    private boolean autoPlayAnimations;
    private boolean autoRotateEnabled;

    private int priority;
    private int fadeTime;
    private int progressiveDelay;

    private ImageDecoder imageDecoder;
    private FrescoPainterDraweeInterceptor interceptor;

    private int requestLevel;
    private boolean previewFrame;
    private boolean keepAlive;
    private float maxDimension;

    private int rotation;
    private int orientation;
    private int decodeLevel;
    private boolean tapToRetryEnabled;

    // Hierarchy settings PainterWorksapce copies onto the view: resource ids and colours of 0 leave
    // the hierarchy's own, a null scale type keeps its scaling.
    private int placeholderImage;
    private int failureImage;
    private int retryImage;
    private int backgroundImage;
    private int progressBarImage;
    private int placeholderColor;
    private int failureColor;
    private ScalingUtils.ScaleType progressBarScaleType;
    private int borderColor;
    private float borderWidth;
    private float padding;
    private int overlayColor;
    private boolean roundAsCircle;
    private boolean ignoreFitXY;

    /**
     * Only the static factories call this. Fields not set here keep Java's zero, false or null.
     * For example, width and height start at 0, so PainterFactory adds no resize options until
     * both are set.
     */
    private FrescoPainterPen() {
        autoRotateEnabled = true;
        autoPlayAnimations = true;
        timeoutMs = 300;
        progressiveRendering = false;
        originEnabled = false;
        // Level 1 maps to FULL_FETCH in PainterFactory, so a fresh pen may be fetched from any
        // source.
        requestLevel = 1;
        previewFrame = false;
        maxDimension = 2048;
        imageDecoder = null;
        keepAlive = false;
    }

    public static FrescoPainterPen forAsset(final String assetName) {
        // String concatenation turns a null name into the literal text null after the prefix.
        return new FrescoPainterPen().setUri(FrescoPainterPen.ASSET_PREFIX + assetName);
    }

    public static FrescoPainterPen forFile(final String absolutePath) {
        return new FrescoPainterPen().setUri(FrescoPainterPen.FILE_PREFIX + absolutePath);
    }

    public static FrescoPainterPen forResource(final int resId) {
        // Leaves uri null, so this pen belongs with PainterFactory.buildResourceRequest and not
        // with the URI-based builders.
        return new FrescoPainterPen().setResourceId(resId);
    }

    public static FrescoPainterPen forUri(final String uri) {
        // Kept unchanged, so the caller supplies the scheme; PainterFactory parses it with
        // Uri.parse.
        return new FrescoPainterPen().setUri(uri);
    }

    /**
     * Resource Id
     */
    private FrescoPainterPen setResourceId(int resId) {
        // Private, as is setUri, so the source stays whatever the factory that built the pen set.
        this.resourceId = resId;
        return this;
    }

    /**
     * Uri
     */
    private FrescoPainterPen setUri(String uri) {
        this.uri = uri;
        return this;
    }

    /**
     * scale type
     */
    public FrescoPainterPen setScaleType(ScalingUtils.ScaleType value) {
        this.scaleType = value;
        return this;
    }

    public ScalingUtils.ScaleType getScaleType() {
        return scaleType;
    }

    public String getUri() {
        return uri;
    }

    public int getWidth() {
        return width;
    }

    public FrescoPainterPen setWidth(int width) {
        // Width and height take effect in PainterFactory only when both are positive. Then, for
        // example, 300 by 200 with the default max dimension becomes ResizeOptions(300, 200,
        // 2048).
        this.width = width;
        return this;
    }

    /**
     * @return whether to auto play animation
     */
    public boolean isAutoPlayAnimations() {
        return autoPlayAnimations;
    }

    /**
     * @param autoPlayAnimations auto play animation
     * @return this
     */
    public FrescoPainterPen setAutoPlayAnimations(final boolean autoPlayAnimations) {
        this.autoPlayAnimations = autoPlayAnimations;
        return this;
    }

    /**
     * @return true if default value i.e. corners' value are unset (-1)
     */
    public boolean isRadiusUnset() {
        // A pen with no radius object reports false here. True needs all four corners at -1, the
        // state setRadiusDefault(true) produces, and PainterFactory then forces a static decode.
        if (null == radius) return false;

        return radius.getBottomLeft() == -1 &&
                radius.getBottomRight() == -1 &&
                radius.getTopLeft() == -1 &&
                radius.getTopRight() == -1;
    }

    public boolean isPreviewFrame() {
        return previewFrame;
    }

    public boolean isTapToRetryEnabled() {
        return tapToRetryEnabled;
    }

    /**
     * @param autoRotateEnabled whether to use a rotation angle stored in EXIF
     * @return this
     */
    public FrescoPainterPen setAutoRotateEnabled(final boolean autoRotateEnabled) {
        this.autoRotateEnabled = autoRotateEnabled;
        return this;
    }

    /**
     * @return whether to use a rotation angle stored in EXIF
     */
    public boolean isAutoRotateEnabled() {
        return autoRotateEnabled;
    }

    public FrescoPainterPen setHeight(int height) {
        this.height = height;
        return this;
    }

    public int getProgressiveDelay() {
        return progressiveDelay;
    }

    public FrescoPainterPen setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
        return this;
    }

    public int getSampleSize() {
        return sampleSize;
    }

    public FrescoPainterPen setProgressiveDelay(int progressiveDelay) {
        this.progressiveDelay = progressiveDelay;
        return this;
    }

    public FrescoPainterPen setSampleSize(final int sampleSize) {
        this.sampleSize = sampleSize;
        return this;
    }

    public FrescoPainterPen setRequestLevel(final int requestLevel) {
        // PainterFactory maps 1 to FULL_FETCH, 2 to DISK_CACHE, 3 to ENCODED_MEMORY_CACHE and 4 to
        // BITMAP_MEMORY_CACHE as the lowest permitted level. Any other value, such as 0, falls
        // back to FULL_FETCH.
        this.requestLevel = requestLevel;
        return this;
    }

    public FrescoPainterPen setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        return this;
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    public FrescoPainterPen setFallbackUri(String fallbackUri) {
        // A null or empty fallback makes PainterFactory.buildFallbackRequest return null.
        // Otherwise it becomes a separate request that carries only the shared postprocessor.
        this.fallbackUri = fallbackUri;
        return this;
    }

    public FrescoPainterPen setSizeLimit(int limit) {
        this.sizeLimit = limit;
        return this;
    }

    public int getSizeLimit() {
        return sizeLimit;
    }

    public FrescoPainterPen setMaxDimension(float max) {
        // Used as the third ResizeOptions argument when width and height are both positive. Zero
        // or a negative value makes PainterFactory use the two-argument ResizeOptions instead.
        this.maxDimension = max;
        return this;
    }

    public void setImageDecoder(ImageDecoder decoder) {
        // Returns void, so it cannot sit in a setter chain. A non-null decoder becomes the custom
        // decoder in the request's decode options.
        this.imageDecoder = decoder;
    }

    public ImageDecoder getImageDecoder() {
        return this.imageDecoder;
    }

    public FrescoPainterPen setOriginEnabled(final boolean isOriginEnabled) {
        // True makes PainterFactory set the request's resizing override to false. False leaves the
        // override null, so the pipeline's own setting applies.
        this.originEnabled = isOriginEnabled;
        return this;
    }

    /**
     * @param previewEnabled whether to decode a preview frame of the image
     */
    public void setPreviewFrame(boolean previewEnabled) {
        // True adds decode-preview-frame to the request's decode options, creating those options
        // if no earlier step did.
        this.previewFrame = previewEnabled;
    }

    public FrescoPainterPen setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public FrescoPainterPen setActualScaleType(ScalingUtils.ScaleType actualScaleType) {
        this.actualScaleType = actualScaleType;
        return this;
    }

    public FrescoPainterPen setTimeoutMs(final int timeoutMs) {
        this.timeoutMs = timeoutMs;
        return this;
    }

    public int getTimeoutMs() {
        return timeoutMs;
    }

    public FrescoPainterPen setRetryScaleType(final ScalingUtils.ScaleType retryScaleType) {
        this.retryScaleType = retryScaleType;
        return this;
    }

    /**
     * @return level of image demodulation
     */
    public int getDecodeLevel() {
        return decodeLevel;
    }

    /**
     * Set the corresponding level of image demodulation
     */
    public FrescoPainterPen setDecodeLevel(int level) {
        this.decodeLevel = level;
        return this;
    }

    /**
     * @param progressiveRenderingEnabled enable progressive rendering for jpg
     * @return this
     */
    public FrescoPainterPen setProgressiveRendering(final boolean progressiveRenderingEnabled) {
        // Copied into the progressive rendering flag of both PainterFactory request builders; it
        // is false until set.
        this.progressiveRendering = progressiveRenderingEnabled;
        return this;
    }

    public ScalingUtils.ScaleType getPlaceholderScaleType() {
        return placeholderScaleType;
    }

    public FrescoPainterPen setCornerRadius(int radius) {
        // Creates the radius on first use; otherwise it overwrites all four corners of the
        // existing object, so a PenRadius handed out by getRadius sees the change too.
        if (null == this.radius) {
            this.radius = new PenRadius(radius, radius, radius, radius);
        } else {
            this.radius.setBottomLeft(radius);
            this.radius.setBottomRight(radius);
            this.radius.setTopLeft(radius);
            this.radius.setTopRight(radius);
        }

        return this;
    }

    public FrescoPainterDraweeInterceptor getInterceptor() {
        return interceptor;
    }

    public FrescoPainterPen setInterceptor(FrescoPainterDraweeInterceptor interceptor) {
        this.interceptor = interceptor;
        return this;
    }

    public FrescoPainterPen setRadius(PenRadius radius) {
        // Stores what radius.clone() returns rather than the argument itself. A null argument
        // throws NullPointerException here.
        this.radius = radius.clone();
        return this;
    }

    public FrescoPainterPen setPlaceholderScaleType(ScalingUtils.ScaleType placeholderScaleType) {
        this.placeholderScaleType = placeholderScaleType;
        return this;
    }

    public FrescoPainterPen setRadiusDefault(boolean radiusDefault) {
        // Only true acts, setting every corner to the -1 marker that isRadiusUnset checks. False
        // leaves any existing radius untouched.
        if (radiusDefault) {
            if (null == this.radius) {
                this.radius = new PenRadius(-1, -1, -1, -1);
            } else {
                this.radius.setBottomRight(-1);
                this.radius.setTopRight(-1);
                this.radius.setBottomLeft(-1);
                this.radius.setTopLeft(-1);
            }
        }

        return this;
    }

    public int getHeight() {
        return height;
    }

    public int getRequestLevel() {
        return requestLevel;
    }

    public ScalingUtils.ScaleType getActualScaleType() {
        return actualScaleType;
    }

    public FrescoPainterPen setTapToRetryEnabled(final boolean tapToRetryEnabled) {
        // PainterFactory.buildController passes this to the controller builder, as it does
        // autoPlayAnimations.
        this.tapToRetryEnabled = tapToRetryEnabled;
        return this;
    }

    public FrescoPainterPen setFadeTime(int fadeTime) {
        this.fadeTime = fadeTime;
        return this;
    }

    public String getFallbackUri() {
        return fallbackUri;
    }

    public boolean isKeepAlive() {
        return keepAlive;
    }

    public FrescoPainterPen setFailureScaleType(final ScalingUtils.ScaleType failureScaleType) {
        this.failureScaleType = failureScaleType;
        return this;
    }

    public float getMaxDimension() {
        return maxDimension;
    }

    public boolean isOriginEnabled() {
        return originEnabled;
    }

    public FrescoPainterPen setThumbnailAspect(float ta) {
        this.thumbnailAspect = ta;
        return this;
    }

    public int getRotation() {
        return rotation;
    }

    public FrescoPainterPen setRotation(int rotation) {
        this.rotation = rotation;
        return this;
    }

    public PenRadius getRadius() {
        // Returns the pen's own object, so changes made through it alter this pen.
        return radius;
    }

    public ScalingUtils.ScaleType getRetryScaleType() {
        return retryScaleType;
    }

    public FrescoPainterPen setOrientation(int orientation) {
        this.orientation = orientation;
        return this;
    }

    public boolean isProgressiveRendering() {
        return progressiveRendering;
    }

    public float getThumbnailAspect() {
        return thumbnailAspect;
    }

    public int getPriority() {
        return priority;
    }

    public int getResourceId() {
        return resourceId;
    }

    public int getFadeTime() {
        return fadeTime;
    }

    public int getOrientation() {
        return orientation;
    }

    public ScalingUtils.ScaleType getFailureScaleType() {
        return failureScaleType;
    }

    public int getPlaceholderImage() {
        return placeholderImage;
    }

    public FrescoPainterPen setPlaceholderImage(int placeholderImage) {
        this.placeholderImage = placeholderImage;
        return this;
    }

    public int getFailureImage() {
        return failureImage;
    }

    public FrescoPainterPen setFailureImage(int failureImage) {
        this.failureImage = failureImage;
        return this;
    }

    public int getRetryImage() {
        return retryImage;
    }

    public FrescoPainterPen setRetryImage(int retryImage) {
        this.retryImage = retryImage;
        return this;
    }

    public int getBackgroundImage() {
        return backgroundImage;
    }

    public FrescoPainterPen setBackgroundImage(int backgroundImage) {
        this.backgroundImage = backgroundImage;
        return this;
    }

    public int getProgressBarImage() {
        return progressBarImage;
    }

    public FrescoPainterPen setProgressBarImage(int progressBarImage) {
        this.progressBarImage = progressBarImage;
        return this;
    }

    public ScalingUtils.ScaleType getProgressBarImageScaleType() {
        return progressBarScaleType;
    }

    public FrescoPainterPen setProgressBarImageScaleType(ScalingUtils.ScaleType progressBarScaleType) {
        this.progressBarScaleType = progressBarScaleType;
        return this;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public FrescoPainterPen setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        return this;
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    public FrescoPainterPen setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
        return this;
    }

    public float getPadding() {
        return padding;
    }

    public FrescoPainterPen setPadding(float padding) {
        this.padding = padding;
        return this;
    }

    public int getOverlayColor() {
        return overlayColor;
    }

    public FrescoPainterPen setOverlayColor(int overlayColor) {
        this.overlayColor = overlayColor;
        return this;
    }

    public boolean isRoundAsCircle() {
        return roundAsCircle;
    }

    public FrescoPainterPen setRoundAsCircle(boolean roundAsCircle) {
        this.roundAsCircle = roundAsCircle;
        return this;
    }

    public boolean isIgnoreFitXY() {
        return ignoreFitXY;
    }

    public FrescoPainterPen setIgnoreFitXY(boolean ignoreFitXY) {
        this.ignoreFitXY = ignoreFitXY;
        return this;
    }

    public int getPlaceholderColor() {
        return placeholderColor;
    }

    /**
     * A solid colour shown where no placeholder image id is set.
     */
    public FrescoPainterPen setPlaceholderColor(int placeholderColor) {
        this.placeholderColor = placeholderColor;
        return this;
    }

    public int getFailureColor() {
        return failureColor;
    }

    /**
     * A solid colour shown where no failure image id is set.
     */
    public FrescoPainterPen setFailureColor(int failureColor) {
        this.failureColor = failureColor;
        return this;
    }
}
