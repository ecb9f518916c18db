package com.oblatia.ecomain.utils;

import android.content.Context;

import com.oblatia.notifications_permission.NotificationsUtil;

/**
 * Whether the user lets this app post notifications.
 */
public class NotifyHelper {

    public static boolean isNotificationEnabled(Context context) {
        return NotificationsUtil.isNotificationsEnabled(context);
    }
}
