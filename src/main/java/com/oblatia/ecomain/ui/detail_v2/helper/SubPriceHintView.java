/*
 * A popup that waits 3000 ms after show() and then either hides at once or plays a
 * shrink-and-slide animation before hiding. The animation plays only the first time for the
 * current user, which a per-user stored flag tracks. hideRunnable is posted on the global handler
 * and removed on every show and dismiss, so at most one hide is pending. isAnimating makes both a
 * second animation and dismiss do nothing until the running animation ends.
 */
package com.oblatia.ecomain.ui.detail_v2.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.oblatia.ecobase.manager.EcoUserManager;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.ecobase.utils.GlobalHandlerUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecomain.R;
import com.oblatia.sdk.core.DeviceUtils;

/**
 * 降价成功弹框
 */
public class SubPriceHintView extends RelativeLayout {

    private RelativeLayout rootLayout;
    private AnimationSet animationSet;
    /**
     * The key includes the user ID, so each user is tracked separately. On a user's first run the
     * flag is written and the animation plays, and the animation then dismisses the popup when it
     * ends.
     */
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            String key = "price_reduction_first_set" + EcoUserManager.getInstance().getRealUserId2();
            boolean isAlreadyShow = EcoSPHepler.getShareInstance().getBoolean2(key, false);
            if (isAlreadyShow) {
                // 之前已经成功设置过降价提醒了，直接关闭弹框，否则，本地缓存标识。
                dismiss();
            } else {
                EcoSPHepler.getShareInstance().putBoolean3(key, true);
                playHintAnimation();
            }
        }
    };
    /**
     * Set and cleared by the animation listener; while it is true, playHintAnimation and dismiss
     * return at once.
     */
    private boolean isAnimating = false;

    public SubPriceHintView(Context context) {
        this(context, null);
    }

    public SubPriceHintView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SubPriceHintView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = ViewUtil.chooseInflater(getContext());
        // Inflated with attachToRoot true, so the layout becomes a child of this view. rootLayout
        // is the inner layout that is shown, hidden and animated, not this view itself.
        View container = inflater.inflate(R.layout.dialog_sub_prices_success, this, true);
        rootLayout = container.findViewById(R.id.dialog_root_layout);
    }

    private void playHintAnimation() {
        if (isAnimating) {
            return;
        }
        // Example: on a 1080 px screen at density 3, toX = 1080 - 165 = 915 and toY = 60. For a
        // 600×400 root the slide is 915 - 300 = 615 px on X and 60 - 200 = -140 px on Y.
        int toX = DeviceUtils.getDisplayWidth(getContext()) - DeviceUtils.dpToPx(getContext(), 55.0F);
        int toY = DeviceUtils.dpToPx(getContext(), 20.0F);
        int realViewWidth = rootLayout.getWidth() / 2;
        int realViewHeight = rootLayout.getHeight() / 2;
        //实现自定义圧缩动画
        animationSet = new AnimationSet(false);
        //缩放动画
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.f, 1.0f, 0.f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // The popup scales from full size to nothing about its own centre; the set was built with
        // sharing turned off, so each child keeps its own interpolator.
        scaleAnimation.setInterpolator(new LinearInterpolator());
        //平移动画
        TranslateAnimation toRightAnimation = new TranslateAnimation(0f, toX - realViewWidth, 0, 0);
        // Accelerating on X while decelerating on Y makes the slide follow a curved path rather
        // than a straight line.
        toRightAnimation.setInterpolator(new AccelerateInterpolator());
        //平移动画
        TranslateAnimation toBottomAnimation = new TranslateAnimation(0, 0, 0, toY - realViewHeight);
        toBottomAnimation.setInterpolator(new DecelerateInterpolator());
        //添加动画
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(toRightAnimation);
        animationSet.addAnimation(toBottomAnimation);
        //设置动画执行时长
        animationSet.setDuration(450);
        // The end callback clears isAnimating before calling dismiss, because dismiss returns
        // early while the flag is true.
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isAnimating = false;
                dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        rootLayout.startAnimation(animationSet);
    }

    /**
     * Ignored while the animation runs; otherwise it removes any pending hide and hides
     * rootLayout, not this view.
     */
    public void dismiss() {
        if (isAnimating) {
            return;
        }
        GlobalHandlerUtils.removeCallbacks(hideRunnable);
        ViewUtil.setVisible(rootLayout, false);
    }

    /**
     * Removing the runnable first means repeated calls restart the 3000 ms countdown instead of
     * stacking several hides.
     */
    public void show() {
        ViewUtil.setVisible(rootLayout, true);
        GlobalHandlerUtils.removeCallbacks(hideRunnable);
        GlobalHandlerUtils.postDelayed(hideRunnable, 3000);
    }
}
