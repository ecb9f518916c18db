package com.velmefen.seeyou.ui.activity.community.common;

import android.app.Activity;

import com.oblatia.framework.ui.views.LoadingView;

/** A community screen as its presenter drives it: loading states and the activity behind it. */
public interface ICommonView {

    LoadingView getLoadingView();

    void showLoading();

    void hideLoading();

    void showNoData();

    void showNoneNetwork();

    Activity getActivityInstance();
}
