package com.quavolix.crsdk.model;

import java.io.Serializable;

/**
 * One ad an SDK model reports to the ad server: its id, slot and position, whether an SDK served
 * it, and whether the report is to be ignored (a preload rather than a show).
 */
public class CrsModel implements Serializable {
    public String ad_id;
    public Integer ordinal;
    public int pos_id;
    public int is_sdk;
    public int is_ignore;
}
