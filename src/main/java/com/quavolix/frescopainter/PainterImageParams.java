package com.quavolix.frescopainter;

import com.facebook.imagepipeline.decoder.ImageDecoder;

/**
 * Per-call options for the PainterUtils load methods. The decoder starts null and both flags start
 * false.
 */
public class PainterImageParams {
    private ImageDecoder imageDecoder;

    private boolean cacheEnabled = false;

    private boolean progressiveEnabled = false;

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
}
