/*
 * Carries the answer to a comment-detail load: the comment with its replies, the topic's circle,
 * the ids of the topic, the comment and the floor to jump to, and the request stamp. Every field
 * is public and is also returned by a getter, so receivers can read it either way; nothing is
 * checked or copied.
 */
package com.velmefen.seeyou.ui.activity.community.event;

import com.velmefen.seeyou.ui.activity.community.model.BlockModel;
import com.velmefen.seeyou.ui.activity.community.model.TopicCommentDetailModel;

/** A comment with its replies, the topic's circle and the floor to go to. */
public class GetTopicCommentDetailEvent {
    public boolean success;
    public int topicId;
    public int reviewId;
    public int gotoId;
    public TopicCommentDetailModel commentDetail;
    public BlockModel block;
    /**
     * Stamp of the request that produced this answer; a receiver can compare it with its own stamp
     * to tell its answer from others.
     */
    public long requestTime;

    public GetTopicCommentDetailEvent(boolean success, int topicId, int reviewId, int gotoId, TopicCommentDetailModel commentDetail, BlockModel block, long requestTime) {
        this.success = success;
        this.topicId = topicId;
        this.reviewId = reviewId;
        this.gotoId = gotoId;
        this.commentDetail = commentDetail;
        this.block = block;
        this.requestTime = requestTime;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getTopicId() {
        return topicId;
    }

    public int getReviewId() {
        return reviewId;
    }

    public int getGotoId() {
        return gotoId;
    }

    public TopicCommentDetailModel getCommentDetail() {
        return commentDetail;
    }

    public BlockModel getBlock() {
        return block;
    }

    public long getRequestTime() {
        return requestTime;
    }
}
