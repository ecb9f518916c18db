/*
 * Handles Honor push data messages and token updates. Each message body is parsed as JSON whose
 * "payload" field holds Base64 text; the decoded text is sent to the push controller and,
 * separately, to the registered callback as an arrived message with push type 11. A token goes to
 * the callback only when it is non-empty and differs from the last one this service instance
 * accepted.
 */
package com.oblatia.honorpushsdk.service;

import android.content.Intent;

import com.hihonor.push.sdk.HonorMessageService;
import com.hihonor.push.sdk.bean.DataMessage;
import com.oblatia.framework.util.Base64Str;
import com.oblatia.honorpushsdk.adapter.HonorPushAdapterHelper;
import com.oblatia.pushsdk.callback.PushSdkCallback;
import com.oblatia.pushsdk.controller.PushSdkController;
import com.oblatia.pushsdk.model.BaseBizMsgModel;
import com.oblatia.pushsdk.model.PushMsgModel;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import org.json.JSONObject;

public class HonorPushService extends HonorMessageService {
    private static final String TAG = "HonorPushService";
    /**
     * Held per service instance, so a newly created instance reports the next token again even if
     * it matches an earlier one.
     */
    private String lastToken;

    @Override
    public void a(DataMessage message) {
        super.a(message);

        if (message != null) {
            LogUtils.debug(TAG,"onMessageReceived->dataMessage:" + message.b());
            try {
                // Prefixing with "" turns the id into a String; the JSON "msgId" field is used
                // only when that string comes out empty.
                String msg_id = "" + message.c();
                String content = message.b();
                JSONObject jsonObject = new JSONObject(content);
                if (StringUtils.isEmpty(msg_id)) {
                    msg_id = jsonObject.optString("msgId");
                }
                String payload = jsonObject.optString("payload");
                // The payload is decoded again inside notifyMessageReceived; an exception here,
                // such as from decoding, also skips that notification because both calls share one
                // try block.
                handlePassThroughMessage(msg_id, new String(Base64Str.decode(payload)), payload);

                notifyMessageReceived(msg_id, payload);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            LogUtils.info(TAG,"onMessageReceived->dataMessage is null");
        }
    }

    private void handlePassThroughMessage(String msg_id,String message, String payload) {
        try {
            LogUtils.debug("PushSDK", "荣耀收到透传数据：" + message);
            BaseBizMsgModel model = new PushMsgModel(message,payload);
            model.msg_id = msg_id;
            dispatchMessage(model);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized so two concurrent updates with the same new token cannot both pass the
     * comparison; an empty token is ignored and leaves lastToken unchanged.
     */
    private synchronized void handleNewToken(String token){
        try {
            //1.更新token 到管理类 校验
            if (StringUtils.isNotEmpty(token)) {
                if(!token.equals(lastToken)){
                    lastToken = token;
                    PushSdkCallback callback = HonorPushAdapterHelper.getInstance().getCallback();
                    if (callback != null) {
                        callback.onRegisterSuccess(token, HonorPushAdapterHelper.getInstance().getPushType());
                    }
                    LogUtils.info(TAG, "onRegSuccess：" + token);
                }else{
                    LogUtils.debug(TAG, "onRegSuccess 和lastToken一样，不处理");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通知荣耀推送过来消息
     */
    private void notifyMessageReceived(String msgId,String content) {
        try {
            // Decodes with the platform default charset, unlike the click path in
            // HonorPushActivity, which names UTF-8.
            String realContent = new String(Base64Str.decode(content));
            PushMsgModel model = new PushMsgModel(realContent,content);
            model.msg_id = msgId;
            model.pushChange = 11;
            PushSdkCallback callback = HonorPushAdapterHelper.getInstance().getCallback();
            if (callback != null) {
                callback.onMessageArrived(model,HonorPushAdapterHelper.getInstance().getPushType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 消息广播到上层app
     */
    private void dispatchMessage(BaseBizMsgModel model) {
        try {
            // Exceptions are caught and logged here, so a failed send does not end
            // handlePassThroughMessage with an error.
            PushSdkController.getInstance().sendSocketData(model, HonorPushAdapterHelper.getInstance().getPushType());
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.debug("PushSDK", "荣耀透传消息广播发送异常:" + e.getMessage());
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.debug(TAG,"onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void b(String token) {
        super.b(token);
        LogUtils.debug(TAG,"onNewToken->token:" + token);
        handleNewToken(token);
    }


}
