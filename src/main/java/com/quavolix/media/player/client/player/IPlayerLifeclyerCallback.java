/*
 * Mirrors the per-player listener set for process-wide use. Each method takes the player's key
 * first, so one listener can serve every player. It also adds an option listener that
 * IPlayerCallback lacks.
 */
package com.quavolix.media.player.client.player;

import com.quavolix.media.player.client.ui.QuavolixPlayerView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * The process-wide listeners of QuavolixPlayerLifeclyer: the same events as IPlayerCallback, each
 * with the name (key) of the player that reports it.
 */
public interface IPlayerLifeclyerCallback {

    interface OnBufferingListener {
        void onBuffering(String key, int progress);
    }

    interface OnCompleteListener {
        void onComplete(String key);
    }

    interface OnErrorListener {
        void onError(String key, int errorCode);
    }

    interface OnInfoListener {
        boolean onInfo(String key, IMediaPlayer player, int what, int arg1);
    }

    interface OnLoadListener {
        void onLoad(String key, boolean isLoading);
    }

    interface OnNetworkListener {
        boolean onCheckResult(String key);
    }

    interface OnPauseListener {
        void onPause(String key);
    }

    interface OnPreparedListener {
        void onPrepared(String key);
    }

    interface OnProgressListener {
        void onPorgress(String key, long position, long totalDuration);
    }

    interface OnProgressNotChangeListener {
        boolean onProgressNotChange(String key, boolean isLoading);
    }

    interface OnSeekListener {
        void onSeek(String key, long positionSec);
    }

    interface OnStartListener {
        void onStart(String key);
    }

    interface OnStopListener {
        void onStop(String key);
    }

    interface OnVideoSizeChangeListener {
        /**
         * widthTor and heightTop sit where IPlayerCallback has sarNum and sarDen.
         */
        void onVideoSizeChange(String key, QuavolixPlayerView playerView, int width, int height, int widthTor, int heightTop);
    }

    /**
     * Told of each command a player is given ("prepare", "play", "pause", "stop", "seek").
     */
    interface OnOptionListener {
        /**
         * QuavolixPlayer sends the option at the start of each command, before it checks its
         * state, so a pause while not playing is still reported.
         */
        void onOption(String key, String option);
    }
}
