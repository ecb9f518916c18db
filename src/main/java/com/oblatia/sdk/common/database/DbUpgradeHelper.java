package com.oblatia.sdk.common.database;

/**
 * Upgrade of a database whose tables no longer match their entities: the tables are dropped, and
 * the DAOs make them again, empty, as the entities now are.
 */
public class DbUpgradeHelper {

    public static void upgrade(DbManager db) {
        try {
            db.dropAllTables();
        } catch (Exception e) {
            com.oblatia.sdk.core.LogUtils.error("DbUpgradeHelper", e);
        }
    }
}
