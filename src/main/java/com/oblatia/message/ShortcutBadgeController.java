/*
 * Keeps the launcher icon badge in step with messages. Creating the singleton registers it as a
 * notification listener. On devices from the manufacturer matched here, each notification that is
 * shown also carries a badge of 1. On other devices, syncBadgeCount asks MessageController for an
 * unread count and applies it as the badge number.
 */
package com.oblatia.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.notifycation.NotifycationController;
import com.oblatia.message.listener.OnCountListener;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * 桌面小红点控制器
 */
public class ShortcutBadgeController implements NotifycationController.OnNotifycationCreateListener {

    private Context getContext() {
        return QuavolixFramework.getContext();
    }

    public static ShortcutBadgeController getInstance() {
        return Holder.instance;
    }

    @Override
    public void onNotificationBuilt(Notification notification) {

    }

    /**
     * Besides setting the badge, this listener posts the notification itself under
     * notification_id, so it is shown on every device.
     */
    @Override
    public void onNotificationShown(Notification notification, NotificationManager manager, int
            notification_id) {
        if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
            ShortcutBadger.applyNotification(getContext(), notification, 1);
        }
        manager.notify(notification_id, notification);
    }

    /**
     * The count arrives in the listener callback, not as a return value. If starting the query
     * throws, the error is printed and the badge stays as it was.
     */
    public void syncBadgeCount() {
        if (!Build.MANUFACTURER.equalsIgnoreCase("xiaomi")) {
            try {
                MessageController.getInstance().queryUnreadCount(10030,
                        new OnCountListener() {
                            @Override
                            public void OnResult(int count, boolean synchoronize) {
                                ShortcutBadger.applyCount(getContext(), count);
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static class Holder {
        public static ShortcutBadgeController instance = new ShortcutBadgeController();
    }

    private ShortcutBadgeController() {
        // 通知栏监听
        NotifycationController.getInstance().addOnNotifycationCreateListener(this);
    }
}
