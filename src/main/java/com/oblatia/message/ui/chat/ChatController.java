package com.oblatia.message.ui.chat;

import android.content.Intent;
import android.text.TextUtils;

import com.oblatia.app.common.skin.OnNotifationListener;
import com.oblatia.app.common.util.SDKUtils;
import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.webview.WebViewActivity;
import com.oblatia.framework.ui.webview.WebViewParams;
import com.oblatia.message.ChatMsgManager;
import com.oblatia.message.MessageController;
import com.oblatia.message.SocketReceiverController;
import com.oblatia.message.event.ChatMsgEvent;
import com.oblatia.message.event.ReceiveChatEvent;
import com.oblatia.message.listener.SocketMsgCallBack;
import com.oblatia.message.model.PeerModel;
import com.oblatia.pushsdk.model.ChatModel;
import com.oblatia.pushsdk.model.SocketOperationKey;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.socketsdk.SocketManagerHelper;
import com.oblatia.socketsdk.model.BaseChatModel;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The chats' controller: sends a chat's messages over the socket and keeps them (in
 * {@link ChatMsgManager}, by sn), hands the open chat screen its session's messages and the
 * socket's chat frames (as {@link ChatMsgEvent} and {@link ReceiveChatEvent}), and opens what a
 * message's link leads to.
 */
public class ChatController {

    /** Two messages further apart than this (ms) get a time line between them. */
    static final long SHOW_TIME_GAP = 5 * 60 * 1000L;

    private String chattingSessionId = "";
    /** The chat list is in front. */
    private boolean active;
    private int localSn;

    private static class Holder {
        static final ChatController instance = new ChatController();
    }

    public static ChatController getInstance() {
        return Holder.instance;
    }

    private ChatController() {
        ChatMsgManager.getInstance().addPeerCallBack(new SocketMsgCallBack() {
            @Override
            public void onPeerMessage(int type, PeerModel peerModel) {
                onPeerChat(type, peerModel.getChatModel());
            }
        });
        SocketReceiverController.getInstance().addListener(new SocketReceiverController.OnSocketDecodeListener() {
            @Override
            public void onDecode(Intent intent, int passThrough) {
                if (passThrough == 60 && intent != null) {
                    onSendAnswer((ChatModel) intent.getSerializableExtra("socket_data"));
                }
            }
        });
    }

    /** The session of the chat screen in front ("" when none). */
    public void setChattingSessionId(String sessionId) {
        chattingSessionId = sessionId == null ? "" : sessionId;
    }

    /** The chat list came to the front (true) or left it: meanwhile chats need no notification. */
    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    public ChatMsgManager getMessageHelper() {
        return ChatMsgManager.getInstance();
    }

    /** The session's stored messages, as the whole list of the chat screen. */
    public void loadChatMessages(String sessionId, String userId) {
        List<ChatModel> models = new ArrayList<ChatModel>();
        mergeMessages(ChatMsgManager.getInstance().getSessionMessages(sessionId), models);
        EventBus.getDefault().post(new ChatMsgEvent(models, false));
    }

    /**
     * Adds to list the models it does not hold yet (by sn), in row order; a model more than
     * {@link #SHOW_TIME_GAP} after the last one that showed its time shows its own.
     */
    public void mergeMessages(List<ChatModel> models, List<ChatModel> list) {
        if (models == null || list == null) {
            return;
        }
        for (ChatModel model : models) {
            boolean held = false;
            for (ChatModel item : list) {
                if (StringUtils.isEqual(item.sn, model.sn)) {
                    held = true;
                    break;
                }
            }
            if (held) {
                continue;
            }
            long lastShowTime = 0;
            for (int i = list.size() - 1; i >= 0; i--) {
                if (list.get(i).isShowTime) {
                    lastShowTime = StringUtils.parseLong(list.get(i).msg_time);
                    break;
                }
            }
            long time = StringUtils.parseLong(model.msg_time);
            model.isShowTime = list.isEmpty() || Math.abs(time - lastShowTime) > SHOW_TIME_GAP;
            list.add(model);
        }
    }

    public void addMessage(ChatModel model, List<ChatModel> list) {
        if (model != null) {
            mergeMessages(Collections.singletonList(model), list);
        }
    }

    /**
     * A text (mediaType 1) to the user toId: kept at once as sending (isSend 0) and sent over the
     * socket (to a public account when isFake is 2); a send that cannot go out marks it failed
     * (isSend 2). The server's answer comes later as a {@link ReceiveChatEvent}.
     */
    public ChatModel sendMessage(String content, String toId, String toName, int isFake, int mediaType, int resend) {
        MessageController messageController = MessageController.getInstance();
        ChatModel model = new ChatModel();
        model.content = content;
        model.media_type = mediaType;
        model.msg_from = String.valueOf(messageController.getUserId());
        model.from_name = messageController.getUserName();
        model.from_avatar = messageController.getUserAvatar();
        model.msg_to = toId;
        model.to_name = toName;
        model.isfake = isFake;
        model.session_id = SDKUtils.joinInOrder(model.msg_from, toId);
        model.msg_time = String.valueOf(System.currentTimeMillis());
        model.sn = nextSn();
        model.isSend = 0;
        ChatMsgManager.getInstance().saveLocalMessage(model);

        BaseChatModel frame = new BaseChatModel();
        frame.setSn(model.sn);
        frame.setMsgTo(toId);
        frame.setChatData(model.getSendJsonString());
        int result = isFake == 2 ? SocketManagerHelper.getInstance().sendPartial(frame)
                : SocketManagerHelper.getInstance().send(frame);
        if (result < 0) {
            model.isSend = 2;
        }
        return model;
    }

    /** Drops the message from the session; the listener gets it back. */
    public void deleteMessage(String sessionId, ChatModel model, int type, OnNotifationListener listener) {
        ChatMsgManager.getInstance().removeLocalMessage(model);
        if (listener != null) {
            listener.onNitifation(model);
        }
    }

    /** The messages userId sent in the session, from row lastRowId on, are read. */
    public void markRead(String sessionId, String userId, int lastRowId) {
        ChatMsgManager.getInstance().markRead(sessionId, userId, lastRowId);
    }

    private synchronized String nextSn() {
        String sn = SocketManagerHelper.getInstance().getSn();
        if (TextUtils.isEmpty(sn) || ChatMsgManager.getInstance().findLocalMessage(snModel(sn)) != null) {
            sn = "local_" + System.currentTimeMillis() + "_" + (++localSn);
        }
        return sn;
    }

    private static ChatModel snModel(String sn) {
        ChatModel model = new ChatModel();
        model.sn = sn;
        return model;
    }

    /**
     * A friend's message (or an offline one): unread unless its chat is open; the open chat gets
     * it appended.
     */
    void onPeerChat(int type, ChatModel chatModel) {
        SocketOperationKey key = SocketOperationKey.fromSocketType(type);
        if (chatModel == null || key == null) {
            return;
        }
        boolean chatting = StringUtils.isEqual(chattingSessionId, chatModel.session_id);
        boolean mine = StringUtils.isEqual(chatModel.msg_from, String.valueOf(MessageController.getInstance().getUserId()));
        chatModel.unread = chatting || mine ? 0 : 1;
        if (chatting) {
            List<ChatModel> models = new ArrayList<ChatModel>();
            models.add(chatModel);
            EventBus.getDefault().post(new ChatMsgEvent(models, true));
        }
        EventBus.getDefault().post(new ReceiveChatEvent(key, chatModel));
    }

    /**
     * The server's answer to a sent message (its sn and status): the kept message takes the
     * status (a status of 0 and above, or from -999 to -400, is sent; others failed) and the chat
     * screens get the answer with the message's session and time.
     */
    void onSendAnswer(ChatModel answer) {
        if (answer == null) {
            return;
        }
        ChatModel local = ChatMsgManager.getInstance().findLocalMessage(answer);
        SocketOperationKey key = SocketOperationKey.RECEIVE_CHAT_RESPONE_MSG;
        if (local != null) {
            local.msg_status = answer.msg_status;
            boolean sent = answer.msg_status >= 0 || (answer.msg_status >= -999 && answer.msg_status <= -400);
            local.isSend = sent ? 1 : 2;
            answer.session_id = local.session_id;
            answer.msg_time = local.msg_time;
            answer.msg_id = local.msg_id;
            if (local.isfake == 2) {
                key = SocketOperationKey.MSG_CHAT_PUBLIC_RESP;
            }
        }
        EventBus.getDefault().post(new ReceiveChatEvent(key, answer));
    }

    /**
     * An in-app URI goes to the router; a web address that no route takes opens in the web view.
     * An empty url does nothing.
     */
    public void openUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (QuavolixDilutions.getInstance().handleUri(url)) {
            return;
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            WebViewActivity.enterActivity(QuavolixFramework.getContext(),
                    WebViewParams.newBuilder().withUrl(url).build());
        }
    }
}
