/*
 * Announces a comment's new praise state with its topic and comment ids and the praise count given
 * by the poster, stored unchanged.
 */
package com.velmefen.seeyou.ui.activity.community.event;

/** A comment was praised or unpraised. */
public class PraiseReviewEvent {
    public int topicId;
    public int reviewId;
    public boolean isPraise;
    public int praiseNum;

    public PraiseReviewEvent(int topicId, int reviewId, boolean isPraise, int praiseNum) {
        this.topicId = topicId;
        this.reviewId = reviewId;
        this.isPraise = isPraise;
        this.praiseNum = praiseNum;
    }
}
