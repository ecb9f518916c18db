/*
 * Checks whether the app may post notifications, and opens a notification settings screen. It
 * tries the maker-specific page first and moves to fallback pages when a page returns false.
 */
package com.oblatia.notifications_permission;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

import com.oblatia.notifications_permission.imp.DefaultPage;
import com.oblatia.notifications_permission.imp.Page;
import com.oblatia.notifications_permission.imp.VersionPage;

public class NotificationsUtil {
    public static boolean isNotificationsEnabled(Context context) {
        NotificationManagerCompat notification = NotificationManagerCompat.from(context);
        return notification.areNotificationsEnabled();
    }

    public static void openNotificationSettings(Context context, String cusomerName) {
        Page page = ManufacturerUtil.getPage();
        // If the first page was already a VersionPage, it is not tried again and DefaultPage comes
        // next. The DefaultPage result is not checked, so the method returns nothing either way.
        boolean result = page.openNotificationSettings(context, cusomerName);
        // Fall back to the version-based page, then to the default page
        if (!result && ((page instanceof VersionPage || !(result = (new VersionPage()).openNotificationSettings(context, cusomerName))))) {
            (new DefaultPage()).openNotificationSettings(context, cusomerName);
        }
    }
}
