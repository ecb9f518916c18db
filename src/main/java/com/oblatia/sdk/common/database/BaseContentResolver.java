package com.oblatia.sdk.common.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * The app's shared entity store, named by an authority (the package name): a {@link BaseDAO}
 * over the database "authority.db" of the application, opened on first use.
 */
public class BaseContentResolver extends BaseDAO {

    public static final int FLAG_PRIMARY = 1;
    public static final int FLAG_SECONDARY = 2;

    private final Context context;
    private final String authority;
    private SQLiteDatabase database;

    public BaseContentResolver(Context context, String authority) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.authority = authority;
    }

    @Override
    protected synchronized SQLiteDatabase getDatabase() {
        if (database == null || !database.isOpen()) {
            database = context.openOrCreateDatabase(authority + ".db", Context.MODE_PRIVATE, null);
        }
        return database;
    }
}
