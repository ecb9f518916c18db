/*
 * Callback reporting a long progress value together with an int zong.
 */
package com.oblatia.minivideo.publisher;

public interface ProgressListener{
    void onProgress(long progress, int zong);
}
