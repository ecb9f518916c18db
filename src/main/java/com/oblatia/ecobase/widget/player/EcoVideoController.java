package com.oblatia.ecobase.widget.player;

import android.content.Context;

import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.dueeeke.videoplayer.controller.MediaPlayerControl;
import com.dueeeke.videoplayer.player.VideoView;
import com.oblatia.ecobase.widget.player.component.OnVideoStateListener;

/**
 * The controller of the eco video views: it holds their cover component, ticks the progress each
 * second while the video plays, and hands each tick on to the video view's state listeners.
 */
public class EcoVideoController extends BaseVideoController {
    private MediaPlayerControl mediaPlayer;

    public EcoVideoController(Context context) {
        super(context);
    }

    @Override
    public void setMediaPlayer(MediaPlayerControl mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
        super.setMediaPlayer(mediaPlayer);
    }

    @Override
    protected void onPlayStateChanged(int playState) {
        super.onPlayStateChanged(playState);
        if (playState == VideoView.STATE_PLAYING) {
            startProgress();
        } else if (playState != VideoView.STATE_BUFFERING && playState != VideoView.STATE_BUFFERED) {
            stopProgress();
        }
    }

    @Override
    protected void setProgress(int duration, int position) {
        super.setProgress(duration, position);
        if (mediaPlayer instanceof OnVideoStateListener && mediaPlayer instanceof VideoView) {
            ((OnVideoStateListener) mediaPlayer).onProgress((VideoView) mediaPlayer, duration, position);
        }
    }
}
