package com.oblatia.message.ui.chat;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.oblatia.app.common.callback.CommomCallBack;
import com.oblatia.app.common.skin.OnNotifationListener;
import com.oblatia.app.common.util.SDKUtils;
import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.imageuploader.ImageUploadListener;
import com.oblatia.framework.imageuploader.ImageUploader;
import com.oblatia.framework.imageuploader.UploadParams;
import com.oblatia.framework.imageuploader.qiniu.UnUploadPicModel;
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
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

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
    /** The image messages whose file is uploading, by the file's local path. */
    private final Map<String, ChatModel> uploadingModels = new ConcurrentHashMap<String, ChatModel>();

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
        sendOverSocket(model);
        return model;
    }

    /**
     * Sends the kept model over the socket (to a public account when isfake is 2); a send that
     * cannot go out marks it failed (isSend 2).
     */
    private void sendOverSocket(ChatModel model) {
        BaseChatModel frame = new BaseChatModel();
        frame.setSn(model.sn);
        frame.setMsgTo(model.msg_to);
        frame.setChatData(model.getSendJsonString());
        int result = model.isfake == 2 ? SocketManagerHelper.getInstance().sendPartial(frame)
                : SocketManagerHelper.getInstance().send(frame);
        if (result < 0) {
            model.isSend = 2;
        }
    }

    /** The older chat screen's user: its session (with the current user) is the one in front. */
    public void setChatUser(String userId, String userName, int isFake) {
        setChattingSessionId(SDKUtils.joinInOrder(userId, String.valueOf(MessageController.getInstance().getUserId())));
    }

    public void setActiveSession(String sessionId) {
        setChattingSessionId(sessionId);
    }

    public ChatMsgManager getChatManager() {
        return ChatMsgManager.getInstance();
    }

    /**
     * The older chat screen's message (built by it, with its sn): kept as sending and sent over
     * the socket; the listener gets it back (failed when it could not go out).
     */
    public void sendMessage(String sessionId, ChatModel model, OnNotifationListener listener, ImageUploadListener uploadListener) {
        if (model == null) {
            return;
        }
        if (TextUtils.isEmpty(model.session_id)) {
            model.session_id = sessionId;
        }
        sendMessage(model, null);
        if (listener != null) {
            listener.onNitifation(model);
        }
    }

    /** A message (an image whose file is uploaded) is kept and goes out over the socket; the callback gets it. */
    public void sendMessage(ChatModel model, CommomCallBack callBack) {
        if (model == null) {
            return;
        }
        model.isSend = 0;
        ChatMsgManager.getInstance().saveLocalMessage(model);
        sendOverSocket(model);
        if (callBack != null) {
            callBack.onResult(model);
        }
    }

    public void sendImageMessage(ChatModel model, CommomCallBack callBack) {
        sendMessage(model, callBack);
    }

    /**
     * Sends a failed message again: an image with a local file is uploaded first (uploadListener
     * then sends it); others go out again at once. The listener gets the model.
     */
    public void resendMessage(String sessionId, ChatModel model, OnNotifationListener listener, ImageUploadListener uploadListener) {
        if (model == null) {
            return;
        }
        if (model.media_type == 2 && !TextUtils.isEmpty(model.image_local_url) && uploadListener != null) {
            model.isSend = 0;
            model.imageSendProgress = 0;
            putUploadingModel(model.image_local_url, model);
            UnUploadPicModel picModel = new UnUploadPicModel();
            picModel.strFilePathName = model.image_local_url;
            picModel.strFileName = model.image_file_name;
            ImageUploader.getInstance().uploadFile(picModel,
                    UploadParams.newBuilder().setCompress(true).setOriginal(false).build(), uploadListener);
            if (listener != null) {
                listener.onNitifation(model);
            }
            return;
        }
        sendMessage(sessionId, model, listener, null);
    }

    /** The model (and the kept one) takes the send status (0 sending, 1 sent, 2 failed); the listener gets it. */
    public void updateSendStatus(String sessionId, ChatModel model, int status, OnNotifationListener listener) {
        if (model == null) {
            return;
        }
        model.isSend = status;
        ChatModel local = ChatMsgManager.getInstance().findLocalMessage(model);
        if (local != null) {
            local.isSend = status;
        }
        if (listener != null) {
            listener.onNitifation(model);
        }
    }

    /** The image of list whose local path is filePath takes the upload progress; the listener hears when it changed. */
    public void updateUploadProgress(List<ChatModel> list, String filePath, int progress, OnNotifationListener listener) {
        if (list == null || filePath == null) {
            return;
        }
        for (ChatModel model : list) {
            if (model.media_type == 2 && filePath.equals(model.image_local_url)) {
                if (model.imageSendProgress != progress) {
                    model.imageSendProgress = progress;
                    if (listener != null) {
                        listener.onNitifation(model);
                    }
                }
                return;
            }
        }
    }

    public void putUploadingModel(String filePath, ChatModel model) {
        if (filePath != null && model != null) {
            uploadingModels.put(filePath, model);
        }
    }

    public boolean hasUploadingModel(String filePath) {
        return filePath != null && uploadingModels.containsKey(filePath);
    }

    public ChatModel getUploadingModel(String filePath) {
        return filePath == null ? null : uploadingModels.get(filePath);
    }

    public void removeUploadingModel(String filePath) {
        if (filePath != null) {
            uploadingModels.remove(filePath);
        }
    }

    /** The session's kept messages after row fromRowId, read now, to the listener (oldest first). */
    public void loadChatHistory(Context context, String sessionId, String userId, long fromRowId, OnNotifationListener listener) {
        ChatMsgManager.getInstance().onSessionResume(sessionId);
        loadNewMessages(sessionId, userId, (int) fromRowId, listener);
    }

    /** The session's kept messages after row lastRowId, oldest first, to the listener; userId's ones are read. */
    public void loadNewMessages(String sessionId, String userId, int lastRowId, OnNotifationListener listener) {
        List<ChatModel> models = new ArrayList<ChatModel>();
        for (ChatModel model : ChatMsgManager.getInstance().getSessionMessages(sessionId)) {
            if (model.rowid > lastRowId) {
                models.add(model);
            }
        }
        markRead(sessionId, userId, lastRowId);
        if (listener != null) {
            listener.onNitifation(models);
        }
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

    /** The sn of a new chat message: the socket's, else a local one. */
    public synchronized String nextSn() {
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
