package com.oblatia.app.common.dbold;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * The current user's own local database: one file per user id, user 0 being the device's default
 * before any login. Switching users closes one file and opens the other; clearing deletes the
 * current user's file.
 */
public class BaseDatabase {
    private static final String NAME_PREFIX = "user_";
    private static int userId;
    private static SQLiteDatabase database;

    private static String name(int id) {
        return NAME_PREFIX + id + ".db";
    }

    public static synchronized SQLiteDatabase open(Context context) {
        if (database == null || !database.isOpen()) {
            database = context.getApplicationContext().openOrCreateDatabase(name(userId), Context.MODE_PRIVATE, null);
        }
        return database;
    }

    private static void close() {
        if (database != null && database.isOpen()) {
            database.close();
        }
        database = null;
    }

    public static synchronized void switchUser(Context context, int id) {
        if (id == userId && database != null && database.isOpen()) {
            return;
        }
        close();
        userId = id;
        open(context);
    }

    public static void setUserId(Context context, int id) {
        switchUser(context, id);
    }

    /** Back to the default database, as after a logout. */
    public static void reset(Context context) {
        switchUser(context, 0);
    }

    public static synchronized void clear(Context context) {
        close();
        context.getApplicationContext().deleteDatabase(name(userId));
    }

    public static void clearDatabase(Context context) {
        clear(context);
    }
}
