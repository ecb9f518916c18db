package com.oblatia.message.event;

import com.oblatia.message.model.MessageAdapterModel;

/**
 * Posted on EventBus when stored messages changed: the message changed, or null when the list as a
 * whole is to be reloaded.
 */
public class UpdateMessageEvent {
    private final MessageAdapterModel data;

    public UpdateMessageEvent(MessageAdapterModel data) {
        this.data = data;
    }

    public MessageAdapterModel getData() {
        return data;
    }
}
