package com.velmefen.seeyou.ui.activity.community.event;

import com.velmefen.seeyou.ui.activity.community.model.TopicDetailCommentModel;
import java.util.List;

/**
 * A page of a topic's comments (TopicDetailController). type 1 is a page forward, type 2 a load by
 * direction (loadMore: forward) or, with floorNo set, a jump to a floor. userId is the stamp of the
 * screen that asked and requestId the id of its request.
 */
public class GetTopicCommentEvent {
    public boolean success;
    public List<TopicDetailCommentModel> comments;
    public boolean loadMore;
    public int floorNo;
    public int type;
    public long userId;
    public int totalReview;
    public int totalFloor;
    public boolean hasMore = true;
    public long requestId;

    public GetTopicCommentEvent(boolean success, List<TopicDetailCommentModel> comments, boolean loadMore, int type,
                                long userId, int totalReview, int totalFloor, boolean hasMore, long requestId) {
        this.success = success;
        this.comments = comments;
        this.loadMore = loadMore;
        this.type = type;
        this.userId = userId;
        this.totalReview = totalReview;
        this.totalFloor = totalFloor;
        this.hasMore = hasMore;
        this.requestId = requestId;
    }

    public GetTopicCommentEvent(boolean success, List<TopicDetailCommentModel> comments, int floorNo, int type,
                                long userId, int totalReview, int totalFloor, long requestId) {
        this.success = success;
        this.comments = comments;
        this.floorNo = floorNo;
        this.type = type;
        this.userId = userId;
        this.totalReview = totalReview;
        this.totalFloor = totalFloor;
        this.requestId = requestId;
    }

    public long getRequestId() {
        return requestId;
    }
}
