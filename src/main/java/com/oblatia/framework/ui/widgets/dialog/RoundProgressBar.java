/*
 * Custom view that draws a ring-shaped percentage indicator: a full background circle, with a
 * clockwise arc on top that starts at the top and grows with progress. Both paints share a 2dp
 * stroke computed once in init. setProgress clamps the value to 0–100 and requests a redraw with
 * postInvalidate.
 */
package com.oblatia.framework.ui.widgets.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.oblatia.framework.ui.R;

/**
 * 描述：圆环形进度条
 *
 */
public class RoundProgressBar extends View {
    private Paint backgroundPaint; // 底部的背景画笔
    private Paint progressPaint; // 进度画笔
    private RectF arcRect; // 进度条的圆弧信息矩形
    private float strokeWidth; // 画笔的宽度
    private int progress; // 当前的进度

    public RoundProgressBar(Context context) {
        super(context);
        init();
    }

    public RoundProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // This makes onDraw run even though the view has no background.
        setWillNotDraw(false);
        // Dimensions must be set first, because both paints read strokeWidth.
        initDimensions();
        initBackgroundPaint();
        initProgressPaint();
    }

    private void initBackgroundPaint() {
        backgroundPaint = new Paint();
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(strokeWidth);
        backgroundPaint.setColor(getContext().getResources().getColor(R.color.round_progress_bar_bg_color));
        backgroundPaint.setAntiAlias(true);
    }

    private void initProgressPaint() {
        progressPaint = new Paint();
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setColor(getContext().getResources().getColor(R.color.white_a));
        progressPaint.setAntiAlias(true);
    }

    private void initDimensions() {
        arcRect = new RectF();
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                getContext().getResources().getDisplayMetrics());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        // This uses integer division, so a width of 101 gives a centre of 50. The radius comes
        // from the width alone, so in a non-square view the circle is sized by the width.
        float cx = width / 2;
        canvas.drawCircle(cx, height / 2, cx - strokeWidth, backgroundPaint); // 背景图
        arcRect.set(strokeWidth, strokeWidth, width - strokeWidth, height - strokeWidth); //设置进度的外接矩形
        // The arc starts at -90 degrees (12 o'clock) and sweeps progress * 3.6 degrees; for
        // example, 25 gives a 90-degree arc ending at 3 o'clock.
        canvas.drawArc(arcRect, -90, progress * 1.0f / 100 * 360, false, progressPaint); //绘制进度
    }

    public void setProgress(int progress) {
        if (progress < 0)
            progress = 0;
        else if (progress > 100)
            progress = 100;
        this.progress = progress;
        // postInvalidate lets this method be called off the UI thread.
        postInvalidate();
    }
}
