/*
 * Draws a ball pull-to-refresh header for the framework's LoadingLayout, with a small state
 * machine driven by its callbacks. pullToRefresh and reset set PULL_TO_REFRESH, releaseToRefresh
 * sets RELEASE_TO_REFRESH and starts the ball spinning, and refreshing sets REFRESHING. onScroll
 * only logs, so the ball changes only when the caller passes pull distances to handleLoadingView
 * and header sizes to handRefreshViewHeight. After a refresh, animateToInitialState stops the
 * animations and puts the ball at rest; given tips text, it shows the tips 200 ms later and then
 * fades them out. The scroll-height getters derive the pull limits from the ball's size and this
 * view's size.
 */
package com.oblatia.ecobase.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.ecobase.R;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.ui.common.Callback;
import com.oblatia.framework.ui.widgets.pulltorefreshview.LoadingLayout;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

public class EcoBallLoadingLayout extends LoadingLayout {

    protected static final int PULL_TO_REFRESH = 0;
    protected static final int RELEASE_TO_REFRESH = 1;
    protected static final int REFRESHING = 2;

    private String tag = getClass().getSimpleName();
    /**
     * Current phase, one of the three constants above; stableRefreshing and isAnimation read it.
     */
    int state = PULL_TO_REFRESH;

    BallLoadingView mBallView;
    private RelativeLayout headerLayout;
    /**
     * Threshold fallback from the dp_value_24 dimension, used while refreshTriggerOffset is 0.
     */
    private int refreshingHeight;
    /**
     * Wait between the start of the tips fade-in and the start of fadeOutTips.
     */
    private long hideDelay = 800;
    /**
     * Density times 0.3; together with 360 it divides the pixels pulled past
     * circleStartRotateHeight to give ROTATE progress.
     */
    private float rotateScale;
    /**
     * Tips View
     */
    private TextView tipsView;
    /**
     * 相关动画
     */
    private ObjectAnimator alphaAnimator;
    /**
     * 0 means unset. setRefreshTriggerOffset also resizes the header.
     */
    private int refreshTriggerOffset;
    private int circleStartRotateHeight;

    public EcoBallLoadingLayout(Context context) {
        this(context, null);
    }

    public EcoBallLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = ViewFactory.from(context).getLayoutInflater().inflate(R.layout.layout_ball_loadinglayout, this);
        mBallView = (BallLoadingView) view.findViewById(R.id.process_view);
        tipsView = (TextView) view.findViewById(R.id.tv_complete_tips);
        headerLayout = (RelativeLayout) view.findViewById(R.id.rl_header);
        refreshingHeight = (int) getResources().getDimension(R.dimen.dp_value_24);
        rotateScale = DeviceUtils.getDensity(QuavolixFramework.getContext()) * 0.3f;
    }

    public void setRefreshTriggerOffset(int refreshTriggerOffset) {
        this.refreshTriggerOffset = refreshTriggerOffset;
        handRefreshViewHeight(refreshTriggerOffset);
    }

    public void setmCircleStartRotateHeight(int mCircleStartRotateHeight) {
        this.circleStartRotateHeight = mCircleStartRotateHeight;
    }

    public void loadTipsDate(boolean isPause) {
    }

    @Override
    public void setTimeText() {
    }

    /**
     * 执行动画
     */
    private void fadeOutTips() {
        alphaAnimator = ObjectAnimator.ofFloat(tipsView, "alpha", 1f, 0f);
        alphaAnimator.setDuration(200);
        alphaAnimator.start();
    }

    /**
     * 显示Tips
     */
    private void showTips(String tips) {
        // The ball is hidden while the tips show; handleLoadingView swaps them back on the next
        // pull.
        ViewUtil.setVisible(tipsView, true);
        ViewUtil.setVisible(mBallView, false);
        tipsView.setText(tips);
        alphaAnimator = ObjectAnimator.ofFloat(tipsView, "alpha", 0f, 1f);
        alphaAnimator.setDuration(200);
        alphaAnimator.start();
        tipsView.postDelayed(
                this::fadeOutTips, hideDelay
        );
    }

    private float lastHeight;

    /**
     * 设置下拉的百分比
     */
    private void setBallProgress(float scrollY) {
        if (state != PULL_TO_REFRESH) {
            lastHeight = scrollY;
        }
        int height = refreshTriggerOffset == 0 ? refreshingHeight : refreshTriggerOffset;
        // Pulls up to the threshold keep the ball at rest.
        if (scrollY <= height) {
            mBallView.setProgress(BallLoadingView.Status.LEAVE_TRANSLATE, 0);
        } else if (scrollY <= circleStartRotateHeight) {
            // Example: height 72, circleStartRotateHeight 200, scrollY 136 gives
            // progress 0.5. If circleStartRotateHeight is 0, this branch never runs.
            float progress = (scrollY - height) / (float) (circleStartRotateHeight - height);
            mBallView.setProgress(BallLoadingView.Status.LEAVE_TRANSLATE, progress);
        } else {
            // Example: at density 3 rotateScale is 0.9, so 324 px past circleStartRotateHeight
            // gives progress 1.0.
            float progress = (scrollY - circleStartRotateHeight) / rotateScale / 360;
            Log.i(getClass().getSimpleName(), "setBallProgress: height = "+scrollY+" , progress = "+progress);
            mBallView.setProgress(BallLoadingView.Status.ROTATE, progress);
        }
    }

    /**
     * 关闭所有的动画
     */
    public void stopAllAnimation() {
        if (mBallView != null) {
            mBallView.stopRotateAnimation();
        }
        if (alphaAnimator != null && alphaAnimator.isRunning()) {
            alphaAnimator.cancel();
        }
    }

    @Override
    public void pullToRefresh() {
        // 开始下拉刷新
        LogUtils.i(tag, " pullToRefresh-->" + headerLayout.getHeight());
        state = PULL_TO_REFRESH;
    }

    @Override
    public void releaseToRefresh() {
        LogUtils.i(tag, " releaseToRefresh");
        state = RELEASE_TO_REFRESH;
        // Spinning starts on release. handleLoadingView stops it if the user pulls again, and
        // reset stops it after the refresh.
        mBallView.startRotateAnimation(1000, 10, null);
    }

    @Override
    public void refreshing() {
        LogUtils.i(tag, " refreshing");
        state = REFRESHING;
    }

    public void animateToInitialState(Callback onComplete) {
        // Stops the spin and any tips fade, then puts the ball back at zero LEAVE_TRANSLATE
        // progress.
        stopAllAnimation();
        if (mBallView != null) {
            mBallView.setProgress(BallLoadingView.Status.LEAVE_TRANSLATE, 0);
        }
    }

    public void animateToInitialState(Callback onComplete, String refreshTips) {
        animateToInitialState(onComplete);
        // Tips appear only for non-empty text, 200 ms after the ball reset. The lambda captures
        // the string, so later calls do not change what it shows.
        if (StringUtils.isNotEmpty(refreshTips)) {
            postDelayed(
                    (() -> showTips(refreshTips)), 200
            );
        }
    }

    @Override
    public void onScroll(final int currentY) {
        LogUtils.i(tag, " onScroll-->" + currentY);
    }

    @Override
    public void stableRefreshing() {
        super.stableRefreshing();
        LogUtils.i(tag, " stableRefreshing" + headerLayout.getHeight());
        // The ball is made fully opaque only in the REFRESHING phase.
        if (state == REFRESHING) {
            mBallView.setAlpha(1);
        }
    }

    @Override
    public void reset() {
        LogUtils.i(tag, "HeartView reset");
        state = PULL_TO_REFRESH;
        // 重置的时候关掉所有动画
        stopAllAnimation();
    }

    public int getState() {
        return state;
    }

    public boolean isAnimation() {
        // True in the release and refreshing phases, false while pulling or after reset.
        if (getState() == PULL_TO_REFRESH )
            return false;
        else
            return true;
    }

    @Override
    public int getScrollMiniHeight() {
        // Ball height; both ball-based getters return 0 before the ball is laid out.
        return mBallView.getHeight();
    }

    @Override
    public int getScrollSwitchHeight() {
        // 1.5 times the ball height, truncated: a 45 px ball gives 67.
        return Float.valueOf(1.5f * mBallView.getHeight()).intValue();
    }

    @Override
    public int getScrollMaxHeight() {
        // 8 px beyond this view's measured height.
        return getMeasuredHeight() + 8;
    }

    public void handRefreshViewHeight(float currentHeight) {
        ViewGroup.LayoutParams layoutParams = headerLayout.getLayoutParams();
        int height;
        LogUtils.i(tag, " handRefreshViewHeight-->" + currentHeight + "==mRefreshingHeight->" + refreshingHeight);
        height = refreshTriggerOffset == 0 ? refreshingHeight : refreshTriggerOffset;
        // Never shorter than the threshold: with a threshold of 72, a height of 30 becomes 72.
        layoutParams.height = (int) Math.max(currentHeight, height);
        headerLayout.requestLayout();
    }

    /**
     * 处理滑动过程中 ball 的变化
     */
    public void handleLoadingView(float scorllY) {
        // Cancels any spin and swaps the tips for the ball. It also resets the tips alpha, which a
        // fade may have left at 0.
        mBallView.stopRotateAnimation();
        ViewUtil.setVisible(tipsView, false);
        ViewUtil.setVisible(mBallView, true);
        tipsView.setAlpha(1f);
        setBallProgress(scorllY);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mBallView != null) {
            mBallView.stopRotateAnimation();
        }
    }

}
