package com.velmefen.seeyou.ui.activity.community.model;

import java.util.List;

/** The answer to posting a reply: success, the hot reviews, the score won and the totals. */
public class TopicReplyResult {
    public boolean isSuccess;
    public List<TopicDetailCommentModel> hotReviews;
    public int score;
    public int errorCode;
    public String totalReview;
    public int totalFloor;

    public TopicReplyResult(boolean isSuccess, List<TopicDetailCommentModel> hotReviews, int score, int errorCode,
                            String totalReview, int totalFloor) {
        this.isSuccess = isSuccess;
        this.hotReviews = hotReviews;
        this.score = score;
        this.errorCode = errorCode;
        this.totalReview = totalReview;
        this.totalFloor = totalFloor;
    }
}
