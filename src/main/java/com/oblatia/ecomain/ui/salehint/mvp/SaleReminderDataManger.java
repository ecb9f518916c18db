/*
 * Builds the two sale-reminder network requests: a paged item-list GET and a single-item delete
 * POST. Each request goes to a fresh DataManager together with the caller's callback, so results
 * and failures arrive only through that callback.
 */
package com.oblatia.ecomain.ui.salehint.mvp;

import com.oblatia.ecobase.data.DataManager;
import com.oblatia.ecobase.data.LoadDataSource;
import com.oblatia.ecobase.data.ReLoadCallBack;
import com.oblatia.ecobase.http.EcoHttpServer;
import com.oblatia.ecomain.model.SaleReminderItemsListModel;

import java.util.HashMap;
import java.util.Map;

public class SaleReminderDataManger {

    /**
     * Both endpoints are fixed once, when the class loads, from the shared server address.
     */
    public static final String ITEM_LIST_URL = EcoHttpServer.commonServerAddress + "api/price_reduction_subscription/item_list";
    public static final String DELETE_URL = EcoHttpServer.commonServerAddress + "api/price_reduction_subscription/delete";

    /**
     * Arguments come in the order queryType then page, the reverse of the presenter's method; they
     * are sent as the query_type and page parameters.
     */
    public void loadItemList(final int queryType,final int page, ReLoadCallBack<SaleReminderItemsListModel> reLoadCallBack) {
        DataManager dataManager = new DataManager();
        dataManager.ReloadData(new LoadDataSource() {
            @Override
            public boolean isPost() {
                return false;
            }

            @Override
            public String getMethod() {
                return ITEM_LIST_URL;
            }

            @Override
            public Map<String, Object> getParamsMap() {
                Map<String, Object> map = new HashMap<>();
                map.put("query_type", queryType);
                map.put("page", page);
                return map;
            }
        }, reLoadCallBack);
    }


    /**
     * Sends the id as item_id in a POST request; the supplied callback decides the type the
     * response is read as.
     */
    public void deleteItem(final String itemId,ReLoadCallBack<String> reLoadCallBack) {
        DataManager dataManager = new DataManager();
        dataManager.ReloadData(new LoadDataSource() {
            @Override
            public boolean isPost() {
                return true;
            }

            @Override
            public String getMethod() {
                return DELETE_URL;
            }

            @Override
            public Map<String, Object> getParamsMap() {
                Map<String, Object> map = new HashMap<>();
                map.put("item_id", itemId);
                return map;
            }
        }, reLoadCallBack);
    }
}
