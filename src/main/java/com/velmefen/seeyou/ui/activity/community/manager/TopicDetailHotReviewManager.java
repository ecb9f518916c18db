/*
 * Caches the hot reviews of a topic in the local database, scoped to the current user. Reads and
 * counts filter on both topic_id and the user id string that BeanManager returns at the time of
 * each call. saveHotReviews inserts the list as given, so rows must carry matching topic_id and
 * userId values for the two lookups to find them later.
 */
package com.velmefen.seeyou.ui.activity.community.manager;

import android.content.Context;

import com.velmefen.seeyou.ui.activity.community.model.TopicDetailHotReviewDO;
import com.velmefen.supportlib.BeanManager;
import com.oblatia.sdk.common.database.sqlite.Selector;
import com.oblatia.sdk.common.database.sqlite.WhereBuilder;

import java.util.List;

/**
 * 类介绍：帖子详情热门评论manager
 *
 */
public class TopicDetailHotReviewManager extends CommunityBaseManager {

    public TopicDetailHotReviewManager(Context context) {
        super(context);
    }

    /**
     * 获取当前用户在该帖子下缓存的热门评论
     */
    public List<TopicDetailHotReviewDO> getHotReviews(int topic_id) {
        // The user id is fetched again on every call, so rows stored under a different account are
        // not returned.
        List<TopicDetailHotReviewDO> list = baseDAO.query(TopicDetailHotReviewDO.class,
                Selector.from(TopicDetailHotReviewDO.class)
                        .where("userId", "=", BeanManager.getInstance().getUserIdString(BeanManager.getInstance().getContext()))
                        .and("topic_id", "=", topic_id));
        return list;
    }

    public boolean saveHotReviews(List<TopicDetailHotReviewDO> model) {
        // The rows are inserted directly, with no lookup first, unlike
        // FeedsReadingHistoryManager.saveOrUpdate.
        long insertCount = baseDAO.insertAll(model);
        return insertCount > 0;
    }

    /**
     * 判断是否存在热门评论记录
     */
    public boolean hasHotReview(int topic_id) {
        // Uses the same two conditions as getHotReviews, so this check matches what that query
        // would select.
        int insertCount = baseDAO.count(TopicDetailHotReviewDO.class,
                WhereBuilder.create("topic_id", "=", topic_id).and("userId", "=", BeanManager.getInstance().getUserIdString(BeanManager.getInstance().getContext())));
        return insertCount > 0;
    }
}
