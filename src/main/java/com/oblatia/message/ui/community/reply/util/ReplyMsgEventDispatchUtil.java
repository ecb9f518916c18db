package com.oblatia.message.ui.community.reply.util;

import android.os.Handler;
import android.os.Looper;

import com.oblatia.framework.summer.Protocol;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the registered reply screens, on the main thread, what happened to a topic's replies: the
 * outcome of a reply posted from the community (it answers the community's IMessageFunction calls,
 * as the "MessageFunction" protocol), a comment or topic deleted, a topic's newest reply changed.
 */
@Protocol("MessageFunction")
public class ReplyMsgEventDispatchUtil {

    public interface OnReplyMsgListener {
        void onPostTopicCommentEvent(boolean success);

        void onPostTopicCommentDeleteEvent(int reviewId);

        void onPostTopicDeletedEvent(int topicId);

        void onReplyMsgRead(int topicId);

        void onReplyMsgRemove(int topicId);

        void onReplyMsgUpdate(int topicId, String content, int updatedDate, String screenName);
    }

    private interface Call {
        void on(OnReplyMsgListener listener);
    }

    private static final ReplyMsgEventDispatchUtil instance = new ReplyMsgEventDispatchUtil();
    private static final List<OnReplyMsgListener> listeners = new CopyOnWriteArrayList<>();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static ReplyMsgEventDispatchUtil getInstance() {
        return instance;
    }

    public void register(OnReplyMsgListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(OnReplyMsgListener listener) {
        listeners.remove(listener);
    }

    private void dispatch(final Call call) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (OnReplyMsgListener listener : listeners) {
                    call.on(listener);
                }
            }
        });
    }

    public void postTopicCommentEvent(final boolean success) {
        dispatch(listener -> listener.onPostTopicCommentEvent(success));
    }

    public void postTopicCommentDeleteEvent(final int commentId) {
        dispatch(listener -> listener.onPostTopicCommentDeleteEvent(commentId));
    }

    public void postTopicDeletedEvent(final int topicId) {
        dispatch(listener -> listener.onPostTopicDeletedEvent(topicId));
    }

    /** The topic's newest reply is now this one (type, content, time in seconds). */
    public void notifyReplyUpdate(int type, final int topicId, final String content, final int updatedDate) {
        dispatch(listener -> listener.onReplyMsgUpdate(topicId, content, updatedDate, null));
    }

    /** The topic and its replies are gone. */
    public void notifyTopicDeleted(final int topicId) {
        dispatch(listener -> listener.onReplyMsgRemove(topicId));
    }
}
