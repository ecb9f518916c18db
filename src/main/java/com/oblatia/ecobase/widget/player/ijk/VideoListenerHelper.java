/*
 * A subclass compiles with any subset of the nine callbacks overridden, since each has an empty
 * body here; a callback left alone drops its event.
 */
package com.oblatia.ecobase.widget.player.ijk;

import com.oblatia.framework.ui.video2.BaseVideoView;

/**
 * A BaseVideoView.OnVideoListener whose callbacks do nothing, so that a listener overrides only
 * the events it wants.
 */
public class VideoListenerHelper implements BaseVideoView.OnVideoListener {

    @Override
    public void onStart(BaseVideoView videoView) {
    }

    @Override
    public void onPause(BaseVideoView videoView) {
    }

    @Override
    public void onLoad(BaseVideoView videoView, boolean isBuffer) {
    }

    @Override
    public void onError(BaseVideoView videoView, int error) {
    }

    @Override
    public void onComplete(BaseVideoView videoView) {
    }

    @Override
    public void onPrepared(BaseVideoView videoView) {
    }

    /**
     * Position comes before duration here, the reverse of OnVideoStateListener.onProgress, which
     * takes duration first.
     */
    @Override
    public void onProgress(BaseVideoView videoView, long position, long duration) {
    }

    @Override
    public void onSeek(BaseVideoView videoView, long position) {
    }

    @Override
    public void onBuffering(BaseVideoView videoView, int percent) {
    }
}
