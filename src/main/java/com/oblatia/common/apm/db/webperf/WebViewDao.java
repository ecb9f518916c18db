/*
 * Declares the Room queries and writes for the WebViewBean table; WebViewDao_Impl carries them
 * out.
 */
package com.oblatia.common.apm.db.webperf;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import com.oblatia.common.apm.db.BaseDao;

import java.util.List;

@Dao
public interface WebViewDao extends BaseDao {
    @Query("DELETE FROM WebViewBean")
    void deleteAll();
    /**
     * Returns only rows whose id appears in ids; ids with no matching row are simply absent from
     * the list.
     */
    @Query("SELECT * FROM WebViewBean WHERE id IN (:ids)")
    List<WebViewBean> getByIds(int[] ids);
    @Insert
    void insertAll(WebViewBean... crashes);
    @Insert
    void insert(WebViewBean renderBean);
    @Delete
    void delete(WebViewBean renderBean);
    @Query("SELECT * FROM WebViewBean")
    public List<WebViewBean> getAll();
    @Query("SELECT count(1) FROM WebViewBean")
    public int getCount();
}
