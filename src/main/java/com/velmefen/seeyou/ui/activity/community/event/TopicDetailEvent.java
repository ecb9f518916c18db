/*
 * Carries the HttpResult of a topic-detail request together with its TopicModel and a list
 * position, all set in the constructor and read through public fields.
 */
package com.velmefen.seeyou.ui.activity.community.event;

import com.velmefen.seeyou.ui.activity.community.model.TopicModel;
import com.oblatia.sdk.common.http.HttpResult;

/**
 * 话题详情的请求结果事件
 *
 */
public class TopicDetailEvent {
    public HttpResult result;
    public TopicModel topic;
    public int position;

    public TopicDetailEvent(HttpResult result, TopicModel topic, int position) {
        this.result = result;
        this.topic = topic;
        this.position = position;
    }
}
