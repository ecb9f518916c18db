package com.velmefen.seeyou.ui.activity.community.event;

/** The community home is to be loaded again because of a circle change (type 1: joined). */
public class RefreshCommunityHomeContentEvent {
    public int type;

    public RefreshCommunityHomeContentEvent(int type) {
        this.type = type;
    }
}
