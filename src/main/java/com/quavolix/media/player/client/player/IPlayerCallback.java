/*
 * Groups one single-method listener interface per player event, so each listener can be written as
 * a lambda and set on its own.
 */
package com.quavolix.media.player.client.player;

import com.quavolix.media.player.client.ui.QuavolixPlayerView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * The listeners one player reports to (set on the player itself); positions are in milliseconds.
 */
public interface IPlayerCallback {

    interface OnBufferingListener {
        void onBuffering(int percent);
    }

    interface OnCompleteListener {
        void onComplete();
    }

    interface OnErrorListener {
        void onError(int what);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }

    interface OnLoadListener {
        void onLoad(boolean loading);
    }

    interface OnNetworkListener {
        boolean onCheckResult();
    }

    interface OnPauseListener {
        void onPause();
    }

    interface OnPreparedListener {
        void onPrepared();
    }

    interface OnProgressListener {
        /**
         * current and duration are in milliseconds; QuavolixPlayer passes a duration of 0 when it
         * could not learn the length, as for network sources.
         */
        void onPorgress(long current, long duration);
    }

    interface OnProgressNotChangeListener {
        boolean onProgressNotChange(boolean isLoading);
    }

    interface OnRendingStartListener {
        void onRendingStart();
    }

    interface OnSeekListener {
        void onSeek(long pos);
    }

    interface OnStartListener {
        void onStart();
    }

    interface OnStopListener {
        void onStop();
    }

    interface OnVideoSizeChangeListener {
        /**
         * sarNum over sarDen is the sample aspect ratio that MeasureHelper multiplies into the
         * width; QuavolixPlayer always passes 1 and 1.
         */
        void onVideoSizeChange(QuavolixPlayerView view, int width, int height, int sarNum, int sarDen);
    }
}
