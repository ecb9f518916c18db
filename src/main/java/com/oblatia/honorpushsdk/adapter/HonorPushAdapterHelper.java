/*
 * Singleton for the Honor push channel that creates one HonorPushAdapter on demand, reports push
 * type 11 and fetches the push token on a background task. A non-empty token is passed, with that
 * type, to the callback held by the base helper. createAdapter returns null until prepareAdapter
 * has run.
 */
package com.oblatia.honorpushsdk.adapter;

import android.text.TextUtils;

import com.hihonor.push.sdk.HonorInstanceId;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.pushsdk.PushAdapter;
import com.oblatia.pushsdk.callback.PushSdkCallback;
import com.oblatia.pushsdk.controller.BasePushAdapterHelper;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.core.LogUtils;

public class HonorPushAdapterHelper extends BasePushAdapterHelper {
    private static final String TAG = "HonorPushAdapterHelper";
    private HonorPushAdapter adapter;

    public static HonorPushAdapterHelper getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    public PushAdapter createAdapter() {
        return adapter;
    }

    @Override
    public synchronized void prepareAdapter() {
        // The method is synchronized, so concurrent callers still create only one adapter.
        if(adapter == null){
            adapter = new HonorPushAdapter();
        }
    }

    @Override
    public int getPushType() {
        // The same 11 is written into pushChange on models built by HonorPushService, so the two
        // must stay in step.
        return 11;
    }

    public void requestPushToken(){
        // Runs off the calling thread under the "opt" task key; an exception from the SDK call is
        // only logged, and an empty token or a missing callback means nothing is reported.
        TaskManager.getInstance().submitLocal("opt", new Runnable() {
            @Override
            public void run() {
                try {
                    String pushToken = HonorInstanceId.d(QuavolixFramework.getContext()).e();
                    LogUtils.debug(TAG,"get pushToken " + pushToken);
                    if (!TextUtils.isEmpty(pushToken)) {
                        PushSdkCallback callback = getInstance().getCallback();
                        if (callback != null) {
                            callback.onRegisterSuccess(pushToken, getInstance().getPushType());
                        }
                    }
                } catch (Exception e) {
                    LogUtils.debug(TAG, "get pushToken failed, " + e);
                }
            }
        });
    }

    /**
     * The JVM initialises INSTANCE on the first getInstance call, and class initialisation makes
     * that creation happen once across threads.
     */
    private static class Holder {
        static HonorPushAdapterHelper INSTANCE = new HonorPushAdapterHelper();
    }

    private HonorPushAdapterHelper() {
    }
}
