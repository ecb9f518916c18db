/*
 * Draws the pull-to-refresh header: a coloured bar holding a ball loading animation between two
 * adjustable spacers. The refresh layout reports drag movement through onMoving, which passes the
 * shown offset in pixels to dispatchPull and from there to updateLoadingProgress. That method
 * drives a translate phase and then a rotate phase of the BallLoadingView as the pull grows.
 * onStateChanged tracks the layout's refresh state in currentState and hides and stops the
 * animation on return to idle, while onStartAnimator starts the rotation for the refreshing phase.
 */
package com.oblatia.ecomain.ui.sign.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.oblatia.ecobase.view.BallLoadingView;
import com.oblatia.ecomain.R;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.pullrefresh.api.RefreshKernel;
import com.oblatia.pullrefresh.api.RefreshLayout;
import com.oblatia.pullrefresh.constant.RefreshState;
import com.oblatia.pullrefresh.constant.SpinnerStyle;
import com.oblatia.sdk.core.DeviceUtils;

public class EcoBaseRefreshView extends LinearLayout implements IRefreshHeader {
    /**
     * 下拉状态
     */
    private int currentState;
    /**
     * Plain int codes for currentState; the field starts at 0, which is stateNone, until the first
     * state change.
     */
    private int stateNone = 0;
    private int statePullDown = 1;
    private int stateReleaseToRefresh = 2;
    private int stateRefreshing = 3;
    private int stateFinish = 4;

    private LinearLayout refreshLayout;
    private View topSpace;
    private View bottomSpace;
    private BallLoadingView loadingView;

    /**
     * Pixel thresholds set in initViews to 30dp and 35dp and replaceable through the setters;
     * rotateDistanceUnit is 0.3dp in pixels, the pull distance per degree of rotation.
     */
    private int refreshingHeight;
    private int circleStartRotateHeight;
    private float rotateDistanceUnit;

    private IPullListener pullListener;

    /**
     * Takes a pull distance in pixels. Up to refreshingHeight the translate progress stays 0, up
     * to circleStartRotateHeight it rises linearly to 1, and beyond that the rotate progress
     * counts turns. At density 3 (90px, 105px, 0.9px), 97.5px gives (97.5-90)/15 = 0.5, and 429px
     * gives (429-105)/0.9/360 = 1.0, one full turn.
     */
    private void updateLoadingProgress(float currentPullHeight) {
        if (currentPullHeight <= refreshingHeight) {
            loadingView.setProgress(BallLoadingView.Status.LEAVE_TRANSLATE, 0f);
        } else {
            // Undoes the zero alpha set when the state returned to None.
            loadingView.setAlpha(1f);
            // If both thresholds are set equal, this branch cannot be reached, so its divisor is
            // never zero.
            if (currentPullHeight <= circleStartRotateHeight) {
                loadingView.setProgress(BallLoadingView.Status.LEAVE_TRANSLATE, (currentPullHeight - refreshingHeight) / (circleStartRotateHeight - refreshingHeight));
            } else {
                loadingView.setProgress(BallLoadingView.Status.ROTATE, (currentPullHeight - circleStartRotateHeight) / rotateDistanceUnit / 360);
            }
        }
    }

    public EcoBaseRefreshView(Context context) {
        super(context);
        initViews(context);
    }

    public EcoBaseRefreshView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public EcoBaseRefreshView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public EcoBaseRefreshView(Context context, AttributeSet attrs, int defStyleAttr,
                              int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    /**
     * Runs from every constructor, so the thresholds and child views exist before any setter or
     * callback uses them; the layout is inflated into this view itself.
     */
    private void initViews(Context context) {
        refreshingHeight = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 30.0F);
        circleStartRotateHeight = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 35.0F);
        rotateDistanceUnit = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.3f, context.getResources().getDisplayMetrics());

        ViewFactory.from(context).getLayoutInflater().inflate(R.layout.eco_layout_base_refresh_header, this);


        refreshLayout = findViewById(R.id.refreshLayout);
        topSpace = findViewById(R.id.view_top_space);
        loadingView = findViewById(R.id.ball_loading_view);
        bottomSpace = findViewById(R.id.view_bottom_space);
    }

    /**
     * The listener hears every movement, but the ball progress is frozen while the state is
     * pull-down and the movement is not a drag.
     */
    private void dispatchPull(boolean isDragging, float percent) {
        if (pullListener != null)
            pullListener.onPull(percent);
        if (currentState == statePullDown && !isDragging) {
            return;
        }
        updateLoadingProgress(percent);
    }

    private void startLoadingAnimation() {
        loadingView.setAlpha(1f);
        loadingView.startRotateAnimation(1000);
    }

    /**
     * 返回当前加载状态
     */
    public int getCurrentState() {
        return currentState;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Translate;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    /**
     * 此刻是否是刷新中
     */
    public boolean isRefreshing() {
        return currentState == stateRefreshing;
    }


    /**
     * Marks the header finished and returns 500 to the calling refresh layout; the rotation is
     * stopped only when onStateChanged later sees None.
     */
    @Override
    public int onFinish(RefreshLayout layout, boolean success) {
        //加载完成的变化
        currentState = stateFinish;
        return 500;
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int extendHeight) {

    }

    /**
     * 此 Header 所在手指下方的高度
     *
     * @param percent    正显示的高除以触发高度
     * @param offset     正显示的高度
     * @param height     刷新中的高度状态
     * @param maxDragHeight       最大可拖动的高度
     */
    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        // The pixel offset, not the percent, is passed on, because updateLoadingProgress compares
        // it with pixel thresholds.
        dispatchPull(isDragging, offset);
    }

    @Override
    public void onReleased(RefreshLayout layout, int height, int extendHeight) {

    }

    @Override
    public void onStartAnimator(RefreshLayout layout, int height, int extendHeight) {
        // The rotation started here runs until a None state stops it in onStateChanged.
        startLoadingAnimation();
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        // Returning to idle hides the balls and stops the rotation; updateLoadingProgress makes
        // them visible again once a pull passes refreshingHeight.
        if (newState == RefreshState.None) {
            currentState = stateNone;
            loadingView.setAlpha(0f);
            loadingView.stopRotateAnimation();
        } else if (newState == RefreshState.PullDownToRefresh) {
            currentState = statePullDown;
        } else if (newState == RefreshState.PullDownToRefresh) {
        } else if (newState == RefreshState.Refreshing) {
            currentState = stateRefreshing;
        } else if (newState == RefreshState.ReleaseToRefresh) {
            currentState = stateReleaseToRefresh;
        }
    }

    @Override
    public void setTopSpaceHeight(int height) {
        // The cast requires the spacer's parent in the inflated layout to be a LinearLayout;
        // setting the params again makes the new height take effect in the next layout pass.
        LayoutParams layoutParams = (LayoutParams) topSpace.getLayoutParams();
        layoutParams.height = height;
        topSpace.setLayoutParams(layoutParams);
    }

    @Override
    public void setBottomSpaceHeight(int height) {
        LayoutParams layoutParams = (LayoutParams) bottomSpace.getLayoutParams();
        layoutParams.height = height;
        bottomSpace.setLayoutParams(layoutParams);
    }

    /**
     * If this exceeds circleStartRotateHeight, the translate branch is skipped and the rotate
     * progress starts above zero as soon as the pull passes this height.
     */
    @Override
    public void setRefreshingHeight(int refreshingHeight) {
        this.refreshingHeight = refreshingHeight;
    }

    @Override
    public void setCircleStartRotateHeight(int circleStartRotateHeight) {
        this.circleStartRotateHeight = circleStartRotateHeight;
    }

    /**
     * 拖动Refresh 的回调
     */
    public void setOnPullListener(IPullListener pullListener) {
        this.pullListener = pullListener;
    }

    public void setRefreshBackGroundColor(int color) {
        refreshLayout.setBackgroundColor(color);
    }

}
