package com.velmefen.seeyou.ui.activity.community.protocolshadow;

import android.app.Activity;

import com.velmefen.seeyou.ui.activity.community.db.CommunityDAOFactory;
import com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailController;
import com.oblatia.framework.summer.Protocol;
import com.oblatia.sdk.common.database.BaseDAO;

/**
 * The community's answer to the message module's ICommunityMessage: the community database, and a
 * reply to a comment (reviewId) posted as the topic page posts one; its outcome comes back through
 * IMessageFunction.
 */
@Protocol("CommunityMessage")
public class CommunityMessageStub {

    public BaseDAO getCommunityDAO() {
        return CommunityDAOFactory.getInstance().createDao();
    }

    public void fastReply2Comment(Activity activity, int topicId, int parentId, String content, int reviewId) {
        TopicDetailController.getInstance().postTopicCommentSimple(activity, topicId, parentId, content, reviewId);
    }
}
