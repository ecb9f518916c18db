package com.quavolix.crsdk.video.core;

/**
 * What an ad video view tells its owner: taps on the video, its play/pause/replay overlays,
 * full screen and back, seeking, completion, and the progress steps (start, quarters, complete)
 * that the ad reports.
 */
public interface ViewListener {
    void onClickVideoView();

    void onClickReplayOver();

    void onClickPlayOver();

    void onClickPauseOver();

    void onClickFullScreen();

    void onClickComplte();

    void onClickBack();

    void onSeekTouchUp(boolean isPlaying);

    void onSeekTouchDown(boolean isPlaying);

    void onProgressStatusCallback(VideoProgressStatus progressStatus);
}
