package com.youdao.sdk.other;

import com.youdao.sdk.nativeads.YouDaoAdRenderer;

/**
 * Stand-in for the Youdao ads SDK: no ads for this device.
 * <p>
 * Ties the video helper to its renderer.
 */
public class VideoAdRendererListener {
    private final YouDaoAdRenderer<?> renderer;

    public VideoAdRendererListener(YouDaoAdRenderer<?> renderer) {
        this.renderer = renderer;
    }
}
