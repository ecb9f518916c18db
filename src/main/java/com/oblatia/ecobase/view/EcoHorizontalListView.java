/*
 * Horizontal list view that decides, move by move, whether its parent may intercept the gesture.
 * It claims the touch on DOWN and keeps it while horizontal movement is at least as large as
 * vertical; otherwise it lets the parent take over, so a surrounding vertical scroller can still
 * scroll. It also offers a jump to an x offset and exposes the current x.
 */
package com.oblatia.ecobase.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.oblatia.framework.ui.views.HorizontalListView;

/**
 *
 * 降低HorizontalListView的默认拦截touch时间，可以像ListView那样体验上下滚动
 *
 */
public class EcoHorizontalListView extends HorizontalListView {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 上一次Touch点的x,Y坐标
     */
    private int lastTouchX = -1;
    private int lastTouchY = -1;

    /**
     * position is used directly as the target x offset. The scroll starts at nextX with zero
     * duration, so it jumps at once; nothing happens without an adapter.
     */
    public void scrollToPosition(int position) {
        if(PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 1824, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (adapter == null) {
            return;
        }

        int targetX = position;
        scroller.startScroll(nextX, 0, targetX - nextX, 0, 0);
    }

    /**
     * 获取当前x坐标
     */
    public int getCurrentX() {
        return currentX;
    }

    public EcoHorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{ev}, this, changeQuickRedirect, false, 1825, new Class[]{MotionEvent.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Raw screen coordinates, so the view's own scrolling does not shift them.
        int x = (int) ev.getRawX();
        int y = (int) ev.getRawY();
        int dealtX = 0;
        int dealtY = 0;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Claiming the touch on DOWN keeps the parent from taking the gesture before the
                // first MOVE can be measured.
                this.getParent().requestDisallowInterceptTouchEvent(true);
                lastTouchX = x;
                lastTouchY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // On the first MOVE, lastTouch holds the DOWN position of this gesture.
                dealtX += Math.abs(x - lastTouchX);
                dealtY += Math.abs(y - lastTouchY);
                // The deltas start at zero on each event, so only the step since the previous
                // event counts. Example: a move from (100, 200) to (110, 230) gives 10 against 30
                // and releases the parent; equal steps keep the touch.
                if (dealtX >= dealtY)
                    this.getParent().requestDisallowInterceptTouchEvent(true);
                else
                    this.getParent().requestDisallowInterceptTouchEvent(false);
                lastTouchX = x;
                lastTouchY = y;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }


}
