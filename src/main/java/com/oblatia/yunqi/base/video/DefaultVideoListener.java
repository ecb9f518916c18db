/*
 * Implements all nine BaseVideoView.OnVideoListener callbacks, from load through completion, with
 * empty bodies. A caller can subclass it and override only the events it needs instead of writing
 * every callback. Any callback left alone simply returns, whatever its arguments, including a null
 * view.
 */
package com.oblatia.yunqi.base.video;

import com.oblatia.framework.ui.video2.BaseVideoView;

/**
 * Video 事件回调默认实现
 * <p/>
 */
public class DefaultVideoListener implements BaseVideoView.OnVideoListener {
    @Override
    public void onLoad(BaseVideoView videoView, boolean isRetry) {

    }

    @Override
    public void onPrepared(BaseVideoView videoView) {

    }

    @Override
    public void onStart(BaseVideoView videoView) {

    }

    @Override
    public void onPause(BaseVideoView videoView) {

    }

    @Override
    public void onSeek(BaseVideoView videoView, long milliSeconds) {

    }

    @Override
    public void onBuffering(BaseVideoView videoView, int percent) {

    }

    @Override
    public void onProgress(BaseVideoView videoView, long progress, long duration) {

    }

    @Override
    public void onError(BaseVideoView videoView, int error) {

    }

    @Override
    public void onComplete(BaseVideoView videoView) {

    }
}
