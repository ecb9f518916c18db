package com.velmefen.seeyou.ui.activity.community.common;

import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshBase;

/**
 * A community screen that shows a list of data as its presenter drives it: the loading states of
 * ICommonView, the pull-to-refresh view and the list's footer.
 */
public interface IListDataView extends ICommonView {

    PullToRefreshBase getRefreshableView();

    void onRefreshComplete();

    /** The list is on screen (not hidden behind the loading or empty state). */
    boolean isDataViewVisible();

    void showFooterLoading();

    void showFooterComplete();

    void showFooterHide();
}
