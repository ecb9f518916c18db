package com.baidu.mobad.feeds;

import android.content.Context;
import java.util.List;

/** Stand-in for the Baidu mobads SDK: no ads for this device. */
public class BaiduNative {
    private final BaiduNativeNetworkListener listener;

    public interface BaiduNativeNetworkListener {
        void onNativeLoad(List<NativeResponse> ads);

        void onNativeFail(NativeErrorCode code);
    }

    public BaiduNative(Context context, String placeId, BaiduNativeNetworkListener listener) {
        this.listener = listener;
    }

    /** No ads for this device: every request fails. */
    public void makeRequest(RequestParameters parameters) {
        if (listener != null) {
            listener.onNativeFail(NativeErrorCode.LOAD_AD_FAILED);
        }
    }
}
