package com.oblatia.ecomain.ui.fastsale.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import com.oblatia.ecobase.data.CalendaRemindModel;
import com.oblatia.ecobase.utils.CalendarRemindUtils;
import com.oblatia.framework.entry.QuavolixFramework;

/**
 * Sale reminders in the system calendar. Results are codes: 100 done, 101 no calendar permission
 * (the caller then leads the user to grant it), 102 the calendar could not be written.
 * Adding reports through onSuccess and onAddResult; cancelling through onFailure and
 * onDeleteResult. Each callback implements the pair it listens to.
 */
public class FastSaleRemindUtils {
    public static final int CODE_SUCCESS = 100;
    public static final int CODE_NO_PERMISSION = 101;

    public interface CalendarCallback {
        default void onSuccess(int code) {
        }

        default void onFailure(int code) {
        }

        default void onAddResult(int code) {
        }

        default void onDeleteResult(int code) {
        }
    }

    public static void addCalendarRemind(CalendaRemindModel model, CalendarCallback callback) {
        int code = hasCalendarPermission() ? CalendarRemindUtils.addCalendarEvent(model) : CODE_NO_PERMISSION;
        if (callback != null) {
            callback.onSuccess(code);
            callback.onAddResult(code);
        }
    }

    public static void cancelCalendarRemind(CalendaRemindModel model, CalendarCallback callback) {
        int code = hasCalendarPermission() ? CalendarRemindUtils.removeCalendarEvent(model) : CODE_NO_PERMISSION;
        if (callback != null) {
            callback.onFailure(code);
            callback.onDeleteResult(code);
        }
    }

    public static void deleteCalendarRemind(CalendaRemindModel model, CalendarCallback callback) {
        cancelCalendarRemind(model, callback);
    }

    private static boolean hasCalendarPermission() {
        Context context = QuavolixFramework.getContext();
        return context.checkCallingOrSelfPermission(Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED;
    }
}
