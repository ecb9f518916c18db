/*
 * Builds a video player's face from the layout that getLayoutId names, binds a video through
 * JCVideoView's setUp in bindVideo, and switches its overlays as playback moves on. Taps go to
 * handleClickPlay, which pauses, resumes or starts the video, or shows the network hint first. The
 * player callbacks onPrepared2, onAutoCompletion and onError2 then post the matching overlay
 * state. showIdle and showPlaying are the two resting states, and setVisible lets any overlay be
 * absent.
 */
package com.quavolix.crsdk.video;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavolix.crsdk.R;
import com.quavolix.crsdk.video.core.ViewListener;
import com.quavolix.crsdk.video.view.JCVideoView;
import com.quavolix.crsdk.video.view.VideoPlayStatus;
import com.quavolix.crsdk.video.view.VideoViewInfo;
import com.quavolix.crsdk.video.view.VideoViewSetInfo;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;

/**
 * The video of a topic, and the base of the players built on it: a cover with a play button over
 * the shared player of JCVideoView, a loading bar while it starts, a hint that asks before playing
 * on a mobile network, and a hint to tap again when playing failed. Subclasses give their own
 * layout (getLayoutId) and look up their own views after init(context); each view of this class
 * is optional in such a layout.
 */
public class JCTopicVideoView extends JCVideoView {
    /**
     * Each of these stays null when the layout lacks the view or holds one of another type, and
     * every use goes through a null check or setVisible.
     */
    protected LoaderImageView mCoverImage;
    protected View mPlayButton;
    protected ProgressBar mLoadingBar;
    protected TextView mNetChangeHint;
    protected View mReplayHint;

    public JCTopicVideoView(Context context) {
        super(context);
        // init runs from the constructor, so a subclass's override of init or getLayoutId runs
        // before that subclass's own field initializers.
        init(context);
    }

    public JCTopicVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public int getLayoutId() {
        return R.layout.jc_topic_video_view;
    }

    protected void init(Context context) {
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        View textureView = findViewById(R.id.video_textureview);
        if (textureView instanceof TextureView) {
            mTextureView = (TextureView) textureView;
        }
        View cover = findViewById(R.id.iv_front_cover);
        if (cover instanceof LoaderImageView) {
            mCoverImage = (LoaderImageView) cover;
        }
        mPlayButton = findViewById(R.id.iv_play);
        View loading = findViewById(R.id.pb_loading);
        if (loading instanceof ProgressBar) {
            mLoadingBar = (ProgressBar) loading;
        }
        View netHint = findViewById(R.id.tv_net_change_hint);
        if (netHint instanceof TextView) {
            mNetChangeHint = (TextView) netHint;
            // A tap on the network hint or the retry hint means the user chose to play anyway, so
            // both pass true. The play button passes false, so the network hint can still stop it.
            mNetChangeHint.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleClickPlay(true);
                }
            });
        }
        mReplayHint = findViewById(R.id.tv_replay_hint);
        if (mReplayHint != null) {
            mReplayHint.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleClickPlay(true);
                }
            });
        }
        if (mPlayButton != null) {
            mPlayButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleClickPlay(false);
                }
            });
        }
    }

    /** Binds the video at videoIndex of its list: its state, what it shows and how it behaves. */
    public void bindVideo(int videoIndex, VideoPlayStatus videoPlayStatus, VideoViewInfo videoViewInfo,
                          VideoViewSetInfo videoViewSetInfo, ViewListener viewListener,
                          TextureView.SurfaceTextureListener surfaceTextureListener) {
        // A null videoViewSetInfo makes both the finish-content and full-screen flags false.
        setUp(videoIndex, 0, videoViewSetInfo != null && videoViewSetInfo.isNeedFinishContent,
                videoViewSetInfo != null && videoViewSetInfo.isFullScreen, videoPlayStatus, videoViewInfo,
                videoViewSetInfo, viewListener, surfaceTextureListener);
        // The cover is loaded only when there is an image url; otherwise the cover keeps whatever
        // it showed before, which matters when a view is bound again.
        if (mCoverImage != null && videoViewInfo != null && !TextUtils.isEmpty(videoViewInfo.imageUrl)) {
            ImageLoader.getInstance().displayImage(getContext(), mCoverImage, videoViewInfo.imageUrl, new ImageLoadParams(), null);
        }
        // Binding ends in the idle overlays for the bound status, so a video bound again while
        // paused keeps its cover hidden.
        showIdle();
    }

    public void setUpVideoInfo(int position, VideoPlayStatus videoPlayStatus, VideoViewInfo videoViewInfo,
                               VideoViewSetInfo videoViewSetInfo, ViewListener viewListener,
                               TextureView.SurfaceTextureListener surfaceTextureListener) {
        bindVideo(position, videoPlayStatus, videoViewInfo, videoViewSetInfo, viewListener, surfaceTextureListener);
    }

    public int getPosition() {
        return mPosition;
    }

    private boolean isMobileNetwork() {
        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Any connected network that is not WiFi counts, for example ethernet. With no active
        // network this returns false, and playback goes on without the hint.
        return info != null && info.isConnected() && info.getType() != ConnectivityManager.TYPE_WIFI;
    }

    /**
     * A tap on play: pauses a playing video, else plays it on from where it was. On a mobile
     * network the hint asks first, unless ignoreNetwork (the tap was on that hint or on retry: the
     * user agreed, and no player asks again).
     */
    public void handleClickPlay(boolean ignoreNetwork) {
        // When checkDataNormal() is false, the tap does nothing.
        if (!checkDataNormal()) {
            return;
        }
        // A tap on a playing video pauses it and returns before the network check and before
        // onClickPlayOver.
        if (mVideoPlayStatus.isPlaying) {
            pause(true);
            showIdle();
            return;
        }
        if (ignoreNetwork) {
            // The static flag is shared by all players, so once the user agrees, no player in the
            // process asks again. mIgnoreNetwork lets a single player skip the hint on its own.
            JCMediaManager.isIgnoreNetwork = true;
        } else if (!mIgnoreNetwork && !JCMediaManager.isIgnoreNetwork && isMobileNetwork()) {
            showNetChangeHint();
            return;
        }
        // A paused video resumes where it is. Otherwise playback starts over: a completed video
        // starts from 0, and any other starts from its saved progress, so a stopped video at 40
        // restarts at 40.
        if (mVideoPlayStatus.isPaused) {
            play();
            showPlaying();
        } else {
            startPlay(mVideoPlayStatus.isCompleted ? 0 : mVideoPlayStatus.progress);
        }
        // The listener is told after a resume or a start, but not after a pause or when the hint
        // is shown.
        if (mViewListener != null) {
            mViewListener.onClickPlayOver();
        }
    }

    /** Asks before playing on a mobile network, with the video's size where it is known. */
    public void showNetChangeHint() {
        setVisible(mPlayButton, false);
        setVisible(mLoadingBar, false);
        setVisible(mReplayHint, false);
        if (mNetChangeHint != null) {
            String size = mVideoViewInfo == null ? null : mVideoViewInfo.totalSizeStr;
            mNetChangeHint.setText(TextUtils.isEmpty(size) ? getContext().getString(R.string.crsdk_video_net_hint)
                    : getContext().getString(R.string.crsdk_video_net_hint_size, size));
            mNetChangeHint.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean startPlay(int seekPercent) {
        boolean started = super.startPlay(seekPercent);
        // The overlays change only when the superclass accepted the start; a refused start leaves
        // them as they were.
        if (started) {
            setVisible(mPlayButton, false);
            setVisible(mNetChangeHint, false);
            setVisible(mReplayHint, false);
            setVisible(mLoadingBar, true);
        }
        return started;
    }

    @Override
    public void onPrepared2() {
        super.onPrepared2();
        // post runs the overlay change on the UI thread, after the superclass has handled the
        // callback.
        post(new Runnable() {
            @Override
            public void run() {
                showPlaying();
            }
        });
    }

    @Override
    public void onAutoCompletion() {
        super.onAutoCompletion();
        post(new Runnable() {
            @Override
            public void run() {
                showIdle();
            }
        });
    }

    @Override
    public void onError2(int what, int extra) {
        super.onError2(what, extra);
        post(new Runnable() {
            @Override
            public void run() {
                setVisible(mLoadingBar, false);
                // The play button stands in for the retry hint only when the layout has no retry
                // hint, so there is always something to tap.
                setVisible(mPlayButton, mReplayHint == null);
                setVisible(mReplayHint, true);
            }
        });
    }

    private void showPlaying() {
        setVisible(mLoadingBar, false);
        setVisible(mNetChangeHint, false);
        setVisible(mCoverImage, false);
        setVisible(mPlayButton, false);
    }

    private void showIdle() {
        boolean playing = mVideoPlayStatus != null && mVideoPlayStatus.isPlaying;
        setVisible(mLoadingBar, false);
        setVisible(mNetChangeHint, false);
        setVisible(mReplayHint, false);
        // The cover shows only when the video is stopped: it is hidden while playing and while
        // paused. A null status counts as neither, so both the cover and the play button show.
        setVisible(mCoverImage, !playing && (mVideoPlayStatus == null || !mVideoPlayStatus.isPaused));
        setVisible(mPlayButton, !playing);
    }

    private static void setVisible(View view, boolean visible) {
        if (view != null) {
            // GONE is used rather than INVISIBLE, so hidden overlays take no space. A null view is
            // skipped, which lets optional views be left out of a layout.
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
