/*
 * Holds the shared state and event plumbing for a player implementation that subclasses complete.
 * Callers drive it through prepare(), play(), pause(), stop(), seek2() and the setters, which only
 * record requested actions and settings in fields. Subclasses read those back through the
 * protected is*() checks and report engine events through the protected on* methods. Each on*
 * method forwards the event to this instance's listener and then, for all but rendering start, to
 * the matching global listener from the QuavolixPlayerLifeclyer singleton, tagged with the player
 * name. onProgress also passes progress to the video cache proxy when net optimisation is on.
 * release() returns per-playback state to defaults so the instance can be reused.
 */
package com.quavolix.media.player.client.player;

import android.os.Handler;
import android.os.Looper;

import com.danikula.videocache.HttpProxyCacheServerClients;
import com.danikula.videocache.VideoNetOpt;
import com.quavolix.media.player.client.QuavolixPlayerEngine;
import com.quavolix.media.player.client.QuavolixPlayerLifeclyer;
import com.quavolix.media.player.client.player.IPlayerCallback.OnBufferingListener;
import com.quavolix.media.player.client.player.IPlayerCallback.OnCompleteListener;
import com.quavolix.media.player.client.player.IPlayerCallback.OnErrorListener;
import com.quavolix.media.player.client.player.IPlayerCallback.OnInfoListener;
import com.quavolix.media.player.client.player.IPlayerCallback.OnLoadListener;
import com.quavolix.media.player.client.player.IPlayerCallback.OnNetworkListener;
import com.quavolix.media.player.client.player.IPlayerCallback.OnPauseListener;
import com.quavolix.media.player.client.player.IPlayerCallback.OnPreparedListener;
import com.quavolix.media.player.client.player.IPlayerCallback.OnProgressListener;
import com.quavolix.media.player.client.player.IPlayerCallback.OnProgressNotChangeListener;
import com.quavolix.media.player.client.player.IPlayerCallback.OnRendingStartListener;
import com.quavolix.media.player.client.player.IPlayerCallback.OnSeekListener;
import com.quavolix.media.player.client.player.IPlayerCallback.OnStartListener;
import com.quavolix.media.player.client.player.IPlayerCallback.OnStopListener;
import com.quavolix.media.player.client.player.IPlayerCallback.OnVideoSizeChangeListener;
import com.quavolix.media.player.client.player.IPlayerLifeclyerCallback.OnOptionListener;
import com.quavolix.media.player.client.ui.IQuavolixViewBridge;
import com.quavolix.media.player.client.ui.QuavolixPlayerView;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.pragma.DebugLog;

/**
 * <p>
 * 播放器抽象类
 */

public abstract class AbstractQuavolixPlayer implements IQuavolixPlayerController {

    private final String TAG = "AbstractQuavolixPlayer";

    /**
     * 播放器名称(InstanceName)
     */
    protected String mPlayerName;

    /**
     * Link to the view side. It is null before setQuavolixViewBridge() and after release(); while
     * it is null, getQuavolixPlayerView() yields null and video-size listeners receive a null
     * view.
     */
    private IQuavolixViewBridge mIQuavolixViewBridge;

    /**
     * Status flags for what the engine is actually doing. This class writes them only in
     * release(), except mIsComplete, which every action method clears. mIsStopped starts true, so
     * a fresh instance reports stopped.
     */
    protected boolean mIsPrepared, mIsPreparing, mIsStopped = true, mIsPaused, mIsPlaying, mIsComplete;//播放器实时状态参组

    protected boolean mSeeking = false;

    /**
     * Requested-action flags, set by prepare(), play(), pause() and stop() and read back through
     * isPrepare(), isPlay(), isPause() and isStop(). After any of those calls at most one of play,
     * pause and stop is true. mPrepare is set only by prepare() and cleared only by release(), so
     * it stays true through later play, pause or stop calls.
     */
    private boolean mPrepare, mStop, mPause, mPlay;//播放器动作参组

    /**
     * Per-instance listeners. Each on* dispatcher null-checks its own listener, so leaving one
     * unset skips only that half of the dispatch.
     */
    protected OnBufferingListener mOnBufferingListener;

    protected OnCompleteListener mOnCompleteListener;

    protected OnErrorListener mOnErrorListener;

    /**
     * Stored by setOnOptionListener() and returned by getOnOptionListener(); none of the
     * dispatchers here calls it.
     */
    private IPlayerLifeclyerCallback.OnOptionListener onOptionListener;

    protected OnInfoListener mOnInfoListener;

    protected OnPreparedListener mOnPreparedListener;

    protected OnLoadListener mOnLoadListener;

    protected OnProgressListener mOnProgressListener;

    protected OnRendingStartListener mOnRendingStartListener;

    protected OnSeekListener mOnSeekListener;

    protected OnVideoSizeChangeListener mOnVideoSizeChangeListener;

    protected OnStartListener mOnStartListener;

    protected OnPauseListener mOnPauseListener;

    protected OnStopListener mOnStopListener;

    protected OnProgressNotChangeListener mOnProgressNotChangeListener;

    protected OnNetworkListener mOnNetworkListener;

    /**
     * 视频播放地址
     */
    protected String mPlaySource;

    /**
     * 是否采用fetcher模式播放视频(针对ijkplayer)
     */
    protected boolean mUsefetcher = true;

    /**
     * 是否使用硬解
     */
    protected boolean mUseHardware;

    /**
     * 设置视频265硬解开关
     */
    protected boolean mUseH265HardwareReally;

    /**
     * 是否开启H265硬解
     */
    @Deprecated
    protected boolean mUseH265Hardware;

    /**
     * 开启边看边缓存
     */

    protected boolean mEnableNetOpt;

    /**
     * 是否使用SDL
     */
    protected boolean mUseSDL;

    /**
     * 左声道声音，默认为1
     */
    private float mLeftVolume = 1.f;

    /**
     * 右声道声音，默认为1
     */
    private float mRightVolume = 1.f;

    /**
     * Last known playback position, as returned by getCurrentPos(). This class never advances it
     * and only zeroes it in release().
     */
    protected long mCurrentPosition = 0L;

    /**
     * Total length returned by getTotalDuration(). onProgress() passes this field, not its own
     * duration argument, to o() on the proxy, so while this is still 0 the proxy receives 0.
     */
    protected long mTotalDuration = 0L;

    /**
     * Target of the latest seek request. Both seek2() and setSeekToPosition() write it, and
     * nothing here clamps it to the duration.
     */
    private long mSeekToPosition = 0L;

    /**
     * Stored exactly as given, with no normalisation to 0..359; release() puts it back to 0.
     */
    private int mRotation = 0;

    private boolean mLooping = false;

    /**
     * Defaults to true. It is written by fuckCrazy(), read through isCrazy(), and not reset by
     * release().
     */
    private boolean mFuckCrazy=true;

    /**
     * Written by onVideoSize() before its listeners run and zeroed by release(); both start at 0
     * until a size is reported.
     */
    protected int mVideoHeight = 0, mVideoWidth = 0;

    /**
     * Bound to the main looper when the instance is constructed, so anything posted through it
     * runs on the UI thread, whichever thread posts it.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());

    //播放进度回调间隔
    private long mProgressInterval = 20L;

    @Override
    public void fuckCrazy(boolean fuckCrazy) {
        mFuckCrazy=fuckCrazy;
    }

    @Override
    public long getCurrentPos() {
        return mCurrentPosition;
    }

    public float getLeftVolume() {
        return mLeftVolume;
    }

    public IQuavolixViewBridge getQuavolixBridge() {
        return mIQuavolixViewBridge;
    }

    /**
     * Null-safe: it returns null, rather than throwing, when no bridge is attached.
     */
    public QuavolixPlayerView getQuavolixPlayerView() {
        return mIQuavolixViewBridge != null ? mIQuavolixViewBridge.getQuavolixPlayerView() : null;
    }

    public OnOptionListener getOnOptionListener() {
        return onOptionListener;
    }

    public String getPlaySource() {
        return mPlaySource;
    }

    public String getPlayerName() {
        return mPlayerName;
    }

    public long getProgressInterval() {
        return mProgressInterval;
    }

    public float getRightVolume() {
        return mRightVolume;
    }

    @Override
    public int getRotation() {
        return mRotation;
    }

    public long getSeekToPosition() {
        return mSeekToPosition;
    }

    @Override
    public long getTotalDuration() {
        return mTotalDuration;
    }

    @Override
    public int getVideoHeight() {
        return mVideoHeight;
    }

    @Override
    public int getVideoWidth() {
        return mVideoWidth;
    }


    @Override
    public boolean isCompleted() {
        return mIsComplete;
    }

    public boolean isCrazy() {
        return mFuckCrazy;
    }

    public boolean isEnableNetOpt() {
        return mEnableNetOpt;
    }

    @Override
    public boolean isLooping() {
        return mLooping;
    }

    /**
     * Reports the requested pause, an action flag. isPaused() instead reports the status flag
     * mIsPaused, and the two can differ until the engine state is updated.
     */
    protected boolean isPause() {
        return mPause;
    }

    @Override
    public boolean isPaused() {
        return mIsPaused;
    }

    /**
     * Returns the same flag as isPrepared().
     */
    @Override
    public boolean isPerpared() {
        return mIsPrepared;
    }

    protected boolean isPlay() {
        return mPlay;
    }

    @Override
    public boolean isPlaying() {
        return mIsPlaying;
    }

    protected boolean isPrepare() {
        return mPrepare;
    }

    @Override
    public boolean isPrepared() {
        return mIsPrepared;
    }

    @Override
    public boolean isPreparing() {
        return mIsPreparing;
    }


    protected boolean isStop() {
        return mStop;
    }

    @Override
    public boolean isStopped() {
        return mIsStopped;
    }

    public boolean isUsefetcher() {
        return mUsefetcher;
    }

    /**
     * Every on* dispatcher follows this order: the per-instance listener first, then the global
     * listener from QuavolixPlayerLifeclyer, which also gets the player name. After release() that
     * name is null.
     */
    protected void onBuffering(int percent) {
        if (mOnBufferingListener != null) {
            mOnBufferingListener.onBuffering(percent);
        }
        // The singleton and its listener are fetched on every event, so a global listener
        // registered or removed mid-playback takes effect on the next event.
        if (QuavolixPlayerLifeclyer.getInstance().getOnBufferingListener() != null) {
            QuavolixPlayerLifeclyer.getInstance().getOnBufferingListener().onBuffering(getPlayerName(), percent);
        }
    }

    protected void onComplete() {
        if (mOnCompleteListener != null) {
            mOnCompleteListener.onComplete();
        }
        if (QuavolixPlayerLifeclyer.getInstance().getOnCompleteListener() != null) {
            QuavolixPlayerLifeclyer.getInstance().getOnCompleteListener().onComplete(getPlayerName());
        }
    }

    protected void onError(int what) {
        if (mOnErrorListener != null) {
            mOnErrorListener.onError(what);
        }
        if (QuavolixPlayerLifeclyer.getInstance().getOnErrorListener() != null) {
            QuavolixPlayerLifeclyer.getInstance().getOnErrorListener().onError(getPlayerName(), what);
        }
    }

    /**
     * Forwards the raw engine player object and the what/extra codes unchanged; no codes are
     * filtered here.
     */
    protected void onListenerInfo(IMediaPlayer mp, int what, int extra) {
        if (mOnInfoListener != null) {
            mOnInfoListener.onInfo(mp, what, extra);
        }
        if (QuavolixPlayerLifeclyer.getInstance().getOnInfoListener() != null) {
            QuavolixPlayerLifeclyer.getInstance().getOnInfoListener().onInfo(getPlayerName(), mp, what, extra);
        }
    }

    protected void onLoad(boolean loading) {
        // The debug log is written only when an instance listener is set; the global listener is
        // notified either way.
        if (mOnLoadListener != null) {
            DebugLog.d("testttt", "abstract player onload：" + loading);
            mOnLoadListener.onLoad(loading);
        }
        if (QuavolixPlayerLifeclyer.getInstance().getOnLoadListener() != null) {
            QuavolixPlayerLifeclyer.getInstance().getOnLoadListener().onLoad(getPlayerName(), loading);
        }
    }

    protected void onPause() {
        if (mOnPauseListener != null) {
            mOnPauseListener.onPause();
        }
        if (QuavolixPlayerLifeclyer.getInstance().getOnPauseListener() != null) {
            QuavolixPlayerLifeclyer.getInstance().getOnPauseListener().onPause(getPlayerName());
        }
    }

    protected void onPlayStart() {
        if (mOnStartListener != null) {
            mOnStartListener.onStart();
        }
        if (QuavolixPlayerLifeclyer.getInstance().getOnStartListener() != null) {
            QuavolixPlayerLifeclyer.getInstance().getOnStartListener().onStart(getPlayerName());
        }
    }

    protected void onPrepare() {
        if (mOnPreparedListener != null) {
            mOnPreparedListener.onPrepared();
        }
        if (QuavolixPlayerLifeclyer.getInstance().getOnPreparedListener() != null) {
            QuavolixPlayerLifeclyer.getInstance().getOnPreparedListener().onPrepared(getPlayerName());
        }
    }

    /**
     * Listeners run before the cache-proxy step and outside its try block. An exception thrown by
     * a listener therefore propagates and skips the proxy update, while an exception inside the
     * proxy step is only printed.
     */
    protected void onProgress(long current, long duration) {
        DebugLog.d("onProgress", current + "/" + duration);
        if (mOnProgressListener != null) {
            mOnProgressListener.onPorgress(current, duration);
        }
        if (QuavolixPlayerLifeclyer.getInstance().getOnProgressListener() != null) {
            QuavolixPlayerLifeclyer.getInstance().getOnProgressListener().onPorgress(getPlayerName(), current, duration);

        }

        //把播放进度同步给缓存代理
        if(duration != 0 && VideoNetOpt.b() && isEnableNetOpt()){
            // The proxy step runs only when duration is non-zero, VideoNetOpt.b() returns true and
            // setEnablNetOpt(true) was called. For example, a call with duration 0 notifies both
            // listeners and stops there.
            try{
                // The lookup is keyed by the current play source. A null result ends the step
                // without error.
                HttpProxyCacheServerClients proxy = QuavolixPlayerEngine.Instance().getProxy().j(getPlaySource());
                if(proxy != null) {
                    // o() receives getTotalDuration() only while e() is not positive. p() and l()
                    // run on every qualifying tick, with the enable flag and with this tick's
                    // current and duration values.
                    if(proxy.e() <= 0) {
                        proxy.o(getTotalDuration());
                    }
                    proxy.p(isEnableNetOpt());
                    proxy.l(current, duration);
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike the other dispatchers, this one notifies only the per-instance listener and consults
     * no global listener.
     */
    protected void onRendingStart() {
        if (mOnRendingStartListener != null) {
            mOnRendingStartListener.onRendingStart();
        }
    }

    protected void onSeek(long pos) {
        if (mOnSeekListener != null) {
            mOnSeekListener.onSeek(pos);
        }
        if(QuavolixPlayerLifeclyer.getInstance().getOnSeekListener() != null) {
            QuavolixPlayerLifeclyer.getInstance().getOnSeekListener().onSeek(getPlayerName(), pos);
        }
    }

    protected void onStop() {
        if (mOnStopListener != null) {
            mOnStopListener.onStop();
        }
        if (QuavolixPlayerLifeclyer.getInstance().getOnStopListener() != null) {
            QuavolixPlayerLifeclyer.getInstance().getOnStopListener().onStop(getPlayerName());
        }
    }

    /**
     * Width and height are stored before any listener runs, so a listener that calls
     * getVideoWidth() or getVideoHeight() sees the new size. The sarNum/sarDen pair is only passed
     * through and is not stored.
     */
    protected void onVideoSize(int width, int height, int sarNum, int sarDen) {
        mVideoHeight = height;
        mVideoWidth = width;
        if (mOnVideoSizeChangeListener != null) {
            mOnVideoSizeChangeListener.onVideoSizeChange(getQuavolixPlayerView(), width, height, sarNum, sarDen);
        }
        if (QuavolixPlayerLifeclyer.getInstance().getOnVideoSizeChangeListener() != null) {
            QuavolixPlayerLifeclyer.getInstance().getOnVideoSizeChangeListener().onVideoSizeChange(getPlayerName(), getQuavolixPlayerView(), width, height, sarNum, sarDen);
        }
    }

    /**
     * Records the request only and makes no engine call. A subclass override that skips super
     * leaves isPause(), isPlay() and isStop() stale.
     */
    @Override
    public void pause() {
        mPause = true;
        mStop = false;
        mPlay = false;
        mIsComplete = false;

    }

    @Override
    public void play() {
        mPause = false;
        mStop = false;
        mPlay = true;
        mIsComplete = false;

    }

    /**
     * Clears the play, pause and stop requests along with completion, so after prepare() the only
     * pending action is the prepare itself.
     */
    @Override
    public void prepare() {
        mPrepare = true;
        mPause = false;
        mStop = false;
        mPlay = false;
        mIsComplete = false;
    }

    /**
     * This resets fields to their declared defaults, including mIsStopped = true and volume 1.
     * Listeners, looping, progress interval, hardware, SDL and net-opt settings are left as they
     * are, so a reused instance keeps them. The bridge is dropped, so getQuavolixPlayerView()
     * returns null afterwards.
     */
    @Override
    public void release() {
        // Resets fields only; it makes no engine call and notifies no listener.
        mPlayerName = null;
        mPlaySource = null;
        mPrepare = false;
        mPause = false;
        mStop = false;
        mPlay = false;
        mIsPrepared = false;
        mIsPreparing = false;
        mIsComplete = false;
        mVideoHeight = 0;
        mVideoWidth = 0;
        mIsStopped = true;
        mIsPaused = false;
        mIsPlaying = false;
        mUsefetcher = true;
        mLeftVolume = 1.f;
        mRightVolume = 1.f;
        mCurrentPosition = 0L;
        mTotalDuration = 0L;
        mSeekToPosition = 0L;
        mRotation = 0;

        mIQuavolixViewBridge = null;
    }

    /**
     * Only records the target. This method performs no seek and does not call onSeek().
     */
    @Override
    public void seek2(long seekTo) {
        mSeekToPosition = seekTo;
    }

    @Deprecated
    public void set265Hardware(boolean useH265) {
        mUseH265Hardware = useH265;
    }

    //设置265硬解开关
    public void set265HardwareReally(boolean useH265Hardware) {
        mUseH265HardwareReally = useH265Hardware;
    }

    /**
     * This flag is one of the three conditions for the cache-proxy update in onProgress(), and p()
     * receives its value on every such update.
     */
    public void setEnablNetOpt(boolean enableNetOpt) {
        mEnableNetOpt = enableNetOpt;
    }

    @Override
    public void setFetcher(boolean usefetcher) {
        // release() sets this back to true, its declared default.
        mUsefetcher = usefetcher;
    }

    @Override
    public void setLooping(boolean loop) {
        mLooping = loop;
    }

    public void setQuavolixViewBridge(IQuavolixViewBridge IQuavolixViewBridge) {
        this.mIQuavolixViewBridge = IQuavolixViewBridge;
    }

    public void setOnBufferingListener(OnBufferingListener onBufferingListener) {
        mOnBufferingListener = onBufferingListener;
    }

    public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
        mOnCompleteListener = onCompleteListener;
    }

    public void setOnErrorListener(OnErrorListener onErrorListener) {
        mOnErrorListener = onErrorListener;
    }

    public void setOnInfoListener(OnInfoListener onInfoListener) {
        mOnInfoListener = onInfoListener;
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        mOnLoadListener = onLoadListener;
    }

    public void setOnNetworkListener(OnNetworkListener onNetworkListener) {
        mOnNetworkListener = onNetworkListener;
    }

    public void setOnOptionListener(IPlayerLifeclyerCallback.OnOptionListener onOptionListener) {
        this.onOptionListener = onOptionListener;
    }

    public void setOnPauseListener(OnPauseListener onPauseListener) {
        mOnPauseListener = onPauseListener;
    }

    public void setOnPreparedListener(OnPreparedListener onPreparedListener) {
        mOnPreparedListener = onPreparedListener;
    }

    public void setOnProgressListener(OnProgressListener onProgressListener) {
        mOnProgressListener = onProgressListener;
    }

    public void setOnProgressNotChangeListener(OnProgressNotChangeListener onProgressNotChangeListener) {
        mOnProgressNotChangeListener = onProgressNotChangeListener;
    }

    public void setOnRendingStartListener(OnRendingStartListener onRendingStartListener) {
        mOnRendingStartListener = onRendingStartListener;
    }

    public void setOnSeekListener(OnSeekListener onSeekListener) {
        mOnSeekListener = onSeekListener;
    }

    public void setOnStartListener(OnStartListener onStartListener) {
        mOnStartListener = onStartListener;
    }

    public void setOnStopListener(OnStopListener onStopListener) {
        mOnStopListener = onStopListener;
    }

    public void setOnVideoSizeChangeListener(OnVideoSizeChangeListener onVideoSizeChangeListener) {
        mOnVideoSizeChangeListener = onVideoSizeChangeListener;
    }

    @Override
    public void setPlaySource(String source) {
        mPlaySource = source;
    }

    public void setPlayerName(String playerName) {
        mPlayerName = playerName;
    }

    public void setProgressInterval(long progressInterval) {
        // Stored without validation, so zero or negative values are accepted. The field starts at
        // 20, and release() does not reset it.
        mProgressInterval = progressInterval;
    }

    public void setRotation(int rotation) {
        mRotation = rotation;
    }

    public void setSeekToPosition(long seekToPosition) {
        mSeekToPosition = seekToPosition;
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        // Both values are stored as given, with no clamping to 0..1; release() resets both to 1.
        mLeftVolume = leftVolume;
        mRightVolume = rightVolume;
    }

    @Override
    public void stop() {
        // Clears the pause and play requests but leaves mPrepare unchanged; the status flag
        // mIsStopped is not touched here.
        mStop = true;
        mPause = false;
        mPlay = false;
        mIsComplete = false;
    }

    public void useHardware(boolean enable) {
        // Only stored here. mUseHardware is protected so that subclasses can read it.
        mUseHardware = enable;
    }

    public void useSDL(boolean enable) {
        mUseSDL = enable;
    }
}
