package com.velmefen.seeyou.ui.activity.community.event;

/** The latest praise message. */
public class PraiseMsgEvent {
    public String msg;
    public String time;

    public PraiseMsgEvent() {

    }
}
