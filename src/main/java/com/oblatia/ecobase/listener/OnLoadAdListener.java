package com.oblatia.ecobase.listener;

import android.view.View;

import java.util.*;

public interface OnLoadAdListener {
    void onLoadSuccess(Object arg0, String arg1, String arg2, String arg3);
    void onLoadFail(String arg0, String arg1, String arg2, String arg3, boolean arg4, String arg5);
    void onAdLoaded(View adView, String adId, String adType, String adPattern);
    void onAdClick(String content, String type, String firstNum, String secondNum, boolean isLeft, String impressionUrl);
}
