/*
 * Loads the page config for a channel type and the guide words. Each method gives the shared
 * DataManager's ReloadData an anonymous LoadDataSource with the endpoint, a GET flag and the
 * parameters. Results come back only through the ReLoadCallBack supplied by the caller. Both loads
 * use the one DataManager created with the instance.
 */
package com.oblatia.ecomain.http;

import com.oblatia.ecobase.data.DataManager;
import com.oblatia.ecobase.data.LoadDataSource;
import com.oblatia.ecobase.data.ReLoadCallBack;
import com.oblatia.ecobase.http.EcoHttpConfigures;
import com.oblatia.ecobase.model.GuideWordsModel;
import com.oblatia.ecomain.model.MotherBabyPageConfigDo;

import java.util.Map;
import java.util.TreeMap;

public class MotherBabyHttpManager {

    private final DataManager dataManager = new DataManager();

    /**
     * channelType is captured by the anonymous source and read when DataManager asks for the
     * parameters.
     */
    public void loadPageConfig(final String channelType, ReLoadCallBack<MotherBabyPageConfigDo> callback) {
        dataManager.ReloadData(new LoadDataSource() {
            @Override
            public String getMethod() {
                return EcoHttpConfigures.MOTHER_BABY_PAGE_CONFIG;
            }

            @Override
            public boolean isPost() {
                // isPost returns false, so the request is made as a GET.
                return false;
            }

            @Override
            public Map<String, Object> getParamsMap() {
                TreeMap<String, Object> treeMap = new TreeMap<>();
                treeMap.put("channel_type", channelType);
                return treeMap;
            }
        }, callback);
    }

    public void loadGuideWords(ReLoadCallBack<GuideWordsModel> callback) {
        dataManager.ReloadData(new LoadDataSource() {
            @Override
            public String getMethod() {
                return EcoHttpConfigures.guideKeywordUrl;
            }

            @Override
            public boolean isPost() {
                return false;
            }

            @Override
            public Map<String, Object> getParamsMap() {
                // A new empty map is returned on every call, so the guide words request carries no
                // parameters.
                return new TreeMap<>();
            }
        }, callback);
    }
}
