/*
 * Carries one image load's settings as public fields that callers set directly, grouped by
 * setting, with each group holding one main field and its alias fields. Calling resolveAliases
 * once before a load fills each main field from its aliases, merges the boolean flags, and applies
 * defaults and fallbacks. The call also writes a few merged values back into alias fields, so a
 * second call finds nothing new to fold. The decoder is the only private state and is reached
 * through its getter and setter.
 */
package com.oblatia.sdk.common.image;

import android.widget.ImageView;

import com.facebook.imagepipeline.decoder.ImageDecoder;

/**
 * What to load and how to show it: size, scale type, placeholder, failure, retry and background
 * resources, rounding, GIF playing. Callers across the app set the same setting under several
 * field names (and a few short names of an obfuscated build); {@link #resolveAliases()} folds each
 * group into the field the loaders read, before a load.
 */
public class ImageLoadParams {

    /**
     * The main placeholder field: while it is 0, resolveAliases gives it the first non-zero value
     * among the fields below it, down to a, in the order they are passed.
     */
    public int defaultDrawableId;
    public int placeholder;
    public int defaultHolder;
    public int defaultholder;
    public int loadingHolder;
    public int loadingholder;
    public int placeholderRes;
    public int placeholderResId;
    public int loadingResId;
    public int loadingRes;
    public int defaultImage;
    public int loadingImage;
    public int placeholderId;
    public int placeholderDrawable;
    public int placeholderColor;
    public int defaultImageResId;
    public int defaultResId;
    public int holderResId;
    public int srcHolder;
    public int a;

    /**
     * The main failure field, filled from the aliases below it down to b when it is 0. For
     * example, with errorholder 0 and errorHolder set, errorHolder wins over every later alias.
     */
    public int failDrawableId;
    public int errorholder;
    public int errorHolder;
    public int failHolder;
    public int failholder;
    public int failureHolder;
    public int failureRes;
    public int errorRes;
    public int errorResId;
    public int failureResId;
    public int failedResId;
    public int failResId;
    public int failRes;
    public int fail;
    public int failure;
    public int failureColor;
    public int failurePlaceholder;
    public int failedImage;
    public int failedPlaceholder;
    public int failurePlaceholderRes;
    public int errorColor;
    public int errorImageResId;
    public int failureDrawable;
    public int failedHolderRes;
    public int failedHolder;
    public int errorholderId;
    public int fallbackResId;
    public int b;

    /**
     * The main retry field, filled from the aliases below it down to c when it is 0.
     */
    public int retryDrawableId;
    public int retryHolder;
    public int retryholder;
    public int retryRes;
    public int retryResId;
    public int retry;
    public int retryPlaceholderRes;
    public int retryColor;
    public int retryDrawable;
    public int retryholderId;
    public int c;

    /**
     * The main background field, filled from the aliases below it down to d when it is 0.
     */
    public int backgroundId;
    public int backgroundHolder;
    public int bgholder;
    public int bgHolder;
    public int backgroundRes;
    public int backgroundColor;
    public int background;
    public int backgroundResId;
    public int backgroundColorRes;
    public int backgroundColorResId;
    public int bgColor;
    public int bgColorRes;
    public int bgColorResId;
    public int bgholderId;
    public int placeholderBgColorResId;
    public int d;

    /**
     * Filled from emptyResId, then emptyRes, then emptyDrawable.
     */
    public int emptyUrlResId;
    public int emptyResId;
    public int emptyRes;
    public int emptyDrawable;

    /**
     * Falls back to failureBgColorResId alone.
     */
    public int errorBackgroundRes;
    public int failureBgColorResId;

    /**
     * Falls back to the first non-zero of the overlay, pressed and transform holder fields.
     */
    public int overlayColor;
    public int overlayHolder;
    public int overHolder;
    public int pressedRes;
    public int beforeTransformHolder;
    public int afterTransformHolder;

    /**
     * Every animation flag starts true and the flags are ANDed, so setting any one of them to
     * false turns the fade off.
     */
    public boolean anim = true;
    public boolean animate = true;
    public boolean withAnimation = true;
    public boolean fadeIn = true;
    public boolean showAnimation = true;
    public boolean needAnim = true;
    public boolean crossFade = true;
    public boolean o = true;

    /**
     * These flags start false and are ORed into isCircle, so setting any one of them to true makes
     * the load circular.
     */
    public boolean isCircle;
    public boolean circle;
    public boolean circular;
    public boolean isRound;
    public boolean isAvatar;
    public boolean k;
    public boolean l;

    /**
     * ORed into round, which is then copied back into radiusDefault.
     */
    public boolean round;
    public boolean radiusDefault;
    public boolean r;

    /**
     * ORed into playGif, which is then copied back into autoPlayAnimations.
     */
    public boolean playGif;
    public boolean isGif;
    public boolean supportGif;
    public boolean animated;
    public boolean animatedGif;
    public boolean animateGif;
    public boolean loadGif;
    public boolean loadAsGif;
    public boolean loadFullGif;
    public boolean isAnimated;
    public boolean playAnimation;
    public boolean autoPlay;
    public boolean autoPlayAnimations;
    public boolean s;

    /**
     * ORed into originEnabled.
     */
    public boolean originEnabled;
    public boolean loadOriginal;
    public boolean useOriginal;
    public boolean useOriginalSize;
    public boolean forceOriginal;

    /**
     * The cache flags start true and are ANDed into cacheEnabled, so setting any one of them to
     * false turns caching off.
     */
    public boolean cacheEnabled = true;
    public boolean enableCache = true;
    public boolean useCache = true;
    public boolean preferCache = true;

    /**
     * The two flags are ORed, and the result is written to both.
     */
    public boolean tapToRetryEnabled;
    public boolean tapToRetry;

    /**
     * When width or height is 0, resolveAliases fills it from the single-letter fields below.
     */
    public int width;
    public int height;
    public int f;
    public int g;
    public int h;
    public ImageView.ScaleType scaleType;
    public ImageView.ScaleType m;
    public ImageView.ScaleType actualScaleType;
    /** How the placeholder, failure and retry images scale; null: centred. */
    public ImageView.ScaleType holderScaleType;
    public int radius;
    public int cornerRadius;
    public int[] radii;
    public int[] cornerRadii;
    public int[] roundingRadii;
    public Object tag;
    public Object t;
    public int ownerHash;
    public int priority;
    public int decodeLevel;
    public int fadeTime;
    public int progressiveDelay;
    public int sampleSize;
    public int orientation;
    public int rotation;
    public float maxDimension;
    public int maxBitmapSize;
    public boolean useTimeout;
    public boolean gifAutoStart;
    public boolean forceStatic;
    public boolean playOnce;
    public int borderWidth;
    public int borderColor;
    public int strokeWidth;
    public int strokeColor;
    public int blurRadius;
    public int imageType;
    public int[] originalSize;
    public int failMode;
    public int loadingMode;
    public boolean returnSize;
    public boolean autoScale;
    public boolean autoSize;
    public boolean autoResize;
    public boolean resize;
    public boolean enableResize;
    public boolean exactSize;
    public boolean fixedSize;
    public boolean strictSize;
    public boolean crop;
    public boolean largeImage;
    public boolean needCompress;
    public boolean streamLoad;
    public boolean separateDir;
    public boolean bindTag;
    public boolean autoDownloadInWifi;
    public boolean optionEnabled;
    public boolean notDecodeAvif;
    public boolean notDecodeEntire;
    public boolean keepAlive;
    public boolean previewFrame;
    public boolean progressiveEnabled;
    public Object extraInfo;
    public Object listener;

    /**
     * The fade time used when the fade is on and no fadeTime was given.
     */
    private static final int DEFAULT_FADE_MILLIS = 300;

    private ImageDecoder imageDecoder;

    public ImageDecoder getImageDecoder() {
        return imageDecoder;
    }

    public void setImageDecoder(ImageDecoder imageDecoder) {
        this.imageDecoder = imageDecoder;
    }

    public boolean isKeepAlive() {
        return keepAlive;
    }

    public boolean isPreviewFrame() {
        return previewFrame;
    }

    public boolean isProgressiveEnabled() {
        return progressiveEnabled;
    }

    public boolean isNotDecodeEntire() {
        return notDecodeEntire;
    }

    /**
     * Folds the alias fields into the ones the loaders read: a setting given only under another
     * name takes effect; one given under the loader's own name wins.
     */
    public ImageLoadParams resolveAliases() {
        // Zero means unset throughout: a main field that is already non-zero is never replaced,
        // and an alias holding 0 can never be chosen.
        if (defaultDrawableId == 0) {
            defaultDrawableId = firstNonZero(placeholder, defaultHolder, defaultholder, loadingHolder, loadingholder, placeholderRes, placeholderResId, loadingResId, loadingRes, defaultImage, loadingImage, placeholderId, placeholderDrawable, placeholderColor, defaultImageResId, defaultResId, holderResId, srcHolder, a);
        }
        if (failDrawableId == 0) {
            failDrawableId = firstNonZero(errorholder, errorHolder, failHolder, failholder, failureHolder, failureRes, errorRes, errorResId, failureResId, failedResId, failResId, failRes, fail, failure, failureColor, failurePlaceholder, failedImage, failedPlaceholder, failurePlaceholderRes, errorColor, errorImageResId, failureDrawable, failedHolderRes, failedHolder, errorholderId, fallbackResId, b);
        }
        if (retryDrawableId == 0) {
            retryDrawableId = firstNonZero(retryHolder, retryholder, retryRes, retryResId, retry, retryPlaceholderRes, retryColor, retryDrawable, retryholderId, c);
        }
        if (backgroundId == 0) {
            backgroundId = firstNonZero(backgroundHolder, bgholder, bgHolder, backgroundRes, backgroundColor, background, backgroundResId, backgroundColorRes, backgroundColorResId, bgColor, bgColorRes, bgColorResId, bgholderId, placeholderBgColorResId, d);
        }
        if (emptyUrlResId == 0) {
            emptyUrlResId = firstNonZero(emptyResId, emptyRes, emptyDrawable);
        }
        if (errorBackgroundRes == 0) {
            errorBackgroundRes = firstNonZero(failureBgColorResId);
        }
        if (overlayColor == 0) {
            overlayColor = firstNonZero(overlayHolder, overHolder, pressedRes, beforeTransformHolder, afterTransformHolder);
        }
        // All animation aliases must still be true for anim to stay on.
        anim = anim && animate && withAnimation && fadeIn && showAnimation && needAnim && crossFade && o;
        isCircle = isCircle || circle || circular || isRound || isAvatar || k || l;
        round = round || radiusDefault || r;
        playGif = playGif || isGif || supportGif || animated || animatedGif || animateGif || loadGif || loadAsGif || loadFullGif || isAnimated || playAnimation || autoPlay || autoPlayAnimations || s;
        originEnabled = originEnabled || loadOriginal || useOriginal || useOriginalSize || forceOriginal;
        cacheEnabled = cacheEnabled && enableCache && useCache && preferCache;
        tapToRetryEnabled = tapToRetryEnabled || tapToRetry;
        // The write-backs give the alias fields the merged values, so code reading those fields
        // sees the same answer as the main fields.
        autoPlayAnimations = playGif;
        radiusDefault = round;
        tapToRetry = tapToRetryEnabled;
        // With the fade off, fadeTime is forced to 0 even if it was set. With the fade on and
        // fadeTime 0, it becomes 300 ms; any other given time is kept.
        if (!anim) {
            fadeTime = 0;
        } else if (fadeTime == 0) {
            fadeTime = DEFAULT_FADE_MILLIS;
        }
        if (width == 0) {
            // Width falls back to f, then to h. Height below falls back only to g.
            width = f != 0 ? f : h;
        }
        if (height == 0) {
            height = g;
        }
        if (scaleType == null) {
            scaleType = m;
        }
        if (radius == 0) {
            radius = cornerRadius;
        }
        if (radii == null) {
            // radii takes cornerRadii first, then roundingRadii. Then cornerRadii is pointed at
            // the same array, so both names share one reference rather than a copy.
            radii = cornerRadii != null ? cornerRadii : roundingRadii;
        }
        if (cornerRadii == null) {
            cornerRadii = radii;
        }
        if (tag == null) {
            // The tag falls back to t, then to ownerHash boxed as an Integer when it is non-zero,
            // and otherwise stays null.
            tag = t != null ? t : (ownerHash != 0 ? Integer.valueOf(ownerHash) : null);
        }
        // The border width and color fall back to the stroke fields only while they are 0.
        if (borderWidth == 0) {
            borderWidth = strokeWidth;
        }
        if (borderColor == 0) {
            borderColor = strokeColor;
        }
        return this;
    }

    /**
     * Returns the first non-zero argument in order, or 0 when every argument is 0 or none are
     * passed. For example, (0, 7, 9) gives 7.
     */
    private static int firstNonZero(int... values) {
        for (int value : values) {
            if (value != 0) {
                return value;
            }
        }
        return 0;
    }
}
