package com.quavolix.crsdk.listener;

/**
 * Asked before an ad fills a list slot whether the slot may take one.
 */
public interface OnLimitCRShowListener {
    boolean canShowAD(int brushPosition);
}
