package com.velmefen.seeyou.ui.activity.community.event;

/** The community feed is to be loaded again; reset starts it over from the top. */
public class RefreshCommunityFeedEvent {
    private final boolean reset;

    public RefreshCommunityFeedEvent() {
        this(false);
    }

    public RefreshCommunityFeedEvent(boolean reset) {
        this.reset = reset;
    }

    public boolean isReset() {
        return reset;
    }
}
