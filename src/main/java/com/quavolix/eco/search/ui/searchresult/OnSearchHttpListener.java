/*
 * Callbacks through which SearchResultHttpModelImp reports results. searchResult ends in
 * onResultSuccess or onResultFail, loadHotWord in onHotWordLoaded or onHotWordFail, and
 * loadMallTab always calls onMallTabLoaded, passing null when loading fails.
 */
package com.quavolix.eco.search.ui.searchresult;

import com.quavolix.eco.search.bean.MallTabResponse;
import com.quavolix.eco.search.bean.SearchResultModel;
import com.quavolix.eco.search.bean.SearchResultParams;
import com.oblatia.ecobase.model.BaseModel;
import com.oblatia.ecobase.model.SearchHotWordModel;

import java.util.List;

/**
 * 搜索列表http回调
 */

public interface OnSearchHttpListener {
    void onResultSuccess(BaseModel<SearchResultModel> searchResultModel, SearchResultParams params);

    void onResultFail(SearchResultParams params, int code, String errorMsg);

    void onHotWordLoaded(SearchHotWordModel searchHotWordModel, SearchResultParams params);

    void onHotWordFail(SearchResultParams params);

    void onFail();

    void onMallTabLoaded(List<MallTabResponse.MallTabBean> mallTabList);
}
