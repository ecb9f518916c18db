package com.velmefen.seeyou.ui.activity.community.event;

/** The latest follow-up message. */
public class FollowUpMsgEvent {
    public String content;
    public String time;

    public FollowUpMsgEvent() {

    }
}
