package com.oblatia.sdk.common.database;

import android.content.Context;

/**
 * Settings of a database: its name, version and directory (the app's databases directory when
 * null), the entity classes whose tables it holds, and what to do when its version rises.
 * Subclasses override the parts they need under the names they use.
 */
public class DaoConfig {

    private final Context context;
    private String dbName = "quavolix.db";
    private int dbVersion = 1;
    private String dbDir;

    public DaoConfig(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Context getContext() {
        return context;
    }

    public String getDbName() {
        return dbName;
    }

    public void setDbName(String dbName) {
        this.dbName = dbName;
    }

    public int getDbVersion() {
        return dbVersion;
    }

    public void setDbVersion(int dbVersion) {
        this.dbVersion = dbVersion;
    }

    public String getDbDir() {
        return getDbPath();
    }

    public String getDbPath() {
        return dbDir;
    }

    public void setDbDir(String dbDir) {
        this.dbDir = dbDir;
    }

    public Class<?>[] getTableClasses() {
        return getModelClasses();
    }

    public Class<?>[] getModelClasses() {
        return new Class<?>[0];
    }

    /** Runs when the stored database is older than getDbVersion(). */
    public void upgrade(DbManager db, int oldVersion, int newVersion) {
        onUpgrade(db, oldVersion, newVersion);
    }

    public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
    }
}
