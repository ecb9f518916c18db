/*
 * Adapter for the Honor push channel: init stores the caller's callback on the helper singleton
 * and then starts a background token request whose result reaches that callback. unRegister and
 * login do nothing for this channel.
 */
package com.oblatia.honorpushsdk.adapter;

import android.content.Context;

import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.pushsdk.PushAdapter;
import com.oblatia.pushsdk.callback.PushSdkCallback;
import com.oblatia.sdk.core.LogUtils;

public class HonorPushAdapter implements PushAdapter {
    private static final String TAG = "HonorPushAdapter";
    private Context context = QuavolixFramework.getContext();

    @Override
    public void init(PushSdkCallback callback) {
        LogUtils.debug(TAG,"init");
        // The callback must be stored before the token request starts, because the background task
        // reads it to report the token; in the other order a fast result could find no callback.
        HonorPushAdapterHelper.getInstance().setCallback(callback);
        HonorPushAdapterHelper.getInstance().requestPushToken();
    }

    @Override
    public void unRegister() {

    }

    @Override
    public void login(long delayTime, boolean close) {

    }
}
