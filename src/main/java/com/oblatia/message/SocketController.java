/*
 * Connects the socket SDK to the app. The constructor installs the singleton as the receiver
 * listener of SocketManagerHelper, so getInstance must run before any data can arrive here.
 * Incoming text is handed to SocketReceiverController for parsing and dispatch, and any status
 * change calls PushController. The send methods wrap a ChatModel in a BaseChatModel for the
 * helper.
 */
package com.oblatia.message;

import com.oblatia.pushsdk.model.ChatModel;
import com.oblatia.socketsdk.SocketManagerHelper;
import com.oblatia.socketsdk.SocketReceiverListener;
import com.oblatia.socketsdk.model.BaseChatModel;

/**
 * Socket类
 */
public class SocketController extends SocketReceiverListener {
    private final static String TAG = "SocketController";

    public static SocketController getInstance() {
        return Holder.instance;
    }


    @Override
    public void onReceiveData(int status, String sn, String result) {
        // Parsing is queued on a worker thread by SocketReceiverController, so this call returns
        // at once.
        super.onReceiveData(status, sn, result);
        SocketReceiverController.getInstance().processData(status, sn, result);
    }

    @Override
    public void onStatusChanged(int what) {
        // Every status value, not only a connected one, leads to onConnected. An exception there
        // is printed so that the SDK callback completes normally.
        super.onStatusChanged(what);
        try {
            PushController.getInstance().onConnected();
        } catch (Exception e) {
                e.printStackTrace();
        }
    }

    @Override
    public void onBytesReceived(int status, String sn, byte[] bytes) {
        super.onBytesReceived(status, sn, bytes);
    }

    @Override
    public void onError(int status, String message) {
        super.onError(status, message);
    }

    /**
     * 发送 ChatModel
     */
    public int sendChatModel(ChatModel model) {
        if (null == model) {
            return -1;
        }
        return sendChatModelTo(model.msg_to, model);
    }

    /**
     * 发送 ChatModel
     */
    public int sendChatModelTo(String to, ChatModel model) {
        if (null == model) {
            return -1;
        }
        BaseChatModel chatData = new BaseChatModel();
        chatData.setMsgTo(to);
        chatData.setSn(model.sn);
        chatData.setChatData(model.getSendJsonString());
        return SocketManagerHelper.getInstance().send(chatData);
    }

    /**
     * 仅仅发送chatmodel的部分属性
     */
    public int sendChat(ChatModel model) {
        if (null == model) {
            return -1;
        }
        BaseChatModel chatData = new BaseChatModel();
        chatData.setMsgTo(model.msg_to);
        chatData.setSn(model.sn);
        chatData.setChatData(model.getSendJsonString());
        return SocketManagerHelper.getInstance().sendPartial(chatData);
    }


    public int sendRawJson(String msg) {
        return SocketManagerHelper.getInstance().sendRaw(msg);
    }

    /**
     * command for reconnect
     */
    public void reconnect() {
        SocketManagerHelper.getInstance().reconnect();
    }

    private SocketController() {
        SocketManagerHelper.getInstance().setReceiverListener(this);
    }

    // 单例
    private static class Holder {
        static SocketController instance = new SocketController();
    }

}
