/*
 * Carries one page of a circle's topic list: the feeds, the pinned topics, and the filter and
 * order the page was requested with, which a receiver can compare with the tab on screen.
 * isLoadMore, shouldLoadAd and requestTime are stored as the caller passes them; nothing is copied
 * or checked.
 */
package com.velmefen.seeyou.ui.activity.community.event;

import com.velmefen.seeyou.ui.activity.community.model.CommunityFeedModel;
import com.velmefen.seeyou.ui.activity.community.model.TopicModel;
import java.util.List;

/** A page of a circle's topic list (feeds and the pinned topics) for one tab and order. */
public class GetTopicListEvent {
    public boolean isSuccess;
    public List<CommunityFeedModel> feeds;
    public List<TopicModel> topTopics;
    public boolean isLoadMore;
    public String filter;
    public String orderBy;
    public boolean shouldLoadAd;
    public long requestTime;

    public GetTopicListEvent(boolean isSuccess, List<CommunityFeedModel> feeds, List<TopicModel> topTopics, boolean isLoadMore, String filter, String orderBy, boolean shouldLoadAd, long requestTime) {
        this.isSuccess = isSuccess;
        this.feeds = feeds;
        this.topTopics = topTopics;
        this.isLoadMore = isLoadMore;
        this.filter = filter;
        this.orderBy = orderBy;
        this.shouldLoadAd = shouldLoadAd;
        this.requestTime = requestTime;
    }
}
