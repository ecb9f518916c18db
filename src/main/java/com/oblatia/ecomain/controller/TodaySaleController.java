/*
 * Fetches today's activity page and item lists for a category from the server and keeps JSON
 * copies in per-day cache files. Fetch methods return parsed models, or null when the network
 * check fails, the request fails, the result is not a String or parsing throws. Save methods
 * serialise a model with fastjson under a key built from a prefix, the category ids and the
 * formatted current date. Load methods rebuild the same key and deliver the model through a
 * callback.
 */
package com.oblatia.ecomain.controller;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.oblatia.app.common.util.CalendarUtil;
import com.oblatia.ecobase.data.DataManager;
import com.oblatia.ecobase.http.EcoHttpManager;
import com.oblatia.ecobase.listener.CommonCallback;
import com.oblatia.ecobase.utils.EcoNetWorkStatusUtils;
import com.oblatia.ecomain.model.TaeHuodongModel;
import com.oblatia.ecomain.model.UCoinItemModel;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.LogUtils;

import java.util.Calendar;

import org.json.JSONObject;

public class TodaySaleController {
    private static TodaySaleController instance;


    /**
     * Cache key prefixes; since the date is appended, entries from an earlier day are not looked
     * up by these methods.
     */
    private final String taeItemListCacheKey = "tae_item_list_cache_file_euc";
    private final String todayHuodongCacheKey = "today_huodong_cache_file";

    public boolean enabled;

    public static TodaySaleController getInstance() {
        if (instance == null) {
            instance = new TodaySaleController();
        }
        return instance;
    }


    /**
     * Example: parentCatId 12 reads today_huodong_cache_file_12_ plus today's date, the key
     * saveHuodong writes for catId 12. The model arrives through callback; the return value is
     * null on every path.
     */
    public TaeHuodongModel loadHuodongFromCache(long parentCatId, final CommonCallback<TaeHuodongModel> callback) {
        try {
            DataManager.loadCacheFile(todayHuodongCacheKey + "_" + parentCatId + "_" + CalendarUtil.formatDate(Calendar.getInstance()), callback, TaeHuodongModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void loadItemListFromCache(long parentCatId, long catId, final CommonCallback<UCoinItemModel> callback) {
        // Both ids are part of the key: 12 and 34 give tae_item_list_cache_file_euc_12_34_ plus
        // the date, matching saveItemList(model, 12, 34).
        DataManager.loadCacheFile(taeItemListCacheKey + "_" + parentCatId + "_" + catId + "_" + CalendarUtil.formatDate(Calendar.getInstance()), callback, UCoinItemModel.class);
    }

    public TaeHuodongModel fetchHuodong(Context activity, long catId, int pageSize, String priceFilter, String itemFilter) {
        TaeHuodongModel result = null;
        try {
            if (EcoNetWorkStatusUtils.checkNetworkWithoutView()) {
                HttpResult httpResult = EcoHttpManager.getInstance().requestActivityPage(activity, catId, pageSize,priceFilter, itemFilter);
                if (httpResult.isSuccess()) {
                    Object response = httpResult.getResult();
                    if (response instanceof String) {
                        JSONObject jsonObject = new JSONObject((String) response);
                        result = new TaeHuodongModel(jsonObject);
                    }
                }
            }
            return result;
        } catch (Exception e) {
            LogUtils.logException("Exception", e);
        }
        return null;

    }

    public UCoinItemModel fetchItemList(Context activity, long cat_id, long sub_catId, long sort_id, int pageSize, String priceFilter, String itemFilter,String select_field) {

        UCoinItemModel result = null;
        try {
            if (EcoNetWorkStatusUtils.isNetworkAvailable()) {
                // The page number is fixed at 1 in this request.
                HttpResult httpResult = EcoHttpManager.getInstance().requestActivityItems(activity, cat_id, sub_catId, sort_id, pageSize, 1, priceFilter, itemFilter, select_field);
                if (httpResult.isSuccess()) {
                    Object response = httpResult.getResult();
                    if (response instanceof String) {
                        JSONObject jsonObject = new JSONObject((String) response);
                        result = new UCoinItemModel(jsonObject);
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.logException("Exception", e);
        }
        return result;
    }

    public void saveHuodong(TaeHuodongModel model, long catId) {
        // A null model is skipped, so no cache entry is written.
        if (model != null) {
            try {
                DataManager.putAndSaveFile(todayHuodongCacheKey + "_" + catId + "_" + CalendarUtil.formatDate(Calendar.getInstance()), JSON.toJSONString(model));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void saveItemList(UCoinItemModel model, long cat_id, long sub_catId) {
        try {
            DataManager.putAndSaveFile(taeItemListCacheKey + "_" + cat_id + "_" + sub_catId + "_" + CalendarUtil.formatDate(Calendar.getInstance()), JSON.toJSONString(model));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
