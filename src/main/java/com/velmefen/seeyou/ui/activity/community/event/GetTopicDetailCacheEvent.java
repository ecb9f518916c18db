/*
 * Carries a topic detail read from the cache: the saved reading position, the topic, its comments,
 * its recommendations and its circle, tagged with the request stamp. The constructor stores every
 * argument as given, so no part is checked, filled in or copied here.
 */
package com.velmefen.seeyou.ui.activity.community.event;

import com.velmefen.seeyou.ui.activity.community.model.BlockModel;
import com.velmefen.seeyou.ui.activity.community.model.TopicDetailCommentModel;
import com.velmefen.seeyou.ui.activity.community.model.TopicDetailReadHistoryModel;
import com.velmefen.seeyou.ui.activity.community.model.TopicDetailRecommendDO;
import com.velmefen.seeyou.ui.activity.community.model.TopicModel;
import java.util.List;

/** A topic detail from the cache. */
public class GetTopicDetailCacheEvent {
    public TopicDetailReadHistoryModel history;
    public TopicModel topic;
    public List<TopicDetailCommentModel> comments;
    public List<TopicDetailRecommendDO> recommends;
    public BlockModel block;
    /**
     * Stamp of the load request, also returned by getRequestTime, so that a cached answer can be
     * matched to the request that asked for it.
     */
    public long requestTime;

    public GetTopicDetailCacheEvent(TopicDetailReadHistoryModel history, TopicModel topic, List<TopicDetailCommentModel> comments, List<TopicDetailRecommendDO> recommends, BlockModel block, long requestTime) {
        this.history = history;
        this.topic = topic;
        this.comments = comments;
        this.recommends = recommends;
        this.block = block;
        this.requestTime = requestTime;
    }

    public BlockModel getBlock() {
        return block;
    }

    public long getRequestTime() {
        return requestTime;
    }
}
