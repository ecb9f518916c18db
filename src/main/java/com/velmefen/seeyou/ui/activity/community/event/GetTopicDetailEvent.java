package com.velmefen.seeyou.ui.activity.community.event;

import com.velmefen.seeyou.ui.activity.community.model.BlockModel;
import com.velmefen.seeyou.ui.activity.community.model.TopicDetailModel;

/**
 * Answer to a topic detail load (TopicDetailController.loadTopicDetail). userId is the stamp of
 * the screen that asked and requestTime the id of its request; a screen takes only its own latest
 * answer.
 */
public class GetTopicDetailEvent {
    public boolean success;
    public TopicDetailModel data;
    public BlockModel block;
    public int topicId;
    public long userId;
    /** The review the load was anchored on (the server's goto), -1 or 0 for none. */
    public int reviewId;
    public boolean aroundReview;
    public boolean requestH5Css;
    public long requestTime;

    public GetTopicDetailEvent(boolean success, TopicDetailModel data, BlockModel block, int topicId, long userId,
                               int reviewId, boolean aroundReview, boolean requestH5Css, long requestTime) {
        this.success = success;
        this.data = data;
        this.block = block;
        this.topicId = topicId;
        this.userId = userId;
        this.reviewId = reviewId;
        this.aroundReview = aroundReview;
        this.requestH5Css = requestH5Css;
        this.requestTime = requestTime;
    }

    public BlockModel getBlock() {
        return block;
    }

    public long getRequestTime() {
        return requestTime;
    }

    /** A fresh load (not one around a review or a refresh in place) starts from the top. */
    public boolean needScrollToTop() {
        return !aroundReview;
    }

    /** A fresh load that fails leaves no comments of the earlier list on screen. */
    public boolean needClearOnFail() {
        return !aroundReview;
    }
}
