package com.velmefen.seeyou.ui.activity.community.event;

import com.oblatia.sdk.common.http.HttpResult;

/**
 * Posted with the server's answer to a request to collect a topic.
 */
public class CollectTopicEvent {

    public HttpResult result;

    public String topicId;

    public CollectTopicEvent(HttpResult result, String topicId) {
        this.result = result;
        this.topicId = topicId;
    }
}
