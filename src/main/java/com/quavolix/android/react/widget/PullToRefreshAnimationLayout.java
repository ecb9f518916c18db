/*
 * A vertical LinearLayout that stacks an animated header loading layout, one content view and an
 * optional footer loading layout, hiding the loading layouts with negative padding until the user
 * pulls past the content's edge. Touch events go first through onInterceptTouchEvent and
 * shouldInterceptTouchEvent, which start a drag from the slop, the direction and the content's
 * scroll position. onTouchEvent then feeds each move into pullEvent, which scrolls the whole
 * layout and switches between pull and release states. On release, setRefreshingInternal holds the
 * header open and OnRefreshListener fires; onRefreshComplete later calls resetHeader, which
 * animates back to 0 through SmoothScrollRunnable. state, currentMode, lastMotionY and
 * beingDragged are shared by all of these paths.
 */
package com.quavolix.android.react.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.facebook.react.uimanager.events.NativeGestureUtil;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.widgets.pulltorefreshview.LoadingLayout;
import com.oblatia.sdk.core.LogUtils;

public class PullToRefreshAnimationLayout extends LinearLayout {
    public static final String TAG = "PullToRefreshAnimationBase";
    /**
     * The modes act as bit flags: MODE_BOTH is MODE_PULL_DOWN_TO_REFRESH |
     * MODE_PULL_UP_TO_REFRESH. The constructor or the XML mode attribute sets which loading
     * layouts exist.
     */
    public static final int MODE_PULL_DOWN_TO_REFRESH = 1;
    public static final int MODE_PULL_UP_TO_REFRESH = 0x2;
    public static final int MODE_BOTH = 0x3;
    /**
     * These are the pull state values. A drag moves between PULL_TO_REFRESH and
     * RELEASE_TO_REFRESH. Releasing in the release state sets REFRESHING, and setRefreshing sets
     * MANUAL_REFRESHING. isRefreshing treats both of the last two as busy.
     */
    protected static final int PULL_TO_REFRESH = 0;
    protected static final int RELEASE_TO_REFRESH = 1;
    protected static final int REFRESHING = 2;
    protected static final int MANUAL_REFRESHING = 3;
    /**
     * This is the system's minimum finger travel, in pixels, before a vertical move counts as a
     * drag in shouldInterceptTouchEvent.
     */
    private int touchSlop;
    private boolean beingDragged = false;
    /**
     * initialMotionX is fixed at ACTION_DOWN to compare horizontal against vertical travel.
     * lastMotionY is advanced on each handled move, so pullOffset is a per-event delta rather than
     * a total.
     */
    private float initialMotionX, lastMotionY;
    protected int state = PULL_TO_REFRESH;
    protected int mode = MODE_PULL_DOWN_TO_REFRESH;
    /**
     * This is the direction of the pull in progress. In MODE_BOTH it stays at its default of 0
     * until shouldInterceptTouchEvent picks up or down from the first real drag.
     */
    private int currentMode;
    private boolean disableScrollingWhileRefreshing = true;
    private boolean pullToRefreshEnabled = true;
    /**
     * This is resolved lazily by getRefreshableView from the child list. isAbsListViewAtTop reads
     * it directly, so it must be resolved before that method runs.
     */
    View refreshableView;
    private AnimationLoadingLayout headerLayout;
    private LoadingLayout footerLayout;
    /**
     * This is the measured height of the loading layout. It is used as the hiding padding, as the
     * scroll target while refreshing and as a release threshold. In pull-up or both modes it ends
     * up holding the footer's height, because that assignment runs last.
     */
    private int headerHeight;
    private final Handler handler = new Handler();
    private OnRefreshListener refreshListener;
    /**
     * This is the finger's Y change since the last move event. It is positive when moving down,
     * and pullEvent divides it by friction.
     */
    private float pullOffset;
    /**
     * Finger travel is divided by this. With 2, a 40 px drag scrolls the layout 20 px.
     */
    private float friction = 2f;                                // 摩擦系数
    /**
     * This scales how fast the header's rotation advances once the pull goes beyond headerHeight;
     * see setHeaderScroll.
     */
    private float speed = 0.3f;
    /**
     * This is the wall-clock ms at which the refresh began. onRefreshComplete uses it to keep the
     * refreshing state visible for a minimum time, and shouldInterceptTouchEvent sets it back to
     * 0.
     */
    long refreshStartTime;
    private boolean touchEnabled = true;
    /**
     * This is the only animation allowed to run. smoothScrollTo and resetHeader stop it before
     * starting another, so two scrolls never fight over scrollY.
     */
    private SmoothScrollRunnable smoothScrollRunnable;

    public PullToRefreshAnimationLayout(Context context) {
        super(context);
        initView(context, null);
    }

    /**
     * An XML mode attribute read in initView still overrides this mode. With no attributes, the
     * value given here is kept.
     */
    public PullToRefreshAnimationLayout(Context context, int mode) {
        super(context);
        this.mode = mode;
        initView(context, null);
    }

    public PullToRefreshAnimationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    /**
     * These helpers call LinearLayout.addView directly and skip this class's addView overrides,
     * which always append at the end. That lets initView insert the header at index 0.
     */
    private void addViewDirect(View child) {
        super.addView(child);
    }


    private void addViewDirectAt(View child, int index) {
        super.addView(child, index);
    }

    private void addViewDirectAtWithSize(View child, int width, int height) {
        super.addView(child, width, height);
    }

    private void addViewDirectAtWithParams(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
    }

    private void addViewDirectWithParams(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);
    }

    /**
     * This is a subclass hook for an extra header, and it returns none here. A non-null view is
     * appended first, so the animated header inserted at index 0 afterwards pushes it down to
     * index 1.
     */
    protected View createHeaderView(Context context) {
        return null;
    }

    /**
     * 对view进行初始化
     * <br>
     * 实例化topView 添加到listView的上方,实例化bottomView 添加到ListVeiw的下方
     *
     * @param context
     * @param attrs
     */
    private void initView(Context context, AttributeSet attrs) {
        // A vertical orientation stacks header, content and footer, so padding on the top and
        // bottom edges can hide the loading layouts.
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        TypedArray languageArrays = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
        if (languageArrays.hasValue(R.styleable.PullToRefresh_mode)) {
            // The XML mode replaces any mode given to the constructor, and it decides below which
            // loading layouts are built.
            mode = languageArrays.getInteger(R.styleable.PullToRefresh_mode, MODE_PULL_DOWN_TO_REFRESH);
        }
        View headerView = createHeaderView(context);
        if (headerView != null) {
            addViewDirectWithParams(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0));
        }
        String pullLabel, refreshingLabel, releaseLabel;
        pullLabel = context.getString(R.string.pull_to_refresh_anim_pull_label);
        refreshingLabel = context.getString(R.string.pull_to_refresh_anim_refreshing_label);
        releaseLabel = context.getString(R.string.pull_to_refresh_anim_release_label);
        if (mode == MODE_PULL_DOWN_TO_REFRESH || mode == MODE_BOTH) {
            AnimationLoadingLayout animationLoadingLayout = new AnimationLoadingLayout(context, releaseLabel,
                    pullLabel, refreshingLabel);
            this.headerLayout = animationLoadingLayout;

            // Inserting at index 0 keeps the header above the content, because every later addView
            // call appends at the end.
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            params.bottomMargin = 0;
            addViewDirectAtWithParams(headerLayout, 0, params);

            // The header is measured before any layout pass, because its height is needed right
            // away for the negative padding that hides it.
            measureView(headerLayout);
            headerHeight = headerLayout.getMeasuredHeight();
            headerLayout.registerRefreshFinishListener(new AnimationLoadingLayout.IRefreshFinish() {
                @Override
                public void onFinish() {
                }
            });
        }
        // The footer is appended after anything added so far and is also measured now, so its
        // height can drive the bottom padding.
        if (mode == MODE_PULL_UP_TO_REFRESH || mode == MODE_BOTH) {
            footerLayout = new AnimationLoadingLayout(context,
                    releaseLabel, pullLabel, refreshingLabel);
            addViewDirectWithParams(footerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            measureView(footerLayout);
            headerHeight = footerLayout.getMeasuredHeight();
        }
        // One header text color attribute styles both loading layouts, whichever of them exist.
        if (languageArrays.hasValue(R.styleable.PullToRefresh_headerTextColor)) {
            int textcolor = languageArrays.getColor(R.styleable.PullToRefresh_headerTextColor, Color.BLACK);
            if (headerLayout != null) {
                headerLayout.setTextColor(textcolor);
            }
            if (footerLayout != null) {
                footerLayout.setTextColor(textcolor);
            }
        }
        // The TypedArray must be recycled after the last read. All attribute reads come before
        // this line.
        languageArrays.recycle();
        // Negative padding equal to headerHeight places the loading layouts just outside the
        // visible area. For example, with headerHeight 150 the top padding is -150, and a scrollY
        // of -150 shows the whole header.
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
        // In MODE_BOTH the direction is unknown until a drag starts, so currentMode keeps its
        // initial value.
        if (mode != MODE_BOTH) {
            currentMode = mode;
        }
    }

    /**
     * 是否是滚动到ListView的顶部,当为ture时,说明ListView处于顶部，此时就可以进行下拉刷新操作了；
     *
     * @param absListView
     * @return
     */
    private boolean isAbsListViewAtTop(AbsListView absListView) {
        // An empty list counts as at the top. Otherwise the first item must be visible with its
        // top not above refreshableView's top. A first visible position other than 0, or no child
        // view yet, gives false.
        int count = absListView.getCount();
        if (count == 0) {
            return true;
        } else if (absListView.getFirstVisiblePosition() == 0) {
            final View firstVisibleChild = absListView.getChildAt(0);
            if (firstVisibleChild != null) {
                return firstVisibleChild.getTop() >= refreshableView.getTop();
            }

        }
        return false;
    }

    /**
     * 新添加的子view总是追加到末尾
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // The requested index is ignored and every child is appended, so child order stays header,
        // content, footer only if content is added after construction.
        super.addView(child, getChildCount(), params);
    }

    /**
     * 返回当前正在使用的刷新模式，而非原本设置的模式
     *
     * @return 当前正在使用的刷新模式
     */
    public final int getCurrentMode() {
        return currentMode;
    }

    /**
     * Get the Wrapped Footer Loading Layout
     *
     * @return LoadingLayout that can be updated
     */
    protected final LoadingLayout getFooterLayout() {
        return footerLayout;
    }

    public float getFriction() {
        return friction;
    }

    /**
     * 获取刷新视图的height
     *
     * @return height
     */
    protected final int getHeaderHeight() {
        return headerHeight;
    }

    /**
     * Get the Wrapped Header Loading Layout
     *
     * @return LoadingLayout that can be updated
     */
    public final LoadingLayout getHeaderLayout() {
        return headerLayout;
    }

    /**
     * 获取刷新模式
     *
     * @return 刷新模式
     */
    protected final int getMode() {
        return mode;
    }

    /**
     * 获取刷新时显示的view，一般来说是ListView
     *
     * @return 刷新view
     */
    public final View getRefreshableView() {
        if (refreshableView == null) {
            // Assumes the loading layouts created in initView come first. Height 0 with weight 1
            // makes the content fill whatever space the header and footer leave.
            refreshableView = getChildAt(headerLayout != null && footerLayout != null ? 2 : 1);
            refreshableView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        }
        return refreshableView;
    }

    public float getSpeed() {
        return speed;
    }

    public boolean isBeingDragged() {
        return beingDragged;
    }

    /**
     * This reflects only the current pull direction, so it is true during an upward drag and not
     * only while refreshing.
     */
    public boolean isBottomRefreshing() {
        return getCurrentMode() == MODE_PULL_UP_TO_REFRESH;
    }

    public final boolean isDisableScrollingWhileRefreshing() {
        return disableScrollingWhileRefreshing;
    }

    public final boolean isPullToRefreshEnabled() {
        return pullToRefreshEnabled;
    }

    /**
     * Returns whether the Child View should be be considered as 'scrolled to
     * the bottom'. This method can be used as a helper for any sub-classes who
     * implement their own `isReadyForPullUp()` method
     *
     * @return true, if the Child View is in the correct position
     */
    protected boolean isReadyForPullUp() {
        // Pull-up never becomes ready here, so an upward drag cannot start unless a subclass
        // overrides this.
        return false;
    }

    /**
     * @return true, if the Child View is scrolled correctly
     */
    protected boolean isReadyForPullDown() {
        // AbsListView is checked first, and any other ViewGroup counts as ready only at scrollY 0.
        // Only a content view that is not a ViewGroup reaches the ViewCompat checks below.
        if (getRefreshableView() instanceof AbsListView) {
            return isAbsListViewAtTop((AbsListView) getRefreshableView());
        } else if (getRefreshableView() instanceof ViewGroup) {
            return refreshableView.getScrollY() == 0;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (getRefreshableView() instanceof AbsListView) {
                return isAbsListViewAtTop((AbsListView) getRefreshableView());
            }
            // Before ICS the check also requires scrollY to be 0, not just that no upward scroll
            // is possible.
            return !(ViewCompat.canScrollVertically(getRefreshableView(), -1) || getRefreshableView().getScrollY() > 0);
        }
        // Ready means the content cannot scroll any further upward, that is, toward its top.
        return !ViewCompat.canScrollVertically(getRefreshableView(), -1);
    }

    /**
     * Checks whether the Refreshable View is currently in the middle a
     * 'Pull to Refresh' animation.
     *
     * @return true if the Refreshable View is currently animating
     */
    public final boolean isRefreshing() {
        return state == REFRESHING || state == MANUAL_REFRESHING;
    }

    /**
     * 判断事件是否拦截。拦截时通知NativeGestureUtil手势开始，并请求父布局不再拦截事件
     *
     * @param event motionEvent of the currently dispatched event.
     * @return
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning true makes Android send ACTION_CANCEL to the child and route later events of
        // this gesture to onTouchEvent.
        if (shouldInterceptTouchEvent(event)) {
            NativeGestureUtil.notifyNativeGestureStarted(this, event);
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            return true;
        }
        return false;
    }

    public final void onRefreshComplete() {
        // This is the non-timeout path, so the minimum display delays in the two-argument version
        // apply.
        onRefreshComplete(false);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Any exception from the touch handling is printed and the event is reported as unhandled
        // by the return false at the end.
        try {
            if (!touchEnabled) {
                return false;
            }
            // While a refresh is shown, touches pass through and no new pull can begin.
            if (isRefreshing()) {
                return false;
            }
            if (!pullToRefreshEnabled) {
                return false;
            }
            // A down event that starts at a screen edge is not claimed.
            if (event.getAction() == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0) {
                return false;
            }
            final int action = event.getAction() & MotionEvent.ACTION_MASK;
            switch (action) {
                // A pointer going up or down re-bases lastMotionY on the event's Y, so the next
                // move delta does not contain the jump between fingers.
                case MotionEvent.ACTION_POINTER_UP:
                    lastMotionY = event.getY();
                    return false;
                case MotionEvent.ACTION_POINTER_DOWN:
                    lastMotionY = event.getY();
                    return false;
                case MotionEvent.ACTION_DOWN:
                    // The down event is claimed only when the content is at an edge where a pull
                    // can start. Otherwise later events of the gesture are not delivered here.
                    if (canStartPull()) {
                        lastMotionY = event.getY();
                        initialMotionX = event.getX();
                        return true;
                    }
                    return false;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // 松手：已到释放刷新状态则开始刷新，否则回弹
                    if (beingDragged) {
                        beingDragged = false;
                        // With no listener set, even a release past the threshold only scrolls
                        // back to 0.
                        if (state == RELEASE_TO_REFRESH && null != refreshListener) {
                            setRefreshingInternal(true, headerHeight);
                            refreshListener.onRefresh();
                        } else {
                            smoothScrollTo(0);
                        }
                        return true;
                    }
                    return false;
                case MotionEvent.ACTION_MOVE:
                    // A move continues an existing drag or tries to start one through
                    // onInterceptTouchEvent, which also notifies NativeGestureUtil and blocks
                    // parent interception.
                    if (beingDragged || onInterceptTouchEvent(event)) {
                        final float y = event.getY();
                        // Both directions use the same signed delta. For any other currentMode
                        // value, pullOffset keeps its previous value and pullEvent leaves the
                        // scroll unchanged.
                        switch (currentMode) {
                            case MODE_PULL_UP_TO_REFRESH:
                                pullOffset = y - lastMotionY;
                                break;
                            case MODE_PULL_DOWN_TO_REFRESH:
                                pullOffset = y - lastMotionY;
                                break;
                        }
                        pullEvent();
                        // The base is updated after pullEvent so the next move measures only its
                        // own travel.
                        lastMotionY = y;
                        return true;
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 根据拉动距离滚动视图，并切换下拉刷新/释放刷新状态
     */
    protected void pullEvent() {
        int newHeight;
        // Pulling down makes scrollY negative. For example, scrollY -40, pullOffset 30 and
        // friction 2 give 40 - 15... that is, -40 - 15 = -55. intValue truncates toward zero.
        final int oldHeight = getScrollY();
        switch (currentMode) {
            case MODE_PULL_DOWN_TO_REFRESH:
                newHeight = oldHeight - Float.valueOf(pullOffset / friction).intValue();
                // The pull-down scroll is limited to the range -getScrollMaxHeight() to 0, so the
                // header can't be over-pulled or scrolled the other way.
                if (newHeight < -headerLayout.getScrollMaxHeight()) {
                    newHeight = -headerLayout.getScrollMaxHeight();
                } else if (newHeight > 0) {
                    newHeight = 0;
                }
                break;
            case MODE_PULL_UP_TO_REFRESH:
                newHeight = oldHeight - Float.valueOf(pullOffset / friction).intValue();
                // The pull-up scroll is limited to the range 0 to headerLayout's
                // getScrollMaxHeight().
                if (newHeight > headerLayout.getScrollMaxHeight()) {
                    newHeight = headerLayout.getScrollMaxHeight();
                }else if (newHeight<0){
                    newHeight = 0;
                }
                break;
            default:
                newHeight = oldHeight;
                break;
        }
        // The layout scrolls first, and the state check below uses the new position.
        setHeaderScroll(newHeight, newHeight - oldHeight);

        // At scrollY 0 the state can only switch back from release.
        if (newHeight != 0 || state == RELEASE_TO_REFRESH) {
            // The state moves to release once the pull passes the lower of headerHeight and the
            // switch height. For example, with headerHeight 150 and switch height 100, a scrollY
            // of -120 flips to RELEASE_TO_REFRESH.
            if (state == PULL_TO_REFRESH && (headerHeight < Math.abs(newHeight) || Math.abs(newHeight) > headerLayout.getScrollSwitchHeight())) {
                state = RELEASE_TO_REFRESH;
                switch (currentMode) {
                    case MODE_PULL_UP_TO_REFRESH:
                        if (footerLayout != null) {
                            footerLayout.releaseToRefresh();
                        }
                        break;
                    case MODE_PULL_DOWN_TO_REFRESH:
                        headerLayout.releaseToRefresh();
                        break;
                }
            } else if (state == RELEASE_TO_REFRESH && (headerLayout.getScrollSwitchHeight() >= Math.abs(newHeight))) {
                state = PULL_TO_REFRESH;
                switch (currentMode) {
                    case MODE_PULL_UP_TO_REFRESH:
                        if (footerLayout != null) {
                            footerLayout.pullToRefresh();
                        }
                        break;
                    case MODE_PULL_DOWN_TO_REFRESH:
                        headerLayout.pullToRefresh();
                        break;
                }
            }
        }
    }

    /**
     * This re-measures the header after its content changed and reapplies the hiding padding. It
     * measures headerLayout, so it assumes a header exists. The default case hides 5 px more than
     * the header height.
     */
    public void refreshLoadingLayout() {
        measureView(headerLayout);
        headerHeight = headerLayout.getMeasuredHeight();
        switch (mode) {
            case MODE_BOTH:
                setPadding(0, -headerHeight, 0, -headerHeight);
                break;
            case MODE_PULL_UP_TO_REFRESH:
                setPadding(0, 0, 0, -headerHeight);
                break;
            default:
                setPadding(0, -headerHeight - 5, 0, 0);
                break;
        }
    }

    /**
     * Resets the View so it is ready for a new Pull Refresh
     */
    protected void resetHeader() {
        // The state is cleared and any running scroll animation is stopped before the scroll back
        // to 0 is scheduled.
        state = PULL_TO_REFRESH;
        beingDragged = false;
        if (null != headerLayout) {
            headerLayout.reset();
        }
        if (null != footerLayout) {
            footerLayout.reset();
        }
        if (smoothScrollRunnable != null) {
            smoothScrollRunnable.stop();
        }
        // When NetWorkStatusUtils.o returns false, the header scrolls back at once. Otherwise it waits
        // for the loading and complete texts to play, or 500 ms if there is no header.
        if (!NetWorkStatusUtils.isNetworkAvailable(getContext())) {
            smoothScrollTo(0);
            return;
        }
        // The delayed scroll is posted on a fresh Handler, not the shared one. A later
        // smoothScrollTo stops only smoothScrollRunnable, so it cannot cancel this task.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                smoothScrollTo(0);
                if (headerLayout instanceof AnimationLoadingLayout) {
                    headerLayout.reset();
                }
            }
        }, headerLayout != null ? headerLayout.getLoadingTextDissmissDelay() + headerLayout.getShowCompleteTextDuration() : 500);
    }

    public void setBeingDragged(boolean bool) {
        beingDragged = bool;
    }

    /**
     * 设置动画完成后需要显示的文字
     */
    public void setCompleteText(String text) {
        if (headerLayout != null) {
            headerLayout.setCompleteText(text);
        }
    }

    /**
     * 设置当前刷新模式
     *
     * @param currentMode
     */
    public void setCurrentMode(int currentMode) {
        this.currentMode = currentMode;
    }

    /**
     * Whether the Refreshing View should be disabled when refreshing. Returning
     * true from this function will disable scrolling of the View while
     * refreshing.
     *
     * @param disableScrollingWhileRefreshing - true to disable touch events,
     *            false to re-enable.
     */
    public final void setDisableScrollingWhileRefreshing(boolean disableScrollingWhileRefreshing) {
        this.disableScrollingWhileRefreshing = disableScrollingWhileRefreshing;
    }

    /**
     * Movement is divided by this. Values below 1 make the layout move farther than the finger.
     */
    public void setFriction(float friction) {
        this.friction = friction;
    }

    /**
     * 滚动到指定位置，并根据拉动距离更新头部动画
     *
     * @param y  滚动位置
     * @param dy 本次滚动的距离
     */
    protected final void setHeaderScroll(int y, int dy) {
        try {
            // Without a header, the layout only scrolls and there is no animation to update.
            if (headerLayout == null) {
                scrollTo(0, y);
                return;
            }
            headerLayout.onScroll(y);
            scrollTo(0, y);/** 拉动的时候，需要上下移动 */
            int updateDistance = Math.abs(y);
            // Up to headerHeight, the circle fills in proportion to the pull. With headerHeight
            // 150, a scrollY of -75 gives 0.5.
            if (updateDistance <= headerHeight) {
                headerLayout.setTranslationY(0);
                headerLayout.setCircleDistance(updateDistance / (headerHeight * 1.0f), false);
            } else {
                // Beyond headerHeight, the extra distance drives rotation and moves the header up
                // by half of it. With headerHeight 150 and scrollY -210, the extra is 60, the
                // rotation is 60/150*0.3 = 0.12 and the translation is -30 (integer division).
                headerLayout.setRotationStart(((updateDistance - headerHeight) / (headerHeight * 1.0f)) * speed);
                headerLayout.setTranslationY(-((updateDistance - headerHeight) / 2));
            }
            LogUtils.i(TAG, "setHeaderScroll y:" + y + "==>height:" + headerHeight + "==>delta:" + dy);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setLongClickable(boolean longClickable) {
        // This is forwarded to the content view, so this layout's own long-click flag is never set
        // here.
        getRefreshableView().setLongClickable(longClickable);
    }

    /**
     * Only the fields change. The loading layouts and padding built in initView are not rebuilt
     * for the new mode.
     */
    public void setMode(int mode) {
        this.mode = mode;
        currentMode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    @Deprecated
    public void setPullLabel(String pullLabel) {
        if (headerLayout != null) {
            headerLayout.setPullLabel(pullLabel);
        }
        if (footerLayout != null) {
            footerLayout.setPullLabel(pullLabel);
        }
    }

    public final void setPullToRefreshEnabled(boolean enabled) {
        pullToRefreshEnabled = enabled;
    }

    public final void setRefreshing() {
        // The direction is forced to pull-down so setRefreshingInternal scrolls to the negative
        // header height, which reveals the top header.
        setCurrentMode(MODE_PULL_DOWN_TO_REFRESH);
        setRefreshing(true);

    }

    public void setRefreshingInternal(boolean doScroll, int height) {
        // Both loading layouts show the refreshing animation, and the start time is recorded for
        // the minimum display delay in onRefreshComplete.
        state = REFRESHING;
        if (headerLayout != null) {
            headerLayout.refreshing();
            headerLayout.stableRefreshing();
        }
        if (footerLayout != null) {
            footerLayout.refreshing();
            footerLayout.stableRefreshing();
        }
        refreshStartTime = System.currentTimeMillis();
        if (doScroll) {
            // A pull-down refresh scrolls to -height (top). Any other currentMode scrolls to
            // +height (bottom). For example, 150 gives -150 or 150.
            smoothScrollTo(currentMode == MODE_PULL_DOWN_TO_REFRESH ? -height : height);
        }
    }

    @Deprecated
    public void setRefreshingLabel(String refreshingLabel) {
        if (headerLayout != null) {
            headerLayout.setRefreshingLabel(refreshingLabel);
        }
        if (footerLayout != null) {
            footerLayout.setRefreshingLabel(refreshingLabel);
        }
    }

    @Deprecated
    public void setReleaseLabel(String releaseLabel) {
        if (headerLayout != null) {
            headerLayout.setReleaseLabel(releaseLabel);
        }
        if (footerLayout != null) {
            footerLayout.setReleaseLabel(releaseLabel);
        }
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setTouchEnable(boolean touchEnable) {
        touchEnabled = touchEnable;
    }

    /**
     * 判断当前事件是否拦截
     *
     * @return
     */
    public final boolean shouldInterceptTouchEvent(MotionEvent event) {
        try {
            // Nothing is intercepted while refreshing, while pull is disabled or while touch is
            // disabled, so the child keeps the events.
            if (isRefreshing()) {
                return false;
            }
            if (!pullToRefreshEnabled) {
                return false;
            }
            if (!touchEnabled) {
                return false;
            }
            final int action = event.getAction() & MotionEvent.ACTION_MASK;
            /**
             * 如果是多指触屏操作，并且是up或这cancel事件
             */
            if (event.getPointerCount() > 1 && (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP)) {
                return true;
            }
            // Lifting or cancelling a single pointer ends any drag, and the event is not
            // intercepted.
            if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
                beingDragged = false;
                return false;
            }
            switch (action) {
                case MotionEvent.ACTION_MOVE: {
                    if (canStartPull()) {
                        final float y = event.getY();
                        // lastMotionY is not advanced on moves before a drag begins, so dy is the
                        // total travel since ACTION_DOWN.
                        final float dy = y - lastMotionY;
                        final float adiff = Math.abs(dy);
                        final float xDiff = Math.abs(event.getX() - initialMotionX);
                        // A drag starts only when the vertical travel exceeds the slop and also
                        // exceeds the horizontal travel. With slop 8, dy 12 and dx 5 it starts,
                        // while with dx 20 it does not.
                        if (adiff > touchSlop && adiff > xDiff) {
                            // Downward travel with the content at its top starts a pull-down. In
                            // MODE_BOTH this is where currentMode is chosen.
                            if ((mode == MODE_PULL_DOWN_TO_REFRESH || mode == MODE_BOTH) && dy >= 0.0001f && isReadyForPullDown()) {
                                lastMotionY = y;
                                beingDragged = true;
                                if (mode == MODE_BOTH) {
                                    currentMode = MODE_PULL_DOWN_TO_REFRESH;
                                }
                            } else if ((mode == MODE_PULL_UP_TO_REFRESH || mode == MODE_BOTH) && dy <= 0.0001f && isReadyForPullUp()) {
                                lastMotionY = y;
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
                    // A new gesture resets the drag origin and refreshes the header's time text.
                    if (canStartPull()) {
                        lastMotionY = event.getY();
                        initialMotionX = event.getX();
                        beingDragged = false;
                        headerLayout.setTimeText();
                    }
                    break;
                }
            }
            // Refreshing states returned early above, so here state is PULL_TO_REFRESH or
            // RELEASE_TO_REFRESH. Clearing refreshStartTime makes the elapsed time large, so
            // onRefreshComplete resets a leftover release state at once.
            if (!beingDragged) {
                refreshStartTime = 0;
                onRefreshComplete();
            }
            return beingDragged;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    protected final void smoothScrollTo(int y) {
        // Any running animation is stopped before a new one starts from the current scrollY.
        if (null != smoothScrollRunnable) {
            smoothScrollRunnable.stop();
        }
        // If the layout is already at y, nothing is posted, so the runnable's final
        // stableRefreshing call does not happen.
        if (this.getScrollY() != y) {
            smoothScrollRunnable = new SmoothScrollRunnable(handler, getScrollY(), y);
            handler.post(smoothScrollRunnable);
        }
    }

    /**
     * 根据刷新模式判断当前是否可以开始拉动
     *
     * @return
     */
    private boolean canStartPull() {
        // This checks the configured mode, not currentMode. In MODE_BOTH either edge can start a
        // pull, and an unknown mode never can.
        switch (mode) {
            case MODE_PULL_DOWN_TO_REFRESH:
                return isReadyForPullDown();
            case MODE_PULL_UP_TO_REFRESH:
                return isReadyForPullUp();
            case MODE_BOTH:
                return isReadyForPullUp() || isReadyForPullDown();
        }
        return false;
    }

    /**
     * 计算出view的宽高(p)
     * <br>
     * #getLayoutParams 为获取当前布局参数<br>
     * #getChildMeasureSpec 为根据控件定义的宽高设置控件的摆放方式<br>
     * #MeasureSpec.makeMeasureSpec 为按照给定的控件宽高的摆放方式和具体的宽高 核算出宽高(px) <br>
     *
     * @param v
     */
    private void measureView(View v) {
        ViewGroup.LayoutParams p = v.getLayoutParams();
        if (p == null) {
            // A view with no layout params is measured as match-parent width and wrap-content
            // height.
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int widthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int heightSpec;
        // A positive fixed height is measured exactly. Otherwise the height is unspecified, so the
        // view reports its natural height.
        if (lpHeight > 0) {

            heightSpec = MeasureSpec.makeMeasureSpec(p.height, MeasureSpec.EXACTLY);
        } else {
            heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        v.measure(widthSpec, heightSpec);
    }

    @Override
    public void addView(View child,ViewGroup.LayoutParams params) {
        super.addView(child, getChildCount(), params);
    }

    @Override
    public void addView(View child,int index) {
        // The index argument is ignored, and the child is always appended.
        super.addView(child,  getChildCount());
    }

    @Override
    public void addView(View child,int width, int height) {
        super.addView(child,  getChildCount(),new ViewGroup.LayoutParams(width,height));
    }

    @Override
    public void addView(View view) {
        super.addView(view,  getChildCount());
    }

    /**
     * An interface that will be called when the last item becomes visible.
     */
    public interface OnLastItemVisibleListener {

        /**
         * 上拉的时候，滚动到底部的回调
         */
        public void onLastItemVisible();
    }

    // ===========================================================
    // Interfaces
    // ===========================================================

    /**
     * An interface that will be called when the Refreshable View has entered
     * into a Refresh state.
     */
    public interface OnRefreshListener {
        /**
         * 当刷新时的回调
         */
        public void onRefresh();
    }

    // ===========================================================
    // Inner, Anonymous Classes, and Enumerations
    // ===========================================================

    /**
     * Runnable to animate the View to a given position.
     */
    final class SmoothScrollRunnable implements Runnable {
        /**
         * A 120 ms animation with frames about 16 ms apart gives roughly eight scroll steps per
         * animation.
         */
        static final int ANIMATION_DURATION = 120;
        static final int ANIMATION_FRAME_DELAY = 16;

        private final Interpolator interpolator;
        private final int startY;
        private final int targetY;
        private final Handler handler;

        private boolean continueRunning = true;
        /**
         * A startTime of -1 marks the first run. That run only records the clock and does not
         * scroll.
         */
        private long startTime = -1;
        private int currentY = -1;

        public SmoothScrollRunnable(Handler handler, int startY, int targetY) {
            this.handler = handler;
            this.startY = startY;
            this.targetY = targetY;
            interpolator = new AccelerateDecelerateInterpolator();
        }

        /**
         * Clearing the flag and removing pending posts makes sure a stopped animation posts no
         * further frames.
         */
        public void stop() {
            continueRunning = false;
            handler.removeCallbacks(this);
        }

        @Override
        public void run() {
            // 滚顶或滚底 改变刷新view的位置
            if (startTime == -1) {
                startTime = System.currentTimeMillis();
            } else {

                /**
                 * 已用时间按动画时长换算到0~1000，再经插值器计算当前的Y位置
                 */
                long normalizedTime = (1000 * (System.currentTimeMillis() - startTime)) / ANIMATION_DURATION;
                // The elapsed time is scaled to 0..1000 of the duration and clamped, so late
                // frames land exactly on the target.
                normalizedTime = Math.max(Math.min(normalizedTime, 1000), 0);

                // The offset from startY follows the accelerate-decelerate curve. For example, at
                // 60 ms the normalized time is 500 and the curve gives 0.5, so from -150 toward 0
                // deltaY is -75 and currentY is -75.
                final int deltaY = Math.round((startY - targetY) * interpolator.getInterpolation(normalizedTime / 1000f));
                currentY = startY - deltaY;
                setHeaderScroll(currentY, deltaY);
                LogUtils.i(TAG, "SmoothScrollRunnable currentY：" + currentY + "==》deltaY:" + deltaY);
            }

            /**
             * If we're not at the target Y, keep going..
             */
            if (continueRunning && targetY != currentY) {
                // Frames are reposted until currentY equals targetY, which happens once the
                // normalized time reaches 1000 and the curve returns 1.
                handler.postDelayed(this, ANIMATION_FRAME_DELAY);
            } else {
                if (headerLayout != null) {
                    // The final frame puts the header into its steady refreshing display.
                    headerLayout.stableRefreshing();
                }
            }
        }
    }

    public final void onRefreshComplete(final boolean isTimeOut) {
        // A timeout, or NetWorkStatusUtils.o returning false, skips the minimum-display delay.
        if (isTimeOut || !NetWorkStatusUtils.isNetworkAvailable(getContext())) {
            if (state != PULL_TO_REFRESH) {
                resetHeader();
            }
        } else {
            /**
             * 防止刷新太快，视觉效果不好
             * 如果是刷新时间小于最小，那么延迟刷新结束
             */
            final long subTime = System.currentTimeMillis() - refreshStartTime;
            // headerLayout is declared as AnimationLoadingLayout, so this test only checks that a
            // header exists. For example, a refresh that took 300 ms waits another 700 ms.
            if (headerLayout instanceof AnimationLoadingLayout && subTime < 1000) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The state is checked again when the delay ends, because another path may
                        // already have reset it.
                        if (state != PULL_TO_REFRESH) {
                            resetHeader();
                        }
                    }
                }, 1000 - subTime);
            } else if (subTime < 500) {
                new Handler().postDelayed(new Runnable() {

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

    public final void setRefreshing(boolean doScroll) {
        // A call while already refreshing is ignored, so the listener fires at most once per
        // refresh.
        if (!isRefreshing()) {
            setRefreshingInternal(doScroll, headerHeight);
            // MANUAL_REFRESHING replaces the REFRESHING value set by setRefreshingInternal, and
            // the listener is then called synchronously.
            state = MANUAL_REFRESHING;
            if (null != refreshListener) {
                refreshListener.onRefresh();
            }
        }
    }
}
