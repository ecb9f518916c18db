/*
 * Room DAO for the sale_market table. Rows are cached per channel type and channel id, can be
 * deleted per channel or per whole type, and are observed as LiveData.
 */
package com.oblatia.ecomain.db;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.oblatia.ecobase.model.SaleMarketDo;

/** The cached market area of a sale channel (SaleMarketDao_Impl does the SQL). */
@Dao
public interface SaleMarketDao {

    /**
     * REPLACE makes an insert that clashes with an existing row on the entity's key overwrite that
     * row instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(SaleMarketDo goodsDo);

    @Query("DELETE  FROM sale_market WHERE channel_type = :channelType and channel_id = :id")
    void deleteByChannelAndId(int channelType, int id);

    @Query("DELETE  FROM sale_market WHERE channel_type = :channelType")
    void deleteByChannelType(int channelType);

    /**
     * Room runs this query again and emits a new value whenever sale_market changes. The value is
     * null while no row matches.
     */
    @Query("SELECT * FROM sale_market WHERE channel_type = :channelType and channel_id = :channelId")
    LiveData<SaleMarketDo> getLiveByChannel(int channelType, int channelId);
}
