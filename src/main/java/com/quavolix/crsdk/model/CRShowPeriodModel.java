package com.quavolix.crsdk.model;

import java.io.Serializable;

/**
 * One report of how long an ad stayed on screen: where (position, forum, slot), which plan, the
 * how-manieth showing it was, and for how many milliseconds.
 */
public class CRShowPeriodModel implements Serializable {
    public int position;
    public int forum_id;
    public String ordinal;
    public String plan_id;
    public int sequence;
    public long time;
}
