package com.oblatia.framework.ui.widgets.pulltorefreshview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import com.oblatia.framework.ui.R;

/**
 * Vertical LinearLayout holding, top to bottom, the pull-down loading layout, an optional subclass
 * view, the refreshable view and the pull-up loading layout. Negative padding hides the loading
 * layouts and scrollY reveals them: negative for pull-down, positive for pull-up. Letting go past
 * the header's height starts a refresh and calls the OnRefreshListener; onRefreshComplete() hides
 * the header again.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    /** Bit flags: MODE_BOTH is MODE_PULL_DOWN_TO_REFRESH | MODE_PULL_UP_TO_REFRESH. */
    public static final int MODE_PULL_DOWN_TO_REFRESH = 0x1;
    public static final int MODE_PULL_UP_TO_REFRESH = 0x2;
    public static final int MODE_BOTH = 0x3;

    protected static final int PULL_TO_REFRESH = 0;
    protected static final int RELEASE_TO_REFRESH = 1;
    protected static final int REFRESHING = 2;
    protected static final int MANUAL_REFRESHING = 3;

    static final float FRICTION = 2.0f;

    /** Animates scrollY to targetY over 200 ms, one step every 16 ms. */
    final class SmoothScrollRunnable implements Runnable {
        static final int ANIMATION_DURATION = 200;
        static final int FRAME_DELAY = 16;

        private final Interpolator interpolator = new AccelerateDecelerateInterpolator();
        private final int startY;
        private final int targetY;
        private boolean continueRunning = true;
        private long startTime = -1;
        private int currentY = -1;

        SmoothScrollRunnable(int startY, int targetY) {
            this.startY = startY;
            this.targetY = targetY;
        }

        @Override
        public void run() {
            if (startTime == -1) {
                startTime = SystemClock.uptimeMillis();
            } else {
                long normalizedTime = (1000 * (SystemClock.uptimeMillis() - startTime)) / ANIMATION_DURATION;
                normalizedTime = Math.max(Math.min(normalizedTime, 1000), 0);
                int deltaY = Math.round((startY - targetY) * interpolator.getInterpolation(normalizedTime / 1000f));
                currentY = startY - deltaY;
                setHeaderScroll(currentY);
            }
            if (continueRunning && targetY != currentY) {
                handler.postDelayed(this, FRAME_DELAY);
            } else if (headerLayout != null && isRefreshing()) {
                headerLayout.stableRefreshing();
            }
        }

        void stop() {
            continueRunning = false;
            handler.removeCallbacks(this);
        }
    }

    protected int mode = MODE_PULL_DOWN_TO_REFRESH;
    protected int state = PULL_TO_REFRESH;
    protected T refreshableView;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int touchSlop;
    private float initialY;
    private float lastMotionY;
    private float lastMotionX;
    private boolean isBeingDragged;
    private int currentMode;
    private int headerHeight;
    private float friction = FRICTION;
    private boolean pullToRefreshEnabled = true;
    private boolean disableScrollingWhileRefreshing = true;
    private LoadingLayout headerLayout;
    private LoadingLayout footerLayout;
    private OnRefreshListener onRefreshListener;
    private SmoothScrollRunnable smoothScrollRunnable;

    public PullToRefreshBase(Context context) {
        super(context);
        init(context, null);
    }

    public PullToRefreshBase(Context context, int mode) {
        super(context);
        this.mode = mode;
        init(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullDown();

    protected abstract boolean isReadyForPullUp();

    /** A view placed between the header and the refreshable view; none by default. */
    protected View createCustomView(Context context) {
        return null;
    }

    public boolean hasExtraView() {
        return false;
    }

    /** The view added when hasExtraView() says so. */
    protected View createExtraView(Context context) {
        return null;
    }

    /** The header shown while pulling down; subclasses bring their own look. */
    protected LoadingLayout createLoadingLayout(Context context, String releaseLabel, String pullLabel,
                                                String refreshingLabel) {
        return new LoadingLayout(context, releaseLabel, pullLabel, refreshingLabel);
    }

    /** Whether a pull up may start a refresh; the mode decides by default. */
    public boolean isPullUpEnabled() {
        return (mode & MODE_PULL_UP_TO_REFRESH) != 0;
    }

    /**
     * A pull that only shows the header (nothing is refreshed), allowed even while refreshing by
     * pull is off; none by default.
     */
    protected boolean isPullToShowEnabled() {
        return false;
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
        if (a.hasValue(R.styleable.PullToRefresh_mode)) {
            mode = a.getInteger(R.styleable.PullToRefresh_mode, MODE_PULL_DOWN_TO_REFRESH);
        }
        View custom = createCustomView(context);
        if (custom != null) {
            addView(custom, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        if (hasExtraView()) {
            View extra = createExtraView(context);
            if (extra != null) {
                addView(extra, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
        }
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));

        String pullLabel = context.getString(R.string.pull_to_refresh_anim_pull_label);
        String refreshingLabel = context.getString(R.string.pull_to_refresh_anim_refreshing_label);
        String releaseLabel = context.getString(R.string.pull_to_refresh_anim_release_label);
        if ((mode & MODE_PULL_DOWN_TO_REFRESH) != 0) {
            headerLayout = createLoadingLayout(context, releaseLabel, pullLabel, refreshingLabel);
            addView(headerLayout, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            measureView(headerLayout);
            headerHeight = headerLayout.getMeasuredHeight();
        }
        if ((mode & MODE_PULL_UP_TO_REFRESH) != 0) {
            footerLayout = createLoadingLayout(context, releaseLabel, pullLabel, refreshingLabel);
            addView(footerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            measureView(footerLayout);
            headerHeight = footerLayout.getMeasuredHeight();
        }
        if (a.hasValue(R.styleable.PullToRefresh_headerTextColor)) {
            int color = a.getColor(R.styleable.PullToRefresh_headerTextColor, Color.BLACK);
            if (headerLayout != null) {
                headerLayout.setTextColor(color);
            }
            if (footerLayout != null) {
                footerLayout.setTextColor(color);
            }
        }
        a.recycle();
        switch (mode) {
            case MODE_BOTH:
                setPadding(0, -headerHeight, 0, -headerHeight);
                break;
            case MODE_PULL_UP_TO_REFRESH:
                setPadding(0, 0, 0, -headerHeight);
                break;
            default:
                setPadding(0, -headerHeight, 0, 0);
                break;
        }
        if (mode != MODE_BOTH) {
            currentMode = mode;
        }
    }

    private void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int childHeightSpec = p.height > 0 ? MeasureSpec.makeMeasureSpec(p.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        child.measure(childWidthSpec, childHeightSpec);
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final LoadingLayout getHeaderLayout() {
        return headerLayout;
    }

    protected final LoadingLayout getFooterLayout() {
        return footerLayout;
    }

    protected final int getHeaderHeight() {
        return headerHeight;
    }

    protected final int getMode() {
        return mode;
    }

    protected final int getCurrentMode() {
        return currentMode;
    }

    public final boolean isPullToRefreshEnabled() {
        return pullToRefreshEnabled;
    }

    public final void setPullToRefreshEnabled(boolean enable) {
        this.pullToRefreshEnabled = enable;
    }

    public final boolean isRefreshing() {
        return state == REFRESHING || state == MANUAL_REFRESHING;
    }

    public final boolean isDisableScrollingWhileRefreshing() {
        return disableScrollingWhileRefreshing;
    }

    public final void setDisableScrollingWhileRefreshing(boolean disableScrollingWhileRefreshing) {
        this.disableScrollingWhileRefreshing = disableScrollingWhileRefreshing;
    }

    public void setFriction(float friction) {
        this.friction = friction;
    }

    public final void setOnRefreshListener(OnRefreshListener listener) {
        this.onRefreshListener = listener;
    }

    public void setPullLabel(String pullLabel) {
        if (headerLayout != null) {
            headerLayout.setPullLabel(pullLabel);
        }
        if (footerLayout != null) {
            footerLayout.setPullLabel(pullLabel);
        }
    }

    public void setReleaseLabel(String releaseLabel) {
        if (headerLayout != null) {
            headerLayout.setReleaseLabel(releaseLabel);
        }
        if (footerLayout != null) {
            footerLayout.setReleaseLabel(releaseLabel);
        }
    }

    public void setRefreshingLabel(String refreshingLabel) {
        if (headerLayout != null) {
            headerLayout.setRefreshingLabel(refreshingLabel);
        }
        if (footerLayout != null) {
            footerLayout.setRefreshingLabel(refreshingLabel);
        }
    }

    public void setRefreshingTimeVisibility(int visibility) {
        if (headerLayout != null) {
            headerLayout.setRefreshingTimeVisibility(visibility);
        }
        if (footerLayout != null) {
            footerLayout.setRefreshingTimeVisibility(visibility);
        }
    }

    /** Shows the refreshing header as if the user had pulled; the listener is not called. */
    public final void setRefreshing() {
        setRefreshing(true);
    }

    public final void setRefreshing(boolean doScroll) {
        if (!isRefreshing()) {
            currentMode = MODE_PULL_DOWN_TO_REFRESH;
            setRefreshingInternal(doScroll);
            state = MANUAL_REFRESHING;
        }
    }

    protected void setRefreshingInternal(boolean doScroll) {
        state = REFRESHING;
        if (headerLayout != null) {
            headerLayout.refreshing();
        }
        if (footerLayout != null) {
            footerLayout.refreshing();
        }
        if (doScroll) {
            smoothScrollTo(currentMode == MODE_PULL_UP_TO_REFRESH ? headerHeight : -headerHeight);
        }
    }

    /** The refresh is done: the header goes back to idle and out of sight. */
    public final void onRefreshComplete() {
        if (state != PULL_TO_REFRESH) {
            resetHeader();
        }
    }

    protected void resetHeader() {
        state = PULL_TO_REFRESH;
        isBeingDragged = false;
        if (headerLayout != null) {
            headerLayout.reset();
        }
        if (footerLayout != null) {
            footerLayout.reset();
        }
        smoothScrollTo(0);
    }

    /** Stops the header animation and drops the listener, when the screen goes away. */
    public void release() {
        if (smoothScrollRunnable != null) {
            smoothScrollRunnable.stop();
        }
        handler.removeCallbacksAndMessages(null);
        onRefreshListener = null;
    }

    public void destroy() {
        release();
    }

    private boolean isPullAllowed() {
        return pullToRefreshEnabled || isPullToShowEnabled();
    }

    private boolean isReadyForPull() {
        switch (mode) {
            case MODE_PULL_UP_TO_REFRESH:
                return isPullUpEnabled() && isReadyForPullUp();
            case MODE_BOTH:
                return isReadyForPullDown() || (isPullUpEnabled() && isReadyForPullUp());
            case MODE_PULL_DOWN_TO_REFRESH:
                return isReadyForPullDown();
            default:
                return false;
        }
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        if (!isPullAllowed()) {
            return false;
        }
        if (isRefreshing() && disableScrollingWhileRefreshing) {
            return true;
        }
        final int action = event.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            isBeingDragged = false;
            return false;
        }
        if (action != MotionEvent.ACTION_DOWN && isBeingDragged) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                if (isReadyForPull()) {
                    float y = event.getY();
                    float dy = y - lastMotionY;
                    float yDiff = Math.abs(dy);
                    float xDiff = Math.abs(event.getX() - lastMotionX);
                    if (yDiff > touchSlop && yDiff > xDiff) {
                        if ((mode & MODE_PULL_DOWN_TO_REFRESH) != 0 && dy >= 1f && isReadyForPullDown()) {
                            lastMotionY = y;
                            isBeingDragged = true;
                            if (mode == MODE_BOTH) {
                                currentMode = MODE_PULL_DOWN_TO_REFRESH;
                            }
                        } else if ((mode & MODE_PULL_UP_TO_REFRESH) != 0 && dy <= -1f && isPullUpEnabled()
                                && isReadyForPullUp()) {
                            lastMotionY = y;
                            isBeingDragged = true;
                            if (mode == MODE_BOTH) {
                                currentMode = MODE_PULL_UP_TO_REFRESH;
                            }
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_DOWN:
                if (isReadyForPull()) {
                    lastMotionY = initialY = event.getY();
                    lastMotionX = event.getX();
                    isBeingDragged = false;
                    if (headerLayout != null) {
                        headerLayout.setTimeText();
                    }
                }
                break;
            default:
                break;
        }
        return isBeingDragged;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (!isPullAllowed()) {
            return false;
        }
        if (isRefreshing() && disableScrollingWhileRefreshing) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0) {
            return false;
        }
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE:
                if (isBeingDragged) {
                    lastMotionY = event.getY();
                    pullEvent();
                    return true;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                if (isReadyForPull()) {
                    lastMotionY = initialY = event.getY();
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (isBeingDragged) {
                    isBeingDragged = false;
                    if (state == RELEASE_TO_REFRESH && pullToRefreshEnabled && onRefreshListener != null) {
                        setRefreshingInternal(true);
                        onRefreshListener.onRefresh();
                    } else {
                        smoothScrollTo(0);
                        if (state == RELEASE_TO_REFRESH) {
                            state = PULL_TO_REFRESH;
                            if (headerLayout != null) {
                                headerLayout.pullToRefresh();
                            }
                        }
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Turns the distance from the touch-down point into a scroll of the header. With friction 2
     * a 100 px pull shows 50 px of header; past the header's height letting go refreshes.
     */
    private void pullEvent() {
        final int newHeight;
        final int oldHeight = getScrollY();
        if (currentMode == MODE_PULL_UP_TO_REFRESH) {
            newHeight = Math.round(Math.max(initialY - lastMotionY, 0) / friction);
        } else {
            newHeight = Math.round(Math.min(initialY - lastMotionY, 0) / friction);
        }
        int max = headerLayout != null ? headerLayout.getScrollMaxHeight() : 0;
        int clamped = max > 0 ? Math.max(-max, Math.min(max, newHeight)) : newHeight;
        setHeaderScroll(clamped);
        if (clamped != 0) {
            LoadingLayout layout = currentMode == MODE_PULL_UP_TO_REFRESH ? footerLayout : headerLayout;
            if (state == PULL_TO_REFRESH && headerHeight < Math.abs(clamped)) {
                state = RELEASE_TO_REFRESH;
                if (layout != null) {
                    layout.releaseToRefresh();
                }
            } else if (state == RELEASE_TO_REFRESH && headerHeight >= Math.abs(clamped)) {
                state = PULL_TO_REFRESH;
                if (layout != null) {
                    layout.pullToRefresh();
                }
            }
        }
        if (oldHeight != clamped && headerLayout != null) {
            headerLayout.onScroll(clamped);
        }
    }

    protected final void setHeaderScroll(int y) {
        scrollTo(0, y);
    }

    protected final void smoothScrollTo(int y) {
        if (smoothScrollRunnable != null) {
            smoothScrollRunnable.stop();
        }
        if (getScrollY() != y) {
            smoothScrollRunnable = new SmoothScrollRunnable(getScrollY(), y);
            handler.post(smoothScrollRunnable);
        }
    }

    @Override
    public void setLongClickable(boolean longClickable) {
        getRefreshableView().setLongClickable(longClickable);
    }
}
