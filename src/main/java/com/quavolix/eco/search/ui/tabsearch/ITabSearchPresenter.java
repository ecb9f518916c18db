/*
 * Contract the tab search screen uses to drive its presenter. It covers loading initial,
 * guess-like, mall-tab, hot-word and suggestion data, running a search and refreshing, reporting
 * exposure and scroll position, and showing each kind of word list (suggestions, hot words,
 * history, guesses) against an anchor view and position.
 */
package com.quavolix.eco.search.ui.tabsearch;

import android.view.View;
import android.widget.ListView;

import com.quavolix.eco.search.basemvp.IController;
import com.quavolix.eco.search.bean.SearchHistoryDo;
import com.quavolix.eco.search.bean.SearchKeyWordModel;
import com.oblatia.ecobase.model.GuideWordsModel;

import java.lang.ref.WeakReference;
import java.util.List;

public interface ITabSearchPresenter extends IController.IPersenter<ITabSearchView> {
    void loadInitialData();

    void search(String keyword, boolean isResult);

    void loadGuessLike();

    void reportExposure(int firstPosition, int lastPosition);

    void onScrollChanged(int firstTotalChildHeight, float height, int position);

    void setKeyword(String keyword);

    void loadMallTabs();

    void loadHotWordList();

    void refresh();

    /**
     * The ListView is passed as a WeakReference, so holding it does not keep the list view from
     * being collected.
     */
    void loadSuggestList(String keyword, int position, WeakReference<ListView> view);

    void showSuggestWords(boolean show, List<String> words, String center, View view, int position);
    void showHotWords(boolean show, List<SearchKeyWordModel.KeyHotWords> words, String center, View view, int position);
    void showHistoryWords(boolean show, List<SearchHistoryDo> words, String center, View view, int position);
    void showGuessWords(boolean show, List<GuideWordsModel.KeywordListBean> words, String center, View view, int position);
}
