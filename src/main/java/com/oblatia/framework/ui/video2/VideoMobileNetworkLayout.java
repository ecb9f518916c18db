/*
 * Prompt layout placed over a video when playing would use mobile data. It inflates a view holding
 * size, time, tip, collect and continue texts, and the caller fills in size and time. show() makes
 * the prompt visible over the video cover and hides the bound video view's other overlays. Tapping
 * continue calls playWithMobileNet on that view, so setVideoView must come before show() or any
 * tap. While attached, the layout listens through VideoScreenManager and resizes its tip texts on
 * fullscreen changes.
 */
package com.oblatia.framework.ui.video2;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.ui.R;

/**
 * 非wifi网络提醒布局
 */

public class VideoMobileNetworkLayout extends LinearLayout {
	private TextView sizeTextView; // video size
	private TextView timeTextView; // video time
	private TextView noWifiTextView; // no wifi tip
	private TextView collectTextView; // collect video tip
	private TextView continueTextView; // continue play tip
	/**
	 * Null until setVideoView is called, and both show() and the continue click dereference it.
	 */
	private BaseVideoView videoView;
	/**
	 * Created once on the first attach and reused, so the remove in onDetachedFromWindow finds the
	 * same instance that was added.
	 */
	private MyOnScreenChangeListener screenChangeListener;

	public VideoMobileNetworkLayout(Context context) {
		this(context, null);
	}

	public VideoMobileNetworkLayout(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VideoMobileNetworkLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	private void initView(Context context) {
		// Inflates with this as the root, so the layout's children become direct content of this
		// LinearLayout.
		ViewFactory.from(context).getLayoutInflater().inflate(R.layout.base_video_mobile_network_layout, this);
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER);
		sizeTextView = (TextView) findViewById(R.id.video_mobile_network_size_tv);
		timeTextView = (TextView) findViewById(R.id.video_mobile_network__time_tv);
		noWifiTextView = (TextView) findViewById(R.id.video_mobile_network_nowifi_tv);
		collectTextView = (TextView) findViewById(R.id.video_mobile_network__collect_tv);
		continueTextView = (TextView) findViewById(R.id.video_mobile_network_continue_tv);
		bindContinueClick();
	}

	private void bindContinueClick() {
		continueTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resolves videoView when the tap happens, not when the listener is bound, so a
				// view set later is still used.
				videoView.playWithMobileNet();
			}
		});
	}

	public TextView getCollectTextView() {
		return collectTextView;
	}

	/**
	 * Only the tip, collect and continue texts change size; size and time keep theirs. For
	 * example, true picks text_size_16 and false picks text_size_14. The value is applied in
	 * pixels because getDimension returns pixels.
	 */
	public void handleVideoFullScreen(boolean isFullScreen) {
		try {
			int textSizeId = R.dimen.text_size_16;
			if (!isFullScreen) {
				textSizeId = R.dimen.text_size_14;
			}
			noWifiTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(textSizeId));
			collectTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(textSizeId));
			continueTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(textSizeId));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (screenChangeListener == null) {
			screenChangeListener = new MyOnScreenChangeListener();
		}
		// Removing before adding keeps exactly one entry for this listener across repeated attach
		// calls.
		VideoScreenManager.getInstance().removeListener(screenChangeListener);
		VideoScreenManager.getInstance().addListener(screenChangeListener);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Unregisters from the singleton so it stops calling into a detached view and no longer
		// holds a reference to it.
		VideoScreenManager.getInstance().removeListener(screenChangeListener);
	}

	private class MyOnScreenChangeListener implements VideoOperateLayout.OnScreenChangeListener {

		@Override
		public void onFullScreen() {
			handleVideoFullScreen(true); // full screen
		}

		@Override
		public void onNormalScreen() {
			handleVideoFullScreen(false); // normal screen
		}
	}

	public void setVideoSize(String size) {
		// The size string is inserted into the video_size_format resource string.
		sizeTextView.setText(getContext().getString(R.string.video_size_format, size));
	}

	public void setVideoTime(String time) {
		timeTextView.setText(getContext().getString(R.string.video_time_format, time));
	}

	public void setVideoView(BaseVideoView videoView) {
		this.videoView = videoView;
	}

	public void show() {
		setVisibility(VISIBLE);
		// If setVideoSize was never called, the size text is empty, so the row that holds both
		// time and size is hidden.
		if (TextUtils.isEmpty(sizeTextView.getText())) {
			findViewById(R.id.video_mobile_network__time_size_ll).setVisibility(View.GONE);
		}
		// Keeps the cover image visible under the prompt and hides the completion, drag, operate,
		// progress and loading views, so only this prompt is active.
		videoView.getVideoCoverImv().setVisibility(View.VISIBLE);
		videoView.getCompleteLayout().setVisibility(View.GONE);
		videoView.getDragLayout().setVisibility(View.GONE);
		videoView.getOperateLayout().setVisibility(View.GONE);
		videoView.getOperateLayout().setMuteIvVisibile(false);
		videoView.getVideoBottomProgressBar().setVisibility(View.GONE);
		videoView.getLoadingProgressBar().setVisibility(View.GONE);
	}
}
