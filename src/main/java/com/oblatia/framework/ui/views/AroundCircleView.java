/*
 * Draws a white stroked arc that starts at the top of the view and grows clockwise to a full ring
 * over duration milliseconds. startAnim builds a linear ValueAnimator from 0 to 360, and its
 * updates store the sweep and redraw. onDraw strokes that sweep. The listener is told only when a
 * run ends without being cancelled.
 */
package com.oblatia.framework.ui.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A ring drawn around a button that closes in a set time (the count-down before the next video);
 * the listener hears when the ring is full.
 */
public class AroundCircleView extends View {

    public interface AnimListener {
        void onAnimEnd();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private ValueAnimator animator;
    private AnimListener animListener;
    private float sweep;
    /**
     * Read when startAnim builds the animator, so a change applies from the next start.
     */
    private long duration = 3000;

    public AroundCircleView(Context context) {
        this(context, null);
    }

    public AroundCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AroundCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.WHITE);
    }

    public void setAnimListener(AnimListener listener) {
        this.animListener = listener;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public boolean isAnimExecuting() {
        return animator != null && animator.isRunning();
    }

    public void startAnim() {
        // Any earlier run is cancelled first, so one animator drives the sweep and the old one
        // never calls the listener.
        cancelAnim();
        animator = ValueAnimator.ofFloat(0f, 360f);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                sweep = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // A per-run flag: ValueAnimator calls onAnimationEnd after onAnimationCancel too, so
            // this tells a finished ring from a cancelled one.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && animListener != null) {
                    animListener.onAnimEnd();
                }
            }
        });
        animator.start();
    }

    /** Stops the ring where it is, without telling the listener. */
    public void cancelAnim() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // The sweep returns to 0 and the view redraws, so the ring is cleared.
        sweep = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insets by half the stroke width so the stroke stays inside the view: a 4 dp stroke at
        // density 2 is 8 px, so the oval starts 4 px in from each edge.
        float inset = paint.getStrokeWidth() / 2;
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // A start angle of -90 is twelve o'clock, and a positive sweep runs clockwise.
        canvas.drawArc(oval, -90, sweep, false, paint);
    }
}
