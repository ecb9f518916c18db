/*
 * Builds the three subsidy requests and hands each to a new DataManager together with the caller's
 * callback. All three are GETs against the common server address, and parsing follows the
 * callback's data class. Only the list request sends parameters, the status filter and the page
 * number; the other two send an empty map.
 */
package com.oblatia.ecomain.ui.subsidy.mvp;

import com.oblatia.ecobase.data.DataManager;
import com.oblatia.ecobase.data.LoadDataSource;
import com.oblatia.ecobase.data.ReLoadCallBack;
import com.oblatia.ecobase.http.EcoHttpServer;
import com.oblatia.ecomain.model.SubsidyCommonModel;
import com.oblatia.ecomain.model.SubsidyItemsListModel;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的补贴数据源管理
 */
public class SubsidyDataManger {
    public static final String commonUrl = EcoHttpServer.commonServerAddress + "api/discounts/common";
    public static final String listUrl = EcoHttpServer.commonServerAddress + "api/discounts/list";
    public static final String recommendUrl = EcoHttpServer.commonServerAddress + "api/recommend/item_list";

    /**
     * 加载我的页面通用数据
     */
    public void loadCommon(ReLoadCallBack<SubsidyCommonModel> callBack) {
        new DataManager().ReloadData(new LoadDataSource() {
            @Override
            public String getMethod() {
                return commonUrl;
            }

            @Override
            public Map<String, Object> getParamsMap() {
                Map<String, Object> map = new HashMap<>();
                return map;
            }

            @Override
            public boolean isPost() {
                return false;
            }
        }, callBack);
    }

    /**
     * 加载我的页面业务数据
     */
    public void loadList(final int status, final int page, final ReLoadCallBack<SubsidyItemsListModel> callBack) {
        // The status and page values are captured as finals and read only when the request asks
        // for its parameter map.
        new DataManager().ReloadData(new LoadDataSource() {
            @Override
            public String getMethod() {
                return listUrl;
            }

            @Override
            public Map<String, Object> getParamsMap() {
                Map<String, Object> map = new HashMap<>();
                // Both go out as integers under the keys status and page. No range check is made
                // here, so page numbering is whatever the caller passes.
                map.put("status", status);
                map.put("page", page);
                return map;
            }

            @Override
            public boolean isPost() {
                return false;
            }
        }, callBack);
    }

    /**
     * 加载推荐商品列表
     */
    public void loadRecommend(final ReLoadCallBack<SubsidyItemsListModel> callBack) {
        new DataManager().ReloadData(new LoadDataSource() {
            @Override
            public String getMethod() {
                return recommendUrl;
            }

            @Override
            public Map<String, Object> getParamsMap() {
                Map<String, Object> map = new HashMap<>();
                return map;
            }

            @Override
            public boolean isPost() {
                return false;
            }
        }, callBack);
    }

}
