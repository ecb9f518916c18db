/*
 * Draws a pull-to-refresh header that follows the swipe layout's trigger callbacks in one of two
 * styles, chosen by isPagHeaderStyle: a ball whose shape tracks the pull distance and spins while
 * refreshing, or a PAG animation fronted by a fading placeholder image. onMove resizes the header
 * on every move, but updates the ball or placeholder only for user-driven moves. onRelease and
 * onRefresh start the spinning or PAG playback. onComplete stops it and resets the ball after 150
 * ms; if tips text was set after onPrepare cleared it, the tips appear 200 ms later and then fade
 * out. onReset brings back the PAG header hidden by the tips and cancels running animations.
 */
package com.oblatia.ecobase.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.ecobase.R;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.widget.swipetoloadlayout.SwipeRefreshTrigger;
import com.oblatia.ecobase.widget.swipetoloadlayout.SwipeTrigger;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.ui.pagview.QuavolixPagView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

public class EcoBallLoadingHeadView extends LinearLayout implements SwipeRefreshTrigger, SwipeTrigger {
    private String tag = getClass().getSimpleName();

    BallLoadingView mBallView;
    private RelativeLayout headerLayout;
    /**
     * Fallback threshold in pixels, read from the dp_value_24 dimension, used wherever
     * refreshTriggerOffset is still 0.
     */
    private final int refreshingHeight;
    /**
     * Pull distance where the ball leaves its rest state. 0 means unset, so refreshingHeight is
     * used instead; setting it also resizes the header.
     */
    private int refreshTriggerOffset;
    /**
     * Pull distance where the ball switches from LEAVE_TRANSLATE to ROTATE progress.
     */
    private int circleStartRotateHeight;
    /**
     * Screen density times 0.3; the pixels pulled past circleStartRotateHeight are divided by this
     * and by 360 to give ROTATE progress.
     */
    private float rotateScale;

    /**
     * Tips View
     */
    private TextView completeTipsView;
    /**
     * Text shown after a refresh. onPrepare clears it, so it must be set again for each refresh
     * before onComplete's delayed steps read it.
     */
    private String refreshTips;
    private final long hideDelay = 800;
    /**
     * 相关动画
     */
    private ObjectAnimator alphaAnimator;

    private QuavolixPagView pagView;
    private ImageView fakeImage;
    private RelativeLayout pagHeaderLayout;

    // pag 刷新头高度
    private int pagHeaderHeight;
    // 是否是pag 刷新载体
    private boolean pagHeaderStyle = false;

    public EcoBallLoadingHeadView(Context context) {
        this(context, null);
    }

    public EcoBallLoadingHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = ViewFactory.from(context).getLayoutInflater().inflate(R.layout.layout_ball_loadinglayout, this);
        mBallView = (BallLoadingView) view.findViewById(R.id.process_view);
        completeTipsView = (TextView) view.findViewById(R.id.tv_complete_tips);
        headerLayout = (RelativeLayout) view.findViewById(R.id.rl_header);

        pagView = (QuavolixPagView) view.findViewById(R.id.img_pag_refresh);
        fakeImage = (ImageView) view.findViewById(R.id.img_pag_fake);
        pagHeaderLayout = (RelativeLayout) view.findViewById(R.id.rl_pag_header);

        refreshingHeight = (int) getResources().getDimension(R.dimen.dp_value_24);
        rotateScale = DeviceUtils.getDensity(QuavolixFramework.getContext()) * 0.3f;

        // The PAG view stays hidden with alpha 0 until startPagAnimation, so the fake image stands
        // in for it during the pull.
        pagView.setPath("assets://homerefresh.pag");
        pagView.setAlpha(0);
    }

    public void setRefreshTriggerOffset(int refreshTriggerOffset) {
        this.refreshTriggerOffset = refreshTriggerOffset;
        handRefreshViewHeight(refreshTriggerOffset);
    }

    public void setmCircleStartRotateHeight(int mCircleStartRotateHeight) {
        this.circleStartRotateHeight = mCircleStartRotateHeight;
    }

    public void setRefreshTips(String refreshTips) {
        this.refreshTips = refreshTips;
    }

    /**
     * Fades the placeholder in over the pull: below a third of 36 dp it is hidden, above 36 dp it
     * is opaque, and in between alpha rises linearly. Example: if 36 dp is 108 px, the fade starts
     * at 36, so scrollY 72 gives (72 - 36) / 72 = 0.5.
     */
    private void updateFakeImageAlpha(int scorllY) {
        int fixAlphaScorllY = DeviceUtils.dpToPx(
                getContext(), 36);
        int defaultFixAlphaScorllY = fixAlphaScorllY / 3;
        if (scorllY < defaultFixAlphaScorllY) {
            fakeImage.setAlpha(0f);
        } else if (scorllY <= fixAlphaScorllY) {
            float f = 1f * (scorllY - defaultFixAlphaScorllY) / (defaultFixAlphaScorllY * 2);
            fakeImage.setAlpha(f);
        } else {
            fakeImage.setAlpha(1f);
        }
    }


    /**
     * 执行动画
     */
    private void fadeOutTips() {
        alphaAnimator = ObjectAnimator.ofFloat(completeTipsView, "alpha", 1f, 0f);
        alphaAnimator.setDuration(200);
        alphaAnimator.start();
    }

    /**
     * 显示Tips
     */
    private void showTips() {
        // Runs 200 ms after finishLoadingAndShowBall. In PAG style the PAG header is hidden so the
        // tips take its place, and onReset shows it again. The tips fade in over 200 ms, and
        // fadeOutTips starts 800 ms after that.
        if (pagHeaderStyle) {
            ViewUtil.setVisible(pagHeaderLayout, false);
        }
        ViewUtil.setVisible(completeTipsView, true);
        ViewUtil.setVisible(mBallView, false);
        completeTipsView.setText(refreshTips);
        alphaAnimator = ObjectAnimator.ofFloat(completeTipsView, "alpha", 0f, 1f);
        alphaAnimator.setDuration(200);
        alphaAnimator.start();
        completeTipsView.postDelayed(
                this::fadeOutTips, 800
        );
    }

    private void startPagAnimation() {
        // Shows the PAG view in place of the fake image and restarts playback from progress 0.
        pagView.setAlpha(1);
        fakeImage.setVisibility(INVISIBLE);
        pagView.setProgress(0);
        pagView.play();
    }

    private void stopPagAnimation() {
        pagView.setAlpha(0);
        fakeImage.setVisibility(VISIBLE);
        // stop is called only while playing, so calling this when playback never started just
        // swaps the visibility back.
        if (pagView.isPlaying()) {
            pagView.stop();
        }
    }

    /**
     * 设置下拉的百分比
     */
    private void setBallProgress(float scrollY) {
        int height;
        height = refreshTriggerOffset == 0 ? refreshingHeight : refreshTriggerOffset;
        // Pulls up to the threshold keep the ball at rest. If circleStartRotateHeight is not above
        // the threshold, the middle branch can never run and the ball goes straight to ROTATE.
        if (scrollY <= height) {
            mBallView.setProgress(BallLoadingView.Status.LEAVE_TRANSLATE, 0);
        } else if (scrollY <= circleStartRotateHeight) {
            // The ramp is measured from the threshold height. Example: height 72,
            // circleStartRotateHeight 200, scrollY 136 gives 64 / 128 = 0.5.
            float progress = (scrollY - height) / (float) (circleStartRotateHeight - height);
            mBallView.setProgress(BallLoadingView.Status.LEAVE_TRANSLATE, progress);
        } else {
            // Each 360 * rotateScale pixels past circleStartRotateHeight add 1 to the ROTATE
            // progress. Example: at density 3 rotateScale is 0.9, so 324 px past the start gives
            // 324 / 0.9 / 360 = 1.0.
            float progress = (scrollY - circleStartRotateHeight) / rotateScale / 360;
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

    /**
     * 完成刷新
     */
    public void finishLoadingAndShowBall() {
        // Cancels the spin before the ball is put back at its rest progress.
        stopAllAnimation();
        if (mBallView != null) {
            mBallView.setProgress(BallLoadingView.Status.LEAVE_TRANSLATE, 0);
        }
        // Tips appear only when text was set after onPrepare; otherwise the ball simply stays at
        // rest.
        if (StringUtils.isNotEmpty(refreshTips)) {
            postDelayed(
                    this::showTips, 200
            );
        }
    }

    /**
     * 处理 ballloading 容器
     */
    public void handRefreshViewHeight(float currentHeight) {
        ViewGroup.LayoutParams layoutParams = headerLayout.getLayoutParams();
        int height;
        height = refreshTriggerOffset == 0 ? refreshingHeight : refreshTriggerOffset;
        // The header never gets shorter than the threshold. Example: with a threshold of 72,
        // currentHeight 30 gives 72 and currentHeight 150 gives 150.
        layoutParams.height = (int) Math.max(currentHeight, height);
        headerLayout.requestLayout();

        // pag 刷新头根据下拉高度切换为底部对齐或垂直居中
        if (pagHeaderStyle) {
            // getHeight is the last laid-out height, so before the first layout it is 0 and any
            // positive pull centres the PAG header.
            pagHeaderHeight = pagHeaderLayout.getHeight();
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pagHeaderLayout.getLayoutParams();
            // While the pull is no taller than the PAG header, the header stays pinned to the
            // bottom; past that it is centred in the taller container.
            if (currentHeight <= pagHeaderHeight) {
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            } else {
                params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.addRule(RelativeLayout.CENTER_VERTICAL);
            }
            pagHeaderLayout.requestLayout();
        }
    }

    /**
     * 处理滑动过程中 ball 的变化
     */
    public void handleLoadingView(float scorllY) {
        // Cancels any spin so the ball follows the pull again, and swaps the tips out for the
        // ball.
        mBallView.stopRotateAnimation();
        ViewUtil.setVisible(completeTipsView, false);
        ViewUtil.setVisible(mBallView, true);
        // 恢复
        completeTipsView.setAlpha(1f);
        // 设置ball 的变化
        setBallProgress(scorllY);
    }

    /**
     * 设置是否为pag刷新头
     */
    public void isPagHeaderStyle(boolean isPagHeaderStyle) {
        this.pagHeaderStyle = isPagHeaderStyle;
        // Despite its name this is a setter. It shows either the PAG header or the ball to match
        // the flag, and darkens the tip text.
        ViewUtil.setVisible(pagHeaderLayout, isPagHeaderStyle);
        ViewUtil.setVisible(mBallView, !isPagHeaderStyle);
        completeTipsView.setTextColor(getContext().getResources().getColor(R.color.black_b));
    }

    @Override
    public void onComplete() {
        LogUtils.logMessage(tag, "onComplete()tips-->" + refreshTips);
        if (pagHeaderStyle) {
            stopPagAnimation();
        }
        // The PAG view stops at once, but the ball reset waits 150 ms, and the tips follow 200 ms
        // after that.
        postDelayed(
                this::finishLoadingAndShowBall, 150
        );
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogUtils.i(tag, "onDetachedFromWindow()");
        if (mBallView != null) {
            mBallView.stopRotateAnimation();
        }
    }

    /**
     * Marks an automatic move in progress so that onMove can tell it apart from user-driven moves.
     */
    private boolean wasMoving;

    @Override
    public void onMove(int currentY, boolean isComplete, boolean automatic) {
        // Resizing happens on every move, whether automatic or not.
        handRefreshViewHeight(currentY);
        // The first automatic move only sets the flag. Later automatic moves, and moves after
        // completion, change nothing but the height. Only user-driven moves before completion
        // update the ball or placeholder, and they also clear the flag.
        if (automatic && !wasMoving) {
            wasMoving = automatic;
        } else if (!isComplete && !automatic) {
            wasMoving = false;
            if (pagHeaderStyle) {
                updateFakeImageAlpha(currentY);
            } else {
                // 过程中的变化
                handleLoadingView(currentY);
            }
        }
    }

    @Override
    public void onPrepare() {
        // Clearing the tips here stops text from an earlier refresh from being shown again.
        LogUtils.logMessage(tag, "onPrepare()");
        // 准备刷新
        refreshTips = "";
    }

    @Override
    public void onRefresh() {
        LogUtils.logMessage(tag, "onRefresh()");

        // In ball style onRelease has already started the spin, and this calls it again. PAG
        // playback begins only here.
        if (pagHeaderStyle) {
            startPagAnimation();
        } else {
            mBallView.startRotateAnimation(1000, 10, null);
        }
    }

    @Override
    public void onRelease() {
        LogUtils.logMessage(tag, "onRelease");
        if (!pagHeaderStyle) {
            mBallView.startRotateAnimation(1000, 10, null);
        }
    }

    @Override
    public void onReset() {
        LogUtils.logMessage(tag, "onReset()");
        // Undoes the hiding done by showTips, so the next pull shows the PAG header.
        if (pagHeaderStyle) {
            ViewUtil.setVisible(pagHeaderLayout, true);
        }
        // 重置的时候关掉所有动画
        stopAllAnimation();
    }
}
