/*
 * An outer RecyclerView that declines to intercept horizontal drags, so that nested horizontally
 * scrolling children keep them. It remembers the down point and, on each move, compares the
 * distances from it against the system touch slop. All other events, and moves that are not
 * clearly horizontal, go to RecyclerView's normal interception.
 */
package com.oblatia.ecomain.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class FeedRootRecyclerView extends RecyclerView {
    public static ChangeQuickRedirect patchRedirect;
    private float lastTouchX;
    private float lastTouchY;
    /**
     * System touch slop in pixels for this context, read once at construction.
     */
    private final int touchSlop;

    public FeedRootRecyclerView(Context context) {
        this(context, null);
    }

    public FeedRootRecyclerView(Context context, @Nullable AttributeSet attr) {
        this(context, attr, 0);
    }

    public FeedRootRecyclerView(Context context, @Nullable AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{ev}, this, patchRedirect, false, 4648, new Class[]{MotionEvent.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        int action = ev.getAction();
        // Action codes 0 and 2 are ACTION_DOWN and ACTION_MOVE.
        if (action == 0) {
            lastTouchX = ev.getX();
            lastTouchY = ev.getY();
        } else if (action == 2) {
            float currentX = ev.getX();
            float currentY = ev.getY();
            float dx = Math.abs(currentX - lastTouchX);
            float dy = Math.abs(currentY - lastTouchY);
            // horizontal drags beyond the touch slop are left to the children
            if (dx > touchSlop && dx > dy) {
                // With a slop of 8, a move of dx 12 and dy 5 returns false here, while dx 6 and dy
                // 1 still reaches the default check below.
                return false;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }
}
