package com.oblatia.message.event;

/**
 * Posted on EventBus when the message of one topic (a()) of one type (b(), a MsgType value) was
 * read, so that its row in the message list shows it read.
 */
public class UpdateMessageItemRead {
    private final int topicId;
    private final int type;

    public UpdateMessageItemRead(int topicId, int type) {
        this.topicId = topicId;
        this.type = type;
    }

    public int a() {
        return topicId;
    }

    public int b() {
        return type;
    }
}
