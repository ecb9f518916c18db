/*
 * Provides a FrameLayout base for a load-more footer that implements both SwipeLoadMoreTrigger and
 * SwipeTrigger with empty bodies, so every callback does nothing until a subclass overrides the
 * ones it needs. The one- and two-argument constructors chain to the three-argument one with null
 * attributes and default style 0, so inflation and construction from code end in the same super
 * call.
 */
package com.oblatia.ecobase.widget.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.meituan.robust.ChangeQuickRedirect;
import com.quavolix.eco.widget.swipetoloadlayout.SwipeLoadMoreTrigger;

public class SwipeLoadMoreFooterLayout extends FrameLayout implements SwipeLoadMoreTrigger, SwipeTrigger {
    public static ChangeQuickRedirect quickRedirect;
    public SwipeLoadMoreFooterLayout(Context context) {
        this(context, null);
    }

    public SwipeLoadMoreFooterLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLoadMoreFooterLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onPrepare() {
    }

    @Override
    public void onMove(int y, boolean isComplete, boolean automatic) {
    }

    @Override
    public void onRelease() {
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onReset() {
    }
}
