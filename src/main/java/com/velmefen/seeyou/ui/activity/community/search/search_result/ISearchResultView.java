package com.velmefen.seeyou.ui.activity.community.search.search_result;

import com.velmefen.seeyou.ui.activity.community.common.ICommonView;
import com.velmefen.seeyou.ui.activity.community.event.SearchResultEvent;
import com.velmefen.seeyou.ui.activity.community.model.SearchCircleInstantModel;

/** The search result screen as SearchResultPresenter drives it. */
public interface ISearchResultView extends ICommonView {

    /** The instant suggestions for what is being typed; success false when none came. */
    void fillInstant(SearchCircleInstantModel model, boolean success);

    /** A page of search results (the first page or one more). */
    void fillSearchResult(SearchResultEvent event);
}
