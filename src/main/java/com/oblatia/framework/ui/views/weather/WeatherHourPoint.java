/*
 * Mutable data for one hourly point: the caller sets value, colors and radius, and
 * Weather24HourViewDrawer fills in x and y in pixels during layout.
 */
package com.oblatia.framework.ui.views.weather;

import android.graphics.Color;

/**
 * 24小时气象点
 */
public class WeatherHourPoint {
    // 天气状态
    public static final int STYLE_NONE = 0;
    public static final int STYLE_DOT = 1;
    public static final int STYLE_LINE = 2;
    public int state = STYLE_NONE;
    public boolean highlighted = false;
    public int markerSize = 3;
    /**
     * Dot radius in dp, converted to pixels when drawn.
     */
    public int radius = 3;// 点的尺寸
    public int value = 23;// 温度
    public int circleColor = Color.parseColor("#FFFFFF");// 点的颜色
    public int textColor = Color.parseColor("#FFFFFF"); // 气温文字的颜色
    public int x = 0;// 数据点坐标
    public int y = 0;// 数据点坐标
}
