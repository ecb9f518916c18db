package com.oblatia.framework.ui.photo.listener;

/**
 * Told which entry of the photo menu was used (for the statistics of the screen that opened it).
 */
public interface OnAnalyzeListener {
    void onAnalyze(int type);
}
