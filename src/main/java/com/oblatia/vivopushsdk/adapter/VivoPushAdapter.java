/*
 * Registers the device with the vivo push client off the main thread and reports the outcome to
 * the shared push callback. init first stores the callback in VivoPushAdapterHelper, then queues a
 * task on ThreadUtil that initializes PushClient and turns push on. The asynchronous state
 * listener then calls either onRegisterSuccess with the registration id or onRegisterFailed with a
 * reason string. Each of these callbacks carries the helper's push type.
 */
package com.oblatia.vivopushsdk.adapter;

import android.content.Context;

import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.pushsdk.PushAdapter;
import com.oblatia.pushsdk.callback.PushSdkCallback;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.vivopushsdk.controller.VivoPushAdapterHelper;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;

public class VivoPushAdapter implements PushAdapter {
    /**
     * Taken from the framework at construction, so QuavolixFramework must already have a context
     * when the helper creates this adapter.
     */
    private Context context;

    public VivoPushAdapter() {
        context = QuavolixFramework.getContext();
    }

    @Override
    public void init(final PushSdkCallback pushCallback) {

        // Stored before the task is queued, so the helper holds the callback even if registration
        // never completes.
        VivoPushAdapterHelper.getInstance().setCallback(pushCallback);

        ThreadUtil.addTask(QuavolixFramework.getContext(), new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                try {
                    // If initialize or turnOnPush throws, the exception is printed and reported
                    // to the callback as a failure.
                    PushClient.getInstance(context).initialize();//初始化push
                    LogUtils.log("PushSDK", "Vivo init 初始化");

                    // The result arrives later in onStateChanged, where 0 means the channel opened
                    // and any other state is a failure. For example, state 101 is logged on its
                    // own line and reported to onRegisterFailed as "state:101".
                    PushClient.getInstance(context).turnOnPush(new IPushActionListener() {
                        @Override
                        public void onStateChanged(int state) {
                            if (state != 0) {
                                if(state==101) {
                                    LogUtils.log("PushSDK", "Vivo开启通道失败：101代表此系统不支持 vivo push");
                                }else{
                                    LogUtils.log("PushSDK", "Vivo开启通道失败："+state);
                                }
                                if (pushCallback != null) {
                                    pushCallback.onRegisterFailed("state:" + state,VivoPushAdapterHelper.getInstance().getPushType());
                                }
                            } else {
                                // A success state is not enough on its own: a null or empty
                                // registration id is still reported as a failure.
                                String regID = PushClient.getInstance(context).getRegId();
                                LogUtils.log("PushSDK", "Vivo开启通道成功,regId为："+regID);
                                if (regID == null || regID.length() == 0) {
                                    if (pushCallback != null) {
                                        pushCallback.onRegisterFailed("regID 是空",VivoPushAdapterHelper.getInstance().getPushType());
                                    }
                                } else {
                                    if (pushCallback != null) {
                                        pushCallback.onRegisterSuccess(regID,VivoPushAdapterHelper.getInstance().getPushType());
                                    }
                                }

                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    if (pushCallback != null) {
                        pushCallback.onRegisterFailed("exception:" + e, VivoPushAdapterHelper.getInstance().getPushType());
                    }
                }
                // The task's result is unused, and onFinish does nothing with it.
                return null;
            }

            @Override
            public void onFinish(Object result) {

            }
        });
    }

    @Override
    public void login(long startTime, boolean hasUserLimit) {

    }

    @Override
    public void unRegister() {

    }


}
