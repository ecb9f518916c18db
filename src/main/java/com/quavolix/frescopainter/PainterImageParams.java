package com.quavolix.frescopainter;

import com.facebook.imagepipeline.decoder.ImageDecoder;

/**
 * Per-call options for the PainterUtils load methods. The decoder starts null and the flags start
 * false.
 */
public class PainterImageParams {
    private ImageDecoder imageDecoder;

    private boolean cacheEnabled = false;

    private boolean progressiveEnabled = false;

    /** Decode an animated image as its first frame, so the callback gets a bitmap of it. */
    private boolean loadBitmap = false;

    public ImageDecoder getImageDecoder() {
        return imageDecoder;
    }

    public boolean isProgressiveEnabled() {
        return progressiveEnabled;
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public void setImageDecoder(ImageDecoder imageDecoder) {
        this.imageDecoder = imageDecoder;
    }

    public void setProgressiveEnabled(boolean progressiveEnabled) {
        this.progressiveEnabled = progressiveEnabled;
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    public boolean isLoadBitmap() {
        return loadBitmap;
    }

    public void setLoadBitmap(boolean loadBitmap) {
        this.loadBitmap = loadBitmap;
    }
}
