/*
 * Wraps an SQLiteDatabase the caller has already opened; this class only returns it, so the caller
 * owns its opening and closing.
 */
package com.oblatia.sdk.common.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * A {@link BaseDAO} over an open database.
 */
public class DefaultBaseDAO extends BaseDAO {

    private final SQLiteDatabase database;

    public DefaultBaseDAO(SQLiteDatabase database) {
        this.database = database;
    }

    @Override
    protected SQLiteDatabase getDatabase() {
        return database;
    }
}
