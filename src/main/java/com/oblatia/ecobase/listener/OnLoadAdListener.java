package com.oblatia.ecobase.listener;

import android.view.View;

/**
 * The ad of the sign-in dialog: the ad view once loaded (null when there is no ad to show), and
 * a click on it.
 */
public interface OnLoadAdListener {
    void onAdLoaded(View adView, String adId, String adType, String adPattern);

    void onAdClick(String content, String type, String firstNum, String secondNum, boolean isLeft, String impressionUrl);

    /** The form the ad loaders call: an SDK ad view, or null when no ad is shown. */
    default void onLoadSuccess(Object adView, String adId, String adType, String adPattern) {
        onAdLoaded(adView instanceof View ? (View) adView : null, adId, adType, adPattern);
    }

    /** The form the own-material ad view calls once it is bound. */
    default void onSignSuccess(View adView, String adId, String adType, String adPattern) {
        onAdLoaded(adView, adId, adType, adPattern);
    }

    /** No ad could be loaded: nothing is shown. */
    default void onLoadFail(String adImgUrl, String adId, String adType, String adPattern, boolean isShowAd, String link) {
        onAdLoaded(null, "", "", "");
    }
}
