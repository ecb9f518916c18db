/*
 * Reads and writes the sale_channel_brand rows of one channel, found by channel_type and
 * channel_id together.
 */
package com.oblatia.ecomain.db;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.oblatia.ecobase.model.ChannelBrandListDo;

/** The cached brand list of a sale channel (ChannelBrandDao_Impl does the SQL). */
@Dao
public interface ChannelBrandDao {

    @Query("DELETE  FROM sale_channel_brand WHERE channel_type = :channelType and channel_id = :channelId")
    void deleteByChannel(int channelType, int channelId);

    /**
     * The LiveData re-runs the query whenever the table changes, so observers see a later insert
     * without asking again; it holds null when no row matches.
     */
    @Query("SELECT * FROM sale_channel_brand WHERE channel_type = :channelType and channel_id = :channelId")
    LiveData<ChannelBrandListDo> getChannelBrand(int channelType, int channelId);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(ChannelBrandListDo entity);
}
