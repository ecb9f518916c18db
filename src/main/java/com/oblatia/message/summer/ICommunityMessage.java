package com.oblatia.message.summer;

import android.app.Activity;

import com.oblatia.framework.summer.ProtocolShadow;
import com.oblatia.sdk.common.database.BaseDAO;

/**
 * What the message module asks of the community: its database (where the replies to a topic are
 * kept) and a reply to a comment of a topic, answered by its "CommunityMessage" protocol.
 */
@ProtocolShadow("CommunityMessage")
public interface ICommunityMessage {
    BaseDAO getCommunityDAO();

    void fastReply2Comment(Activity activity, int topicId, int parentId, String content, int reviewId);
}
