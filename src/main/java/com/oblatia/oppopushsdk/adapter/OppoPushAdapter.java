/*
 * Starts OPPO push registration for the push SDK. The callback is stored on the helper singleton
 * first, because OppoPushManager reads it from there when it reports results. Registration runs
 * only when init params exist with a non-empty OPPO app key and secret; otherwise nothing is
 * reported.
 */
package com.oblatia.oppopushsdk.adapter;

import android.content.Context;

import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.oppopushsdk.controller.OppoPushAdapterHelper;
import com.oblatia.oppopushsdk.manager.OppoPushManager;
import com.oblatia.pushsdk.PushAdapter;
import com.oblatia.pushsdk.PushSDK;
import com.oblatia.pushsdk.PushSDKInitParams;
import com.oblatia.pushsdk.callback.PushSdkCallback;
import com.oblatia.sdk.core.StringUtils;

public class OppoPushAdapter implements PushAdapter {
    /**
     * The context is taken from the framework when the adapter is built, so the framework must be
     * ready before prepareAdapter creates it.
     */
    private Context context = QuavolixFramework.getContext();

    @Override
    public void init(PushSdkCallback callback) {
        OppoPushAdapterHelper.getInstance().setCallback(callback);
        PushSDKInitParams initParams = PushSDK.getInstance().getInitParams();
        if (initParams != null && StringUtils.isNotEmpty(initParams.getOppoAppKey()) && StringUtils.isNotEmpty(initParams.getOppoAppSecret())) {
            OppoPushManager.getInstance().register(context, initParams.getOppoAppKey(),initParams.getOppoAppSecret());
        }
    }

    @Override
    public void unRegister() {

    }

    @Override
    public void login(long l, boolean b) {

    }

}
