/*
 * Runs a pull gesture through the four PTR_STATUS_* states. dispatchTouchEvent sees touches before
 * the children and takes over once the finger has moved down past the touch slop and the handler
 * agrees. It feeds each move to moveTo, which stores the offset in the PtrIndicator, requests
 * layout and notifies the UI handlers; onLayout then places the content at that offset with the
 * header just above it. On release, onRelease either starts the refresh or slides back through
 * scrollTo, and moveTo returns the state to INIT once a slide lands at the top.
 */
package com.quavolix.pullrefresh.lib;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.quavolix.pullrefresh.lib.indicator.PtrIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Pull to refresh: a header above a content view. Pulling the content down (when the handler allows
 * it) moves both; letting go past the header's height starts the refresh, which shows the header
 * until {@link #refreshComplete()}; otherwise the content slides back.
 * The header is the view given to {@link #setHeaderView}, else the first of two children.
 */
public class PtrFrameLayout extends ViewGroup {
    /**
     * INIT at rest; PREPARE from the start of a pull until release; LOADING while the refresh
     * runs; COMPLETE from refreshComplete until the content is back at the top.
     */
    public static final byte PTR_STATUS_INIT = 1;
    public static final byte PTR_STATUS_PREPARE = 2;
    public static final byte PTR_STATUS_LOADING = 3;
    public static final byte PTR_STATUS_COMPLETE = 4;

    private static final int SCROLL_BACK_MILLIS = 200;

    private View headerView;
    private View contentView;
    private PtrHandler ptrHandler;
    private final List<PtrUIHandler> uiHandlers = new ArrayList<>();
    private final PtrIndicator indicator = new PtrIndicator();
    private byte status = PTR_STATUS_INIT;
    /**
     * True parks the content at the header's height during a refresh; false slides it to the top
     * while the status stays LOADING.
     */
    private boolean keepHeaderWhenRefresh = true;
    private boolean enabledNextPtrAtOnce;
    /**
     * Pixels the finger must travel down before a drag is taken from the children.
     */
    private final int touchSlop;
    private float downY;
    private float lastY;
    private boolean dragging;
    /**
     * The one running slide animation; it is cancelled before a new one starts or when a drag
     * grabs the content.
     */
    private ValueAnimator scroller;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setHeaderView(View header) {
        // Replacing the header removes the old one from the layout.
        if (headerView != null && headerView != header) {
            removeView(headerView);
        }
        headerView = header;
        // A view that is already a child is only marked as the header, not added again.
        if (header.getParent() == null) {
            if (header.getLayoutParams() == null) {
                addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            } else {
                addView(header);
            }
        }
        // Needed even when addView ran, because a header that was already a child triggers no
        // onViewAdded.
        findChildren();
    }

    public View getHeaderView() {
        return headerView;
    }

    public View getContentView() {
        return contentView;
    }

    public void setPtrHandler(PtrHandler handler) {
        ptrHandler = handler;
    }

    public void addPtrUIHandler(PtrUIHandler handler) {
        if (handler != null && !uiHandlers.contains(handler)) {
            uiHandlers.add(handler);
        }
    }

    public void removePtrUIHandler(PtrUIHandler handler) {
        uiHandlers.remove(handler);
    }

    public void setKeepHeaderWhenRefresh(boolean keep) {
        keepHeaderWhenRefresh = keep;
    }

    /** Whether a new pull may start while the header is still sliding back after a refresh. */
    public void setEnabledNextPtrAtOnce(boolean enable) {
        enabledNextPtrAtOnce = enable;
    }

    public boolean isRefreshing() {
        return status == PTR_STATUS_LOADING;
    }

    public byte getStatus() {
        return status;
    }

    public PtrIndicator getPtrIndicator() {
        return indicator;
    }

    /** Ends the refresh: the header reports completion and the content slides back to the top. */
    public void refreshComplete() {
        // Ignored outside a refresh, so a second call does nothing.
        if (status != PTR_STATUS_LOADING) {
            return;
        }
        status = PTR_STATUS_COMPLETE;
        // Iterates over a copy so a handler may add or remove handlers from inside its callback.
        for (PtrUIHandler handler : new ArrayList<>(uiHandlers)) {
            handler.onUIRefreshComplete(this);
        }
        // Status is COMPLETE, not LOADING, so moveTo resets to INIT when this slide reaches 0.
        scrollTo(0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findChildren();
    }

    private void findChildren() {
        contentView = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == headerView) {
                continue;
            }
            // With no header set and two children, the first becomes the header and the second the
            // content; a single child becomes the content.
            if (headerView == null && getChildCount() > 1) {
                headerView = child;
            } else if (contentView == null) {
                contentView = child;
            }
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        findChildren();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // The cast in measureChildWithMargins needs MarginLayoutParams, which the
            // generateLayoutParams overrides and checkLayoutParams ensure.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
        }
        if (headerView != null) {
            // Taken after measuring; this height is the refresh threshold in
            // isOverOffsetToRefresh.
            indicator.setHeaderHeight(headerView.getMeasuredHeight());
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int offset = indicator.getCurrentPosY();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        if (headerView != null) {
            // The header's bottom sits on the content's top: with a 150 px header and offset 60,
            // the header spans -90 to 60 and the content starts at 60.
            int headerTop = top + offset - headerView.getMeasuredHeight();
            headerView.layout(left, headerTop, left + headerView.getMeasuredWidth(), headerTop + headerView.getMeasuredHeight());
        }
        if (contentView != null) {
            contentView.layout(left, top + offset, left + contentView.getMeasuredWidth(), top + offset + contentView.getMeasuredHeight());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With no header or content, or when disabled (as setCloseRefresh does), every touch goes
        // straight to the children.
        if (!isEnabled() || contentView == null || headerView == null) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                float y = ev.getY();
                float dy = y - lastY;
                lastY = y;
                if (!dragging) {
                    // Measured from the touch-down point, not from the previous move, so slow
                    // pulls still add up past the slop.
                    boolean pullingDown = y - downY > touchSlop;
                    boolean busy = status == PTR_STATUS_LOADING
                            || (status == PTR_STATUS_COMPLETE && !enabledNextPtrAtOnce);
                    // An offset content can be grabbed without the slop, for example mid-slide;
                    // LOADING, and COMPLETE unless enabledNextPtrAtOnce, block a new drag.
                    if ((pullingDown || !indicator.isInStartPosition()) && !busy
                            && (ptrHandler == null || ptrHandler.checkCanDoRefresh(this, contentView, headerView))) {
                        dragging = true;
                        // Children get a cancel so the list drops its own press or scroll once the
                        // frame owns the gesture.
                        sendToChildren(ev, MotionEvent.ACTION_CANCEL);
                        if (scroller != null) {
                            scroller.cancel();
                        }
                        // PREPARE is entered only from the top, so grabbing the content mid-slide
                        // keeps its present status.
                        if (indicator.isInStartPosition()) {
                            status = PTR_STATUS_PREPARE;
                            for (PtrUIHandler handler : new ArrayList<>(uiHandlers)) {
                                handler.onUIRefreshPrepare(this);
                            }
                        }
                    }
                }
                if (dragging) {
                    // The finger move is damped by the resistance: with 1.7, a 17 px move adds 10
                    // px; a 150 px header needs about 255 px of finger travel.
                    int posY = Math.max(0, indicator.getCurrentPosY() + Math.round(dy / indicator.getResistance()));
                    // When an upward move clamps the offset to 0, the drag ends, underTouch is
                    // false so moveTo can reset to INIT, and the children get a fresh DOWN so the
                    // list scrolls on from here.
                    boolean backAtStart = posY == 0 && dy < 0;
                    moveTo(posY, !backAtStart);
                    if (backAtStart) {
                        dragging = false;
                        downY = y;
                        sendToChildren(ev, MotionEvent.ACTION_DOWN);
                    }
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A release after a drag is consumed so the children see neither UP nor a click.
                if (dragging) {
                    dragging = false;
                    onRelease();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void sendToChildren(MotionEvent ev, int action) {
        // Copied so the caller's event is not altered; the copy is recycled once dispatched.
        MotionEvent copy = MotionEvent.obtain(ev);
        copy.setAction(action);
        super.dispatchTouchEvent(copy);
        copy.recycle();
    }

    private void onRelease() {
        // LOADING is set before scrolling so moveTo never resets the refresh while the header
        // slides into place.
        if (indicator.isOverOffsetToRefresh() && status == PTR_STATUS_PREPARE) {
            status = PTR_STATUS_LOADING;
            scrollTo(keepHeaderWhenRefresh ? indicator.getHeaderHeight() : 0);
            for (PtrUIHandler handler : new ArrayList<>(uiHandlers)) {
                handler.onUIRefreshBegin(this);
            }
            if (ptrHandler != null) {
                ptrHandler.onRefreshBegin(this);
            }
        } else {
            // Released short of the header: the content slides back, to 0 in the PREPARE case,
            // where moveTo resets to INIT.
            scrollTo(status == PTR_STATUS_LOADING && keepHeaderWhenRefresh ? indicator.getHeaderHeight() : 0);
        }
    }

    private void scrollTo(int target) {
        if (scroller != null) {
            scroller.cancel();
        }
        // Runs 200 ms from the present offset; each frame calls moveTo with underTouch false, so
        // landing on 0 can trigger the reset.
        scroller = ValueAnimator.ofInt(indicator.getCurrentPosY(), target);
        scroller.setDuration(SCROLL_BACK_MILLIS);
        scroller.addUpdateListener(animation -> moveTo((Integer) animation.getAnimatedValue(), false));
        scroller.start();
    }

    private void moveTo(int posY, boolean underTouch) {
        indicator.setCurrentPos(posY);
        requestLayout();
        for (PtrUIHandler handler : new ArrayList<>(uiHandlers)) {
            handler.onUIPositionChange(this, underTouch, status, indicator);
        }
        // LOADING is excluded so a refresh with keepHeaderWhenRefresh false stays LOADING at
        // offset 0 until refreshComplete.
        if (indicator.isInStartPosition() && !underTouch && status != PTR_STATUS_LOADING
                && status != PTR_STATUS_INIT) {
            status = PTR_STATUS_INIT;
            for (PtrUIHandler handler : new ArrayList<>(uiHandlers)) {
                handler.onUIReset(this);
            }
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children without their own params fill the frame and carry margins, as onMeasure needs.
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
