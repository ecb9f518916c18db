package com.oblatia.message.event;

/**
 * Posted on EventBus when the newest message of one message-list row changed: the row's type
 * (a MsgType value, a()), its new text (b()) and time (c()).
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

    public int a() {
        return type;
    }

    public String b() {
        return content;
    }

    public String c() {
        return updateTime;
    }
}
