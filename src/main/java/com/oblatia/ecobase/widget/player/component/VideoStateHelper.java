package com.oblatia.ecobase.widget.player.component;

import com.dueeeke.videoplayer.player.VideoView;

/**
 * An {@link OnVideoStateListener} that splits the player's state changes into one callback per
 * state, so a listener overrides only the ones it needs. Playing after a pause is reported as
 * resumed, the first playing after preparing as started; each once. onPlayError(VideoView, int) is the
 * error state with its code, onPlayPaused the pause.
 */
public class VideoStateHelper implements OnVideoStateListener {
    private int lastState = VideoView.STATE_IDLE;
    /** Playing has begun since the last preparing, completion or error. */
    private boolean started;

    @Override
    public void onPlayStateChanged(VideoView video, int playerState) {
        // Buffering passes within a state, and a state told again is no change: neither is told.
        if (playerState == VideoView.STATE_BUFFERING || playerState == VideoView.STATE_BUFFERED
                || playerState == lastState) {
            return;
        }
        int previous = lastState;
        lastState = playerState;
        switch (playerState) {
            case VideoView.STATE_PREPARING:
                started = false;
                break;
            case VideoView.STATE_PREPARED:
                onPlayPrepared(video);
                break;
            case VideoView.STATE_PLAYING:
                if (previous == VideoView.STATE_PAUSED) {
                    onPlayResumed(video);
                } else if (!started) {
                    started = true;
                    onPlayStarted(video);
                }
                break;
            case VideoView.STATE_PAUSED:
                onPlayPaused(video);
                break;
            case VideoView.STATE_PLAYBACK_COMPLETED:
                started = false;
                onPlayCompleted(video);
                break;
            case VideoView.STATE_ERROR:
                started = false;
                onPlayError(video, playerState);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPlayError(String error) {
    }

    @Override
    public void onProgress(VideoView video, int duration, int position) {
    }

    public void onPlayPrepared(VideoView videoView) {
    }

    public void onPlayStarted(VideoView videoView) {
    }

    public void onPlayResumed(VideoView videoView) {
    }

    public void onPlayCompleted(VideoView videoView) {
    }

    /** The player went into its error state; code is that state. */
    public void onPlayError(VideoView videoView, int code) {
    }

    /** The player paused. */
    public void onPlayPaused(VideoView videoView) {
    }
}
