/*
 * Callbacks through which the tab search presenter hands data back to its screen. These are
 * history words, hot words, guess-like goods, suggestions, mall tabs, and the empty and loading
 * state.
 */
package com.quavolix.eco.search.ui.tabsearch;

import com.quavolix.eco.search.basemvp.IController;
import com.quavolix.eco.search.bean.MallTabResponse;
import com.quavolix.eco.search.bean.SearchGuessItemModel;
import com.quavolix.eco.search.bean.SearchHistoryDo;
import com.quavolix.eco.search.bean.SearchItemModel;
import com.quavolix.eco.search.bean.SearchKeyWordModel;

import java.util.List;

public interface ITabSearchView extends IController.IView {
    void updateHistoryWord(List<SearchHistoryDo> list);

    void updateHotWordList(SearchKeyWordModel model);

    void updateGuessLike(SearchGuessItemModel model);

    void updateNoListData();

    void updateSuggestItemList(SearchItemModel model);

    void updateMallTab(List<MallTabResponse.MallTabBean> models);

    /**
     * The two flags switch the empty view and the loading view on their own.
     */
    void updateLoading(boolean isEmptyShow, boolean isLoadingShow);
}
