package com.velmefen.seeyou.ui.activity.community.event;

/** A community request for a circle finished with a code. */
public class CommunityHttpEvent {
    public int forumId;
    public int code;

    public CommunityHttpEvent(int forumId, int code) {
        this.forumId = forumId;
        this.code = code;
    }
}
