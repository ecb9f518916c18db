/*
 * A pull-to-refresh header that inflates a layout holding a ball view, a status label and a hidden
 * completion strip, and switches the label between the pull, release and refreshing texts as the
 * state methods are called. reset() resets the ball and plays the completion animation. That
 * animation hides the content, fades in the strip while the loading image widens from 20dp to
 * screen width, and after a delay calls resetLoadingState. resetLoadingState hides the strip,
 * restores the content and notifies the registered finish listener. In new style the animation is
 * skipped and the state is restored at once. Scroll limits derive from a fixed 30dp minimum
 * height.
 */
package com.oblatia.framework.ui.widgets.pulltoview;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.widgets.pulltorefreshview.LoadingLayout;
import com.oblatia.sdk.core.DeviceUtils;

public class AnimationLoadingLayout extends LoadingLayout {

    private TextView loadingText;
    private TextView contentText;
    private BallView ballView;
    private RelativeLayout loadingLayout;
    private ImageView loadingImage;
    private String refreshingText;
    private String releaseText;
    private String pullText;
    private IRefreshFinish finishListener;

    /**
     * Set in the constructor to 20dp and to the screen width; these are the start and end widths
     * of the animated loading image.
     */
    private int minWidth = 0;
    private int maxWidth = 0;
    private String completeText = "刷新完成";
    /**
     * Milliseconds to wait after the image reaches full width before restoring the content; 200 ms
     * is added on top, so the default waits 1200 ms.
     */
    private int loadingTextDismissDelay = 1000;
    private int showCompleteTextDuration = 320;
    /**
     * When true the label texts are hidden and the completion animation is skipped.
     */
    private boolean newStyle = false;

    @SuppressLint("ResourceAsColor")
    public AnimationLoadingLayout(Context context, String releaseText, String pullText, String refreshingText) {
        super(context);

        // Passing this as the root attaches the inflated layout to this view, so the views are
        // looked up from this view's own children.
        ViewGroup layout = (ViewGroup) ViewFactory.getInstance(context).getLayoutInflater().inflate(R.layout.item_pulltorefresh_animation, this);
        ballView = (BallView) layout.findViewById(R.id.ballView);
        contentText = (TextView) layout.findViewById(R.id.tvContent);
        contentText.setText(releaseText);
        loadingText = (TextView) layout.findViewById(R.id.tvLoading);
        loadingText.setText(completeText);
        loadingImage = (ImageView) layout.findViewById(R.id.ivLoading);
        loadingLayout = (RelativeLayout) layout.findViewById(R.id.rlLoading);

        // The completion strip stays hidden until startCompleteAnimation shows it.
        loadingLayout.setVisibility(GONE);
        this.releaseText = releaseText;
        this.pullText = pullText;
        this.refreshingText = refreshingText;
        minWidth = DeviceUtils.dp2px(context, 20f);
        maxWidth = DeviceUtils.getScreenWidth(context);
    }

    // Widens the loading image from minWidth to maxWidth, then restores the content after a delay.
    private void startCompleteAnimation() {
        try {
            // Both branches below end in resetLoadingState, which restores these alphas because it
            // finds the content alpha at 0.
            contentText.setAlpha(0);
            ballView.setAlpha(0);

            if (newStyle) {
                ballView.reset();
                resetLoadingState();
                return;
            }

            loadingLayout.setVisibility(VISIBLE);
            ViewGroup.LayoutParams params = loadingImage.getLayoutParams();
            params.width = minWidth;
            loadingImage.setLayoutParams(params);

            // For example, at density 3 minWidth is 60 px, so on a 1080 px wide screen the width
            // runs from 60 to 1080 over showCompleteTextDuration ms.
            final ValueAnimator valueAnimator = ValueAnimator.ofInt(minWidth, maxWidth);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {

                    // The strip's alpha follows the animated fraction, so it fades from 0 to 1 as
                    // the image widens.
                    loadingLayout.setAlpha(valueAnimator.getAnimatedFraction());
                    int value = (Integer) animation.getAnimatedValue();
                    ViewGroup.LayoutParams params = loadingImage.getLayoutParams();
                    params.width = value;
                    loadingImage.setLayoutParams(params);
                    // The last frame delivers the end value. The listener removes itself so that
                    // the delayed reset is posted only once.
                    if (value == maxWidth) {
                        valueAnimator.removeUpdateListener(this);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                resetLoadingState();
                            }
                        }, loadingTextDismissDelay + 200);
                    }
                }
            });
            valueAnimator.setDuration(showCompleteTextDuration);
            valueAnimator.start();
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the content is restored at once, so it is not left at alpha 0.
            resetLoadingState();
        }

    }

    /**
     * Shared end point of the animated path, the new-style path, the failure path and
     * resetWithoutHandleCompleteAnimation. It is the only place the finish listener is called.
     */
    private void resetLoadingState() {
        loadingLayout.setVisibility(GONE);
        contentText.setText(pullText);
        if (contentText.getAlpha() == 0) {
            contentText.setAlpha(1);
            ballView.setAlpha(1);
        }
        if (finishListener != null) {
            finishListener.onFinish();
        }
    }

    protected int getLoadingTextDissmissDelay() {
        return loadingTextDismissDelay;
    }

    public float getReleaseDistance() {
        // Twice the minimum height, 60dp: for example 180 px at density 3.
        return super.getScrollMiniHeight() * 2;
    }

    @Override
    public int getScrollMaxHeight() {
        // Four times the minimum height, 120dp.
        return getScrollMiniHeight() * 4;
    }

    @Override
    public int getScrollMiniHeight() {
        return DeviceUtils.dp2px(getContext(), 30.0f);
    }

    public int getShowCompleteTextDuration() {
        return showCompleteTextDuration;
    }

    public boolean isOpenAll() {
        return ballView.isOpenAll();
    }

    @Override
    public void pullToRefresh() {
        contentText.setText(pullText);
    }

    @Override
    public void refreshing() {
        ballView.setRotating();
        contentText.setText(refreshingText);
    }


    public void registerRefreshFinishListener(IRefreshFinish finishListener) {
        this.finishListener = finishListener;
    }

    @Override
    public void releaseToRefresh() {
        contentText.setText(releaseText);
    }

    @Override
    public void reset() {
        try {
            ballView.reset();
            startCompleteAnimation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Skips the completion animation, so the finish listener fires at once.
     */
    public void resetWithoutHandleCompleteAnimation() {
        try {
            ballView.reset();
            resetLoadingState();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCircleDistance(float circleDistance, boolean closeAtOnce) {
        ballView.setCircleDistance(circleDistance, closeAtOnce);
    }

    public void setCompleteText(String completeText) {
        this.completeText = completeText;
        if (loadingText != null) {
            loadingText.setText(completeText);
        }
    }

    protected void setLoadingTextDissmissDelay(int loadingTextDismissDelay) {
        this.loadingTextDismissDelay = loadingTextDismissDelay;
    }

    /**
     * Changes only the visibility of the label texts; the style choice is read later by
     * startCompleteAnimation.
     */
    public void setNewStyle(boolean newStyle) {
        this.newStyle = newStyle;
        contentText.setVisibility(newStyle ? GONE : VISIBLE);
        loadingText.setVisibility(newStyle ? GONE : VISIBLE);
    }

    public void setRotationStart(float rotationStart) {
        ballView.setRotationStart(rotationStart);
    }

    public void setShowCompleteTextDuration(int showCompleteTextDuration) {
        this.showCompleteTextDuration = showCompleteTextDuration;
    }

    @Override
    public void setTimeText() {
    }

    public interface IRefreshFinish {
        void onFinish();
    }
}
