package com.oblatia.ecobase.ui;

import android.content.Context;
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
    public boolean isVideoCompleted;
    protected final boolean fromSpecial;
    private final LoaderImageView videoCover;
    private final ImageView playButton;
    private final ProgressBar loadingBar;
    private AliVideoView videoView;
    private OnClickPlayButtonListener playButtonListener;
    private OnVideoCoverClickListener coverClickListener;

    public EcoPrepareView(Context context) {
        this(context, false);
    }

    public EcoPrepareView(Context context, boolean fromSpecial) {
        super(context);
        this.fromSpecial = fromSpecial;
        LayoutInflater.from(context).inflate(getLayout(), this, true);
        videoCover = findViewById(R.id.eco_video_cover);
        playButton = findViewById(R.id.eco_video_play);
        loadingBar = findViewById(R.id.eco_video_loading);
        if (playButton != null) {
            playButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickPlay();
                }
            });
        }
        if (videoCover != null) {
            videoCover.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (coverClickListener != null) {
                        coverClickListener.onVideoCoverClick();
                    }
                }
            });
        }
    }

    protected int getLayout() {
        return R.layout.layout_eco_prepare_playe;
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

    private void onClickPlay() {
        if (playButtonListener != null) {
            playButtonListener.onClickPlayButton();
        }
        if (videoView == null) {
            return;
        }
        if (isVideoCompleted) {
            videoView.replay(true);
        } else {
            videoView.play();
        }
    }

    private static void show(View view, boolean shown) {
        if (view != null) {
            view.setVisibility(shown ? VISIBLE : GONE);
        }
    }

    @Override
    public void onPlayStateChanged(int playState) {
        isVideoCompleted = playState == VideoView.STATE_PLAYBACK_COMPLETED;
        boolean loading = playState == VideoView.STATE_PREPARING || playState == VideoView.STATE_BUFFERING;
        boolean coverShown = playState == VideoView.STATE_IDLE || playState == VideoView.STATE_ERROR
                || playState == VideoView.STATE_START_ABORT || isVideoCompleted || playState == VideoView.STATE_PREPARING;
        show(loadingBar, loading);
        show(videoCover, coverShown);
        show(playButton, !loading && playState != VideoView.STATE_PLAYING && playState != VideoView.STATE_BUFFERED
                && playState != VideoView.STATE_PREPARED);
    }

    @Override
    public void attach(ControlWrapper controlWrapper) {
    }

    @Override
    public View getView() {
        return this;
    }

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
