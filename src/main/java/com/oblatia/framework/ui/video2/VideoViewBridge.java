/*
 * Adapter that implements XQuavolixViewBridge on top of one BaseVideoView. getView returns the
 * video view itself, and getQuavolixPlayerView returns its texture player view. Pause, play and
 * reset each log under TAG and then delegate to the matching methods of the video view.
 */
package com.oblatia.framework.ui.video2;

import android.view.View;

import com.quavolix.media.player.client.ui.QuavolixPlayerView;
import com.oblatia.framework.ui.video.XQuavolixViewBridge;
import com.oblatia.sdk.core.LogUtils;

/**
 * @FileName: VideoViewBridge.java
 */

public class VideoViewBridge implements XQuavolixViewBridge {

	private final static String TAG = "VideoViewBridge";
	private BaseVideoView videoView;

	/**
	 * Adapts one BaseVideoView to XQuavolixViewBridge; every method forwards to that view, so it
	 * must not be null.
	 */
	public VideoViewBridge(BaseVideoView videoView) {
		this.videoView = videoView;
	}

	@Override
	public View getView() {
		return videoView;
	}

	@Override
	public QuavolixPlayerView getQuavolixPlayerView() {
		return videoView.getQuavolixPlayerTextureView();
	}

	@Override
	public void pause() {
		// Including this in the message tells apart logs from different bridge instances.
		LogUtils.d(TAG, this + ":pause");
		videoView.pausePlay();
		// After pausing, pausePlayByUser is called with false.
		videoView.pausePlayByUser(false);
	}

	@Override
	public void play() {
		LogUtils.d(TAG, this + ":play");
		videoView.playVideo();
	}

	@Override
	public void reset() {
		LogUtils.d(TAG, this + ":reset");
		videoView.reset();
	}
}
