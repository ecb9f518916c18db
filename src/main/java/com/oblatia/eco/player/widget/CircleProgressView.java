/*
 * Keeps one progress value, clamped to 0..MAX, and routes both the instant setter and each
 * animation frame through applyProgress, so every change redraws the view. Only one ValueAnimator
 * lives at a time: both setters and detaching from the window cancel the current one first. onDraw
 * turns the value into a sweep angle over a full track circle.
 */
package com.oblatia.eco.player.widget;

import android.animation.Animator;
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
 * A ring that fills clockwise from the top as its progress goes from 0 to MAX (1000): the red
 * packet's count-down. setProgress jumps to a value; setProgress with a duration runs there.
 */
public class CircleProgressView extends View {

    public static final float MAX = 1000f;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float progress;
    private ValueAnimator animator;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The stroke is 3 dp converted to pixels; on a screen of density 2 that is 6 px.
        float stroke = 3 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(Color.parseColor("#33FFFFFF"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.parseColor("#FFFFD666"));
    }

    public float getProgress() {
        return progress;
    }

    /** Shows the given progress at once (0 to MAX), ending any run in progress. */
    public void setProgress(float progress) {
        cancelAnimation();
        applyProgress(progress);
    }

    /** Runs the progress from where it is to the target over durationMs, then tells the listener. */
    public void setProgress(float target, int durationMs, Animator.AnimatorListener listener) {
        cancelAnimation();
        // The run starts from the current progress, not from zero, and the target is clamped, so a
        // target of 1500 ends at 1000.
        animator = ValueAnimator.ofFloat(progress, Math.min(Math.max(target, 0f), MAX));
        // A negative duration is raised to 0, because ValueAnimator rejects negative durations.
        animator.setDuration(Math.max(durationMs, 0));
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> applyProgress((Float) a.getAnimatedValue()));
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }

    public void cancelAnimation() {
        if (animator != null) {
            // Cancelling still calls the listener's onAnimationCancel and onAnimationEnd, so a
            // caller's end handler also runs when a run is cut short by a new setProgress.
            animator.cancel();
            animator = null;
        }
    }

    private void applyProgress(float value) {
        progress = Math.min(Math.max(value, 0f), MAX);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting by half the stroke keeps the whole arc inside the bounds; a 6 px stroke on a
        // 100 px view gives an oval from 3 to 97.
        float inset = progressPaint.getStrokeWidth() / 2;
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(oval, 0, 360, false, trackPaint);
        // Starting at -90 degrees puts zero at the top; progress 250 sweeps 360 * 250 / 1000 = 90
        // degrees, a quarter ring.
        canvas.drawArc(oval, -90, 360 * progress / MAX, false, progressPaint);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelAnimation();
    }
}
