package com.youdao.sdk.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the Youdao ads SDK: no ads for this device.
 * <p>
 * Where an ad's video would play; it keeps the ad it is given, no video is decoded.
 */
public class MediaView extends FrameLayout {
    private NativeVideoAd videoAd;

    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoAd(NativeVideoAd videoAd) {
        this.videoAd = videoAd;
    }
}
