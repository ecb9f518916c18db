/*
 * Room DAO for DbBean rows: read all, count, fetch by a set of ids, insert one or many, delete one
 * by its id, and empty the table.
 */
package com.oblatia.common.apm.db.dbpref;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import com.oblatia.common.apm.db.BaseDao;

import java.util.List;

@Dao
public interface DbDao extends BaseDao {
    @Query("SELECT * FROM DbBean")
    List<DbBean> getAll();

    @Query("SELECT count(1) FROM DbBean")
    int getCount();

    @Query("SELECT * FROM DbBean WHERE id IN (:ids)")
    List<DbBean> getByIds(int[] ids);

    @Insert
    void insert(DbBean bean);

    @Insert
    void insertAll(DbBean... beans);

    @Delete
    void delete(DbBean bean);

    @Query("DELETE FROM DbBean")
    void deleteAll();
}
