/*
 * Drives a search screen by fetching mall tabs, suggestions, guess items and hot words through
 * SearchDataManager, and by reading and pruning stored search history on an IO thread. Each result
 * is pushed to the attached view, which every callback checks again for null because the view may
 * detach while a request is pending. When the guess-item request in loadHotWordList ends, whether
 * it succeeds or fails, it starts the history load (loadMallTabs) and then the hot-word load
 * (loadGuessLike). Exposure and click reporting goes through a SearchGaHelper bound to a
 * main-looper handler, and two methods send NodeEvent actions directly.
 */
package com.quavolix.eco.search.ui.tabsearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.quavolix.eco.search.basemvp.BasePresenter;
import com.quavolix.eco.search.bean.MallTabResponse;
import com.quavolix.eco.search.bean.SearchGuessItemModel;
import com.quavolix.eco.search.bean.SearchHistoryDo;
import com.quavolix.eco.search.bean.SearchItemModel;
import com.quavolix.eco.search.bean.SearchKeyWordModel;
import com.quavolix.eco.search.bean.SearchWordListModel;
import com.quavolix.eco.search.helper.SearchGaHelper;
import com.oblatia.ecobase.data.ReLoadCallBack;
import com.oblatia.ecobase.model.GuideWordsModel;
import com.oblatia.ecobase.statistics.nodeevent.NodeEvent;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.common.database.BaseContentResolver;
import com.oblatia.sdk.common.database.BaseDAO;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * intro: 标签搜索
 */
public class TabSearchPresenter extends BasePresenter<ITabSearchView> implements ITabSearchPresenter {
    private static final String TAG = "TabSearchPresenter";
    /**
     * Database
     */
    protected BaseDAO dao;
    private SearchDataManager dataManager = new SearchDataManager(QuavolixFramework.getContext());


    private Context context = QuavolixFramework.getContext();


    /**
     * Main Handler
     */
    private Handler handler;

    /**
     * GA 统计
     */
    private SearchGaHelper gaHelper;

    public TabSearchPresenter() {
        super();
        // The DAO is only created when the framework context exists; without it every history
        // method below finds dao null and does nothing, and queryHistory returns null.
        if (dao == null && context != null) {
            dao = new BaseContentResolver(context, context.getPackageName());
        }
        // setup main handler
        handler = new Handler(Looper.getMainLooper());
        // The helper shares this main-looper handler, so anything it posts there is dropped when
        // destroy removes the handler's callbacks and messages.
        gaHelper = new SearchGaHelper(handler);
    }

    /**
     * True only for a non-null model with a non-empty hot_keyword_group; loadGuessLike uses this
     * to choose between the hot-word list and the error state.
     */
    private boolean hasHotWords(SearchKeyWordModel data) {
        if (data != null && data.hot_keyword_group != null && data.hot_keyword_group.size() > 0) {
            return true;
        }
        return false;
    }

    private void deleteHistory(final List<SearchHistoryDo> list) {
        if (dao != null && list != null && list.size() > 0) {
            // The delete runs as an IO task and onFinish then clears the passed list, so callers
            // must not rely on its contents afterwards.
            ThreadUtil.addTaskIoMsg(context, true, "", new ThreadUtil.ITasker() {
                @Override
                public Object onExcute() {
                    dao.deleteAll(list);
                    return null;
                }

                @Override
                public void onFinish(Object o) {
                    list.clear();
                }
            });
        }
    }

    /**
     * 网络数据加载错误
     */
    private void showLoadError() {
        if (view != null) {
            LogUtils.i(TAG, " list data load failed");
            // This is the same state shown when a response arrives with no content, so the view
            // gets the same signal for empty and failed loads.
            view.updateLoading(true, true);
        }
    }

    private List<SearchHistoryDo> queryHistory() {
        List<SearchHistoryDo> items = null;
        if (dao != null) {
            items = dao.queryAll(SearchHistoryDo.class);
        }
        return items;
    }

    /**
     * Reverses the list in place, then for each entry i removes every later entry with the same
     * searchWord. It scans j downward so a removal never shifts an index still to be visited. For
     * example, [a,b,c,b] reversed is [b,c,b,a]; at i=0 index 2 matches and is removed, leaving
     * [b,c,a], and that b record is queued for deletion. Null lists and lists with fewer than two
     * entries come back unchanged.
     */
    private List<SearchHistoryDo> dedupeHistory(final List<SearchHistoryDo> items) {
        if (items != null && items.size() > 1) {
            Collections.reverse(items);
            List<SearchHistoryDo> mList = new ArrayList<>();
            for (int i = 0; i < items.size() - 1; i++) {
                for (int j = items.size() - 1; j > i; j--) {
                    if (items.get(j).searchWord.equals(items.get(i).searchWord)) {
                        mList.add(items.get(j));
                        items.remove(j);
                    }
                }
            }
            // The database delete is asynchronous, but the returned list is already pruned, so the
            // view never sees the duplicates.
            deleteHistory(mList);
        }
        return items;
    }

    @Override
    public void setKeyword(String keyword) {
        if (gaHelper != null) {
            gaHelper.setBarName(keyword);
        }
    }


    @Override
    public void loadInitialData() {
        if (view == null) {
            return;
        }
        dataManager.loadMallTabs(new ReLoadCallBack<MallTabResponse>() {
            @Override
            public void loadSuccess(String tag, MallTabResponse data) {
                if (view == null) {
                    return;
                }
                // A null response or an empty mall_tab_list is shown as the error state; only a
                // non-empty list clears the loading indicator.
                if (data != null && data.mall_tab_list != null && data.mall_tab_list.size() > 0) {
                    view.updateMallTab(data.mall_tab_list);
                    view.updateLoading(false, false);
                } else {
                    view.updateLoading(true, true);
                }
            }

            @Override
            public Class<MallTabResponse> getDataClass() {
                return MallTabResponse.class;
            }

            @Override
            public void loadFail(int code, String errorMessage) {
                showLoadError();
            }
        });

    }


    @Override
    public void destroy() {
        super.destroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }


    @Override
    public void showHotWords(boolean viewVisibility, List<SearchKeyWordModel.KeyHotWords> items, String keyword, View view, int index) {
        // Null or empty item lists are dropped so no empty exposure is reported; the same guard is
        // used in the other show methods.
        if (items == null || items.size() == 0) {
            return;
        }
        gaHelper.reportHotWords(viewVisibility, items, keyword, view, index);
    }


    @Override
    public void search(String key, boolean viewVisibility) {
        // Nothing is queried here; the key is only handed to the helper for click reporting.
        gaHelper.reportWordClickDelayed(key, viewVisibility);
    }

    @Override
    public void loadSuggestList(String content, int requestNo, WeakReference<ListView> list) {
        if (view == null) {
            return;
        }
        // requestNo is passed through with the content to the data manager; the ListView reference
        // is not used in this method.
        dataManager.loadSuggestItems(content, requestNo, new ReLoadCallBack<SearchItemModel>() {
            @Override
            public void loadSuccess(String tag, SearchItemModel data) {
                if (view == null) {
                    return;
                }
                LogUtils.i(TAG, " list data load success");
                // A null model, an empty associate_keyword_list and a failed request all lead to
                // the same no-data view.
                if (data != null && data.associate_keyword_list.size() > 0) {
                    //显示搜索建议
                    view.updateSuggestItemList(data);
                } else {
                    //无搜索建议
                    view.updateNoListData();
                }
            }

            @Override
            public Class<SearchItemModel> getDataClass() {
                return SearchItemModel.class;
            }

            @Override
            public void loadFail(int code, String errorMessage) {
                if (view != null) {
                    view.updateNoListData();
                }
            }
        });
    }

    @Override
    public void loadGuessLike() {
        if (view == null) {
            return;
        }
        dataManager.loadHotWords(new ReLoadCallBack<SearchKeyWordModel>() {
            @Override
            public void loadSuccess(String tag, SearchKeyWordModel data) {
                if (view == null) {
                    return;
                }
                // The hot-word list is shown and loading cleared only when hasHotWords passes;
                // otherwise the error state is shown.
                if (hasHotWords(data)) {
                    view.updateHotWordList(data);
                    view.updateLoading(false, false);
                } else {
                    view.updateLoading(true, true);
                }
            }

            @Override
            public Class<SearchKeyWordModel> getDataClass() {
                return SearchKeyWordModel.class;
            }

            @Override
            public void loadFail(int code, String errorMessage) {
                showLoadError();
            }
        });

    }


    @Override
    public void showHistoryWords(boolean viewVisibility, List<SearchHistoryDo> items, String keyword, View view, int index) {
        if (items == null || items.size() == 0) {
            return;
        }
        gaHelper.reportHistoryWords(viewVisibility, items, keyword, view, index);
    }

    @Override
    public void reportExposure(int viewVisibility, int operate) {
        Map<String, Object> params = new HashMap<>();
        // The first argument is stored under "operate" and the second under "type" for the
        // "rebate_guide" action.
        params.put("operate", viewVisibility);
        params.put("type", operate);
        NodeEvent.sendActionWithParams("rebate_guide", params);
    }

    @Override
    public void onScrollChanged(int videoTime, float viewVisibility, int operate) {
        Map<String, Object> params = new HashMap<>();
        // The int first argument goes under "operate", the third under "end_type" and the float
        // second under "video_time" for the "video_guide" action.
        params.put("operate", videoTime);
        params.put("end_type", operate);
        params.put("video_time", viewVisibility);
        NodeEvent.sendActionWithParams("video_guide", params);
    }

    @Override
    public void loadMallTabs() {
        if (view == null) {
            return;
        }
        // History is read on an IO task, and onFinish dedupes it and hands it to the view,
        // checking the view again since it may have detached during the query.
        ThreadUtil.addTaskIoMsg(context, true, "", new ThreadUtil.ITasker() {
            @Override
            public SearchWordListModel onExcute() {
                SearchWordListModel result = new SearchWordListModel();
                // query history
                result.historyDoList = queryHistory();
                return result;
            }

            @Override
            public void onFinish(Object o) {
                SearchWordListModel words = null;
                // queryHistory can return null, in which case dedupeHistory passes null through
                // and the view receives a null history list.
                if (o != null) {
                    words = (SearchWordListModel) o;
                }
                if (words != null) {
                    // 去重, 维持历史数据的新旧顺序
                    List<SearchHistoryDo> mList = dedupeHistory(words.historyDoList);
                    // 为界面提供数据
                    if (view != null) {
                        view.updateHistoryWord(mList);
                    }
                }
            }
        });
    }

    @Override
    public void showSuggestWords(boolean viewVisibility, List<String> items, String keyword, View view, int index) {
        if (items == null || items.size() == 0) {
            return;
        }
        gaHelper.reportSuggestList(viewVisibility, items, keyword, view, index);
    }

    @Override
    public void showGuessWords(boolean viewVisibility, List<GuideWordsModel.KeywordListBean> items, String keyword, View view, int index) {
        if (items == null || items.size() == 0) {
            return;
        }
        gaHelper.reportGuideWords(viewVisibility, items, keyword, view, index);
    }

    @Override
    public void loadHotWordList() {
        if (view == null) {
            return;
        }
        // Both outcomes chain the same two loads, so history and hot words are requested after
        // this request ends either way; on failure the view gets null guess data.
        dataManager.loadGuessItems(new ReLoadCallBack<SearchGuessItemModel>() {
            @Override
            public void loadSuccess(String tag, SearchGuessItemModel data) {
                // 数据加载成功
                if (view != null) {
                    view.updateGuessLike(data);
                }
                loadMallTabs();
                loadGuessLike();
            }

            @Override
            public Class<SearchGuessItemModel> getDataClass() {
                return SearchGuessItemModel.class;
            }

            @Override
            public void loadFail(int code, String errorMessage) {
                // 数据加载失败
                if (view != null) {
                    view.updateGuessLike(null);
                }
                loadMallTabs();
                loadGuessLike();
            }
        });
    }


    @Override
    public void refresh() {
        // Every stored history record is deleted in the background; onFinish is empty, so the view
        // is not told to update here.
        ThreadUtil.addTaskIoMsg(context, true, "", new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                if (dao != null) {
                    // 删除数据库数据
                    dao.deleteAll(SearchHistoryDo.class);
                }
                return null;
            }

            @Override
            public void onFinish(Object o) {
            }
        });
    }

}
