package com.tencent.tads.splash;

import android.content.Context;

/** Stand-in for the Tencent tads ads SDK: no ads for this device. */
public class SplashManager {
    /** Told when the splash ad request is over; no ad is ever shown here. */
    public interface OnSplashAdShowListener {
        void onNoAd();
    }

    /** No ads for this device. */
    public static void requestSplashAd(OnSplashAdShowListener listener, Context context, boolean showTimeout) {
        if (listener != null) {
            listener.onNoAd();
        }
    }
}
