/*
 * Loads search keyword suggestions and pages of search results, and stores keywords in a local
 * cache through DataManager. Both loads run through ThreadUtil.executeTask. In each, onExcute
 * checks the network, requests through EcoHttpManager with a new HttpHelper and parses a string
 * response with the configured Gson. The task's onFinish then reports success only for a non-null
 * model with status true. A successful keyword load is also saved, and getKeywordCache reads the
 * saved copy back under the same cache name.
 */
package com.oblatia.ecomain.manager;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.oblatia.ecobase.R;
import com.oblatia.ecobase.data.DataManager;
import com.oblatia.ecobase.data.LoadCallBack;
import com.oblatia.ecobase.http.EcoHttpManager;
import com.oblatia.ecobase.model.BaseModel;
import com.oblatia.ecomain.model.SearchItemModel;
import com.oblatia.ecomain.model.SearchKeyWordModel;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.NetWorkStatusUtils;

import java.lang.reflect.Modifier;

/**
 * 搜索数据管理类
 */
public class SearchDataManager {
    private static final String KEYWORD_CACHE_KEY = "tae_search_keyword_list_cache";

    private Gson gson;
    private Context context;


    public SearchDataManager(Context context) {
        this.context = context;
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Transient, final and static fields are excluded, so final fields of the models are not
        // filled from JSON.
        gsonBuilder.excludeFieldsWithModifiers(Modifier.TRANSIENT, Modifier.FINAL, Modifier.STATIC);
        gson = gsonBuilder.create();
    }

    public void loadKeywords(final LoadCallBack<SearchKeyWordModel> callback) {
        ThreadUtil.executeTask(context, true, "", new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                BaseModel<SearchKeyWordModel> model = null;
                try {
                    // Without a network no request is made and the null model leads to loadFail.
                    if (NetWorkStatusUtils.isNetworkAvailable(context)) {
                        HttpResult httpResult = EcoHttpManager.getInstance().requestSearchKeywords(new HttpHelper(), context);
                        // httpResult is not null-checked here; a null result throws, and the catch
                        // below turns that into a null model and so into loadFail.
                        if (httpResult.isSuccess()) {
                            Object result = httpResult.getResult();
                            if (result instanceof String) {
                                // The TypeToken subclass keeps the generic argument so the data
                                // field is built as SearchKeyWordModel.
                                model = gson.fromJson((String) result, new TypeToken<BaseModel<SearchKeyWordModel>>() {
                                }.getType());
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return model;
            }

            @Override
            public void onFinish(Object result) {
                if (callback != null) {
                    // Null maps to true only to avoid a cast on null; the combined check still
                    // routes null and status false to loadFail.
                    boolean result_status = result != null ? ((BaseModel) result).status : true;
                    if (result != null && result_status) {
                        callback.loadSyccess((SearchKeyWordModel) ((BaseModel) result).data);
                        // Saved after the callback returns, using the manager's own context; an
                        // exception thrown by the callback prevents the save.
                        saveKeywordCache(context, (SearchKeyWordModel) (((BaseModel) result).data));
                    } else {
                        callback.loadFail(-1, context.getResources().getString(R.string.load_fail));
                    }
                }
            }
        });

    }

    public boolean saveKeywordCache(Context context, SearchKeyWordModel keywordModel) {
        // The cache is named after the model's simple class name, which getKeywordCache uses too,
        // so renaming the class changes where keywords are stored and read.
        String cacheName = SearchKeyWordModel.class.getSimpleName();
        DataManager dataManager = new DataManager();
        return dataManager.saveCache(context, keywordModel, cacheName);
    }

    public SearchKeyWordModel getKeywordCache(Context context) {
        SearchKeyWordModel model = null;
        // Any exception while reading the cache is printed and leaves model null, so callers get
        // null both for a missing cache and for a failed read.
        try {
            String cacheName = SearchKeyWordModel.class.getSimpleName();
            DataManager dataManager = new DataManager();
            model = dataManager.getCache(context, cacheName, SearchKeyWordModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    /**
     * Keyword and page are only forwarded to the request; search results, unlike keywords, are
     * never cached.
     */
    public void loadSearchItems(final String keyword, final int page, final LoadCallBack<SearchItemModel> callback) {
        ThreadUtil.executeTask(context, true, "", new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                BaseModel<SearchItemModel> model = null;
                try {
                    if (NetWorkStatusUtils.isNetworkAvailable(context)) {
                        HttpResult httpResult = EcoHttpManager.getInstance().requestSearchItems(new HttpHelper(), context, keyword, page);
                        if (httpResult.isSuccess()) {
                            Object result = httpResult.getResult();
                            if (result instanceof String) {
                                model = gson.fromJson((String) result, new TypeToken<BaseModel<SearchItemModel>>() {
                                }.getType());
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return model;
            }

            @Override
            public void onFinish(Object result) {
                if (callback != null) {
                    boolean result_status = result != null ? ((BaseModel) result).status : true;
                    if (result != null && result_status) {
                        // An unchecked cast of data; a successful response with null data is
                        // passed to loadSyccess as null.
                        callback.loadSyccess((SearchItemModel) ((BaseModel) result).data);
                    } else {
                        callback.loadFail(-1, context.getResources().getString(R.string.load_fail));
                    }
                }
            }
        });

    }

}
