/*
 * Reads, saves and deletes cached topic comments in the community database. Reads and deletes
 * filter on the topic id and on the current user's id, which is fetched again on every call.
 */
package com.velmefen.seeyou.ui.activity.community.manager;

import android.content.Context;

import com.oblatia.app.common.support.BeanManager;
import com.oblatia.sdk.common.database.sqlite.Selector;
import com.oblatia.sdk.common.database.sqlite.WhereBuilder;
import com.velmefen.seeyou.ui.activity.community.model.TopicDetailCommentModel;

import java.util.List;

/** The cached comments of the topics the current user has read, in the community database. */
public class TopicDetailCommentManager extends CommunityBaseManager {

    public TopicDetailCommentManager(Context context) {
        super(context);
    }

    /**
     * Fetched on each call, so after an account switch, reads and deletes apply to the new user.
     */
    private long currentUserId() {
        return BeanManager.getInstance().getUserId(context);
    }

    public List<TopicDetailCommentModel> getComments(int topicId) {
        return dao.query(TopicDetailCommentModel.class, Selector.from(TopicDetailCommentModel.class)
                .where("userId", "=", currentUserId()).and("topic_id", "=", topicId));
    }

    public void saveComments(List<TopicDetailCommentModel> comments) {
        // Null or empty lists are skipped. Rows are inserted as given, so each comment must
        // already carry the userId and topic_id that getComments filters on.
        if (comments != null && comments.size() > 0) {
            dao.insertAll(comments);
        }
    }

    /**
     * Removes only the current user's rows for the topic; other users' cached copies stay.
     */
    public void deleteComments(int topicId) {
        dao.delete(TopicDetailCommentModel.class,
                WhereBuilder.create("userId", "=", currentUserId()).and("topic_id", "=", topicId));
    }
}
