package com.oblatia.ecobase.manager.tabfragment;

import android.support.v4.app.Fragment;

import com.oblatia.ecobase.widget.OnScrollListener;
import com.oblatia.ecobase.widget.OnScrollStateListener;

/**
 * A page shown as a tab of the shopping home: the home asks it to refresh, to tell its scroll
 * position, and to show or hide the parts that overlay it.
 */
public interface ITabFragment {

    Fragment get();

    void refreshFragment();

    boolean isCanScrollVertically();

    int getCurrentScrollY();

    default String getPageName() {
        return get() == null ? "" : get().getClass().getSimpleName();
    }

    default void onFragmentScreenChanged() {
    }

    default void showFloatUtilsLayout() {
    }

    default void hideTitleLayout() {
    }

    default void hideAdFullDialog() {
    }

    default void setRefresh(boolean refresh) {
    }

    default void setOnScrollListener(OnScrollListener listener) {
    }

    default void setOnScrollStateListener(OnScrollStateListener listener) {
    }
}
