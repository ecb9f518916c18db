/*
 * Static helpers that build and start Android property animations on a view: a quadratic-curve
 * move, a width expansion followed by a scale-up, a curved move built from two differently eased
 * axes, a scale in or out, a shrink-and-regrow pulse, and an X-only slide. Moves write
 * translationX and translationY as offsets from zero, so only the end-minus-start differences of
 * the given coordinates matter. Most helpers make the target VISIBLE before starting, and a null
 * view or a non-positive duration starts nothing. Caller listeners either replace the default
 * per-frame update or are told when the animation starts and ends.
 */
package com.oblatia.ecobase.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.oblatia.sdk.core.LogUtils;

/**
 * 动画工具
 */
public class EcoAnimationUtils {
    /**
     * Tag for the per-frame logs written by the parabolic and translation animations.
     */
    public static final String TAG = EcoAnimationUtils.class.getSimpleName();
    public static final String TRANSLATION_X_PROPERTY = "translationX";

    /**
     * 自定义动画进度的监听器
     */
    public interface BezierUpdatedListener {
        void onBezierUpdated(ValueAnimator animation, float[] position);
    }

    /**
     * 质点移动 动画
     * 
     * @param x_start   质点开始的X位置，正负值
     * @param y_start   质点开始的Y位置，正负值
     * @param x_end     质点结束的X位置，正负值
     * @param y_end     质点结束的Y位置，正负值
     * @param rate      动画时长，毫秒
     * @param tar       被移动的视图
     * @param listener  贝塞尔曲线位置监听器，为null时直接移动视图
     * @param animatoListener 动画进度监听器，为null时使用默认的位置更新
     * @param animatoListener_end 动画监听器
     * @return  Animator对象
     */
    public static Animator startBezierAnimator(
            int x_start,
            int y_start,
            int x_end,
            int y_end,
            int rate,
            View tar,
            BezierUpdatedListener listener,
            ValueAnimator.AnimatorUpdateListener animatoListener,
            Animator.AnimatorListener animatoListener_end) {
        // A null view or a non-positive duration starts nothing and returns null, so callers must
        // check the result.
        if (tar == null || rate <= 0)
            return null;
        tar.setVisibility(View.VISIBLE);

        // No moveTo is issued, so the path starts at (0,0) and works in offset space. For a move
        // from (100,100) to (300,200), the end is (200,100) and the control point is (200/2,
        // 100-300) = (100,-200), which bows the curve upward. The halving is integer division, so
        // an odd x difference rounds toward zero.
        Path path = new Path();
        path.quadTo((x_end - x_start) / 2 - 0, (y_end - y_start) - 300, x_end
                - x_start, y_end - y_start);
        // With forceClosed false, the length is the arc length of the open curve from start to
        // end.
        final PathMeasure pathMeasure = new PathMeasure(path, false);

        // This animates the distance travelled along the curve rather than x or time, so the
        // decelerate interpolator slows the point near the end of the arc.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0,
                pathMeasure.getLength());
        valueAnimator.setDuration(rate);
        valueAnimator.setRepeatCount(0);
        valueAnimator.setInterpolator(new DecelerateInterpolator());

        // One buffer is shared by every frame of this animation; getPosTan writes the current
        // point into it in place.
        final float[] position = new float[2];
        // A caller update listener replaces the default one entirely. The curve position is then
        // never computed and the BezierUpdatedListener is never called, so the caller must
        // interpret getAnimatedValue, which is an arc length.
        if (animatoListener != null) {
            valueAnimator.addUpdateListener(animatoListener);
        } else {
            valueAnimator
                    .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float currentValue = (Float) animation
                                    .getAnimatedValue();
                            // Converts the current arc length into an (x, y) point on the curve;
                            // no tangent output is requested.
                            pathMeasure.getPosTan(currentValue, position, null);
                            // When a BezierUpdatedListener is given it takes over positioning; the
                            // view is translated only when there is none.
                            if (listener != null) {
                                listener.onBezierUpdated(animation, position);
                            } else {
                                if (tar != null) {
                                    tar.setTranslationX(position[0]);
                                    tar.setTranslationY(position[1]);
                                }
                            }
                        }
                    });
        }

        if (animatoListener_end != null) {
            valueAnimator.addListener(animatoListener_end);
        }

        valueAnimator.start();
        return valueAnimator;
    }

    /**
     * 展开自由动画
     * @param part 需要被动态设置宽度视图
     * @param tar 被放大的视图
     * @param newWidth 两段式，1，初始为0，容器宽度变化至newWidth。2，tar放大。
     * @param animatoListener_end 动画监听器
     */
    public static void startExpandAnimator(final View part,
            final View tar, final int newWidth,
            Animator.AnimatorListener animatoListener_end) {
        // Nothing happens for a null view or a zero width; a negative width is still animated.
        if (tar == null || part == null || newWidth == 0)
            return;

        // tar stays GONE for the whole width stage and is shown again only when the width reaches
        // newWidth.
        tar.setVisibility(View.GONE);

        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, newWidth);
        valueAnimator.addUpdateListener(animation -> {
            int value = (int) animation.getAnimatedValue();

            // Edits part's existing layout params in place and reapplies them every frame, so part
            // must already have layout params.
            ViewGroup.LayoutParams params = part.getLayoutParams();
            params.width = value;
            part.setLayoutParams(params);

            // This shows tar once the width reaches newWidth, which happens on the final frame at
            // the latest, before the scale stage begins.
            if (value == newWidth) {
                tar.setVisibility(View.VISIBLE);
            }
        });
        // The width stage takes 800 ms with the animator's default interpolator. The scale stage
        // then adds 300 ms, so the whole sequence runs about 1100 ms.
        valueAnimator.setDuration(800);

        // Scales tar from 0.8 to 1 in both axes; alpha is not changed.
        ObjectAnimator animatorAlpha = ObjectAnimator.ofPropertyValuesHolder(
                tar,
                PropertyValuesHolder.ofFloat("scaleX", 0.8f, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 0.8f, 1f));
        animatorAlpha.setInterpolator(new AccelerateInterpolator());
        animatorAlpha.setDuration(300);

        // The set plays the width stage first and starts the scale stage only after it ends. A
        // listener on the set therefore hears the end of the whole sequence.
        AnimatorSet set = new AnimatorSet();
        //播放组合动画
        set.play(valueAnimator).before(animatorAlpha);

        if (animatoListener_end != null) {
            set.addListener(animatoListener_end);
        }
        set.start();
    }

    /**
     * 抛物线运动动画：x轴加速，y轴匀速
     * @param x_start   质点开始的X位置，正负值
     * @param y_start   质点开始的Y位置，正负值
     * @param x_end     质点结束的X位置，正负值
     * @param y_end     质点结束的Y位置，正负值
     * @param rate      动画时长，毫秒
     * @param tar       被移动的视图
     * @param animatoListener_end  动画监听器
     * @param animatoListenerX  X轴加速动画监听器
     * @param animatoListenerY  Y轴匀速动画监听器
     * @return  Animator对象
     */
    public static Animator startParabolicAnimator(
            final int x_start,
            final int y_start,
            int x_end,
            int y_end,
            int rate,
            final View tar,
            Animator.AnimatorListener animatoListener_end,
            ValueAnimator.AnimatorUpdateListener animatoListenerX,
            ValueAnimator.AnimatorUpdateListener animatoListenerY) {
        // Same guard as the curve move: a null view or a non-positive duration returns null.
        if (tar == null || rate <= 0)
            return null;
        tar.setVisibility(View.VISIBLE);

        // X and Y run as separate animators with the same duration but different easing, which
        // bends the straight move into a curve. With AccelerateInterpolator's default factor, the
        // X fraction is t squared. For an x difference of 300 and a y difference of 200, halfway
        // through the time the view is at x 75 and y 100.
        ValueAnimator valueAnimatorX = ValueAnimator.ofFloat(0, x_end - x_start);
        valueAnimatorX.setDuration(rate);
        valueAnimatorX.setRepeatCount(0);
        valueAnimatorX.setInterpolator(new AccelerateInterpolator());

        // A custom X listener replaces only the default X update. The Y default stays unless its
        // own listener is given too.
        if (animatoListenerX != null) {
            valueAnimatorX.addUpdateListener(animatoListenerX);
        } else {
            valueAnimatorX
                    .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            if (tar != null) {
                                float currentValue = (Float) animation
                                        .getAnimatedValue();
                                tar.setTranslationX(currentValue);
                                // Logs on every frame, so a long move writes many log lines.
                                LogUtils.i(TAG, "startParabolicAnimator, updated value: x " + currentValue);
                            }
                        }
                    });
        }

        ValueAnimator valueAnimatorY = ValueAnimator.ofFloat(0, y_end - y_start);
        valueAnimatorY.setDuration(rate);
        valueAnimatorY.setRepeatCount(0);
        valueAnimatorY.setInterpolator(new LinearInterpolator());

        if (animatoListenerY != null) {
            valueAnimatorY.addUpdateListener(animatoListenerY);
        } else {
            valueAnimatorY
                    .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            if (tar != null) {
                                float currentValue = (Float) animation
                                        .getAnimatedValue();
                                tar.setTranslationY(currentValue);
                                LogUtils.i(TAG, "startParabolicAnimator, updated value: y " + currentValue);
                            }
                        }
                    });
        }

        // playTogether starts both axes at once. The end listener on the set fires when both have
        // finished, which with equal durations is the same moment.
        AnimatorSet animatorSet = new AnimatorSet();
        //移动动画
        animatorSet.playTogether(valueAnimatorX, valueAnimatorY);

        if (animatoListener_end != null) {
            animatorSet.addListener(animatoListener_end);
        }

        animatorSet.start();
        return animatorSet;
    }


    /**
     * 缩放动画
     *
     * @param target 目标控件
     * @param time 缩放时间
     * @param bigating true为放大，false为缩小
     * @param animatoListener_end 伸缩监听，可为null
     *
     */
    public static Animator startScaleAnimator(
            final View target,
            int time,
            boolean bigating,
            Animator.AnimatorListener animatoListener_end) {

        if (target == null || time <= 0) {
            return null;
        }

        // The view is made visible even when shrinking, and after a shrink it stays VISIBLE at
        // scale 0.
        target.setVisibility(View.VISIBLE);
        ObjectAnimator animator = null;
        // Enlarging grows from nothing to full size and shrinking does the reverse, both at
        // constant speed.
        if (bigating) {
            animator = ObjectAnimator.ofPropertyValuesHolder(target,
                    PropertyValuesHolder.ofFloat("scaleX", 0f, 1f),
                    PropertyValuesHolder.ofFloat("scaleY", 0f, 1f));
        }else {
            animator = ObjectAnimator.ofPropertyValuesHolder(target,
                    PropertyValuesHolder.ofFloat("scaleX", 1f, 0f),
                    PropertyValuesHolder.ofFloat("scaleY", 1f, 0f));
        }

        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(time);
        if (animatoListener_end != null) {
            animator.addListener(animatoListener_end);
        }

        animator.start();
        return animator;
    }

    /**
     * 收缩脉冲动画
     *
     * @param target 目标控件
     * @param time 缩放时间
     * @param animatoListener_end 收缩监听，可为null
     *
     */
    public static void startPulseAnimator(
            final View target,
            int time,
            Animator.AnimatorListener animatoListener_end) {

        if (target == null || time <= 0) {
            return;
        }

        target.setVisibility(View.VISIBLE);
        //收缩
        ObjectAnimator animatorX1 = ObjectAnimator.ofPropertyValuesHolder(target,
                PropertyValuesHolder.ofFloat("scaleX", 1f, 0.9f),
                PropertyValuesHolder.ofFloat("scaleY", 1f, 0.9f));
        //放大
        ObjectAnimator animatorX2 = ObjectAnimator.ofPropertyValuesHolder(target,
                PropertyValuesHolder.ofFloat("scaleX", 0.9f, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 0.9f, 1f));

        AnimatorSet animatorSet = new AnimatorSet();
        //先收缩后放大
        animatorSet.play(animatorX1).before(animatorX2);
        // setDuration on the set applies to each child, so each half lasts time and the whole
        // pulse takes twice as long. For example, time 150 gives 150 ms down to 0.9 and 150 ms
        // back to 1, 300 ms in all.
        animatorSet.setDuration(time);
        if (animatoListener_end != null) {
            animatorSet.addListener(animatoListener_end);
        }

        animatorSet.start();
    }

    /**
     * 移动动画
     *
     * @param target 移动的控件
     * @param x_start x轴开始的位置
     * @param x_end x轴结束的位置
     * @param time 移动时间
     * @param animatoListener_end 移动监听
     */
    public static Animator startTranslation(
            final View target,
            final int x_start,
            int x_end,
            int time,
            Animator.AnimatorListener animatoListener_end) {
        if (target == null || time <= 0) {
            return null;
        }

        target.setVisibility(View.VISIBLE);
        // Only X moves: translationX goes from 0 to the difference. For example, x_start 50 and
        // x_end 250 slide the view 200 pixels right of its layout position, picking up speed as it
        // goes.
        ValueAnimator valueAnimatorX = ValueAnimator.ofFloat(0, x_end - x_start);
        valueAnimatorX.setDuration(time);
        valueAnimatorX.setRepeatCount(0);
        valueAnimatorX.setInterpolator(new AccelerateInterpolator());

        valueAnimatorX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (target!= null) {
                    float currentValue = (Float) animation
                            .getAnimatedValue();
                    target.setTranslationX(currentValue);
                    LogUtils.i(TAG, "startTranslation, updated value: x " + currentValue);
                }
            }
        });

        if (animatoListener_end != null) {
            valueAnimatorX.addListener(animatoListener_end);
        }

        valueAnimatorX.start();
        // Returning the animator lets the caller cancel it or add more listeners.
        return valueAnimatorX;
    }
}
