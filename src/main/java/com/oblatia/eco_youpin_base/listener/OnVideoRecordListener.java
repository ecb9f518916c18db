/*
 * Callbacks for recording start, stop and progress reported against a total duration.
 */
package com.oblatia.eco_youpin_base.listener;

public interface OnVideoRecordListener {

    void onRecordStart();

    void onRecordStop();

    void onRecordProgress(long progress, long duration);

}
