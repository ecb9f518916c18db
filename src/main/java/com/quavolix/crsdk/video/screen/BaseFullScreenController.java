package com.quavolix.crsdk.video.screen;

import android.content.Context;
import android.view.TextureView;

import com.quavolix.crsdk.video.core.VideoProgressStatus;
import com.quavolix.crsdk.video.core.ViewListener;
import com.quavolix.crsdk.video.view.JCVideoView;
import com.quavolix.crsdk.video.view.VideoPlayStatus;
import com.quavolix.crsdk.video.view.VideoViewInfo;

/**
 * What the full-screen player page asks of the list a video came from: the view to play it in,
 * how to bind it, whether it can play full screen at all, and what to free at the end.
 * Controllers come in two forms: the older one (createVideoView, initVideoView, isSupported,
 * release) and the newer one (createJCVideoView, resetVideoInfo, isCompleteBack,
 * handleProgressStatusCallback, releaseAll). A controller implements one form; each method of
 * either form hands on to its twin in the other, so the page may call either.
 */
public interface BaseFullScreenController {
    default void initVideoView(JCVideoView videoView, int videoIndex, VideoPlayStatus videoPlayStatus, VideoViewInfo videoViewInfo,
                               ViewListener viewListener, TextureView.SurfaceTextureListener surfaceTextureListener) {
        resetVideoInfo(videoView, videoIndex, videoPlayStatus, videoViewInfo, viewListener, surfaceTextureListener);
    }

    default void resetVideoInfo(JCVideoView videoView, int currentState, VideoPlayStatus videoPlayStatus, VideoViewInfo videoViewInfo,
                                ViewListener viewListener, TextureView.SurfaceTextureListener surfaceTextureListener) {
        initVideoView(videoView, currentState, videoPlayStatus, videoViewInfo, viewListener, surfaceTextureListener);
    }

    default JCVideoView createVideoView(Context context) {
        return createJCVideoView(context);
    }

    default JCVideoView createJCVideoView(Context context) {
        return createVideoView(context);
    }

    default boolean isSupported() {
        return true;
    }

    /** Whether the page closes by itself when the video has played to its end. */
    default boolean isCompleteBack() {
        return false;
    }

    /** Each progress step of the video while it plays full screen. */
    default void handleProgressStatusCallback(VideoProgressStatus videoProgressStatus) {
    }

    default void release() {
        releaseAll();
    }

    default void releaseAll() {
    }
}
