/*
 * Declares the callbacks a search-result screen implements so it can show result pages, appended
 * pages, the header, hot words, mall tabs, loading states, failures and the authorization view. A
 * failure carries the request params and a response code, and showHideJdAuthView accepts a null
 * model.
 */
package com.quavolix.eco.search.ui.searchresult;

import androidx.annotation.Nullable;

import com.quavolix.eco.search.bean.MallTabResponse;
import com.quavolix.eco.search.bean.SearchResultItemModel;
import com.quavolix.eco.search.bean.SearchResultModel;
import com.quavolix.eco.search.bean.SearchResultParams;
import com.oblatia.ecobase.model.SearchHotWordModel;
import com.oblatia.ecobase.view.abs.IBaseView;

import java.util.List;

/**
 * 商品列表view
 */

public interface ISearchResultView extends IBaseView {
    void updateItems(SearchResultModel searchResultModel, SearchResultParams params);

    void updateEndItems(List<SearchResultItemModel> items, SearchResultParams params);

    void updateHeader(SearchResultModel searchResultModel);

    void uploadGaNoData();

    void searchResultFail(SearchResultParams params, int code);

    void loadMoreFaild();

    void updateHotWord(SearchHotWordModel searchHotWordModel);

    void updateMallTab(List<MallTabResponse.MallTabBean> mallType);

    void updateLoading(int showType, String errorMsg);

    void showHideJdAuthView(@Nullable SearchResultModel searchResultModel);
}
