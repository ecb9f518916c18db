/*
 * Holds one temperature with its timestamp and, from construction on, two date strings formatted
 * from that timestamp in the default time zone.
 */
package com.oblatia.framework.ui.views.weather;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 气象点数据
 */
public class WeatherTrendPoint {
    public int temperature; // 温度
    public long timestamp; // 时间戳
    public float positionY; // 点y像素点坐标
    public float positionX; // 点x像素点坐标
    public String shortDate;// 短格式
    public String label;// 日期描述

    /**
     * The timestamp is milliseconds since the epoch, as java.util.Date takes it.
     */
    public WeatherTrendPoint(int v, long ts) {
        this.temperature = v;
        this.timestamp = ts;
        label = formatDates(ts);
    }

    private String formatDates(long timestamp) {
        // Both formats show only month and day; the method sets label itself and also returns it,
        // and the constructor then stores that same value again.
        SimpleDateFormat mFormatterzh = new SimpleDateFormat("MM月dd日");
        Date date = new Date(timestamp);
        label = mFormatterzh.format(date);
        shortDate = new SimpleDateFormat("MM.dd").format(date);
        return label;
    }

    public String getLabel() {
        return label;
    }

    public int getTemperature() {
        return temperature;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
