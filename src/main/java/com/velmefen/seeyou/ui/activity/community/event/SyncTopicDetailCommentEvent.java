/*
 * Carries one changed comment to the topic detail. The topic and comment ids let a receiver find
 * the entry to replace, and commentModel holds its new state. Each getter returns its field as it
 * was set.
 */
package com.velmefen.seeyou.ui.activity.community.event;

import com.velmefen.seeyou.ui.activity.community.model.TopicDetailCommentModel;

/** A comment changed elsewhere; the topic detail takes it over. */
public class SyncTopicDetailCommentEvent {
    public int topicId;
    public int commentId;
    public TopicDetailCommentModel commentModel;

    public SyncTopicDetailCommentEvent(int topicId, int commentId, TopicDetailCommentModel commentModel) {
        this.topicId = topicId;
        this.commentId = commentId;
        this.commentModel = commentModel;
    }

    public int getTopicId() {
        return topicId;
    }

    public int getCommentId() {
        return commentId;
    }

    public TopicDetailCommentModel getCommentModel() {
        return commentModel;
    }
}
