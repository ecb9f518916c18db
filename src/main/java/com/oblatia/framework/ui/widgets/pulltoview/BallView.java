package com.oblatia.framework.ui.widgets.pulltoview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * The balls of the pull-to-refresh header (AnimationLoadingLayout): three balls that sit together
 * at rest, move apart as the list is pulled (circle distance 0 to 1) and turn around the centre
 * while the refresh runs.
 */
public class BallView extends View {
    private static final int[] COLORS = {Color.rgb(0xFF, 0x5A, 0x8C), Color.rgb(0xFF, 0xA0, 0x3C), Color.rgb(0x4C, 0xB8, 0xF0)};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float circleDistance;
    private float rotation;
    private ValueAnimator closeAnimator;
    private ValueAnimator rotateAnimator;

    public BallView(Context context) {
        super(context);
    }

    public BallView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * How far apart the balls are, 0 (together) to 1 (fully apart). A smaller value than now
     * closes them in a short animation unless closeAtOnce.
     */
    public void setCircleDistance(float distance, boolean closeAtOnce) {
        float target = Math.max(0f, Math.min(1f, distance));
        if (closeAnimator != null) {
            closeAnimator.cancel();
            closeAnimator = null;
        }
        if (closeAtOnce || target >= circleDistance) {
            circleDistance = target;
            invalidate();
            return;
        }
        closeAnimator = ValueAnimator.ofFloat(circleDistance, target);
        closeAnimator.setDuration(150);
        closeAnimator.addUpdateListener(animation -> {
            circleDistance = (float) animation.getAnimatedValue();
            invalidate();
        });
        closeAnimator.start();
    }

    /** The balls are fully apart: letting go now refreshes. */
    public boolean isOpenAll() {
        return circleDistance >= 1f;
    }

    /**
     * Turns the open balls with the pull past the release point: one full turn per unit.
     */
    public void setRotationStart(float rotationStart) {
        if (rotateAnimator != null && rotateAnimator.isRunning()) {
            return;
        }
        rotation = (rotationStart * 360f) % 360f;
        invalidate();
    }

    /** The balls turn around the centre until reset. */
    public void setRotating() {
        if (rotateAnimator != null && rotateAnimator.isRunning()) {
            return;
        }
        circleDistance = 1f;
        rotateAnimator = ValueAnimator.ofFloat(0f, 360f);
        rotateAnimator.setDuration(800);
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.addUpdateListener(animation -> {
            rotation = (float) animation.getAnimatedValue();
            invalidate();
        });
        rotateAnimator.start();
    }

    /** Back to rest: no turning, the balls together. */
    public void reset() {
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
            rotateAnimator = null;
        }
        if (closeAnimator != null) {
            closeAnimator.cancel();
            closeAnimator = null;
        }
        rotation = 0f;
        circleDistance = 0f;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        reset();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(getWidth(), getHeight()) / 8f;
        if (radius <= 0) {
            return;
        }
        float spread = radius * 2.5f * circleDistance;
        canvas.save();
        canvas.rotate(rotation, cx, cy);
        for (int i = 0; i < COLORS.length; i++) {
            double angle = Math.toRadians(i * 120 - 90);
            paint.setColor(COLORS[i]);
            canvas.drawCircle(cx + (float) (Math.cos(angle) * spread), cy + (float) (Math.sin(angle) * spread), radius, paint);
        }
        canvas.restore();
    }
}
