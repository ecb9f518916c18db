package com.oblatia.message.ui.msg.servant;

import com.oblatia.message.model.MessageAdapterModel;

import java.util.List;

/**
 * Posted on EventBus with a servant box's stored messages, oldest first (null when there are
 * none).
 */
public class ServantEvent {
    public final List<MessageAdapterModel> messages;

    public ServantEvent(List<MessageAdapterModel> messages) {
        this.messages = messages;
    }
}
