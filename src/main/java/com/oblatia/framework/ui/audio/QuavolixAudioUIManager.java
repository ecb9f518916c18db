/*
 * Links a player to a SeekAudioView's seek bar on a 0 to 1000 scale. Player progress and buffering
 * move the bar. A drag computes a seek position, which is applied when the touch is released.
 * While tracking is true, player progress neither moves the bar nor reaches the listener. An
 * optional OnEventListener receives progress, seek and stop-seek events. setPlayer must run before
 * the bar is dragged, since the drag callbacks read the player.
 */
package com.oblatia.framework.ui.audio;

import android.widget.SeekBar;

import com.quavolix.media.player.client.player.IPlayerCallback;
import com.quavolix.media.player.client.player.QuavolixPlayer;

public class QuavolixAudioUIManager implements
		IPlayerCallback.OnProgressListener,
		IPlayerCallback.OnBufferingListener, SeekBar.OnSeekBarChangeListener {

	public final static int MAX_PROGRESS = 1000;

	private SeekAudioView videoView;
	private QuavolixPlayer player;
	protected long seekPosition = 0;
	protected long positionBeforeSeek = 0;

	private SeekBar seekBar;

	private int lastProgress = 0;
	private boolean lastFromUser = false;
	private boolean tracking = false;
	private OnEventListener eventListener;

	public interface OnEventListener {
		void onProgress(long currentProgress, long total);

		void onSeek(long progress);

		void onStopSeek();
	}

	public void setOnEventListener(OnEventListener listener) {
		this.eventListener = listener;
	}

	public void setPlayer(QuavolixPlayer player) {
		this.player = player;
		this.player.setOnBufferingListener(this);
		this.player.setOnProgressListener(this);
	}

	public void bindVideoView(SeekAudioView videoView) {
		this.videoView = videoView;
		this.seekBar = videoView.getOperateLayout().getSeekBar();
		if (this.seekBar != null) {
			this.seekBar.setMax(MAX_PROGRESS);
			this.seekBar.setOnSeekBarChangeListener(this);
		}
	}

	@Override
	public void onBuffering(int bufferingPercent) {
		if (this.seekBar != null) {
			// Maps a 0 to 100 percent onto the 1000 scale; for example, 45 becomes 450.
			this.seekBar.setSecondaryProgress(bufferingPercent * 10);
		}
	}

	@Override
	public void onPorgress(long currentProgress, long total) {
		if (this.seekBar == null) {
			return;
		}
		if (tracking) {
			return;
		}
		if (eventListener != null) {
			eventListener.onProgress(currentProgress, total);
		}
		// A zero total would divide by zero, so the bar is set to 0 instead; otherwise 30000 of
		// 120000 gives 250.
		if (total == 0) {
			this.seekBar.setProgress(0);
		} else {
			long progress = currentProgress * MAX_PROGRESS / total;
			this.seekBar.setProgress((int) progress);
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// A repeat of the same progress and the same fromUser value is dropped.
		if (lastProgress != progress || lastFromUser != fromUser) {
			lastProgress = progress;
			lastFromUser = fromUser;
		} else {
			return;
		}
		if (fromUser) {
			if (tracking) {
				// For example, a duration of 120000 at progress 250 gives a seekPosition of 30000.
				seekPosition = player.getTotalDuration() * progress
						/ MAX_PROGRESS;
			}

			if (eventListener != null) {
				eventListener.onSeek(seekPosition);
			}
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		tracking = true;
		positionBeforeSeek = player.getCurrentPos();
		seekPosition = positionBeforeSeek;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (seekBar == null) {
			return;
		}
		tracking = false;

		player.seek2((int) seekPosition);
		// Playback resumes only when the player is prepared and neither paused nor stopped.
		if (!player.isPaused() && !player.isStopped() && player.isPerpared()) {
			player.play();
		}
		if (eventListener != null) {
			eventListener.onStopSeek();
		}
	}

}
