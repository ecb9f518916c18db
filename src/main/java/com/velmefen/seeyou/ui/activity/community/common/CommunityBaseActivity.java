/*
 * Drives the shared loading view for loading, empty and offline states, and detaches the
 * subclass's presenter when the screen is destroyed.
 */
package com.velmefen.seeyou.ui.activity.community.common;

import android.app.Activity;

import com.velmefen.seeyou.ui.activity.community.presenter.IPresenter;
import com.oblatia.period.base.activity.PeriodBaseActivity;

public abstract class CommunityBaseActivity extends PeriodBaseActivity implements ICommonView {

    protected abstract IPresenter getPresenter();

    @Override
    public void showLoading() {
        if (getLoadingView() != null) {
            // Each state method first checks for a loading view, so a screen without one gets no
            // change; the status codes go to setStatus as they are.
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
        return this;
    }

    @Override
    protected void onDestroy() {
        // Detaching happens before super.onDestroy, so the presenter lets go of the view while the
        // activity is still whole; a null presenter is skipped.
        if (getPresenter() != null) {
            getPresenter().detachView();
        }
        super.onDestroy();
    }
}
