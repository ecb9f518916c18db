package com.oblatia.message;

import com.oblatia.app.common.callback.CommomCallBack;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.io.SharedPreferencesUtil;
import com.oblatia.message.listener.SocketMsgCallBack;
import java.util.concurrent.CopyOnWriteArrayList;
import com.oblatia.message.model.PeerModel;
import com.oblatia.pushsdk.model.ChatModel;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The chat messages this device holds, by their sn, and the socket's last status. Socket chats
 * (received messages and the answers to sent ones) come in through {@link #handlePeer}.
 */
public class ChatMsgManager {

    private static class Holder {
        static final ChatMsgManager instance = new ChatMsgManager();
    }

    public static ChatMsgManager getInstance() {
        return Holder.instance;
    }

    private final Map<String, ChatModel> localMessages = new LinkedHashMap<String, ChatModel>();
    private int lastRowId;
    private int socketStatus;
    private final List<SocketMsgCallBack> peerCallBacks = new CopyOnWriteArrayList<SocketMsgCallBack>();
    private final List<CommomCallBack> socketStatusCallBacks = new CopyOnWriteArrayList<CommomCallBack>();

    private ChatMsgManager() {
    }

    /** The stored chat with the same sn, or null. */
    public synchronized ChatModel findLocalMessage(ChatModel chatModel) {
        if (chatModel == null || StringUtils.isEmpty(chatModel.sn)) {
            return null;
        }
        return localMessages.get(chatModel.sn);
    }

    /** Stores (or replaces, by sn) the peer's chat message. */
    public void handlePeer(int type, PeerModel peerModel) {
        if (peerModel == null || peerModel.getChatModel() == null) {
            return;
        }
        saveLocalMessage(peerModel.getChatModel());
        for (SocketMsgCallBack callBack : peerCallBacks) {
            callBack.onPeerMessage(type, peerModel);
        }
    }

    public void addPeerCallBack(SocketMsgCallBack callBack) {
        if (callBack != null && !peerCallBacks.contains(callBack)) {
            peerCallBacks.add(callBack);
        }
    }

    public void removePeerCallBack(SocketMsgCallBack callBack) {
        peerCallBacks.remove(callBack);
    }

    public void addSocketStatusCallBack(CommomCallBack callBack) {
        if (callBack != null && !socketStatusCallBacks.contains(callBack)) {
            socketStatusCallBacks.add(callBack);
        }
    }

    public void handlePeerList(int type, List<PeerModel> peerModels) {
        for (PeerModel peerModel : peerModels) {
            handlePeer(type, peerModel);
        }
    }

    /**
     * A message new to this device gets the next row id (the order the chat screens list and
     * read by); one stored again under its sn keeps its row id.
     */
    public synchronized void saveLocalMessage(ChatModel chatModel) {
        if (chatModel != null && !StringUtils.isEmpty(chatModel.sn)) {
            ChatModel old = localMessages.get(chatModel.sn);
            chatModel.rowid = old != null ? old.rowid : ++lastRowId;
            localMessages.put(chatModel.sn, chatModel);
        }
    }

    /** The stored messages of a session, oldest first. */
    public synchronized List<ChatModel> getSessionMessages(String sessionId) {
        List<ChatModel> result = new ArrayList<ChatModel>();
        for (ChatModel chatModel : localMessages.values()) {
            if (StringUtils.isEqual(sessionId, chatModel.session_id)) {
                result.add(chatModel);
            }
        }
        return result;
    }

    /** The stored messages by session, each oldest first; the sessions in the order they began. */
    public synchronized Map<String, List<ChatModel>> getSessions() {
        Map<String, List<ChatModel>> sessions = new LinkedHashMap<String, List<ChatModel>>();
        for (ChatModel chatModel : localMessages.values()) {
            List<ChatModel> messages = sessions.get(chatModel.session_id);
            if (messages == null) {
                messages = new ArrayList<ChatModel>();
                sessions.put(chatModel.session_id, messages);
            }
            messages.add(chatModel);
        }
        return sessions;
    }

    /** Drops all the session's messages; the number dropped. */
    public synchronized int clearSession(String sessionId) {
        int count = 0;
        java.util.Iterator<ChatModel> iterator = localMessages.values().iterator();
        while (iterator.hasNext()) {
            if (StringUtils.isEqual(sessionId, iterator.next().session_id)) {
                iterator.remove();
                count++;
            }
        }
        return count;
    }

    public synchronized boolean removeLocalMessage(ChatModel chatModel) {
        return chatModel != null && chatModel.sn != null && localMessages.remove(chatModel.sn) != null;
    }

    /**
     * Marks read the messages of the session that fromUserId sent, from row fromRowId on; the
     * number marked.
     */
    public synchronized int markRead(String sessionId, String fromUserId, int fromRowId) {
        int count = 0;
        for (ChatModel chatModel : localMessages.values()) {
            if (chatModel.unread != 0 && chatModel.rowid >= fromRowId
                    && StringUtils.isEqual(sessionId, chatModel.session_id)
                    && StringUtils.isEqual(fromUserId, chatModel.msg_from)) {
                chatModel.unread = 0;
                count++;
            }
        }
        return count;
    }

    /** An open chat screen reads all of its session. */
    public synchronized void onSessionResume(String sessionId) {
        for (ChatModel chatModel : localMessages.values()) {
            if (StringUtils.isEqual(sessionId, chatModel.session_id)) {
                chatModel.unread = 0;
            }
        }
    }

    /** The session of the chat screen in front ("" when none): its messages are read. */
    public synchronized void setCurrentSession(String sessionId) {
        if (!StringUtils.isEmpty(sessionId)) {
            onSessionResume(sessionId);
        }
    }

    /** Keeps the messages (by sn), each as {@link #saveLocalMessage}. */
    public void saveChatModels(List<ChatModel> chatModels) {
        if (chatModels != null) {
            for (ChatModel chatModel : chatModels) {
                saveLocalMessage(chatModel);
            }
        }
    }

    /** The chat screen's tip on its blacklist button was shown to this user. */
    public boolean isBlackTipShown() {
        return SharedPreferencesUtil.getBoolean(QuavolixFramework.getContext(), blackTipKey(), false);
    }

    public void setBlackTipShown() {
        SharedPreferencesUtil.saveBoolean(QuavolixFramework.getContext(), blackTipKey(), true);
    }

    private static String blackTipKey() {
        return "chat_black_tip_shown" + MessageController.getInstance().getCurrentUserId();
    }

    public synchronized boolean hasUnread() {
        for (ChatModel chatModel : localMessages.values()) {
            if (chatModel.unread != 0) {
                return true;
            }
        }
        return false;
    }

    /** A new connection: the socket counts as connected (status 2). */
    public void onSocketEstablished() {
        socketStatus = 2;
    }

    public void notifySocketStatus(int status) {
        socketStatus = status;
        for (CommomCallBack callBack : socketStatusCallBacks) {
            callBack.onResult(status);
        }
    }
}
