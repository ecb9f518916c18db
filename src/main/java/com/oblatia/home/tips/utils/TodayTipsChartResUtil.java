/*
 * Maps a cycle phase number from 1 to 5 to the colours and Chinese labels a tips chart draws, and
 * maps a pair of type codes to a chart type number. Each lookup starts from its phase-1 value and
 * overwrites it in a switch, so any number outside the handled cases gets that starting value. The
 * methods keep no state and can be called in any order.
 */
package com.oblatia.home.tips.utils;

import android.graphics.Color;

public class TodayTipsChartResUtil {

    public static final int PHASE_1 = 1;
    public static final int PHASE_2 = 2;
    public static final int PHASE_3 = 3;
    public static final int PHASE_4 = 4;
    public static final int PHASE_5 = 5;

    /**
     * Phase 5 has no case here, so it gets the same pale background as phase 1 and any unknown
     * phase; phases 2 and 4 share one colour.
     */
    public static int getBackgroundColor(int phase) {
        int color = Color.parseColor("#FFF2F6");
        switch (phase) {
            case PHASE_1:
                color = Color.parseColor("#FFF2F6");
                break;
            case PHASE_2:
                color = Color.parseColor("#E6FFF4");
                break;
            case PHASE_3:
                color = Color.parseColor("#F8F1FF");
                break;
            case PHASE_4:
                color = Color.parseColor("#E6FFF4");
                break;
        }
        return color;
    }

    /**
     * Unlike the background lookup, phase 5 has its own line colour; phases 2 and 4 share one, and
     * unknown phases fall back to the phase-1 colour.
     */
    public static int getLineColor(int phase) {
        int color = Color.parseColor("#FF4D88");
        switch (phase) {
            case PHASE_1:
                color = Color.parseColor("#FF4D88");
                break;
            case PHASE_2:
                color = Color.parseColor("#00CD9A");
                break;
            case PHASE_3:
                color = Color.parseColor("#BF80FF");
                break;
            case PHASE_4:
                color = Color.parseColor("#00CD9A");
                break;
            case PHASE_5:
                color = Color.parseColor("#F1BE81");
                break;
        }
        return color;
    }

    /**
     * Phases 1 and 5 yield the same name, which is also the result for any unhandled number.
     */
    public static String getPhaseName(int phase) {
        String phaseName = "月经期";
        switch (phase) {
            case PHASE_1:
                phaseName = "月经期";
                break;
            case PHASE_2:
                phaseName = "怀孕几率上升期";
                break;
            case PHASE_3:
                phaseName = "易孕期";
                break;
            case PHASE_4:
                phaseName = "怀孕几率下降期";
                break;
            case PHASE_5:
                phaseName = "月经期";
                break;
        }
        return phaseName;
    }

    /**
     * tipsType is read only when type is 0: getChartType(0, 6) returns 2 and getChartType(0, 5)
     * returns 4. Types 1 and 3 keep the starting 3, and every other type, negatives included,
     * gives 1, so getChartType(2, 6) returns 1.
     */
    public static int getChartType(int type, int tipsType) {
        int chartType = 3;
        switch (type) {
            case 0:
                if (tipsType == 6) {
                    chartType = 2;
                } else {
                    chartType = 4;
                }
                break;
            case 1:
            case 3:
                break;
            default:
                chartType = 1;
                break;
        }
        return chartType;
    }


    /**
     * Always returns a fresh two-element array; the second entry is empty when the phase name fits
     * on one line, while phases 2 and 4 split their name across both entries.
     */
    public static String[] getPhaseLabels(int phase) {
        String[] labels = {"月经期", ""};
        switch (phase) {
            case PHASE_1:
                labels = new String[]{"月经期", ""};
                break;
            case PHASE_2:
                labels = new String[]{"孕几率", "上升期"};
                break;
            case PHASE_3:
                labels = new String[]{"易孕期", ""};
                break;
            case PHASE_4:
                labels = new String[]{"孕几率", "下降期"};
                break;
            case PHASE_5:
                labels = new String[]{"月经期", ""};
                break;
        }
        return labels;
    }
}
