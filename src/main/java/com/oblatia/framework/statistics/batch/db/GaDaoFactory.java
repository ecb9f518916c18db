/*
 * Builds the ga.db database once and hands out DAOs over it. The first getInstance registers the
 * database at version 7 and creates or upgrades its tables. Because createDao is an instance
 * method, that registration has always happened before a DAO is built, and each call returns a new
 * DefaultBaseDAO over the same database.
 */
package com.oblatia.framework.statistics.batch.db;

import android.content.Context;

import com.oblatia.sdk.common.database.BaseDAO;
import com.oblatia.sdk.common.database.DaoConfig;
import com.oblatia.sdk.common.database.DbManager;
import com.oblatia.sdk.common.database.DbUpgradeHelper;
import com.oblatia.sdk.common.database.DefaultBaseDAO;

public class GaDaoFactory {
    private static volatile GaDaoFactory instance;
    private static final String dbName = "ga.db";
    private DaoConfig config;

    public static GaDaoFactory getInstance(Context context) {
        if (instance == null) {
            synchronized (GaDaoFactory.class) {
                if (instance == null) {
                    instance = new GaDaoFactory(context);
                }
            }
        }
        return instance;
    }

    public BaseDAO createDao() {
        return new DefaultBaseDAO(DbManager.getInstance(dbName).getDatabase());
    }

    private GaDaoFactory(Context context) {
        config = new DaoConfig(context) {
            @Override
            public void onUpgrade(DbManager dbManager, int oldVersion, int newVersion) {
                // Any upgrade from below 7 runs the helper, for example 5 to 7. A database already
                // at 7 triggers nothing.
                if (oldVersion < 7) {
                    DbUpgradeHelper.upgrade(dbManager);
                }
            }

            @Override
            public Class<?>[] getTableClasses() {
                // No table classes are registered up front.
                return new Class<?>[] {};
            }

            @Override
            public String getDbPath() {
                return null;
            }
        };
        config.setDbName(dbName);
        config.setDbVersion(7);
        // Registers the config with DbManager, so that later DbManager.getInstance(dbName) lookups
        // in createDao find this database.
        DbManager.getInstance(config).createTablesAndUpgrade();//注册数据库
    }
}
