/*
 * Extends the base video view with an integer play-state machine driven by player callbacks, and
 * hands events to listener holder objects that callers add to and remove from. Player callbacks
 * reach InnerVideoListener and InnerStopListener, which call setState. setState refuses some
 * transitions, then runs onStateChanged, which may save playback progress in URL_TIME_MAP under
 * the current URL key, before notifying state listeners. play() enters TRYING_PLAY, the state that
 * PREPARE and PLAYING require before them. Completion can post a delayed automatic replay on a
 * main-thread handler, and detaching from the window drops pending posts. Replay and retry clicks
 * on the complete layout go to manual-play listeners instead of replaying directly.
 */
package com.oblatia.yunqi.base.video;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.quavolix.media.player.client.player.IPlayerCallback;
import com.oblatia.framework.ui.video2.BaseVideoView;
import com.oblatia.framework.ui.video2.VideoOperateLayout;
import com.oblatia.yunqi.base.debug.YunqiDebug;
import com.oblatia.yunqi.base.utils.LogUtilYunqi;
import com.oblatia.yunqi.base.utils.ViewUtils;

/**
 * 播放器
 */
public class YunqiVideoView extends BaseVideoView {

    /**
     * Uses the runtime class's simple name, so subclasses log under their own name.
     */
    protected final String TAG = this.getClass().getSimpleName();
    protected MultiPlayStateChangedListener stateChangedListener = new MultiPlayStateChangedListener();
    /**
     * The video and stop holders are built around inner listeners that call setState, so state
     * tracking runs alongside any listeners callers add.
     */
    protected MultiVideoListener videoListener = new MultiVideoListener(new InnerVideoListener());
    protected MultiStopListener stopListener = new MultiStopListener(new InnerStopListener());
    protected MultiManualPlayListener manualPlayListener = new MultiManualPlayListener();
    protected MultiScreenListener screenListener = new MultiScreenListener();
    protected MultiReplayListener replayListener = new MultiReplayListener();
    protected MultiRealRenderStartListener realRenderStartListener = new MultiRealRenderStartListener();
    /**
     * Bound to the main looper and used for the delayed auto-replay; onDetachedFromWindow clears
     * everything posted to it.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());
    /**
     * 自动循环播放
     */
    protected boolean autoLoop = false;
    /**
     * 播放完成是否显示封面
     */
    protected boolean isShowCoverWhenComplete = false;
    /**
     * 播放完成是否显示播放完成View
     */
    protected boolean isShowCompleteLayout = true;
    /**
     * 播放完成后，执行stop时，是否切换到stop状态
     */
    protected boolean isChangeWhenStopIfComplete = true;
    /**
     * 是否自动进行播放进度存储
     */
    protected boolean autoSaveProgressCache = true;
    /**
     * 日志前缀标识
     */
    private Object logTag;
    /**
     * Changed only through setState. No constant uses the value 2, and getStateText returns
     * "UNKNOWN" for it.
     */
    private int state = STATE_IDLE;
    public static final int STATE_IDLE = 0; // 初始化
    public static final int STATE_PREPARE = 1; // 已准备
    public static final int STATE_PLAYING = 3; // 播放中
    public static final int STATE_PAUSE = 4; // 暂停
    public static final int STATE_COMPLETE = 5; // 完成
    public static final int STATE_ERROR = 6; // 出错了
    public static final int STATE_STOP = 7; // 停止
    /**
     * Set by play(); PREPARE is accepted only from here, and PLAYING only from here or PREPARE.
     */
    public static final int STATE_TRYING_PLAY = 8; // 尝试播放


    // 显示最后一帧时的回调
    private Runnable lastFrameCallback;
    /**
     * 用于只针对自动循环播放时应用，手动点击repaly不改变
     */
    private boolean autoReplaying = false;

    /**
     * 开始播放的时间
     */
    private long startTime = 0;
    /**
     * Cleared by play() and set once by onProgress, so the real-render event fires at most once
     * per play() call.
     */
    private boolean realRenderStarted = false;

    /**
     * Each constructor runs init() after the base constructor has finished.
     */
    public YunqiVideoView(Context context) {
        super(context);
        init();
    }

    public YunqiVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public YunqiVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 子类可重写，在初始化View之前调用
     */
    protected void beforeInitViews() {
    }

    @Override
    protected void findViews() {
        // The subclass hook runs before the base class looks up its child views.
        beforeInitViews();
        super.findViews();
    }

    protected void init() {
        setPlayer("yunqi_video_player");
        setNeedCachePlayWithoutNet(YunqiDebug.INSTANCE.getBaseVideoConfig().getNeedCachePlayWithoutNet());
        // Both hardware flags follow the same H.265 decode check, so hardware decoding is either
        // fully on or fully off.
        if (isSupportH265Decode()) {
            getQuavolixPlayer().set265Hardware(true);
            getQuavolixPlayer().useHardware(true);
        } else {
            getQuavolixPlayer().set265Hardware(false);
            getQuavolixPlayer().useHardware(false);
        }
        if (YunqiDebug.INSTANCE.getBaseVideoConfig().getOfflineCacheCorrection()) {
            OfflineCacheCorrection offlineCacheCorrection = new OfflineCacheCorrection(handler);
            offlineCacheCorrection.bindVideoView(this);
        }

        // The complete layout's error, replay and retry actions are routed back into this view's
        // own handlers.
        getCompleteLayout().setShowErrorListener(errorCode -> showError(errorCode));
        getCompleteLayout().setReplayListener(replay -> onReplayRequested(replay));
        getCompleteLayout().setOnClickErrorRetryBtnListener(() -> onErrorRetryRequested());

        // Calls the base methods directly, because this class overrides
        // addOnVideoListener/addOnStopListener to add into the holders; calling the overrides
        // would put each holder inside itself.
        super.addOnVideoListener(videoListener);
        super.addOnStopListener(stopListener);

        // The lambda implements onRealRenderStart2, so the holder's event also reaches the
        // onRealRenderStart hook.
        realRenderStartListener.addListener(() -> onRealRenderStart());
    }


    protected boolean replaceChild(View view, View newView) {
        return ViewUtils.INSTANCE.replaceChild(this, view, newView);
    }

    /**
     * Returns true only when the state actually changes. Same-state calls, COMPLETE to STOP while
     * isChangeWhenStopIfComplete is false, PREPARE from anything but TRYING_PLAY, and PLAYING from
     * anything but TRYING_PLAY or PREPARE all return false with no side effects. For example, from
     * PAUSE, setState(PLAYING) is refused, so the state leaves PAUSE toward PLAYING only after
     * play() sets TRYING_PLAY.
     */
    private boolean setState(int newState) {
        int oldState = state;
        if (oldState != newState) {
            if (!isChangeWhenStopIfComplete && oldState == STATE_COMPLETE && newState == STATE_STOP) {
                return false;
            }
            logD("setState：" + getStateText(newState));
            if ((newState == STATE_PREPARE && state != STATE_TRYING_PLAY) || (newState == STATE_PLAYING && state != STATE_TRYING_PLAY && state != STATE_PREPARE)) {
                logD("setState fail, pre state is " + getStateText(state));
                return false;
            }
            int preState = state;
            state = newState;
            // onStateChanged runs before the listeners, so the progress cache is already updated
            // when they see the new state.
            onStateChanged(preState, newState);
            stateChangedListener.onPlayStateChanged(this, preState, newState);
            return true;
        }
        return false;
    }

    /**
     * Maps the constants to names for logging; any other value gives "UNKNOWN".
     */
    public static String getStateText(int state) {
        String stateStr = "UNKNOWN";
        switch (state) {
            case STATE_IDLE:
                stateStr = "IDLE";
                break;
            case STATE_PREPARE:
                stateStr = "PREPARE";
                break;
            case STATE_PLAYING:
                stateStr = "PLAYING";
                break;
            case STATE_PAUSE:
                stateStr = "PAUSE";
                break;
            case STATE_COMPLETE:
                stateStr = "COMPLETE";
                break;
            case STATE_ERROR:
                stateStr = "ERROR";
                break;
            case STATE_STOP:
                stateStr = "STOP";
                break;
            case STATE_TRYING_PLAY:
                stateStr = "TRYING_PLAY";
                break;
            default:
                break;
        }
        return stateStr;
    }

    public String getPlaySource() {
        return mPlaySource;
    }

    /**
     * 是否已经播放
     */
    public boolean isInPlayState() {
        // PAUSE, COMPLETE, STOP, ERROR and IDLE count as not playing; these are the states in
        // which onStateChanged saves progress.
        return state == YunqiVideoView.STATE_TRYING_PLAY || state == YunqiVideoView.STATE_PREPARE || state == YunqiVideoView.STATE_PLAYING;
    }

    public void setVolume(float volume) {
        // Applies one value to both channels.
        getQuavolixPlayer().setVolume(volume, volume);
    }

    public void setChangeWhenStopIfComplete(boolean changeWhenStopIfComplete) {
        isChangeWhenStopIfComplete = changeWhenStopIfComplete;
    }

    /**
     * 手动播放监听
     */
    public interface OnManualPlayListener {
        /**
         * Called with cancelable true by both the replay and the error-retry buttons.
         */
        void onManualPlayRequested(YunqiVideoView videoView, boolean cancelable);

        void onManualPlay(YunqiVideoView videoView);
    }

    public interface OnReplayListener {
        /**
         * Called after the base replayVideo; onReplayStart is called before it, with the same
         * flag.
         */
        void onReplayFinish(boolean isAutoRepeat);

        void onReplayStart(boolean isAutoRepeat);
    }

    public interface OnRealRenderStartListener {
        /**
         * Fired once per play() when a progress tick first reports a time different from the start
         * time.
         */
        void onRealRenderStart2();
    }

    public interface PlayStateChangedListener {
        void onPlayStateChanged(YunqiVideoView view, int preState, int newState);
    }

    /**
     * No-op adapter, so callers override only the callbacks they need.
     */
    public static class SimpleOnVideoListener implements OnVideoListener {

        @Override
        public void onLoad(BaseVideoView view, boolean isFirst) {

        }

        @Override
        public void onPrepared(BaseVideoView view) {

        }

        @Override
        public void onBuffering(BaseVideoView view, int percent) {

        }

        @Override
        public void onStart(BaseVideoView view) {

        }

        @Override
        public void onPause(BaseVideoView view) {

        }

        @Override
        public void onSeek(BaseVideoView view, long time) {

        }

        @Override
        public void onProgress(BaseVideoView view, long playedTime, long allTime) {

        }

        @Override
        public void onComplete(BaseVideoView view) {

        }

        @Override
        public void onError(BaseVideoView view, int what) {

        }
    }

    /**
     * Turns player callbacks into state changes; the other callbacks do nothing here.
     */
    private class InnerVideoListener implements OnVideoListener {
        @Override
        public void onLoad(BaseVideoView view, boolean isFirst) {

        }

        @Override
        public void onPrepared(BaseVideoView view) {
            setState(STATE_PREPARE);
        }

        @Override
        public void onBuffering(BaseVideoView view, int percent) {

        }

        @Override
        public void onStart(BaseVideoView view) {
            setState(STATE_PLAYING);
        }

        @Override
        public void onPause(BaseVideoView view) {
            setState(STATE_PAUSE);
        }

        @Override
        public void onSeek(BaseVideoView view, long time) {

        }

        @Override
        public void onProgress(BaseVideoView view, long playedTime, long allTime) {
            LogUtilYunqi.v(TAG, "onProgress：" + playedTime + "/" + allTime);
            // Every tick tries PLAYING. From PREPARE or TRYING_PLAY this succeeds; from PAUSE it
            // is refused, and the check below then skips the render test.
            setState(STATE_PLAYING);
            if (getState() == YunqiVideoView.STATE_PLAYING) {
                // Example: after play(0), a first tick at 0 does nothing, and a tick at 40 fires
                // the real-render event once. After play(5000), a tick reporting 5000 does not
                // fire it.
                if (!realRenderStarted && startTime != playedTime) {
                    realRenderStarted = true;
                    realRenderStartListener.onRealRenderStart2();
                }
            }
        }

        @Override
        public void onComplete(BaseVideoView view) {
            // Entering COMPLETE makes onStateChanged store 0 as the cached progress rather than
            // the end position.
            setState(STATE_COMPLETE);
            if (!isShowCoverWhenComplete) {
                getVideoCoverImv().setVisibility(GONE);
            }
            if (!isShowCompleteLayout) {
                getCompleteLayout().setVisibility(View.INVISIBLE);
            }
            // Auto-loop hides the complete layout whatever isShowCompleteLayout says, then replays
            // after a 500 ms delay.
            if (autoLoop) {
                getCompleteLayout().setVisibility(View.INVISIBLE);
                // 延迟500ms后自动重播
                handler.postDelayed(() -> autoReplay(), 500L);
            }
        }

        @Override
        public void onError(BaseVideoView view, int what) {
            setState(STATE_ERROR);
        }

        private void autoReplay() {
            logD("auto reply");
            // The flag makes the next replayVideo report isAutoRepeat true to replay listeners;
            // replayVideo clears it afterwards.
            autoReplaying = true;
            replay();
        }
    }

    /**
     * Maps the player's stop callback to STATE_STOP, subject to the COMPLETE-to-STOP rule in
     * setState.
     */
    private class InnerStopListener implements IPlayerCallback.OnStopListener {

        @Override
        public void onStop() {
            setState(STATE_STOP);
        }
    }

    public void resetPlaySource(String source) {
        logD("resetPlaySource：" + source);
        // The IDLE transition comes before the new source is set, so the auto-save in
        // onStateChanged stores the old video's progress under the old video's key.
        setState(STATE_IDLE);
        // If the view was already IDLE, setState above returns false and no progress is saved
        // before the source changes.
        setPlaySource(source);
        reset();
    }

    public long getProgressCache() {
        Long playedTimeStore = URL_TIME_MAP.get(getUrlUniqueKey());
        // Returns 0 when nothing is cached for the current key.
        return playedTimeStore == null ? 0 : playedTimeStore;
    }

    public void saveProgressCache() {
        // Saves the playedTime field inherited from the base view.
        saveProgressCache(playedTime);
    }

    public void saveProgressCache(long playedTime) {
        URL_TIME_MAP.put(getUrlUniqueKey(), playedTime);
    }

    public void clearProgressCache() {
        URL_TIME_MAP.remove(getUrlUniqueKey());
    }

    /**
     * Reads this.state, which equals the state argument at this point. With auto-save on, every
     * move into a non-play state writes the cache: for example, PLAYING to PAUSE at 12000 saves
     * 12000, while PLAYING to COMPLETE saves 0. Overrides must call super to keep this.
     */
    protected void onStateChanged(int preState, int state) {
        if (autoSaveProgressCache) {
            if (!isInPlayState()) {
                if (this.state == STATE_COMPLETE) {
                    saveProgressCache(0);
                } else {
                    saveProgressCache();
                }
            }
        }
    }

    protected void logD(String msg) {
        if (logTag != null) {
            // Prefixes the tag and hashCode to tell instances apart; for example, tag "feed" and
            // hash 1234 give "feed1234 msg".
            msg = "" + logTag + hashCode() + " " + msg;
        }
        LogUtilYunqi.d(TAG, msg);
    }

    public int getState() {
        return state;
    }

    public void setLogTag(Object logTag) {
        this.logTag = logTag;
    }

    public void setAutoLoop(boolean autoLoop) {
        this.autoLoop = autoLoop;
    }


    /**
     * Hook for subclasses, called through the listener registered in init.
     */
    protected void onRealRenderStart() {
        logD("onRealRenderStart");
    }

    public void setShowCoverWhenComplete(boolean showCoverWhenComplete) {
        isShowCoverWhenComplete = showCoverWhenComplete;
    }

    public void setShowCompleteLayout(boolean showCompleteLayout) {
        isShowCompleteLayout = showCompleteLayout;
    }

    public void addReplayListener(OnReplayListener listener) {
        replayListener.addListener(listener);
    }

    public void removeReplayListener(OnReplayListener listener) {
        replayListener.removeListener(listener);
    }

    public void addRealRenderStartListener(OnRealRenderStartListener listener) {
        realRenderStartListener.addListener(listener);
    }

    public void removeRealRenderStartListener(OnRealRenderStartListener listener) {
        realRenderStartListener.removeListener(listener);
    }

    public void addPlayStateChangedListener(PlayStateChangedListener listener) {
        stateChangedListener.addListener(listener);
    }

    public void removePlayStateChangedListener(PlayStateChangedListener listener) {
        stateChangedListener.removeListener(listener);
    }

    /**
     * These overrides keep caller listeners in the holders; the base view only ever sees the
     * holders registered in init.
     */
    @Override
    public void addOnVideoListener(OnVideoListener listener) {
        videoListener.addListener(listener);
    }

    @Override
    public void removeOnVideoListener(OnVideoListener listener) {
        videoListener.removeListener(listener);
    }

    @Override
    public void addOnStopListener(IPlayerCallback.OnStopListener listener) {
        stopListener.addListener(listener);
    }

    @Override
    public void removeOnStopListener(IPlayerCallback.OnStopListener listener) {
        stopListener.removeListener(listener);
    }

    public void addScreenListener(VideoOperateLayout.OnScreenChangeListener listener) {
        screenListener.addListener(listener);
    }

    public void removeScreenListener(VideoOperateLayout.OnScreenChangeListener listener) {
        screenListener.removeListener(listener);
    }

    /**
     * 设置手动播放监听器
     */
    public void addOnManualPlayListener(OnManualPlayListener listener) {
        manualPlayListener.addListener(listener);
    }

    public void removeOnManualPlayListener(OnManualPlayListener listener) {
        manualPlayListener.removeListener(listener);
    }

    @Override
    public void replayVideo() {
        // The flag is read both before and after the base replay, then reset, so a later manual
        // replay reports false.
        replayListener.onReplayStart(autoReplaying);
        super.replayVideo();
        replayListener.onReplayFinish(autoReplaying);
        autoReplaying = false;
    }

    private void showError(int errorMsgResId) {
        // The argument is a string resource id and is resolved only for the log line.
        logD("onShowError：" + getResources().getString(errorMsgResId));
        setState(STATE_ERROR);
    }

    private void onReplayRequested(boolean cancelable) {
        // 这里取巧的用手动播放取代点击重播的按钮点击事件
        manualPlayListener.onManualPlayRequested(this, true);
    }

    // 点击重试播放（用的错误界面的“点击重新播放”的按钮）
    private void onErrorRetryRequested() {
        // 与重播使用相同逻辑
        manualPlayListener.onManualPlayRequested(this, true);
    }

    public boolean isRealRenderStart() {
        return realRenderStarted;
    }

    public void setMute(boolean mute) {
        // Mute sets volume 0, and unmute sets full volume 1 rather than restoring an earlier
        // level.
        if (mute) {
            setVolume(0);
        } else {
            setVolume(1);
        }
    }

    public void setShowLastFrameCallback(Runnable lastFrameCallback) {
        this.lastFrameCallback = lastFrameCallback;
    }

    @Override
    public void play(long time, boolean needCover, boolean isReplay) {
        logD("play：time=" + time + ", isReplay=" + isReplay + ", state=" + getStateText(state));
        // Render tracking is reset and TRYING_PLAY is set before the base play, so PREPARE and
        // PLAYING callbacks it triggers pass the setState check. If the state is already
        // TRYING_PLAY, setState does nothing.
        realRenderStarted = false;
        startTime = time;
        setState(STATE_TRYING_PLAY);
        super.play(time, needCover, isReplay);
    }

    @Override
    public void onRendingStart() {
        super.onRendingStart();
        logD("onRendingStart");
    }

    //是否支持H265特性
    public boolean isSupportH265Feature() {
        return VideoUtils.INSTANCE.shouldEnableNetOpt();
    }

    //是否支持H265解码
    public boolean isSupportH265Decode() {
        // init() reads this to choose hardware decoding.
        return VideoUtils.INSTANCE.isNetOptEnabled();
    }

    @Override
    public void showLastFrameImage(boolean needShow) {
        super.showLastFrameImage(needShow);
        // The callback runs after the base call, only when showing and only if one was set.
        if (needShow) {
            if (lastFrameCallback != null) {
                lastFrameCallback.run();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        logD("onAttachedToWindow");
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        logD("onDetachedFromWindow");
        // Removes every pending post, including a scheduled auto-replay, before the base detach.
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    @Override
    public void onFullScreenEvent() {
        logD("onFullScreenEvent");
        super.onFullScreenEvent();
        // Screen listeners are notified after the base class has handled the change.
        screenListener.onFullScreen();
    }

    @Override
    public void onNormalScreen() {
        logD("onNormalScreen");
        super.onNormalScreen();
        screenListener.onNormalScreen();
    }
}
