package com.velmefen.seeyou.ui.activity.community.protocolshadow;

import android.app.Activity;

import com.oblatia.framework.summer.ProtocolShadow;

import java.util.List;

/**
 * What the community hands to the message module: topic and comment changes to pass on, socket
 * messages to send, circles whose broadcasts end, and screens it may show itself (otherShow answers
 * whether it did). Answered by the message module's "MessageFunction".
 */
@ProtocolShadow("MessageFunction")
public interface IMessageFunction {

    boolean otherShow(Activity activity, int type);

    void postTopicCommentEvent(boolean success);

    void postTopicCommentDeleteEvent(int commentId);

    void postTopicDeletedEvent(int topicId);

    void sendMessage(String message);

    void unCommunityBroadcast(List<Integer> forumIds);
}
