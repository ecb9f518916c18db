/*
 * Builds the control strip for an audio view from one inflated layout: a play button, current and
 * total time labels, and a seek bar. A click on the play button asks the bound SeekAudioView
 * whether it is playing, then pauses or plays it. The owner pushes times in through onProgress and
 * onSeek. setVideoView must be called before any click or showInit call, since both read that
 * view.
 */
package com.oblatia.framework.ui.audio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.video.VideoUtils;

public class AudioOperateLayout extends RelativeLayout {
	private static final String TAG = AudioOperateLayout.class.getSimpleName();

	private SeekAudioView videoView;

	private ImageView playImageView;
	private TextView curTimeText;
	private TextView totalTimeText;
	private SeekBar seekBar;

	public AudioOperateLayout(Context context) {
		this(context, null);
	}

	public AudioOperateLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AudioOperateLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	private void initViews(Context context) {
		inflate(context, R.layout.base_audio_operate_layout, this);

		playImageView = (ImageView) findViewById(R.id.video_operate_play_imv);
		curTimeText = (TextView) findViewById(R.id.video_operate_cur_time_tv);
		totalTimeText = (TextView) findViewById(R.id.video_operate_total_time_tv);
		seekBar = (SeekBar) findViewById(R.id.video_operate_seekbar);
		// 监听
		playImageView.setOnClickListener(playClickListener);

		// The seek bar starts disabled, and showInit disables it again, so dragging stays off
		// until other code enables it.
		seekBar.setEnabled(false);
	}

	public SeekBar getSeekBar() {
		return seekBar;
	}

	/**
	 * Both labels are rewritten on each call, so the total label follows whatever total the player
	 * last reported.
	 */
	public void onProgress(long progress, long total) {
		curTimeText.setText(VideoUtils.formatTime(progress));
		totalTimeText.setText(VideoUtils.formatTime(total));
	}

	/**
	 * Only the current-time label changes while seeking; the total label keeps its last value.
	 */
	public void onSeek(long progress) {
		curTimeText.setText(VideoUtils.formatTime(progress));
	}

	private OnClickListener playClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == playImageView) {
				if (videoView.isPlaying()) {
					videoView.pausePlayerAndView();
				} else {
					videoView.playPlayerAndView();
				}
			}
		}
	};

	public void setVideoView(SeekAudioView videoView) {
		this.videoView = videoView;
	}

	/**
	 * The bar keeps its progress only when this view owns the player, the player is paused and
	 * pause-when-init is set; in every other case it drops to 0. After that the button shows the
	 * play icon and the bar is disabled.
	 */
	public void showInit() {
		videoView.getLoadingProgressBar().setVisibility(View.GONE);
		if (videoView.isCurrentBridge()) {
			if (videoView.getQuavolixPlayer().isPaused()) {
				if (!videoView.isPauseWhenInit()) {
					getSeekBar().setProgress(0);
				}
			} else {
				getSeekBar().setProgress(0);
			}
		} else {// 别人正在播放
			getSeekBar().setProgress(0);
		}
		this.showToUnPlayState();
		getSeekBar().setEnabled(false);
	}

	public void showToPlayState() {
		playImageView.setImageResource(R.drawable.video_btn_pause);
	}

	public void showToUnPlayState() {
		playImageView.setImageResource(R.drawable.ic_video_play);
	}
}
