/*
 * Contract for the search screen's four requests: result pages, category hot words, stay records
 * and mall tabs. Results come back through OnSearchHttpListener, or through a ReLoadCallBack for
 * stay records.
 */
package com.quavolix.eco.search.ui.searchresult;

import android.content.Context;

import com.quavolix.eco.search.bean.SearchResultParams;
import com.quavolix.eco.search.bean.SearchStayDo;
import com.oblatia.ecobase.data.ReLoadCallBack;

/**
 * 结果接口call
 */

public interface SearchResultHttpModel {
    void searchResult(Context context, SearchResultParams params, OnSearchHttpListener searchHttpListener);

    void loadHotWord(Context context, SearchResultParams params, OnSearchHttpListener searchHttpListener);

    void loadStayRecord(SearchResultParams params, ReLoadCallBack<SearchStayDo> callBack);

    void loadMallTab(Context context, OnSearchHttpListener searchHttpListener);
}
