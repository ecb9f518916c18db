/*
 * Lets a video view set and read its parent's full-screen and playing state, and read completion,
 * request config, model and position.
 */
package com.quavolix.crsdk.video;

import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRRequestConfig;

public interface VideoParentListener {
    void setFullScreen(boolean isFullScreen);

    boolean isFullScreen();

    void setPlaying(boolean isPlaying);

    boolean isPlaying();

    boolean isCompleted();

    CRRequestConfig getRequestConfig();

    CRModel getModel();

    int getPosition();
}
