package com.oblatia.ecobase.widget;

/**
 * Told how far a tab page has scrolled: horizontal step, vertical offset, and the page's id
 * (-1 / -2 for pages without one).
 */
public interface OnScrollListener {
    void onScrollOffset(int dx, int scrollY, long pageId);
}
