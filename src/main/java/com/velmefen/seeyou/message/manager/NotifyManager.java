package com.velmefen.seeyou.message.manager;

import android.app.NotificationManager;
import android.content.Context;

import com.velmefen.seeyou.message.data.MsgModel;
import com.oblatia.framework.entry.QuavolixFramework;

/**
 * The status-bar notifications of the user's messages. A message's notification id follows the
 * grouping of the message list: one for all notices (type 3), one per topic for replies (type 1
 * and 2), one per stored row for the rest. Reading or deleting a message group cancels its ids.
 */
public class NotifyManager {

    /** Id of the notification that stands for all notices. */
    public static final int NOTICE_NOTIFY_ID = 3000;
    /** Reply notifications sit above this base, one per topic id. */
    private static final int TOPIC_NOTIFY_BASE = 100000;

    private static NotifyManager instance;

    public static synchronized NotifyManager getInstance() {
        if (instance == null) {
            instance = new NotifyManager();
        }
        return instance;
    }

    public int computeNotifyId(MsgModel msg) {
        if (msg.type == 3) {
            return NOTICE_NOTIFY_ID;
        }
        if (msg.type == 1 || msg.type == 2) {
            return TOPIC_NOTIFY_BASE + msg.message.topic_id;
        }
        return msg.baseNotifyDO_id;
    }

    public void cancel(int notifyId) {
        NotificationManager manager = manager();
        if (manager != null) {
            manager.cancel(notifyId);
        }
    }

    public void cancelAll() {
        NotificationManager manager = manager();
        if (manager != null) {
            manager.cancelAll();
        }
    }

    private NotificationManager manager() {
        Context context = QuavolixFramework.getContext();
        return context == null ? null
                : (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
