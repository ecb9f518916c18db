/*
 * Renders a high and low temperature chart for a run of days into an off-screen bitmap whose width
 * grows with the number of points, with one screen holding columnCount columns. render drives a
 * fixed order. initPaints rebuilds the paints and text metrics, layoutPoints finds the extremes
 * and writes pixel coordinates into each WeatherDayPoint, and createCanvas sizes the bitmap from
 * those results. drawContent then strokes two smoothed curves and draws circles and degree labels
 * over them. Layout sizes stay in dp and become pixels only at the end, while the *Px fields and
 * text baselines are pixels set during a render.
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
 * 15日天气图绘画帮助类
 */
public class Weather15DayViewDrawer {
    /**
     * Columns per screen width; with a 360dp wide display and 6 columns, each day gets 60dp.
     */
    private int columnCount = 6;// 每屏显示的天数
    /**
     * layoutPoints overwrites this with the point count on every render, so it is the number of
     * columns in the bitmap's width.
     */
    private int dayCount = 15; // 图上显示天数
    /**
     * The paints use this as pixels; setStrokeWidth stores a dp value already converted to pixels.
     */
    private float strokeWidth = 10.0f;// 图上最高曲线线条与最低曲线线条的宽度
    private float pointStrokeWidth = 2.0f;// 圆点画笔的线宽
    private boolean saveToDisk = false; // 是否保存磁盘图片
    private int paddingTop = 20;
    private int paddingBottom = 20;
    /**
     * Vertical dp per degree; at the default 4.3, a 5° step moves a point 21.5dp.
     */
    private float valueScale = 4.3f;// 两个温度之间的间隔
    private int secondaryTextSize = 13;// 最低温文本字体大小
    private int primaryTextSize = 13;// 最高温文本字体大小
    private int backgroundColor = Color.WHITE;// 背景
    /**
     * After layout, this is the highest highValue across all points, and minValue is the lowest
     * lowValue.
     */
    private int maxValue = Integer.MIN_VALUE; // 最大值15日的温度最大值
    private int minValue = Integer.MAX_VALUE;// 最小值15日的温度最小值
    private float columnWidth = 0;// 一天的宽度
    private float columnOffset = 0; // 第一天开始距离屏幕左边距
    private ArrayList<WeatherDayPoint> points = null;// 天气数据
    private Bitmap bitmap = null;// 绘制完成的bitmap返回给天气图使用
    private Context context = null;// 上下文实例
    private Paint secondLinePaint = null;// 最低温标注线画笔
    private Paint firstLinePaint = null;// 最高温标注线画笔
    private Paint highCirclePaint = null;// 最高点圆形画笔
    private Paint spareFillPaintA = null;// 未使用
    private Paint lowCirclePaint = null;// 最低点圆形画笔
    private Paint spareFillPaintB = null;// 未使用
    private Paint highTextPaint = null;// 最高点文字画笔
    private Paint lowTextPaint = null;// 最低点文字画笔
    public int firstLineColor = Color.parseColor("#FFBE80"); // 最高气温标注线
    public int secondLineColor = Color.parseColor("#80C6FF");// 最低气温标注线
    private Path secondPath = new Path();// 最低温曲线路径
    private Path firstPath = new Path();// 最高温曲线路径
    private float smoothness = 0.3f;// 气象温度标注曲线的坡度值
    private int labelSpacing = 10; // 高温字体与最高曲线之间的间隔
    /**
     * createCanvas recomputes the pixel copies from the dp fields, so the dp setters take effect
     * at the next render.
     */
    private int labelSpacingPx = 10; // px
    private int chartGap = 10;// 低温字体与最低曲线之间的间隔
    private int chartGapPx = 10; // px
    // 文字高度
    private int lowTextHeight = 0;
    /**
     * After initPaints this is the high label's line height in dp, used for both layout and bitmap
     * height; the half heights stay in pixels.
     */
    private int highTextHeight = 0;
    private float highTextHalfHeight = 0;
    private float lowTextHalfHeight = 0;
    private int lowerLineOffset = 10; // 两条气温线温度间隔
    private int lowerLineOffsetPx = 10; // px
    private Paint.FontMetricsInt highFontMetrics = null;
    private Paint.FontMetricsInt lowFontMetrics = null;
    /**
     * Pixel offset added to a label's intended vertical center to get its baseline, so the text
     * sits centered on that spot.
     */
    private float highTextBaseline = 0;
    private float lowTextBaseline = 0;
    /**
     * File name for the cached bitmap; Weather24HourViewDrawer uses the same name with the same
     * cache directory call.
     */
    public static String CACHE_NAME = "quavolix_weather";

    public Weather15DayViewDrawer() {
        this.context = QuavolixFramework.getContext();
        initPaints();
    }

    private int dpToPx(float dpValue) {
        return DeviceUtils.dpToPx(this.context, dpValue);
    }

    /**
     * 初始化画布
     */
    @NonNull
    private Canvas createCanvas() {
        // Width and height are in dp here and become pixels only when the bitmap is made. Example:
        // 15 columns of 60dp give 900dp. With 20+20 padding, 10+10 gaps, two 15dp text heights, a
        // 10dp offset and a 30° to 18° spread, the height is 100 + (int)(12 * 4.3) = 151dp.
        final int drawWidth = (int) ((columnWidth) * dayCount);
        final int drawHeight = paddingTop + paddingBottom + chartGap + labelSpacing + highTextHeight + lowTextHeight + lowerLineOffset + (int) ((maxValue - minValue) * valueScale);
        // drawPoints reads these pixel values, which is why createCanvas is evaluated before
        // drawContent.
        chartGapPx = dpToPx(chartGap);
        labelSpacingPx = dpToPx(labelSpacing);
        lowerLineOffsetPx = dpToPx(lowerLineOffset);
        int offsetHeight = DeviceUtils.dpToPx(context, drawHeight);
        // ARGB_4444 stores 16 bits per pixel; each render allocates a new bitmap and replaces the
        // reference to the previous one.
        bitmap = Bitmap.createBitmap(DeviceUtils.dpToPx(context, drawWidth), offsetHeight, Bitmap.Config.ARGB_4444);
        bitmap.eraseColor(backgroundColor);
        return new Canvas(bitmap);
    }

    /**
     * 按循环点按顺序绘制
     */
    private void drawLines(Canvas canvas) {
        int size = points.size();
        for (int i = 0; i < size; ) {
            final int n = i + 1;
            if (n < size) {
                drawSegment(canvas, i, points.get(i), points.get(n));
            }
            i++;
        }
    }

    private void drawCurves(Canvas canvas) {
        // get(0) needs at least one point; render returns early on an empty list.
        int size = points.size();
        WeatherDayPoint a = points.get(0);
        secondPath.reset();
        firstPath.reset();
        secondPath.moveTo(a.lowX, a.lowY);
        firstPath.moveTo(a.highX, a.highY);
        for (int i = 1; i < size; ++i) {
            final WeatherDayPoint b = this.points.get(i);
            final float diffX = (b.highX - a.highX);
            // Each cubic segment has its control points at the endpoints' heights, shifted inward
            // by smoothness times the column step, so the curve runs flat through every point.
            // With a 165px step and 0.3, the controls sit 49.5px from each end.
            firstPath.cubicTo(a.highX + diffX * smoothness, a.highY, b.highX - diffX * smoothness, b.highY, b.highX, b.highY);
            // The low curve reuses the high x step and the high end x; layoutPoints gives highX
            // and lowX the same value.
            secondPath.cubicTo(a.lowX + diffX * smoothness, a.lowY, b.lowX - diffX * smoothness, b.lowY, b.highX, b.lowY);
            a = b;
        }
        // Both curves are stroked before drawPoints, so circles and labels paint on top of them.
        canvas.drawPath(firstPath, firstLinePaint);
        canvas.drawPath(secondPath, secondLinePaint);
    }

    private void drawSegment(Canvas canvas, int index, WeatherDayPoint a, WeatherDayPoint b) {
        canvas.drawLine(a.highX, a.highY, b.highX, b.highY, firstLinePaint);
        canvas.drawLine(a.lowX, a.lowY, b.lowX, b.lowY, secondLinePaint);
    }

    /**
     * 绘制换点图形
     */
    private void drawPoints(Canvas canvas) {
        int size = points.size();
        for (int index = 0; index < size; index++) {
            final WeatherDayPoint point = points.get(index);
            // The circle and text paints are shared, so colors are set again for every point.
            highCirclePaint.setColor(point.highCircleColor);
            lowCirclePaint.setColor(point.lowCircleColor);
            canvas.drawCircle(point.highX, point.highY, dpToPx(point.radius), highCirclePaint);
            canvas.drawCircle(point.lowX, point.lowY, dpToPx(point.radius), lowCirclePaint);
            highTextPaint.setColor(point.highTextColor);
            lowTextPaint.setColor(point.lowTextColor);

            // Width is measured without the degree sign, so the number itself is centered on the
            // point and the sign trails to the right.
            String hHigh = point.highValue + "";
            String hLow = point.lowValue + "";
            String sHigh = point.highValue + "\u00B0";
            String sLow = point.lowValue + "\u00B0";
            float textWidthHigh = highTextPaint.measureText(hHigh, 0, hHigh.length());
            float textWidthLow = lowTextPaint.measureText(hLow, 0, hLow.length());
            // High labels are centered labelSpacingPx above the high point, and low labels
            // chartGapPx below the low point.
            canvas.drawText(sHigh, point.highX - textWidthHigh / 2, point.highY - labelSpacingPx + highTextBaseline, highTextPaint);
            canvas.drawText(sLow, point.lowX - textWidthLow / 2, point.lowY + lowTextBaseline + chartGapPx, lowTextPaint);
        }
    }

    /**
     * 为天气点进行布局位置
     *
     * @param points 所有气象点
     */
    private void layoutPoints(ArrayList<WeatherDayPoint> points) {
        this.points = points;
        // The display width is converted to dp and split into columnCount columns; the 1.0f factor
        // keeps the division in floating point.
        this.columnWidth = (DeviceUtils.pxToDp(context, DeviceUtils.getDisplayWidth(this.context)) * 1.0f / this.columnCount);
        // Half a column moves each point to its column's center: with 60dp columns, day 0 is at
        // 30dp and day 1 at 90dp.
        this.columnOffset = columnWidth / 2.0f;
        this.maxValue = Integer.MIN_VALUE;
        this.minValue = Integer.MAX_VALUE;
        for (WeatherDayPoint point : points) {
            if (this.maxValue < point.highValue) {
                this.maxValue = point.highValue;
            }
            if (this.minValue > point.lowValue) {
                this.minValue = point.lowValue;
            }
        }
        // Topmost point position in dp, below the top padding, the high label height and its
        // spacing; the hottest high sits exactly on this line.
        float topEdge = this.paddingTop + this.labelSpacing + this.highTextHeight;
        int size = this.points.size();
        for (int i = 0; i < size; ) {
            WeatherDayPoint point = this.points.get(i);
            point.highX = dpToPx(i * columnWidth + columnOffset);
            // Y grows downward with distance from maxValue: with max 30, a high of 25 and scale
            // 4.3, the point is 21.5dp below topEdge, and the sum is converted to pixels once.
            point.highY = dpToPx(topEdge + ((maxValue - point.highValue) * valueScale));
            point.lowX = dpToPx(i * columnWidth + columnOffset);
            // The low point is pushed a further lowerLineOffset dp down, so the two lines stay
            // apart even when a day's high and low are equal.
            point.lowY = dpToPx(topEdge + ((maxValue - point.lowValue) * valueScale) + lowerLineOffset);
            i++;
        }
        setDayCount(size);
    }

    /**
     * 画面内容
     */
    private void drawContent(Canvas canvas) {
        drawCurves(canvas);
        drawPoints(canvas);
    }

    private void initPaints() {
        secondLinePaint = new Paint();
        firstLinePaint = new Paint();
        highCirclePaint = new Paint();
        spareFillPaintA = new Paint();
        lowCirclePaint = new Paint();
        spareFillPaintB = new Paint();
        highTextPaint = new Paint();
        lowTextPaint = new Paint();
        firstLinePaint.setColor(firstLineColor);
        firstLinePaint.setAntiAlias(true);
        firstLinePaint.setDither(true);
        firstLinePaint.setStyle(Paint.Style.STROKE);
        firstLinePaint.setStrokeWidth(strokeWidth);
        secondLinePaint.setColor(secondLineColor);
        secondLinePaint.setDither(true);
        secondLinePaint.setAntiAlias(true);
        secondLinePaint.setStyle(Paint.Style.STROKE);
        secondLinePaint.setStrokeWidth(strokeWidth);
        highCirclePaint.setColor(Color.WHITE);
        highCirclePaint.setDither(true);
        highCirclePaint.setAntiAlias(true);
        highCirclePaint.setStyle(Paint.Style.FILL);
        highCirclePaint.setStrokeWidth(pointStrokeWidth);
        spareFillPaintA.setColor(Color.WHITE);
        spareFillPaintA.setDither(true);
        spareFillPaintA.setAntiAlias(true);
        spareFillPaintA.setStyle(Paint.Style.FILL);
        spareFillPaintA.setStrokeWidth(pointStrokeWidth);
        lowCirclePaint.setColor(Color.WHITE);
        lowCirclePaint.setDither(true);
        lowCirclePaint.setAntiAlias(true);
        lowCirclePaint.setStyle(Paint.Style.FILL);
        lowCirclePaint.setStrokeWidth(pointStrokeWidth);
        spareFillPaintB.setColor(Color.WHITE);
        spareFillPaintB.setDither(true);
        spareFillPaintB.setAntiAlias(true);
        spareFillPaintB.setStyle(Paint.Style.FILL);
        spareFillPaintB.setStrokeWidth(pointStrokeWidth);
        // Text sizes are read here, so setPrimaryTextSize and setSecondaryTextSize take effect at
        // the next render, which calls this method again.
        highTextPaint.setTextSize(dpToPx(this.primaryTextSize));
        highTextPaint.setDither(true);
        highTextPaint.setAntiAlias(true);
        lowTextPaint.setTextSize(dpToPx(this.secondaryTextSize));
        lowTextPaint.setDither(true);
        lowTextPaint.setAntiAlias(true);
        highFontMetrics = new Paint.FontMetricsInt();
        highTextPaint.getFontMetricsInt(highFontMetrics);
        // Height runs from the font's top to its bottom in pixels; it is halved while still in
        // pixels, then turned into dp for layout.
        highTextHeight = highFontMetrics.bottom - highFontMetrics.top;
        highTextHalfHeight = highTextHeight / 2f;
        highTextHeight = DeviceUtils.pxToDp(context, highTextHeight);
        lowFontMetrics = new Paint.FontMetricsInt();
        lowTextPaint.getFontMetricsInt(lowFontMetrics);
        lowTextHeight = lowFontMetrics.bottom - lowFontMetrics.top;
        lowTextHalfHeight = lowTextHeight / 2f;
        lowTextHeight = DeviceUtils.pxToDp(context, lowTextHeight);
        // 文字距离baseline的位置
        highTextBaseline = (highFontMetrics.descent - highFontMetrics.ascent) * 1.0f / 2 - highFontMetrics.descent;
        lowTextBaseline = (lowFontMetrics.descent - lowFontMetrics.ascent) * 1.0f / 2 - lowFontMetrics.descent;
    }

    public int getDayCount() {
        return dayCount;
    }

    public void setChartGap(int chartGap) {
        this.chartGap = chartGap;
    }

    public void setSecondaryTextSize(int secondaryTextSize) {
        this.secondaryTextSize = secondaryTextSize;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setFirstLineColor(int firstLineColor) {
        this.firstLineColor = firstLineColor;
        // The color is also kept in the field because initPaints rebuilds the paint from it on
        // every render.
        firstLinePaint.setColor(firstLineColor);
    }

    public void setStrokeWidth(float strokeWidth) {
        // Takes dp and stores pixels, so getStrokeWidth returns pixels.
        this.strokeWidth = DeviceUtils.dpToPx(this.context, strokeWidth);
        this.secondLinePaint.setStrokeWidth(this.strokeWidth);
        this.firstLinePaint.setStrokeWidth(this.strokeWidth);
    }

    public void setSecondLineColor(int secondLineColor) {
        this.secondLineColor = secondLineColor;
        this.secondLinePaint.setColor(secondLineColor);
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

    public void setDayCount(int dayCount) {
        this.dayCount = dayCount;
    }

    public void setLabelSpacing(int labelSpacing) {
        this.labelSpacing = labelSpacing;
    }

    public void setPrimaryTextSize(int primaryTextSize) {
        this.primaryTextSize = primaryTextSize;
    }

    /**
     * 全局渲染出气象图
     */
    public Bitmap render(ArrayList<WeatherDayPoint> points) {
        // Null or empty input returns null and leaves the previous bitmap and layout as they were.
        if (points == null || points.size() == 0) {
            return null;
        }
        // Paints are rebuilt first so the text heights used by layoutPoints and createCanvas match
        // the current text sizes.
        initPaints();
        layoutPoints(points);
        drawContent(createCanvas());
        if (saveToDisk) {
            // A failed save is swallowed, and the rendered bitmap is returned either way.
            try {
                FileUtils.saveBitmap(context, UIDiskCacheUtils.getWeatherCacheDir(context), CACHE_NAME, bitmap);
            } catch (Exception ignored) {
            }
        }
        return bitmap;
    }

    public int getLowerLineOffset() {
        return lowerLineOffset;
    }

    public void setLowerLineOffset(int lowerLineOffset) {
        this.lowerLineOffset = lowerLineOffset;
    }

    public int getChartGap() {
        return chartGap;
    }

    public int getSecondaryTextSize() {
        return secondaryTextSize;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getFirstLineColor() {
        return firstLineColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public int getSecondLineColor() {
        return secondLineColor;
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

    public int getPrimaryTextSize() {
        return primaryTextSize;
    }

    public boolean isSaveToDisk() {
        return saveToDisk;
    }
}
