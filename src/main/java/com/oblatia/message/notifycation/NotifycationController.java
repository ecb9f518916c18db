/*
 * Shows message notifications in the status bar through the framework NotifycationController and
 * records each shown one in a NotifycationManager cache keyed by notification id. Later calls use
 * that cache to cancel or redraw them. The cache is created only after the first notification the
 * framework reports as shown; clearMessageNotifications, cancelNotifications and the refresh
 * methods return early while it is missing. Topic and comment messages share one id, and system
 * notices share another. Chat types derive an id from uri type and session, and other types get a
 * random id. So a repeat of a shared-id type overwrites its cache entry instead of adding one.
 */
package com.oblatia.message.notifycation;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.oblatia.framework.notifycation.NotifycationParams;
import com.oblatia.message.MessageController;
import com.oblatia.message.R;
import com.oblatia.message.model.MessageAdapterModel;
import com.oblatia.message.model.MsgType;
import com.oblatia.message.util.TagFormatUtil;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.Iterator;
import java.util.Map;

/**
 * 通知管理
 */
public class NotifycationController {

    private static final String TAG = "NotifycationController";

    //静态内部类，用于生成单例
    private static class Holder {
        /**
         * The JVM initialises Holder once, on the first getInstance call, so the single instance
         * is created lazily and only once.
         */
        static NotifycationController instance = new NotifycationController();
    }

    public static NotifycationController getInstance() {
        return Holder.instance;
    }

    /**
     * Null until showNotifycation first succeeds; the methods below that touch the cache depend on
     * it.
     */
    private NotifycationManager notifycationManager;

    /**
     * 清除通知列表图标以及通知
     */
    public void clearMessageNotifications() {

        try {

            if (notifycationManager == null) {
                LogUtils.i(TAG, "clearMessageNotifycation mNotifycationManager 為空");
                return;
            }

            Iterator<Map.Entry<Integer, NotifyCacheModel>> it =
                    notifycationManager.getCache().entrySet().iterator();

            while (it.hasNext()) {
                Map.Entry<Integer, NotifyCacheModel> entry = it.next();

                int notifyId = entry.getKey();

                NotifyCacheModel model = entry.getValue();

                if (model != null) {

                    // Only type 201 and three MsgType types are cancelled on screen, but every
                    // non-null entry is removed from the cache. Entries of other types therefore
                    // stay visible but can no longer be cancelled or refreshed through the cache.
                    if (model.getType() == 201 || model.getType() == MsgType.TYPE_SYSTEM_NOTIFY || model.getType() == MsgType.TYPE_COMMENT
                            || model.getType() == MsgType.TYPE_TOPIC || model.getType() == MsgType.TYPE_MY_FOLLOW_TOPIC) {
                        com.oblatia.framework.notifycation.NotifycationController.getInstance().cancelNotifycation(notifyId);
                    }

                    // Removing through the iterator is what allows deletion while looping over the
                    // HashMap without a ConcurrentModificationException.
                    it.remove();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /** Cancels the shown notifications of the messages of one type. */
    public void cancelNotifications(int type) {
        // Only entries whose type matches are cancelled and removed; null entries and other types
        // stay. This method has no try block, so exceptions reach the caller.
        if (notifycationManager == null) {
            return;
        }
        Iterator<Map.Entry<Integer, NotifyCacheModel>> it = notifycationManager.getCache().entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, NotifyCacheModel> entry = it.next();
            if (entry.getValue() != null && entry.getValue().getType() == type) {
                com.oblatia.framework.notifycation.NotifycationController.getInstance().cancelNotifycation(entry.getKey());
                it.remove();
            }
        }
    }

    /**
     * 清空全部通知
     */
    public void clearAllNotifications() {
        try {
            com.oblatia.framework.notifycation.NotifycationController.getInstance().cancelNotifycation(0);
            // The whole cache is emptied, whatever the type of each entry.
            notifycationManager.getCache().clear();
        } catch (Exception pE) {
            pE.printStackTrace();
        }
    }

    /**
     * 清除当前通知
     *
     * @param notifyId 通知id
     */
    public void cancelNotification(int notifyId) {
        try {
            com.oblatia.framework.notifycation.NotifycationController.getInstance().cancelNotifycation(notifyId);
            // notifyId is boxed to Integer, so HashMap.remove(Object) removes by key, not by
            // position.
            notifycationManager.getCache().remove(notifyId);
        } catch (Exception pE) {
            pE.printStackTrace();
        }
    }

    /**
     * 状态栏显示通知
     *
     * @param context
     * @param intent        为空时不显示
     * @param adapterModel  消息体
     */
    public void showNotifycation(Context context, Intent intent, final MessageAdapterModel adapterModel) {

        try {

            if (intent == null) {
                LogUtils.debug(TAG, "showNotifycation intent为空");
                return;
            }

            if (adapterModel == null) {
                LogUtils.debug(TAG, "showNotifycation model为空");
                return;
            }

            // Default id for types without a fixed one. Math.random()*10000 rounded up gives 0 to
            // 10000, and the hash of its decimal string is used; for example 37 gives
            // "37".hashCode() = 51*31+55 = 1636.
            int notifyId = (String.valueOf((int) Math.ceil(Math.random() * 10000))).hashCode();

            // 按消息类型生成通知 ID
            if (adapterModel.getMessageDO().getType() == MsgType.TYPE_TOPIC ||
                    adapterModel.getMessageDO().getType() == MsgType.TYPE_COMMENT ||
                    adapterModel.getMessageDO().getType() == MsgType.TYPE_SYSTEM_NOTIFY ||
                    adapterModel.getMessageDO().getType() == 201 ||
                    adapterModel.getMessageDO().getType() == 202) {

                //处于消息页面时，不用显示消息通知
                if (MessageController.getInstance().isNotificationSuppressed()) {
                    // Suppression applies only to these five types; any other type is shown even
                    // while suppression is on.
                    LogUtils.debug(TAG, "正处于消息页面,不进行显示");
                    return;
                }

                //社区消息
                if (adapterModel.getMessageDO().getType() == MsgType.TYPE_TOPIC || adapterModel.getMessageDO().getType() == MsgType.TYPE_COMMENT) {
                    // Topic and comment messages share one id, so the cache keeps a single entry
                    // for both types.
                    notifyId = String.valueOf(MsgType.TYPE_TOPIC).hashCode();
                } else if (adapterModel.getMessageDO().getType() == MsgType.TYPE_SYSTEM_NOTIFY) {
                    //系统通知
                    notifyId = String.valueOf(MsgType.TYPE_SYSTEM_NOTIFY).hashCode();
                } else if (adapterModel.getMessageDO().getType() == 201) {
                    // Chat messages combine uri type and session id, so each session gets its own
                    // id and cache entry.
                    notifyId = String.valueOf(adapterModel.getUri_type() + adapterModel.getSessionId()).hashCode();
                } else if (adapterModel.getMessageDO().getType() == 202) {
                    notifyId = String.valueOf(adapterModel.getUri_type() + adapterModel.getSessionId()).hashCode();
                } else {
                    notifyId = String.valueOf(adapterModel.getUri_type()).hashCode();
                }

            }

            // NotifyIdUtil replaces the id with the type plus 100000 when the type is
            // TYPE_NOVEL_PAY; every other type keeps the id chosen above.
            notifyId = NotifyIdUtil.resolveNotifyId(adapterModel.getMessageDO().getType(), notifyId);

            int pushType = adapterModel.getUri_type();

            // The action string "1234" is what NotifycationReceiver parses and compares with
            // NOTIFY_ACTION_ID. The extras carry the push type and the id so the receiver can
            // cancel this exact notification.
            Intent pendingIntent = new Intent("1234");
            pendingIntent.putExtra(NotifycationReceiver.EXTRA_PUSH_TYPE, pushType);
            pendingIntent.putExtra(NotifycationReceiver.EXTRA_NOTIFY_ID, notifyId);

            // The request code comes from the current time cast to int, so each notification gets
            // its own PendingIntent. With flags 0, reusing a matching request code would return
            // the earlier PendingIntent and its old extras.
            PendingIntent contentIntent = PendingIntent.getBroadcast(context, (int) System.currentTimeMillis(), pendingIntent, 0);

            Intent realIntent = MessageController.getInstance().buildNotifyIntent(adapterModel);

            // A missing push title falls back to the app name. Type 201 then replaces title and
            // content with the chat title and message content.
            String title = adapterModel.getPush_title();
            if (TextUtils.isEmpty(title)) {
                title = context.getResources().getString(R.string.app_name);
            }

            String content = adapterModel.getPush_content();

            // 聊天新消息 处理
            if (adapterModel.getMessageDO() != null && adapterModel.getMessageDO().getType() == 201) {
                String chat_title = adapterModel.getChatTitle();
                title = chat_title;
                content = adapterModel.getContent();
            }

            // content 为空时使用标题
            if (StringUtils.isEmpty(content)) {
                content = adapterModel.getPush_title();
            }

            content = TagFormatUtil.stripAllTags(content);

            // 标题与内容相同时,则显示 app name
            if (title.equals(content)) {
                title = context.getResources().getString(R.string.app_name);
            }

            boolean isShowed = com.oblatia.framework.notifycation.NotifycationController.getInstance().showNotifycation(
                    NotifycationParams.newBuilder().
                            setContent(content).
                            setTitle(title).
                            setFlags(notifyId).
                            setIntent(realIntent).
                            setContentIntent(contentIntent).
                            build()
            );

            // The notification is cached, and the counters are notified, only when the framework
            // reports it was shown.
            if (isShowed) {

                if (notifycationManager == null)
                    notifycationManager = new NotifycationManager(context);

                //缓存
                NotifyCacheModel cache = new NotifyCacheModel();
                cache.setNotifyId(notifyId);
                cache.setIntent(realIntent);
                cache.setPendingIntent(contentIntent);
                cache.setType(adapterModel.getMessageDO().getType());
                notifycationManager.putCache(notifyId, cache);

                if (adapterModel.getMessageDO() != null && (adapterModel.getMessageDO().getType() == MsgType.TYPE_COMMENT || adapterModel.getMessageDO().getType() == MsgType.TYPE_TOPIC)) {
                    // Topic and comment notifications call notifyReplyCount(false); system notices
                    // call notifySystemCount(false).
                    MessageController.getInstance().notifyReplyCount(false);
                }

                if (adapterModel.getMessageDO() != null && adapterModel.getMessageDO().getType() == MsgType.TYPE_SYSTEM_NOTIFY) {
                    MessageController.getInstance().notifySystemCount(false);
                }
            }

        } catch (Exception pE) {
            pE.printStackTrace();
        }
    }


    /**
     * 刷新社区新消息提示 通知
     */
    public void refreshTopicNotifications(String title, String content) {

        // Redraws every cached topic or comment notification under its existing id, with its
        // cached intents, the new title and content, and auto-cancel set. The cache itself is left
        // unchanged.
        if (notifycationManager == null
                || notifycationManager.getCache() == null
                || notifycationManager.getCache().size() == 0) {
            return;
        }

        Iterator<Map.Entry<Integer, NotifyCacheModel>> it =
                notifycationManager.getCache().entrySet().iterator();

        while (it.hasNext()) {
            Map.Entry<Integer, NotifyCacheModel> entry = it.next();

            int notifyId = entry.getKey();

            NotifyCacheModel model = entry.getValue();

            if (model != null) {

                if (model.getType() == MsgType.TYPE_TOPIC || model.getType() == MsgType.TYPE_COMMENT) {
                    com.oblatia.framework.notifycation.NotifycationController.getInstance().showNotifycation(
                            NotifycationParams.newBuilder().
                                    setContent(content).
                                    setTitle(title).
                                    setFlags(notifyId).
                                    setIntent(model.getIntent()).
                                    setContentIntent(model.getPendingIntent()).
                                    setAutoCancel(true).
                                    build()
                    );
                }
            }
        }
    }

    /**
     * 刷新系统消息提示 通知
     *
     */
    public void refreshSystemNotifications(String title, String content) {

        // Same as the topic refresh, but only for cached entries whose type is TYPE_SYSTEM_NOTIFY.
        if (notifycationManager == null
                || notifycationManager.getCache() == null
                || notifycationManager.getCache().size() == 0) {
            return;
        }

        Iterator<Map.Entry<Integer, NotifyCacheModel>> it =
                notifycationManager.getCache().entrySet().iterator();

        while (it.hasNext()) {
            Map.Entry<Integer, NotifyCacheModel> entry = it.next();

            int notifyId = entry.getKey();

            NotifyCacheModel model = entry.getValue();

            if (model != null) {

                if (model.getType() == MsgType.TYPE_SYSTEM_NOTIFY) {
                    com.oblatia.framework.notifycation.NotifycationController.getInstance().showNotifycation(
                            NotifycationParams.newBuilder().
                                    setContent(content).
                                    setTitle(title).
                                    setFlags(notifyId).
                                    setIntent(model.getIntent()).
                                    setContentIntent(model.getPendingIntent()).
                                    setAutoCancel(true).
                                    build()
                    );
                }
            }
        }
    }
}
