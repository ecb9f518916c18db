package com.quavolix.crsdk.model;

import java.io.Serializable;

/**
 * The live broadcast a live ad shows: its watcher and like counts as text, and the rate its
 * floating praise hearts rise at.
 */
public class LiveInfo implements Serializable {
    public String view;
    public String like;
    public float rate;
}
