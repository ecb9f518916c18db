package com.velmefen.seeyou.ui.activity.community.manager;

import android.content.Context;

import com.oblatia.app.common.support.BeanManager;
import com.oblatia.sdk.common.database.sqlite.Selector;
import com.oblatia.sdk.common.database.sqlite.WhereBuilder;
import com.velmefen.seeyou.ui.activity.community.model.TopicDetailRecommendDO;

import java.util.List;

/** The recommendations cached under each topic (save_topic_id) for each user. */
public class TopicDetailRecommendManager extends CommunityBaseManager {

    public TopicDetailRecommendManager(Context context) {
        super(context);
    }

    /** The current user's recommendations saved under the topic. */
    public List<TopicDetailRecommendDO> getRecommends(String topicId) {
        long userId = BeanManager.getInstance().getUserId(context);
        return dao.query(TopicDetailRecommendDO.class, Selector.from(TopicDetailRecommendDO.class)
                .where("userId", "=", userId).and("save_topic_id", "=", topicId));
    }

    public void saveRecommends(List<TopicDetailRecommendDO> recommends) {
        if (recommends != null && recommends.size() > 0) {
            dao.insertAll(recommends);
        }
    }

    public void deleteRecommends(String topicId, long userId) {
        dao.delete(TopicDetailRecommendDO.class,
                WhereBuilder.create("userId", "=", userId).and("save_topic_id", "=", topicId));
    }

    /** Every user's recommendations saved under the topic. */
    public void deleteBySaveId(String saveId) {
        dao.delete(TopicDetailRecommendDO.class, WhereBuilder.create("save_topic_id", "=", saveId));
    }

    /** The recommendations of a topic that is gone, for every user. */
    public void deleteByTopicId(String topicId) {
        deleteBySaveId(topicId);
    }
}
