/*
 * Overlay control for a feed video player that shows the cover image, a play button, a loading
 * spinner, a seek bar and a time readout. It switches these views according to play states that
 * the player pushes into onPlayStateChanged. attach supplies the ControlWrapper, which starts and
 * stops progress updates and replays the video. setIjkVideoView supplies the AliVideoView, which
 * receives seeks and to which every play state and progress update is passed on. setProgress
 * stores the duration and position and moves the seek bar, except while the user is dragging it.
 * The seek bar listener then turns a drag into time text and seeks when the finger is lifted.
 */
package com.oblatia.ecomain.ui.videochannel.player;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dueeeke.videoplayer.controller.ControlWrapper;
import com.dueeeke.videoplayer.controller.IControlComponent;
import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.player.VideoViewManager;
import com.oblatia.ecobase.listener.OnClickPlayButtonListener;
import com.oblatia.ecobase.listener.OnVideoCoverClickListener;
import com.oblatia.ecobase.utils.EcoNetWorkStatusUtils;
import com.oblatia.ecobase.utils.ScreenUtils;
import com.oblatia.ecobase.utils.TimeUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.widget.player.ali.AliVideoView;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.ui.videochannel.listener.OnUserTouchSeekBarListener;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;

public class EcoFeedVideoCoverView extends RelativeLayout implements IControlComponent {
    // 视频封面
    private LoaderImageView videoCover;

    // 播放区域
    private RelativeLayout playArea;
    private ImageView playImage;
    private ProgressBar loadingBar;

    // 播放控制部分
    private SeekBar seekBar;

    //进度修改调整部分
    private LinearLayout timeLayout;
    private TextView currentTimeText;
    private TextView totalTimeText;
    private String tag = EcoFeedVideoCoverView.class.getSimpleName();
    /**
     * True between the start and the stop of a seek-bar drag. While it is set, setProgress stops
     * moving the bar so the player's updates don't overwrite the user's thumb position.
     */
    private boolean userTouching;
    /**
     * Last duration reported to setProgress. It is also the seek bar's maximum, and it is divided
     * by 1000 to get the seconds shown as text.
     */
    private int duration;
    private int currentProgress;
    private LinearLayout bottomBar;

    private ControlWrapper controlWrapper;
    private AliVideoView ijkVideoView;
    /**
     * Set when playback completes and cleared when playback starts. While it is set, a tap replays
     * the video from the start instead of resuming it.
     */
    public boolean isVideoCompleted;

    private OnClickPlayButtonListener playButtonListener;
    private OnVideoCoverClickListener coverClickListener;
    private OnUserTouchSeekBarListener seekBarListener;

    public EcoFeedVideoCoverView(@NonNull Context context) {
        this(context, null);
    }

    public EcoFeedVideoCoverView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EcoFeedVideoCoverView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        initListeners();
    }

    /**
     * Runs after initViews in the constructor, because the seek bar must already be found before a
     * listener can be set on it.
     */
    private void initListeners() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cover listener is told about every tap, but the play handling below runs
                // only after attach has supplied a controller.
                if (coverClickListener != null) {
                    coverClickListener.onVideoCoverClick();
                }
                if (controlWrapper != null) {
                    if (playButtonListener != null) {
                        playButtonListener.onClickPlayButton();
                    }
                    // Runs before the state changes, so it switches the button based on the state
                    // before the tap.
                    updatePlayButton();
                    if (isVideoCompleted) {
                        controlWrapper.replay(false);
                    } else {
                        // On a non-wifi connection, the video view is flagged to show its non-wifi
                        // toast before the controller call below.
                        if (!NetWorkStatusUtils.isWifi(QuavolixFramework.getContext())) {
                            getIjkVideoView().showNoWifiToast = true;
                            getIjkVideoView().notWifiToast();
                            VideoViewManager.b().a(true);
                        }
                        controlWrapper.c();
                    }
                }
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags update the time text; progress set by setProgress does not.
                if (fromUser) {
                    updateTimeText(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                LogUtils.debug(tag, "onStartTrackingTouch-->");
                userTouching = true;
                if (seekBarListener != null) {
                    seekBarListener.onTouchStart();
                }
                // Fills in the time text with the current position before the first drag movement
                // arrives, then shows the time panel.
                updateTimeText(currentProgress);
                ViewUtil.setVisible(timeLayout, true);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                LogUtils.debug(tag, "onStopTrackingTouch-->" + seekBar.getProgress());
                userTouching = false;
                if (seekBarListener != null) {
                    seekBarListener.onTouchStop();
                }
                int i = seekBar.getProgress();
                // The target is clamped to the duration: for example, a bar at 61000 with a
                // duration of 60000 seeks to 60000.
                ijkVideoView.seekTo(Math.min(i, duration));
                ViewUtil.setVisible(timeLayout, false);
            }

        });
    }

    private void initViews() {
        // Hidden until the player reports IDLE, PREPARING or START_ABORT.
        setVisibility(GONE);

        View rootView = ViewUtil.chooseInflater(getContext()).inflate(R.layout.layout_eco_feeds_player_cover, this, true);

        seekBar = rootView.findViewById(R.id.video_play_progress);

        videoCover = rootView.findViewById(R.id.video_cover_imv);
        playImage = rootView.findViewById(R.id.video_operate_play_imv);
        playArea = rootView.findViewById(R.id.video_play_area_rl);
        loadingBar = rootView.findViewById(R.id.video_operate_loading_pb);

        timeLayout = rootView.findViewById(R.id.ll_video_time);
        currentTimeText = rootView.findViewById(R.id.tv_current_time);
        totalTimeText = rootView.findViewById(R.id.tv_total_time);
        bottomBar = rootView.findViewById(R.id.ll_bar_bottom);

        int navigationBarHeight = ScreenUtils.getNavigationBarHeightPx(getContext());
        LogUtils.debug("hasNavBar--->--navigationBarHeight->" + navigationBarHeight);
        // When a navigation bar is present, the bottom bar's margin becomes 20dp; otherwise the
        // layout's own margin is kept.
        if (navigationBarHeight > 0) {
            RelativeLayout.LayoutParams rllp = (RelativeLayout.LayoutParams) bottomBar.getLayoutParams();
            rllp.bottomMargin = DeviceUtils.dp2px(getContext(), 20.0F);
            bottomBar.setLayoutParams(rllp);
        }
    }

    private void updateTimeText(int progress) {
        // Both values are divided by 1000 before formatting: for example, a duration of 125000
        // passes 125 seconds to the formatter.
        totalTimeText.setText(TimeUtils.formatMinuteSecond(duration / 1000));
        currentTimeText.setText(TimeUtils.formatMinuteSecond(progress / 1000));
    }

    /**
     * Called before the tap takes effect. If the video is playing, it shows the play icon because
     * the tap will pause it. Otherwise it shows the spinner because the tap will start playback.
     */
    private void updatePlayButton() {
        if (controlWrapper.isPlaying()) {
            ViewUtil.setVisible(playImage, true);
            ViewUtil.setVisible(loadingBar, false);
            ViewUtil.setVisible(playImage, true);
        } else {
            ViewUtil.setVisible(loadingBar, true);
            ViewUtil.setVisible(playImage, false);
        }
    }

    /**
     * Marks the video as completed, hides the seek bar and stops progress. With a network
     * connection it replays at once; without one it hides the play area again, shows the spinner
     * and shows a no-network toast.
     */
    private void onPlayCompleted() {
        isVideoCompleted = true;
        playArea.setVisibility(VISIBLE);
        playImage.setVisibility(VISIBLE);
        ViewUtil.setVisible(seekBar, false);
        if (controlWrapper != null) {
            controlWrapper.stopProgress();
        }
        // 有网络时重新播放，否则提示无网络
        if (NetWorkStatusUtils.isNetworkAvailable(getContext())) {
            if (controlWrapper != null) {
                controlWrapper.replay(false);
            }
        } else {
            playArea.setVisibility(GONE);
            playImage.setVisibility(GONE);
            loadingBar.setVisibility(VISIBLE);
            ToastUtils.showToast(getContext(), getContext().getString(R.string.no_network_hint));
        }
    }

    /**
     * Stops progress updates and shows the play icon so the user can resume.
     */
    private void onPlayPaused() {
        if (controlWrapper != null) {
            controlWrapper.stopProgress();
        }
        ViewUtil.setVisible(playImage, true);
        ViewUtil.setVisible(loadingBar, false);
    }

    /**
     * Clears the completed flag, hides the cover area and play icon, shows the seek bar and
     * restarts progress updates.
     */
    private void onPlayStarted() {
        isVideoCompleted = false;
        playArea.setVisibility(GONE);
        seekBar.setVisibility(VISIBLE);
        playImage.setVisibility(GONE);
        if (controlWrapper != null) {
            controlWrapper.startProgress();
        }
        ViewUtil.setVisible(loadingBar, false);
    }

    @Override
    public void attach(ControlWrapper controlWrapper) {
        this.controlWrapper = controlWrapper;
    }

    public AliVideoView getIjkVideoView() {
        return ijkVideoView;
    }

    @Override
    public View getView() {
        return this;
    }

    public LoaderImageView getVideoCover() {
        return videoCover;
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
        LogUtils.debug(tag, "onLockStateChanged--" + isLocked);
    }

    @Override
    public void onPlayStateChanged(int playState) {
        switch (playState) {
            case VideoView.STATE_IDLE:
                LogUtils.debug(tag, "VideoView.STATE_IDLE");
                // For IDLE and PREPARING, the overlay is shown and brought to the front so the
                // cover sits above the video surface.
                setVisibility(VISIBLE);
                bringToFront();
                break;
            case VideoView.STATE_PREPARING:
                bringToFront();
                setVisibility(VISIBLE);
                break;
            case VideoView.STATE_PLAYING:
                LogUtils.debug(tag, "VideoView.STATE_PLAYING");
                // Turns clicks back on, since an error turns them off.
                setClickable(true);
                onPlayStarted();
                break;
            case VideoView.STATE_PAUSED:
                LogUtils.debug(tag, "VideoView.STATE_PAUSED");
                onPlayPaused();
                break;
            case VideoView.STATE_PLAYBACK_COMPLETED:
                LogUtils.debug(tag, "VideoView.STATE_PLAYBACK_COMPLETED");
                onPlayCompleted();
                break;
            // BUFFERING shows the loading bar, and BUFFERED hides it again and restarts progress.
            case VideoView.STATE_BUFFERING:
                ViewUtil.setVisible(loadingBar, true);
                break;
            case VideoView.STATE_BUFFERED:
                if (controlWrapper != null) {
                    controlWrapper.startProgress();
                }
                ViewUtil.setVisible(loadingBar, false);
                break;
            case VideoView.STATE_ERROR:
                LogUtils.debug(tag, "VideoView.STATE_ERROR");
                if (controlWrapper != null) {
                    controlWrapper.stopProgress();
                }
                ViewUtil.setVisible(playArea, false);
                ViewUtil.setVisible(playImage, false);
                ViewUtil.setVisible(seekBar, false);
                ViewUtil.setVisible(loadingBar, true);
                // The toast text depends on whether any network is available at the moment of the
                // error.
                String notice = EcoNetWorkStatusUtils.isNetworkAvailable() ? "视频加载失败" : "网络不见了，请检查网络";
                ToastUtils.showToast(QuavolixFramework.getContext(), notice);
                // With clicks off, taps on the overlay do nothing until a later PLAYING state
                // turns them back on.
                setClickable(false);
                break;
            case VideoView.STATE_START_ABORT:
                setVisibility(VISIBLE);
                LogUtils.debug(tag, "VideoView.STATE_START_ABORT");
                if (controlWrapper != null) {
                    controlWrapper.stopProgress();
                }
                break;
            default:
                break;
        }
        // 将播放状态同步回调给视频控件
        if (ijkVideoView != null) {
            // Every state, including unhandled ones, is passed on to the video view after the
            // overlay has updated itself.
            ijkVideoView.onPlayStateChanged(ijkVideoView, playState);
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
        LogUtils.debug(tag, "playerState--" + playerState);
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {
        LogUtils.debug(tag, "onVisibilityChanged-->" + isVisible);
    }

    public void setIjkVideoView(VideoView videoView) {
        // Any view that is not an AliVideoView is ignored, and the previous value, or null, stays
        // in place.
        if (videoView instanceof AliVideoView) {
            ijkVideoView = (AliVideoView) videoView;
        }
    }

    public void setOnPlayButtonClick(OnClickPlayButtonListener onClickPlayButtonListener) {
        this.playButtonListener = onClickPlayButtonListener;
    }

    public void setOnUserTouchSeekBarListener(OnUserTouchSeekBarListener onUserTouchSeekBarListener) {
        this.seekBarListener = onUserTouchSeekBarListener;
    }

    public void setOnVideoCoverClick(OnVideoCoverClickListener onVideoCoverClick) {
        this.coverClickListener = onVideoCoverClick;
    }

    @Override
    public void setProgress(int duration, int position) {
        // The duration and position are stored even during a drag, so onStartTrackingTouch shows a
        // fresh position. A negative position is drawn as 0, and any exception from the bar is
        // logged instead of thrown.
        this.duration = duration;
        this.currentProgress = position;
        if (ijkVideoView != null) {
            ijkVideoView.onProgress(ijkVideoView, duration, position);
        }
        if (userTouching) {
            return;
        }
        try {
            seekBar.setMax(duration);
            seekBar.setProgress(Math.max(position, 0));
        } catch (Exception e) {
            LogUtils.error("Exception", e);
        }
    }
}
