/*
 * Carries the HTTP answer to deleting my topic records, with the ids that were sent and whether
 * they came from the published list or the reply list.
 */
package com.velmefen.seeyou.ui.activity.community.event;

import com.oblatia.sdk.common.http.HttpResult;

/** Answer to deleting my topic records of one kind. */
public class DeleteTopicRecordsEvent {
    public HttpResult httpResult;
    public String ids;
    public TopicType topicType;

    public DeleteTopicRecordsEvent(HttpResult httpResult, String ids, TopicType topicType) {
        this.httpResult = httpResult;
        this.ids = ids;
        this.topicType = topicType;
    }

    public enum TopicType {
        TYPE_PUBLISH, TYPE_REPLY
    }
}
