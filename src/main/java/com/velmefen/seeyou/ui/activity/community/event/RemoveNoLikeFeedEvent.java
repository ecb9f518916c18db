package com.velmefen.seeyou.ui.activity.community.event;

/** A feed the user does not like is to be taken out of the lists. */
public class RemoveNoLikeFeedEvent {
    public int feedId;
    public int feedType;
    public boolean hideFirstView;

    public RemoveNoLikeFeedEvent(int feedId) {
        this.feedId = feedId;
    }

    public RemoveNoLikeFeedEvent(int feedId, int feedType) {
        this.feedId = feedId;
        this.feedType = feedType;
    }

    public int getFeedId() {
        return feedId;
    }

    public int getFeedType() {
        return feedType;
    }

    public boolean isHideFirstView() {
        return hideFirstView;
    }
}
