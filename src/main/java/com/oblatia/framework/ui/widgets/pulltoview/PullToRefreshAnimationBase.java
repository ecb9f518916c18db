/*
 * Pull-to-refresh container: a vertical LinearLayout that stacks an animated loading layout above
 * and/or below a subclass-supplied content view and hides them with negative padding.
 * onInterceptTouchEvent starts a drag once the finger moves vertically past the touch slop while
 * the subclass reports it is ready. onTouchEvent then feeds each move into pullEvent, which
 * scrolls the whole layout and flips state between PULL_TO_REFRESH and RELEASE_TO_REFRESH.
 * Releasing past the threshold enters REFRESHING and calls the listener; otherwise
 * SmoothScrollRunnable eases the scroll back to 0 on the shared handler. onRefreshComplete plays a
 * short circle animation, after which resetHeader returns everything to idle.
 */
package com.oblatia.framework.ui.widgets.pulltoview;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.support.annotation.MainThread;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.utils.DensityUtil;
import com.oblatia.framework.ui.widgets.pulltorefreshview.LoadingLayout;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshBase;
import com.oblatia.sdk.core.LogUtils;

/**
 * T is the content view type returned by createRefreshableView.
 */
public abstract class PullToRefreshAnimationBase<T extends View> extends LinearLayout {

    public static final String TAG = "PullToRefreshAnimationBase";

    /**
     * Re-measures the header and reapplies the padding that hides the loading layouts; in
     * pull-down mode the top padding hides 5 px more than the measured height, unlike initView.
     */
    public void refreshLoadingLayout(){
        measureView(headerLayout);
        headerHeight = headerLayout.getMeasuredHeight();
        switch (mode) {
            case MODE_PULL_UP_TO_REFRESH:
                // Set the Footer specific padding
                setPadding(0, 0, 0, -headerHeight);
                break;

            case MODE_BOTH:
                setPadding(0, -headerHeight, 0, -headerHeight);
                break;

            case MODE_PULL_DOWN_TO_REFRESH:
            default:
                setPadding(0, -headerHeight-5, 0, 0);
                break;
        }
    }

    static public interface OnLastItemVisibleListener {
        public void onLastItemVisible();
    }

    /**
     * In this class, onInterceptTouchEvent calls onDragStart only when a pull-down drag begins,
     * and onTouchEvent calls onDragEnd on release of a drag.
     */
    @MainThread
    public interface OnRefreshStateListener {
        void onPullOffsetChanged(int offset, float percent);
        void onDragStart();
        void onDragEnd();
    }

    public static interface OnRefreshListener {
        public void onRefresh();
    }
    /**
     * Invoked from onTouchEvent when a drag is released in RELEASE_TO_REFRESH; its type is
     * PullToRefreshBase's interface, not the nested OnRefreshListener.
     */
    private PullToRefreshBase.OnRefreshListener onRefreshListener;
    
    /**
     * Eases the layout scroll from startY to targetY over 200 ms, reposting itself on the handler
     * about every 16 ms; each instance is single-use and is stopped and replaced by
     * smoothScrollTo.
     */
    final class SmoothScrollRunnable implements Runnable {
        static final int ANIMATION_DURATION = 200;
        static final int FRAME_DELAY = 16;

        private final Interpolator interpolator;
        private final int startY;
        private final int targetY;
        private final Handler handler;

        /**
         * Cleared by stop(); run() then posts no further frame.
         */
        private boolean continueRunning = true;
        /**
         * -1 marks the first frame, which only records the start time and moves nothing.
         */
        private long startTime = -1;
        private int currentY = -1;

        public SmoothScrollRunnable(Handler handler, int startY, int targetY) {
            this.handler = handler;
            this.startY = startY;
            this.targetY = targetY;
            interpolator = new AccelerateDecelerateInterpolator(); 
        }

        @Override
        public void run() {

            /**
             * Only set startTime if this is the first time we're starting,
             * else actually calculate the Y delta
             */
            if (startTime == -1) {
                startTime = System.currentTimeMillis();
            } else {

                // Elapsed time normalized to the range 0..1000
                long normalizedTime = (1000 * (System.currentTimeMillis() - startTime)) / ANIMATION_DURATION;
                normalizedTime = Math.max(Math.min(normalizedTime, 1000), 0);

                // Worked example, startY -150 to targetY 0: at 100 ms the time is 500, the
                // interpolation at 0.5 is 0.5, deltaY is round(-150 * 0.5) = -75 and currentY
                // becomes -75; from 200 ms on the time clamps to 1000, deltaY is -150 and currentY
                // reaches 0.
                final int deltaY = Math.round((startY - targetY) * interpolator.getInterpolation(normalizedTime / 1000f));
                currentY = startY - deltaY;
                setHeaderScroll(currentY, deltaY);
                LogUtils.i(TAG, "SmoothScrollRunnable currentY：" + currentY + "==》deltaY:" + deltaY);
            }

            // If we're not at the target Y, keep going...
            if (continueRunning && targetY != currentY) {
                handler.postDelayed(this, FRAME_DELAY);
            } else {
                // When the target is reached the header gets stableRefreshing(); this happens at
                // the end of every scroll, including the one back to 0.
                if (headerLayout != null) {
                    headerLayout.stableRefreshing();
                }
            }
        }

        public void stop() {
            continueRunning = false;
            handler.removeCallbacks(this);
        }
    }
    
	/**
	 * System touch slop in pixels; vertical travel must exceed it before a drag starts.
	 */
	private int touchSlop;
    /**
     * Y change of the latest move event, not the total pull.
     */
    private float pullDelta;
    /**
     * Divides finger travel into scroll: with 2.0 a 9 px move gives 4.5, truncated to a 4 px
     * scroll.
     */
    private float friction = 2.0f;
	/**
	 * lastY is rebased on handled moves and pointer changes; initialX is set only on ACTION_DOWN,
	 * for the horizontal check.
	 */
	private float lastY,initialX;
	private boolean beingDragged = false;
    /**
     * Direction of the active pull; in MODE_BOTH it is picked when a drag starts, otherwise it
     * equals mode.
     */
    private int currentMode;
    /**
     * Measured loading-layout height: the size hidden by padding, the default scroll target while
     * refreshing and the point where the header stops being squeezed. In MODE_BOTH it holds the
     * footer's height, measured last.
     */
    private int headerHeight;
    private boolean touchEnabled = true;
    
    private AnimationLoadingLayout headerLayout;
    /**
     * One of PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING or MANUAL_REFRESHING.
     */
    protected int state = PULL_TO_REFRESH;
    protected int mode = MODE_PULL_DOWN_TO_REFRESH;
    private boolean disableScrollingWhileRefreshing = true;
    private boolean pullToRefreshEnabled = true;

    /**
     * Time refreshing began; onRefreshAnimationEnd compares it with now to decide how soon to
     * reset, and onInterceptTouchEvent zeroes it.
     */
    long refreshStartTime;

    public T refreshableView;

    private OnRefreshStateListener onRefreshStateListener;
    /**
     * The scroll animation in flight, if any; smoothScrollTo and resetHeader stop it before
     * another starts.
     */
    private SmoothScrollRunnable smoothScrollRunnable;
    /**
     * Bound to the looper of the thread that builds the view; every scroll frame runs on it.
     */
    private final Handler handler = new Handler();
    private LoadingLayout footerLayout;

    /**
     * Modes are compared by equality here, not tested as bits.
     */
    public final static int MODE_PULL_DOWN_TO_REFRESH = 0x1;
    public final static int MODE_PULL_UP_TO_REFRESH = 0x2;
    public final static int MODE_BOTH = 0x3;
    /**
     * MANUAL_REFRESHING marks a refresh started through setRefreshing rather than by a drag;
     * isRefreshing treats it like REFRESHING.
     */
    protected final static int MANUAL_REFRESHING = 3;
    protected final static int PULL_TO_REFRESH = 0;
	protected final static int RELEASE_TO_REFRESH = 1;
	protected final static int REFRESHING = 2;
    
    public PullToRefreshAnimationBase(Context context) {
		super(context);
        initView(context, null);
	}
	
	public PullToRefreshAnimationBase(Context context, AttributeSet attrs) {
		super(context, attrs);
        initView(context, attrs);
	}
	
	public PullToRefreshAnimationBase(Context context, int mode) {
		super(context);
		// mode is stored before initView, which uses it to choose which loading layouts to create
		// and how to pad.
		this.mode = mode;
        initView(context, null);
	}

    public boolean isBeingDragged() {
		return beingDragged;
	}

    /**
     * 是否正在上拉
     * @return
     */
	public boolean isBottomRefreshing(){
	    // Checks only the current pull direction, not whether a refresh is running.
	    return getCurrentMode() == MODE_PULL_UP_TO_REFRESH;
    }

    public final boolean isDisableScrollingWhileRefreshing() {
        return disableScrollingWhileRefreshing;
    }

    /**
     * When true, resetHeader skips the header's complete animation and scrolls back at once
     * instead of after the complete-text delay.
     */
    private boolean ignoreComplete;
	
	public boolean isIgnoreComplete() {
        return ignoreComplete;
    }
	
	public final boolean isPullToRefreshEnabled() {
		return pullToRefreshEnabled;
	}
	
	public final boolean isRefreshing() {
		return state == REFRESHING || state == MANUAL_REFRESHING;
	}
	
	/**
	 * Decides whether this layout takes the gesture from its children: it returns true only while
	 * a pull is under way, or for a multi-pointer up or cancel.
	 */
	@Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {

        try {
            if (!pullToRefreshEnabled
                    || touchEnabled == false) {
                return false;
            }

            final int action = event.getAction() & MotionEvent.ACTION_MASK;

            // With more than one pointer, up and cancel are intercepted, which cancels the
            // children's gesture.
            if (event.getPointerCount() > 1
                    && (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP)) {
                return true;
            }

            // A finished gesture ends any drag and leaves the event to the children.
            if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
                beingDragged = false;
                return false;
            }

            switch (action) {
                case MotionEvent.ACTION_MOVE: {

                    // dy is measured from lastY as set on ACTION_DOWN, so the drag starts on total
                    // travel, not per-event distance.
                    if (isReadyForPull()) {
                        final float y = event.getY(), dy = y - lastY,x = event.getX();
                        final float yDiff = Math.abs(dy),xDiff=Math.abs(x-initialX);
                        // so if yDiff < xDiff, we don't want to start dragging
						if (yDiff > touchSlop && yDiff > xDiff) {
							// Downward travel starts a pull-down when the subclass allows it; in
							// MODE_BOTH the direction is fixed here for the whole drag. Rebasing
							// lastY makes onTouchEvent measure from where the drag began, not from
							// ACTION_DOWN.
							if ((mode == MODE_PULL_DOWN_TO_REFRESH || mode == MODE_BOTH) && dy >= 0.0001f && isReadyForPullDown()) {
                                lastY = y;
                                beingDragged = true;
                                if(onRefreshStateListener!=null)onRefreshStateListener.onDragStart();
                                if (mode == MODE_BOTH) {
                                    currentMode = MODE_PULL_DOWN_TO_REFRESH;
                                }
                            } else if ((mode == MODE_PULL_UP_TO_REFRESH || mode == MODE_BOTH) && dy <= 0.0001f && isReadyForPullUp()) {
                                // Upward travel starts a pull-up; unlike the pull-down branch,
                                // this one does not call onDragStart.
                                lastY = y;
                                beingDragged = true;
                                if (mode == MODE_BOTH) {
                                    currentMode = MODE_PULL_UP_TO_REFRESH;
                                }
                            }
                        }
                    }
                    break;
                }
                case MotionEvent.ACTION_DOWN: {
                    if (isReadyForPull()) {
                        // Records the start point and refreshes the header's time text only when a
                        // pull is possible.
                        lastY = event.getY();
                        initialX = event.getX();
                        beingDragged = false;
                        headerLayout.setTimeText();
                    }
                    break;
                }
            }

            // On any event that does not start a drag, refreshStartTime is zeroed so the elapsed
            // time in onRefreshAnimationEnd is large and a header left outside PULL_TO_REFRESH is
            // reset at once; while a header refresh runs, pulling is disabled, so the early return
            // above skips this.
            if (!beingDragged) {
                refreshStartTime = 0;
                onRefreshAnimationEnd(false);
            }
            return beingDragged;
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    public final void onRefreshComplete() {
        onRefreshComplete(false);
    }

    /**
     * Handles the gesture once it is intercepted or when no child consumed it; returns true only
     * to keep receiving a pull.
     */
    @Override
	public final boolean onTouchEvent(MotionEvent event) {
        try {

            if (touchEnabled == false) {
                return false;

            }
            if (!pullToRefreshEnabled) {
                return false;
            }
            // There is an edge case where the parent has flagged that
            // we shouldn't intercept touch
            // event so we need to catch the resulting ACTION_DOWN and
            // correctly initialise ourselves
            // to be dragged
            if (event.getAction() == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0) {
                return false;
            }

            switch (event.getAction() & MotionEvent.ACTION_MASK) {

                case MotionEvent.ACTION_MOVE: {
                    // pullDelta is the change since the previous move; both directions use the
                    // same sign and pullEvent turns it into scroll.
                    if (beingDragged) {
                        final float y = event.getY();
                        switch (currentMode) {
                            case MODE_PULL_UP_TO_REFRESH: {
                                pullDelta = y - lastY;
                                break;
                            }
                            case MODE_PULL_DOWN_TO_REFRESH:
                                pullDelta = y - lastY;
                                break;
                        }
                        pullEvent();
                        // Rebasing lastY after each move keeps pullDelta incremental.
                        lastY = y;
                        return true;
                    } else {
                        return false;
                    }
                }

                case MotionEvent.ACTION_DOWN: {
                    // Taking ACTION_DOWN when ready keeps the rest of the gesture coming here if
                    // no child consumed it.
                    if (isReadyForPull()) {
                        lastY = event.getY();
                        return true;
                    } else {
                        return false;
                    }
                }

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP: {
                    if (beingDragged) {
                        beingDragged = false;

                        if(onRefreshStateListener!=null)onRefreshStateListener.onDragEnd();
                        // Released past the threshold with a listener set: scroll to hold the
                        // loading layout open at headerHeight, then notify. Otherwise the layout
                        // eases back to 0.
                        if (state == RELEASE_TO_REFRESH && null != onRefreshListener) {
                            setRefreshingInternal(true,headerHeight);
                            onRefreshListener.onRefresh();
                        } else {
                            smoothScrollTo(0);
                        }

                        return true;
                    } else {
                        return false;
                    }
                }

                case MotionEvent.ACTION_POINTER_DOWN: {
                    // A pointer joining or leaving rebases lastY so the next move does not jump;
                    // getY() reads the first pointer.
                    lastY = event.getY();
                    return false;
                }

                case MotionEvent.ACTION_POINTER_UP: {
                    lastY = event.getY();
                    return false;
                }
            }

            return false;
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Turns the latest pullDelta into a new scroll position and updates state. A downward move
     * lowers scrollY, bringing the header into view: with scrollY -40, pullDelta 10 and friction 2
     * the new scrollY is -45.
     */
    protected void pullEvent() {

		int scrollY = getScrollY();
		int newScrollY = scrollY;
        // Pull-up-only mode has no header, so there the footer gives the pull-up limits.
        LoadingLayout pullUpLayout = headerLayout != null ? headerLayout : footerLayout;
        switch (currentMode) {
            case MODE_PULL_UP_TO_REFRESH:
                // Pull-up scroll stays between 0 and the layout's getScrollMaxHeight().
                newScrollY = (newScrollY - Float.valueOf(pullDelta / friction).intValue());
                if(newScrollY > pullUpLayout.getScrollMaxHeight()){
                    newScrollY = pullUpLayout.getScrollMaxHeight();
                }else if(newScrollY < 0){
                    newScrollY = 0;
                }
                break;
            case MODE_PULL_DOWN_TO_REFRESH:
                newScrollY = (newScrollY - Float.valueOf(pullDelta / friction).intValue());
                // A positive result is set to 0 when it is not below -getScrollMaxHeight(), so the
                // content is not pushed past the top; no lower bound is applied here.
                if( newScrollY >= -headerLayout.getScrollMaxHeight() && newScrollY > 0){
                    newScrollY = 0;
                }
                break;
            default:
                break;
        }
        // setHeaderScroll uses delta only for logging.
        int delta = newScrollY - scrollY;
		setHeaderScroll(newScrollY,delta);
		if (currentMode == MODE_PULL_UP_TO_REFRESH) {
            if(newScrollY != 0){
                // Pull-up enters RELEASE_TO_REFRESH once the distance exceeds headerHeight or the
                // switch height, and returns when it falls to the switch height or below; only the
                // footer is notified.
                if (state == PULL_TO_REFRESH && (headerHeight < Math.abs(newScrollY) || Math.abs(newScrollY) > pullUpLayout.getScrollSwitchHeight())) {
                    state = RELEASE_TO_REFRESH;
                    if (null != footerLayout) {
                        footerLayout.releaseToRefresh();
                    }
                } else if (state == RELEASE_TO_REFRESH && (pullUpLayout.getScrollSwitchHeight() >= Math.abs(newScrollY))) {
                    state = PULL_TO_REFRESH;
                    if (null != footerLayout) {
                        footerLayout.pullToRefresh();
                    }
                }
            }
        }else{
            if(newScrollY != 0){
                // Pull-down uses the release distance both ways: with 120, |scrollY| 121 switches
                // to RELEASE_TO_REFRESH and 120 switches back. A scroll of 0 leaves state
                // unchanged.
                if (state == PULL_TO_REFRESH && Math.abs(newScrollY) > headerLayout.getReleaseDistance()) {
                    state = RELEASE_TO_REFRESH;
                    headerLayout.releaseToRefresh();
                } else if (state == RELEASE_TO_REFRESH && ( headerLayout.getReleaseDistance() >= Math.abs(newScrollY))) {
                    state = PULL_TO_REFRESH;
                    headerLayout.pullToRefresh();
                }
            }

        }
	}
	
	/**
	 * Returns to idle: state, drag flag and both loading layouts are reset and the current scroll
	 * animation is stopped before the scroll back to 0 is scheduled.
	 */
	protected void resetHeader() {
		state = PULL_TO_REFRESH;
		beingDragged = false;

		if (null != this.headerLayout) {
            // headerLayout is declared as AnimationLoadingLayout, so the type check holds whenever
            // it is non-null.
            if(isIgnoreComplete() && this.headerLayout instanceof AnimationLoadingLayout) {
                this.headerLayout.resetWithoutHandleCompleteAnimation();
            }else{
                this.headerLayout.reset();
            }
		}

        if (null != footerLayout) {
            footerLayout.reset();
        }

		if (null != smoothScrollRunnable) {
            smoothScrollRunnable.stop();
		}
        if(isIgnoreComplete()){
            smoothScrollTo(0);
        }else {
            // The scroll back waits for the header's loading-text dismiss delay plus its
            // complete-text duration, or 500 ms without a header.
            final Handler requeryHandler = new Handler();
            requeryHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    smoothScrollTo(0);
                }
            }, headerLayout != null ? headerLayout.getLoadingTextDissmissDelay() + headerLayout.getShowCompleteTextDuration() : 500);
        }
	}
	
	public void setBeingDragged(boolean beingDragged) {
		this.beingDragged = beingDragged;
	}
	
	public final void setDisableScrollingWhileRefreshing(boolean disableScrollingWhileRefreshing) {
		this.disableScrollingWhileRefreshing = disableScrollingWhileRefreshing;
	}

    public void setFriction(float friction) {
		this.friction = friction;
	}
	
	/**
	 * Drives the header from scrollY. Below full header height the header is squeezed: with
	 * headerHeight 150 and y -60, height is 60, topMargin 90, top padding -45 and alpha 0.4.
	 * Without a header only the scroll is set. Exceptions are swallowed.
	 */
	protected final void setHeaderScroll(int y,int delta) {
	    try {
	        if (headerLayout == null) {
	            scrollTo(0, y);
	            return;
	        }
	        headerLayout.onScroll(y);
	        if (Math.abs(y) < headerHeight && y != 0) {
	            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) headerLayout.getLayoutParams();
	            layoutParams.height = Math.abs(y) ;
	            layoutParams.topMargin = headerHeight - Math.abs(y);
	            headerLayout.setPadding(0,-layoutParams.topMargin/2,0,0);
	            headerLayout.setLayoutParams(layoutParams);
	        }else{
	            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) headerLayout.getLayoutParams();
	            layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
	            layoutParams.topMargin = 0;
	            headerLayout.setPadding(0,0,0,0);
	            headerLayout.setLayoutParams(layoutParams);
	        }
            // Always keep the Header has the correct scroll and bounds
	        scrollTo(0, y);
	        int abs = Math.abs(y);
            headerLayout.setAlpha(abs <= headerHeight ? abs/(1.0f*headerHeight) : 1);
            // Past full height the pull stretches the header: circleDistance grows from 0 to 1
            // over the next third of headerHeight and the header moves up by half the overshoot.
            // With headerHeight 150 and |y| 175, circleDistance is 25 / 50 = 0.5 and translationY
            // is -12.5.
            if (abs > headerHeight) {
                float pressHeight = abs - headerHeight;
                float maxPressHeight = headerHeight * 1 / 3f;
                float circleDistance;
                if (abs <= headerHeight * 4 / 3f) {
                    circleDistance = pressHeight / maxPressHeight;
                } else {
                    circleDistance = 1;
                }
    	        headerLayout.setCircleDistance(circleDistance, true);
                headerLayout.setTranslationY(-(abs - headerHeight) / 2);
                // Beyond 4/3 of the height the extra distance, in units of 80 dp, drives the
                // rotation: with headerHeight 150, |y| 230 gives (230 - 200) / dp2px(80).
                if(circleDistance >= 1){
                    float rotationDistance = (abs - headerHeight*4/3f)/DensityUtil.dp2px(80);
                    headerLayout.setRotationStart(rotationDistance);
                }
            }else{
                headerLayout.setCircleDistance(0, true);
                headerLayout.setTranslationY(0);
            }
            LogUtils.i(TAG, "setHeaderScroll y:"+y+"==>height:"+ headerHeight +"==>delta:"+delta);
        }catch (Exception e){
	        e.printStackTrace();
        }
    }
	
	public void setIgnoreComplete(boolean ignoreComplete) {
        this.ignoreComplete = ignoreComplete;
    }
	
	@Override
	public void setLongClickable(boolean longClickable) {
		// Long-click is forwarded to the content view; this layout's own flag is left unchanged.
		getRefreshableView().setLongClickable(longClickable);
	}
	
	public void setMode(int mode) {
		// Sets the pull direction too; the loading layouts built in initView are not rebuilt.
		this.mode = mode;
        currentMode = mode;
	}
	
	public final void setOnRefreshListener(PullToRefreshBase.OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	public final void setOnRefreshStateListener(OnRefreshStateListener onRefreshStateListener) {
        this.onRefreshStateListener = onRefreshStateListener;
    }
	
	@Deprecated
	public void setPullLabel(String pullLabel) {
		if (null != this.headerLayout) {
            this.headerLayout.setPullLabel(pullLabel);
		}
        if (null != footerLayout) {
            footerLayout.setPullLabel(pullLabel);
        }
	}
	
	public final void setPullToRefreshEnabled(boolean enable) {
		pullToRefreshEnabled = enable;
	}
	
	@Deprecated
	public void setReleaseLabel(String releaseLabel) {
		if (null != this.headerLayout) {
            this.headerLayout.setReleaseLabel(releaseLabel);
		}
        if (null != footerLayout) {
            footerLayout.setReleaseLabel(releaseLabel);
        }
	}
	
	public void setTouchEnable(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    public final void setRefreshing() {
        // A programmatic refresh always opens the header side.
        setCurrentMode(MODE_PULL_DOWN_TO_REFRESH);
        setRefreshing(true);
    }

	/**
	 * Enters REFRESHING and scrolls to -scrollValue in pull-down mode or +scrollValue otherwise.
	 * With a header present, pulling stays disabled until the header's finish callback registered
	 * in initView re-enables it.
	 */
	public void setRefreshingInternal(boolean doScroll,int scrollValue){
		state = REFRESHING;

		if (null != headerLayout) {
			setPullToRefreshEnabled(false);
            headerLayout.refreshing();
            headerLayout.stableRefreshing();
		}

		if (null != footerLayout) {
			footerLayout.refreshing();
            footerLayout.stableRefreshing();
		}
		// Feeds the minimum-display timing in onRefreshAnimationEnd.
		refreshStartTime = System.currentTimeMillis();
		if (doScroll) {
            smoothScrollTo(currentMode == MODE_PULL_DOWN_TO_REFRESH ? -scrollValue : scrollValue);
		}
	}
	
	@Deprecated
	public void setRefreshingLabel(String refreshingLabel) {
		if (null != headerLayout) {
            this.headerLayout.setRefreshingLabel(refreshingLabel);
		}
        if (null != footerLayout) {
            footerLayout.setRefreshingLabel(refreshingLabel);
        }
	}

    /**
     * Replaces any running scroll animation; when already at y nothing is posted, so
     * stableRefreshing is not triggered from here.
     */
    protected final void smoothScrollTo(int y) {
		if (null != smoothScrollRunnable) {
            smoothScrollRunnable.stop();
		}
        if (getScrollY() != y) {
            this.smoothScrollRunnable = new SmoothScrollRunnable(handler, getScrollY(), y);
            handler.post(smoothScrollRunnable);
        }
	}

    /**
     * Subclass checks consulted before a drag may start in each direction.
     */
    protected abstract boolean isReadyForPullDown();
	
	protected abstract boolean isReadyForPullUp();

	/**
	 * Called from initView during construction, before the loading layouts exist.
	 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/**
	 * May return null; a non-null view is added with no weight, and the animated header is later
	 * inserted above it.
	 */
	protected abstract View createHeaderView(Context context);
	
	public void setCompleteText(String completeText){
	    if(headerLayout != null){
	        headerLayout.setCompleteText(completeText);
        }
    }

	public final int getCurrentMode() {
        return currentMode;
    }

	public void setCurrentMode(int currentMode) {
        this.currentMode = currentMode;
    }

	protected final LoadingLayout getFooterLayout() {
        return footerLayout;
    }

	public float getFriction() {
		return friction;
	}

	protected final int getHeaderHeight() {
		return headerHeight;
	}

	public final LoadingLayout getHeaderLayout() {
        return this.headerLayout;
    }

    protected final int getMode() {
		return mode;
	}

    public final T getRefreshableView() {
		return refreshableView;
	}

    /**
     * Shrinks the header circle from 1 to 0 over 150 ms, then hands off to onRefreshAnimationEnd
     * with ignoreHandle.
     */
    public final void onRefreshComplete(final boolean ignoreHandle){
        ValueAnimator animator = new ValueAnimator();
        animator.setDuration(150);
        animator.setFloatValues(1,0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float circleDistance = (float) animation.getAnimatedValue();
                if (headerLayout != null) {
                    headerLayout.setCircleDistance(circleDistance, true);
                }
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

                onRefreshAnimationEnd(ignoreHandle);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * With ignoreHandle, only a non-idle state is reset. Otherwise, with a header and under 1000
     * ms since refreshStartTime it resets at once, else if not idle; without a header, under 500
     * ms it waits 500 ms and resets if still not idle, e.g. a pull-up-only refresh ending 300 ms
     * after it started is reset 500 ms later.
     */
    private void onRefreshAnimationEnd(boolean ignoreHandle){

        if(ignoreHandle){
            if(state != PULL_TO_REFRESH){
                resetHeader();
            }
        }else {

            long smoothTime = System.currentTimeMillis() - refreshStartTime;
            if (this.headerLayout instanceof AnimationLoadingLayout && smoothTime < 1000) {
                resetHeader();
            } else if (smoothTime < 500) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (state != PULL_TO_REFRESH) {
                            resetHeader();
                        }
                    }
                }, 500);
            } else if (state != PULL_TO_REFRESH) {
                resetHeader();
            }
        }
    }

    /**
     * Ignored while already refreshing. MANUAL_REFRESHING must be assigned after
     * setRefreshingInternal, which sets REFRESHING.
     */
    public final void setRefreshing(boolean doScroll) {
		if (!isRefreshing()) {
            setRefreshingInternal(doScroll,headerHeight);
			state = MANUAL_REFRESHING;
		}
	}

	/**
	 * Same as above with a caller-chosen scroll distance instead of headerHeight.
	 */
	public final void setRefreshing(boolean doScroll, int scrollHeight) {
        if (!isRefreshing()) {
            setRefreshingInternal(doScroll, scrollHeight);
            state = MANUAL_REFRESHING;
        }
    }

    /**
     * Builds the children in order: optional subclass header view, content view, then the animated
     * header inserted at index 0 above both and the footer appended last.
     */
    private void initView(Context context,AttributeSet attrs){

        setOrientation(LinearLayout.VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);

        if (a.hasValue(R.styleable.PullToRefresh_mode)) {
            mode = a.getInteger(R.styleable.PullToRefresh_mode, MODE_PULL_DOWN_TO_REFRESH);
        }
        View headerView = createHeaderView(context);
        if(headerView != null){
            addView(headerView,new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT,0));
        }
        //Add Refreshable View
        refreshableView = createRefreshableView(context, attrs);
        addRefreshableView(context, refreshableView);
        // Loading View Strings
        String pullLabel = context.getString(R.string.pull_to_refresh_anim_pull_label);
        String refreshingLabel = context.getString(R.string.pull_to_refresh_anim_refreshing_label);
        String releaseLabel = context.getString(R.string.pull_to_refresh_anim_release_label);
        // The header exists only in pull-down and both modes; its finish callback re-enables
        // pulling, which setRefreshingInternal turns off.
        if(mode == MODE_PULL_DOWN_TO_REFRESH || mode == MODE_BOTH){
            headerLayout = new AnimationLoadingLayout(context, releaseLabel, pullLabel, refreshingLabel);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.bottomMargin = 0;
            addView(headerLayout, 0, params);
            measureView(headerLayout);
            headerHeight = headerLayout.getMeasuredHeight();
            headerLayout.registerRefreshFinishListener(new AnimationLoadingLayout.IRefreshFinish() {
                @Override
                public void onFinish() {
                    setPullToRefreshEnabled(true);
                }
            });
        }

        if(mode == MODE_PULL_UP_TO_REFRESH || mode == MODE_BOTH){
            footerLayout = new AnimationLoadingLayout(context, releaseLabel, pullLabel, refreshingLabel);
            addView(footerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            measureView(footerLayout);
            // In MODE_BOTH this replaces the header's height, so both paddings use the footer's
            // measurement.
            headerHeight = footerLayout.getMeasuredHeight();
        }
        if (a.hasValue(R.styleable.PullToRefresh_headerTextColor)) {
            int color = a.getColor(R.styleable.PullToRefresh_headerTextColor, Color.BLACK);
            if(headerLayout != null){
                headerLayout.setTextColor(color);
            }

            if(footerLayout != null){
                footerLayout.setTextColor(color);
            }
        }


        a.recycle();
        // Hide Loading Views
        switch (mode) {
            // Negative padding by headerHeight pushes the loading layouts out of view; pulling
            // scrolls them back in.
            case MODE_BOTH:
                setPadding(0, -headerHeight, 0, -headerHeight);
                break;

            case MODE_PULL_UP_TO_REFRESH:
                setPadding(0, 0, 0, -headerHeight);
                break;

            case MODE_PULL_DOWN_TO_REFRESH:
            default:
                setPadding(0, -headerHeight, 0, 0);
                break;
        }

        // In MODE_BOTH currentMode is left for onInterceptTouchEvent to choose per drag.
        if(mode != MODE_BOTH) {
            currentMode = mode;
        }

    }

    private boolean isReadyForPull(){

        // An unknown mode never allows a pull.
        switch (mode) {
            case MODE_PULL_UP_TO_REFRESH:
                return isReadyForPullUp();
            case MODE_PULL_DOWN_TO_REFRESH:
                return isReadyForPullDown();
            case MODE_BOTH:
                return (isReadyForPullDown() || isReadyForPullUp()) ? true : false;
        }
        return false;
    }

    /**
     * Measures a view before layout so its height is known early; a positive fixed height is
     * measured exactly, otherwise the height is unspecified so the view reports its natural size.
     */
    private void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0,0 + 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    protected void addRefreshableView(Context context, T refreshableView){
        // Height 0 with weight 1 gives the content all space left after the loading layouts.
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
    }
}
