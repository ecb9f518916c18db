package com.oblatia.ecobase.listener;

import java.util.*;

public interface OnLoadAdViewListener {
    void onLoadSuccess(View adView, String adImgUrl, OnAdShowListener adShowListener);
    void onLoadFail(String adImgUrl, boolean isShowAd);
}
