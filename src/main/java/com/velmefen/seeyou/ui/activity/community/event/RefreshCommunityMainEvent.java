package com.velmefen.seeyou.ui.activity.community.event;

/**
 * Asks the community main page to reload; reset tells whether the feed starts again from the top.
 */
public class RefreshCommunityMainEvent {

    private final boolean reset;

    public RefreshCommunityMainEvent(boolean reset) {
        this.reset = reset;
    }

    public boolean isReset() {
        return reset;
    }
}
