/*
 * Holds the cached topic list of one circle: the circle, its feeds, a separate topic list and the
 * time of the request. The fields are public and are also readable through getters. The lists are
 * stored as passed, not copied.
 */
package com.velmefen.seeyou.ui.activity.community.event;

import com.velmefen.seeyou.ui.activity.community.model.BlockModel;
import com.velmefen.seeyou.ui.activity.community.model.CommunityFeedModel;
import com.velmefen.seeyou.ui.activity.community.model.TopicModel;
import java.util.List;

/** A circle's cached topic list. */
public class BlockTopicListCacheEvent {
    public int blockId;
    public BlockModel blockModel;
    public List<CommunityFeedModel> feeds;
    public List<TopicModel> topTopics;
    /**
     * The time of the request that produced this cache. The unit is whatever the sender used.
     */
    public long requestTime;

    public BlockTopicListCacheEvent(int blockId, BlockModel blockModel, List<CommunityFeedModel> feeds, List<TopicModel> topTopics, long requestTime) {
        this.blockId = blockId;
        this.blockModel = blockModel;
        this.feeds = feeds;
        this.topTopics = topTopics;
        this.requestTime = requestTime;
    }

    public int getBlockId() {
        return blockId;
    }

    public BlockModel getBlockModel() {
        return blockModel;
    }

    public List<CommunityFeedModel> getFeeds() {
        return feeds;
    }

    public List<TopicModel> getTopTopics() {
        return topTopics;
    }

    public long getRequestTime() {
        return requestTime;
    }
}
