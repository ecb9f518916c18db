/*
 * Mutable data for one day of the 15-day chart: the caller sets temperatures, colors and radius,
 * and Weather15DayViewDrawer writes the pixel coordinates back during layout.
 */
package com.oblatia.framework.ui.views.weather;

import android.graphics.Color;

/**
 * 天气点
 */
public class WeatherDayPoint {
    // 天气状态
    public static final int STYLE_NONE = 0;
    public static final int STYLE_DOT = 1;
    public static final int STYLE_LINE = 2;
    public int state = STYLE_NONE;
    public boolean highlighted = false;
    public int markerSize = 3;
    /**
     * In dp; the drawer converts it to pixels for both circles.
     */
    public int radius = 3;// 点的尺寸
    public int highValue = 23;// 最高温度
    public int lowValue = 3;// 最低温度
    public int highCircleColor = Color.WHITE;// 最高温度点的颜色
    public int lowCircleColor = Color.WHITE;// 最低温度点的颜色
    public int highTextColor = Color.parseColor("#FFFFFF"); // 最高气温文字的颜色
    public int lowTextColor = Color.parseColor("#FFFFFF"); // 最低气温文字的颜色
    /**
     * Pixel positions set during layout; highX and lowX receive the same value there.
     */
    public int highX = 0;// 数据点的点的坐标最高点
    public int highY = 0;// 数据点的点的坐标最高点
    public int lowX = 0;// 数据点低温坐标
    public int lowY = 0;// 数据点低温坐标
}
