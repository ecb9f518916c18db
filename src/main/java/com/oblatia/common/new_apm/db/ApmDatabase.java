/*
 * Room database holding the single ApmBean entity at schema version 1 and giving access to its
 * DAO.
 */
package com.oblatia.common.new_apm.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;

/**
 * 数据库
 */
@Database(entities = ApmBean.class,
        version = 1, exportSchema = false)
public abstract class ApmDatabase extends RoomDatabase {

    public abstract ApmDao getApmDao();

}
