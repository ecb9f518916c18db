/*
 * Issues the channel's two GET requests through DataManager: base info with no parameters, and the
 * item list with a page number. Each call builds a new DataManager and an anonymous LoadDataSource
 * whose getMethod returns the full URL. The caller's callback is handed straight through, so
 * parsing and delivery of results happen in that callback.
 */
package com.oblatia.ecomain.ui.savechannel.mvp;

import com.oblatia.ecobase.data.DataManager;
import com.oblatia.ecobase.data.LoadDataSource;
import com.oblatia.ecobase.data.ReLoadCallBack;
import com.oblatia.ecobase.http.EcoHttpServer;
import com.oblatia.ecobase.http.base.PageLoadCallBack;
import com.oblatia.ecomain.model.SaveChannelBaseInfo;
import com.oblatia.ecomain.model.SaveChannelItemListModel;

import java.util.HashMap;
import java.util.Map;

public class SavingsChannelDataManger {

    /**
     * Both URLs are built once, when the class is initialized, from
     * EcoHttpServer.commonServerAddress, so a later change to that address does not reach them.
     */
    public static final String BASE_INFO_URL = EcoHttpServer.commonServerAddress + "api/economical_shopping_channel/base_info";
    public static final String ITEM_LIST_URL = EcoHttpServer.commonServerAddress + "api/economical_shopping_channel/item_list";

    public void loadBaseInfo(ReLoadCallBack<SaveChannelBaseInfo> reLoadCallBack) {
        DataManager dataManager = new DataManager();
        dataManager.ReloadData(new LoadDataSource() {

            @Override
            public String getMethod() {
                return BASE_INFO_URL;
            }

            @Override
            public Map<String, Object> getParamsMap() {
                // The base info request sends no query parameters.
                return new HashMap<>();
            }

            @Override
            public boolean isPost() {
                return false;
            }
        }, reLoadCallBack);
    }

    /**
     * 荐省列表接口
     */
    public void loadItemList(final int page, PageLoadCallBack<SaveChannelItemListModel> pageLoadCallBack) {
        DataManager dataManager = new DataManager();
        dataManager.ReloadData(new LoadDataSource() {

            @Override
            public String getMethod() {
                return ITEM_LIST_URL;
            }

            @Override
            public Map<String, Object> getParamsMap() {
                Map<String, Object> params = new HashMap<>();
                // The page is sent unchanged. The presenter already replaces it with 1 on refresh.
                params.put("page", page);
                return params;
            }

            @Override
            public boolean isPost() {
                return false;
            }

        }, pageLoadCallBack);
    }
}
