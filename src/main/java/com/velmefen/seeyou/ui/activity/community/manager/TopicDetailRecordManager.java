/*
 * Stores and reads per-user topic read-history rows through the inherited dao, matching rows on
 * userId and mTopicId. getReadHistory takes the user as an argument. The list and delete methods
 * instead look up the current user through BeanManager, so all three must agree on which user id
 * is stored in saved models.
 */
package com.velmefen.seeyou.ui.activity.community.manager;

import android.content.Context;

import com.velmefen.seeyou.ui.activity.community.model.TopicDetailReadHistoryModel;
import com.oblatia.app.common.support.BeanManager;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.common.database.sqlite.Selector;
import com.oblatia.sdk.common.database.sqlite.WhereBuilder;

import java.util.List;

public class TopicDetailRecordManager extends CommunityBaseManager {
	public TopicDetailRecordManager(Context context) {
		super(context);
	}

	public TopicDetailReadHistoryModel getReadHistory(int topic_id,int userId) {
		// If several rows match, the first one returned by the query is used. A null return means
		// no history for that user and topic.
		List<TopicDetailReadHistoryModel> list = dao.query(TopicDetailReadHistoryModel.class, Selector.from(TopicDetailReadHistoryModel.class).where("userId", "=", userId).and("mTopicId", "=", topic_id));
		if (null != list && list.size() > 0) {
			return list.get(0);
		}
		return null;
	}

	public List<TopicDetailReadHistoryModel> getAllReadHistories() {
		int userId = BeanManager.getInstance().getUserId(QuavolixFramework.getContext());
		List<TopicDetailReadHistoryModel> list = dao.query(TopicDetailReadHistoryModel.class,
				Selector.from(TopicDetailReadHistoryModel.class)
						.where("userId", "=", userId));
		return list;
	}

	/**
	 * Returns true when at least one row for the current user and this topic was removed, and
	 * false when nothing matched.
	 */
	public boolean deleteReadHistory(int topic_id) {
		int userId = BeanManager.getInstance().getUserId(QuavolixFramework.getContext());
		int count = dao.delete(
				TopicDetailReadHistoryModel.class,
				WhereBuilder
						.create("userId", "=", userId)
						.and("mTopicId", "=",
								topic_id));
		if (count > 0) {
			return true;
		}
		return false;
	}

	public boolean saveReadHistory(TopicDetailReadHistoryModel model) {
		// No existing row for the same user and topic is checked or removed first; success is
		// reported only when the insert returns a positive count.
		if (dao.insert(model) > 0) {
			return true;
		}
		return false;
	}
}
