package com.velmefen.seeyou.ui.activity.community.common;

import android.view.View;

import java.util.List;

/**
 * Row holder of CommunityBaseAdapter: the adapter inflates getLayoutId(), hands the new row to
 * initView once, and calls bindData for every position shown.
 */
public interface IListItemViewHolder<T> {

    int getLayoutId();

    /** Finds the row's views. Holders that name this step bindViews get it through here. */
    default void initView(View view) {
        bindViews(view);
    }

    default void bindViews(View view) {
    }

    void bindData(List<T> items, int position);
}
