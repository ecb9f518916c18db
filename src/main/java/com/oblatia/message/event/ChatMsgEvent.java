package com.oblatia.message.event;

import com.oblatia.pushsdk.model.ChatModel;

import java.util.List;

/**
 * A chat's messages for the open chat screen: its whole history, or (isAppend) the new ones to
 * add at the end.
 */
public class ChatMsgEvent {
    public final List<ChatModel> chatModels;
    public final boolean isAppend;

    public ChatMsgEvent(List<ChatModel> chatModels, boolean isAppend) {
        this.chatModels = chatModels;
        this.isAppend = isAppend;
    }
}
