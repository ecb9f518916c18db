package com.velmefen.seeyou.ui.activity.community.event;

import com.oblatia.sdk.common.http.HttpResult;

/**
 * Posted with the server's answer to a request to cancel the collection of a topic.
 */
public class CancelCollectTopicEvent {

    public HttpResult result;

    public String topicId;

    public CancelCollectTopicEvent(HttpResult result, String topicId) {
        this.result = result;
        this.topicId = topicId;
    }
}
