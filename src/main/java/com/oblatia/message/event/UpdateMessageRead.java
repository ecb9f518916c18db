package com.oblatia.message.event;

/**
 * Posted on EventBus when the messages of one type (a MsgType value) were read, so that the lists
 * and counters showing that type refresh.
 */
public class UpdateMessageRead {
    private final int type;

    public UpdateMessageRead(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
