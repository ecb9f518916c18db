/*
 * Handles notification clicks delivered by the vivo push client's broadcast receiver, in the same
 * way as VivoPushClickActivity. The vivo_data parameter is Base64-decoded into a clicked
 * PushMsgModel and sent through PushSdkController with the helper's push type. The registration id
 * callback here only logs; registration results reach the app through the adapter's turnOnPush
 * listener.
 */
package com.oblatia.vivopushsdk.receiver;

import android.content.Context;

import com.oblatia.framework.util.Base64Str;
import com.oblatia.pushsdk.controller.PushSdkController;
import com.oblatia.pushsdk.model.BaseBizMsgModel;
import com.oblatia.pushsdk.model.PushMsgModel;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.vivopushsdk.controller.VivoPushAdapterHelper;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

/**
 * vivo push的消息接收广播
 */
@Deprecated
public class VivoPushReceiver extends OpenClientPushMessageReceiver {

    private static final String logTag ="MYPUSH-VivoPushReceiver";

    /**
     * 处理点击消息
     */
    private void handleClickMessage(String msgId, String content) {
        // Decoding or model errors are printed and swallowed, so that click is not dispatched.
        try {
            String encrypt=new String(Base64Str.decode(content));
            BaseBizMsgModel data = new PushMsgModel(encrypt,content);
            data.msg_id = msgId;
            data.setClick(true);
            dispatchClick(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将点击消息分发
     */
    private void dispatchClick(BaseBizMsgModel data) {
        PushSdkController.getInstance().sendSocketData(data, VivoPushAdapterHelper.getInstance().getPushType());
    }

    /**
     * 通知点击回调
     */
    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage msg) {
        String content = msg.getSkipContent();
        String contentClick = msg.getParams().get("vivo_data");
        // Built before the null check, so a missing vivo_data parameter shows as "null" in the log
        // while an empty string is what gets processed.
        String message = "onNotificationMessageClicked通知栏点击： msgId " + msg.getMsgId() + " ;content=" + content + " ;contentClick=" + contentClick;
        if (contentClick == null) {
            contentClick = "";
        }
        LogUtils.log(logTag,message);
        handleClickMessage(""+msg.getMsgId(), contentClick);
    }

    @Override
    public void onReceiveRegId(Context context, String s) {
        LogUtils.log(logTag,"onReceiveRegId regId = "+ s);
    }
}
