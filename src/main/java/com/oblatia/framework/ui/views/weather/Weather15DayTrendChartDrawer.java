/*
 * Draws a temperature trend chart for a series of daily points as a custom Android view. It paints
 * a background grid, a smoothed curve with a gradient fill beneath it, rings on the high and low
 * points, dashed threshold lines, axis labels, an optional legend and a tooltip for the touched
 * column. setData stores the points, the temperature range and the thresholds, and builds all the
 * Paint fields. onDraw then recomputes the column width and vertical scale from the measured size,
 * lays out point positions when needsLayout is set, and paints the layers in order so later ones
 * sit on top. Touch handling records the touch coordinates and redraws; drawTrendCurve and
 * drawSelectedLabel each turn touchX into a clamped column index for the highlight line and the
 * tooltip.
 */
package com.oblatia.framework.ui.views.weather;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;

/**
 * Extends View directly, so it does its own measuring with a fixed height, its own drawing and its
 * own touch handling.
 */
public class Weather15DayTrendChartDrawer extends View {
    //==============================================================================================
    private final float defaultTopPadding = 20;
    /**
     * Bottom padding in dp when the legend is drawn; the date labels and the legend row are drawn
     * in this space below the grid.
     */
    private final float defaultBottomPadding = 65;
    /**
     * Bottom padding in dp used by setDrawExplain when the legend is turned off.
     */
    private final float defaultCompactBottomPadding = 43;
    /**
     * Left and right insets in dp; the first and last points sit on them, and the y-axis labels
     * are drawn inside the left one.
     */
    private final float defaultLeftPadding = 39;
    private final float defaultRightPadding = 28;

    private int touchSlop = 0;

    /**
     * Display density, read by the first dpToPx call; zero means it has not been read yet.
     */
    float mDensity;
    /**
     * These four start as dp defaults and hold pixels once the constructor converts them;
     * setDrawExplain resets top and bottom from the dp defaults and converts them again.
     */
    private float leftPadding = defaultLeftPadding;
    private float rightPadding = defaultRightPadding;
    private float topPadding = defaultTopPadding;
    private float bottomPadding = defaultBottomPadding;

    /**
     * Grid height in dp; the grid is gridRowCount rows of chartHeight / gridRowCount each, so 8
     * rows of 24 dp by default.
     */
    private int chartHeight = 192;
    /**
     * Total view height in dp: 192 + 65 + 20 = 277 by default, or 255 with the compact bottom
     * padding. onMeasure converts it to pixels.
     */
    private float preferredHeight = chartHeight + defaultBottomPadding + defaultTopPadding;

    /**
     * Last touch coordinates in view pixels; touchX stays 0 until the first touch, which maps to
     * the first column.
     */
    private float touchY;
    private float touchX;
    /**
     * Bottom edge of the grid, 212 dp from the top by default, converted to pixels in the
     * constructor; setDrawExplain leaves it alone and also keeps the top padding at its default.
     */
    private float chartBottom = chartHeight + defaultTopPadding;

    /**
     * Horizontal pixel distance between neighbouring points, recomputed on every draw.
     */
    private float columnWidth;
    private float scaleUnit;
    /**
     * Pixel height of one grid row, recomputed on every draw.
     */
    private float gridRowHeight;

    /**
     * Data points in drawing order, held by reference from setData; computePointPositions writes
     * positionX and positionY into these same objects.
     */
    ArrayList<WeatherTrendPoint> points;
    private Path chartLinePath = new Path();
    /**
     * Fraction of the horizontal gap between two points by which each Bezier control point moves
     * in from its end point; 0.3 of a 100 px gap puts the controls 30 px in from each end.
     */
    private float curveTension = 0.3f;
    /**
     * Point positions are computed only on the first draw after setData or after a size change.
     */
    private boolean needsLayout = true;

    //==============================================================================================
    private float labelSpacing = 8f;
    /**
     * Both are dp values converted in the constructor. labelSpacing is the gap under the grid
     * before the dates and also between a legend dot and its text; legendOffset is the gap between
     * the date baseline and the legend.
     */
    private float legendOffset = 19f;


    //==============================================================================================
    private boolean drawExplain = true;
    /**
     * Display switches read by onDraw. drawExplain also chooses the bottom padding, and with the
     * vertical grid off the first and last column lines are still drawn.
     */
    private boolean drawBackgroundGridVLine = true;
    private boolean drawBackgroundGridHLine = true;
    private boolean drawHighAndLowCircle = true;
    /**
     * The vertical scale is built from these two: the high value sits one row below the grid top
     * and the low value six rows under it.
     */
    private int lowTemperature = 0;
    private int highTemperature = 0;
    /**
     * Thresholds for the dashed lines; a line is drawn only when its threshold lies between the
     * minimum and maximum point temperatures.
     */
    private int highThreshold = 0;
    private int lowThreshold = 0;
    private int temperatureSpan = 0;

    //==============================================================================================
    private int backgroundGridLineColor = Color.parseColor("#EEEEEE");
    private int foregroundGridLineColor = Color.parseColor("#7FFF74B9");
    private int chartLineColor = Color.parseColor("#FF74B8");
    private int highInnerCircleColor = Color.parseColor("#FF5B5B");
    private int highCircleColor = Color.parseColor("#FFFFFF");
    private int lowInnerCircleColor = Color.parseColor("#66B4FF");
    private int lowCircleColor = Color.parseColor("#FFFFFF");
    private int selectedCircleColor = Color.parseColor("#FF74B9");
    private int selectedInnerCircleColor = Color.parseColor("#FFFFFF");
    private int rectColor = Color.parseColor("#323232");
    private int rectFontColor = Color.parseColor("#FFFFFF");
    private int highLineColor = Color.parseColor("#FF5B5B");
    private int lowLineColor = Color.parseColor("#66B4FF");
    private int fontColor = Color.parseColor("#999999");

    //==============================================================================================
    private float circleRadius = 5.5f;
    private float selectedRadius = 9f;
    private float chartLineWidth = 1.5f;
    private float gridLineWidth = 0.5f;
    /**
     * Text sizes in dp, converted when setData builds the text paints.
     */
    private float fontSize = 10f;
    private float rectFontSize = 12f;
    private float circleStrokeWidth = 1f;

    /**
     * The temperature range spans gridRowCount - 2 rows, which leaves one empty row above the high
     * value and one below the low value.
     */
    private int gridRowCount = 8;
    /**
     * Both are set in onDraw: degreeStep is degrees per grid row, and pixelsPerDegree is row
     * height divided by degreeStep.
     */
    private float pixelsPerDegree;
    private float degreeStep;
    int fontHeight = 0;

    //==============================================================================================
    Paint.FontMetricsInt fontMetrics;
    /**
     * Offset from a vertical center to the text baseline for paintFont, set in setData from its
     * metrics; adding it to a y centers the text on that y.
     */
    float halfFontHeight;

    Paint.FontMetricsInt rectFontMetrics;
    /**
     * The same center-to-baseline offset for the tooltip text paint.
     */
    float halfRectFontHeight;


    //==============================================================================================
    Paint paintBackgroundGridLine = null;
    Paint paintForegroundGridLine = null;
    Paint paintChartLine = null;
    Paint paintHighCircle = null;
    Paint paintHighInnerCircle = null;
    Paint paintLowCircle = null;
    Paint paintLowInnerCircle = null;
    Paint paintSelectedCircle = null;
    Paint paintSelectedInnerCircle = null;
    Paint paintHighLine = null;
    Paint paintLowLine = null;
    Paint paintFont = null;
    Paint paintRect = null;
    Paint paintRectFont = null;

    /**
     * Tooltip box size, converted to pixels in the constructor.
     */
    private float rectWidth = 80;
    private float rectHeight = 30;
    //==============================================================================================
    private float horizontalPadding = 15.0f;
    private float xLabelOffset = 27.0f;
    private float yLabelWidth = 0f;

    //==============================================================================================
    public Weather15DayTrendChartDrawer(final Context context) {
        this(context, null);
    }

    public Weather15DayTrendChartDrawer(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Converts the dp fields used for layout into pixels once, so none of them may pass through
     * dpToPx again. The radii and font sizes are left in dp and converted where they are used.
     */
    public Weather15DayTrendChartDrawer(final Context context, final AttributeSet attrs,
                                        final int defStyle) {
        super(context, attrs, defStyle);
        chartLineWidth = dpToPx(chartLineWidth);
        gridLineWidth = dpToPx(gridLineWidth);
        circleStrokeWidth = dpToPx(circleStrokeWidth);
        rectWidth = dpToPx(rectWidth);
        rectHeight = dpToPx(rectHeight);

        chartBottom = dpToPx(chartBottom);
        horizontalPadding = dpToPx(horizontalPadding);
        xLabelOffset = dpToPx(xLabelOffset);

        leftPadding = dpToPx(leftPadding);
        rightPadding = dpToPx(rightPadding);
        topPadding = dpToPx(topPadding);
        bottomPadding = dpToPx(bottomPadding);
        labelSpacing = dpToPx(labelSpacing);
        legendOffset = dpToPx(legendOffset);
    }
    /**
     * Multiplies by the display density and caches it in mDensity on first use; at density 3, 20
     * dp gives 60 px.
     */
    private float dpToPx(float dp) {
        if (mDensity == 0) {
            mDensity = getContext().getResources().getDisplayMetrics().density;
        }
        return dp * mDensity;
    }
    private void drawPlaceholder(final Canvas canvas) {

    }

    /**
     * Builds the curve and a closed fill path from the same segments, fills under the line,
     * strokes the line, then draws the highlight line of the touched column. Positions must
     * already be computed; with no points nothing is drawn.
     */
    private void drawTrendCurve(final Canvas canvas) {
        if (points == null || points.size() == 0) {
            return;
        }
        int pointCount = points.size();
        Paint backgroundPaint = new Paint();
        Path backgroundPath = new Path();
        backgroundPath.reset();
        int foreGroundColor = paintChartLine.getColor();


        // Left and right x are equal, so the gradient runs vertically, from the high-temperature
        // row down to one row above chartBottom, which is the low-temperature row; CLAMP keeps the
        // end colors beyond that band.
        float gradientLeft = leftPadding;
        float gradientTop = gridRowHeight + topPadding;

        float gradientRight = gradientLeft;
        float gradientBottom = chartBottom - gridRowHeight;

        Shader shader = new LinearGradient(gradientLeft, gradientTop,
                gradientRight, gradientBottom,
                new int[] {Color.parseColor("#45FF74B8"), Color.parseColor("#00FFFFFF")},
                null, Shader.TileMode.CLAMP);
        backgroundPaint.setShader(shader);
        WeatherTrendPoint previousPoint;
        WeatherTrendPoint point = points.get(0);
        WeatherTrendPoint firstPoint = points.get(0);
        WeatherTrendPoint lastPoint = null;
        chartLinePath.reset();
        // Both paths start at the first point.
        backgroundPath.moveTo(point.positionX, point.positionY);
        chartLinePath.moveTo(point.positionX, point.positionY);
        for (int i = 1; i < pointCount; i++) {
            previousPoint = point;
            point = points.get(i);
            float startPositionX = previousPoint.positionX;
            float startPositionY = previousPoint.positionY;
            float distance = point.positionX - startPositionX;
            // Each control point sits at the height of its own end point, so the curve leaves and
            // enters every point level and stays within the two points' vertical range; with
            // points at x 100 and 200, the controls fall at x 130 and 170.
            float controlPoint1X = startPositionX + distance * curveTension;
            float controlPoint1Y = startPositionY;
            float controlPoint2X = point.positionX - distance * curveTension;
            float controlPoint2Y = point.positionY;
            chartLinePath.cubicTo(controlPoint1X, controlPoint1Y,
                    controlPoint2X, controlPoint2Y, point.positionX, point.positionY);
            backgroundPath.cubicTo(controlPoint1X, controlPoint1Y,
                    controlPoint2X, controlPoint2Y, point.positionX, point.positionY);
            lastPoint = point;
        }
        // With two or more points, the fill path runs straight down from the last point to
        // chartBottom and then left to the first point's x. These cubics have coincident control
        // points, so each is a straight line, and filling closes the shape back up to the first
        // point.
        if (lastPoint != null) {
            float bottomY = chartBottom;
            backgroundPath.cubicTo(lastPoint.positionX, lastPoint.positionY, lastPoint.positionX,
                    lastPoint.positionY, lastPoint.positionX, bottomY);
            backgroundPath.cubicTo(lastPoint.positionX, bottomY, lastPoint.positionX,
                    bottomY, firstPoint.positionX, bottomY);
        }
        canvas.drawPath(backgroundPath, backgroundPaint);
        canvas.drawPath(chartLinePath, paintChartLine);
        // Column index is the touch x past the first point divided by columnWidth, truncated and
        // clamped. With columnWidth 60, a touch 150 px past leftPadding selects index 2, and a
        // touch left of the first point selects 0.
        float x = touchX - leftPadding;
        float left = 0;
        float top = 0;
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        if(columnWidth != 0){
            int index = (int) (x / columnWidth);
            if(index < 0){
                index = 0;
            }else if(index >= points.size()){
                index = points.size() - 1;
            }
            // 画高亮
            canvas.drawLine(left + index * columnWidth + leftPadding, top + topPadding,
                    left+ index * columnWidth + leftPadding, top + measuredHeight - bottomPadding, paintForegroundGridLine);
        }
    }

    //==============================================================================================

    private void drawSelectedLabel(final Canvas canvas) {
        // Maps the touch to a column in the same truncated, clamped way as drawTrendCurve, so the
        // tooltip marks the highlighted column.
        float x = touchX - leftPadding;
        float left = 0;
        float top = 0;
        int width1 = getMeasuredWidth();
        int height = getMeasuredHeight();
        if(columnWidth != 0) {
            int index = (int) (x / columnWidth);
            if (index < 0) {
                index = 0;
            } else if (index >= points.size()) {
                index = points.size() - 1;
            }
            WeatherTrendPoint point = points.get(index);
            // radius is the gap kept between the point and the tooltip: the selected ring's radius
            // when that ring is drawn, otherwise the smaller high/low ring radius.
            float radius = 0;
            // A high or low point keeps its colored ring when those rings are on; any other point
            // gets a 9 dp selected ring with a 4 dp inner disk.
            if ((point.temperature != highTemperature && point.temperature != lowTemperature) || !drawHighAndLowCircle) {
                // 画圆圈
                canvas.drawCircle(point.positionX, point.positionY,
                        dpToPx(selectedRadius), paintSelectedCircle);
                canvas.drawCircle(point.positionX, point.positionY,
                        dpToPx(selectedRadius - 5), paintSelectedInnerCircle);
                radius = dpToPx(selectedRadius);
            } else {
                radius = dpToPx(circleRadius);
            }
            int rectLeft = 0;
            int rectTop = 0;
            int rectRight = 0;
            int rectBottom = 0;
            // If a box to the right would pass the right padding edge, it goes to the left of the
            // point, with its bottom radius above the point either way. Example: width 1080,
            // rightPadding 84, point x 950, radius 27 and box 240 give 1217 > 996, so the box goes
            // left.
            boolean isComplementary = (point.positionX + radius + rectWidth) > (left + width1 - rightPadding);
            if(isComplementary){
                // 放在点的左边
                // 画矩形
                rectLeft = (int) (point.positionX - radius - rectWidth);
                rectTop = (int) (point.positionY - radius - rectHeight);
                rectRight = (int) (point.positionX - radius);
                rectBottom = (int) (point.positionY - radius);
            }else{
                // 放在点的右边
                rectLeft = (int) (point.positionX + radius);
                rectTop = (int) (point.positionY - radius - rectHeight);
                rectRight = (int) (point.positionX + radius + rectWidth);
                rectBottom = (int) (point.positionY - radius);
            }
            RectF rect = new RectF(rectLeft, rectTop, rectRight, rectBottom);
            float cornerX =  dpToPx(4);
            float cornerY = cornerX;
            canvas.drawRoundRect(rect, cornerX, cornerY, paintRect);
            // The label is the point's label, a space and its temperature with a degree sign. It
            // is centered horizontally in the box, and its baseline is the box middle plus
            // halfRectFontHeight so it is centered vertically too.
            String text = point.label + " " + point.temperature + "°";
            float rectFontWidth = paintRectFont.measureText(text);
            canvas.drawText(text,rectLeft + (rectWidth - rectFontWidth)/2, rectTop + (rectHeight/2 + halfRectFontHeight), paintRectFont);
        }
    }

    /**
     * Needs columnWidth, gridRowHeight and pixelsPerDegree for the current size. With high 30, low
     * 18 and 24 px rows, pixelsPerDegree is 12, so a 24-degree point lands 24 + 6 × 12 = 96 px
     * below topPadding and the 18-degree low lands at 168, six rows under the high.
     */
    private void computePointPositions() {
        int pointCount = points.size();
        for (int i = 0; i < pointCount; i++) {
            WeatherTrendPoint point = points.get(i);
            point.positionX = leftPadding + i * columnWidth;
            point.positionY = topPadding + (gridRowHeight + (highTemperature - point.temperature) * pixelsPerDegree);
        }
    }

    /**
     * Records the touch before dispatch so onTouchEvent and the next draw see it. Inside the
     * grid's vertical band, DOWN asks the parent to stop intercepting so a scrolling parent does
     * not take over the drag, and UP or CANCEL hands interception back. Outside the band only the
     * stored coordinates change.
     */
    @Override
    public boolean dispatchTouchEvent(final MotionEvent ev) {
        // 设置父View嵌套滑动
        int widthSize = getMeasuredWidth();
        int heightSize = getMeasuredHeight();
        touchX = ev.getX();
        touchY = ev.getY();
        if(touchY < topPadding || touchY > heightSize- bottomPadding){
        }else{
            int action = ev.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    getParent().requestDisallowInterceptTouchEvent(false);
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public boolean isDrawBackgroundGridHLine() {
        return drawBackgroundGridHLine;
    }

    public boolean isDrawBackgroundGridVLine() {
        return drawBackgroundGridVLine;
    }

    public boolean isDrawExplain() {
        return drawExplain;
    }

    public boolean isDrawHighAndLowCircle() {
        return drawHighAndLowCircle;
    }

    /**
     * Recomputes the scale on every draw from the measured size and the data, then paints bottom
     * to top: grid, curve with fill and highlight, rings and threshold lines, y labels, dates,
     * legend, and finally the tooltip so it stays on top. Nothing is drawn until points is set and
     * the view has a size.
     */
    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        if (points == null || measuredWidth == 0 || measuredHeight == 0) {
            return;
        }
        // Points are spread evenly between the paddings: a width of 1080 px with paddings of 117
        // and 84 px and 15 points gives 879 / 14 ≈ 62.8 px per column.
        columnWidth = ((measuredWidth- leftPadding- rightPadding) * 1.0f) / (points.size()-1);
        scaleUnit = dpToPx(1.0f * (chartHeight) / temperatureSpan);
        gridRowHeight = dpToPx(1.0f * (chartHeight) / gridRowCount);
        // The temperature range is spread over 6 rows: high 30 and low 18 give 2 degrees per row,
        // and with 24 px rows pixelsPerDegree is 12. Equal high and low give a step of 0, which
        // puts every point on the high row.
        degreeStep = 1.0f * (highTemperature - lowTemperature)
                / (gridRowCount - 2);
        pixelsPerDegree = degreeStep == 0 ? 0 : gridRowHeight / degreeStep;
        // Must run after the scale above because the positions are derived from it.
        if (needsLayout) {
            computePointPositions();
            needsLayout = false;
        }

        float top = 0;
        float left = 0;

        // 画垂直的网格
        if (drawBackgroundGridVLine) {
            // One line per point, from topPadding down to measuredHeight - bottomPadding, which
            // equals chartBottom when the view has its preferred height.
            int pointCount = points.size();
            for (int i = 0; i < pointCount; i++) {
                canvas.drawLine(left + i * columnWidth + leftPadding, top + topPadding,
                        left+ i * columnWidth + leftPadding, top + measuredHeight - bottomPadding, paintBackgroundGridLine);

            }
        }else{
            // 只画左右两列
            int pointCount = points.size();
            canvas.drawLine(left + 0* columnWidth + leftPadding, top + topPadding,
                    left+ 0* columnWidth + leftPadding, top + measuredHeight - bottomPadding, paintBackgroundGridLine);
            canvas.drawLine(left + (pointCount-1)* columnWidth + leftPadding, top + topPadding,
                    left+ (pointCount-1)* columnWidth + leftPadding, top + measuredHeight - bottomPadding, paintBackgroundGridLine);
        }

        // 画水平的网格
        if (drawBackgroundGridHLine) {
            // gridRowCount + 1 lines, so 9 lines bound the 8 rows from topPadding down to
            // topPadding plus the grid height.
            for (int i = 0; i <= gridRowCount; i++) {
                canvas.drawLine(left + leftPadding, i * gridRowHeight + top + topPadding,
                        left + leftPadding + (measuredWidth- leftPadding- rightPadding),
                        i * gridRowHeight + top + topPadding, paintBackgroundGridLine);
            }
        }

        // The curve is drawn before the rings and threshold lines so they sit on top of it.
        drawTrendCurve(canvas);

        // The running minimum and maximum start at the int extremes so the first point sets both.
        int localMaxValue = Integer.MIN_VALUE, localMinValue = Integer.MAX_VALUE;
        boolean isCrossAboveThreshold = false;
        boolean isCrossBelowThreshold = false;
        if (drawExplain) {
            for (final WeatherTrendPoint point : points) {
                int value = point.temperature;
                if (localMinValue > value) {
                    localMinValue = value;
                }

                if (localMaxValue < value) {
                    localMaxValue = value;
                }

                // The else means a point at or above highThreshold is never also tested against
                // lowThreshold.
                if (value >= highThreshold) {
                    isCrossAboveThreshold = true;
                } else if (value <= lowThreshold) {
                    isCrossBelowThreshold = true;
                }
                // Each point equal to highTemperature or lowTemperature gets an outer disk with a
                // disk 2 dp smaller on top, leaving a 2 dp rim. If high equals low, a point gets
                // both rings and the low one is drawn last.
                if (drawHighAndLowCircle) {
                    // 画一次最高温，最低温
                    if (value == highTemperature) {
                        canvas.drawCircle(point.positionX, point.positionY,
                                dpToPx(circleRadius), paintHighCircle);
                        canvas.drawCircle(point.positionX, point.positionY,
                                dpToPx(circleRadius - 2), paintHighInnerCircle);
                    }
                    if (point.temperature == lowTemperature) {
                        canvas.drawCircle(point.positionX, point.positionY,
                                dpToPx(circleRadius), paintLowCircle);
                        canvas.drawCircle(point.positionX, point.positionY,
                                dpToPx(circleRadius - 2), paintLowInnerCircle);
                    }
                }
            }
            // The high line needs a point at or above highThreshold and the threshold inside the
            // point range. Its y uses the same formula as computePointPositions, so it passes
            // through points at that temperature.
            if (isCrossAboveThreshold && highThreshold <= localMaxValue
                    && highThreshold >= localMinValue) {
                // 画高值线
                Path highPath = new Path();
                float highThresholdY = top + topPadding + gridRowHeight + (highTemperature - highThreshold) * pixelsPerDegree;
                highPath.moveTo(left + leftPadding, highThresholdY);
                highPath.lineTo(left + leftPadding + (measuredWidth- leftPadding- rightPadding), highThresholdY);
                canvas.drawPath(highPath, paintHighLine);
                // No label when the threshold equals highTemperature, since that value is labelled
                // below anyway. One degree under the high, the label moves down an extra
                // halfFontHeight, away from the high label just above it.
                if (highThreshold != highTemperature) {
                    boolean adjust = highThreshold == (highTemperature - 1);
                    String contentHighThreshold = highThreshold + "°";
                    float fontWidth = paintFont.measureText(contentHighThreshold);
                    float highThresholdLabelWidth = (yLabelWidth - fontWidth);
                    canvas.drawText(contentHighThreshold,
                            left + horizontalPadding + highThresholdLabelWidth,
                            highThresholdY + halfFontHeight + (adjust ? halfFontHeight : 0), paintFont);
                }
            }

            if (isCrossBelowThreshold && lowThreshold <= localMaxValue
                    && lowThreshold >= localMinValue) {
                // 画低值线
                float lowThresholdY = top + topPadding + gridRowHeight + (highTemperature - lowThreshold) * pixelsPerDegree;
                Path lowPath = new Path();
                lowPath.moveTo(left + leftPadding, lowThresholdY);
                lowPath.lineTo(left + leftPadding + (measuredWidth- leftPadding- rightPadding), lowThresholdY);
                canvas.drawPath(lowPath, paintLowLine);
                // Mirrors the high label: skipped when equal to lowTemperature, and raised by
                // halfFontHeight when one degree above the low, away from the low label below it.
                if (lowThreshold != lowTemperature) {
                    boolean adjust = lowThreshold == (lowTemperature + 1);
                    String contentLowThreshold = lowThreshold + "°";
                    float fontWidth = paintFont.measureText(contentLowThreshold);
                    float lowThresholdLabelWidth = (yLabelWidth - fontWidth);
                    canvas.drawText(contentLowThreshold,
                            left + horizontalPadding + lowThresholdLabelWidth,
                            lowThresholdY + halfFontHeight - (adjust ? halfFontHeight : 0), paintFont);
                }
            }
        } else {
            // Without the legend, only the low threshold line is drawn, using the high line's
            // paint. It only needs lowThreshold to lie inside the point range, not a point that
            // crosses it.
            for (final WeatherTrendPoint point : points) {
                int value = point.temperature;
                if (localMinValue > value) {
                    localMinValue = value;
                }

                if (localMaxValue < value) {
                    localMaxValue = value;
                }
            }
            if (lowThreshold <= localMaxValue
                && lowThreshold >= localMinValue) {
            // 画低值线
            float lowThresholdY = top + topPadding + gridRowHeight + (highTemperature - lowThreshold) * pixelsPerDegree;
            Path lowPath = new Path();
            lowPath.moveTo(left + leftPadding, lowThresholdY);
            lowPath.lineTo(left + leftPadding + (measuredWidth- leftPadding- rightPadding), lowThresholdY);
            canvas.drawPath(lowPath, paintHighLine);
            // The label is left out when it would coincide with the low or high label, and it
            // moves down by halfFontHeight when it is one degree under the high.
            if (lowThreshold != lowTemperature && lowThreshold != highTemperature) {
                    boolean adjust = lowThreshold == (highTemperature - 1);
              String contentLowThreshold = lowThreshold + "°";
                float fontWidth = paintFont.measureText(contentLowThreshold);
                float highThresholdLabelWidth = (yLabelWidth - fontWidth);
                    canvas.drawText(contentLowThreshold,
                            left + horizontalPadding + highThresholdLabelWidth,
                            lowThresholdY + halfFontHeight + (adjust ? halfFontHeight : 0), paintFont);
            }
          }
        }

        // 画Y轴的内容，y轴的间隔是gridRowHeight
        // 画最高温的Y轴
        float highTemperatureLabelY = top + topPadding + gridRowHeight ;
        // Centered on the high row and right-aligned within yLabelWidth; a label wider than two
        // digits, such as a negative value, starts further left.
        String contentHighTemperature = highTemperature + "°";
        float contentHighTemperatureWidth = paintFont.measureText(contentHighTemperature);
        canvas.drawText(contentHighTemperature,
                left + horizontalPadding + (yLabelWidth - contentHighTemperatureWidth),
                highTemperatureLabelY  + halfFontHeight, paintFont);
        // 画最低温的Y轴
        float lowTemperatureLabelY = top + topPadding + gridRowHeight + (highTemperature - lowTemperature) * pixelsPerDegree;
        // Uses the point formula with the low temperature, so it lines up with the lowest points
        // six rows below the high.
        String contentLowTemperature = lowTemperature + "°";
        float contentLowTemperatureWidth = paintFont.measureText(contentLowTemperature);
        canvas.drawText(contentLowTemperature,
                left + horizontalPadding + (yLabelWidth - contentLowTemperatureWidth),
                lowTemperatureLabelY  + halfFontHeight, paintFont);


        // 画X轴的内容，x轴的间隔是columnWidth
        // 第一个间隔5
        float lastPointY = top + chartBottom + labelSpacing + halfFontHeight;
        // lastPointY is a text center labelSpacing below chartBottom, and adding halfFontHeight
        // again gives the baseline. Dates are drawn at indices 0, 4, 9 and 14, clamped to the last
        // point, so with 10 points the last two are both 9. Their x starts from xLabelOffset, not
        // leftPadding.
        int index;
        for (int i = 0; i < 4; i++) {
            if(i == 0){
                index = i;
            }else {
                index = i * 5 - 1;
            }
            if(index >=  points.size()){
                index =  points.size() - 1;
            }

            canvas.drawText(points.get(index).shortDate,
                    left + xLabelOffset + index*columnWidth,
                    lastPointY + halfFontHeight, paintFont);
        }
        // The legend row sits legendOffset below the date baseline. It shows a 4 dp dot with the
        // low caption, then the high dot and caption, using the inner-disk paints so the colors
        // match the rings.
        if (drawExplain) {
            float dotSize = dpToPx(4);
            float x = left + horizontalPadding;
            float floatX = x + dotSize;
            float y = lastPointY + halfFontHeight + legendOffset;
            float floatY = y + dotSize;
            // 画最低温文字说明
            canvas.drawCircle(floatX, floatY, dotSize,
                    paintLowInnerCircle);
            String lowTemperatureText = "最低温";
            float lowTemperatureWidth = paintFont.measureText(lowTemperatureText);
            x = floatX + (labelSpacing + dotSize);
            canvas.drawText(lowTemperatureText,
                    x, halfFontHeight + floatY, paintFont);
            // 画最高温文字说明
            x += lowTemperatureWidth + dpToPx(16) + dotSize;
            // The second dot's center lies at the low caption's start plus its width, 16 dp and
            // one dot radius.
            canvas.drawCircle(x, floatY, dotSize, paintHighInnerCircle);
            String highTemperatureText = "最高温";
            canvas.drawText(highTemperatureText,
                    x + (labelSpacing + dotSize), floatY + halfFontHeight, paintFont);
        }
        // 画滑动的点
        drawSelectedLabel(canvas);
    }

    /**
     * The height is always preferredHeight in pixels with EXACTLY mode, whatever the parent
     * requests; the width comes from the parent's width spec as given.
     */
    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec((int) dpToPx(preferredHeight), MeasureSpec.EXACTLY));
    }

    /**
     * A new size changes columnWidth, so positions are recomputed on the next draw.
     */
    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        needsLayout = true;
    }

    /**
     * Inside the grid's vertical band, each event triggers a redraw and is consumed; returning
     * true for DOWN keeps MOVE events coming, so the highlight and tooltip follow the finger.
     * Outside the band, the default View handling applies.
     */
    @Override
    public boolean onTouchEvent(final MotionEvent ev) {
        int widthSize = getMeasuredWidth();
        int heightSize = getMeasuredHeight();
        touchX = ev.getX();
        touchY = ev.getY();
        if(touchY < topPadding || touchY > heightSize- bottomPadding){
        }else{
            invalidate();
            return true;
        }
        return super.onTouchEvent(ev);
    }


    /**
     * Stores the data and range, rebuilds every paint, flags a new layout and requests one. The
     * list is kept by reference, and its points get their positions on the next draw.
     */
    public void setData(final ArrayList<WeatherTrendPoint> points, final int lowTemperature,
                        final int highTemperature, final int temperatureSpan,
                        final int highThreshold, final int lowThreshold) {
        this.points = points;
        this.lowTemperature = lowTemperature;
        this.highTemperature = highTemperature;
        this.highThreshold = highThreshold;
        this.lowThreshold = lowThreshold;
        this.temperatureSpan = temperatureSpan;
        Paint backgroundGridLinePaint = new Paint();
        backgroundGridLinePaint.setAntiAlias(true);
        backgroundGridLinePaint.setDither(true);
        backgroundGridLinePaint.setStyle(Paint.Style.STROKE);
        backgroundGridLinePaint.setStrokeWidth(gridLineWidth);
        backgroundGridLinePaint.setColor(backgroundGridLineColor);
        paintBackgroundGridLine = backgroundGridLinePaint;

        Paint foregroundGridLinePaint = new Paint();
        foregroundGridLinePaint.setAntiAlias(true);
        foregroundGridLinePaint.setDither(true);
        foregroundGridLinePaint.setStyle(Paint.Style.STROKE);
        foregroundGridLinePaint.setStrokeWidth(gridLineWidth);
        foregroundGridLinePaint.setColor(foregroundGridLineColor);
        paintForegroundGridLine = foregroundGridLinePaint;

        Paint chartLinePaint = new Paint();
        chartLinePaint.setAntiAlias(true);
        chartLinePaint.setDither(true);
        chartLinePaint.setStyle(Paint.Style.STROKE);
        chartLinePaint.setStrokeWidth(chartLineWidth);
        chartLinePaint.setColor(chartLineColor);
        paintChartLine = chartLinePaint;

        Paint highLinePaint = new Paint();
        highLinePaint.setAntiAlias(true);
        highLinePaint.setDither(true);
        highLinePaint.setStyle(Paint.Style.STROKE);
        highLinePaint.setStrokeWidth(gridLineWidth);
        highLinePaint.setColor(highLineColor);
        // Dashes 10 px on and 10 px off; these intervals are pixels and are not converted from dp.
        highLinePaint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0));
        paintHighLine = highLinePaint;

        Paint font = new Paint();
        font.setAntiAlias(true);
        font.setDither(true);
        font.setStyle(Paint.Style.FILL);
        font.setTextSize(dpToPx(fontSize));
        font.setColor(fontColor);
        fontMetrics =  new Paint.FontMetricsInt();
        font.getFontMetricsInt(fontMetrics);
        // Width of a two-digit degree label; the y labels are right-aligned inside this width.
        yLabelWidth = font.measureText( "00°");
        // ascent is negative, so with ascent -28 and descent 7 this gives -7 + 35 / 2 = 10.5. A
        // baseline 10.5 px below a y centers the glyph box from 17.5 above that y to 17.5 below
        // it.
        halfFontHeight = -fontMetrics.descent + (fontMetrics.descent - fontMetrics.ascent) / 2f;

        paintFont = font;

        Paint lowLinePaint = new Paint();
        lowLinePaint.setAntiAlias(true);
        lowLinePaint.setDither(true);
        lowLinePaint.setStyle(Paint.Style.STROKE);
        lowLinePaint.setStrokeWidth(gridLineWidth);
        lowLinePaint.setColor(lowLineColor);
        lowLinePaint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0));
        paintLowLine = lowLinePaint;

        // 画最高温点
        Paint highCircle = new Paint();
        highCircle.setAntiAlias(true);
        highCircle.setDither(true);
        highCircle.setStyle(Paint.Style.FILL);
        highCircle.setStrokeWidth(circleStrokeWidth);
        highCircle.setColor(highCircleColor);
        paintHighCircle = highCircle;

        Paint highInnerCircle = new Paint();
        highInnerCircle.setAntiAlias(true);
        highInnerCircle.setDither(true);
        highInnerCircle.setStyle(Paint.Style.FILL);
        highInnerCircle.setStrokeWidth(circleStrokeWidth);
        highInnerCircle.setColor(highInnerCircleColor);
        paintHighInnerCircle = highInnerCircle;

        // 画最低温点
        Paint lowCircle = new Paint();
        lowCircle.setAntiAlias(true);
        lowCircle.setDither(true);
        lowCircle.setStyle(Paint.Style.FILL);
        lowCircle.setStrokeWidth(circleStrokeWidth);
        lowCircle.setColor(lowCircleColor);
        paintLowCircle = lowCircle;

        Paint lowInnerCircle = new Paint();
        lowInnerCircle.setAntiAlias(true);
        lowInnerCircle.setDither(true);
        lowInnerCircle.setStyle(Paint.Style.FILL);
        lowInnerCircle.setStrokeWidth(circleStrokeWidth);
        lowInnerCircle.setColor(lowInnerCircleColor);
        paintLowInnerCircle = lowInnerCircle;

        // 画选中点
        Paint selectedCircle = new Paint();
        selectedCircle.setAntiAlias(true);
        selectedCircle.setDither(true);
        selectedCircle.setStyle(Paint.Style.FILL);
        selectedCircle.setStrokeWidth(circleStrokeWidth);
        selectedCircle.setColor(selectedCircleColor);
        paintSelectedCircle = selectedCircle;

        Paint selectedInnerCircle = new Paint();
        selectedInnerCircle.setAntiAlias(true);
        selectedInnerCircle.setDither(true);
        selectedInnerCircle.setStyle(Paint.Style.FILL);
        selectedInnerCircle.setStrokeWidth(circleStrokeWidth);
        selectedInnerCircle.setColor(selectedInnerCircleColor);
        paintSelectedInnerCircle = selectedInnerCircle;

        Paint rectFont = new Paint();
        rectFont.setAntiAlias(true);
        rectFont.setDither(true);
        rectFont.setStyle(Paint.Style.FILL);
        rectFont.setTextSize(dpToPx(rectFontSize));
        rectFont.setColor(rectFontColor);
        rectFontMetrics =  new Paint.FontMetricsInt();
        rectFont.getFontMetricsInt(rectFontMetrics);
        halfRectFontHeight = -rectFontMetrics.descent + (rectFontMetrics.descent - rectFontMetrics.ascent) / 2f;
        paintRectFont = rectFont;

        Paint rectPaint = new Paint();
        rectPaint.setAntiAlias(true);
        rectPaint.setDither(true);
        rectPaint.setStyle(Paint.Style.FILL);
        rectPaint.setStrokeWidth(circleStrokeWidth);
        rectPaint.setColor(rectColor);
        paintRect = rectPaint;
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledTouchSlop();

        // Positions have to be recomputed for the new temperatures even when the size does not
        // change.
        needsLayout = true;
        requestLayout();
    }

    //==============================================================================================

    public void setDrawBackgroundGridHLine(final boolean drawBackgroundGridHLine) {
        this.drawBackgroundGridHLine = drawBackgroundGridHLine;
    }

    public void setDrawBackgroundGridVLine(final boolean drawBackgroundGridVLine) {
        this.drawBackgroundGridVLine = drawBackgroundGridVLine;
    }

    /**
     * Rebuilds the paddings from the dp defaults, because the fields already hold pixels, then
     * converts them again; preferredHeight stays in dp as onMeasure expects. The new height takes
     * effect at the next measure pass, which this setter does not request itself.
     */
    public void setDrawExplain(final boolean drawExplain) {
        this.drawExplain = drawExplain;
        topPadding = defaultTopPadding;
        bottomPadding = drawExplain ? defaultBottomPadding : defaultCompactBottomPadding;
        preferredHeight = chartHeight + bottomPadding + topPadding;
        bottomPadding = dpToPx(bottomPadding);
        topPadding = dpToPx(topPadding);
    }

    public void setDrawHighAndLowCircle(final boolean drawHighAndLowCircle) {
        this.drawHighAndLowCircle = drawHighAndLowCircle;
    }

}
