/*
 * Plays one list ad video through the single shared player (JCMediaManager) and tells its progress
 * steps. setUp must run first, because nearly every entry point returns early through
 * checkDataNormal until the status, info and set-info objects are present. A surface must also
 * exist, from this view's own TextureView callbacks or, when an outside callback is given, from
 * setSurface. startPlay takes over the player and marks the status playing; the player's callbacks
 * are posted to the main thread, where onPrepared2 seeks and starts and updateProgress then polls.
 * The scroll listener feeds checkScrollStart, checkScrolling and checkScrollFinish, which start or
 * stop the video as it enters or leaves the band.
 */
package com.quavolix.crsdk.video.view;

import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.quavolix.crsdk.listener.OnListViewStatusListener;
import com.quavolix.crsdk.util.ViewUtil;
import com.quavolix.crsdk.video.JCMediaManager;
import com.quavolix.crsdk.video.JCVideoInfo;
import com.quavolix.crsdk.video.core.VideoProgressStatus;
import com.quavolix.crsdk.video.core.ViewListener;

/**
 * Base of the ad video views: one TextureView showing the shared player (JCMediaManager), the
 * play state of its list position (VideoPlayStatus), and the band of the screen (rangStart ..
 * rangEnd, less bottomMargin) in which a list video may play by itself. Progress is told to the
 * ViewListener once per step: start, a quarter, half, three quarters, complete, and pause,
 * continue or error.
 */
public class JCVideoView extends FrameLayout implements JCMediaManager.JCMediaPlayerListener, TextureView.SurfaceTextureListener {
    /**
     * getVideoType returns VIDEO_TYPE_NORMAL here; a subclass may return VIDEO_TYPE_AD.
     */
    public static final int VIDEO_TYPE_NORMAL = 0;
    public static final int VIDEO_TYPE_AD = 1;
    /**
     * How often updateProgress polls the player while a video plays, so a step is told at most
     * about half a second after it is reached.
     */
    private static final int PROGRESS_TICK_MS = 500;

    /**
     * The list row this view shows; the scroll listener hands it to ViewUtil to find the row on
     * screen.
     */
    protected int mPosition;
    protected int mIvFrontType;
    protected boolean mIsNeedFinishContent;
    protected boolean mIsFullScreenView;
    protected VideoPlayStatus mVideoPlayStatus;
    protected VideoViewInfo mVideoViewInfo;
    protected VideoViewSetInfo mVideoViewSetInfo;
    protected ViewListener mViewListener;
    protected TextureView.SurfaceTextureListener mSurfaceCallback;
    protected Surface mSurface;
    protected TextureView mTextureView;
    /**
     * Set by initPlayStatues; checkScrollFinish tests against rangStart and rangEnd, and the
     * scroll listener passes rangStart and bottomMargin on to ViewUtil.
     */
    protected int rangStart;
    protected int rangEnd;
    protected int bottomMargin;
    protected boolean mIgnoreNetwork;
    protected boolean mHadShow50Percent;
    protected boolean mScrolling;
    protected boolean mJumpToFull;
    /**
     * Index of the last step told by updateProgress: -1 none, 0 START, 1 ONEQUARTER, 2 HALF, 3
     * THREEQUARTER. initPlayStatues and each startPlay reset it, so a restarted video tells its
     * steps again.
     */
    private int mReportedStep = -1;
    /**
     * Bound to the main looper, so the player callbacks post their work here and status changes,
     * listener calls and the progress tick all run on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * A single instance, so any path that restarts the tick can first cancel the pending one with
     * removeCallbacks.
     */
    private final Runnable mProgressTick = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };

    public JCVideoView(Context context) {
        super(context);
    }

    public JCVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUp(int position, int frontType, boolean isNeedFinishContent, boolean isFullScreenView,
                      VideoPlayStatus videoPlayStatus, VideoViewInfo videoViewInfo, VideoViewSetInfo videoViewSetInfo,
                      ViewListener viewListener, TextureView.SurfaceTextureListener surfaceCallback) {
        mPosition = position;
        mIvFrontType = frontType;
        mIsNeedFinishContent = isNeedFinishContent;
        mIsFullScreenView = isFullScreenView;
        mVideoPlayStatus = videoPlayStatus;
        mVideoViewInfo = videoViewInfo;
        mVideoViewSetInfo = videoViewSetInfo;
        mViewListener = viewListener;
        mSurfaceCallback = surfaceCallback;
        // The TextureView is built once and kept across later setUp calls. Index 0 puts it beneath
        // any children a subclass adds, so overlays draw above the video.
        if (mTextureView == null) {
            mTextureView = new TextureView(getContext());
            addView(mTextureView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }
        // With an outside callback, this view's own surface methods are not called, so the owner
        // must hand the surface in through setSurface before anything can show.
        mTextureView.setSurfaceTextureListener(surfaceCallback != null ? surfaceCallback : this);
        // The listener is read at tap time, so a later setUp with a new listener takes effect
        // without a new click listener.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mViewListener != null) {
                    mViewListener.onClickVideoView();
                }
            }
        });
    }

    /** The three band values: the margin below the list, the band's top and its bottom. */
    public void initPlayStatues(int bottomMargin, int rangStart, int rangEnd) {
        this.bottomMargin = bottomMargin;
        this.rangStart = rangStart;
        this.rangEnd = rangEnd;
        initPlayStatues();
    }

    public void initPlayStatues() {
        // Only a status that was never inited is reset to not playing, not paused and not
        // completed; a status already inited keeps its state.
        if (mVideoPlayStatus != null && !mVideoPlayStatus.isInited) {
            mVideoPlayStatus.changeVideoPlayStatus(false, true, false, false);
        }
        mReportedStep = -1;
    }

    protected int getVideoType() {
        return VIDEO_TYPE_NORMAL;
    }

    /**
     * Guards nearly every entry point. It is false until setUp has supplied all three objects,
     * which later code then uses without null checks.
     */
    public boolean checkDataNormal() {
        return mVideoPlayStatus != null && mVideoViewInfo != null && mVideoViewSetInfo != null;
    }

    public boolean isLockScreen() {
        KeyguardManager keyguard = (KeyguardManager) getContext().getSystemService(Context.KEYGUARD_SERVICE);
        // checkInitAutoPlay uses this so that no video starts while the keyguard is shown.
        return keyguard != null && keyguard.inKeyguardRestrictedInputMode();
    }

    public void setIgnoreNetwork(boolean ignoreNetwork) {
        mIgnoreNetwork = ignoreNetwork;
    }

    public void setHadShow50Percent(boolean hadShow50Percent) {
        mHadShow50Percent = hadShow50Percent;
    }

    public void setScrolling(boolean scrolling) {
        mScrolling = scrolling;
        // Mirrored into the status object, which outlives this view's binding to it.
        if (mVideoPlayStatus != null) {
            mVideoPlayStatus.isScrolling = scrolling;
        }
    }

    public void changeJumpToFull(boolean jumpToFull) {
        mJumpToFull = jumpToFull;
        if (mVideoPlayStatus != null) {
            mVideoPlayStatus.isJumpFull = jumpToFull;
        }
    }

    public synchronized void setSurface(Surface surface) {
        mSurface = surface;
    }

    /** Shows the shared player's picture on this view's surface again. */
    public void setDisplaySurfaceHolder() {
        try {
            JCMediaManager.getInstance().getMediaPlayer().setSurface(mSurface);
        } catch (IllegalStateException e) {
            // the shared player is released; the next start sets the surface
        }
    }

    private boolean isWifi() {
        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // False when there is no connectivity service, no active network, a network that is not
        // connected, or any type other than WiFi, such as mobile data.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** Plays when the data is set and the network allows it (WiFi, or ignoring the network). */
    public void doAutoPlay(boolean checkNetwork) {
        // Returning early while the status says playing keeps repeated scroll-end calls from
        // restarting a video. This also covers a video that is still preparing, since startPlay
        // marks it playing before the player is ready.
        if (!checkDataNormal() || mVideoPlayStatus.isPlaying) {
            return;
        }
        // Passing checkNetwork false, or calling setIgnoreNetwork(true) beforehand, skips the WiFi
        // test.
        if (checkNetwork && !mIgnoreNetwork && !isWifi()) {
            return;
        }
        // Resumes from the saved percent, which stopAndRelease recorded when the video last left
        // the band.
        startPlay(mVideoPlayStatus.progress);
    }

    /** Starts the video from seekPercent of its length in the shared player; false when it has none. */
    public boolean startPlay(int seekPercent) {
        if (!checkDataNormal() || TextUtils.isEmpty(mVideoViewInfo.videoUrl)) {
            return false;
        }
        String url = mVideoViewInfo.videoUrl;
        // Any URL not beginning with "http" is passed as local; https URLs begin with it too, so
        // they count as remote.
        boolean local = !url.startsWith("http");
        // The shared player serves one video at a time, so whatever it was playing is stopped
        // before this view becomes its listener and owner.
        JCMediaManager.stop();
        JCMediaManager manager = JCMediaManager.getInstance();
        manager.setOwnerListId(mVideoPlayStatus.uniqueVideoListId);
        manager.setListener(this);
        // Stored before play so onPrepared2 seeks there. For example, 40 on a 60000 ms video seeks
        // to 60000 * 40 / 100 = 24000 ms.
        mVideoPlayStatus.progress = seekPercent;
        mReportedStep = -1;
        manager.play(getContext(), true, new JCVideoInfo(url, local, null, mSurface));
        // Marked playing at once, before the player is prepared, so doAutoPlay does not start the
        // video a second time meanwhile.
        mVideoPlayStatus.changeVideoPlayStatus(true, true, false, false);
        return true;
    }

    public void play() {
        try {
            MediaPlayer player = JCMediaManager.getInstance().getMediaPlayer();
            // The surface is set again because the shared player may have drawn on another view's
            // surface since this one last played.
            player.setSurface(mSurface);
            player.start();
            if (mVideoPlayStatus != null) {
                boolean wasPaused = mVideoPlayStatus.isPaused;
                mVideoPlayStatus.changeVideoPlayStatus(true, true, false, false);
                // CONTINUE is told only when resuming from a pause, not when a stopped or fresh
                // video is started here.
                if (wasPaused) {
                    report(VideoProgressStatus.CONTINUE);
                }
            }
            mHandler.removeCallbacks(mProgressTick);
            mHandler.postDelayed(mProgressTick, PROGRESS_TICK_MS);
        } catch (IllegalStateException e) {
            // A released or unready player cannot be started, so the video is loaded again from
            // its saved percent.
            startPlay(mVideoPlayStatus == null ? 0 : mVideoPlayStatus.progress);
        }
    }

    /** Pauses the video; byUser tells the listener it was a tap. */
    public void pause(boolean byUser) {
        // The tick is cancelled first, so no progress step is told after the pause.
        mHandler.removeCallbacks(mProgressTick);
        try {
            MediaPlayer player = JCMediaManager.getInstance().getMediaPlayer();
            if (player.isPlaying()) {
                player.pause();
            }
        } catch (IllegalStateException e) {
            // nothing plays
        }
        // Only a playing status changes. A second pause, or a pause on a stopped video, tells no
        // second PAUSE and skips the listener.
        if (mVideoPlayStatus != null && mVideoPlayStatus.isPlaying) {
            mVideoPlayStatus.changeVideoPlayStatus(false, true, true, false);
            report(VideoProgressStatus.PAUSE);
            if (byUser && mViewListener != null) {
                mViewListener.onClickPauseOver();
            }
        }
    }

    /**
     * Stops the video and releases the shared player. keepProgress keeps where it was, complete
     * marks it finished, manual tells it was the user.
     */
    public void stopAndRelease(boolean keepProgress, boolean complete, boolean manual) {
        mHandler.removeCallbacks(mProgressTick);
        if (mVideoPlayStatus != null) {
            // With keepProgress false, the current percent is read here, before
            // JCMediaManager.stop, while the player can still report it.
            if (!keepProgress) {
                mVideoPlayStatus.progress = currentPercent();
            }
            if (complete) {
                mVideoPlayStatus.changeComplete();
            } else {
                // A plain stop clears only isPlaying; isPaused and isCompleted stay as they were.
                mVideoPlayStatus.setIsPlaying(false);
            }
        }
        JCMediaManager.stop();
    }

    private int currentPercent() {
        try {
            MediaPlayer player = JCMediaManager.getInstance().getMediaPlayer();
            int duration = player.getDuration();
            // A whole percent, rounded down: 30000 ms of 120000 ms gives 25. A duration of 0 or
            // less gives 0. The int product stays in range for positions up to about 21 million
            // ms.
            return duration <= 0 ? 0 : player.getCurrentPosition() * 100 / duration;
        } catch (IllegalStateException e) {
            // A player in the wrong state throws, and the last saved percent is returned instead.
            return mVideoPlayStatus == null ? 0 : mVideoPlayStatus.progress;
        }
    }

    private void report(VideoProgressStatus status) {
        if (mViewListener != null) {
            mViewListener.onProgressStatusCallback(status);
        }
    }

    /** Tells each progress step once, in order: start, quarters, then complete at the end. */
    private void updateProgress() {
        // The tick is not reposted once the video stops playing, which ends the polling until play
        // or onPrepared2 starts it again.
        if (mVideoPlayStatus == null || !mVideoPlayStatus.isPlaying) {
            return;
        }
        int percent = currentPercent();
        mVideoPlayStatus.progress = percent;
        // Thresholds of 25, 50 and 75 give steps 1, 2 and 3; anything below 25 is step 0, START.
        int step = percent >= 75 ? 3 : percent >= 50 ? 2 : percent >= 25 ? 1 : 0;
        // Skipped steps are still told in order, so a first tick at 55% after a resume seek tells
        // START, ONEQUARTER and HALF at once. Falling back below a threshold tells nothing, since
        // mReportedStep only grows here.
        while (mReportedStep < step) {
            mReportedStep++;
            report(mReportedStep == 0 ? VideoProgressStatus.START : mReportedStep == 1 ? VideoProgressStatus.ONEQUARTER
                    : mReportedStep == 2 ? VideoProgressStatus.HALF : VideoProgressStatus.THREEQUARTER);
        }
        // Reposts itself; COMPLETE comes from onAutoCompletion, not from this loop.
        mHandler.postDelayed(mProgressTick, PROGRESS_TICK_MS);
    }

    // The shared player's callbacks.

    @Override
    public void onPrepared2() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    MediaPlayer player = JCMediaManager.getInstance().getMediaPlayer();
                    JCMediaManager.getInstance().setPreparing(false);
                    // Sound is turned off when the set info says voice is off, and looping follows
                    // its isLoop flag.
                    if (mVideoViewSetInfo != null && !mVideoViewSetInfo.isVoiceOn) {
                        player.setVolume(0f, 0f);
                    }
                    if (mVideoViewSetInfo != null) {
                        player.setLooping(mVideoViewSetInfo.isLoop);
                    }
                    // Resumes from the saved percent; with 0, or no known duration, playback
                    // starts from the beginning.
                    if (mVideoPlayStatus != null && mVideoPlayStatus.progress > 0 && player.getDuration() > 0) {
                        player.seekTo(player.getDuration() * mVideoPlayStatus.progress / 100);
                    }
                    player.start();
                    mVideoPlayStatus.isPlayed = true;
                    // Cancels any pending tick and runs one at once, so START is told as playback
                    // begins and polling restarts.
                    mHandler.removeCallbacks(mProgressTick);
                    updateProgress();
                } catch (IllegalStateException e) {
                    // A player in the wrong state here takes the error path and tells ERROR.
                    onError2(0, 0);
                }
            }
        });
    }

    @Override
    public void onAutoCompletion() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mHandler.removeCallbacks(mProgressTick);
                if (mVideoPlayStatus != null) {
                    // progress goes back to 0 so the next play starts from the beginning. COMPLETE
                    // is told before the listener's completion call.
                    mVideoPlayStatus.changeComplete();
                    mVideoPlayStatus.progress = 0;
                }
                report(VideoProgressStatus.COMPLETE);
                if (mViewListener != null) {
                    mViewListener.onClickComplte();
                }
            }
        });
    }

    @Override
    public void onCompletion2() {
        // Both completion callbacks share one path.
        onAutoCompletion();
    }

    @Override
    public void onBufferingUpdate2(int percent) {
    }

    @Override
    public void onSeekComplete2() {
    }

    @Override
    public void onError2(int what, int extra) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The status stops playing but is not marked paused or completed, so a later
                // doAutoPlay may start it again from the saved percent.
                mHandler.removeCallbacks(mProgressTick);
                if (mVideoPlayStatus != null) {
                    mVideoPlayStatus.setIsPlaying(false);
                }
                report(VideoProgressStatus.ERROR);
            }
        });
    }

    @Override
    public void onVideoSizeChanged2() {
    }

    @Override
    public void onPause() {
        // A pause coming from the shared player is not a tap, so onClickPauseOver is not called.
        pause(false);
    }

    // The surface of this view's TextureView, when no outside callback takes it.

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // A new surface can start the video at once when auto play is set.
        setSurface(new Surface(surfaceTexture));
        checkInitAutoPlay();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // The video stops with its percent saved before the surface goes. Returning true lets the
        // TextureView release the SurfaceTexture itself.
        if (mVideoPlayStatus != null && mVideoPlayStatus.isPlaying) {
            stopAndRelease(false, false, false);
        }
        if (mSurface != null) {
            mSurface.release();
        }
        setSurface(null);
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    // What the list tells the video while it scrolls. Subclasses decide visibility.

    protected void checkInitAutoPlay() {
        // Requires bound data, auto play set, a surface and an unlocked screen; doAutoPlay then
        // still checks the network.
        if (checkDataNormal() && mVideoViewSetInfo.isNeedAutoPlay && mSurface != null && !isLockScreen()) {
            doAutoPlay(true);
        }
    }

    protected boolean needCheckClickPlayVisiable(boolean needCheckFullScreen) {
        return false;
    }

    protected void checkPageSelectedStated() {
    }

    protected boolean checkInitPosition() {
        return mPosition >= 0;
    }

    protected void checkScrollStart() {
        if (!checkDataNormal()) {
            return;
        }
        setScrolling(true);
    }

    /** After a scroll: play when the video's centre is in the band, else stop it. */
    protected void checkScrollFinish(int[] visiableInfo) {
        if (!checkDataNormal() || visiableInfo == null) {
            return;
        }
        // isScrolled, set when checkScrolling stopped the video, is cleared as the scroll ends.
        mVideoPlayStatus.isScrolled = false;
        // visiableInfo[0] must not be 0, and visiableInfo[1] must lie from rangStart - height/2 to
        // rangEnd - height/2. With height 400, rangStart 200 and rangEnd 1600, it passes for
        // values 0 through 1400.
        boolean inBand = visiableInfo[0] != 0 && visiableInfo[1] >= rangStart - getHeight() / 2
                && visiableInfo[1] + getHeight() / 2 <= rangEnd;
        if (inBand) {
            setHadShow50Percent(true);
            if (mVideoViewSetInfo.isNeedAutoPlay) {
                // doAutoPlay still checks the network and does nothing when the video is already
                // playing.
                doAutoPlay(true);
            }
        } else if (mVideoPlayStatus.isPlaying) {
            setHadShow50Percent(false);
            // Stops with the current percent saved, so the next autoplay resumes there.
            stopAndRelease(false, false, false);
        }
    }

    /** While scrolling: a video that leaves the screen stops. */
    protected void checkScrolling(boolean isVisiable, int[] visiableInfo) {
        // Only reached after checkDataNormal in the scroll listener, which is why mVideoPlayStatus
        // is used without a null check.
        if (!isVisiable && mVideoPlayStatus.isPlaying) {
            mVideoPlayStatus.isScrolled = true;
            stopAndRelease(false, false, false);
        }
    }

    public OnListViewStatusListener getVideoScrollListener(final ListView listView) {
        return new OnListViewStatusListener() {
            @Override
            public void onScrollStart() {
                checkScrollStart();
            }

            @Override
            public void onScrollFinish() {
                if (!checkDataNormal()) return;
                // Scrolling is cleared before the band check, so the status no longer reads as
                // scrolling when the video may start.
                setScrolling(false);
                // rangEnd is not passed to ViewUtil; checkScrollFinish applies it itself.
                checkScrollFinish(ViewUtil.getListViewVisiableRect(listView, JCVideoView.this, mPosition,
                        mVideoViewSetInfo.viewHeight, rangStart, bottomMargin));
            }

            @Override
            public void onScrolling() {
                if (!checkDataNormal()) return;
                checkScrolling(ViewUtil.isListViewVideoVisiable(listView, mPosition),
                        ViewUtil.getListViewVisiableRect(listView, JCVideoView.this, mPosition,
                                mVideoViewSetInfo.viewHeight, rangStart, bottomMargin));
            }
        };
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the tick from polling for a view off the window; the shared player itself is not
        // stopped here.
        mHandler.removeCallbacks(mProgressTick);
        super.onDetachedFromWindow();
    }
}
