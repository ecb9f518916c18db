/*
 * Draws a bar that grows from the middle out to both edges and fades as it grows, repeating while
 * the view is visible. A repeating linear animator runs from 0 to 1 every 800 ms; each value is
 * stored in fraction and triggers a redraw, and onDraw sizes and fades the bar from it. The
 * animator runs only while the view is shown and attached, and is cancelled when it is hidden or
 * detached.
 */
package com.oblatia.framework.ui.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * The loading line along a video: a bar that grows from the middle to both edges again and again
 * while the view is shown.
 */
public class VideoHorizontalProgressView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Runs from 0 to 1, giving the share of the width covered and, inverted, the opacity.
     */
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    private float fraction;

    public VideoHorizontalProgressView(Context context) {
        this(context, null);
    }

    public VideoHorizontalProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoHorizontalProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.WHITE);
        animator.setDuration(800);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fraction = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (isShown() && isAttachedToWindow()) {
            // Checked so that repeated visibility callbacks do not restart the bar from its
            // middle.
            if (!animator.isStarted()) {
                animator.start();
            }
        } else {
            animator.cancel();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        animator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For a width of 400 and a fraction of 0.5: half is 100, so the bar spans 100 to 300 with
        // alpha 127.
        float half = getWidth() / 2f * fraction;
        paint.setAlpha((int) (255 * (1f - fraction)));
        canvas.drawRect(getWidth() / 2f - half, 0, getWidth() / 2f + half, getHeight(), paint);
    }
}
