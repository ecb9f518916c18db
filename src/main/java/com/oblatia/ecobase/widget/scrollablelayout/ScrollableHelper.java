package com.oblatia.ecobase.widget.scrollablelayout;

import android.view.View;

/**
 * Knows the scrollable view of the page part shown in a ScrollableLayout, to tell whether it is
 * scrolled to its top.
 */
public class ScrollableHelper {

    /** A page part with a scrollable view. */
    public interface ScrollableContainer {
        View getScrollableView();
    }

    private ScrollableContainer container;

    public void setCurrentScrollableContainer(ScrollableContainer container) {
        this.container = container;
    }

    public ScrollableContainer getCurrentScrollableContainer() {
        return container;
    }

    /** True when there is no scrollable view or it cannot scroll further up. */
    public boolean isTop() {
        View view = container == null ? null : container.getScrollableView();
        return view == null || !view.canScrollVertically(-1);
    }
}
