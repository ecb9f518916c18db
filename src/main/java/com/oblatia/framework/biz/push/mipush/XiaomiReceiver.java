/*
 * Receives Xiaomi push callbacks, records the latest topic, alias and accept-time values they
 * carry, and forwards message payloads into the app's own push pipeline. Message callbacks a, b, c
 * and d copy the message's topic, or its alias when the topic is empty, into fields; b and d also
 * hand the content to handlePassThrough, b only when the pass-through flag is 1. handlePassThrough
 * decodes the content with Base64Str.decode, parses it as JSON and wraps it in a PushMsgModel with
 * leap_type and the message id, which broadcastModel sends through PushSdkController. The two
 * command callbacks log results and, on success, update fields from the command arguments.
 */
package com.oblatia.framework.biz.push.mipush;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.oblatia.framework.util.Base64Str;
import com.oblatia.mipushsdk.controller.MiPushAdapterHelper;
import com.oblatia.pushsdk.controller.PushSdkController;
import com.oblatia.pushsdk.model.PushMsgModel;
import com.oblatia.sdk.core.LogUtils;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小米推送消息接收器
 */
public class XiaomiReceiver extends PushMessageReceiver {

    /**
     * Each field keeps only the latest value written by any callback below; a later message or
     * command overwrites it.
     */
    private String topic;
    private String alias;
    private String acceptTimeStart;
    private String acceptTimeEnd;
    private String content;

    private static final String TAG = "xiaomi";
    private Context context;

    @Override
    public void a(Context context, MiPushMessage message) {
        this.context = context;
        content = message.getContent();
        if (!TextUtils.isEmpty(message.getTopic())) {
            topic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            alias = message.getAlias();
        }
    }

    /**
     * Only JSONException is caught here, so text that is not valid JSON is printed as a stack
     * trace and dropped; the decoded bytes become a String in the platform's default charset.
     */
    private void handlePassThrough(String content, String msg_id) {
        try {
            String json = new String(Base64Str.decode(content));
            LogUtils.log("xiaomi", "-->handleReceiveData after :" + json);
            handleJson(new JSONObject(json), msg_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void handleJson(JSONObject json, String msg_id) {


        // Any exception from building or sending the model is caught and printed, so one bad
        // message ends only its own handling.
        try {
            int type = json.optInt("type");

            // The model receives the whole JSON text; leap_type becomes 0 when the key is absent
            // or not numeric, as optInt returns 0 by default.
            PushMsgModel model = new PushMsgModel(json.toString(), null);
            model.leap_type = json.optInt("leap_type");
            model.msg_id = msg_id;

            broadcastModel(model);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handed on as the other push channels hand on theirs: a local "action_socket_data" broadcast
     * with the Xiaomi channel as its push type, which PushSDK's receiver takes to the push callbacks.
     */
    private void broadcastModel(PushMsgModel model) {
        PushSdkController.getInstance().sendSocketData(model, MiPushAdapterHelper.getInstance().getPushType());
    }

    @Override
    public void b(Context context, MiPushMessage message) {
        this.context = context;
        LogUtils.log("xiaomi", "onReceivePassThroughMessage is called. " + message.toString());
        if (!TextUtils.isEmpty(message.getTopic())) {
            topic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            alias = message.getAlias();
        }
        // Only messages whose pass-through flag equals 1 are decoded; others only update topic or
        // alias.
        if (message != null && message.getPassThrough() == 1) {
            handlePassThrough(message.getContent(), message.getMessageId());
        }
    }

    @Override
    public void c(Context context, MiPushMessage message) {
        LogUtils.log("xiaomi", "onNotificationMessageArrived is called. " + message.toString());

        if (!TextUtils.isEmpty(message.getTopic())) {
            topic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            alias = message.getAlias();
        }

    }

    @Override
    public void d(Context context, MiPushMessage message) {
        this.context = context;
        if (!TextUtils.isEmpty(message.getTopic())) {
            topic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            alias = message.getAlias();
        }
        // Unlike b, this hands the content on whatever the pass-through flag is.
        if (message != null) {
            handlePassThrough(message.getContent(), message.getMessageId());
        }
    }

    @Override
    public void a(Context context, MiPushCommandMessage message) {
        LogUtils.log("xiaomi", "onReceiveRegisterResult is called. " + message.toString());
        String command = message.getCommand();
        String d = null;

        List<String> arguments = message.getCommandArguments();
        if (arguments != null && arguments.size() > 0) {
            d = arguments.get(0);
        }
        String cmd;
        // For register the text depends only on whether the result code is 0; for any other
        // command it is the message's reason.
        if ("register".equals(command)) {
            cmd = message.getResultCode() == 0 ? "注册成功" : "注册失败";
        } else {
            cmd = message.getReason();
        }
        Message msg = Message.obtain();
        msg.obj = cmd;
    }

    @Override
    public void b(Context context, MiPushCommandMessage message) {
        this.context = context;
        String command = message.getCommand();
        String d = null;
        String t = null;

        // d is the first command argument and t the second, each left null when the list is
        // shorter.
        List<String> arguments = message.getCommandArguments();
        if (arguments != null && arguments.size() > 0) {
            d = arguments.get(0);
        }

        if (arguments != null) {
            if (arguments.size() > 1) {
                t = arguments.get(1);
            }
        }
        String cmd = "收到onCommandResult：" + command;
        LogUtils.log(TAG, cmd);

        // A result code of 0 counts as success throughout; failures leave the fields unchanged,
        // and only register logs its failure.
        if ("register".equals(command)) {
            if (message.getResultCode() == 0) {
                cmd = "收到注册ID：" + d;
                LogUtils.log(TAG, cmd);
            } else {
                cmd = "注册失败";
                LogUtils.log(TAG, cmd);
            }

        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0) {
                alias = d;
                cmd = "注册别名成功：" + alias;
                LogUtils.log(TAG, cmd);
            }

        } else if ("unset-alias".equals(command)) {
            // Both set-alias and unset-alias store the first argument into alias on success, and
            // both topic commands do the same for topic, so each field holds the argument of the
            // last successful command of either kind.
            if (message.getResultCode() == 0) {
                alias = d;
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0) {
                topic = d;
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0) {
                topic = d;
            }
        } else if ("accept-time".equals(command)) {
            // accept-time carries two arguments: the first becomes acceptTimeStart and the second
            // acceptTimeEnd.
            if (message.getResultCode() == 0) {
                acceptTimeStart = d;
                acceptTimeEnd = t;
            }

        }
    }
}
