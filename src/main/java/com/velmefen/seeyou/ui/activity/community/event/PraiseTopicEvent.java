package com.velmefen.seeyou.ui.activity.community.event;

/** Answer to praising (or unpraising) a topic. */
public class PraiseTopicEvent {
    public boolean success;
    public boolean praise;
    public long praiseFloor;

    public PraiseTopicEvent(boolean success, boolean praise, long praiseFloor) {
        this.success = success;
        this.praise = praise;
        this.praiseFloor = praiseFloor;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isPraise() {
        return praise;
    }

    public long getPraiseFloor() {
        return praiseFloor;
    }

    /** The stamp of the screen that asked (passed as praiseFloor). */
    public long getUserId() {
        return praiseFloor;
    }

    /** A successful answer leaves nothing for the screen to roll back. */
    public boolean isHandled() {
        return success;
    }

    /** The praise state the topic was set to before the request. */
    public boolean isPraiseBefore() {
        return praise;
    }
}
