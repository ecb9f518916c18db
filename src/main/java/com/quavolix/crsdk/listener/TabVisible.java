package com.quavolix.crsdk.listener;

/**
 * Answers whether the tab holding an ad is the one on screen.
 */
public interface TabVisible {
    boolean isTabVisible();
}
