/*
 * Carries the id of a deleted comment, which can be read as the field or through getCommentId.
 */
package com.velmefen.seeyou.ui.activity.community.event;

/** A comment was deleted. */
public class TopicCommentDeleteEvent {
    public int commentId;

    public TopicCommentDeleteEvent(int commentId) {
        this.commentId = commentId;
    }

    public int getCommentId() {
        return commentId;
    }
}
