package com.oblatia.message.event;

import com.oblatia.message.model.MessageAdapterModel;

import java.util.List;

/**
 * The community box's rows (one a circle, its newest broadcast); with skipDelete an empty box
 * does not ask the message centre to drop its row.
 */
public class MsgCommunityEvent {
    public final List<MessageAdapterModel> messages;
    public final boolean skipDelete;

    public MsgCommunityEvent(List<MessageAdapterModel> messages, boolean skipDelete) {
        this.messages = messages;
        this.skipDelete = skipDelete;
    }
}
