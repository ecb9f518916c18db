package com.quavolix.wukong.analytics.entity;

/**
 * How a tracked view is exposed: once per page (UNIQUE), each time it comes into view (REPEAT),
 * as start and end while it is on screen (REAL_TIME), or that once per page (REAL_TIME_UNIQUE).
 */
public enum QuavolixBiType {
    TYPE_EXPOSURE_UNIQUE,
    TYPE_EXPOSURE_REPEAT,
    TYPE_EXPOSURE_REAL_TIME,
    TYPE_EXPOSURE_REAL_TIME_UNIQUE
}
