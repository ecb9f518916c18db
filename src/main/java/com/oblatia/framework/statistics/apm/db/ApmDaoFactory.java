/*
 * Opens the "apm.db" database once and hands out DAO objects over it. The constructor sets up a
 * DaoConfig with that name, version 1, no model classes, an empty upgrade step and a null database
 * directory, then asks DbManager to create the tables. getDao later finds that manager by the
 * database name and wraps its database in a new DefaultBaseDAO on each call.
 */
package com.oblatia.framework.statistics.apm.db;

import android.content.Context;

import com.oblatia.sdk.common.database.BaseDAO;
import com.oblatia.sdk.common.database.DaoConfig;
import com.oblatia.sdk.common.database.DbManager;
import com.oblatia.sdk.common.database.DefaultBaseDAO;

/**
 * APM 事件数据库
 */
@Deprecated
public class ApmDaoFactory {
    private DaoConfig daoConfig;
    private static final String DB_NAME = "apm.db";
    private static ApmDaoFactory instance;

    private ApmDaoFactory(Context context){
        daoConfig = new DaoConfig(context){
            // An empty onUpgrade means a version change runs no migration.
            @Override
            public void onUpgrade(DbManager db, int oldVersion,
                                  int newVersion) {
            }

            @Override
            public Class<?>[] getModelClasses() {
                return new Class[0];
            }

            @Override
            public String getDbDir() {
                return null;
            }
        };
        daoConfig.setDbName(DB_NAME);
        // Raising this number would reach the empty onUpgrade above.
        daoConfig.setDbVersion(1);
        DbManager.getInstance(daoConfig).createTablesAndUpgrade();
    }

    public static ApmDaoFactory getInstance(Context context){
        // Not synchronised; the first caller's context configures the database for the process.
        if(instance == null){
            instance = new ApmDaoFactory(context);
        }
        return instance;
    }

    public BaseDAO getDao() {
        DbManager manager = DbManager.findInstance(DB_NAME);
        // Each call returns a new DAO object over the same shared database.
        return new DefaultBaseDAO(manager.getDatabase());
    }
}
