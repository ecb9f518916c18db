/*
 * Loads search results in two stages and merges them into one list for ISearchResultView.
 * loadSearchResults requests the main results; onSearchSuccess either shows a page directly while
 * more remain or, on the last page or with no data, keeps the items in params.yzjList and, when a
 * shared-preference switch is on, requests a second list through loadMoreSearchResult.
 * onTaobaoSuccess and finishTaobaoLoad pass that list to showResults, which prepends yzjList, adds
 * a separator and an end footer, and updates the page state. The same SearchResultParams instance
 * carries the state shared by both requests.
 */
package com.oblatia.ecomain.presenter;

import com.oblatia.ecobase.model.BaseModel;
import com.oblatia.ecobase.presenter.AbsPresenter;
import com.oblatia.ecobase.utils.ListUtils;
import com.oblatia.ecomain.http.SearchResultHttpModelImp;
import com.oblatia.ecomain.inf.OnSearchHttpListener;
import com.quavolix.eco.model.SearchResultItemModel;
import com.quavolix.eco.model.SearchResultModel;
import com.oblatia.ecomain.model.SearchResultParams;
import com.quavolix.eco.model.SearchResultTBModel;
import com.oblatia.ecomain.presenter.view.ISearchResultView;
import com.oblatia.ecomain.presenter.view.SearchResultHttpModel;
import com.oblatia.framework.io.SharedPreferencesUtil;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索Result Presenter
 */
public class SearchResultPresenter extends AbsPresenter<ISearchResultView> implements OnSearchHttpListener {

    private SearchResultHttpModel httpModel;
    /**
     * Set by showEmptyState and reused by showResults when the second list comes back empty.
     */
    private String errorMsg;


    public SearchResultPresenter(ISearchResultView view) {
        super(view);
        httpModel = new SearchResultHttpModelImp();
    }

    /**
     * 加载搜索结果
     */
    public void loadSearchResults(SearchResultParams params) {
        // Page state 111101 is sent only for the first page (page 1 or lower); later pages keep
        // the list as it is.
        if (params.page <= 1) {
            getView().updatePageState(111101, null);
        }
        httpModel.loadSearchResult(getContext(), params, this);
    }

    @Override
    public void onSearchSuccess(BaseModel<SearchResultModel> result, SearchResultParams params) {
        // isAssociation is set to 1 on every response, before its content is checked.
        params.isAssociation = 1;
        if (result != null) {
            if (result.status) {

                SearchResultModel model = result.data;
                if (model != null) {

                    SearchResultTBModel tbModel = model.item_data;
                    // A null model, null data or zero items all count as no results and go through
                    // showEmptyState.
                    if (tbModel == null || tbModel.data == null || tbModel.data.size() == 0) {//没有数据
                        showEmptyState(result.msg, model.search_key, params, false);
                    } else {
                        // While more pages remain, the page is shown directly and the second list
                        // is not requested.
                        if (tbModel.has_more) {
                            getView().showSearchResult(model, params);
                            getView().updatePageState(0, null);
                        } else {
                            // On the last page the items are kept in params so showResults can
                            // later put them ahead of the second list.
                            params.yzjList = tbModel.data;
                            handleResultModel(model, params);
                        }
                    }

                } else {
                    // 无结果
                    showEmptyState(result.msg, "", params, false);
                }
            } else {
                // A response with status false asks showEmptyState to add the placeholder item
                // carrying the message.
                showEmptyState(result.msg, "", params, true);
            }
        } else {
            showEmptyState("", "", params, false);
        }
    }

    /**
     * 暂无结果
     */
    private void showEmptyState(String msg, String keyword, SearchResultParams params, boolean showEmptyItem) {
        errorMsg = msg;
        // With the switch off (its default), no second request is made and the view receives page
        // state 20200001 with the message.
        if (SharedPreferencesUtil.getBoolean(getContext(), "taobao_related_item_search_switch", false)) {
            if (params.yzjList == null) {
                params.yzjList = new ArrayList<>();
            }
            // 添加空数据占位model
            if (showEmptyItem) {
                SearchResultItemModel emptyModel = new SearchResultItemModel();
                // View type 10003 marks this placeholder; addRecommendHeader checks it at index 0.
                emptyModel.itemViewType = 10003;
                emptyModel.emptyMsg = errorMsg;
                params.yzjList.add(emptyModel);
            }
            loadTaobaoResults(params);
        } else {
            // 没有淘宝结果的，直接返回错误信息
            getView().updatePageState(20200001, errorMsg);
        }
    }

    /**
     * 处理相信结果，没有淘宝数据的，直接返回
     */
    private void handleResultModel(SearchResultModel model, SearchResultParams params) {
        if (SharedPreferencesUtil.getBoolean(getContext(), "taobao_related_item_search_switch", false)) {
            loadTaobaoResults(params);
        } else {
            getView().updatePageState(0, null);
            // Marks loading as finished, then adds the 10002 footer to the main items before
            // showing them.
            params.isLoadEnd = true;
            // 无淘宝数据添加无更多footer
            appendFooter(model.item_data.data);
            // 商品结果
            List<SearchResultItemModel> modelList = model.item_data.data;
            getView().showSearchResult(model, params);
        }
    }

    /**
     * 加载淘宝数据
     */
    public void loadTaobaoResults(SearchResultParams params) {
        httpModel.loadMoreSearchResult(getContext(), params, this);
    }

    @Override
    public void onTaobaoSuccess(BaseModel<SearchResultTBModel> result, SearchResultParams params) {
        // Any missing piece of the response is treated like an empty list and ends loading through
        // finishTaobaoLoad.
        if (result != null && result.status && result.data != null && result.data.data != null) {
            SearchResultTBModel tbModel = result.data;
            List<SearchResultItemModel> modelList = tbModel.data;
            if (modelList == null || modelList.size() == 0) {
                finishTaobaoLoad((SearchResultTBModel) null, params);
            } else {
                if (tbModel.has_more) {
                    showResults(tbModel, params);
                } else {
                    // Both branches show the items; only the last page sets isLoadEnd, which makes
                    // showResults add the end footer.
                    params.isLoadEnd = true;
                    showResults(tbModel, params);
                }
            }
        } else {
            finishTaobaoLoad((SearchResultTBModel) null, params);
        }
    }

    private void finishTaobaoLoad(SearchResultTBModel model, SearchResultParams params) {
        // 请求结束
        params.isLoadEnd = true;
        // The end footer goes on yzjList because there is no second list to attach it to.
        appendFooter(params.yzjList);
        showResults(model, params);
    }

    /**
     * Inserts a 10004 header holding recommendList at index 0, unless the list already starts with
     * the 10003 placeholder. This happens only on page 1 of whichever source isTaoBao selects, and
     * only when recommending outside load-more or when recommendList is non-empty.
     */
    private void addRecommendHeader(List<SearchResultItemModel> modelList, SearchResultParams params, boolean isTaoBao) {
        if (modelList.size() == 0 || modelList.get(0).itemViewType != 10003) {
            if ((params.isRecommend && !params.isLoadMore)
                    || !ListUtils.isEmpty(params.recommendList)) {
                // && binds tighter than ||, so this reads (isTaoBao and taoBaoPage 1) or (not
                // isTaoBao and page 1).
                if (isTaoBao && params.taoBaoPage == 1 || !isTaoBao && params.page == 1) {
                    SearchResultItemModel item = new SearchResultItemModel();
                    item.itemViewType = 10004;
                    item.recommendList = params.recommendList;
                    modelList.add(0, item);
                }
            }
        }
    }

    /**
     * On taoBaoPage 1 the main items are prepended, followed by a 10000 separator, and the 10002
     * footer is added when loading has ended. Example: 3 main items, 5 second-list items, last
     * page gives 3 + 1 + 5 + 1 = 10 entries. Every second-list item is flagged isTaoGoods.
     */
    private void showResults(SearchResultTBModel model, SearchResultParams params) {

        if (model != null) {
            List<SearchResultItemModel> modelList = model.data;
            for (SearchResultItemModel itemModel : modelList) {
                itemModel.isTaoGoods = true;
            }
            if (params.taoBaoPage == 1) {
                List<SearchResultItemModel> yzjList = params.yzjList;
                SearchResultItemModel footer = new SearchResultItemModel();
                footer.itemViewType = 10000;
                if (yzjList != null) {
                    if (yzjList.size() != 0) {
                        // The separator is added to params.yzjList itself, so that list grows too.
                        yzjList.add(footer);
                    }
                    modelList.addAll(0, yzjList);
                }
            }
            if (params.isLoadEnd) {
                appendFooter(modelList);
            }
        } else {
            List<SearchResultItemModel> yzjList = params.yzjList;
            // With no second list, a first entry whose item_id StringUtils.isNull reports outside
            // load-more shows the stored errorMsg instead of the list.
            if (yzjList != null && yzjList.size() > 0 && StringUtils.isNull(yzjList.get(0).item_id) && !params.isLoadMore) {
                getView().updatePageState(20200001, errorMsg);
                return;
            }
        }
        getView().showTaobaoResult(model, params);
        getView().updatePageState(0, null);
    }

    /**
     * Adds a 10002 footer to the end of the given list, changing that list in place.
     */
    private void appendFooter(List<SearchResultItemModel> modelList) {
        SearchResultItemModel footer = new SearchResultItemModel();
        footer.itemViewType = 10002;
        modelList.add(footer);
    }

    @Override
    public void onLoadFailed() {
    }
}
