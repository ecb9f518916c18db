/*
 * Declares the data operations of one sale channel: three loads that report through callbacks, and
 * reads and writes of ChannelBrandListDo to named files. The brand list and the market copy each
 * have their own pair of methods.
 */
package com.oblatia.ecomain.model;

import android.content.Context;

import com.oblatia.ecobase.data.LoadCallBack;
import com.oblatia.ecobase.data.ReLoadCallBack;
import com.oblatia.ecobase.model.ChannelBrandListDo;
import com.oblatia.ecobase.model.SaleMarketDo;

/** A sale channel's data: its brands, market area and tags from the eco API, and their local copies. */
public interface ISaleChannelModel {

    /**
     * page picks which page of the brand list to load, and the result arrives through callBack
     * rather than through a return value.
     */
    void loadChannelBrandData(int page, long channel_id, long channel_type, ReLoadCallBack<ChannelBrandListDo> callBack);

    void loadChannelMarketData(long channel_id, long channel_type, ReLoadCallBack<SaleMarketDo> callBack);

    void loadChannelTag(long channel_id, long channel_tag, String tag, LoadCallBack<String> callBack);

    ChannelBrandListDo getData(Context context, String fileName);

    String saveFileName(String fileName);

    /**
     * Returns a boolean telling whether the save succeeded, and saveMarketData does the same for
     * the market copy.
     */
    boolean saveData(Context mContext, ChannelBrandListDo data, String fileName);

    String getSaveFileName(String fileName);

    boolean saveMarketData(Context mContext, ChannelBrandListDo data, String fileName);

    ChannelBrandListDo getMarketData(Context context, String fileName);
}
