/*
 * A bottom sheet behavior that can be frozen by a single flag. While the flag is set, each
 * overridden touch and nested-scroll callback either returns false or does nothing. The sheet then
 * neither intercepts touches nor responds to drags, nested pre-scrolls or flings. While the flag
 * is clear, every callback passes straight to the superclass. The flag starts false and changes
 * only through setLocked.
 */
package com.velmefen.seeyou.ui.widget;

import android.content.Context;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A {@link BottomSheetBehavior} that can be locked. While locked it ignores
 * touch and nested scroll events; see {@link #setLocked(boolean)}.
 */
public class LockableBottomSheetBehavior<V extends View>
        extends BottomSheetBehavior<V> {
    private boolean locked = false;

    public LockableBottomSheetBehavior() {
    }

    /**
     * CoordinatorLayout uses this constructor when the behavior is declared in layout XML.
     */
    public LockableBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, V child,
                  View target) {
        // Skipping the superclass call while locked means the sheet does not settle into a resting
        // state when a nested scroll ends.
        if (!locked) {
            super.onStopNestedScroll(coordinatorLayout, child, target);
        }
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, V child,
                     MotionEvent event) {
        // Returning false while locked reports the touch as unhandled, so drags on the sheet
        // itself do not move it.
        return locked ? false
                : super.onTouchEvent(parent, child, event);
    }

    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout,
                                    V child, View target, float velocityX, float velocityY) {
        return locked ? false : super.onNestedPreFling(coordinatorLayout, child,
                target, velocityX, velocityY);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, V child,
                                  View target, int dx, int dy, int[] consumed) {
        if (!locked) {
            super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy,
                    consumed);
        }
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout,
                     V child, View directTargetChild, View target, int nestedScrollAxes) {
        // Declining here stops the sheet from joining a new nested scroll. The separate guards on
        // the pre-scroll, fling and stop callbacks still apply if the lock is set after a scroll
        // has started.
        return locked ? false : super.onStartNestedScroll(coordinatorLayout,
                child, directTargetChild, target, nestedScrollAxes);
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, V child,
                     MotionEvent event) {
        return locked ? false : super.onInterceptTouchEvent(parent, child, event);
    }

    /**
     * Each callback reads the flag when it is invoked, so the change takes effect from the next
     * event onward.
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }
}
