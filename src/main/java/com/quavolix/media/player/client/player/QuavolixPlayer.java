/*
 * prepare resets the state flags and posts a task to the inherited handler, so the source is
 * checked and read after prepare returns. That task reports the result, applies a seek asked for
 * earlier and starts playing if play was asked for. While playing, a task re-posted every progress
 * interval adds the elapsed uptime to the position, reports it, and loops or completes at the end.
 * pause, stop and release remove pending tasks and give up audio focus.
 */
package com.quavolix.media.player.client.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import java.io.File;

/**
 * The player the engine hands out by name. It decodes no media: it keeps the state a player goes
 * through (preparing, prepared, playing, paused, complete, stopped), moves the position with the
 * clock while playing, and reports each step to its listeners. A local source's duration, size
 * and rotation come from its metadata; a network source's duration stays unknown (0), so it plays
 * on until paused or stopped.
 */
public class QuavolixPlayer extends AbstractQuavolixPlayer {

    /** The source is empty, or a local file that does not exist. */
    public static final int ERROR_SOURCE = -1004;

    private final Context mContext;
    private final boolean mRequestAudioFocus;
    private boolean mFetcherPaused;
    /**
     * Makes onRendingStart fire once per prepare; prepare and release clear it, while pause and
     * stop do not.
     */
    private boolean mRenderingStarted;
    /**
     * True only after a granted request, so focus is never requested twice or abandoned when it
     * was not held.
     */
    private boolean mHasAudioFocus;
    /**
     * Uptime at which mCurrentPosition was last brought up to date.
     */
    private long mLastTickTime;

    private final AudioManager.OnAudioFocusChangeListener mFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // Only a permanent loss pauses; a transient loss or ducking leaves playback running.
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS && mIsPlaying) {
                pause();
            }
        }
    };

    private final Runnable mPreparedTask = new Runnable() {
        @Override
        public void run() {
            onPrepared();
        }
    };

    private final Runnable mProgressTask = new Runnable() {
        @Override
        public void run() {
            onTick();
        }
    };

    public QuavolixPlayer(Context context, String playerName, boolean requestAudioFocus) {
        mContext = context;
        mRequestAudioFocus = requestAudioFocus;
        setPlayerName(playerName);
    }

    @Override
    public void prepare() {
        super.prepare();
        notifyOption("prepare");
        // A second prepare must not let a prepared task or progress tick of the earlier run fire.
        mHandler.removeCallbacks(mPreparedTask);
        mHandler.removeCallbacks(mProgressTask);
        mIsPrepared = false;
        mIsPlaying = false;
        mIsPaused = false;
        mIsComplete = false;
        mIsStopped = false;
        mRenderingStarted = false;
        mFetcherPaused = false;
        mCurrentPosition = 0L;
        mTotalDuration = 0L;
        // An empty source ends at once as stopped with an error, and no loading event is sent.
        if (TextUtils.isEmpty(mPlaySource)) {
            mIsStopped = true;
            onError(ERROR_SOURCE);
            return;
        }
        mIsPreparing = true;
        onLoad(true);
        mHandler.post(mPreparedTask);
    }

    private void onPrepared() {
        if (!readLocalMetadata()) {
            mIsPreparing = false;
            mIsStopped = true;
            onLoad(false);
            onError(ERROR_SOURCE);
            return;
        }
        mIsPreparing = false;
        mIsPrepared = true;
        onLoad(false);
        onPrepare();
        // Size is reported only when the metadata gave both sides, with a sample aspect of 1:1, so
        // a network source never reports it here.
        if (mVideoWidth > 0 && mVideoHeight > 0) {
            onVideoSize(mVideoWidth, mVideoHeight, 1, 1);
        }
        if (getSeekToPosition() > 0) {
            moveTo(getSeekToPosition());
        }
        if (isPlay()) {
            start();
        }
    }

    /**
     * Reads duration, size and rotation of a local file or content source. Answers false for a
     * local file that does not exist; network sources are not read.
     */
    private boolean readLocalMetadata() {
        Uri uri = Uri.parse(mPlaySource);
        String scheme = uri.getScheme();
        boolean isFile = scheme == null || "file".equals(scheme);
        if (!isFile && !"content".equals(scheme)) {
            return true;
        }
        if (isFile && !new File(scheme == null ? mPlaySource : uri.getPath()).exists()) {
            return false;
        }
        // Only file sources are checked for existence. A retriever that fails is printed and still
        // answers true, with the duration left at the 0 that prepare set.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (isFile) {
                retriever.setDataSource(scheme == null ? mPlaySource : uri.getPath());
            } else {
                retriever.setDataSource(mContext, uri);
            }
            mTotalDuration = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            mVideoWidth = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            mVideoHeight = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            setRotation((int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)));
            if (getRotation() != 0 && getQuavolixPlayerView() != null) {
                getQuavolixPlayerView().setVideoRotation(getRotation());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Metadata comes as text: ' 12000 ' gives 12000, while null or anything not a number gives 0.
     */
    private static long parse(String value) {
        try {
            return value == null ? 0L : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /**
     * Starts once prepared; before that the request is kept and carried out when preparing ends
     * (a player that is neither prepared nor preparing prepares first).
     */
    @Override
    public void play() {
        super.play();
        notifyOption("play");
        // While preparing, nothing else happens here and onPrepared starts playback through
        // isPlay. A player neither prepared nor preparing, for example after stop, prepares first;
        // with an empty source that ends in an error.
        if (mIsPrepared) {
            start();
        } else if (!mIsPreparing) {
            prepare();
            super.play();
        }
    }

    private void start() {
        if (mIsPlaying) {
            return;
        }
        // A finished clip restarts: with duration 10000 and position 10000 the position goes back
        // to 0, while an unknown duration (0) never resets it.
        if (mTotalDuration > 0 && mCurrentPosition >= mTotalDuration) {
            mCurrentPosition = 0L;
        }
        mIsPlaying = true;
        mIsPaused = false;
        mIsStopped = false;
        mIsComplete = false;
        mFetcherPaused = false;
        requestAudioFocus();
        onPlayStart();
        if (!mRenderingStarted) {
            mRenderingStarted = true;
            onRendingStart();
        }
        mLastTickTime = SystemClock.uptimeMillis();
        mHandler.postDelayed(mProgressTask, getProgressInterval());
    }

    private void onTick() {
        if (!mIsPlaying) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        // Adding the real elapsed time rather than the interval keeps late ticks from slowing the
        // clock: with a 500 ms interval and a tick 520 ms later, the position grows by 520.
        mCurrentPosition += now - mLastTickTime;
        mLastTickTime = now;
        if (mTotalDuration > 0 && mCurrentPosition >= mTotalDuration) {
            mCurrentPosition = mTotalDuration;
            onProgress(mCurrentPosition, mTotalDuration);
            // Looping reports progress at the end, jumps back to 0 with a seek event and keeps
            // ticking. Otherwise ticking stops and completion is reported.
            if (isLooping()) {
                mCurrentPosition = 0L;
                onSeek(0L);
            } else {
                mIsPlaying = false;
                mIsComplete = true;
                abandonAudioFocus();
                onComplete();
                return;
            }
        } else {
            onProgress(mCurrentPosition, mTotalDuration);
        }
        mHandler.postDelayed(mProgressTask, getProgressInterval());
    }

    @Override
    public void pause() {
        super.pause();
        notifyOption("pause");
        if (!mIsPlaying) {
            return;
        }
        // Brings the position up to the pause moment, clamped to the duration, so a later start
        // resumes from it.
        mCurrentPosition += SystemClock.uptimeMillis() - mLastTickTime;
        if (mTotalDuration > 0 && mCurrentPosition > mTotalDuration) {
            mCurrentPosition = mTotalDuration;
        }
        mHandler.removeCallbacks(mProgressTask);
        mIsPlaying = false;
        mIsPaused = true;
        abandonAudioFocus();
        onPause();
    }

    @Override
    public void stop() {
        super.stop();
        notifyOption("stop");
        mHandler.removeCallbacks(mPreparedTask);
        mHandler.removeCallbacks(mProgressTask);
        mIsPlaying = false;
        mIsPaused = false;
        mIsPrepared = false;
        mIsPreparing = false;
        mIsStopped = true;
        mCurrentPosition = 0L;
        abandonAudioFocus();
        onStop();
    }

    /**
     * Before the player is prepared the position is only kept, and taken up when preparing ends.
     */
    @Override
    public void seek2(long seekTo) {
        super.seek2(seekTo);
        notifyOption("seek");
        if (mIsPrepared) {
            moveTo(seekTo);
        }
    }

    private void moveTo(long position) {
        // Clamps the target: -500 gives 0, and 15000 with duration 10000 gives 10000. With an
        // unknown duration only the lower bound applies.
        long target = Math.max(0L, position);
        if (mTotalDuration > 0 && target > mTotalDuration) {
            target = mTotalDuration;
        }
        mCurrentPosition = target;
        mLastTickTime = SystemClock.uptimeMillis();
        onSeek(target);
    }

    /**
     * Stops fetching the network source (to save mobile data) until the player is started again.
     */
    @Override
    public void pauseFetcher() {
        mFetcherPaused = true;
    }

    public boolean isFetcherPaused() {
        return mFetcherPaused;
    }

    @Override
    public void release() {
        mHandler.removeCallbacks(mPreparedTask);
        mHandler.removeCallbacks(mProgressTask);
        abandonAudioFocus();
        super.release();
        mIsPreparing = false;
        mIsComplete = false;
        mRenderingStarted = false;
    }

    private void notifyOption(String option) {
        if (getOnOptionListener() != null) {
            getOnOptionListener().onOption(getPlayerName(), option);
        }
    }

    private void requestAudioFocus() {
        // Skipped when focus was not asked for when the player was made, is already held, or there
        // is no context.
        if (!mRequestAudioFocus || mHasAudioFocus || mContext == null) {
            return;
        }
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        // If focus is denied, playback goes on anyway, without the listener that pauses on loss.
        mHasAudioFocus = audioManager != null && audioManager.requestAudioFocus(mFocusListener,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    private void abandonAudioFocus() {
        if (!mHasAudioFocus) {
            return;
        }
        mHasAudioFocus = false;
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.abandonAudioFocus(mFocusListener);
        }
    }
}
