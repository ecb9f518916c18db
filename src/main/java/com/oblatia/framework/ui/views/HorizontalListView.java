/*
 * Lays out its children in onLayout. Each pass recycles all current children, adds up the width of
 * every item (measuring only those not cached), clamps nextX to between 0 and maxX, finds the
 * first item that overlaps currentX, and adds items until the right edge is filled. Touches go
 * through a GestureDetector: drags change nextX and flings start the Scroller, and both move the
 * list only by asking for a new layout. While a fling runs, each layout posts the next one. Spare
 * views are kept in one queue per adapter view type, and a data change clears both the queues and
 * the width cache.
 */
package com.oblatia.framework.ui.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * A list that lays its adapter's items out side by side and scrolls (drags and flings)
 * horizontally. Only the items in view are attached; their views are recycled by view type.
 * Subclasses can move it with {@code scroller} from {@code nextX}; {@code currentX} is the offset
 * of the last layout.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    /** Told when the list starts dragging, flings or comes to rest. */
    public interface OnScrollStateChangedListener {
        enum ScrollState {
            SCROLL_STATE_IDLE,
            SCROLL_STATE_TOUCH_SCROLL,
            SCROLL_STATE_FLING
        }

        void onScrollStateChanged(ScrollState scrollState);
    }

    protected ListAdapter adapter;
    protected Scroller scroller;
    /**
     * currentX is the offset used by the last layout; nextX is the offset the next layout should
     * use.
     */
    protected int currentX;
    protected int nextX;
    /**
     * The furthest offset, worked out again in every layout.
     */
    private int maxX;
    /**
     * The adapter position of child 0 in the last layout.
     */
    private int firstPosition;
    /**
     * Set by the data observer; the next layout clears the cached widths and recycled views before
     * using the adapter again.
     */
    private boolean dataChanged;
    /**
     * Item widths by position; -1 means the width has not been measured yet.
     */
    private final SparseIntArray widths = new SparseIntArray();
    /**
     * Queues of spare views; the list index is the adapter's view type.
     */
    private final List<LinkedList<View>> recycled = new ArrayList<>();
    private final GestureDetector gestureDetector;
    private OnScrollStateChangedListener scrollStateListener;
    private OnScrollStateChangedListener.ScrollState scrollState = OnScrollStateChangedListener.ScrollState.SCROLL_STATE_IDLE;

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Marks the data as changed and asks for a layout, which measures and rebuilds
            // everything.
            dataChanged = true;
            invalidate();
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            // An invalidated data set is handled the same way as a changed one.
            onChanged();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Touching down stops a running fling. Returning true lets the detector go on to
                // report scrolls and flings for this gesture.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is positive when the finger moves left, which raises the offset and
                // brings later items into view.
                nextX += (int) distanceX;
                setScrollState(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_TOUCH_SCROLL);
                requestLayout();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The velocity is negated because a leftward swipe should raise the offset; the
                // fling is limited to 0..maxX as set by the last layout.
                scroller.fling(nextX, 0, (int) -velocityX, 0, 0, maxX, 0, 0);
                setScrollState(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_FLING);
                requestLayout();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    // Hit-tests by x only. Children are added in adapter order, so child i stands
                    // for position firstPosition + i.
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                        int position = firstPosition + i;
                        OnItemClickListener listener = getOnItemClickListener();
                        if (listener != null) {
                            listener.onItemClick(HorizontalListView.this, child, position, adapter.getItemId(position));
                        }
                        // The tap counts as handled even when no listener is set.
                        return true;
                    }
                }
                return false;
            }
        });
    }

    public void setOnScrollStateChangedListener(OnScrollStateChangedListener listener) {
        scrollStateListener = listener;
    }

    private void setScrollState(OnScrollStateChangedListener.ScrollState state) {
        // The listener is told only when the state actually changes.
        if (scrollState != state) {
            scrollState = state;
            if (scrollStateListener != null) {
                scrollStateListener.onScrollStateChanged(state);
            }
        }
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter newAdapter) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(dataObserver);
        }
        adapter = newAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        // A new adapter always starts scrolled to the start, with any fling stopped.
        currentX = 0;
        nextX = 0;
        scroller.forceFinished(true);
        // Called directly so that dataChanged is set and a layout is requested even when the new
        // adapter is null.
        dataObserver.onChanged();
    }

    @Override
    public View getSelectedView() {
        // The list has no selection, so getSelectedView returns nothing and setSelection does
        // nothing.
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // When the height is not exact, it is taken from the first item's natural height plus
        // padding, capped by an AT_MOST size. For example, an item 120 px tall with 8 px padding
        // top and bottom gives 136, which becomes 100 under AT_MOST 100.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && adapter != null && adapter.getCount() > 0) {
            View first = obtainView(0);
            first.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int height = first.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
            // The measuring view goes back to its queue, so the next layout can reuse it.
            recycle(0, first);
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
            setMeasuredDimension(getMeasuredWidth(), height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Children are recycled under the positions they had in the last layout before all of them
        // are removed; the list is rebuilt from scratch on every pass.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            recycle(firstPosition + i, getChildAt(i));
        }
        removeAllViewsInLayout();
        if (adapter == null) {
            return;
        }
        if (dataChanged) {
            dataChanged = false;
            // Positions and view types may no longer match after a data change, so old widths and
            // views are thrown away.
            widths.clear();
            recycled.clear();
        }
        int count = adapter.getCount();
        int total = 0;
        for (int i = 0; i < count; i++) {
            // Every position is visited on each layout; only widths that are not cached cost a
            // measure.
            total += widthOf(i);
        }
        // the list scrolls no further than its last item's right edge
        maxX = Math.max(0, total + getPaddingLeft() + getPaddingRight() - getWidth());
        // Moves a running fling on to the current time and takes its position as the wanted
        // offset.
        if (scroller.computeScrollOffset()) {
            nextX = scroller.getCurrX();
        }
        // Both clamps stop the fling once it reaches either end. For example, with maxX 300, a
        // nextX of 350 becomes 300; when maxX is 0 the list cannot move at all.
        if (nextX <= 0) {
            nextX = 0;
            scroller.forceFinished(true);
        }
        if (nextX >= maxX) {
            nextX = maxX;
            scroller.forceFinished(true);
        }
        currentX = nextX;

        // Skips the items that end at or before currentX. With widths 100, 100, 100 and currentX
        // 150, item 0 ends at 100 and is skipped, item 1 ends at 200 and stops the search, so
        // firstPosition is 1 and its left edge is 100 - 150 = -50 plus the left padding.
        int position = 0;
        int x = 0;
        while (position < count) {
            int width = widthOf(position);
            if (x + width > currentX) {
                break;
            }
            x += width;
            position++;
        }
        firstPosition = position;
        int childLeft = x - currentX + getPaddingLeft();
        int childHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // Items are added until one starts at or past the view's right edge.
        while (position < count && childLeft < getWidth()) {
            View child = obtainView(position);
            // addViewInLayout adds the child without asking for another layout while this one is
            // still running.
            addViewInLayout(child, -1, child.getLayoutParams(), true);
            measureChild(child, childHeight);
            int width = child.getMeasuredWidth();
            // Updates the cache with the width measured at the real height.
            widths.put(position, width);
            child.layout(childLeft, getPaddingTop(), childLeft + width, getPaddingTop() + childHeight);
            childLeft += width;
            position++;
        }
        // While the fling is still running, another layout is posted so it keeps moving; once a
        // fling has ended, the state goes back to idle.
        if (!scroller.isFinished()) {
            post(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            });
        } else if (scrollState == OnScrollStateChangedListener.ScrollState.SCROLL_STATE_FLING) {
            setScrollState(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_IDLE);
        }
    }

    private void measureChild(View child, int height) {
        // The item picks its own width, while its height is fixed; the max keeps the height from
        // going below 0 when the padding is larger than the view.
        child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(Math.max(height, 0), MeasureSpec.EXACTLY));
    }

    private int widthOf(int position) {
        int width = widths.get(position, -1);
        if (width < 0) {
            View view = obtainView(position);
            // Before the first layout the height is 0, so items are measured at height 0 until
            // then.
            measureChild(view, getHeight() - getPaddingTop() - getPaddingBottom());
            width = view.getMeasuredWidth();
            widths.put(position, width);
            recycle(position, view);
        }
        return width;
    }

    private View obtainView(int position) {
        int type = adapter.getItemViewType(position);
        View convertView = null;
        // A queue exists only for types that have been recycled before; poll returns null on an
        // empty queue, and the adapter then makes a new view.
        if (type >= 0 && type < recycled.size()) {
            convertView = recycled.get(type).poll();
        }
        View view = adapter.getView(position, convertView, this);
        if (view.getLayoutParams() == null) {
            // Views without layout params get wrap-content width and match-parent height.
            view.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        return view;
    }

    private void recycle(int position, View view) {
        // Views for positions past the end of the data are dropped, and so are views of negative
        // types such as ITEM_VIEW_TYPE_IGNORE.
        if (adapter == null || position >= adapter.getCount()) {
            return;
        }
        int type = adapter.getItemViewType(position);
        if (type < 0) {
            return;
        }
        // Adds queues until there is one for this type.
        while (recycled.size() <= type) {
            recycled.add(new LinkedList<View>());
        }
        recycled.get(type).offer(view);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The children get the event first, then the gesture detector sees it as well, so a
        // child's own touch handling and the list's dragging can both act on it.
        boolean handled = super.dispatchTouchEvent(ev);
        handled |= gestureDetector.onTouchEvent(ev);
        int action = ev.getActionMasked();
        // A drag goes idle when the finger lifts or the touch is cancelled, but only if no fling
        // is running; a fling goes idle in onLayout once the scroller finishes.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
            setScrollState(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_IDLE);
        }
        return handled;
    }
}
