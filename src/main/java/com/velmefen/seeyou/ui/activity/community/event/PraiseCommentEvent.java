package com.velmefen.seeyou.ui.activity.community.event;

/**
 * Answer to praising (or unpraising) a comment. The screens set the praise before the request;
 * requestTime is the stamp of the screen that asked, and a failed answer rolls the praise back.
 */
public class PraiseCommentEvent {
    public boolean success;
    public long requestTime;
    public int commentId;
    public boolean praise;

    public PraiseCommentEvent(boolean success, long requestTime, int commentId, boolean praise) {
        this.success = success;
        this.requestTime = requestTime;
        this.commentId = commentId;
        this.praise = praise;
    }

    public boolean isSuccess() {
        return success;
    }

    /** A successful answer leaves nothing for the screen to roll back. */
    public boolean isHandled() {
        return success;
    }

    public long getRequestTime() {
        return requestTime;
    }

    public long getUserId() {
        return requestTime;
    }

    public int getCommentId() {
        return commentId;
    }

    public boolean isPraise() {
        return praise;
    }

    /** The praise state the comment was set to before the request. */
    public boolean isPraiseBefore() {
        return praise;
    }
}
