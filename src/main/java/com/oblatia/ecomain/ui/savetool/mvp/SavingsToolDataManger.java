/*
 * Wraps three GET requests for the savings tool page: configuration, markets, and a paged item
 * list. Each request is built as an anonymous LoadDataSource and handed to a new DataManager
 * together with the caller's typed callback. Every request sends the page type as p_type, and the
 * items request also sends the page number. The class keeps no state between calls, and results
 * arrive only through the ReLoadCallBack.
 */
package com.oblatia.ecomain.ui.savetool.mvp;

import com.oblatia.ecobase.data.DataManager;
import com.oblatia.ecobase.data.LoadDataSource;
import com.oblatia.ecobase.data.ReLoadCallBack;
import com.oblatia.ecobase.http.EcoHttpServer;
import com.oblatia.ecomain.model.SavingToolConfigModel;
import com.oblatia.ecomain.model.SavingToolItemsModel;
import com.oblatia.ecomain.model.SavingToolMarketsModel;

import java.util.HashMap;
import java.util.Map;

/**
 * 省钱工具数据请求
 */
public class SavingsToolDataManger {

    /**
     * Paths are joined to BASE_URL with no separator, so BASE_URL has to supply the trailing
     * slash. The values are fixed when the class is first loaded.
     */
    public static final String CONFIGS_URL = EcoHttpServer.BASE_URL + "api/page/configs";  //省钱工具配置数据
    public static final String MARKETS_URL = EcoHttpServer.BASE_URL + "api/page/markets";  //省钱工具超市数据
    public static final String ITEMS_URL = EcoHttpServer.BASE_URL + "api/page/items";  //省钱工具商品数据

    /**
     * 配置数据
     */
    public void loadConfigs(final String type, ReLoadCallBack<SavingToolConfigModel> callBack) {
        // A new DataManager is created for each call. getMethod supplies the request URL, and
        // isPost picks the HTTP verb.
        new DataManager().ReloadData(new LoadDataSource() {

            @Override
            public boolean isPost() {
                return false;
            }

            @Override
            public String getMethod() {
                return CONFIGS_URL;
            }

            @Override
            public Map<String, Object> getParamsMap() {
                // The map is built each time DataManager asks for it. type is captured from the
                // call, and a null type is put in as is.
                Map<String, Object> params = new HashMap<>();
                params.put("p_type", type);
                return params;
            }
        }, callBack);
    }

    /**
     * 省钱工具超市数据更新
     */
    public void loadMarkets(final String type, ReLoadCallBack<SavingToolMarketsModel> callBack) {
        new DataManager().ReloadData(new LoadDataSource() {

            @Override
            public boolean isPost() {
                return false;
            }

            @Override
            public String getMethod() {
                return MARKETS_URL;
            }

            @Override
            public Map<String, Object> getParamsMap() {
                Map<String, Object> params = new HashMap<>();
                params.put("p_type", type);
                return params;
            }
        }, callBack);
    }

    /**
     * 省钱工具商品数据更新
     */
    public void loadItems(final String type, final int page, ReLoadCallBack<SavingToolItemsModel> callBack) {
        new DataManager().ReloadData(new LoadDataSource() {

            @Override
            public boolean isPost() {
                return false;
            }

            @Override
            public String getMethod() {
                return ITEMS_URL;
            }

            @Override
            public Map<String, Object> getParamsMap() {
                Map<String, Object> params = new HashMap<>();
                params.put("p_type", type);
                // page is boxed to Integer and sent unchanged. This class does not decide where
                // numbering starts.
                params.put("page", page);
                return params;
            }
        }, callBack);
    }
}
