/*
 * Registers the device with the Heytap push service and turns the result into success or failure
 * calls on the callback held by OppoPushAdapterHelper, tagged with that helper's push type. The
 * singleton is built on the first getInstance call, which also runs HeytapPushManager.init with
 * the framework context. Only the registration result reaches the callback; the other service
 * events are only logged.
 */
package com.oblatia.oppopushsdk.manager;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.oppopushsdk.controller.OppoPushAdapterHelper;
import com.oblatia.pushsdk.callback.PushSdkCallback;
import com.oblatia.sdk.core.LogUtils;

public class OppoPushManager {
    private static final String TAG = "MYPUSH-OppoPushManager";

    public static OppoPushManager getInstance() {
        return OppoPushManager.Holder.instance;
    }

    /**
     * Reports failure through the callback straight away when push is unsupported, when the call
     * is off the main thread, or when appKey is empty. appSecret is not checked here;
     * OppoPushAdapter checks both before it calls.
     */
    public void register(Context context, String appKey,String appSecret) {
        if (!this.isPushSupported(context) || TextUtils.isEmpty(appKey)) {
            LogUtils.log(TAG, "不支持OPPO Push");
            // No callback may have been set, so every report is guarded against null.
            PushSdkCallback callback = OppoPushAdapterHelper.getInstance().getCallback();
            if (callback != null) {
                callback.onRegisterFailed("设备不支持", OppoPushAdapterHelper.getInstance().getPushType());
            }
        } else {
            // The callback is looked up inside onRegister rather than captured here, so whichever
            // callback the helper holds when the result arrives receives it.
            HeytapPushManager.register(context, appKey,appSecret, new ICallBackResultService() {
                @Override
                public void onRegister(int code, String regId) {
                    LogUtils.print(TAG, "oppo sdk version：" + HeytapPushManager.getSDKVersionCode() + "==>push version:" + HeytapPushManager.getPushVersionCode());
                    PushSdkCallback callback = OppoPushAdapterHelper.getInstance().getCallback();
                    // Code 0 means success, and regId is the registration id. Any other code, for
                    // example 14, is reported as "errorCode :14", and regId is only logged, as the
                    // message.
                    if (code == 0) {
                        LogUtils.log(TAG, " 注册成功RegId：" + regId);
                        if (callback != null) {
                            callback.onRegisterSuccess(regId, OppoPushAdapterHelper.getInstance().getPushType());
                        }
                    } else {
                        LogUtils.log(TAG, " 注册失败 code:" + code + ",msg=" + regId);
                        if (callback != null) {
                            callback.onRegisterFailed("errorCode :" + code, OppoPushAdapterHelper.getInstance().getPushType());
                        }
                    }
                }

                @Override
                public void onUnRegister(int code) {
                    LogUtils.log(TAG, " 反注册 code：" + code);
                }

                @Override
                public void onGetPushStatus(int code, int status) {
                    // Only a code and status that are both 0 are logged as normal; any other pair
                    // is logged as an error with both values.
                    if (code == 0 && status == 0) {
                        LogUtils.log(TAG, "Push状态正常", "code=" + code + ",status=" + status);
                    } else {
                        LogUtils.log(TAG, "Push状态错误", "code=" + code + ",status=" + status);
                    }

                }

                @Override
                public void onGetNotificationStatus(int code, int status) {
                    if (code == 0 && status == 0) {
                        LogUtils.log(TAG, "通知状态正常", "code=" + code + ",status=" + status);
                    } else {
                        LogUtils.log(TAG, "通知状态错误", "code=" + code + ",status=" + status);
                    }

                }

                @Override
                public void onSetPushTime(int code, String s) {
                    LogUtils.log(TAG, "SetPushTime", "code=" + code + ",s=" + s);

                }

                @Override
                public void onError(int errorCode,String message) {
                    LogUtils.log(TAG, "onError", "code=" + errorCode + ",message=" + message);
                }
            });
        }
    }

    // Registration is only attempted on the main thread
    public boolean isPushSupported(Context context) {
        // A call from any thread other than the main thread counts as unsupported, so register
        // then reports a failure instead of registering.
        return HeytapPushManager.isSupportPush(context)&&Thread.currentThread() == Looper.getMainLooper().getThread();
    }


    private OppoPushManager() {
        // Runs once, when Holder first loads, so the Heytap SDK is initialized before any register
        // call.
        HeytapPushManager.init(QuavolixFramework.getContext(), false);
    }

    private static class Holder {
        private static OppoPushManager instance = new OppoPushManager();

        private Holder() {
        }
    }
}
