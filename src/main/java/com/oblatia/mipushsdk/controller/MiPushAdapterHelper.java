/*
 * Singleton bridge between the push SDK and MiPushClient. It holds the MiPushAdapter once
 * prepareAdapter has built it, and passes new tokens to the stored PushSdkCallback tagged with
 * push type 2.
 */
package com.oblatia.mipushsdk.controller;

import android.content.Context;

import com.oblatia.mipushsdk.adapter.MiPushAdapter;
import com.oblatia.pushsdk.callback.PushSdkCallback;
import com.oblatia.pushsdk.controller.BasePushAdapterHelper;
import com.oblatia.sdk.core.StringUtils;
import com.xiaomi.mipush.sdk.MiPushClient;

public class MiPushAdapterHelper extends BasePushAdapterHelper {

    /**
     * Holder's static field is created on the first call, and class initialization guarantees a
     * single instance.
     */
    public static MiPushAdapterHelper getInstance() {
        return MiPushAdapterHelper.Holder.instance;
    }

    private MiPushAdapter adapter;

    /**
     * Returns null until prepareAdapter has run; this method never builds the adapter.
     */
    @Override
    public MiPushAdapter createAdapter() {
        return adapter;
    }

    @Override
    public synchronized void prepareAdapter() {
        if (adapter == null) {
            adapter = new MiPushAdapter();
        }
    }

    private MiPushAdapterHelper() {
        super();
    }

    @Override
    public int getPushType() {
        return 2;
    }

    @Override
    public void onTokenChanged(Context context, String token) {
        PushSdkCallback callback = getCallback();
        if (context != null && StringUtils.isNotEmpty(token) && callback != null) {
            callback.onRegisterSuccess(token, getPushType());
        }
    }

    @Override
    public void onNotificationReceived(Context context, String accountId, String msg) {
        // Passes accountId as the alias and msg as the third argument to MiPushClient.setAlias; if
        // any argument is null, the call is skipped.
        if (context != null && accountId != null && msg != null) {
            MiPushClient.setAlias(context, accountId, msg);
        }
    }

    private static class Holder {
        static MiPushAdapterHelper instance = new MiPushAdapterHelper();
    }
}
