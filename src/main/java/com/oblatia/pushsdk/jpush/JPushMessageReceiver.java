/*
 * Receives JPush operation results but acts only on alias results. A zero error code is logged,
 * and the alias is passed to the JPushCallback held by PushCallbackManager when one is registered.
 * A nonzero code is only logged. Tag, tag-check and mobile-number results are passed to the
 * superclass without extra handling.
 */
package com.oblatia.pushsdk.jpush;

import android.content.Context;

import cn.jpush.android.api.JPushMessage;

import com.oblatia.pushsdk.callback.PushCallbackManager;
import com.oblatia.sdk.core.LogUtils;

public class JPushMessageReceiver extends cn.jpush.android.service.JPushMessageReceiver {
    private static final String TAG = "JPushMessageReceiver";

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onAliasOperatorResult(context, jPushMessage);
        // Error code 0 means the alias was set; a null message matches neither branch and is
        // ignored.
        if (jPushMessage != null && jPushMessage.getErrorCode() == 0) {
            LogUtils.info(TAG, "JPushClientManager 注册别名成功："+jPushMessage.getAlias());
            JPushCallback callback = PushCallbackManager.getInstance().getJPushCallback();
            // No callback may be registered yet, in which case the success is only logged.
            if(callback != null){
                callback.onAliasSet(jPushMessage.getAlias());
            }
        } else if(jPushMessage != null) {
            LogUtils.info(TAG, "JPushClientManager 注册别名失败："+jPushMessage.getErrorCode());
        }
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onCheckTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onMobileNumberOperatorResult(context, jPushMessage);
    }

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onTagOperatorResult(context, jPushMessage);
    }
}
