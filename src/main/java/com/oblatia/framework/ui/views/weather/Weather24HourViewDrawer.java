/*
 * Renders hourly temperatures into an off-screen bitmap as one smoothed curve, with a dot and a
 * degree label for each point. render runs initPaints, layoutPoints, createCanvas and then the
 * drawing, in that order. Layout writes pixel x and y into each WeatherHourPoint and sets
 * hourCount to the point count. createCanvas then sizes the bitmap from that count, the screen's
 * column width and the temperature spread. Layout values are in dp, while the *Px fields and the
 * baseline are pixels.
 */
package com.oblatia.framework.ui.views.weather;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.NonNull;

import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.utils.UIDiskCacheUtils;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.FileUtils;

import java.util.ArrayList;

/**
 * 24小时气象图
 */
public class Weather24HourViewDrawer {
    /**
     * Columns per screen width; e.g. 360dp / 6 = 60dp per hour, so 24 points make a 1440dp wide
     * bitmap.
     */
    private int columnCount = 6;// 一页显示个数
    private int hourCount = 24;// 图像总共显示的数据个数
    /**
     * linePaint uses this as pixels; setStrokeWidth converts its dp argument before storing it.
     */
    private float strokeWidth = 10.0f;// 主线条宽度
    private float pointStrokeWidth = 2.0f; // 点的线条宽度
    private boolean saveToDisk = false; // 是否保存磁盘图片
    private int paddingTop = 20;
    private int paddingBottom = 20;
    private float valueScale = 4.3f;// 数值间的比例
    private int labelTextSize = 13;
    private int textSize = 13;// data字体大小
    private int backgroundColor = Color.WHITE;// 绘制完成后背景颜色
    /**
     * After layout, the highest and lowest value among the points.
     */
    private int maxValue = Integer.MIN_VALUE; // 最大值
    private int minValue = Integer.MAX_VALUE;// 最小值
    private float columnWidth = 0;// 一格显示的宽度
    private float columnOffset = 0; // 距离左边距
    private ArrayList<WeatherHourPoint> points = null;// 点数组
    private Bitmap bitmap = null;// 绘制完成后的画布
    private Context context = null;// 上下文
    private Paint linePaint = null;// 线条画笔
    private Paint pointPaint = null;// 当前线条节点画笔
    private Paint spareFillPaint = null;// 未使用
    private Paint labelPaint = null;// 标签画笔
    public int lineColor = Color.parseColor("#8FFFFFFF"); // 线条颜色
    private Path spareLinePath = new Path();// 未使用
    private Path curvePath = new Path();// 曲线路径
    private float smoothness = 0.3f;// 平滑尺寸
    private int labelSpacing = 10; // 文字与曲线之间的间隔
    private int labelSpacingPx = 10; // 文字与曲线之间的间隔(px)
    private int chartGap = 10;// 气象图变化上面的空间
    private int chartGapPx = 10; // 图变化上面的空间(px)
    // 文字高度
    private int extraHeight = 0;
    private int textHeight = 0;
    private float textHalfHeight = 0;
    private float extraHalfHeight = 0;
    /**
     * Extra dp added to the bitmap height below the curve area.
     */
    private int bottomGap = 10; // 主线距离底部的距离
    private int bottomGapPx = 10; // 主线距离底部的距离(px)
    private Paint.FontMetricsInt fontMetrics = null;
    /**
     * Pixel offset from a label's center to its baseline, taken from the font metrics in
     * initPaints.
     */
    private float textBaseline = 0;
    public static String CACHE_NAME = "quavolix_weather";

    public Weather24HourViewDrawer() {
        this.context = QuavolixFramework.getContext();
        initPaints();
    }

    private int dpToPx(float dpValue) {
        return DeviceUtils.dpToPx(this.context, dpValue);
    }

    /**
     * 创建画布
     */
    @NonNull
    private Canvas createCanvas() {
        final int drawWidth = (int) ((columnWidth) * hourCount);
        int temperatureDiff = maxValue - minValue;
        // A flat series would otherwise give the temperature band zero height; with the floor of 1
        // and scale 4.3 it still gets (int)4.3 = 4dp.
        if (temperatureDiff <= 0) temperatureDiff = 1;
        // All terms are dp: e.g. 20+20 padding, 10+10 gaps, a 15dp text height, 0 extra, a 10dp
        // bottom gap and a 10° spread give 85 + 43 = 128dp.
        final int drawHeight = paddingTop + paddingBottom + chartGap + labelSpacing + textHeight + extraHeight + bottomGap + (int) (temperatureDiff * valueScale);
        // The pixel copies are refreshed here, before drawPoints reads labelSpacingPx.
        chartGapPx = dpToPx(chartGap);
        labelSpacingPx = dpToPx(labelSpacing);
        bottomGapPx = dpToPx(bottomGap);
        int offsetHeight = DeviceUtils.dpToPx(context, drawHeight);
        // ARGB_4444 holds 16 bits per pixel; a fresh bitmap is made on each render.
        bitmap = Bitmap.createBitmap(DeviceUtils.dpToPx(context, drawWidth), offsetHeight, Bitmap.Config.ARGB_4444);
        bitmap.eraseColor(backgroundColor);
        return new Canvas(bitmap);
    }

    /**
     * 绘制曲线
     */
    private void drawCurve(Canvas canvas) {
        int size = points.size();
        // get(0) needs a non-empty list, which render ensures.
        WeatherHourPoint a = points.get(0);
        curvePath.reset();
        curvePath.moveTo(a.x, a.y);
        for (int i = 1; i < size; ++i) {
            final WeatherHourPoint b = points.get(i);
            final float diffX = (b.x - a.x);
            // Control points sit at the endpoints' heights, moved inward by 0.3 of the column
            // step, so the curve passes each point with a horizontal tangent; a 165px step puts
            // them 49.5px from each end.
            curvePath.cubicTo(a.x + diffX * smoothness, a.y, b.x - diffX * smoothness, b.y, b.x, b.y);
            a = b;
        }
        canvas.drawPath(curvePath, linePaint);
    }

    /**
     * 画两个点之间的线
     *
     * @param canvas
     * @param index  点索引
     * @param a      点a
     * @param b      点b
     */
    private void drawSegment(Canvas canvas, int index, WeatherHourPoint a, WeatherHourPoint b) {
        canvas.drawLine(a.x, a.y, b.x, b.y, linePaint);
    }

    /**
     * 画点
     */
    private void drawPoints(Canvas canvas) {
        final int size = points.size();
        for (int index = 0; index < size; index++) {
            final WeatherHourPoint point = points.get(index);
            // pointPaint and labelPaint are shared across points, so each point's colors are
            // applied before it is drawn.
            pointPaint.setColor(point.circleColor);
            canvas.drawCircle(point.x, point.y, dpToPx(point.radius), pointPaint);
            labelPaint.setColor(point.textColor);
            String str = point.value + "";
            String strTxt = point.value + "\u00B0";
            // The width leaves out the degree sign, which centers the digits on x; the label's
            // center sits labelSpacingPx above the dot.
            float textWidth = labelPaint.measureText(str, 0, str.length());
            canvas.drawText(strTxt, point.x - textWidth / 2, point.y - labelSpacingPx + textBaseline, labelPaint);
        }
    }

    /**
     * 计算线点布局
     */
    private void layoutPoints(ArrayList<WeatherHourPoint> points) {
        this.points = points;
        // The screen width in dp is split into columnCount columns, with a float result.
        this.columnWidth = (DeviceUtils.pxToDp(context, DeviceUtils.getDisplayWidth(this.context)) * 1.0f / this.columnCount);
        // Half a column centers each point in its column: 60dp columns put hour 0 at 30dp and hour
        // 1 at 90dp.
        this.columnOffset = columnWidth / 2.0f;
        this.maxValue = Integer.MIN_VALUE;
        this.minValue = Integer.MAX_VALUE;
        for (WeatherHourPoint point : points) {
            if (this.maxValue < point.value) {
                this.maxValue = point.value;
            }
            if (this.minValue > point.value) {
                this.minValue = point.value;
            }
        }
        // The highest value lands on this dp line, just under the top padding, the label height
        // and the spacing.
        final float topEdge = this.paddingTop + this.labelSpacing + this.textHeight;
        int size = this.points.size();
        for (int i = 0; i < size; ) {
            WeatherHourPoint point = this.points.get(i);
            point.x = dpToPx(i * columnWidth + columnOffset);
            // With max 28, a value of 22 and scale 4.3, the point is 25.8dp below topEdge before
            // conversion to pixels.
            point.y = dpToPx(topEdge + ((maxValue - point.value) * valueScale));
            i++;
        }
        // Makes the bitmap exactly as many columns wide as there are points.
        setHourCount(size);
    }

    private void drawContent(Canvas canvas) {
        drawCurve(canvas);
        drawPoints(canvas);
    }

    private void initPaints() {
        linePaint = new Paint();
        pointPaint = new Paint();
        spareFillPaint = new Paint();
        labelPaint = new Paint();
        linePaint.setColor(lineColor);
        linePaint.setAntiAlias(true);
        linePaint.setDither(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(strokeWidth);
        pointPaint.setColor(lineColor);
        pointPaint.setDither(true);
        pointPaint.setAntiAlias(true);
        pointPaint.setStyle(Paint.Style.FILL);
        pointPaint.setStrokeWidth(pointStrokeWidth);
        spareFillPaint.setColor(Color.WHITE);
        spareFillPaint.setDither(true);
        spareFillPaint.setAntiAlias(true);
        spareFillPaint.setStyle(Paint.Style.FILL);
        spareFillPaint.setStrokeWidth(pointStrokeWidth);
        // textSize is read here, so setTextSize takes effect at the next render, which calls
        // initPaints again.
        labelPaint.setTextSize(dpToPx(this.textSize));
        labelPaint.setDither(true);
        labelPaint.setAntiAlias(true);
        fontMetrics = new Paint.FontMetricsInt();
        labelPaint.getFontMetricsInt(fontMetrics);
        // Font height runs from top to bottom in pixels; it is halved in pixels, then stored in dp
        // for layout.
        textHeight = fontMetrics.bottom - fontMetrics.top;
        textHalfHeight = textHeight / 2f;

        textHeight = DeviceUtils.pxToDp(context, textHeight);
        extraHalfHeight = extraHeight / 2f;
        extraHeight = DeviceUtils.pxToDp(context, extraHeight);
        // 文字距离baseline的位置
        textBaseline = (fontMetrics.descent - fontMetrics.ascent) * 1.0f / 2 - fontMetrics.descent;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setLineColor(int lineColor) {
        // Kept in the field too, because initPaints rebuilds linePaint and pointPaint from
        // lineColor on every render.
        this.lineColor = lineColor;
        this.linePaint.setColor(lineColor);
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = DeviceUtils.dpToPx(this.context, strokeWidth);
        this.linePaint.setStrokeWidth(this.strokeWidth);
    }

    public void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
    }

    public void setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
    }

    public void setValueScale(float valueScale) {
        this.valueScale = valueScale;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public void setSaveToDisk(boolean saveToDisk) {
        this.saveToDisk = saveToDisk;
    }

    public void setHourCount(int hourCount) {
        this.hourCount = hourCount;
    }

    public void setLabelSpacing(int labelSpacing) {
        this.labelSpacing = labelSpacing;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    /**
     * 渲染出图像
     */
    public Bitmap render(ArrayList<WeatherHourPoint> points) {
        // Null or empty input returns null without touching the stored points or bitmap.
        if (points == null || points.size() == 0) {
            return null;
        }
        initPaints();
        layoutPoints(points);
        drawContent(createCanvas());
        if (saveToDisk) {
            // A failed save is ignored and the bitmap is still returned; the file name is the same
            // as the 15-day drawer's.
            try {
                FileUtils.saveBitmap(context, UIDiskCacheUtils.getWeatherCacheDir(context), CACHE_NAME, bitmap);
            } catch (Exception ignored) {
            }
        }
        return bitmap;
    }

    public int getBottomGap() {
        return bottomGap;
    }

    public void setBottomGap(int bottomGap) {
        this.bottomGap = bottomGap;
    }

    public int getChartGap() {
        return chartGap;
    }

    public int getLabelTextSize() {
        return labelTextSize;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getLineColor() {
        return lineColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    public int getPaddingBottom() {
        return paddingBottom;
    }

    public float getValueScale() {
        return valueScale;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public int getLabelSpacing() {
        return labelSpacing;
    }

    public int getTextSize() {
        return textSize;
    }

    public boolean isSaveToDisk() {
        return saveToDisk;
    }

    public void setChartGap(int chartGap) {
        this.chartGap = chartGap;
    }

    public void setLabelTextSize(int labelTextSize) {
        this.labelTextSize = labelTextSize;
    }

    public int getHourCount() {
        return hourCount;
    }
}
