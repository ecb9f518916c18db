/*
 * Process-wide holder of the ApmDatabase stored in quavolix_apm.db, giving out its DAO along with
 * clear and empty-check helpers.
 */
package com.oblatia.common.new_apm.db;

import android.content.Context;

import androidx.room.Room;

/**
 * 数据库 工厂
 */
public class ApmDbFactory {

    private static ApmDbFactory instance;
    private static final String DATABASE_NAME = "quavolix_apm.db";

    private final ApmDatabase database;

    private ApmDbFactory(Context context) {
        // On a schema version change with no migration, Room drops and recreates the table, so
        // stored rows are lost; queries are allowed on the main thread.
        database = Room.databaseBuilder(context, ApmDatabase.class, DATABASE_NAME)
                .fallbackToDestructiveMigration()
                .allowMainThreadQueries()
                .build();
    }

    /**
     * 创建 DB 工厂
     */
    public static synchronized ApmDbFactory getInstance(Context context) {
        // Only the first call's context is used to build the database; later calls return the same
        // instance whatever context they pass.
        if (instance == null) {
            instance = new ApmDbFactory(context);
        }
        return instance;
    }

    /**
     * 获取DAO
     */
    public ApmDao getDao() {
        return database.getApmDao();
    }

    /**
     * 获取数据库
     */
    public ApmDatabase getDatabase() {
        return database;
    }

    /**
     * 清空数据
     */
    public void deleteAll() {
        getDao().deleteAll();
    }

    /**
     * 数据库是否为空
     */
    public boolean isEmpty() {
        // If the count query throws, count stays 0 and the database is reported as empty.
        int count = 0;
        try {
            count = getDao().getCount();
        } catch (Exception e) {
        }
        return count == 0;
    }

}
