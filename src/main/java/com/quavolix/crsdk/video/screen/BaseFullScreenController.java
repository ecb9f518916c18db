package com.quavolix.crsdk.video.screen;

import android.content.Context;
import android.view.TextureView;

import com.quavolix.crsdk.video.core.ViewListener;
import com.quavolix.crsdk.video.view.JCVideoView;
import com.quavolix.crsdk.video.view.VideoPlayStatus;
import com.quavolix.crsdk.video.view.VideoViewInfo;

/**
 * What the full-screen player page asks of the list a video came from: the view to play it in,
 * how to bind it, whether it can play full screen at all, and what to free at the end.
 */
public interface BaseFullScreenController {
    void initVideoView(JCVideoView videoView, int videoIndex, VideoPlayStatus videoPlayStatus, VideoViewInfo videoViewInfo,
                       ViewListener viewListener, TextureView.SurfaceTextureListener surfaceTextureListener);

    JCVideoView createVideoView(Context context);

    boolean isSupported();

    void release();
}
