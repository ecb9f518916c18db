/*
 * Carries the answer to loading a page of sub-comments: the comment detail that holds the replies,
 * flags for success, load-more and deletion, and the request stamp. Each field is public and is
 * also returned by a getter.
 */
package com.velmefen.seeyou.ui.activity.community.event;

import com.velmefen.seeyou.ui.activity.community.model.TopicCommentDetailModel;

/** A page of sub-comments of a comment. */
public class GetTopicSubCommentEvent {
    public boolean success;
    /**
     * Deletion flag set by the loader and returned by isHasDeleted; it is independent of success,
     * so both can be true at once.
     */
    public boolean hasDeleted;
    public long requestTime;
    public TopicCommentDetailModel commentDetail;
    public boolean loadMore;

    public GetTopicSubCommentEvent(boolean success, boolean hasDeleted, long requestTime, TopicCommentDetailModel commentDetail, boolean loadMore) {
        this.success = success;
        this.hasDeleted = hasDeleted;
        this.requestTime = requestTime;
        this.commentDetail = commentDetail;
        this.loadMore = loadMore;
    }

    public TopicCommentDetailModel getCommentDetail() {
        return commentDetail;
    }

    public long getRequestTime() {
        return requestTime;
    }

    public boolean isLoadMore() {
        return loadMore;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isHasDeleted() {
        return hasDeleted;
    }
}
