package com.youdao.sdk.other;

import com.youdao.sdk.nativeads.VideoAdRenderer;

/** Stand-in for the Youdao ads SDK: no ads for this device. */
/** Ties the video helper to its renderer. */
public class VideoAdRendererListener {
    private final VideoAdRenderer renderer;

    public VideoAdRendererListener(VideoAdRenderer renderer) {
        this.renderer = renderer;
    }
}
