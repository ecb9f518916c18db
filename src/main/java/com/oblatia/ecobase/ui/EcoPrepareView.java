/*
 * Lays a cover over a video player as a control component: the player's ControlWrapper arrives
 * through attach, and each play state passed to onPlayStateChanged decides which of the cover
 * image, play button and loading wheel show. A play tap first tells an optional listener, then
 * plays the AliVideoView given by setIjkVideoView, or replays it when the last state was playback
 * completed. Subclasses may swap the main layout and add a mute switch whose icon follows the
 * wrapper's mute flag. The other control callbacks do nothing.
 */
package com.oblatia.ecobase.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dueeeke.videoplayer.controller.ControlWrapper;
import com.dueeeke.videoplayer.controller.IControlComponent;
import com.dueeeke.videoplayer.player.VideoView;
import com.oblatia.ecobase.R;
import com.oblatia.ecobase.listener.OnClickPlayButtonListener;
import com.oblatia.ecobase.listener.OnVideoCoverClickListener;
import com.oblatia.ecobase.widget.player.ali.AliVideoView;
import com.oblatia.sdk.common.image.LoaderImageView;

/**
 * The cover laid over an eco video: the cover image and a play button until the video plays, a
 * loading wheel while it prepares or buffers, and the cover again once it has played to the end
 * (isVideoCompleted), when the button replays it.
 */
public class EcoPrepareView extends FrameLayout implements IControlComponent {
    /**
     * Reset on each play-state change; true only while the last state was playback completed,
     * which turns the play button into a replay.
     */
    public boolean isVideoCompleted;
    /**
     * Fixed at construction; false when the one-argument constructor is used.
     */
    protected final boolean fromSpecial;
    private final LoaderImageView videoCover;
    private final ImageView playButton;
    private final ProgressBar loadingBar;
    /**
     * Null until setIjkVideoView; until then a play tap only reaches the listener.
     */
    private AliVideoView videoView;
    private OnClickPlayButtonListener playButtonListener;
    private OnVideoCoverClickListener coverClickListener;
    /**
     * Null until attach; while null the mute switch does nothing and showVolume shows the sound-on
     * icon.
     */
    private ControlWrapper controlWrapper;
    /**
     * Stays null unless getVolumeLayoutId gives a layout holding shop_video_operate_volume.
     */
    private ImageView volumeButton;

    public EcoPrepareView(Context context) {
        this(context, false);
    }

    public EcoPrepareView(Context context, boolean fromSpecial) {
        super(context);
        this.fromSpecial = fromSpecial;
        // Calls the overridable getLayout during construction, so a subclass override runs before
        // that subclass's own fields are set.
        LayoutInflater.from(context).inflate(getLayout(), this, true);
        videoCover = findViewById(R.id.eco_video_cover);
        playButton = findViewById(R.id.eco_video_play);
        loadingBar = findViewById(R.id.eco_video_loading);
        // A subclass layout may lack any of these ids, so each view is null-checked before use.
        if (playButton != null) {
            playButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickPlay();
                }
            });
        }
        // Also overridable and called during construction; 0 skips the mute switch entirely.
        int volumeLayout = getVolumeLayoutId();
        if (volumeLayout != 0) {
            // A page that gives a volume layout gets a mute switch over the video's bottom right.
            View volume = LayoutInflater.from(context).inflate(volumeLayout, this, false);
            addView(volume, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
            volumeButton = volume.findViewById(R.id.shop_video_operate_volume);
            if (volumeButton != null) {
                volumeButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (controlWrapper != null) {
                            // Flips mute on the wrapper, then redraws the icon from the wrapper's
                            // state rather than a local flag.
                            controlWrapper.setMute(!controlWrapper.isMute());
                            showVolume();
                        }
                    }
                });
            }
        }
        if (videoCover != null) {
            videoCover.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cover taps only reach the listener; they do not start playback.
                    if (coverClickListener != null) {
                        coverClickListener.onVideoCoverClick();
                    }
                }
            });
        }
    }

    /**
     * Main layout; needs eco_video_cover, eco_video_play and eco_video_loading for those parts to
     * work.
     */
    protected int getLayout() {
        return R.layout.layout_eco_prepare_playe;
    }

    /** The layout of the mute switch (a view with id shop_video_operate_volume); 0: none. */
    protected int getVolumeLayoutId() {
        return 0;
    }

    /** The switch's icon while the sound is on. */
    protected int getVolumeIcon() {
        return R.drawable.icon_tab_search_volume_yes;
    }

    /** The switch's icon while the video is muted. */
    protected int getVolumeNoIcon() {
        return R.drawable.icon_tab_search_volome_no;
    }

    private void showVolume() {
        if (volumeButton != null) {
            boolean muted = controlWrapper != null && controlWrapper.isMute();
            volumeButton.setImageResource(muted ? getVolumeNoIcon() : getVolumeIcon());
        }
    }

    public void setIjkVideoView(AliVideoView videoView) {
        this.videoView = videoView;
    }

    public LoaderImageView getVideoCover() {
        return videoCover;
    }

    public void setOnPlayButtonClick(OnClickPlayButtonListener listener) {
        this.playButtonListener = listener;
    }

    public void setOnVideoCoverClick(OnVideoCoverClickListener listener) {
        this.coverClickListener = listener;
    }

    /**
     * The listener hears every tap, even when no video view is set.
     */
    private void onClickPlay() {
        if (playButtonListener != null) {
            playButtonListener.onClickPlayButton();
        }
        if (videoView == null) {
            return;
        }
        // A finished video goes through replay(true); any other state calls play().
        if (isVideoCompleted) {
            videoView.replay(true);
        } else {
            videoView.play();
        }
    }

    /**
     * Null-safe: shown maps to VISIBLE, otherwise GONE, so hidden parts take no space.
     */
    private static void show(View view, boolean shown) {
        if (view != null) {
            view.setVisibility(shown ? VISIBLE : GONE);
        }
    }

    @Override
    public void onPlayStateChanged(int playState) {
        // Example: STATE_PREPARING shows wheel and cover and hides the button; STATE_PLAYING hides
        // all three; STATE_PAUSED shows only the button; STATE_PLAYBACK_COMPLETED shows cover and
        // button and sets isVideoCompleted.
        isVideoCompleted = playState == VideoView.STATE_PLAYBACK_COMPLETED;
        boolean loading = playState == VideoView.STATE_PREPARING || playState == VideoView.STATE_BUFFERING;
        // Preparing keeps the cover up, while buffering does not bring it back.
        boolean coverShown = playState == VideoView.STATE_IDLE || playState == VideoView.STATE_ERROR
                || playState == VideoView.STATE_START_ABORT || isVideoCompleted || playState == VideoView.STATE_PREPARING;
        show(loadingBar, loading);
        show(videoCover, coverShown);
        // The button shows in any state that is not loading, playing, buffered or prepared, such
        // as idle, paused, error or completed.
        show(playButton, !loading && playState != VideoView.STATE_PLAYING && playState != VideoView.STATE_BUFFERED
                && playState != VideoView.STATE_PREPARED);
    }

    @Override
    public void attach(ControlWrapper controlWrapper) {
        // Kept for the mute switch; the icon is redrawn at once to match the current mute state.
        this.controlWrapper = controlWrapper;
        showVolume();
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * The remaining IControlComponent callbacks do nothing; this view reacts only to play state.
     */
    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
    }

    @Override
    public void setProgress(int duration, int position) {
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
    }
}
