/*
 * A ring-shaped progress view. onDraw paints a full background circle, then an arc that starts at
 * 275 degrees and sweeps 360 * progress / MAX_PROGRESS degrees. The constructor reads the stroke
 * widths, colors, an optional two-color gradient and the initial progress from XML attributes.
 * onMeasure fits a centered square inside the padding and rebuilds the gradient shader. Progress
 * can be set at once or animated from its current value with a ValueAnimator, and setting it at
 * once cancels any running animation.
 */
package com.quavolix.ecoflowtaskview.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.ColorRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.quavolix.ecoflowtaskview.listener.ProgressCompleteListener;
import com.oblatia.ecoflowtaskview.R;
import com.nineoldandroids.animation.ValueAnimator;

public class GoldBeanCircleProgress extends View {
    /**
     * Static and non-final, so every instance shares it. Progress is measured against it, so a
     * value equal to it draws a full ring.
     */
    public static int MAX_PROGRESS = 1000;

    private int[] gradientColors;

    private Paint backPaint;
    private Paint progPaint;

    private RectF bounds;
    private float progress;
    /**
     * Holds the one live animation. Each setProgress call cancels it before replacing or skipping
     * it.
     */
    ValueAnimator animator;


    public GoldBeanCircleProgress(Context context) {
        this(context, null);
    }

    public GoldBeanCircleProgress(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GoldBeanCircleProgress(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TaskFlowCircularProgressView);

        backPaint = new Paint();
        backPaint.setStyle(Paint.Style.STROKE);
        backPaint.setStrokeCap(Paint.Cap.ROUND);
        backPaint.setAntiAlias(true);
        backPaint.setDither(true);
        backPaint.setStrokeWidth(ta.getDimension(R.styleable.TaskFlowCircularProgressView_backWidth, 5));
        backPaint.setColor(ta.getColor(R.styleable.TaskFlowCircularProgressView_backColor, Color.LTGRAY));

        progPaint = new Paint();
        progPaint.setStyle(Paint.Style.STROKE);
        progPaint.setStrokeCap(Paint.Cap.ROUND);
        progPaint.setAntiAlias(true);
        progPaint.setDither(true);
        progPaint.setStrokeWidth(ta.getDimension(R.styleable.TaskFlowCircularProgressView_progWidth, 10));
        progPaint.setColor(ta.getColor(R.styleable.TaskFlowCircularProgressView_progColor, Color.BLUE));

        // -1 is the default when an attribute is missing. A gradient is kept only when both colors
        // are given; otherwise progColor alone paints the arc.
        int startColor = ta.getColor(R.styleable.TaskFlowCircularProgressView_progStartColor, -1);
        int endColor = ta.getColor(R.styleable.TaskFlowCircularProgressView_progFirstColor, -1);
        if (startColor != -1 && endColor != -1) {
            gradientColors = new int[]{startColor, endColor};
        } else {
            gradientColors = null;
        }


        progress = ta.getFloat(R.styleable.TaskFlowCircularProgressView_progress, 0);

        // Recycled after every attribute has been read; the TypedArray must not be used after
        // this.
        ta.recycle();
    }

    public float getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawArc(bounds, 0, 360, false, backPaint);
        // Angles run clockwise from 3 o'clock, so 275 is just past the top. Example: progress 250
        // of 1000 sweeps 90 degrees, from 275 to 365. bounds is set only in onMeasure, so drawing
        // needs a prior measure.
        canvas.drawArc(bounds, 275, 360 * progress / MAX_PROGRESS, false, progPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // 去掉padding部分后的有效宽高
        int validW = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int validH = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();

        // 圆的直径
        int r = validW > validH ? validH : validW;
        // 画背景和进度时所用画笔的较高值，这样画出来的图在view中才能有合适的相对位置
        float maxStrokeWidth = backPaint.getStrokeWidth() > progPaint.getStrokeWidth() ? backPaint.getStrokeWidth() : progPaint.getStrokeWidth();
        // A stroke is centered on the arc's path, so shrinking by the wider stroke keeps both
        // strokes inside the view. The compound assignment truncates the float to an int. Example:
        // a valid area of 100x80 with strokes 5 and 10 gives r = 80 - 10 = 70, l = paddingLeft +
        // 15 and t = paddingTop + 5.
        r -= maxStrokeWidth;

        int l = getPaddingLeft() + (validW - r) / 2;
        int t = getPaddingTop() + (validH - r) / 2;

        bounds = new RectF(l, t, l + r, t + r);

        if (gradientColors != null && gradientColors.length > 1) {
            // Vertical gradient from y=0 to the measured width. It is rebuilt on each measure so
            // that colors set before the first measure, when the width was 0, get their real span.
            progPaint.setShader(new LinearGradient(0, 0, 0, getMeasuredWidth(), gradientColors, null, Shader.TileMode.MIRROR));
        }
    }

    public void setBackColor(@ColorRes int color) {
        backPaint.setColor(ContextCompat.getColor(getContext(), color));
        invalidate();
    }

    public void setBackWidth(int width) {
        backPaint.setStrokeWidth(width);
        invalidate();
    }

    public void setProgColor(@ColorRes int color) {
        progPaint.setColor(ContextCompat.getColor(getContext(), color));
        // Clearing gradientColors stops onMeasure from reinstalling a shader, which would
        // otherwise hide this solid color.
        gradientColors = null;
        progPaint.setShader(null);
        invalidate();
    }

    public void setProgColor(@ColorRes int startColor, @ColorRes int endColor) {
        gradientColors = new int[]{ContextCompat.getColor(getContext(), startColor),
                ContextCompat.getColor(getContext(), endColor)};
        progPaint.setShader(new LinearGradient(0, 0, 0, getMeasuredWidth(), gradientColors, null, Shader.TileMode.MIRROR));
        invalidate();
    }

    public void setProgColor(@ColorRes int[] colorResIds) {
        // Fewer than two colors is ignored, because LinearGradient needs at least two.
        if (colorResIds == null || colorResIds.length < 2) {
            return;
        }
        gradientColors = new int[colorResIds.length];
        for (int i = 0; i < colorResIds.length; i++) {
            gradientColors[i] = ContextCompat.getColor(getContext(), colorResIds[i]);
        }
        progPaint.setShader(new LinearGradient(0, 0, 0, getMeasuredWidth(), gradientColors, null, Shader.TileMode.MIRROR));
        invalidate();
    }

    public void setProgWidth(int width) {
        progPaint.setStrokeWidth(width);
        invalidate();
    }

    public void setProgress(float progress) {
        // Cancelled first so a running animation cannot overwrite this value on its next frame.
        if(animator != null) {
            animator.cancel();
        }
        this.progress = progress;
        invalidate();
    }


    public void setProgress(final float targetProgress, final long duration, final ProgressCompleteListener completeListener) {
        // A duration of zero or less jumps straight to the target and never calls
        // completeListener.
        if (duration <= 0L) {
            setProgress(targetProgress);
        } else {
            if(animator != null) {
                animator.cancel();
            }
            // Starts from the current progress, which may be mid-animation, so the ring does not
            // jump back.
            animator = ValueAnimator.ofFloat(progress, targetProgress);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    progress = (Float) animation.getAnimatedValue();
                    // The listener fires only on the frame whose animated fraction is exactly 1.
                    // progress is already updated by then, but the final redraw is requested after
                    // the callback.
                    if (animation.getAnimatedFraction() == 1f && completeListener != null) {
                        completeListener.onComplete();
                    }
                    invalidate();
                }
            });
            // Linear timing makes progress advance evenly; for example, 0 to 1000 over 10000 ms
            // moves 100 units per second.
            animator.setInterpolator(new LinearInterpolator());
            animator.setDuration(duration);
            animator.start();
        }
    }

}
