package com.quavolix.eco.search.helper;

import android.content.Context;

import com.quavolix.eco.search.bean.SearchResultParams;
import com.oblatia.ecobase.http.EcoHttpManager;
import com.oblatia.sdk.common.http.HttpResult;

import java.util.TreeMap;

/**
 * The search page's requests to the eco server.
 */
public class MainHttpHelp {

    /**
     * Asks the search API for one page of results; returns the answer's body (JSON text), or
     * null when the request failed.
     */
    public static Object requestSearchResult(Context context, SearchResultParams params) {
        TreeMap<String, Object> map = new TreeMap<>(params.extraParams);
        map.put("keyword", params.keyword == null ? "" : params.keyword);
        map.put("page", "" + params.page);
        map.put("sort_type", "" + params.sortType);
        map.put("is_coupon", params.isCoupon ? "1" : "0");
        map.put("mall", "" + params.mallType);
        if (params.searchSource != 0) {
            map.put("search_source", "" + params.searchSource);
        }
        map.put("search_key", params.isStayRecord ? SearchResultGaHelper.SEARCH_KEY_STAY_RECORD : SearchResultGaHelper.SEARCH_KEY_DEFAULT);
        HttpResult result = EcoHttpManager.getInstance().requestFromMap(context, map);
        return result == null || !result.isSuccess() ? null : result.getResult();
    }
}
