/*
 * Push adapter that registers with XiaomiClientManager using the app id and key from PushSDK's
 * init params, and sets the user alias on login. init first parks the PushSdkCallback in
 * MiPushAdapterHelper, so token events that arrive later can report success through it.
 */
package com.oblatia.mipushsdk.adapter;

import android.content.Context;

import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.mipushsdk.controller.MiPushAdapterHelper;
import com.oblatia.framework.biz.push.mipush.XiaomiClientManager;
import com.oblatia.pushsdk.PushAdapter;
import com.oblatia.pushsdk.PushSDK;
import com.oblatia.pushsdk.PushSDKInitParams;
import com.oblatia.pushsdk.callback.PushSdkCallback;
import com.oblatia.sdk.core.LogUtils;

public class MiPushAdapter implements PushAdapter {

    private static final String TAG = "JPush-pushSdk";

    private Context context;

    public MiPushAdapter() {
        // Read once at construction and reused by init for registration.
        context = QuavolixFramework.getContext();
    }

    @Override
    public void init(PushSdkCallback pPushSdkCallback) {
        try {
            // Stored before registering so onTokenChanged in the helper already has a callback.
            // When the init params are null, nothing registers and no callback fires.
            MiPushAdapterHelper.getInstance().setCallback(pPushSdkCallback);
            PushSDKInitParams params = PushSDK.getInstance().getInitParams();
            if (params != null) {
                String appId = params.getXiaomiAppId();
                String appKey = params.getXiaomiAppKey();
                XiaomiClientManager.getInstance().register(context, appId, appKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (pPushSdkCallback != null) {
                // Any exception during setup reports failure with its message and the helper's
                // push type, 2.
                pPushSdkCallback.onRegisterFailed(e.getMessage(), MiPushAdapterHelper.getInstance().getPushType());
            }
        }
    }

    @Override
    public void unRegister() {
    }

    @Override
    public void login(long pUserId, boolean b) {
        LogUtils.d("PushSDK", "小米开始登录 userId:" + pUserId);
        XiaomiClientManager.getInstance().setAlias(pUserId, b);
    }

}
