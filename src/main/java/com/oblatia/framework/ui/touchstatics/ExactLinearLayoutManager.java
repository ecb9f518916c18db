/*
 * Extends LinearLayoutManager to record each child's height by adapter position after every layout
 * pass. getScrollOffset adds the cached heights of all positions above the first visible item to
 * the part of that item scrolled off the top, giving a vertical scroll distance.
 * TouchStaticsManager uses this value in place of RecyclerView's own estimate when a list uses
 * this manager.
 */
package com.oblatia.framework.ui.touchstatics;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * 精确实现recycerView的滚动高度
 */
public class ExactLinearLayoutManager extends LinearLayoutManager {

    /**
     * Maps adapter position to height in pixels. Entries are only added or overwritten, never
     * removed.
     */
    private Map<Integer, Integer> heightCache;

    public ExactLinearLayoutManager(Context context) {
        super(context);
        heightCache = new HashMap<>();
    }

    /**
     * 每次view完成布局，整理一下高度缓存
     */
    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        int n = getChildCount();
        for (int i = 0; i < n; i++) {
            // itemView
            final View child = this.getChildAt(i);
            if (null == child) {
                continue;
            }
            // Keyed by adapter position, so a position laid out again overwrites its earlier
            // height.
            heightCache.put(getPosition(child), child.getHeight());
        }
    }

    public int getScrollOffset() {
        // 当前页面没有任何item，没必要去获取偏移量
        if (getChildCount() == 0) {
            return 0;
        }
        try {
            int firstVisiblePosition = findFirstVisibleItemPosition();

            if (firstVisiblePosition == RecyclerView.NO_POSITION) {
                return 0;
            }

            // the part of the first visible item that is scrolled out
            int standerdHeight = -(int) findViewByPosition(firstVisiblePosition).getY();

            // find the total height of the items that are disappeared
            for (int i = 0; i < firstVisiblePosition; i++) {
                // Positions never laid out count as 0. Example: first visible position 3, cached
                // heights 100, 120 and 100, and 30 pixels scrolled out gives 350.
                standerdHeight = standerdHeight + (heightCache.get(i) == null ? 0 : heightCache.get(i));
            }

            return standerdHeight;
        } catch (Exception e) {
            // Any failure, such as no view found for the position, reports an offset of 0.
            return 0;
        }
    }
}
