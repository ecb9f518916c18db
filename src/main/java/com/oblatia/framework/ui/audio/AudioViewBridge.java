package com.oblatia.framework.ui.audio;

import android.view.View;

import com.quavolix.media.player.client.ui.QuavolixPlayerView;
import com.oblatia.framework.ui.video.XQuavolixViewBridge;
import com.oblatia.sdk.core.LogUtils;

/**
 * Adapts a BaseAudioView to the player engine's bridge interface. Pause, play and reset from the
 * player are logged and passed on to the view, and getView returns the view itself.
 */
public class AudioViewBridge implements XQuavolixViewBridge {

	private static final String TAG = "AudioViewBridge";

	private BaseAudioView view;

	public AudioViewBridge(BaseAudioView view) {
		super();
		this.view = view;
	}

	@Override
	public View getView() {
		return view;
	}

	@Override
	public void pause() {
		LogUtils.log(TAG, this + ":pause");
		view.pausePlayerAndView();
	}

	@Override
	public void play() {
		LogUtils.log(TAG, this + ":play");
		view.playPlayerAndView();
	}

	@Override
	public void reset() {
		LogUtils.log(TAG, this + ":reset");
		view.reset();
	}

	@Override
	public QuavolixPlayerView getQuavolixPlayerView() {
		// Returns null because this bridge has no QuavolixPlayerView.
		return null;
	}
}
