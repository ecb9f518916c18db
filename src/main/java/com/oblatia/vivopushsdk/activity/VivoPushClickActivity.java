/*
 * Turns a tap on a vivo push notification into a click event. onCreate reads the message id and
 * the vivo_data extra from the launching intent. handleClickMessage Base64-decodes the payload
 * into a PushMsgModel marked as clicked, and dispatchClick sends it through PushSdkController
 * tagged with the helper's push type. The activity shows nothing and finishes itself within the
 * same onCreate.
 */
package com.oblatia.vivopushsdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.oblatia.framework.ui.base.VelmefenActivity;
import com.oblatia.framework.util.Base64Str;
import com.oblatia.pushsdk.controller.PushSdkController;
import com.oblatia.pushsdk.model.BaseBizMsgModel;
import com.oblatia.pushsdk.model.PushMsgModel;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.vivopushsdk.controller.VivoPushAdapterHelper;

public class VivoPushClickActivity extends VelmefenActivity {

    private static final String logTag = "VivoPushClickActivity";

    /**
     * 处理点击消息
     */
    private void handleClickMessage(String msgId, String content) {
        // Any failure while decoding or building the model is printed and dropped, so no click is
        // dispatched for that message.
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


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this comes ahead of the
        // base class setup in super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        try {
            LogUtils.log(logTag,"vivo push点击跳转到了VivoPushClickActivity");
            if (getTitleBar() != null) {
                getTitleBar().setCustomTitleBar(-1);
            }
            Intent intent = getIntent();
            if(intent!=null) {
                // A missing id extra defaults to 0, which gives a msg_id of "0".
                long messageId = intent.getLongExtra("vivo_push_messageId",0);
                String dataStr = intent.getStringExtra("vivo_data");
                if (dataStr == null) {
                    dataStr = "";
                }
                LogUtils.log(logTag,"onNotificationMessageClicked通知栏点击： msgId " + messageId + " ;contentClick=" + dataStr);
                handleClickMessage("" + messageId, dataStr);
                LogUtils.log(logTag,"intent整体数据："+intent.toString());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached both after success and after a caught exception, so the activity closes in
        // either case.
        finish();
    }

}
