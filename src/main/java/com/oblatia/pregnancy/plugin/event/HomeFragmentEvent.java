package com.oblatia.pregnancy.plugin.event;

/** Posted on EventBus to the home page; its type says what to do (8: the unread counts changed). */
public class HomeFragmentEvent {
    public int type;

    public HomeFragmentEvent(int type) {
        this.type = type;
    }
}
