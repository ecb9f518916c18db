/*
 * Carries the answer to posting a comment: success, the topic, the comment it refers to, the reply
 * model and the request stamp, as public fields and as matching getters.
 */
package com.velmefen.seeyou.ui.activity.community.event;

import com.velmefen.seeyou.ui.activity.community.model.TopicReplyModel;

/** Answer to posting a comment. */
public class PostTopicCommentEvent {
    public boolean success;
    public int topicId;
    public int referenceId;
    public TopicReplyModel replyModel;
    /**
     * Stamp of the posting request; a receiver can compare it with its own stamp to tell whether
     * this answer belongs to it.
     */
    public long requestTime;

    public PostTopicCommentEvent(boolean success, int topicId, int referenceId, TopicReplyModel replyModel, long requestTime) {
        this.success = success;
        this.topicId = topicId;
        this.referenceId = referenceId;
        this.replyModel = replyModel;
        this.requestTime = requestTime;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getTopicId() {
        return topicId;
    }

    public int getReferenceId() {
        return referenceId;
    }

    public TopicReplyModel getReplyModel() {
        return replyModel;
    }

    public long getRequestTime() {
        return requestTime;
    }
}
