/*
 * Keeps the sale_channel_type rows, read and deleted by their channel_type column.
 */
package com.oblatia.ecomain.db;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.oblatia.ecobase.model.SaleChannelTypeDo;

import java.util.List;

/** The cached channel tabs of the sale pages, per channel type (SaleChannelTypeDao_Impl does the SQL). */
@Dao
public interface SaleChannelTypeDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(SaleChannelTypeDo saleChannelTypeDo);

    /**
     * REPLACE applies to each row, so a row whose key is already stored overwrites the old one
     * instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<SaleChannelTypeDo> list);

    @Query("DELETE FROM sale_channel_type WHERE channel_type = :channelType")
    void deleteByChannelType(int channelType);

    /**
     * Observers get the tabs again after any change to the table; no match gives an empty list.
     */
    @Query("SELECT * FROM sale_channel_type WHERE channel_type = :channelType")
    LiveData<List<SaleChannelTypeDo>> queryByChannelType(int channelType);
}
