package com.oblatia.framework.ui.widgets.pulltorefreshview;

import android.view.View;

/**
 * Told each time a list or scroll view scrolls.
 */
public interface IScrollerListener {
    void onScrollChanged(View view, int x, int y, int oldx, int oldy);
}
