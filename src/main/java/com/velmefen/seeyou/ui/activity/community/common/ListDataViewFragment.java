/*
 * Gives community list fragments the shared behaviour of IListDataView, leaving subclasses to
 * supply the presenter, the loading view, the refreshable view and the footer. Every state method
 * first checks its view for null and does nothing when it is missing, so a subclass can leave any
 * of them out. The loading-view methods pass fixed status codes to LoadingView. The footer methods
 * go through ListFooterUtil. The presenter is detached when the fragment is destroyed.
 */
package com.velmefen.seeyou.ui.activity.community.common;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.oblatia.app.common.base.PeriodBaseFragment;
import com.oblatia.framework.ui.views.AKeyTopView;
import com.oblatia.framework.ui.widgets.ListFooterUtil;
import com.velmefen.seeyou.ui.activity.community.presenter.IPresenter;

/**
 * Base fragment for community list screens (the fragment twin of CommunityBaseActivity and
 * RefreshableActivity): loading states through the loading view, the list footer's states, the
 * back-to-top button over the list, and the presenter detached on destroy.
 */
public abstract class ListDataViewFragment extends PeriodBaseFragment implements IListDataView {

    /**
     * Set once in onActivityCreated and not cleared afterwards.
     */
    protected Activity activity;
    private AKeyTopView aKeyTopView;

    protected abstract IPresenter getPresenter();

    /** The list's footer view, or null for a list without one. */
    protected abstract View getFooterView();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Assigned before the superclass call, so the field is already set while that call runs.
        activity = getActivity();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void showLoading() {
        if (getLoadingView() != null) {
            // The status values used here and below are LoadingView codes passed through
            // unchanged.
            getLoadingView().setStatus(111101);
        }
    }

    @Override
    public void hideLoading() {
        if (getLoadingView() != null) {
            getLoadingView().hide();
        }
    }

    @Override
    public void showNoData() {
        if (getLoadingView() != null) {
            getLoadingView().setStatus(20200001);
        }
    }

    @Override
    public void showNoneNetwork() {
        if (getLoadingView() != null) {
            getLoadingView().setStatus(30300001);
        }
    }

    @Override
    public Activity getActivityInstance() {
        // Reads the live getActivity() rather than the field, so it returns null once the fragment
        // is detached.
        return getActivity();
    }

    @Override
    public void onRefreshComplete() {
        if (getRefreshableView() != null) {
            getRefreshableView().onRefreshComplete();
        }
    }

    @Override
    public boolean isDataViewVisible() {
        return getRefreshableView() != null && getRefreshableView().getVisibility() == View.VISIBLE;
    }

    @Override
    public void showFooterLoading() {
        if (getFooterView() != null) {
            // The footer is given empty text; only its state changes.
            ListFooterUtil.getInstance().updateFooter(getFooterView(), ListFooterUtil.ListViewFooterState.LOADING, "");
        }
    }

    @Override
    public void showFooterComplete() {
        if (getFooterView() != null) {
            ListFooterUtil.getInstance().updateFooter(getFooterView(), ListFooterUtil.ListViewFooterState.COMPLETE, "");
        }
    }

    @Override
    public void showFooterHide() {
        if (getFooterView() != null) {
            ListFooterUtil.getInstance().hideFooter(getFooterView());
        }
    }

    /** The back-to-top button over the fragment's content, made (hidden) on first use. */
    public AKeyTopView getAKeyTopView() {
        // Created lazily and then reused, so repeated calls add only one button to the root view.
        if (aKeyTopView == null) {
            aKeyTopView = new AKeyTopView(getActivity());
            // It fills the whole root view and is added on top of the content that is already
            // there.
            getRootView().addView(aKeyTopView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return aKeyTopView;
    }

    @Override
    public void onDestroy() {
        // The presenter's view reference is dropped before the superclass teardown runs.
        if (getPresenter() != null) {
            getPresenter().detachView();
        }
        super.onDestroy();
    }
}
