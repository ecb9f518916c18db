package com.oblatia.message.permission;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the notification-permission dialog remembers between starts: when it was last shown (in
 * general and for a given type), when the user became eligible, how often it was shown, and the
 * intervals between showings.
 */
public class PermissionPrefUtil {
    private static final String FILE = "message_permission_dialog";
    private static final String LAST_DIALOG_TIME = "last_dialog_time";
    private static final String SHOWN_COUNT = "shown_count";
    private static final String INTERVAL_COUNT = "interval_count";
    private static final String INTERVAL_DAYS = "interval_days";
    private static final String ELIGIBLE_TIME = "eligible_time";
    private static final String TYPE_DIALOG_TIME = "type_dialog_time";
    /** Every third start after the second (counts 2, 5, 8 …). */
    private static final int DEFAULT_INTERVAL_COUNT = 3;
    /** A week between showings. */
    private static final int DEFAULT_INTERVAL_DAYS = 7;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /** Forgets everything. */
    public static void clear(Context context) {
        prefs(context).edit().clear().apply();
    }

    /** The dialog was last shown at time (0: never). */
    public static void setLastDialogTime(Context context, long time) {
        prefs(context).edit().putLong(LAST_DIALOG_TIME, time).apply();
    }

    /** Days between two showings. */
    public static void setIntervalDays(Context context, int days) {
        prefs(context).edit().putInt(INTERVAL_DAYS, days).apply();
    }

    public static int getShownCount(Context context) {
        return prefs(context).getInt(SHOWN_COUNT, 0);
    }

    /** The user became eligible for the dialog at time. */
    public static void setEligibleTime(Context context, long time) {
        prefs(context).edit().putLong(ELIGIBLE_TIME, time).apply();
    }

    public static void setShownCount(Context context, int count) {
        prefs(context).edit().putInt(SHOWN_COUNT, count).apply();
    }

    public static int getIntervalCount(Context context) {
        return prefs(context).getInt(INTERVAL_COUNT, DEFAULT_INTERVAL_COUNT);
    }

    /** A dialog of a given type was last shown at time. */
    public static void setTypeDialogTime(Context context, long time) {
        prefs(context).edit().putLong(TYPE_DIALOG_TIME, time).apply();
    }

    public static void setIntervalCount(Context context, int count) {
        prefs(context).edit().putInt(INTERVAL_COUNT, count).apply();
    }

    public static long getLastDialogTime(Context context) {
        return prefs(context).getLong(LAST_DIALOG_TIME, 0L);
    }

    public static int getIntervalDays(Context context) {
        return prefs(context).getInt(INTERVAL_DAYS, DEFAULT_INTERVAL_DAYS);
    }

    public static long getEligibleTime(Context context) {
        return prefs(context).getLong(ELIGIBLE_TIME, 0L);
    }

    public static long getTypeDialogTime(Context context) {
        return prefs(context).getLong(TYPE_DIALOG_TIME, 0L);
    }
}
