package com.oblatia.message.event;

/**
 * Posted on EventBus when the newest message of one message-list row changed: the row's type
 * (a MsgType value, getType()), its new text (getContent()) and time (getUpdateTime()).
 */
public class UpdateMessageItemEvent {
    private final int type;
    private final String content;
    private final String updateTime;

    public UpdateMessageItemEvent(int type, String content, String updateTime) {
        this.type = type;
        this.content = content;
        this.updateTime = updateTime;
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getUpdateTime() {
        return updateTime;
    }
}
