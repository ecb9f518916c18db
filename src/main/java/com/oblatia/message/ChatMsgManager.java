package com.oblatia.message;

import com.oblatia.app.common.callback.CommomCallBack;
import com.oblatia.message.listener.SocketMsgCallBack;
import java.util.concurrent.CopyOnWriteArrayList;
import com.oblatia.message.model.PeerModel;
import com.oblatia.pushsdk.model.ChatModel;
import com.oblatia.sdk.core.StringUtils;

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

    public synchronized void saveLocalMessage(ChatModel chatModel) {
        if (chatModel != null && !StringUtils.isEmpty(chatModel.sn)) {
            localMessages.put(chatModel.sn, chatModel);
        }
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
