/*
 * Rows of this list are SwipeMenuLayout views made by the SwipeMenuAdapter wrapped around the
 * caller's adapter. Touches go through dispatchTouchEvent, which records the gesture start in
 * onDown. onInterceptTouchEvent takes a clearly horizontal move away from child views, and
 * onTouchEvent then drags the touched row and settles it when the finger lifts. The openLayout
 * field is the single row the list treats as open. Touch handling, the smoothOpen/smoothClose
 * methods and menu clicks all read and update it.
 */
package com.oblatia.message.swipemenulistview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView whose rows show a menu of buttons when swiped to the left (mark read, delete …).
 * The menu of each row comes from the {@link SwipeMenuCreator}; a tapped button goes to the
 * {@link OnMenuItemClickListener} with the row's adapter position. One row is open at a time; a
 * touch elsewhere closes it.
 */
public class SwipeMenuListView extends ListView implements SwipeMenuLayout.OnMenuClickListener {

    public interface OnMenuItemClickListener {
        /** false closes the row's menu. */
        boolean onMenuItemClick(View view, int position, SwipeMenu menu, int index);
    }

    /** Each row view as the adapter gives it, with its adapter position. */
    public interface OnItemViewCreateListener {
        void onItemViewCreate(View view, int position);
    }

    /**
     * Milliseconds used both for closing a menu and for settling a row after a drag.
     */
    private static final int SETTLE_DURATION = 250;

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private OnItemViewCreateListener onItemViewCreateListener;
    private boolean swipeEnable = true;
    private final int touchSlop;

    private float downX;
    private float downY;
    /**
     * The touched row's scrollX at ACTION_DOWN, so a drag continues from where the row already
     * was.
     */
    private int downScrollX;
    /**
     * Set once a horizontal drag has claimed the gesture, and cleared on up or cancel.
     */
    private boolean swiping;
    /**
     * When set, every remaining event of the gesture is swallowed, because that touch only closed
     * an open menu.
     */
    private boolean closingTouch;
    private SwipeMenuLayout touchLayout;
    private SwipeMenuLayout openLayout;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // A null adapter is passed through unwrapped, so clearing the list still works.
        super.setAdapter(adapter == null ? null : new SwipeMenuAdapter(adapter, this));
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public SwipeMenuCreator getMenuCreator() {
        return menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.onMenuItemClickListener = listener;
    }

    public void setOnItemViewCreateListener(OnItemViewCreateListener listener) {
        this.onItemViewCreateListener = listener;
    }

    public OnItemViewCreateListener getOnItemViewCreateListener() {
        return onItemViewCreateListener;
    }

    /** Off while rows are being picked for editing: no row swipes, and an open one closes. */
    public void setSwpieEnable(boolean enable) {
        swipeEnable = enable;
        if (!enable) {
            closeOpenMenu();
        }
    }

    public boolean isSwipeEnable() {
        return swipeEnable;
    }

    /** Opens the menu of the row at this adapter position over duration ms (a hint to the user). */
    public void smoothOpenMenu(int position, int duration) {
        SwipeMenuLayout layout = layoutAt(position);
        if (layout != null) {
            if (openLayout != layout) {
                closeOpenMenu();
            }
            layout.smoothOpen(duration);
            openLayout = layout;
        }
    }

    /** Closes the menu of the row at this adapter position over duration ms. */
    public void smoothCloseMenu(int position, int duration) {
        SwipeMenuLayout layout = layoutAt(position);
        if (layout != null) {
            layout.smoothClose(duration);
            if (openLayout == layout) {
                openLayout = null;
            }
        }
    }

    private SwipeMenuLayout layoutAt(int adapterPosition) {
        // The adapter position is turned into a child index by adding the header count and
        // subtracting the first visible position. For example, position 3 with 1 header and first
        // visible 2 gives child 2. A row off screen yields no SwipeMenuLayout, so the result is
        // null.
        View child = getChildAt(adapterPosition + getHeaderViewsCount() - getFirstVisiblePosition());
        return child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
    }

    private void closeOpenMenu() {
        if (openLayout != null) {
            openLayout.smoothClose(SETTLE_DURATION);
            openLayout = null;
        }
    }

    @Override
    public void onMenuClick(SwipeMenuLayout layout, View view, int index) {
        // With no listener set, keepOpen is false and the menu closes after the tap.
        boolean keepOpen = onMenuItemClickListener != null
                && onMenuItemClickListener.onMenuItemClick(view, layout.getPosition(), layout.getMenu(), index);
        if (!keepOpen) {
            layout.smoothClose(SETTLE_DURATION);
            if (openLayout == layout) {
                openLayout = null;
            }
        }
    }

    private boolean isInMenu(SwipeMenuLayout layout, MotionEvent ev) {
        Rect rect = new Rect();
        layout.getMenuView().getHitRect(rect);
        // The hit rect is in the row's own coordinates, and the menu moves as the row scrolls.
        // Shifting by left minus scrollX and by top puts it in list coordinates. For example, a
        // menu starting at 1080 in a row scrolled by 200 starts at 880.
        rect.offset(layout.getLeft() - layout.getScrollX(), layout.getTop());
        return rect.contains((int) ev.getX(), (int) ev.getY());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // onDown runs before super, so closingTouch is decided before any child sees the down
        // event.
        if (action == MotionEvent.ACTION_DOWN) {
            onDown(ev);
        }
        // The closing down event and everything after it are consumed here, so the tap that closes
        // a menu never reaches a row.
        if (closingTouch) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                closingTouch = false;
            }
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A move is stolen only from a swipeable row, only once it passes the touch slop, and only
        // while it is more horizontal than vertical. For example, dx 30 and dy 10 with a slop of
        // 16 is intercepted.
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && touchLayout != null
                && Math.abs(ev.getX() - downX) > touchSlop
                && Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private void onDown(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        swiping = false;
        closingTouch = false;
        int position = pointToPosition((int) ev.getX(), (int) ev.getY());
        View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
        // With swiping disabled, touchLayout stays null, so no move can start a drag.
        touchLayout = swipeEnable && child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
        // A touch on the open row's own menu keeps it open so its buttons can be tapped.
        if (openLayout != null && !(openLayout == touchLayout && isInMenu(openLayout, ev))) {
            // A touch outside the open menu only closes it.
            closeOpenMenu();
            closingTouch = true;
            touchLayout = null;
        }
        downScrollX = touchLayout == null ? 0 : touchLayout.getScrollX();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // The same test as in onInterceptTouchEvent is repeated here, for moves that reach
                // the list directly.
                if (!swiping && touchLayout != null && Math.abs(dx) > touchSlop
                        && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    swiping = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    // A cancel is fed to ListView's own handling so that it drops the press, long
                    // press or scroll it was tracking for the row.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (swiping) {
                    // A leftward drag has a negative dx, so the row's scroll grows. For example,
                    // downScrollX 0 with dx -120 calls swipeTo(120).
                    touchLayout.swipeTo(downScrollX - (int) dx);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    touchLayout.settle(SETTLE_DURATION);
                    // The row counts as open when its scroll is past half the menu width. For
                    // example, a scroll of 160 against a width of 300 gives 320 > 300, so the row
                    // is open.
                    openLayout = touchLayout.getScrollX() * 2 > touchLayout.getMenuWidth() ? touchLayout : null;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
