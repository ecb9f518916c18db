package com.velmefen.seeyou.ui.activity.community.hottopic.event;

import com.velmefen.seeyou.ui.activity.community.hottopic.model.HotTopicModel;

/** A hot subject's page for one request; topicDeleted when the subject is gone. */
public class HotTopicEvent {
    public boolean success;
    public HotTopicModel topicModel;
    public int requestId;
    public boolean topicDeleted;

    public HotTopicEvent(boolean success, HotTopicModel topicModel, int requestId) {
        this.success = success;
        this.topicModel = topicModel;
        this.requestId = requestId;
    }
}
