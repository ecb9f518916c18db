/*
 * RecyclerView for live messages that fades its top edge over 26dp and never fades the bottom. On
 * every touch-down it asks its parent not to intercept the gesture, so scrolling stays with this
 * list inside scrollable parents.
 */
package com.oblatia.eco.tim.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.oblatia.sdk.core.DeviceUtils;

public class LiveMsgRecyclerView extends RecyclerView {
    public LiveMsgRecyclerView(Context context) {
        super(context);
        initFadingEdge();
    }

    public LiveMsgRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initFadingEdge();
    }

    private void initFadingEdge() {
        setVerticalFadingEdgeEnabled(true);
        setFadingEdgeLength(DeviceUtils.dpToPx(getContext(), 26.0f));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        int action = e.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // Requested on each ACTION_DOWN, so the request applies again at the start of
                // every new gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            }
            default:
                break;
        }
        return super.dispatchTouchEvent(e);
    }

    @Override
    protected float getTopFadingEdgeStrength() {
        return super.getTopFadingEdgeStrength();
    }

    @Override
    protected float getBottomFadingEdgeStrength() {
        // Zero strength turns off the bottom fade.
        return 0f;
    }
}
