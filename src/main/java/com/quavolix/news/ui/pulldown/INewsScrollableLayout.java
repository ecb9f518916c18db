/*
 * Contract for a scrollable layout with a pull-down header. It wires up the header, content and up
 * views, switches pulling and refreshing on or off, sets the refresh animation, reports the scroll
 * position, and passes tab and header events to the nested listener.
 */
package com.quavolix.news.ui.pulldown;

import android.view.View;
import android.view.ViewGroup;

import com.oblatia.framework.ui.widgets.pulltoview.PullToRefreshAnimationBase;

public interface INewsScrollableLayout {
    public void setHeaderView(ViewGroup headerView);

    public void attachViews(ViewGroup headerView, ViewGroup contentView, View upView);

    public void setPullEnabled(boolean enabled);

    public void setOnRefreshListener(OnRefreshListener onRefreshListener);

    public void setRefreshAnimation(PullToRefreshAnimationBase animation);

    public void setRefreshEnabled(boolean enabled);

    public boolean isRefreshing();

    public void resetState();

    public void scrollToOffset(int y, int duration);

    public boolean isAtTop();

    public int getScrollOffset();

    public int getScrollableHeight();

    public boolean canScrollUp();

    public void setTitle(String title, boolean flag);

    /**
     * Carries only a tab-position callback and a header-click callback.
     */
    public interface OnRefreshListener {
        public void onTabSelected(int pos);

        public void onHeaderClicked(View headerView);
    }
}
