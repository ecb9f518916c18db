/*
 * Announces a topic published in a circle, carried either as a feed model or as a topic model.
 */
package com.velmefen.seeyou.ui.activity.community.event;

import com.velmefen.seeyou.ui.activity.community.model.CommunityFeedModel;
import com.velmefen.seeyou.ui.activity.community.model.TopicModel;

/** A topic was published in a circle. */
public class PublishTopicSuccessEvent {
    public int blockId;
    public CommunityFeedModel feedModel;
    public TopicModel topicModel;

    /**
     * This constructor leaves topicModel null and the other leaves feedModel null, so a receiver
     * must check which one is set.
     */
    public PublishTopicSuccessEvent(int blockId, CommunityFeedModel feedModel) {
        this.blockId = blockId;
        this.feedModel = feedModel;
    }

    public PublishTopicSuccessEvent(int blockId, TopicModel topicModel) {
        this.blockId = blockId;
        this.topicModel = topicModel;
    }
}
