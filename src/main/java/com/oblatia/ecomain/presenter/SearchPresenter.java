/*
 * Drives the search screen: hot keywords, filter items, a search history kept in a local database,
 * and sharing. Keyword and filter data come from SearchDataManager through LoadCallBack and reach
 * the view, cast to ISearchView, only while getView() still returns one. initSearchData shows
 * cached keywords from a queued task first and then, when the network is available, calls
 * loadHotKeywords to replace them. History rows live in baseDAO, which only the single-argument
 * constructor sets; without it the history methods do nothing or return false or null.
 * shareContent fetches share details in a background task and hands them to the web view listener.
 */
package com.oblatia.ecomain.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.ecobase.data.LoadCallBack;
import com.oblatia.ecobase.http.EcoHttpManager;
import com.oblatia.ecobase.model.EcoShareModel;
import com.oblatia.ecobase.presenter.AbsPresenter;
import com.oblatia.ecobase.view.abs.IBaseView;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.manager.SearchDataManager;
import com.quavolix.eco.search.bean.SearchHistoryDo;
import com.oblatia.ecomain.model.SearchItemModel;
import com.oblatia.ecomain.model.SearchKeyWordModel;
import com.oblatia.ecomain.presenter.view.ISearchView;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.webview.WebViewController;
import com.oblatia.framework.ui.webview.WebViewDO;
import com.oblatia.sdk.common.database.BaseContentResolver;
import com.oblatia.sdk.common.database.BaseDAO;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchPresenter extends AbsPresenter {
    private static final String TAG = "SearchPresenter";
    private SearchDataManager searchDataManager = new SearchDataManager(getContext());
    /**
     * Holds SearchHistoryDo rows; stays null with the two-argument constructor or when the
     * framework has no context, and every history method checks for that.
     */
    protected BaseDAO baseDAO;

    public SearchPresenter(IBaseView view) {
        super(view);
        // Uses the framework-wide context rather than the view's, and keys the content resolver by
        // the app's package name.
        Context context = QuavolixFramework.getContext();
        if (baseDAO == null && context != null) {
            baseDAO = new BaseContentResolver(context, context.getPackageName());
        }
    }

    public SearchPresenter(Context context, IBaseView view) {
        super(context, view);
    }

    /**
     * Recreates the manager only if the field has been set to null; otherwise it returns the
     * instance built with the presenter.
     */
    public SearchDataManager getSearchDataManager() {
        if (searchDataManager == null) {
            searchDataManager = new SearchDataManager(getContext());
        }
        return searchDataManager;
    }

    /**
     * 加载热键词
     */
    public void loadHotKeywords() {
        // Skipped when no view is attached; each callback reads getView() again because the view
        // may be gone by the time the load returns.
        if (getView() != null) {
            searchDataManager.loadKeywords(new LoadCallBack() {
                @Override
                public void loadSyccess(Serializable data) {
                    onKeywordsLoaded((SearchKeyWordModel) data);
                }

                @Override
                public void loadFail(int error, String reason) {
                    ISearchView view = (ISearchView) getView();
                    if (view != null) {
                        LogUtils.debug(TAG, " list data load failed");
                        // A failed load shows the same empty state as a successful load with no
                        // hot keywords.
                        view.updateEmptyState(true, true);
                    }
                }

                public void onKeywordsLoaded(SearchKeyWordModel data) {
                    ISearchView view = (ISearchView) getView();
                    if (view != null) {
                        LogUtils.debug(TAG, " list data load success");
                        // Only a non-empty keyword_hot list is shown and clears the empty state; a
                        // null model or an empty list sets it instead.
                        if (hasHotKeywords(data)) {
                            view.showKeywords(data);
                            view.updateEmptyState(false, false);
                        } else {
                            view.updateEmptyState(true, true);
                        }
                    }
                }
            });
        }
    }

    /**
     * 初始化列表数据
     */
    public void initSearchData() {
        // The cache read runs as a queued task and its return value arrives in onFinish, where the
        // view is used.
        ThreadUtil.addTaskInQueue(getContext(), false, "", new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                return searchDataManager.getKeywordCache(getContext());
            }

            @Override
            public void onFinish(Object result) {
                ISearchView view = (ISearchView) getView();
                // Cached keywords are shown first, so the screen has content before the network
                // load starts.
                if (view != null && result != null) {
                    view.showKeywords((SearchKeyWordModel) result);
                }
                // The fresh load happens only with a network, and it then overwrites the cached
                // keywords or sets the empty state.
                if (NetWorkStatusUtils.isNetworkAvailable(getContext().getApplicationContext())) {
                    loadHotKeywords();
                }
            }
        });
    }

    /**
     * 加载筛选数据
     */
    public void loadSearchItems(String fileName, int sequenceId) {
        if (getView() != null) {
            searchDataManager.loadSearchItems(fileName, sequenceId, new LoadCallBack() {
                @Override
                public void loadSyccess(Serializable data) {
                    onItemsLoaded((SearchItemModel) data);
                }

                @Override
                public void loadFail(int error, String reason) {

                }

                public void onItemsLoaded(SearchItemModel data) {
                    ISearchView view = (ISearchView) getView();
                    if (view != null) {
                            LogUtils.debug(TAG, " list data load success");
                            // Only a non-empty item list reaches the view; nothing is shown on
                            // failure or when there are no items.
                            if(data != null && data.items.size() > 0) {
                                view.showSearchItems(data);
                            }
                        }
                }
            });
        }
    }

    /**
     * 是否存在
     */
    private boolean hasHotKeywords(SearchKeyWordModel data) {
        // Returns true only for a non-null model whose keyword_hot list has at least one entry.
        if ((data == null) || (data.keyword_hot == null) || (data.keyword_hot.size() <= 0)) {
            return false;
        }
        return true;
    }


    // 历史搜索记录
    public void showSearchHistory() {
        if (getView() == null) {
            return;
        }
        // History is read from storage on every call; duplicates are removed before display and
        // also deleted from storage.
        List<SearchHistoryDo> list = queryHistory();
        ISearchView view = (ISearchView) getView();
        if (view != null) {
            view.showHistory(removeDuplicateHistory(list));
        }
    }

    /**
     * Reverses the list in place, then keeps the first copy of each searchWord and drops the rest.
     * Example: stored [a, b, a, c] becomes [c, a, b, a]; at i = 1 the later "a" at index 3 matches
     * and is removed, giving [c, a, b]. Null and lists of zero or one entry are returned
     * unchanged.
     */
    private List<SearchHistoryDo> removeDuplicateHistory(List<SearchHistoryDo> dos) {
        if (dos == null || dos.size() <= 1) {
            return dos;
        }
        Collections.reverse(dos);
        List<SearchHistoryDo> removeDoList = new ArrayList<>();
        for (int i = 0; i < dos.size() - 1; i++) {
            // Walking j downward means removing index j never shifts an entry that has not been
            // compared yet, and the outer bound is re-read after each removal.
            for (int j = dos.size() - 1; j > i; j--) {
                if (dos.get(j).searchWord.equals(dos.get(i).searchWord)) {
                    removeDoList.add(dos.get(j));
                    dos.remove(j);
                }
            }
        }
        // Removed copies are deleted from the database so they do not come back on the next query.
        deleteHistory(removeDoList);
        removeDoList.clear();
        return dos;
    }

    /**
     * insertOrUpdate does not check for an existing word here; repeated words are collapsed later
     * by removeDuplicateHistory.
     */
    public void saveSearchHistory(String value) {
        if (baseDAO != null) {
            SearchHistoryDo history = new SearchHistoryDo();
            history.searchWord = value;
            baseDAO.insertOrUpdate(history);
        }
    }


    /**
     * Linear scan over every stored row comparing searchWord with equals.
     */
    private boolean hasHistory(String value) {
        if (baseDAO != null) {
            List<SearchHistoryDo> list = queryHistory();
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).searchWord.equals(value)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private List<SearchHistoryDo> queryHistory() {
        if (baseDAO != null) {
            return baseDAO.queryAll(SearchHistoryDo.class);
        }
        return null;
    }


    /**
     * Deletes every SearchHistoryDo row; the view is not refreshed here.
     */
    public void clearHistory() {
        if (baseDAO != null) {
            baseDAO.deleteAll(SearchHistoryDo.class);
        }
    }

    private void deleteHistory(final List<SearchHistoryDo> historyDos) {
        if (baseDAO != null && historyDos != null && historyDos.size() > 0) {
            baseDAO.deleteAll(historyDos);
        }
    }

    /**
     * 分享文章
     */
    public void shareContent(final Context context, final int code) {
        // Without a connection a toast is shown and no request is made.
        if (!NetWorkStatusUtils.isConnected(context.getApplicationContext())) {
            ToastUtils.showToast(context.getApplicationContext(), R.string.network_error_no_network);
            return;
        }
        final String shareParams = buildShareParams();
        // An empty string only comes back when building the JSON failed, and the share is then
        // dropped silently.
        if (TextUtils.isEmpty(shareParams)) {
            return;
        }
        ThreadUtil.addTask(context, false, "", new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                HttpHelper httpHelper = new HttpHelper();
                // Runs in the task's onExcute; the result is turned into a model only when the
                // call succeeded and returned a String.
                HttpResult httpResult = EcoHttpManager.getInstance().requestShareInfo(httpHelper, context,
                        shareParams);
                if (httpResult.isSuccess()) {
                    Object obj = httpResult.getResult();
                    if (obj instanceof String) {
                        // fastjson maps the response body onto EcoShareModel; any other outcome
                        // returns null and onFinish does nothing.
                        return JSON.parseObject((String) obj, EcoShareModel.class);
                    }
                }
                return null;
            }

            @Override
            public void onFinish(Object result) {
                if (result != null) {
                    EcoShareModel shareModel = (EcoShareModel) result;
                    WebViewDO wvdo = new WebViewDO();
                    try {
                        wvdo.setCode(code);
                        wvdo.setTitle(shareModel.getTitle());
                        wvdo.setContent(shareModel.getContent());
                        // A fixed default image is used when the response has no image URL.
                        wvdo.setImage_url(TextUtils.isEmpty(shareModel.getImageURL()) ?
                                "http://img.shop.example/img/logo.png" : shareModel.getImageURL());
                        wvdo.setUrl(shareModel.getFromURL());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (WebViewController.getInstance().getWebViewListener() != null) {
                        // The context is cast to Activity here, so shareContent must be given an
                        // Activity; nothing happens if no listener is registered.
                        WebViewController.getInstance().getWebViewListener().handleShare((Activity) context, wvdo);
                    }
                }
            }
        });
    }

    /**
     * Builds a fixed JSON request body. org.json escapes slashes, so "tae/web" is serialized as
     * "tae\/web"; removing every backslash restores "tae/web".
     */
    private String buildShareParams() {
        String params = "";
        JSONObject uri = new JSONObject();
        try {
            uri.put("num_iid", "");
            uri.put("uriPath", "tae/web");
            uri.put("type", "video");
            uri.put("from", "search");
            params = params + uri.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params.replace("\\", "");
    }

}
