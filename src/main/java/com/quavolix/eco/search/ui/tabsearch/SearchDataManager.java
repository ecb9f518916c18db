/*
 * Issues the tab search screen's GET requests: guess-like goods, mall tabs, hot words and keyword
 * suggestions. Each method makes a new DataManager and passes it an anonymous LoadDataSource that
 * supplies the URL, the POST flag and the parameters. The given ReLoadCallBack receives the result
 * typed by its model class. Nothing is shared between calls, so requests can run side by side.
 */
package com.quavolix.eco.search.ui.tabsearch;

import android.content.Context;

import com.quavolix.eco.search.bean.MallTabResponse;
import com.quavolix.eco.search.bean.SearchGuessItemModel;
import com.quavolix.eco.search.bean.SearchItemModel;
import com.quavolix.eco.search.bean.SearchKeyWordModel;
import com.oblatia.ecobase.data.DataManager;
import com.oblatia.ecobase.data.LoadDataSource;
import com.oblatia.ecobase.data.ReLoadCallBack;
import com.oblatia.ecobase.http.EcoHttpConfigures;
import com.oblatia.ecobase.http.EcoHttpServer;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 搜索的数据加载管理
 */
public class SearchDataManager {

    /**
     * Built once at class load from the common server address.
     */
    public static final String RECOMMEND_ITEM_URL = EcoHttpServer.commonServerAddress + "api/search/recommend_item_list";

    public SearchDataManager(Context context) {
    }

    /**
     * 猜你喜欢数据加载
     */
    public void loadGuessItems(ReLoadCallBack<SearchGuessItemModel> callBack) {
        DataManager dataManager = new DataManager();
        dataManager.ReloadData(new LoadDataSource() {
            @Override
            public String getMethod() {
                return RECOMMEND_ITEM_URL;
            }

            @Override
            public boolean isPost() {
                return false;
            }

            @Override
            public Map<String, Object> getParamsMap() {
                // The guess-like request sends an empty parameter map, while the mall-tab and
                // hot-word requests return null.
                return new HashMap<>();
            }
        }, callBack);
    }

    /**
     * 获取mall tabs
     */
    public void loadMallTabs(ReLoadCallBack<MallTabResponse> callBack) {
        DataManager dataManager = new DataManager();
        dataManager.ReloadData(new LoadDataSource() {
            @Override
            public String getMethod() {
                return EcoHttpConfigures.listMallTabUrl;
            }

            @Override
            public boolean isPost() {
                return false;
            }

            @Override
            public Map<String, Object> getParamsMap() {
                return null;
            }
        }, callBack);
    }

    /**
     * 搜索热词加载
     */
    public void loadHotWords(ReLoadCallBack<SearchKeyWordModel> callBack) {
        DataManager dataManager = new DataManager();
        dataManager.ReloadData(new LoadDataSource() {
            @Override
            public String getMethod() {
                return EcoHttpConfigures.hotKeywordUrl;
            }

            @Override
            public boolean isPost() {
                return false;
            }

            @Override
            public Map<String, Object> getParamsMap() {
                return null;
            }
        }, callBack);
    }

    /**
     * 获取搜索提示词列表
     *
     * @param keyword  搜素词
     * @param callBack 提供回调
     */
    public void loadSuggestItems(final String keyword, final int count, ReLoadCallBack<SearchItemModel> callBack) {
        DataManager dataManager = new DataManager();
        dataManager.ReloadData(new LoadDataSource() {
            @Override
            public String getMethod() {
                return EcoHttpConfigures.associateKeywordUrl;
            }

            @Override
            public boolean isPost() {
                return false;
            }

            @Override
            public Map<String, Object> getParamsMap() {
                TreeMap<String, Object> paramsTreeMap = new TreeMap<>();
                String kw = keyword;
                try {
                    // URLEncoder uses form encoding, which turns spaces into '+'. The replacement
                    // turns them into %20, so "red shoes" is sent as "red%20shoes". A literal '+'
                    // in the keyword is already %2B and is not touched.
                    kw = URLEncoder.encode(keyword, "utf-8");
                    kw = kw.replaceAll("\\+", "%20");
                } catch (UnsupportedEncodingException e) {
                    // 编码失败时使用原始关键词
                }
                paramsTreeMap.put("keyword", kw);
                paramsTreeMap.put("count", String.valueOf(count));
                return paramsTreeMap;
            }
        }, callBack);
    }
}
