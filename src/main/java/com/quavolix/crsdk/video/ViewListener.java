package com.quavolix.crsdk.video;

/**
 * What the player controls (ViewController) and the player (JCVideoPlayer) tell their owner:
 * control taps, seeking, progress in percent, stop and completion.
 */
public interface ViewListener {
    void onVideoClick();

    void onPlayClick();

    void onPauseClick();

    void onReplayClick();

    void onContentClick();

    void onCloseClick();

    void onSeekStart();

    void onSeekEnd();

    void onSeekTo(int progress);

    void onProgressUpdate(int progress);

    void onVideoStop();

    void onVideoComplete();

    void onBackFromFullScreen();
}
