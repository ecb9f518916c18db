package com.velmefen.seeyou.ui.activity.community.views;

/** A button of the detail page's bottom bar, whose spacing the bar sets. */
public interface IDetailBottomItemView {

    void resetSpaceViewWidth(int widthDp);

    /** The label that shows the button's count. */
    android.view.View getTvCountView();

    void resetTvCountTopMargin(int topMarginDp);
}
