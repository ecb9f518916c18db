package com.quavolix.crsdk.adapter.model;

/**
 * How long the ad in one list position has been on screen: shown or not, paused (scrolled off or
 * the page left), since when, for how long, how often, under which plan.
 */
public class CRShowPositionModel {
    public int position;
    public String plan_id;
    public boolean ismini;
    public boolean isShowing;
    public boolean isPause;
    public long start_time;
    public long show_period;
    public int show_count;
}
