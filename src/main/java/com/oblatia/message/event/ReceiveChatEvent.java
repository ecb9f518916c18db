package com.oblatia.message.event;

import com.oblatia.pushsdk.model.ChatModel;
import com.oblatia.pushsdk.model.SocketOperationKey;

/**
 * A chat frame arrived over the socket: its kind and its message (for an answer, the sent
 * message's sn with the server's status).
 */
public class ReceiveChatEvent {
    private final SocketOperationKey key;
    private final ChatModel chatModel;

    public ReceiveChatEvent(SocketOperationKey key, ChatModel chatModel) {
        this.key = key;
        this.chatModel = chatModel;
    }

    public SocketOperationKey getKey() {
        return key;
    }

    public SocketOperationKey getEventType() {
        return key;
    }

    public ChatModel getChatModel() {
        return chatModel;
    }
}
