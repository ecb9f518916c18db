/*
 * Fetches category lists, the category market, second-level categories, goods search pages and
 * related goods through EcoHttpManager. Each method returns null unless NetWorkStatusUtils reports
 * a connection, the request succeeds and the body is a String that Gson parses into the requested
 * BaseModel. Exceptions are caught and logged with logException in the first two methods and
 * printException in the rest. The model is returned directly, and no state is kept between calls.
 */
package com.oblatia.ecomain.http;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oblatia.ecobase.http.EcoHttpManager;
import com.oblatia.ecobase.model.BaseModel;
import com.oblatia.ecomain.entitys.ClassifyMarketModel;
import com.oblatia.ecomain.entitys.ClassifyModel;
import com.quavolix.eco.model.SearchResultModel;
import com.quavolix.eco.model.SearchResultTBModel;
import com.quavolix.eco.model.SecondClassifyModle;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class MainHttpHelp {
    /**
     * param goes to requestWithHelper unchanged, together with a new helper from createHttpHelper.
     */
    public static BaseModel<List<ClassifyModel>> fetchClassifies(Context mContext, Map<String, String> param) {
        BaseModel<List<ClassifyModel>> baseModel = null;
        try {
            // Connectivity is checked with the caller's context, not with EcoNetWorkStatusUtils as
            // in EcolibHttpManager.
            if (NetWorkStatusUtils.isConnected(mContext)) {
                EcoHttpManager httpManager = EcoHttpManager.getInstance();
                HttpResult result = httpManager.requestWithHelper(EcoHttpManager.createHttpHelper(), mContext, param);
                if (result.isSuccess()) {
                    Object object = result.getResult();
                    if (object instanceof String) {
                        String json = (String) object;
                        // The anonymous TypeToken keeps the List element type, so each entry is
                        // parsed as a ClassifyModel.
                        baseModel = new Gson().fromJson(json, new TypeToken<BaseModel<List<ClassifyModel>>>() {
                        }.getType());
                    }
                }
            }
        } catch (Exception e) {
            // The exception is logged under the class's simple name, and null is returned.
            LogUtils.logException(MainHttpHelp.class.getSimpleName(), e);
        }
        return baseModel;
    }

    public static BaseModel<ClassifyMarketModel> fetchClassifyMarket(Context mContext) {
        BaseModel<ClassifyMarketModel> baseModel = null;
        try {
            if (NetWorkStatusUtils.isConnected(mContext)) {
                EcoHttpManager httpManager = EcoHttpManager.getInstance();
                // No parameters are sent, only a fresh helper and the context.
                HttpResult result = httpManager.requestEmpty(EcoHttpManager.createHttpHelper(), mContext);
                if (result.isSuccess()) {
                    Object object = result.getResult();
                    if (object instanceof String) {
                        String json = (String) object;
                        baseModel = new Gson().fromJson(json, new TypeToken<BaseModel<ClassifyMarketModel>>() {
                        }.getType());
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.logException(MainHttpHelp.class.getSimpleName(), e);
        }
        return baseModel;
    }

    /**
     * 获取2级分类
     *
     * @param mContext
     * @param category_id
     * @return
     */
    public static BaseModel<SecondClassifyModle> fetchSecondClassify(Context mContext, String category_id) {
        BaseModel<SecondClassifyModle> baseModel = null;
        try {
            if (NetWorkStatusUtils.isConnected(mContext)) {
                // The query string is built by plain concatenation with no encoding. Example: "12"
                // gives "category_id=12", and a null id gives "category_id=null".
                String paramStr = "category_id=" + category_id;
                EcoHttpManager httpManager = EcoHttpManager.getInstance();
                HttpResult result = httpManager.requestRawString(mContext, paramStr);
                if (result.isSuccess()) {
                    Object object = result.getResult();
                    if (object instanceof String) {
                        String json = (String) object;
                        baseModel = new Gson().fromJson(json, new TypeToken<BaseModel<SecondClassifyModle>>() {
                        }.getType());
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.printException("Exception", e);
        }
        return baseModel;
    }

    /**
     * One page of the goods search: keyword, the chosen categories (query, ids joined by commas)
     * and the sort type (0 default, 1 price rising, 2 price falling, 3 sales).
     */
    public static BaseModel<SearchResultModel> searchItems(Context mContext, int page, String query, int sortType, String keyword) {
        BaseModel<SearchResultModel> baseModel = null;
        try {
            if (NetWorkStatusUtils.isConnected(mContext)) {
                // The arguments are passed in the order page, query, sortType, keyword.
                HttpResult result = EcoHttpManager.getInstance().requestCategoryList(mContext, page, query, sortType, keyword);
                if (result.isSuccess() && result.getResult() instanceof String) {
                    baseModel = new Gson().fromJson((String) result.getResult(), new TypeToken<BaseModel<SearchResultModel>>() {
                    }.getType());
                }
            }
        } catch (Exception e) {
            LogUtils.printException("Exception", e);
        }
        return baseModel;
    }

    /**
     * One page of the Taobao goods related to a keyword, asked for when the search itself found
     * nothing.
     */
    public static BaseModel<SearchResultTBModel> searchRelatedItems(Context mContext, int page, String keyword) {
        BaseModel<SearchResultTBModel> baseModel = null;
        try {
            if (NetWorkStatusUtils.isConnected(mContext)) {
                TreeMap<String, String> params = new TreeMap<>();
                // page is sent as its decimal string, and keyword goes in as given.
                params.put("page", String.valueOf(page));
                params.put("keyword", keyword);
                // The TreeMap sends keyword before page, in alphabetical key order.
                HttpResult result = EcoHttpManager.getInstance().requestMapPath(mContext, params);
                if (result.isSuccess() && result.getResult() instanceof String) {
                    baseModel = new Gson().fromJson((String) result.getResult(), new TypeToken<BaseModel<SearchResultTBModel>>() {
                    }.getType());
                }
            }
        } catch (Exception e) {
            LogUtils.printException("Exception", e);
        }
        return baseModel;
    }
}
