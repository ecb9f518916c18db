package com.oblatia.eco.player.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The replay strip of a live room: a list that keeps the gestures that start on it, so a
 * sideways drag scrolls the strip and not the room pager around it.
 */
public class GreedRecyclerView extends RecyclerView {

    public GreedRecyclerView(Context context) {
        super(context);
    }

    public GreedRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GreedRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (getParent() != null) {
            if (action == MotionEvent.ACTION_DOWN) {
                getParent().requestDisallowInterceptTouchEvent(true);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
