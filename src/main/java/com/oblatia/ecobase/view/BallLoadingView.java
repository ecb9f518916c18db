package com.oblatia.ecobase.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * The two balls of the pull-to-refresh header: while pulled they move apart from the centre
 * (LEAVE_TRANSLATE, 0 together to 1 fully apart), pulled further they turn round the centre
 * (ROTATE, one unit a full turn), and while refreshing they turn the given number of times.
 */
public class BallLoadingView extends View {
    public enum Status {
        LEAVE_TRANSLATE, ROTATE
    }

    private static final long ROTATE_DURATION_MS = 800;
    private final Paint leftPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float translateProgress;
    private float rotateDegrees;
    private ValueAnimator rotateAnimator;

    public BallLoadingView(Context context) {
        this(context, null);
    }

    public BallLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        leftPaint.setColor(Color.parseColor("#FFFF4D88"));
        rightPaint.setColor(Color.parseColor("#FFFFB400"));
    }

    public void setProgress(Status status, float progress) {
        if (status == Status.LEAVE_TRANSLATE) {
            translateProgress = Math.max(0f, Math.min(1f, progress));
            rotateDegrees = 0;
        } else {
            translateProgress = 1f;
            rotateDegrees = (progress * 360f) % 360f;
        }
        invalidate();
    }

    /** Turns the balls, one turn in duration ms, until stopRotateAnimation. */
    public void startRotateAnimation(long duration) {
        startRotateAnimation(duration, ValueAnimator.INFINITE, null);
    }

    /**
     * Turns the balls, one turn in duration ms, repeatCount more times after the first; the
     * listener (may be null) hears the animation's start and end.
     */
    public void startRotateAnimation(long duration, int repeatCount, Animator.AnimatorListener listener) {
        stopRotateAnimation();
        translateProgress = 1f;
        rotateAnimator = ValueAnimator.ofFloat(0f, 360f);
        rotateAnimator.setDuration(duration > 0 ? duration : ROTATE_DURATION_MS);
        rotateAnimator.setRepeatCount(repeatCount);
        if (listener != null) {
            rotateAnimator.addListener(listener);
        }
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rotateDegrees = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        rotateAnimator.start();
    }

    public void stopRotateAnimation() {
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
            rotateAnimator = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (28 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopRotateAnimation();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(getWidth(), getHeight()) / 7f;
        float offset = translateProgress * (Math.min(getWidth(), getHeight()) / 2f - radius);
        canvas.save();
        canvas.rotate(rotateDegrees, cx, cy);
        canvas.drawCircle(cx - offset, cy, radius, leftPaint);
        canvas.drawCircle(cx + offset, cy, radius, rightPaint);
        canvas.restore();
    }
}
