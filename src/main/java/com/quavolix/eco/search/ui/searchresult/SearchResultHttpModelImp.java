/*
 * Performs the search screen's network calls and turns their responses into listener callbacks.
 * searchResult stamps the shared SearchResultParams with a request time, runs
 * MainHttpHelp.requestSearchResult through ThreadUtil, and ignores any result whose stamp a newer
 * call has overwritten. It then maps the response code to success or failure on
 * OnSearchHttpListener and records a PageLoadInfo report. The hot-word, stay-record and mall-tab
 * calls go through DataManager with a GET LoadDataSource and forward results to the listener or
 * the given callback.
 */
package com.quavolix.eco.search.ui.searchresult;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavolix.eco.search.R;
import com.quavolix.eco.search.bean.MallTabResponse;
import com.quavolix.eco.search.bean.PDDAutoCouponModel;
import com.quavolix.eco.search.bean.SearchResultModel;
import com.quavolix.eco.search.bean.SearchResultParams;
import com.quavolix.eco.search.bean.SearchStayDo;
import com.quavolix.eco.search.helper.MainHttpHelp;
import com.quavolix.eco.search.helper.SearchResultGaHelper;
import com.oblatia.ecobase.data.DataManager;
import com.oblatia.ecobase.data.LoadDataSource;
import com.oblatia.ecobase.data.ReLoadCallBack;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.http.EcoHttpConfigures;
import com.oblatia.ecobase.model.BaseModel;
import com.oblatia.ecobase.model.SearchHotWordModel;
import com.oblatia.ecobase.statistics.apm.PageLoadInfo;
import com.oblatia.ecobase.statistics.apm.helper.PageLoadAbnormalHelper;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.framework.ui.safe.RSACrypt;
import com.oblatia.sdk.core.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 结果搜索
 */

public class SearchResultHttpModelImp implements SearchResultHttpModel {
    /**
     * Serves only as the fallback parser in parseModel; the error branches of searchResult build
     * their own Gson instances.
     */
    Gson gson;

    public SearchResultHttpModelImp() {
        gson = new Gson();
    }

    /**
     * A null or empty map gives an empty object. Keys are cast to String, and a JSONException on
     * one entry stops the loop, so the entries copied before it are still returned.
     */
    private JSONObject toJsonObject(Map<String, Object> is) {
        JSONObject json = new JSONObject();
        try {
            if (is != null && is.size() > 0) {
                Iterator iter = is.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    json.put((String) entry.getKey(), entry.getValue());
                }
            }
        } catch (JSONException e) {
            LogUtils.logException("Exception", e);
        }
        return json;
    }

    /**
     * 获取data字段
     */
    private static String getDataField(String s) {
        // Returns "" when s is empty, is not JSON or has no "data" key.
        String data = "";
        if (!TextUtils.isEmpty(s)) {
            try {
                JSONObject json = new JSONObject(s);
                data = json.getString("data");
            } catch (JSONException e) {
                LogUtils.logException("Exception", e);
            }
        }
        return data;
    }

    /**
     * 获取code字段
     */
    private static int getCodeField(String s) {
        // Defaults to 0 when s is empty, unparseable or has no "code"; searchResult then treats 0
        // like any other non-200, non-403 code.
        int code = 0;
        if (!TextUtils.isEmpty(s)) {
            try {
                JSONObject json = new JSONObject(s);
                code = json.getInt("code");
            } catch (JSONException e) {
                LogUtils.logException("Exception", e);
            }
        }
        return code;
    }

    private JSONObject buildJsonParams(SearchResultParams params) {
        // Only extraParams are copied, so page, sort and keyword do not appear in the page-load
        // report.
        return toJsonObject(new HashMap<String, Object>(params.extraParams));
    }

    private TreeMap<String, Object> buildSortedParams(SearchResultParams params) {
        // The TreeMap keeps keys in sorted order. The fixed fields are put after putAll, so they
        // replace any same-named entry in extraParams.
        TreeMap<String, Object> map = new TreeMap<>();
        map.putAll(params.extraParams);
        map.put("page", "" + params.page);
        map.put("sort_type", "" + params.sortType);
        map.put("is_coupon", "" + params.isCoupon);
        map.put("mall", "" + params.mall);
        if (params.searchSource != 0) {
            map.put("search_source", params.searchSource);
        }
        if (params.isStayRecord) {
            map.put("search_key", SearchResultGaHelper.SEARCH_KEY_STAY_RECORD);
        } else {
            map.put("search_key", SearchResultGaHelper.SEARCH_KEY_DEFAULT);
        }
        // URLEncoder turns spaces into '+', for example "red shoes" becomes "red+shoes"; an empty
        // or null keyword is left out entirely.
        if (!StringUtils.isNull(params.keyword)) {
            try {
                map.put("keyword", URLEncoder.encode(params.keyword, "utf-8"));
            } catch (UnsupportedEncodingException e) {
                map.put("keyword", params.keyword);
                LogUtils.logException("Exception", e);
            }
        }
        return map;
    }

    /**
     * 商品列表
     */
    @Override
    public void searchResult(final Context context, final SearchResultParams params, final OnSearchHttpListener listener) {
        // The stamp is written on the shared params object, so a newer call replaces it. For
        // example, if call A stamps 100 and call B stamps 200, A's onFinish sees 100 != 200 and
        // drops its result.
        params.requestTime = System.currentTimeMillis();
        final PageLoadInfo pageLoadInfo = new PageLoadInfo();
        pageLoadInfo.pageName = "NewSearchResultBFragment";
        pageLoadInfo.requestInfo.params = buildJsonParams(params);
        pageLoadInfo.requestInfo.url = EcoHttpConfigures.searchItemListUrl;
        ThreadUtil.addTaskIoMsg(context, true, "", new ThreadUtil.ITasker() {
            long requestTime = params.requestTime;

            @Override
            public Object onExcute() {
                // The stamp is captured when the task is queued, not when it starts running. The
                // guard keeps the first captured value.
                if (requestTime == 0) {
                    requestTime = params.requestTime;
                }
                return MainHttpHelp.requestSearchResult(context, params);
            }

            @Override
            public void onFinish(Object result) {
                // 只处理最近一次请求的结果
                if (requestTime != params.requestTime) {
                    return;
                }
                // Starts at 2 and becomes 1 only in the 200 and 403/13004 branches; other codes
                // and non-String results are reported with 2.
                pageLoadInfo.loadState = 2;
                if (result instanceof String) {
                    String data = (String) result;
                    int code = getCodeField(data);
                    // Even with code 200, data is parsed only when it is a non-empty JSON object.
                    // For example, "{}", "" or an array gives null data and is reported through
                    // onResultFail with code 200 and the server's msg.
                    if (code == 200) {//成功
                        BaseModel<SearchResultModel> baseModel = new BaseModel<>();
                        try {
                            JSONObject json = new JSONObject(result.toString());
                            baseModel.status = json.optBoolean("status");
                            baseModel.code = json.optInt("code");
                            baseModel.msg = json.optString("msg");
                            String jsonString = json.optString("data");
                            if (!TextUtils.isEmpty(jsonString) && jsonString.startsWith("{") && !jsonString.equals("{}"))
                                baseModel.data = parseModel(jsonString, SearchResultModel.class);
                            else
                                baseModel.data = null;
                        } catch (Exception e) {
                            baseModel.data = null;
                        }
                        if (baseModel.data == null) {
                            listener.onResultFail(params, code, baseModel.msg);
                            pageLoadInfo.requestInfo.errorMsg = baseModel.msg;
                        } else {
                            listener.onResultSuccess(baseModel, params);
                        }
                        pageLoadInfo.loadState = 1;
                    } else if (code == 403 || code == 13004) {
                        // These codes may carry a redirect_url, which is opened through
                        // EcoUriHelper before the failure is passed to the listener.
                        BaseModel<PDDAutoCouponModel> pddDataBaseModel = new Gson().fromJson(data,
                                new TypeToken<BaseModel<PDDAutoCouponModel>>() {
                                }.getType());
                        if (pddDataBaseModel != null && pddDataBaseModel.data != null && !TextUtils.isEmpty(pddDataBaseModel.data.redirect_url)) {
                            EcoUriHelper.handleUri(context, pddDataBaseModel.data.redirect_url);
                        }
                        listener.onResultFail(params, code, pddDataBaseModel.msg);
                        pageLoadInfo.requestInfo.errorMsg = pddDataBaseModel.msg;
                        pageLoadInfo.loadState = 1;
                    } else {
                        // Covers every other code, including 0 from an unparseable body; the
                        // message is the parsed msg, or "" when parsing fails.
                        BaseModel<Object> baseModel = null;
                        try {
                            baseModel = (BaseModel<Object>) new Gson().fromJson(data, new TypeToken<BaseModel<Object>>() {
                            }.getType());
                        } catch (Exception e) {
                            LogUtils.logException("Exception", e);
                        }
                        String failMsg = baseModel == null ? "" : baseModel.msg;
                        listener.onResultFail(params, code, failMsg);
                        pageLoadInfo.requestInfo.errorMsg = failMsg;
                    }
                } else {
                    // A non-String result, such as null, is reported with code 0 and the localized
                    // slow-network message.
                    String errorMsg = EcoStringUtils.getStringFromContext(R.string.sync_network_slow);
                    listener.onResultFail(params, 0, errorMsg);
                    pageLoadInfo.requestInfo.errorMsg = errorMsg;
                }
                // The raw response is stored even on failure; callers can set skipPageLoadReport
                // to suppress the upload.
                pageLoadInfo.requestInfo.response = result == null ? "" : result.toString();
                if (!params.skipPageLoadReport) {
                    new PageLoadAbnormalHelper().uploadPageLoadInfo(pageLoadInfo);
                }
            }
        });
    }

    /**
     * 类目热词列表
     */
    @Override
    public void loadHotWord(final Context context, final SearchResultParams params, final OnSearchHttpListener listener) {
        // Runs as a GET through DataManager; the listener is null-checked in both callbacks, so
        // passing null is allowed.
        new DataManager().ReloadData(new LoadDataSource() {
            @Override
            public String getMethod() {
                return EcoHttpConfigures.hotKeywordUrl;
            }

            @Override
            public Map<String, Object> getParamsMap() {
                // Copies extraParams so that adding the keyword does not change the caller's
                // params.
                TreeMap<String, Object> map = new TreeMap<String, Object>(params.extraParams);
                if (!StringUtils.isNull(params.keyword)) {
                    try {
                        // Unlike buildSortedParams, '+' is replaced by "%20", so "red shoes" is
                        // sent as "red%20shoes".
                        map.put("keyword", URLEncoder.encode(params.keyword, "utf-8").replaceAll("\\+", "%20"));
                    } catch (Exception e) {
                        LogUtils.logException("Exception", e);
                        map.put("keyword", params.keyword);
                    }
                }
                return map;
            }

            @Override
            public boolean isPost() {
                return false;
            }

        }, new ReLoadCallBack<SearchHotWordModel>() {
            @Override
            public void loadSuccess(String msg, SearchHotWordModel data) {
                if (listener != null) {
                    listener.onHotWordLoaded(data, params);
                }
            }

            @Override
            public Class<SearchHotWordModel> getDataClass() {
                return SearchHotWordModel.class;
            }

            @Override
            public void loadFail(int code, String msg) {
                if (listener != null) {
                    listener.onHotWordFail(params);
                }
            }
        });
    }

    @Override
    public void loadStayRecord(final SearchResultParams params, ReLoadCallBack<SearchStayDo> callBack) {
        new DataManager().ReloadData(new LoadDataSource() {
            @Override
            public String getMethod() {
                return EcoHttpConfigures.API_SEARCH_STAY_RECORD;
            }

            @Override
            public Map<String, Object> getParamsMap() {
                // If encryption or encoding throws, the plain keyword is sent instead. page is put
                // as an int, while the other numeric fields are sent as strings.
                Map<String, Object> map = new TreeMap<>();
                try {
                    // 关键词经RSA公钥加密后再URL编码
                    map.put("keyword", URLEncoder.encode(RSACrypt.encryptWithPublicKey(params.keyword,
                            "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAq2tI7dYc1lU8PxI8IisJ\n0liO9utrqF902iLNVi9V3d6aHTpA2g3nBz7HSaAjrChdvhVc5POrLqG/aiO9oNWb\nKTgFHWOa23cU5nSjZmKI8NzWniZiwHBHIFczBfJ3GSuzSgUgzxqo+dFHAoOUgbTL\nuoVjAg1B21XkvEtfHTb8QSvWq3rQLS4KqnCo7m7KiVblBoykZnKgqNd6c9XfuJu3\n6IshykjVH7vmKr5AyvHoriFIFldVmuZA74xvYvOIf50h38Q+NdG+Vx6kbXOXdqjP\ngpJMU8SDkamNQnekWv6mSbydgL6X1+S/HQOh7IilfKa3VYc3FuKxTKqJW1zo1x/R\n2QIDAQAB"),
                            "utf-8"));
                } catch (Exception e) {
                    LogUtils.logException("Exception", e);
                    map.put("keyword", params.keyword);
                }
                map.put("sort_type", "" + params.sortType);
                map.put("is_coupon", "" + params.isCoupon);
                map.put("page", params.page);
                map.put("mall", "" + params.mall);
                // The search key is always the stay-record one here, whatever params.isStayRecord
                // holds.
                map.put("search_key", SearchResultGaHelper.SEARCH_KEY_STAY_RECORD);
                return map;
            }

            @Override
            public boolean isPost() {
                return false;
            }

        }, callBack);
    }

    @Override
    public void loadMallTab(final Context context, final OnSearchHttpListener listener) {
        new DataManager().ReloadData(new LoadDataSource() {
            @Override
            public String getMethod() {
                return EcoHttpConfigures.listMallTabUrl;
            }

            @Override
            public Map<String, Object> getParamsMap() {
                return null;
            }

            @Override
            public boolean isPost() {
                return false;
            }

        }, new ReLoadCallBack<MallTabResponse>() {
            @Override
            public void loadSuccess(String msg, MallTabResponse data) {
                listener.onMallTabLoaded(data.mall_tab_list);
            }

            @Override
            public Class<MallTabResponse> getDataClass() {
                return MallTabResponse.class;
            }

            @Override
            public void loadFail(int code, String msg) {
                listener.onMallTabLoaded(null);
            }
        });
    }

    /**
     * On a FastJson exception, test and dev builds also show a toast naming the target class. If
     * Gson then fails as well, its exception goes to the caller, which in searchResult is caught
     * and leaves data null.
     */
    public <T> T parseModel(final String jsonStr, final Class<T> target) {
        // FastJson解析失败时改用Gson解析
        T bean = null;
        try {
            bean = JSON.parseObject(jsonStr, target);
        } catch (Exception e) {
            LogUtils.logException("json字符串转换失败！" + jsonStr, e);
            if (ConfigManager.getInstance(QuavolixFramework.getContext()).isTest() ||
                    ConfigManager.getInstance(QuavolixFramework.getContext()).isDev()) {
                ToastUtils.showToastDefault(QuavolixFramework.getContext(), "DataManager解析失败，通知开发修改!!!-->出错bean--" + target.getSimpleName());
            }
            bean = gson.fromJson(jsonStr, target);
        }
        return bean;
    }
}
