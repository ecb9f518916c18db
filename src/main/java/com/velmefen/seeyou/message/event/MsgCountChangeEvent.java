package com.velmefen.seeyou.message.event;

/**
 * The unread message count has changed; carries the new count.
 */
public class MsgCountChangeEvent {

    private final int count;

    public MsgCountChangeEvent(int count) {
        this.count = count;
    }

    /** the new unread count */
    public int getCount() {
        return count;
    }
}
