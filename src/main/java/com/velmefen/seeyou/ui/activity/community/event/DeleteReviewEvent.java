package com.velmefen.seeyou.ui.activity.community.event;

/** A comment of a topic was deleted. */
public class DeleteReviewEvent {
    public int topicId;
    public long reviewId;
    public long requestTime;

    public DeleteReviewEvent(int topicId, long reviewId) {
        this.topicId = topicId;
        this.reviewId = reviewId;
    }
}
