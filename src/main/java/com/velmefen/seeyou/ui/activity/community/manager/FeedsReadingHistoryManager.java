/*
 * Keeps a local record of which feed items have been read, keyed by the pair of topicId and type,
 * using the baseDAO inherited from CommunityBaseManager. saveOrUpdate looks up that pair first and
 * then either updates the existing row or inserts a new one. hasHistory counts rows with the same
 * pair, and getAll returns every stored row without a filter.
 */
package com.velmefen.seeyou.ui.activity.community.manager;

import android.content.Context;

import com.velmefen.seeyou.ui.activity.community.model.FeedsReadingHistoryDO;
import com.oblatia.sdk.common.database.sqlite.Selector;
import com.oblatia.sdk.common.database.sqlite.WhereBuilder;

import java.util.List;

/**
 * 类介绍：社区历史阅读manager
 *
 */
public class FeedsReadingHistoryManager extends CommunityBaseManager {

    private Context context;

    public FeedsReadingHistoryManager(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * 获取所有阅读历史
     */
    public List<FeedsReadingHistoryDO> getAll() {
        List<FeedsReadingHistoryDO> list = baseDAO.query(FeedsReadingHistoryDO.class,
                Selector.from(FeedsReadingHistoryDO.class));
        return list;
    }

    /**
     * 根据topic id和type查询阅读历史
     */
    private List<FeedsReadingHistoryDO> findByTopicAndType(int topicId, int type) {
        return baseDAO.query(FeedsReadingHistoryDO.class,
                Selector.from(FeedsReadingHistoryDO.class).where("topicId", "=", topicId).and("type", "=", type));
    }

    /**
     * 保存可能已经存在的阅读历史
     */
    public boolean saveOrUpdate(FeedsReadingHistoryDO model) {
        if (model != null) {
            // This lookup picks between update and insert, so saving the same topicId and type a
            // second time updates the existing row instead of adding another.
            List<FeedsReadingHistoryDO> tempList = this.findByTopicAndType(model.topicId, model.type);
            long insertCount;
            if (tempList != null && tempList.size() != 0) {
                // The update's column list names only "lastTime", and its where clause uses the
                // same topicId and type pair as the lookup.
                insertCount = baseDAO.update(model, WhereBuilder.create("topicId", "=", model.topicId).and("type", "=",
                        model.type), "lastTime");
            } else {
                insertCount = baseDAO.insert(model);
            }
            // The result is true only when the DAO reports a positive count. A null model never
            // reaches the database and falls through to false.
            return insertCount > 0;
        }
        return false;
    }

    /**
     * 判断是否存在阅读记录
     */
    public boolean hasHistory(int topic_id, int type) {
        // True as soon as one or more rows match the pair.
        int insertCount = baseDAO.count(FeedsReadingHistoryDO.class,
                WhereBuilder.create("topicId", "=", topic_id).and("type", "=", type));
        return insertCount > 0;
    }
}
