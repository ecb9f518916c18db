/*
 * Relays socket messages, events and login results through a local broadcast. The static send
 * methods wrap each item in an Intent carrying ACTION_RECEIVE, the app's package and a socket_type
 * extra. onReceive then fans each one out to every SocketReceiverListener registered with
 * SocketManager. Plain messages take a longer path: handleMessage Base64-decodes and parses them
 * as JSON in a ThreadUtil task, notifies listeners with the type plus the raw and decoded text,
 * and then completes any MsgSendCallback that SocketManagerController holds for the message's sn.
 */
package com.oblatia.socketsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.oblatia.framework.common.App;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.util.Base64Str;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 中转socket消息、事件及登录结果的广播接收者
 */
public final class QuavoLixSocketReceiver extends BroadcastReceiver {
    private static final String TAG = "QuavoLixSocketReceiver";

    public static final String ACTION_RECEIVE = "com.velmefen.socket.intent.RECEIVE";

    private static final String EXTRA_SOCKET_TYPE = "socket_type";
    private static final String TYPE_MSG = "com.velmefen.socket.intent.MSG";
    private static final String TYPE_EVENT = "com.velmefen.socket.intent.EVENT";
    private static final String TYPE_LOGIN_RESULT = "com.velmefen.socket.intent.LOGIN_RESULT";
    private static final String EXTRA_MESSAGE = "messageReceive";
    private static final String EXTRA_LOGIN_RESULT_STATUS = "login_result_status";
    private static final String EXTRA_EVENT_INT = "event_i";
    private static final String EXTRA_EVENT_STRING = "event_s";
    private static final String EXTRA_EVENT_BYTES = "event_b";

    /**
     * Common base for every outgoing intent; onReceive matches ACTION_RECEIVE before it reads
     * socket_type.
     */
    private static Intent createIntent() {
        Intent intent = new Intent();
        intent.setPackage(App.getPackageName());
        intent.setAction(ACTION_RECEIVE);
        return intent;
    }

    private void handleMessage(String message){
        ThreadUtil.addTask(QuavolixFramework.getContext(), new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                // The raw text is stored first, so listeners receive it even when decoding fails.
                HashMap<String,Object> hashMap = new HashMap<String, Object>();
                hashMap.put("message" , message);
                try {
                    byte[] bytes = Base64Str.decode(message);
                    String s = new String(bytes);
                    JSONObject jsonObject = new JSONObject(s);
                    // optInt gives 0 when the JSON has no type field.
                    int type = jsonObject.optInt("type");
                    hashMap.put("de_message" , s);
                    hashMap.put("type" , type);
                } catch (Exception e){
                    e.printStackTrace();
                    hashMap.put("de_message" , message);
                    hashMap.put("type" , -404);
                }
                return hashMap;
            }

            @Override
            public void onFinish(Object result) {
                try {
                    HashMap<String,Object> hashMap = (HashMap<String, Object>) result;
                    String s1 = (String) hashMap.get("message");
                    String decodeMsg = (String) hashMap.get("de_message");
                    int type = (Integer) hashMap.get("type");
                    // Listeners are notified before the callback lookup, so they see every
                    // message, including replies that complete a MsgSendCallback.
                    for (SocketReceiverListener listener : SocketManager.getInstance().getSocketReceiverListeners()) {
                        listener.onReceiveData(type , s1,decodeMsg);
                    }
                    try {
                        if (StringUtils.isNotEmpty(decodeMsg)) {
                            JSONObject jsonObject = new JSONObject(decodeMsg);
                            String sn = jsonObject.optString("sn");
                            // status defaults to -10000404 when absent. Decoded text that is not
                            // JSON, such as the raw fallback, throws here and is passed to
                            // reportJsonError instead of reaching a callback.
                            int status = jsonObject.optInt("status" , -10000404);
                            // 查找对应sn的回调
                            MsgSendCallback callback = SocketManagerController.getInstance().removeCallback(sn);
                            if (callback != null) {
                                callback.onSendResult(0 , status , type , s1 , decodeMsg);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        SocketManagerController.getInstance().reportJsonError(e);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * An event carries an int, a string and a byte array. onReceive reads the int with a default
     * of 0 and passes all three to onBytesReceived.
     */
    public static void sendEvent(int event , String s , byte[] bytes) {
        Intent intent = createIntent();
        intent.putExtra(EXTRA_SOCKET_TYPE, TYPE_EVENT);
        intent.putExtra(EXTRA_EVENT_INT, event);
        intent.putExtra(EXTRA_EVENT_STRING, s);
        intent.putExtra(EXTRA_EVENT_BYTES, bytes);
        LocalBroadcastManager.getInstance(QuavolixFramework.getContext()).sendBroadcast(intent);
    }

    /**
     * Login results reach listeners through onError(status, message), with status defaulting to 0
     * when the extra is missing.
     */
    public static void sendLoginResult(int status, String messageReceive) {
        Intent intent = createIntent();
        intent.putExtra(EXTRA_SOCKET_TYPE, TYPE_LOGIN_RESULT);
        intent.putExtra(EXTRA_LOGIN_RESULT_STATUS, status);
        intent.putExtra(EXTRA_MESSAGE, messageReceive);
        LocalBroadcastManager.getInstance(QuavolixFramework.getContext()).sendBroadcast(intent);
    }

    public static void sendMessage(String messageReceive) {
        Intent intent = createIntent();
        intent.putExtra(EXTRA_SOCKET_TYPE, TYPE_MSG);
        intent.putExtra(EXTRA_MESSAGE, messageReceive);
        LocalBroadcastManager.getInstance(QuavolixFramework.getContext()).sendBroadcast(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String type;
        // socket_type selects the branch; an unknown type is ignored.
        if (intent.getAction().equals(ACTION_RECEIVE)) {
            type = intent.getStringExtra(EXTRA_SOCKET_TYPE);
            LogUtils.debug(TAG , type);
            if (type.equals(TYPE_MSG)) {// 推送消息
                String messageReceive = intent.getStringExtra(EXTRA_MESSAGE);
                handleMessage(messageReceive);
            } else if (type.equals(TYPE_EVENT)) {// 推送事件
                int event = intent.getIntExtra(EXTRA_EVENT_INT, 0);
                String str = intent.getStringExtra(EXTRA_EVENT_STRING);
                byte[] bytes = intent.getByteArrayExtra(EXTRA_EVENT_BYTES);
                for (SocketReceiverListener listener : SocketManager.getInstance().getSocketReceiverListeners()) {
                    listener.onBytesReceived(event, str, bytes);
                }
            } else if (type.equals(TYPE_LOGIN_RESULT)) {// 推送登录回调状态
                String messageReceive = intent.getStringExtra(EXTRA_MESSAGE);
                int status = intent.getIntExtra(EXTRA_LOGIN_RESULT_STATUS, 0);
                for (SocketReceiverListener listener : SocketManager.getInstance().getSocketReceiverListeners()) {
                    listener.onError(status, messageReceive);
                }
            }

        }
    }

}
