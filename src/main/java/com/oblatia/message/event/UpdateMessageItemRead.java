package com.oblatia.message.event;

/**
 * Posted on EventBus when the message of one topic (getTopicId()) of one type (getType(), a MsgType value) was
 * read, so that its row in the message list shows it read.
 */
public class UpdateMessageItemRead {
    private final int topicId;
    private final int type;

    public UpdateMessageItemRead(int topicId, int type) {
        this.topicId = topicId;
        this.type = type;
    }

    public int getTopicId() {
        return topicId;
    }

    public int getType() {
        return type;
    }
}
