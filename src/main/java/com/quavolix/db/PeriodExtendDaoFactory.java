/*
 * Builds the baby-record database config once per process, with BabyModel as its only table class,
 * and has DbManager create the tables in the constructor. getDao then looks the database up by the
 * same DB_NAME and wraps it in a new DefaultBaseDAO on every call. getDao is an instance method,
 * so the constructor, and with it the table setup, has always run before any lookup by name.
 */
package com.quavolix.db;

import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.common.database.BaseDAO;
import com.oblatia.sdk.common.database.DaoConfig;
import com.oblatia.sdk.common.database.DbManager;
import com.oblatia.sdk.common.database.DefaultBaseDAO;
import com.quavolix.calendar.model.BabyModel;

/**
 * The "period_extend.db" database of the baby records; registered, with its tables made, the
 * first time a DAO is asked for.
 */
public class PeriodExtendDaoFactory {
    private static final String DB_NAME = "period_extend.db";
    private static final int DB_VERSION = 1;
    /**
     * volatile makes sure a thread reading a non-null instance sees it fully constructed, which
     * the double-checked locking below relies on.
     */
    private static volatile PeriodExtendDaoFactory instance;

    public static PeriodExtendDaoFactory getInstance() {
        // The outer check skips the lock once the instance exists; the inner one stops two threads
        // that both saw null from each building the config.
        if (instance == null) {
            synchronized (PeriodExtendDaoFactory.class) {
                if (instance == null) {
                    instance = new PeriodExtendDaoFactory();
                }
            }
        }
        return instance;
    }

    private PeriodExtendDaoFactory() {
        DaoConfig config = new DaoConfig(QuavolixFramework.getContext()) {
            @Override
            public void onUpgrade(DbManager dbManager, int oldVersion, int newVersion) {
            }

            @Override
            public Class<?>[] getTableClasses() {
                return new Class<?>[]{BabyModel.class};
            }

            @Override
            public String getDbPath() {
                return null;
            }
        };
        config.setDbName(DB_NAME);
        config.setDbVersion(DB_VERSION);
        DbManager.getInstance(config).createTablesAndUpgrade();
    }

    public BaseDAO getDao() {
        // DB_NAME is what ties this lookup to the config registered in the constructor; each call
        // returns a new DAO object.
        return new DefaultBaseDAO(DbManager.getInstance(DB_NAME).getDatabase());
    }
}
