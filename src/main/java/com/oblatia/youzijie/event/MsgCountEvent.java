/*
 * Carries a message type string and a long count in public, mutable fields.
 */
package com.oblatia.youzijie.event;

public class MsgCountEvent {
    public String msgType;
    public long msgCount;

    public MsgCountEvent(String msgType, long msgCount) {
        this.msgType = msgType;
        this.msgCount = msgCount;
    }
}
