package com.oblatia.ecobase.widget;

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

import com.oblatia.ecobase.listener.OnProgressCompleteListener;

/**
 * A bar with round ends that fills from left to right, 0 to 100. It can run to a value over a
 * given time and tell a listener when it gets there; stopping keeps the value it reached.
 */
public class RadiusProgress extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float progress;
    private ValueAnimator animator;

    public RadiusProgress(Context context) {
        this(context, null);
    }

    public RadiusProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadiusProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        trackPaint.setColor(Color.parseColor("#33FFFFFF"));
        progressPaint.setColor(Color.parseColor("#FFFF4D4D"));
    }

    public float getProgress() {
        return progress;
    }

    /** Shows the value at once (stopping a running fill). */
    public void setProgress(float value) {
        stopProgress();
        progress = Math.max(0f, Math.min(100f, value));
        invalidate();
    }

    /** Fills from the current value to target over duration ms, then tells listener. */
    public void setProgress(float target, long duration, final OnProgressCompleteListener listener) {
        stopProgress();
        animator = ValueAnimator.ofFloat(progress, Math.max(0f, Math.min(100f, target)));
        animator.setDuration(Math.max(0L, duration));
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            progress = (Float) animation.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && listener != null) {
                    listener.onComplete();
                }
            }
        });
        animator.start();
    }

    /** Stops a running fill where it is. */
    public void stopProgress() {
        if (animator != null) {
            ValueAnimator running = animator;
            animator = null;
            running.cancel();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        stopProgress();
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, trackPaint);
        rect.right = getWidth() * progress / 100f;
        canvas.drawRoundRect(rect, radius, radius, progressPaint);
    }
}
