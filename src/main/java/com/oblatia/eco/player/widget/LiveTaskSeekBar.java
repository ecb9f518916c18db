/*
 * Draws a horizontal level progress bar. It has a rounded track in the middle third of the view, a
 * gradient fill up to the progress point and, unless the bar is set as top level, a pill-shaped
 * thumb labelled with the progress number. setProgress and setColor request a redraw, while
 * setMaxProgress, setIsTop and setBgColor take effect on the next draw. All geometry is computed
 * in onDraw from the current view size.
 */
package com.oblatia.eco.player.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oblatia.eco.player.R;

public class LiveTaskSeekBar extends View {
    // 背景
    private Paint bgPaint;
    // 进度前景
    private Paint progressPaint;
    /**
     * Written as the thumb label; a negative value draws the thumb with no label.
     */
    private int progress;
    /**
     * The fill position is progress as a fraction of this value, spread across the full width.
     */
    private int maxProgress;
    private int startColor;
    private int endColor;
    private boolean isTop;
    private int verticalInset;
    /**
     * Recomputed on every draw, so the constructor value holds only until the first onDraw.
     */
    private int thumbWidth;
    private int backgroundColor;

    public LiveTaskSeekBar(Context context) {
        this(context, null);
    }

    public LiveTaskSeekBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveTaskSeekBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
        thumbWidth = context.getResources().getDimensionPixelSize(R.dimen.dp_value_30);
        verticalInset = context.getResources().getDimensionPixelSize(R.dimen.dp_value_1);
        backgroundColor = context.getResources().getColor(R.color.black_ee);
    }

    // 初始化绘制所需参数
    private void initPaints() {
        bgPaint = new Paint();
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        progressPaint = new Paint();
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * The gradient spans the whole view width, so the fill shows only the part of the color ramp
     * up to the progress point.
     */
    private void updateGradient(){
        int width = getWidth();
        if (progressPaint != null) {
            LinearGradient progressGradient = new LinearGradient(0, 0, Math.max(width, 0), 0,
                    startColor, endColor, Shader.TileMode.CLAMP);
            progressPaint.setShader(progressGradient);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        if (bgPaint == null) {
            return;
        }
        int width = getWidth();
        int height = getHeight();


        float base = height * 1.0f;
        float borderRadius = base / 2;
        // The track sits between one third and two thirds of the height: a 30 px view gives a
        // track from 10 to 20 px with radius 15.
        int padding1 = (int) (base / 3);
        int padding2 = (int) (height * 2.0f / 3);
        bgPaint.setTextSize(getContext().getResources().getDimensionPixelSize(R.dimen.sp_11));
        String mProgressText = String.valueOf(progress);
        float textWidth = bgPaint.measureText(mProgressText);
        // 如果有 > 3位，则加宽滑动条
        thumbWidth = progress >= 0 && mProgressText.length() > 3
                ? (int) (textWidth + getContext().getResources().getDimensionPixelSize(R.dimen.dp_value_7) * 2)
                : getContext().getResources().getDimensionPixelSize(R.dimen.dp_value_30);
        // The fill position scales the width by progress over max: a 600 px bar at 120 of 300 puts
        // it at 240 px.
        float curProgressIndex = width * 1.0f / maxProgress * progress;
        float thumbStart = curProgressIndex;
        float thumbEnd = curProgressIndex + thumbWidth;
        // The thumb starts at the fill position but is pushed left so its right edge stays inside
        // the view: a 90 px thumb at 300 of 300 starts at 600 and moves to span 510 to 600.
        if (thumbStart + thumbWidth >= width) {
            thumbStart = width - thumbWidth;
            thumbEnd = width;
        }
        // Half the thumb's height after the top and bottom insets, so both thumb ends are fully
        // rounded.
        float thumbRadius = (height - verticalInset * 2) * 1.0f / 2;


        bgPaint.setColor(backgroundColor);
        // 绘制背景填充颜色
        canvas.drawRoundRect(0, padding1, width, padding2,
                borderRadius,
                borderRadius,
                bgPaint);

        updateGradient();
        // 绘制前景填充颜色
        float end = isTop ? curProgressIndex : curProgressIndex + thumbRadius;
        // Below top level, the fill runs thumbRadius past the progress point, ending under the
        // thumb.
        canvas.drawRoundRect(0, padding1, end, padding2, borderRadius, borderRadius, progressPaint);
        // 绘制滑块
        if (!isTop) {
            bgPaint.setColor(endColor);
            canvas.drawRoundRect(thumbStart, verticalInset, thumbEnd, height - verticalInset, thumbRadius, thumbRadius, bgPaint);
            // Negative progress draws the thumb without text.
            if (progress < 0) {
                return;
            }
            // 绘制文字
            bgPaint.setAlpha(255);
            bgPaint.setColor(Color.WHITE);
            Paint.FontMetrics fontMetrics = bgPaint.getFontMetrics();
            // 算出文字居中的位置
            float textX = thumbStart + ((thumbWidth - textWidth) * 1.0f / 2);
            float textY = borderRadius + ((fontMetrics.bottom - fontMetrics.top) / 2) - fontMetrics.bottom;
            canvas.drawText(mProgressText, textX, textY, bgPaint);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setBgColor(int color) {
        backgroundColor = color;
    }

    public void setColor(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
        postInvalidate();
    }

    /**
     * 设置是否顶级
     *
     * @param isTop
     */
    public void setIsTop(boolean isTop) {
        // No redraw is requested here; the flag shows on the next draw, such as the one
        // setProgress posts.
        this.isTop = isTop;
    }


    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        postInvalidate();
    }
}
