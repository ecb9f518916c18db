/*
 * Presenter for a search-result screen. It starts loads through a SearchResultHttpModel and sends
 * each outcome to an ISearchResultView. A search loads a hot word first and then loads the result
 * page, whether or not the hot word arrived. The hot word is kept in a field and shown with the
 * first result page when params.updateHotWord is set. Responses from the normal result endpoint
 * and from the stay-record endpoint both pass through handleResult. It chooses between filling the
 * list, appending a last-page footer and showing the empty state. Search history goes to a
 * content-resolver DAO on a background task.
 */
package com.quavolix.eco.search.ui.searchresult;

import android.text.TextUtils;

import com.quavolix.eco.search.R;
import com.quavolix.eco.search.bean.MallTabResponse;
import com.quavolix.eco.search.bean.SearchHistoryDo;
import com.quavolix.eco.search.bean.SearchResultItemModel;
import com.quavolix.eco.search.bean.SearchResultModel;
import com.quavolix.eco.search.bean.SearchResultParams;
import com.quavolix.eco.search.bean.SearchStayDo;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.ecobase.data.ReLoadCallBack;
import com.oblatia.ecobase.model.BaseModel;
import com.oblatia.ecobase.model.SearchHotWordModel;
import com.oblatia.ecobase.presenter.AbsPresenter;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.common.database.BaseContentResolver;
import com.oblatia.sdk.common.database.BaseDAO;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchResultPresenter extends AbsPresenter<ISearchResultView> implements OnSearchHttpListener {

    private SearchResultHttpModel httpModel;
    /**
     * Created only when the view gives a context at construction; while it is null,
     * saveSearchHistory writes nothing.
     */
    protected BaseDAO dao;

    public SearchResultPresenter(ISearchResultView view) {
        super(view);
        httpModel = new SearchResultHttpModelImp();
        if (dao == null && getContext() != null) {
            dao = new BaseContentResolver(getContext(), getContext().getPackageName());
        }
    }

    /**
     * One-element list holding a bare footer row (view type 10002, no slogan), used when a later
     * page comes back empty.
     */
    private List<SearchResultItemModel> createFooterList() {
        List<SearchResultItemModel> footer = new ArrayList<>(1);
        SearchResultItemModel footerItem = new SearchResultItemModel();
        // 底部条目类型
        footerItem.itemViewType = 10002;
        footer.add(footerItem);
        return footer;
    }

    /**
     * Appends a footer row that carries the response's footer_slogan; handleResult calls it only
     * when item_list is non-null and non-empty.
     */
    private void addFooter(SearchResultModel data) {
        if (data == null) {
            return;
        }
        SearchResultItemModel footer = new SearchResultItemModel();
        footer.itemViewType = 10002;
        footer.footer_slogan = data.footer_slogan;
        data.item_list.add(footer);
    }

    /**
     * Copies the stay-record payload into a SearchResultModel so it can take the same handleResult
     * path; a missing response or item_data gives null, which handleResult treats as no data.
     */
    private SearchResultModel convertStayToResult(SearchStayDo resultData) {
        if (resultData == null || resultData.item_data == null) {
            return null;
        }
        SearchResultModel resultModel = new SearchResultModel();
        SearchStayDo.SearchStayBean stayData = resultData.item_data;
        resultModel.item_list = stayData.item_list;
        resultModel.footer_slogan = stayData.footer_slogan;
        resultModel.total = stayData.total;
        resultModel.list_style = stayData.list_style;
        resultModel.has_more = stayData.has_more;
        return resultModel;
    }

    /**
     * A non-empty list is rendered, an empty page 1 shows the empty state, and an empty later page
     * closes paging. Example: page 3 with 0 items sets isLastPage and passes a footer-only list to
     * updateEndItems. A null model changes nothing, so the loading state stays as it was.
     */
    private void handleResult(BaseModel<SearchResultModel> model, SearchResultParams params) {
        if (model != null) {
            SearchResultModel resultData = model.data;
            if (resultData != null && resultData.item_list != null && resultData.item_list.size() != 0) {
                // 获取到数据
                if (!resultData.has_more) {
                    params.isLastPage = true;
                    addFooter(resultData);
                }
                getView().updateHeader(resultData);
                getView().updateItems(resultData, params);
                // State code 0 ends the loading display after a successful bind.
                getView().updateLoading(0, null);
            } else {
                if (params.page == 1) {
                    // 无数据
                    if (!StringUtils.isEmpty(model.msg)) {
                        getView().updateLoading(20200001, model.msg);
                        Object resultDataObject = model.data;
                        // When a server message comes with result_type 1, the payload is also
                        // handed to showHideJdAuthView.
                        if (resultDataObject != null && ((SearchResultModel) resultDataObject).result_type == 1) {
                            getView().showHideJdAuthView(model.data);
                        }
                    } else
                        getView().updateLoading(20200001, getContext().getString(R.string.search_result_no_data));
                    // skipGaNoData lets the caller suppress the no-data analytics event.
                    if (!params.skipGaNoData) {
                        getView().uploadGaNoData();
                    }
                } else {
                    params.isLastPage = true;
                    getView().updateEndItems(createFooterList(), params);
                }
            }
        }
    }

    /**
     * Empty searchWord is ignored. On a background task the entry is written with insertOrUpdate,
     * and displayWord falls back to searchWord when it is null or empty.
     */
    public void saveSearchHistory(final String displayWord, final String searchWord) {
        if (TextUtils.isEmpty(searchWord)) {
            return;
        }
        ThreadUtil.addTask(QuavolixFramework.getContext(), new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                if (dao != null) {
                    SearchHistoryDo shd = new SearchHistoryDo();
                    shd.searchWord = searchWord;
                    String keyword = displayWord;
                    if (StringUtil.isNull(displayWord)) {
                        keyword = searchWord;
                    }
                    shd.displayWord = keyword;
                    dao.insertOrUpdate(shd);
                }
                return null;
            }

            @Override
            public void onFinish(Object data) {
            }
        });
    }

    /**
     * Results are not requested here; they follow from onHotWordLoaded or onHotWordFail.
     */
    public void search(SearchResultParams params) {
        getView().updateLoading(111101, null);
        httpModel.loadHotWord(getContext(), params, this);
    }

    public void loadMallTab() {
        httpModel.loadMallTab(getContext(), this);
    }

    public void loadResults(SearchResultParams params) {
        // The loading state is shown only for the first page, so paging does not cover the list
        // already on screen.
        if (params.page <= 1) {
            getView().updateLoading(111101, null);
        }

        httpModel.searchResult(getContext(), params, this);
    }

    public void loadStayResults(final SearchResultParams params) {
        if (params.page <= 1) {
            getView().updateLoading(111101, null);
        }

        // A stay record is wrapped in a BaseModel with status true and code 200 so it reuses
        // handleResult, while a null body shows the empty state directly.
        httpModel.loadStayRecord(params, new ReLoadCallBack<SearchStayDo>() {
            @Override
            public void loadSuccess(String tag, SearchStayDo ssd) {
                if (ssd != null) {
                    if (params.updateHotWord) {
                        getView().updateHotWord(hotWord);
                        params.updateHotWord = false;
                    }
                    BaseModel<SearchResultModel> model = new BaseModel<>();
                    model.status = true;
                    model.code = 200;
                    model.data = convertStayToResult(ssd);
                    handleResult(model, params);
                } else {
                    getView().updateLoading(20200001, getContext().getString(R.string.search_result_no_data));
                }
            }

            @Override
            public Class<SearchStayDo> getDataClass() {
                return SearchStayDo.class;
            }

            @Override
            public void loadFail(int errorDo, String msg) {
                getView().updateLoading(20200001,
                        StringUtils.isNull(msg) ? getContext().getString(R.string.search_result_no_data) : msg);
            }
        });
    }

    /**
     * Written by onHotWordLoaded and read when the first results arrive; it is null until a hot
     * word has loaded.
     */
    private SearchHotWordModel hotWord;

    @Override
    public void onMallTabLoaded(List<MallTabResponse.MallTabBean> models) {
        ISearchResultView view = getView();
        view.updateMallTab(models);
    }

    @Override
    public void onHotWordLoaded(SearchHotWordModel model, SearchResultParams params) {
        this.hotWord = model;
        loadResults(params);
    }

    @Override
    public void onHotWordFail(SearchResultParams params) {
        loadResults(params);
    }

    @Override
    public void onFail() {
        getView().updateLoading(20200001, getContext().getString(R.string.search_result_no_data));
    }

    @Override
    public void onResultSuccess(BaseModel<SearchResultModel> model, SearchResultParams params) {
        // The flag is cleared after first use so later pages do not push the hot word again.
        if (params.updateHotWord) {
            getView().updateHotWord(hotWord);
            params.updateHotWord = false;
        }
        handleResult(model, params);
    }

    @Override
    public void onResultFail(SearchResultParams params, int errorDo, String msg) {
        // The failing params and error code go to the view before the loading area shows the
        // message under state 50500001.
        getView().searchResultFail(params, errorDo);
        if (errorDo == 403 || errorDo == 13004) {
            getView().updateLoading(50500001, msg);
        } else {
            getView().updateLoading(50500001, msg);
        }
    }
}
