/*
 * Hosts a trend chart drawn by a Weather15DayTrendChartDrawer child that comes from an inflated
 * layout. The view itself only works out the temperature bounds and passes data and drawing flags
 * on to that child. The constructors chain down to the three-argument one, which must inflate
 * first, because every later method dereferences drawer.
 */
package com.oblatia.framework.ui.views.weather;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.oblatia.framework.ui.R;

import java.util.ArrayList;

/**
 * 15日趋势图
 */
public class Weather15DayTrendChartView extends LinearLayout {

    private ImageView imageView;
    private Weather15DayTrendChartDrawer drawer;
    private ArrayList<WeatherTrendPoint> points = new ArrayList<>();

    public Weather15DayTrendChartView(Context context) {
        this(context, null);
    }

    public Weather15DayTrendChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Weather15DayTrendChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this as parent attaches the layout's children here, so the returned root
        // is this view and findViewById searches its new children; the cast throws if
        // customContentView is not a Weather15DayTrendChartDrawer.
        View root = LinearLayout.inflate(context, R.layout.view_layout_trend_chart, this);
        drawer = (Weather15DayTrendChartDrawer) root.findViewById(R.id.customContentView);
    }

    /**
     * A null or empty list is stored, but the drawer is left as it was and is not redrawn. The y range is
     * the temperature spread plus 2, e.g. 18° to 30° gives 14.
     */
    public void setData(ArrayList<WeatherTrendPoint> points, int xMin, int xMax) {
        this.points = points;
        if (points == null || points.isEmpty()) {
            return;
        }
        // The sentinels start inverted so the first temperature replaces both; for 18, 30, 24 the
        // loop ends with min 18 and max 30.
        int maxValue = Integer.MIN_VALUE;
        int minValue = Integer.MAX_VALUE;
        for (WeatherTrendPoint point : points) {
            int value = point.getTemperature();
            if (value > maxValue) {
                maxValue = value;
            }
            if (value < minValue) {
                minValue = value;
            }
        }

        int yMax = maxValue;
        int yMin = minValue;
        int yRange = maxValue - minValue + 2;
        drawer.setData(points, yMin, yMax, yRange, xMin, xMax);
        // invalidate schedules a redraw of the drawer so the new data is painted.
        drawer.invalidate();
    }

    /**
     * The grid, explanation and circle flags go straight to the drawer; no invalidate call is made
     * here.
     */
    public void setDrawBackgroundGridHLine(boolean drawBackgroundGridHLine) {
        drawer.setDrawBackgroundGridHLine(drawBackgroundGridHLine);
    }

    public void setDrawBackgroundGridVLine(boolean drawBackgroundGridVLine) {
        drawer.setDrawBackgroundGridVLine(drawBackgroundGridVLine);
    }

    public void setDrawExplain(boolean drawExplain) {
        drawer.setDrawExplain(drawExplain);
    }

    public void setDrawHighAndLowCircle(boolean drawHighAndLowCircle) {
        drawer.setDrawHighAndLowCircle(drawHighAndLowCircle);
    }
}
