package com.oblatia.pullrefresh.api;

import android.view.View;

import com.oblatia.pullrefresh.constant.RefreshState;
import com.oblatia.pullrefresh.constant.SpinnerStyle;

/** The view above the content that shows a pull to refresh. Heights and offsets are in pixels. */
public interface RefreshHeader {

    View getView();

    SpinnerStyle getSpinnerStyle();

    void setPrimaryColors(int... colors);

    /** @param height the header's height, which a pull must reach to refresh */
    void onInitialized(RefreshKernel kernel, int height, int extendHeight);

    /** @param percent offset / height */
    void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight);

    void onReleased(RefreshLayout layout, int height, int extendHeight);

    void onStartAnimator(RefreshLayout layout, int height, int extendHeight);

    /** @return how long, in ms, to keep showing the finished header before it slides away */
    int onFinish(RefreshLayout layout, boolean success);

    boolean isSupportHorizontalDrag();

    void onHorizontalDrag(float percentX, int offsetX, int offsetMax);

    void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);
}
