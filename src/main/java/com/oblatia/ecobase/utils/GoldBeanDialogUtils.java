package com.oblatia.ecobase.utils;

import android.Manifest;
import android.content.Context;

import com.oblatia.notifications_permission.NotificationsUtil;
import com.oblatia.framework.permission.PermissionsManager;

/**
 * The reminder switches of the gold-bean sign dialog, as the sign page reports them to the server.
 */
public class GoldBeanDialogUtils {

    /** The sign calendar reminder is on: calendar write granted and the sign event was added. */
    public static boolean isCalendarTipOpen(Context context) {
        return PermissionsManager.getInstance().hasPermission(context, Manifest.permission.WRITE_CALENDAR)
                && EcoSPHepler.getShareInstance().getBoolean("eco_open_sign_calendar", false);
    }

    /** The system lets this app show notifications. */
    public static boolean isSystemMsgOpen(Context context) {
        return NotificationsUtil.isNotificationsEnabled(context);
    }
}
