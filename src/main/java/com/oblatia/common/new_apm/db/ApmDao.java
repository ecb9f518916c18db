/*
 * Room queries on the ApmBean table: read all rows or the rows whose id is in a list, insert one
 * or many, delete one by id or all, and count rows.
 */
package com.oblatia.common.new_apm.db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface ApmDao {

    /**
     * 查询所有数据
     */
    @Query("SELECT * FROM ApmBean")
    List<ApmBean> getAll();

    /**
     * 根据id查询数据
     */
    @Query("SELECT * FROM ApmBean WHERE id IN (:ids)")
    List<ApmBean> getByIds(int[] ids);

    /**
     * 插入单条数据
     */
    @Insert
    long insert(ApmBean centerCacheBean);

    /**
     * 删除单条数据
     */
    @Delete
    void delete(ApmBean centerCacheBean);

    /**
     * 插入多条数据
     */
    @Insert
    void insertAll(ApmBean... centerCacheBeans);

    /**
     * 删除表中所有数据
     */
    @Query("DELETE FROM ApmBean")
    void deleteAll();

    /**
     * count(1) counts every row, so an empty table gives 0.
     */
    @Query("SELECT count(1) FROM ApmBean")
    int getCount();

}
