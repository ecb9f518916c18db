package com.oblatia.ecobase.listener;

import android.view.View;

/**
 * Result of loading an ad view.
 */
public interface OnLoadAdViewListener {

    void onLoadSuccess(View adView, String adImgUrl, OnAdShowListener adShowListener);

    void onLoadFail(String adImgUrl, boolean isShowAd);
}
