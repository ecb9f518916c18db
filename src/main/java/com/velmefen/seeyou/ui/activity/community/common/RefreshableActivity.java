package com.velmefen.seeyou.ui.activity.community.common;

import android.view.View;

import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshBase;

/** A community screen whose content is a pull-to-refresh view. */
public abstract class RefreshableActivity extends CommunityBaseActivity {

    public abstract PullToRefreshBase getRefreshableView();

    /** Ends the pull-to-refresh animation. */
    public void onRefreshComplete() {
        if (getRefreshableView() != null) {
            getRefreshableView().onRefreshComplete();
        }
    }

    /** The content is on screen (not hidden behind the loading or empty state). */
    public boolean isDataViewVisible() {
        return getRefreshableView() != null && getRefreshableView().getVisibility() == View.VISIBLE;
    }
}
