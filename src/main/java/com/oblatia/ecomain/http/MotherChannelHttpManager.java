/*
 * Loads one page of a channel's brand list by giving DataManager a LoadDataSource that names the
 * endpoint, GET and the parameters. The result arrives through the caller's ReLoadCallBack.
 */
package com.oblatia.ecomain.http;

import com.oblatia.ecobase.data.DataManager;
import com.oblatia.ecobase.data.LoadDataSource;
import com.oblatia.ecobase.data.ReLoadCallBack;
import com.oblatia.ecobase.http.EcoHttpConfigures;
import com.oblatia.ecobase.model.ChannelBrandListDo;

import java.util.Map;
import java.util.TreeMap;

public class MotherChannelHttpManager {

    private final DataManager dataManager = new DataManager();

    public void loadChannelBrands(final long channelId, final int page, ReLoadCallBack<ChannelBrandListDo> callback) {
        dataManager.ReloadData(new LoadDataSource() {
            @Override
            public String getMethod() {
                return EcoHttpConfigures.MOTHER_CHANNEL_BRAND_LIST;
            }

            @Override
            public boolean isPost() {
                return false;
            }

            @Override
            public Map<String, Object> getParamsMap() {
                TreeMap<String, Object> map = new TreeMap<>();
                // channel_id and page go in as Long and Integer, not as strings as the orchard
                // pages do.
                map.put("channel_id", channelId);
                map.put("page", page);
                return map;
            }
        }, callback);
    }
}
