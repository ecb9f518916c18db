/*
 * Draws the text in two colors split by a moving boundary: the part covered by progress uses
 * changeColor, the rest originalColor. onDraw turns progress into a pixel width and works out a
 * vertically centred baseline. For the chosen Orientation it calls drawClippedText once per
 * colored region, each time drawing the whole string clipped to that region. setCurrentProgress,
 * or the animator made by start, drives the redraws.
 */
package com.oblatia.ecobase.widget.textview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.oblatia.ecobase.R;

/**
 * @Description:自定义渐变TextView
 */
public class GradienTextView extends AppCompatTextView {
    /**
     * Built once in the constructor with the text size of that moment; originalPaint also supplies
     * the font metrics used for the baseline.
     */
    private Paint originalPaint, changePaint;
    private int originalColor = Color.BLACK, changeColor = Color.RED;//先默认黑，红色
    private int baselineY;//绘制的基准线，居中显示
    /**
     * Share of the view width painted in changeColor, documented as 0 to 1; at 0 no mode shows any
     * changed color.
     */
    private float progress;//渐变的进度
    private Orientation orientation = Orientation.LEFT_TO_RIGHT  ;//默认渐变方向

    public GradienTextView(Context context) {
        this(context, null);
    }

    public GradienTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GradienTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GradienTextView);
        originalColor = typedArray.getColor(R.styleable.GradienTextView_original_color, originalColor);
        changeColor = typedArray.getColor(R.styleable.GradienTextView_change_color, changeColor);
        typedArray.recycle();//属性回收
        originalPaint = createPaint(originalColor);
        changePaint = createPaint(changeColor);
    }

    private Paint createPaint(int color) {
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setTextSize(getTextSize());
        return paint;
    }

    @Override
    //左右--中间
    protected void onDraw(Canvas canvas) {
        // Width of the changed region in pixels, for example 0.25 × 200 px = 50.
        float number = progress * getWidth();
        Paint.FontMetricsInt fontMetricsInt = originalPaint.getFontMetricsInt();//获取基准线
        // Centres the text box vertically: with top -40, bottom 10, height 100 and no padding,
        // 50/2 - 10 + 50 gives 65; every term is an int, so halves round toward zero.
        baselineY = (fontMetricsInt.bottom - fontMetricsInt.top) / 2 - fontMetricsInt.bottom + getHeight() / 2 + getPaddingTop()/2 - getPaddingBottom()/2;
        // super.onDraw is not called, so these clipped passes are the only text the view draws.
        if (orientation == Orientation.LEFT_TO_RIGHT) {
            drawClippedText(canvas, 0, number, changePaint);
            drawClippedText(canvas, number, getWidth(), originalPaint);
        } else if (orientation == Orientation.INNER_TO_OUTER) {
            // The changed region grows from the middle: width 200 and number 50 give 75 to 125,
            // with the original color on both sides.
            drawClippedText(canvas, (getWidth() - number) / 2, (getWidth() + number) / 2, changePaint);
            drawClippedText(canvas, 0, (getWidth() - number) / 2, originalPaint);
            drawClippedText(canvas, (getWidth() + number) / 2, getWidth(), originalPaint);
        } else if (orientation == Orientation.RIGHT_TO_LEFT) {
            drawClippedText(canvas, getWidth() - number, getWidth(), changePaint);
            drawClippedText(canvas, 0, getWidth() - number, originalPaint);
        } else if (orientation == Orientation.RIGHT_TO_LEFT_FROM_NONE) {
            drawClippedText(canvas, getWidth() - number, getWidth(), changePaint);
            // Here start exceeds end, so the clip is empty and the original color is never drawn;
            // only the growing changed part is visible, and the same holds for the mode below.
            drawClippedText(canvas, getWidth(), getWidth() - number, originalPaint);
        } else if (orientation == Orientation.LEFT_TO_RIGHT_FORME_NONE ) {
            drawClippedText(canvas, 0, number, changePaint);
            drawClippedText(canvas, number, 0, originalPaint);
        }
    }

    //保存当前画布，裁剪画布，然后画文字，恢复画布
    private void drawClippedText(Canvas canvas, float start, float end, Paint paint) {
        // save and restore bracket the clip so one region's clip does not narrow the next call's
        // drawing.
        canvas.save();
        canvas.clipRect(start + getPaddingLeft(), 0, end, getHeight());//裁剪
        // Each pass draws the full string at the left padding; only the clip decides which slice
        // shows in this paint.
        canvas.drawText(getText().toString(), getPaddingLeft(), baselineY, paint);//居中画
        canvas.restore();
    }

    /**
     * 更新进度
     *
     * @param progress 0-1
     */
    public void setCurrentProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }

    public void start(final Orientation orientation, long duration) {
        // Each call builds a new animator sweeping 0 to 1 over duration milliseconds; every frame
        // reapplies the orientation and progress, which redraws the view.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.setDuration(duration);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float progress = (float) valueAnimator.getAnimatedValue();
                setOrientation(orientation);
                setCurrentProgress(progress);
            }
        });
        valueAnimator.start();
    }

    /** Which way the gradient sweeps over the text as progress grows. */
    public enum Orientation {
        LEFT_TO_RIGHT,
        RIGHT_TO_LEFT,
        INNER_TO_OUTER,
        LEFT_TO_RIGHT_FORME_NONE,
        RIGHT_TO_LEFT_FROM_NONE
    }
}
