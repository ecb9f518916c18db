package com.quavolix.media.player.client.ui;

import android.view.Surface;

/**
 * A view a player draws into: it is told the video's size, sample aspect ratio and rotation.
 */
public interface QuavolixPlayerView {

    void setVideoSize(int videoWidth, int videoHeight);

    void setVideoSampleAspectRatio(int videoSarNum, int videoSarDen);

    void setVideoRotation(int degree);

    void setSurface(Surface surface);
}
