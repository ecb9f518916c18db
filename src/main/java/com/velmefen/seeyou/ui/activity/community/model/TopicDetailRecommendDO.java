/*
 * Caches a TopicRecommendModel as fastjson text so it fits in one stored string, keyed by user and
 * topic id, and turns it back into a model on read.
 */
package com.velmefen.seeyou.ui.activity.community.model;

import com.alibaba.fastjson.JSON;
import com.oblatia.sdk.common.database.BaseDO;

/** A recommendation shown under a topic, cached per user and topic (save_topic_id) as JSON text. */
public class TopicDetailRecommendDO extends BaseDO {
    private static final long serialVersionUID = 1L;

    public long userId;
    public String save_topic_id;
    public String recommend;

    public TopicDetailRecommendDO() {
    }

    public TopicDetailRecommendDO(TopicRecommendModel model, long userId, String topicId) {
        this.userId = userId;
        this.save_topic_id = topicId;
        this.recommend = JSON.toJSONString(model);
    }

    public TopicRecommendModel getTopicRecommendModel() {
        // Each call parses afresh into a new model, so changes made to it are not kept in
        // recommend; null text gives null.
        return recommend == null ? null : JSON.parseObject(recommend, TopicRecommendModel.class);
    }
}
