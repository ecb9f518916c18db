package com.youdao.sdk.other;

import android.view.View;
import com.youdao.sdk.video.NativeVideoAd;
import java.util.Map;

/**
 * Stand-in for the Youdao ads SDK: no ads for this device.
 * <p>
 * Watches the videos of rendered ad views; no video plays here.
 */
public class VideoHelper {
    private final Map<View, NativeVideoAd> videoAds;
    private final VideoAdRendererListener listener;

    public VideoHelper(Map<View, NativeVideoAd> videoAds, VideoAdRendererListener listener) {
        this.videoAds = videoAds;
        this.listener = listener;
    }
}
