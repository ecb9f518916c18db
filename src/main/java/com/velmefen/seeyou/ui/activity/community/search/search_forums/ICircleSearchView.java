package com.velmefen.seeyou.ui.activity.community.search.search_forums;

import com.velmefen.seeyou.ui.activity.community.common.ICommonView;
import com.velmefen.seeyou.ui.activity.community.model.BlockModel;

import java.util.List;

/** A circle search screen as CircleSearchPresenter drives it. */
public interface ICircleSearchView extends ICommonView {

    /** The first page of circles found; firstOpen when the screen is still on its loading view. */
    void fillUI(List<BlockModel> list, boolean firstOpen);

    /** One more page (isMore), or, after a first page or refresh, the footer reset (isMore false). */
    void loadMore(List<BlockModel> list, boolean isMore);

    void onRefreshComplete();
}
