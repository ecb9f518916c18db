package com.oblatia.message.event;

import com.oblatia.message.model.MessageAdapterModel;

/**
 * Posted on EventBus once stored messages were deleted: the deleted message, or null when several
 * were, so that the message lists reload and leave edit mode.
 */
public class DeleteMessageEvent {
    private final MessageAdapterModel data;

    public DeleteMessageEvent(MessageAdapterModel data) {
        this.data = data;
    }

    public MessageAdapterModel getData() {
        return data;
    }
}
