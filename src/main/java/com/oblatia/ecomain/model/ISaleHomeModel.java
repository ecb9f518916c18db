/*
 * Declares the sale home's data operations: four loads that report through ReLoadCallBack, plus
 * reading and saving the channel type list.
 */
package com.oblatia.ecomain.model;

import com.oblatia.ecobase.data.ReLoadCallBack;
import com.oblatia.ecobase.model.SaleChannelCommomDo;
import com.oblatia.ecobase.model.SaleChannelTypeDo;
import com.oblatia.ecobase.model.SaleMarketDo;

import java.util.List;

/** The sale home's data: channel rules, channel tabs (kept locally), market area and hot search words. */
public interface ISaleHomeModel {

    void loadChannelCommomData(long channel_type, ReLoadCallBack<SaleChannelCommomDo> callBack);

    /**
     * The callback gets the SaleChannelTypeDoJson wrapper, while getListData and saveListData deal
     * in a plain List<SaleChannelTypeDo>.
     */
    void loadChannelTypeListData(long channel_type, ReLoadCallBack<SaleChannelTypeDo.SaleChannelTypeDoJson> callBack);

    /**
     * Unlike saveListData, this takes no file name.
     */
    List<SaleChannelTypeDo> getListData();

    String saveFileName(String fileName);

    void saveListData(List<SaleChannelTypeDo> list, String fileName);

    void loadMarketData(long channel_type, ReLoadCallBack<SaleMarketDo> callBack);

    void loadSearchHotWordList(ReLoadCallBack<SearchKeyWordModel> callBack);
}
