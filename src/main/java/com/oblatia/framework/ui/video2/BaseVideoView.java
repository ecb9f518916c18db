/*
 * Embeds a shared video player in a layout and drives it for one play source at a time. A play
 * request runs playVideo, then play, checkBeforePlay, bindPlayerListeners and prepare2; the player
 * then calls back into the IPlayerCallback methods here, which update the overlays and fan out to
 * registered listeners. Window attach and detach, visibility changes and the hosting activity's
 * lifecycle pause, save or reset playback. Positions are saved per getUrlUniqueKey on pause,
 * error, detach and reset, and read back by playVideo. Statics such as IS_PLAY_WITH_MOBILE_NET,
 * toastedUrl and URL_TIME_MAP are shared by every instance in the process.
 */
package com.oblatia.framework.ui.video2;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.danikula.videocache.VideoNetOpt;
import com.quavolix.media.player.client.QuavolixPlayerEngine;
import com.quavolix.media.player.client.player.AbstractQuavolixPlayer;
import com.quavolix.media.player.client.player.IPlayerCallback;
import com.quavolix.media.player.client.player.QuavolixPlayer;
import com.quavolix.media.player.client.ui.QuavolixPlayerTextureView;
import com.quavolix.media.player.client.ui.QuavolixPlayerView;
import com.oblatia.app.common.door.DoorHelper;
import com.oblatia.framework.common.App;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.meetyouwatcher.QuavolixWatcher;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.configlist.ConfigHelper;
import com.oblatia.framework.ui.event.NetChangeEvent;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.utils.VideoUtils;
import com.oblatia.framework.ui.video.QuavolixVideoImageView;
import com.oblatia.framework.ui.video.QuavolixVideoUIManager;
import com.oblatia.framework.ui.video2.helper.PreloadVideoHelper;
import com.oblatia.framework.ui.video2.helper.VideoInListViewScrollHelper;
import com.oblatia.framework.ui.video2.helper.VideoInViewPagerChangeHelper;
import com.oblatia.framework.ui.views.AroundCircleView;
import com.oblatia.framework.ui.views.VideoHorizontalProgressView;
import com.oblatia.framework.util.BitmapUtil;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A RelativeLayout that drives a player shared by name through QuavolixPlayerEngine and passes its
 * callbacks on to the overlay layouts and registered listeners. Most callbacks change the UI only
 * when this view's bridge holds the player (isCurrentBridge). Saved positions live in the static
 * URL_TIME_MAP.
 */
public class BaseVideoView extends RelativeLayout implements IPlayerCallback.OnPreparedListener, IPlayerCallback.OnLoadListener, IPlayerCallback.OnStartListener, IPlayerCallback.OnRendingStartListener, IPlayerCallback.OnCompleteListener, IPlayerCallback.OnSeekListener, QuavolixVideoUIManager.OnEventListener, IPlayerCallback.OnPauseListener, IPlayerCallback.OnErrorListener, IPlayerCallback.OnStopListener, CustomProgressBar.OnVisibilityListener {
    private static final String TAG = BaseVideoView.class.getSimpleName();
    /**
     * Values for scaleType. Only SCALETYPE_FIT makes the video-size callback push width, height
     * and sample aspect ratio into the texture view; SCALETYPE_FILL leaves the texture view's
     * sizing as it is.
     */
    public static final int SCALETYPE_FILL = 1;
    public static final int SCALETYPE_FIT = 2;
    /**
     * 播放地址 - 已播放时间
     */
    protected static final ArrayMap<String, Long> URL_TIME_MAP = new ArrayMap<>();
    /**
     * Last source that reached the data-usage check in isToastWhenNotWifi. It is static, so it is
     * shared by all views, and it is overwritten on every check whether or not a toast was shown.
     */
    private static String toastedUrl = null;
    /**
     * 标志，是否允许使用移动网络播放
     */
    public static boolean IS_PLAY_WITH_MOBILE_NET = false;
    /**
     * Static analytics parameters sent with every AnalysisClickAgent.postEvent call below. init
     * puts the same single entry on each construction, so the map keeps one key.
     */
    protected static final HashMap<String, String> EVENT_PARAMS = new HashMap<>();
    private ImageView muteIv;
    private Bitmap.Config pausedBitmapConfig;
    private IPlayerCallback.OnVideoSizeChangeListener videoSizeChangeListener;
    private int videoWidth;
    private int videoHeight;
    /**
     * Listener lists are created lazily by the add methods and stay null until then, which is why
     * every dispatch loop checks for null first.
     */
    private List<OnVideoListener> videoListeners;
    private List<IPlayerCallback.OnStartListener> startListeners;
    private List<IPlayerCallback.OnStopListener> stopListeners;
    private List<IPlayerCallback.OnRendingStartListener> rendingStartListeners;
    /**
     * Set true when rendering starts, or when play is called with replay true, or when the preload
     * branch of showLoadingProgressBar hides the spinner. Cleared by onStop and onPause. The
     * delayed cover checks read it to decide whether the cover may be hidden.
     */
    protected boolean isRendingStart;
    private OnSeekListener seekListener;

    /**
     * 是否需要检查WiFi
     */
    private boolean needCheckWifi = true;
    /**
     * Views with the same name share one player from QuavolixPlayerEngine; setPlayer changes the
     * name.
     */
    protected String mPlayerName = "meetyouplayer_default_main";

    /**
     * Source for this view. isCurrentBridge compares it with the player's source, so changing it
     * without a reset makes this view stop counting as the current one.
     */
    protected String mPlaySource;
    /**
     * 底部进度条
     */
    protected CustomProgressBar mVideoBottomProgressBar;
    /**
     * 显示最后一帧画面的ImageView
     */
    protected QuavolixVideoImageView mark_video;

    /**
     * 封面
     */
    protected LoaderImageView videoCoverImv;

    protected QuavolixVideoUIManager mUIManager;
    protected QuavolixPlayerTextureView quavolixPlayerTextureView;

    protected ProgressBar mLoadingPb;
    protected VideoHorizontalProgressView mHorizontalProgressView;

    protected VideoMobileNetworkLayout mMobileNetworkLayout;

    protected VideoCompleteLayout mCompleteLayout;

    protected ViewGroup mPlayArea;

    protected VideoOperateLayout mOperateLayout;
    protected VideoDragLayout mDragLayout;
    /**
     * 全屏时占位的view
     */
    protected View mFullScreenEmptyView;

    /**
     * When true, play may show a data-usage toast on a non-wifi connection, subject to
     * isToastWhenNotWifi.
     */
    private boolean toastWhenNotWifi = true;

    /**
     * Size text such as "12.5M". isToastWhenNotWifi strips every "M" and parses the rest as a
     * float, so other formats make that check return false.
     */
    private String videoSize = "0M";

    /**
     * Last position in milliseconds that this view saw while it was the current view and playing.
     * savePlayedTime stores it only when it is non-zero.
     */
    protected long playedTime = 0;

    /**
     * Mirrors the latest buffering state reported to onLoad. checkBeforePlay and checkIsNotWifi
     * read it to decide whether cache-only playback without a network is allowed.
     */
    protected boolean isNoCacheLoading = false;

    /**
     * When false, onComplete keeps full screen instead of switching back to normal screen.
     */
    private boolean allowCompleteNormal = true;

    /**
     * When true, playVideo restores the saved position even if this view's player is only paused.
     */
    private boolean playWithLastTimeIfPause = false;
    /**
     * Both helpers are bound or attached in onAttachedToWindow and released in onDetached.
     */
    protected VideoInListViewScrollHelper mListScrollHelper = new VideoInListViewScrollHelper(this);
    protected VideoInViewPagerChangeHelper mViewPagerChangeHelper = new VideoInViewPagerChangeHelper(this);

    /**
     * Identity token for this view. The player keeps one bridge at a time, and comparing it with
     * == tells whether this view owns the shared player.
     */
    private VideoViewBridge bridge = new VideoViewBridge(this);
    private int scaleType = SCALETYPE_FIT;
    /**
     * Display width read once in init. The texture-view measure interceptor scales against it.
     */
    private int screenWidth = 0;

    private boolean useFetcher = true;
    private boolean useHardware = false;
    /**
     * When true, a missing network does not block play, which then relies on a local cache.
     */
    private boolean needCacheWithoutNet;
    private boolean checkNetwork = true;
    private boolean keepScreenOn = true;
    /**
     * Records whether the view was full screen at the moment playback completed, as assigned
     * inside onComplete.
     */
    private boolean fullScreenWhenComplete = false;
    /**
     * True after initView has put the view in its idle state. showLoadingState sets it false when
     * playback starts.
     */
    private boolean showInit = false;
    private boolean seekFinished = false;
    /**
     * 暂停时的图片是否可以旋转
     */
    private boolean pausePicAutoRotate = false;
    /**
     * 上次的暂停图
     */
    private Bitmap pausedBitmap;
    /**
     * 是否隐藏底部进度条
     */
    private boolean hideSeekBarAndTime = false;

    private boolean onlyHideBottomProgress = false;

    private boolean showBottomProgress = false;
    /**
     * 是否隐藏所有的操作视图
     */
    private boolean hideAllOperateViews;
    private boolean optCoverImage = false;
    /**
     * 是否优化视频结束后的封面图
     */
    private boolean optCoverImageWhenComplete = false;
    /**
     * 显示底部进度条的水平loading样式
     */
    private boolean showHorizontalProgressStyle = false;
    protected boolean isScrollExitFullScreen = false;

    /**
     * When false, the hosting activity's onPause does not pause playback.
     */
    private boolean pausePlayWhenOnPause = true;
    private boolean noNetShowToast = true;

    /**
     * 播放错误时是否显示错误页
     */
    protected boolean isShowErrorView = true;

    private String progressBarColor = null;

    private String secondaryProgressBarColor = null;

    /**
     * Each callback acts only when the activity is this view's own context, so events from other
     * activities are ignored. It is registered on attach and removed on detach or destroy.
     */
    private Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            if (activity == getContext()) {
                BaseVideoView.this.onActivityCreate(savedInstanceState);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            if (activity == getContext()) {
                BaseVideoView.this.onActivityStart();
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (activity == getContext()) {
                BaseVideoView.this.onActivityResume();
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (activity == getContext()) {
                // With pausePlayWhenOnPause off, an activity pause leaves playback running and
                // does not save the position.
                if (pausePlayWhenOnPause) {
                    BaseVideoView.this.onActivityPause();
                }
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (activity == getContext()) {
                BaseVideoView.this.onActivityStopp();
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (activity == getContext()) {
                BaseVideoView.this.onActivityDestroy();
            }
        }
    };
    /**
     * Turns on the measure override in findViews, which scales the texture view to the screen
     * width.
     */
    private boolean enableTextureViewOpt = false;
    private boolean onErrorShowToast = true;
    /**
     * Remembers the last value passed to showLoadingProgressBar, so repeated calls with the same
     * value do nothing.
     */
    private boolean loadingProgressShowing = false;
    /**
     * Created with the looper of the thread that constructs the view. It only carries the 200 ms
     * cover re-checks, and removeCallbacksAndMessages(null) drops every pending one before a new
     * one is posted.
     */
    private Handler handler = new Handler();

    /**
     * Empty hooks called for the hosting activity's lifecycle events. Subclasses override them.
     * onActivityPause below has a default body, and onActivityDestroy is final.
     */
    public void onActivityCreate(Bundle savedInstanceState) {

    }

    public void onActivityStart() {

    }

    public void onActivityResume() {

    }

    /**
     * Acts only when this view is attached and owns the player. If the player is still preparing
     * it is stopped, because a pause would not hold; if it is playing it is paused. In both cases
     * the controls stay shown, and the position is saved last.
     */
    public void onActivityPause() {
        try {
            if (!isAttachedToWindow()) {
                return;
            }
            if (!isCurrentBridge()) {
                return;
            }
            // isPreparing is checked before isPlaying, so a source that is still loading is
            // stopped rather than left to start after the activity has paused.
            if (getQuavolixPlayer().isPreparing()) {
                stopPlayer();
                mOperateLayout.showOperationView();
            } else if (isPlaying()) {
                pausePlay();
                pausePlayByUser(false);
                mOperateLayout.showOperationView();
            }

            // savePlayedTime only stores when the bridge and source still match and playedTime is
            // non-zero.
            savePlayedTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onActivityStopp() {

    }

    /**
     * Releases the named player from the engine, but only when the engine has a context. The
     * lifecycle callbacks are removed in a task posted to the main looper rather than here, and
     * onDetached then runs the EventBus and helper cleanup. Each step catches its own exception,
     * so a failure in one does not skip the next.
     */
    public final void onActivityDestroy() {
        try {
            // Unbinding by name affects every view that uses the same mPlayerName, not only this
            // one.
            if (QuavolixPlayerEngine.Instance().getContext() != null) {
                QuavolixPlayerEngine.Instance().unbindPlayer(mPlayerName);
            }
            // Posting to the main looper defers the unregister until the current dispatch has
            // finished.
            new Handler(Looper.getMainLooper()).post(new Runnable() {

                @Override
                public void run() {
                    try {
                        Application application = (Application) getContext().getApplicationContext();
                        application.unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Runs even if the unbind above threw, so the EventBus registration and the helpers
            // are still released.
            onDetached();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passed to bindPlayer on every getQuavolixPlayer call. Subclasses may return false so that
     * binding does not request audio focus.
     */
    protected boolean isRequestAudioFocus() {
        return true;
    }

    public BaseVideoView(Context context) {
        this(context, null);
    }

    public BaseVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * init runs before the styled attribute is read, so during init showHorizontalProgressStyle
     * still holds its default of false. The TypedArray is recycled right after the single read.
     */
    public BaseVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.BaseVideoView);
        showHorizontalProgressStyle = array.getBoolean(R.styleable.BaseVideoView_showHorizontalProgressStyle, false);
        array.recycle();
    }

    public long getPlayedTime() {
        return playedTime;
    }

    public void setCheckNetwork(boolean checkNetwork) {
        this.checkNetwork = checkNetwork;
    }

    public void setKeepScreenOnWhilePlaying(boolean flag) {
        keepScreenOn = flag;
    }

    /**
     * Calls bindPlayer with mPlayerName every time instead of caching the result, so after
     * setPlayer changes the name, later calls reach the player of the new name.
     */
    public AbstractQuavolixPlayer getQuavolixPlayer() {
        return QuavolixPlayerEngine.Instance().bindPlayer(mPlayerName, isRequestAudioFocus());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LogUtils.i(TAG, "BaseVideo-window onAttachedToWindow:" + hashCode());
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        Application application = (Application) getContext().getApplicationContext();
        if (activityLifecycleCallbacks != null) {
            // The unregister before register keeps the callback from being added twice when the
            // view is attached again without a detach in between.
            application.unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
            application.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
        }

        mListScrollHelper.bind();
        mViewPagerChangeHelper.attach();
        if (mOperateLayout != null) {
            mOperateLayout.disableScrollViewInterceptSeekBarTouchEvent();
        }
    }

    public boolean isUseVideoInViewPagerChangeHelper() {
        return true;
    }

    /**
     * 获取播放地址最唯一值
     */
    protected String getUrlUniqueKey() {
        // Key for URL_TIME_MAP reads, writes and removals. A subclass override changes the key for
        // all three together.
        return mPlaySource;
    }

    /**
     * Shared by onDetachedFromWindow and onActivityDestroy. It unregisters EventBus and releases
     * the helpers, and it saves and resets playback only when this view owns the player.
     */
    protected void onDetached() {
        try {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
            mListScrollHelper.unbind();
            mViewPagerChangeHelper.detach();
            LogUtils.d(TAG, "onDetachedFromWindow isCurrentBridge()=" + isCurrentBridge() + ",mOperateLayout.isFullScreenSwitching()=" + mOperateLayout.isFullScreenSwitching());
            if (isCurrentBridge()) {
                // While mOperateLayout reports a full-screen switch, the player is neither saved
                // nor reset, so playback continues across that switch.
                if (!mOperateLayout.isFullScreenSwitching()) {
                    savePlayedTime();
                    reset();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogUtils.i(TAG, "BaseVideo-window onDetachedFromWindow:" + hashCode());
        onDetached();
        Application application = (Application) getContext().getApplicationContext();
        application.unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == GONE && isCurrentBridge()) {
            LogUtils.w(TAG, "BaseVideoView or its ancestor " + changedView + " is GONE");
            pausePlay();
            pausePlayByUser(false);
            initView();
        }
    }

    /**
     * Hook called after non-user pauses with false. Subclasses override it to track who paused.
     */
    public void pausePlayByUser(boolean isPausedByUser) {

    }

    public void setSeekListener(OnSeekListener seekListener) {
        this.seekListener = seekListener;
    }

    @Override
    public void onProgress(long playedTime, long duration) {
        if (isPlaying()) {
            // The first condition also skips seeks backwards, where the new position is smaller
            // than the stored one.
            if (this.playedTime < playedTime && this.playedTime > 0) {
                showLoadingProgressBar(false);
            }
            if (mOperateLayout != null && mOperateLayout.getVisibility() == VISIBLE) {
                mOperateLayout.onProgress(playedTime, duration);
            }
            // Stored only while this view owns the player and is playing, so ticks after a pause
            // do not overwrite the saved value.
            this.playedTime = playedTime;
        }
        if (videoListeners != null) {
            for (OnVideoListener videoListener : videoListeners) {
                videoListener.onProgress(this, playedTime, duration);
            }
        }
    }

    @Override
    public void onVisible(int visibility) {
        if (isCompleted() && visibility == VISIBLE) {
            mVideoBottomProgressBar.setVisibility(GONE);
        }
    }

    @Override
    public void onComplete() {
        LogUtils.d(TAG, "onComplete");
        if (ensureCurrentBridge()) {
            playedTime = 0;
            // Removing the saved position makes the next playVideo start from 0 instead of near
            // the end.
            URL_TIME_MAP.remove(getUrlUniqueKey());
            // 处理完成后事件
            mCompleteLayout.showComplete();

            // GONE removes the bar from layout, while INVISIBLE keeps its space. Only the
            // visible-controls case keeps the space.
            if (hideSeekBarAndTime) {
                mVideoBottomProgressBar.setVisibility(GONE);
            } else {
                if (hideAllOperateViews) {
                    mVideoBottomProgressBar.setVisibility(GONE);
                } else {
                    mVideoBottomProgressBar.setVisibility(INVISIBLE);
                }
            }
            // The assignment inside the condition stores the full-screen state even when
            // allowCompleteNormal is false and no screen switch happens.
            if ((fullScreenWhenComplete = mOperateLayout.isFullScreen()) && allowCompleteNormal) {
                mOperateLayout.normalScreen();
            }
            // Shows the cover again and, if optCoverImageWhenComplete is set, resizes it to the
            // video's proportions.
            handleShowVideoCover();
        }
        if (videoListeners != null) {
            for (OnVideoListener videoListener : videoListeners) {
                videoListener.onComplete(this);
            }
        }
    }

    @Override
    public void onRendingStart() {
        if (rendingStartListeners != null) {
            for (IPlayerCallback.OnRendingStartListener rendingStartListener : rendingStartListeners) {
                rendingStartListener.onRendingStart();
            }
        }
    }

    @Override
    public void onStart() {
        if (keepScreenOn) {
            setKeepScreenOn(true);
        }

        if (videoListeners != null) {
            for (OnVideoListener videoListener : videoListeners) {
                videoListener.onStart(this);
            }
        }

        if (startListeners != null) {
            for (IPlayerCallback.OnStartListener startListener : startListeners) {
                startListener.onStart();
            }
        }
    }

    @Override
    public void onSeek(long pos) {
        LogUtils.i(TAG, "onSeek :" + pos);
        if (ensureCurrentBridge()) {
            mOperateLayout.onSeek(pos);
        }
        if (videoListeners != null) {
            for (OnVideoListener videoListener : videoListeners) {
                videoListener.onSeek(this, pos);
            }
        }
    }

    @Override
    public void onPrepared() {
        LogUtils.d(TAG, "onPrepared");
        if (mOperateLayout != null) {
            mOperateLayout.onPrepared();
        }
        if (videoListeners != null) {
            for (OnVideoListener videoListener : videoListeners) {
                videoListener.onPrepared(this);
            }
        }
    }

    @Override
    public void onLoad(boolean isBuffering) {
        // This update is applied only when the horizontal style is enabled.
        if (showHorizontalProgressStyle) {
            mHorizontalProgressView.setVisibility(isBuffering ? VISIBLE : GONE);
        }
        if (!isCurrentBridge()) {
            return;
        }
        // With needCacheWithoutNet set, this returns whenever isNoCacheLoading is false, which is
        // its starting value. This method is the only place in this class that sets it, and
        // listeners are not notified when it returns here.
        if (needCacheWithoutNet && !isNoCacheLoading) {
            return;
        }
        isNoCacheLoading = isBuffering;
        LogUtils.d(TAG, "onLoad....loading = " + isBuffering + ",curPos=" + getQuavolixPlayer().getCurrentPos());
        // Buffering always shows the spinner. The end of buffering hides it only when the position
        // is past 0, so at position 0 the spinner stays until onProgress hides it.
        if (isBuffering || getQuavolixPlayer().getCurrentPos() > 0) {
            showLoadingProgressBar(isBuffering);
        }

        if (isBuffering) {
            // Each new buffering period re-checks the connection, which can stop playback and show
            // the error or the mobile-network layout.
            checkIsNotWifi();
        }
        if (videoListeners != null) {
            for (OnVideoListener videoListener : videoListeners) {
                videoListener.onLoad(this, isBuffering);
            }
        }
    }

    /**
     * Forwards the buffering value to the listeners unchanged. Nothing else in this view reads it.
     */
    @Override
    public void onBuffering(int i) {
        LogUtils.i(TAG, "onBuffering:" + i);
        if (videoListeners != null) {
            for (OnVideoListener videoListener : videoListeners) {
                videoListener.onBuffering(this, i);
            }
        }
    }

    @Override
    public void onError(int error) {
        LogUtils.d(TAG, "onError:" + error);
        // Code 800 returns at once, with no save, stop, error page or listener call.
        if (error == 800) {
            return;
        }
        // The position is saved before the stop, while the ownership and source checks in
        // savePlayedTime still see this view's state.
        savePlayedTime();
        stopPlayer();
        if (isShowErrorView) {
            mCompleteLayout.showError(getVideoLoadErrorRes());
            quavolixPlayerTextureView.setVisibility(INVISIBLE);
            if (onErrorShowToast) {
                if (noNetShowToast) {
                    if (!NetWorkStatusUtils.isNetworkActive(getContext())) {
                        ToastUtils.showToastByResIdAsync(getContext(), R.string.no_internet_for_loading);
                    }
                }
            }
        }
        if (videoListeners != null) {
            for (OnVideoListener videoListener : videoListeners) {
                videoListener.onError(this, error);
            }
        }
        // Code 500 also sends one analytics event, after the listeners have run.
        if (error == 500) {
            AnalysisClickAgent.trackEventSimple(getContext(), "bfsb_fdlsx");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetChangeEvent(NetChangeEvent event) {
        LogUtils.d(TAG, "event=" + event.getNetType());
        if (isCurrentBridge() && NetWorkStatusUtils.getNetType(getContext()) != 4) {
            LogUtils.d(TAG, "no wifi isLoading=" + isNoCacheLoading + ",IS_PLAY_WITH_MOBILE_NET=" + IS_PLAY_WITH_MOBILE_NET);
            // Pausing the fetcher halts downloading without touching the playback state, unless
            // mobile playback is allowed or the check is off.
            if (!IS_PLAY_WITH_MOBILE_NET && needCheckWifi) {
                getQuavolixPlayer().pauseFetcher();
            }
            // The connection check only runs while loading is in progress, so a video that is
            // already playing is not interrupted here.
            if (isNoCacheLoading || mLoadingPb.isShown()) {
                checkIsNotWifi();
            }
        }
    }

    /**
     * Decides whether a data-usage toast is due. The threshold and its on/off status are read from
     * the "VideoNetFlowNoticeThreshold" config, and a value that is not an Integer means no toast.
     * Example: videoSize "12.5M" with threshold 10 and status on gives 12.5 >= 10; for a new
     * source with no cache path it returns true, and a second call for the same source returns
     * false. Any exception also returns false.
     */
    protected boolean isToastWhenNotWifi(String cachePath) {
        try {
            Object value = DoorHelper.getValue(getContext(), "VideoNetFlowNoticeThreshold", "value");
            if (!(value instanceof Integer)) {
                return false;
            }
            int iValue = (int) (value);
            boolean status = DoorHelper.getStatus(getContext(), "VideoNetFlowNoticeThreshold");

            LogUtils.d(TAG, "isToastWhenNotWifi:value=" + iValue + ",status=" + status + ",size=" + videoSize);

            // replaceAll removes every "M", so "0M" becomes 0.0 and "1.5MB" becomes "1.5B", which
            // fails to parse and makes the catch return false.
            float size = Float.parseFloat(videoSize.replaceAll("M", ""));

            LogUtils.d(TAG, "isToastWhenNotWifi:mPlaySource=" + mPlaySource);
            LogUtils.d(TAG, "isToastWhenNotWifi:TOASTED_URL=" + toastedUrl);
            LogUtils.d(TAG, "isToastWhenNotWifi:cachePath=" + cachePath);

            // An empty cachePath is required, so a source with a cache path never triggers the
            // toast.
            boolean toast = status && size >= iValue && !mPlaySource.equals(toastedUrl) && TextUtils.isEmpty(cachePath);
            // Set on every completed check, so a source passes at most once in a row, even when
            // the toast was not due the first time.
            toastedUrl = mPlaySource;
            return toast;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    @Override
    public void onStop() {
        isRendingStart = false;
        LogUtils.d(TAG, "onStop");
        if (stopListeners != null) {
            for (IPlayerCallback.OnStopListener stopListener : stopListeners) {
                stopListener.onStop();
            }
        }
    }

    @Override
    public void onPause() {
        LogUtils.d(TAG, "onPause");
        isRendingStart = false;
        if (videoListeners != null) {
            for (OnVideoListener videoListener : videoListeners) {
                videoListener.onPause(this);
            }
        }
    }

    /**
     * Always tells the operate layout to pause, even when the player is already paused or
     * completed, which keeps the controls in step. Only an actual pause captures the frame
     * snapshot.
     */
    public void pausePlay() {
        if (mOperateLayout != null) {
            mOperateLayout.pause();
        }
        boolean isPaused = isPaused();
        boolean isCompleted = isCompleted();
        LogUtils.d(TAG, "pausePlay" + mPlaySource + ",isPaused=" + isPaused + ",isComplete=" + isCompleted);
        if (isPaused || isCompleted) {
            return;
        }
        getQuavolixPlayer().pause();
        showLastFrameImage(true);

    }

    /**
     * Same as pausePlay(), except that the operate layout is not told and the caller decides
     * whether the last frame is shown.
     */
    public void pausePlay(boolean showLastFrameImage) {
        boolean isPaused = isPaused();
        boolean isCompleted = isCompleted();
        LogUtils.d(TAG, "pausePlay" + mPlaySource + ",isPaused=" + isPaused + ",isComplete=" + isCompleted);
        if (isPaused || isCompleted) {
            return;
        }
        getQuavolixPlayer().pause();
        showLastFrameImage(showLastFrameImage);
    }

    /**
     * Stops the player and returns to the idle state. initView saves the position first.
     */
    public void stopPlay() {
        LogUtils.d(TAG, "stopPlay");
        stopPlayer();
        initView();
    }

    public void playVideo() {
        playVideo(true);
    }

    public void playVideo(boolean showLoading) {
        playVideo(showLoading, false);
    }

    /**
     * Starts playback from the saved position, or resumes. If this view owns the player and it is
     * paused, and playWithLastTimeIfPause is off, it calls play(0), which seeks nowhere and
     * resumes in place. Otherwise it looks up the saved time; for example, a stored 45000 leads to
     * play(45000) and a seek to 45 s.
     */
    public void playVideo(boolean showLoading, boolean replay) {
        // isCurrentBridge is checked first, so when another view owns the player its paused state
        // does not count.
        if (!isCurrentBridge() || !getQuavolixPlayer().isPaused() || playWithLastTimeIfPause) {
            String key = getUrlUniqueKey();
            if (URL_TIME_MAP.containsKey(key)) {
                playedTime = URL_TIME_MAP.get(key);
                LogUtils.w(TAG, "已保存了该链接的视频的播放时间：" + playedTime);
            } else {
                playedTime = 0;
                LogUtils.w(TAG, "未保存该链接的视频的播放时间");
            }
            play(playedTime, showLoading, replay);

        } else {
            // This path drops the replay flag and always shows the loading spinner when asked to.
            play(0, showLoading);
        }
    }

    /**
     * 重头开始播放
     */
    public void replayVideo() {
        playVideo(true, true);
    }

    public void play(long seekTime) {
        play(seekTime, true);
    }

    public void play(long seekTime, boolean showLoading) {
        play(seekTime, showLoading, false);
    }

    /**
     * Runs the pre-play checks, then stops a player that is still preparing so the new request
     * does not overlap it. After that it shows the loading state, seeks, and either resumes a
     * paused player or prepares and starts it. The order matters: seek2 is issued before play, so
     * playback starts at the target position.
     */
    public void play(long seekTime, boolean showLoading, boolean replay) {
        LogUtils.d(TAG, bridge + ",play:" + mPlaySource + " ,time=" + seekTime);
        if (!checkBeforePlay()) {
            return;
        }
        boolean isWifi = NetWorkStatusUtils.isWifiConnected(getContext());
        // Captured before the player is touched, so the toast decision uses the connection as it
        // was at the start of the request.
        boolean isMobileToPlayWithoutWifi = toastWhenNotWifi && !isWifi;


        // A preparing player cannot take a new source or seek, so it is stopped and later prepared
        // again by prepare2.
        if (getQuavolixPlayer().isPreparing()) {
            LogUtils.d(TAG, bridge + ",current bridge is preparing,so  reset!");
            stopPlayer();
        }
        // Marking rendering as started on replay lets the cover checks hide the cover right away,
        // since frames already exist.
        if (replay) {
            isRendingStart = true;
        }
        showLoadingState(showLoading);

        // Replay seeks to 0. Otherwise only a positive seekTime seeks, so 0 keeps the current
        // position.
        if (replay) {
            getQuavolixPlayer().seek2(0);
        } else {

            if (seekTime > 0) {
                getQuavolixPlayer().seek2(seekTime);

            }
        }

        // Resuming a paused player skips prepare2 and the data-usage toast.
        if (getQuavolixPlayer().isPaused()) {
            getQuavolixPlayer().play();
        } else {
            if (!getQuavolixPlayer().isPerpared()) {
                prepare2();
            }
            getQuavolixPlayer().play();

            String cachePath = QuavolixPlayerEngine.Instance().getCachePathBySource(mPlaySource);
            // The toast needs the not-wifi flag, an active connection and isToastWhenNotWifi,
            // which takes the engine's cache path for this source.
            if (isMobileToPlayWithoutWifi && NetWorkStatusUtils.isNetworkConnected(getContext()) && isToastWhenNotWifi(cachePath)) {
                onPlayWithoutWifiToast();
            }
        }
    }

    /**
     * Shows one of two messages: the first, with the size, when the position is 0, and the second
     * otherwise. An analytics event is posted after either.
     */
    protected void onPlayWithoutWifiToast() {
        if (getQuavolixPlayer().getCurrentPos() == 0) {
            ToastUtils.showToastDefault(getContext(), "正在使用流量播放，本视频约" + videoSize);
        } else {
            ToastUtils.showToastDefault(getContext(), "继续播放将消耗流量");
        }
        onNotWiFiToastEvent();
    }

    /**
     * Clears the idle flag and shows the texture view, which initView leaves INVISIBLE.
     */
    private void showLoadingState(boolean showLoading) {
        showInit = false;
        quavolixPlayerTextureView.setVisibility(VISIBLE);
        if (showLoading) {
            loadingProgressShowing = false;
        }
        showLoadingProgressBar(showLoading);
    }

    /**
     * Gate for play. It rejects an empty source, hands the player to this view, then checks the
     * network, mobile permission and whether the player is already playing. bindPlayerListeners
     * runs before the network checks, so even a rejected request leaves the player bound to this
     * view.
     */
    private boolean checkBeforePlay() {
        boolean wifi = NetWorkStatusUtils.isWifiConnected(getContext());

        if (StringUtils.isEmpty(mPlaySource)) {
            LogUtils.d(TAG, "checkBeforePlay...play source is empty");
            return false;
        }
        // If another view's bridge holds the player, that view is reset to its idle state before
        // this view takes the player over.
        if (getQuavolixPlayer().getQuavolixBridge() != bridge) {
            if (getQuavolixPlayer().getQuavolixBridge() != null) {
                getQuavolixPlayer().getQuavolixBridge().reset();
            }
        }
        // Every play request re-applies the player settings and callbacks, since another view
        // sharing the player may have replaced them.
        bindPlayerListeners();
        if (checkNetwork && !NetWorkStatusUtils.isNetworkActive(getContext())) {
            // With no network, cache-only playback is allowed only while isNoCacheLoading is
            // false. Otherwise a toast, if enabled, and the error page are shown.
            if (needCacheWithoutNet && !isNoCacheLoading) {
                LogUtils.w(TAG, "play video by cache without net");
                return true;
            }
            LogUtils.d(TAG, bridge + ",无网络，显示网络错误");

            if (noNetShowToast) {
                ToastUtils.showToastDefault(QuavolixFramework.getContext(), "咦？网络不见了，请检查网络连接");
            }
            mCompleteLayout.showError(getVideoLoadErrorRes());
            LogUtils.d(TAG, "checkBeforePlay...no net work");
            return false;
        }
        // Without wifi, playback waits behind the mobile-network layout unless mobile playback was
        // already allowed through the static flag or the check is off.
        if (!IS_PLAY_WITH_MOBILE_NET && !wifi && needCheckWifi) {
            showMoblieNetLayout();
            LogUtils.d(TAG, "checkBeforePlay...not wifi");
            return false;
        }

        //如果在播放那么不用再次加载了
        if (getQuavolixPlayer().isPlaying()) {
            LogUtils.d(TAG, "checkBeforePlay...is playing");
            return false;
        } else {
            LogUtils.d(TAG, "checkBeforePlay...OK!!!");
        }

        return true;
    }

    /**
     * 加载中时检查网络：无网络显示错误，移动网络显示流量提示
     */
    private void checkIsNotWifi() {
        int networkType = NetWorkStatusUtils.getNetType(getContext());
        if (!NetWorkStatusUtils.isNetworkConnected(getContext())) {
            // Same cache exception as in checkBeforePlay. Without it the stop below would end
            // playback that could continue from cache.
            if (needCacheWithoutNet && !isNoCacheLoading) {
                LogUtils.w(TAG, "skip wifi check before play video by cache without net");
                return;
            }
            LogUtils.d(TAG, "checkIsNotWifi....loading is true and no network");
            savePlayedTime();
            stopPlayer();
            mCompleteLayout.showError(getVideoLoadErrorRes());
            quavolixPlayerTextureView.setVisibility(INVISIBLE);
            if (noNetShowToast) {
                ToastUtils.showToastByResIdAsync(getContext(), R.string.no_internet_for_loading);
            }
        } else if (networkType != 0 && networkType != 4 && !IS_PLAY_WITH_MOBILE_NET && needCheckWifi) {
            LogUtils.d(TAG, "checkIsNotWifi....loading is true and mobile network");
            // The position is saved before stopping, so accepting mobile playback later resumes
            // where loading stopped.
            savePlayedTime();
            stopPlayer();
            showMoblieNetLayout();
        }
    }

    public void showMoblieNetLayout() {
        mMobileNetworkLayout.show();
    }

    protected int getVideoLoadErrorRes() {
        return R.string.video_load_error;
    }

    /**
     * Configures the shared player for this view and points every callback at it. Settings come
     * first, then the UI manager, the callbacks and the bridge; the texture listener is last, so
     * the surface handling sees this view's bridge.
     */
    private void bindPlayerListeners() {
        getQuavolixPlayer().setFetcher(useFetcher);
        getQuavolixPlayer().useHardware(useHardware);
        // On API 30 and later, when VideoNetOpt.c() returns true and the "disable8kVideo" config
        // is off, hardware decoding is forced on over the useHardware setting.
        if (Build.VERSION.SDK_INT >= 30) {
            if (VideoNetOpt.c()) {
                if (!ConfigHelper.Companion.getBoolean(QuavolixFramework.getContext(), "disable8kVideo")) {
                    getQuavolixPlayer().useHardware(true);
                    getQuavolixPlayer().set265HardwareReally(true);
                }

            }
        }
        // The cast assumes that the engine returns a QuavolixPlayer; any other player type throws
        // here.
        mUIManager.setPlayer((QuavolixPlayer) getQuavolixPlayer());
        getQuavolixPlayer().setOnPreparedListener(this);
        getQuavolixPlayer().setOnStartListener(this);
        getQuavolixPlayer().setOnPauseListener(this);
        getQuavolixPlayer().setOnLoadListener(this);
        getQuavolixPlayer().setOnRendingStartListener(this);
        getQuavolixPlayer().setOnCompleteListener(this);
        getQuavolixPlayer().setOnSeekListener(this);
        getQuavolixPlayer().setOnErrorListener(this);
        getQuavolixPlayer().setOnStopListener(this);
        getQuavolixPlayer().setOnVideoSizeChangeListener(new IPlayerCallback.OnVideoSizeChangeListener() {
            @Override
            public void onVideoSizeChange(QuavolixPlayerView mp, int width, int height, int sarNum, int sarDen) {
                // 按照自定义视频大小
                LogUtils.w(TAG, "onSetVideoViewLayout:" + height + "," + width);
                videoWidth = width;
                videoHeight = height;
                // Video size is stored in both modes, because handleShowVideoCover reads
                // videoWidth and videoHeight, but only FIT mode resizes the texture view.
                if (scaleType == SCALETYPE_FIT) {
                    quavolixPlayerTextureView.setVideoSampleAspectRatio(sarNum, sarDen);
                    quavolixPlayerTextureView.setVideoSize(width, height);
                }
                if (videoSizeChangeListener != null) {
                    videoSizeChangeListener.onVideoSizeChange(mp, width, height, sarNum, sarDen);
                }
            }
        });
        // With optCoverImage, a rendering-start listener is set that hides the cover as soon as
        // the first frame renders.
        if (optCoverImage) {
            getQuavolixPlayer().setOnRendingStartListener(new IPlayerCallback.OnRendingStartListener() {
                @Override
                public void onRendingStart() {
                    isRendingStart = true;
                    optVideoCoverVisibleChange(videoCoverImv, GONE, isRendingStart);
                    if (videoCoverImv != null && videoCoverImv.getVisibility() == VISIBLE) {
                        videoCoverImv.setVisibility(GONE);
                        LogUtils.i(TAG, "0隐藏了封面");
                    }
                    if (videoCoverImv != null) {
                        LogUtils.i(TAG, "==>onRendingStart " + videoCoverImv.getVisibility() + " " + videoCoverImv.hashCode());
                    } else {
                        LogUtils.i(TAG, "==>onRendingStart ");
                    }
                }
            });
        }
        // Claiming the player's bridge is what makes isCurrentBridge true, once the sources also
        // match.
        getQuavolixPlayer().setQuavolixViewBridge(bridge);
        // Each callback acts only while this view still owns the player. It clears the texture
        // view's surface and sets the bridge again, so the player reconnects to the current
        // surface.
        quavolixPlayerTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                if (getQuavolixPlayer().getQuavolixBridge() == bridge) {
                    LogUtils.w(TAG, "onSurfaceTextureAvailable..." + mPlaySource);
                    quavolixPlayerTextureView.setSurface(null);
                    getQuavolixPlayer().setQuavolixViewBridge(bridge);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                if (getQuavolixPlayer().getQuavolixBridge() == bridge) {
                    LogUtils.w(TAG, "onSurfaceTextureDestroyed..." + mPlaySource);
                    quavolixPlayerTextureView.setSurface(null);
                    getQuavolixPlayer().setQuavolixViewBridge(bridge);
                }
                // Returning true tells TextureView that it may release the SurfaceTexture itself.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {


            }
        });
    }

    /**
     * True only when this view's bridge is the player's bridge, mPlaySource is non-empty and it
     * equals the player's source. An exception, such as from the engine, counts as false.
     */
    public boolean isCurrentBridge() {
        try {
            return getQuavolixPlayer().getQuavolixBridge() == bridge
                    && !TextUtils.isEmpty(mPlaySource)
                    && mPlaySource.equals(getQuavolixPlayer().getPlaySource());
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d(TAG, e.getMessage());
            return false;
        }
    }

    /**
     * 不是当前播放的视图时恢复初始状态
     *
     * @return true 是当前播放的视图
     */
    private boolean ensureCurrentBridge() {
        if (!isCurrentBridge()) {
            mOperateLayout.showInit();
            return false;
        }
        return true;
    }

    /**
     * Looks up the child views of the inflated layout and gives the overlay layouts a reference
     * back to this view. It must run before initUIManager, which reads mOperateLayout.
     */
    protected void findViews() {
        mPlayArea = (ViewGroup) findViewById(R.id.video_play_area_rl);
        quavolixPlayerTextureView = (QuavolixPlayerTextureView) findViewById(R.id.video_texture_view);
        // When enableTextureViewOpt is off, an empty array is returned. When it is on, the width
        // or the height is fixed to screenWidth and the other keeps the measured ratio.
        quavolixPlayerTextureView.setOnMeasuerInterceptor(new QuavolixPlayerTextureView.onMeasureInterceptor() {
            @Override
            public int[] onMeasure(int width, int height) {
                float degree = quavolixPlayerTextureView.getRotation();
                LogUtils.i(TAG, "quavolixPlayerTextureView onMesure Result width:" + width + " height:" + height + " rotation:" + degree);
                if (enableTextureViewOpt) {
                    if (degree == 90 || degree > 270) {
                        height = height;
                        width = width;
                    } else if (degree == 270) {
                        height = height;
                        width = width;
                    }
                    if (degree != 90 && degree != 270) {
                        // Unrotated case, e.g. a measured 1920x1080 with screenWidth 1080 gives
                        // 1080 by 1080*1080/1920 = 607.
                        int tempWidth = screenWidth;
                        int tempHeight = height * tempWidth / width;
                        LogUtils.d(TAG, "2优化后 quavolixPlayerTextureView width:" + tempWidth + " height:" + tempHeight + " rotation:" + degree);
                        return new int[]{tempWidth, tempHeight};
                    } else {
                        // Rotated 90 or 270 degrees: the height becomes screenWidth, e.g. a
                        // measured 1080x1920 with screenWidth 1080 gives a width of 1080*1080/1920
                        // = 607.
                        int tempHeight = screenWidth;
                        int tempWidth = width * tempHeight / height;
                        LogUtils.d(TAG, "1优化后 quavolixPlayerTextureView width:" + tempWidth + " height:" + tempHeight + " rotation:" + degree);
                        return new int[]{tempWidth, tempHeight};
                    }
                } else {
                    return new int[]{};
                }
            }
        });
        mFullScreenEmptyView = findViewById(R.id.fullscreen_empty_view);
        mVideoBottomProgressBar = (CustomProgressBar) findViewById(R.id.video_play_progress);
        mark_video = (QuavolixVideoImageView) findViewById(R.id.video_pause_imv);
        videoCoverImv = (LoaderImageView) findViewById(R.id.video_cover_imv);


        mLoadingPb = (ProgressBar) findViewById(R.id.video_operate_loading_pb);
        mHorizontalProgressView = (VideoHorizontalProgressView) findViewById(R.id.video_loading_horizontal_view);


        mMobileNetworkLayout = (VideoMobileNetworkLayout) findViewById(R.id.quavolix_video_mobile_network_layout);
        mCompleteLayout = (VideoCompleteLayout) findViewById(R.id.quavolix_video_complete_layout);
        mOperateLayout = (VideoOperateLayout) findViewById(R.id.quavolix_video_operate_layout);
        mDragLayout = (VideoDragLayout) findViewById(R.id.quavolix_video_drag_layout);
        muteIv = (ImageView) findViewById(R.id.video_voice_mute_imv);

        // Back references let the overlay layouts call play, replay and similar methods on this
        // view.
        mCompleteLayout.setVideoView(this);
        mOperateLayout.setVideoView(this);
        mOperateLayout.setMuteIv(muteIv);
        mMobileNetworkLayout.setVideoView(this);
        mDragLayout.setVideoView(this);
        mVideoBottomProgressBar.setOnVisibilityListener(this);
    }

    /**
     * Always makes the cover visible. With optCoverImageWhenComplete, a laid-out operate layout
     * and a known video size, it also resizes the cover to the video's proportions and centers it.
     * Exceptions are caught, so a cover without RelativeLayout params only skips the resize.
     */
    public void handleShowVideoCover() {
        try {
            if (videoCoverImv != null) {
                videoCoverImv.setVisibility(VISIBLE);
                LogUtils.i(TAG, "handleShowVideoCover 显示了封面 " + videoCoverImv.hashCode());
                optVideoCoverVisibleChange(videoCoverImv, VISIBLE, isRendingStart);
            }
            // Without the option, only the visibility changes and the cover keeps its current
            // layout size.
            if (!optCoverImageWhenComplete) {
                LogUtils.i(TAG, "handleShowVideoCover 无优化");
                return;
            }
            if (mOperateLayout == null) {
                LogUtils.i(TAG, "handleShowVideoCover mOperateLayout is null");
                return;
            }
            // The size is known only after the video-size callback, so before the first video it
            // is 0 and the resize is skipped.
            if (videoWidth == 0 || videoHeight == 0) {
                LogUtils.i(TAG, "handleShowVideoCover mVideoHeight mVideoWidth is 0");
                return;
            }
            // Landscape full screen fits the cover to the screen height; the other branch fits it
            // to the display width.
            if (mOperateLayout.isAllowLandscapeWhenFullScreen()) {
                if (mOperateLayout != null && mOperateLayout.isFullScreen()) {
                    RelativeLayout.LayoutParams videoCoverParam = (RelativeLayout.LayoutParams) videoCoverImv.getLayoutParams();
                    int height = videoHeight;
                    int width = videoWidth;
                    int screenHeight = DeviceUtils.getScreenHeightPixels(QuavolixFramework.getContext());
                    // Example: a 1280x720 video on a screen 1920 pixels high gives a width of
                    // 1280*1920/720 = 3413, with the height matching the parent.
                    int screenWidthFullScreen = width * screenHeight / height;
                    videoCoverParam.width = screenWidthFullScreen;
                    videoCoverParam.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    videoCoverParam.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
                    videoCoverImv.setLayoutParams(videoCoverParam);
                    LogUtils.i(TAG, "handleShowVideoCover 全屏时设置封面宽高： " + videoCoverParam.width + "-》" + videoCoverParam.height);
                } else {
                    RelativeLayout.LayoutParams videoCoverParam = (RelativeLayout.LayoutParams) videoCoverImv.getLayoutParams();
                    videoCoverParam.width = videoWidth;
                    videoCoverParam.height = videoHeight;
                    videoCoverParam.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
                    videoCoverImv.setLayoutParams(videoCoverParam);
                    LogUtils.i(TAG, "handleShowVideoCover 非全屏时设置封面宽高： " + videoCoverParam.width + "-》" + videoCoverParam.height);
                }
            } else {
                if (mOperateLayout != null && mOperateLayout.isFullScreen()) {
                    RelativeLayout.LayoutParams videoCoverParam = (RelativeLayout.LayoutParams) videoCoverImv.getLayoutParams();
                    int height = videoHeight;
                    int width = videoWidth;
                    int screenWidth = DeviceUtils.getDisplayWidth(QuavolixFramework.getContext());
                    // Example: a 1280x720 video on a 1080-wide display gives a height of
                    // 720*1080/1280 = 607.
                    int screenHeight = height * screenWidth / width;
                    videoCoverParam.width = screenWidth;
                    videoCoverParam.height = screenHeight;
                    videoCoverParam.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
                    videoCoverImv.setLayoutParams(videoCoverParam);
                    LogUtils.i(TAG, "handleShowVideoCover isAllowLandscapeWhenFullScreen false 全屏时设置封面宽高： " + videoCoverParam.width + "-》" + videoCoverParam.height);
                } else {
                    RelativeLayout.LayoutParams videoCoverParam = (RelativeLayout.LayoutParams) videoCoverImv.getLayoutParams();
                    videoCoverParam.width = videoWidth;
                    videoCoverParam.height = videoHeight;
                    videoCoverParam.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
                    videoCoverImv.setLayoutParams(videoCoverParam);
                    LogUtils.i(TAG, "handleShowVideoCover isAllowLandscapeWhenFullScreen false 非全屏时设置封面宽高： " + videoCoverParam.width + "-》" + videoCoverParam.height);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hook called when the cover is shown or hidden, together with the current rendering flag. The
     * default does nothing.
     */
    protected void optVideoCoverVisibleChange(LoaderImageView videoCoverImv, int visibility, boolean isRendingStart) {

    }


    /**
     * Creates the UI manager and connects it to the seek bar and to this view's events. The bottom
     * bar is attached only if it was visible when this runs; because init calls it from the
     * constructor, later hide or show setters do not change this unless resetAndInit runs.
     */
    protected void initUIManager() {
        mUIManager = new QuavolixVideoUIManager();
        mUIManager.setSeekBar(mOperateLayout.getSeekBar());
        mUIManager.setOnEventListener(this);
        // 是否隐藏底部进度条
        if (isBottomProgressVisible()) {
            mUIManager.setBottomProgressBar(mVideoBottomProgressBar);
        }
    }

    /**
     * 是否没有隐藏
     *
     * @return true没有隐藏，false隐藏
     */
    private boolean isBottomProgressVisible() {
        // True when the controls are not all hidden, or when the bottom progress is requested
        // anyway; only hideAllOperateViews on without showBottomProgress gives false.
        return !hideAllOperateViews || showBottomProgress;
    }

    /**
     * Builds the view: inflates the layout, finds the children, creates the UI manager, then sets
     * the idle state. The order is required because each step uses views from the one before.
     */
    private void init() {
        // Read once, so later display changes are not picked up by the measure interceptor.
        screenWidth = DeviceUtils.getDisplayWidth(QuavolixFramework.getContext());
        addView(ViewFactory.getInstance(getContext()).getLayoutInflater().inflate(R.layout.base_video_view, null),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        findViews();
        initUIManager();
        initView();
        // Writes the same analytics entry on every construction and every resetAndInit.
        EVENT_PARAMS.put("类型", "原生");
    }


    /**
     * Stores the position under getUrlUniqueKey only when this view owns the player and the
     * position is non-zero. A zero position never overwrites an earlier saved value.
     */
    private void savePlayedTime() {
        try {
            if (isCurrentBridge() && playedTime != 0) {
                URL_TIME_MAP.put(getUrlUniqueKey(), playedTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * These state checks return false whenever another view owns the player or the source differs,
     * whatever state the player is in.
     */
    public boolean isStopped() {
        return isCurrentBridge() && getQuavolixPlayer().isStopped();
    }


    public boolean isCompleted() {
        return isCurrentBridge() && getQuavolixPlayer().isCompleted();
    }

    public boolean isPaused() {
        return isCurrentBridge() && getQuavolixPlayer().isPaused();
    }

    public boolean isPlaying() {
        return isCurrentBridge() && getQuavolixPlayer().isPlaying();
    }


    public boolean isPlayWithLastTimeIfPause() {
        return playWithLastTimeIfPause;
    }

    public void setPlayWithLastTimeIfPause(boolean playWithLastTimeIfPause) {
        this.playWithLastTimeIfPause = playWithLastTimeIfPause;
    }

    /**
     * Reports the value recorded by the last onComplete, not the current screen mode.
     */
    public boolean isFullScreenWhenComplete() {
        return fullScreenWhenComplete;
    }

    public boolean isFullScreenRightNow() {
        return mOperateLayout.isFullScreen();
    }

    /**
     * True from initView until the next showLoadingState.
     */
    public boolean isShowInit() {
        return showInit;
    }

    public void seekPlay(long seekTime) {
        play(seekTime);
    }

    /**
     * Called when the user accepts mobile playback. It hides the mobile-network layout, allows
     * mobile playback for every view through the static flag, and starts playback.
     */
    public void playWithMobileNet() {
        if (getMobileNetworkLayout() != null && getMobileNetworkLayout().getVisibility() == VISIBLE) {
            getMobileNetworkLayout().setVisibility(INVISIBLE);
        }
        // Being static, this allows mobile playback for all views until something sets it back.
        IS_PLAY_WITH_MOBILE_NET = true;
        needCheckWifi = true;
        playVideo();
        onNotWiFiClickEvent();
    }

    /**
     * Restarts from the beginning: it clears the saved position and both progress bars, then calls
     * replayVideo. For a completed video, playVideo then runs play(0, true, true), which seeks to
     * 0.
     */
    public void replay() {
        String key = getUrlUniqueKey();
        LogUtils.d(TAG, "replay..." + mPlaySource + ",current:" + key);
        URL_TIME_MAP.remove(key);
        playedTime = 0;
        mOperateLayout.getSeekBar().setProgress(0);
        if (isBottomProgressVisible()) {
            mVideoBottomProgressBar.setProgress(0);
        }
        replayVideo();
        onReplayEvent();
    }


    /**
     * Stops the shared player, whoever owns it, then restores the idle state.
     */
    public void reset() {
        LogUtils.d(TAG, bridge + ",reset:" + getQuavolixPlayer().getPlaySource());
        stopPlayer();
        initView();
    }

    /**
     * Stops the player, discards every child view and builds the layout again. Listener lists and
     * settings fields are kept.
     */
    public void resetAndInit() {
        stopPlayer();
        removeAllViews();
        init();
    }

    /**
     * 设置播放地址并准备
     */
    private void prepare2() {
        LogUtils.d(TAG, "prepare");
        getQuavolixPlayer().setPlaySource(mPlaySource);
        getQuavolixPlayer().prepare();
    }


    /**
     * Stops the player bound to mPlayerName, even when another view's bridge holds it.
     */
    private void stopPlayer() {
        if (getQuavolixPlayer() != null) {
            getQuavolixPlayer().stop();
        }
    }

    /**
     * Returns the view to its idle state: it saves the position, zeroes playedTime, shows the idle
     * controls and cover, and hides the spinner, snapshot, texture view and bottom bar.
     */
    public void initView() {
        LogUtils.d(TAG, bridge + ",initView");
        // The save must come before playedTime is zeroed, or the position would be lost.
        savePlayedTime();
        playedTime = 0;
        mOperateLayout.showInit();
        handleShowVideoCover();
        mLoadingPb.setVisibility(GONE);
        showLastFrameImage(false);
        quavolixPlayerTextureView.setVisibility(INVISIBLE);
        mVideoBottomProgressBar.setVisibility(GONE);
        showInit = true;
    }

    private boolean isAutoPlayDisabled() {
        return false;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    /**
     * These methods post analytics events with EVENT_PARAMS, each under its own fixed event id.
     */
    public void onModifyBrightEvent() {
        LogUtils.d(TAG, "AnalysisClickAgent....onModifyBrightEvent");
        AnalysisClickAgent.postEvent(getContext(), "spld", EVENT_PARAMS);
    }

    public void onModifyVolumeEvent() {
        LogUtils.d(TAG, "AnalysisClickAgent....onModifyVolumeEvent");
        AnalysisClickAgent.postEvent(getContext(), "spyl", EVENT_PARAMS);
    }

    /**
     * 播放
     */
    public void onPlayEvent() {
        LogUtils.d(TAG, "AnalysisClickAgent....onPlayEvent");
        AnalysisClickAgent.postEvent(getContext(), "bfsp", EVENT_PARAMS);
    }

    /**
     * 暂停视频
     */
    public void onPauseEvent() {
        LogUtils.d(TAG, "AnalysisClickAgent....onPauseEvent");
        AnalysisClickAgent.postEvent(getContext(), "ztsp", EVENT_PARAMS);
    }

    public void onVideoCompletedShareEvent() {
        LogUtils.d(TAG, "AnalysisClickAgent....onVideoCompletedShareEvent");
        AnalysisClickAgent.postEvent(getContext(), "spjs-fx", EVENT_PARAMS);
    }

    public void onSeekEvent() {
        LogUtils.d(TAG, "AnalysisClickAgent....onSeekEvent");
        AnalysisClickAgent.postEvent(getContext(), "tdsp", EVENT_PARAMS);
    }

    public void onNotWiFiToastEvent() {
        LogUtils.d(TAG, "AnalysisClickAgent....onNotWiFiToastEvent");
        AnalysisClickAgent.postEvent(getContext(), "sptscx", EVENT_PARAMS);
    }

    public void onNotWiFiClickEvent() {
        LogUtils.d(TAG, "AnalysisClickAgent....onNotWiFiClickEvent");
        AnalysisClickAgent.postEvent(getContext(), "spts", EVENT_PARAMS);
    }

    /**
     * Posts two events: the play event id is the same one onPlayEvent uses, followed by a
     * replay-specific id.
     */
    public void onReplayEvent() {
        LogUtils.d(TAG, "AnalysisClickAgent....onReplayEvent");
        AnalysisClickAgent.postEvent(getContext(), "bfsp", EVENT_PARAMS);
        AnalysisClickAgent.postEvent(getContext(), "spjs-cb", EVENT_PARAMS);
    }

    /**
     * Switches the loading drawable between the normal and full-screen versions.
     */
    public void onNormalScreen() {
        LogUtils.d(TAG, "AnalysisClickAgent....onNormalScreen");
        if (mLoadingPb != null) {
            mLoadingPb.setIndeterminateDrawable(getResources().getDrawable(R.drawable.video_loading));
        }
    }

    public void onFullScreenEvent() {
        LogUtils.d(TAG, "AnalysisClickAgent....onFullScreenEvent");
        AnalysisClickAgent.postEvent(getContext(), "spqp", EVENT_PARAMS);
        if (mLoadingPb != null) {
            mLoadingPb.setIndeterminateDrawable(getResources().getDrawable(R.drawable.video_loading_full));
        }
    }

    /**
     * 显示视频最后播放的一帧画面
     *
     * @param show
     */
    public void showLastFrameImage(boolean show) {
        try {
            LogUtils.i(TAG, "showLastFrameImage....isShow=" + show);
            if (show) {
                mark_video.setVisibility(VISIBLE);
                // The old bitmap is recycled before the new capture, so only one snapshot bitmap
                // is held at a time.
                recyclePausedBitmap();
                pausedBitmap = getPausedBitmap();

                if (pausedBitmap != null) {
                    LogUtils.i(TAG, "showLastFrameImage....mPauseBitmap width" + pausedBitmap.getWidth() + " height:" + pausedBitmap.getHeight());
                }
                int mVideoRotationDegree = quavolixPlayerTextureView.getMeasureHelper().getVideoRotationDegree();
                // Rotation is applied only for a positive degree and only when a bitmap was
                // captured.
                if (pausePicAutoRotate && mVideoRotationDegree > 0 && pausedBitmap != null) {
                    pausedBitmap = BitmapUtil.rotateBitmap(pausedBitmap, mVideoRotationDegree);

                }
                mark_video.setImageBitmap(pausedBitmap);
            } else {
                mark_video.setVisibility(GONE);
            }
        } catch (OutOfMemoryError e) {
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Captures the texture view's current frame at two thirds of its size. It returns null when
     * the texture is unavailable or either reduced side is 0.
     */
    private Bitmap getPausedBitmap() {
        Bitmap result = null;
        int width = quavolixPlayerTextureView.getWidth();
        int height = quavolixPlayerTextureView.getHeight();

        // The division happens first, e.g. 1080x607 gives 360*2 = 720 and 202*2 = 404, and a side
        // smaller than 3 becomes 0.
        width = (width / 3) * 2;
        height = (height / 3) * 2;
        if (quavolixPlayerTextureView.isAvailable() && width > 0 && height > 0) {
            Bitmap.Config config = Bitmap.Config.ARGB_8888;
            if (pausedBitmapConfig != null) {
                config = pausedBitmapConfig;
            }
            Bitmap bitmap = Bitmap.createBitmap(getResources().getDisplayMetrics(), width, height, config);
            result = quavolixPlayerTextureView.getBitmap(bitmap);
        }
        return result;
    }

    /**
     * Recycles the snapshot only when it exists and has not been recycled already, then drops the
     * reference.
     */
    private void recyclePausedBitmap() {
        if (pausedBitmap != null && !pausedBitmap.isRecycled()) {
            LogUtils.d(TAG, "showLastFrameImage....mPauseBitmap.recycle()");
            pausedBitmap.recycle();
            pausedBitmap = null;
        }
    }

    public void onSingleTap() {

    }

    public void onDoubleTap() {

    }

    @Override
    public void onStartSeek() {
        if (seekListener != null) {
            seekListener.onStartSeek();
        }
        if (mOperateLayout != null) {
            mOperateLayout.removeHideOperateTimeMsg();
        }
    }

    @Override
    public void onStopSeek() {
        // 跳转完毕，发送事件
        onSeekEvent();
        seekFinished = true;
        // When paused, the seek changed the frame, so a new snapshot replaces the old one.
        if (getQuavolixPlayer().isPaused()) {
            showLastFrameImage(true);
        }

        if (seekListener != null) {
            seekListener.onStopSeek();
        }
        if (mOperateLayout != null) {
            mOperateLayout.reSendHideOperateTimeMsg();
        }
    }


    /**
     * 显示视频加载loading，加载动画
     *
     * @param isShow
     */
    public void showLoadingProgressBar(boolean isShow) {
        // A call with the same value as the last call returns at once. Views hidden elsewhere, as
        // in initView, do not change the flag, so showLoadingState clears it before showing.
        if (loadingProgressShowing == isShow) {
            return;
        }
        loadingProgressShowing = isShow;
        LogUtils.d(TAG, "showLoadingProgressBar:isShow=" + isShow + ",mLoadingPb.isShown()=" + mLoadingPb.isShown());
        if (isShow) {

            // Preload case: a source is set, playback starts from 0, and PreloadVideoHelper
            // reports that it should preload. Both spinners stay hidden and rendering counts as
            // started, so the cover can be hidden at once or after the 200 ms re-check.
            if (mPlaySource != null && playedTime == 0 && PreloadVideoHelper.getInstance().shouldPreload(mPlaySource)) {
                mLoadingPb.setVisibility(GONE);
                mHorizontalProgressView.setVisibility(GONE);
                // 进度条不显示时，就 去掉封面，
                isRendingStart = true;
                if (optCoverImage) {
                    // 200 毫秒后再检查一下封面是否隐藏
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            optVideoCoverVisibleChange(videoCoverImv, GONE, isRendingStart);
                            if (videoCoverImv.getVisibility() == VISIBLE) {
                                if (isRendingStart) {
                                    videoCoverImv.setVisibility(GONE);
                                    LogUtils.i(TAG, "2x隐藏了封面");
                                }
                            }
                        }
                    }, 200);
                } else {
                    if (videoCoverImv.getVisibility() == VISIBLE) {
                        videoCoverImv.setVisibility(GONE);
                        LogUtils.i(TAG, "x隐藏了封面");
                    }
                }
            } else {
                // The circular spinner is skipped for preloaded sources even outside the first
                // branch; the horizontal view follows the style flag alone.
                if (!PreloadVideoHelper.getInstance().shouldPreload(mPlaySource)) {
                    mLoadingPb.setVisibility(showHorizontalProgressStyle ? GONE : VISIBLE);
                }
                mHorizontalProgressView.setVisibility(showHorizontalProgressStyle ? VISIBLE : GONE);
            }
            // While loading, the bottom bar keeps its space as INVISIBLE, unless all controls are
            // hidden.
            mVideoBottomProgressBar.setVisibility(hideAllOperateViews ? GONE : INVISIBLE);
            mCompleteLayout.setVisibility(INVISIBLE);
            mOperateLayout.getPlayImv().setVisibility(INVISIBLE);
            mOperateLayout.showPlayIvState(true);
        } else {
            mLoadingPb.setVisibility(GONE);
            if (optCoverImage) {
                if (videoCoverImv.getVisibility() == VISIBLE) {
                    // 200 毫秒后再检查一下封面是否隐藏
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            optVideoCoverVisibleChange(videoCoverImv, GONE, isRendingStart);
                            if (videoCoverImv.getVisibility() == VISIBLE) {
                                if (isRendingStart) {
                                    videoCoverImv.setVisibility(GONE);
                                    LogUtils.i(TAG, "2隐藏了封面");
                                }
                            }
                        }
                    }, 200);
                }
            } else {
                if (videoCoverImv.getVisibility() == VISIBLE) {
                    videoCoverImv.setVisibility(GONE);
                    LogUtils.i(TAG, "1隐藏了封面");
                }
            }
            mHorizontalProgressView.setVisibility(GONE);
            // When loading ends, the snapshot is kept only if the player is paused.
            showLastFrameImage(getQuavolixPlayer().isPaused());
            // The bottom bar is shown only if it is not hidden by the option flags.
            if (isBottomProgressVisible()) {
                if (hideSeekBarAndTime) {
                    mVideoBottomProgressBar.setVisibility(GONE);
                } else {
                    mVideoBottomProgressBar.setVisibility(VISIBLE);
                }
            }
            mOperateLayout.getPlayImv().setVisibility(INVISIBLE);
            mOperateLayout.setInitTotalTimeTvVisible(GONE);
            mOperateLayout.showPlayIvState(true);
            // Schedules the controls to hide after loading ends.
            mOperateLayout.hideDelay();
            mCompleteLayout.setVisibility(INVISIBLE);
            mDragLayout.setVisibility(INVISIBLE);
            mMobileNetworkLayout.setVisibility(INVISIBLE);
        }
    }

    public void setOnlyHideBottomProgress(boolean bOnlyHideBottomProgress) {
        onlyHideBottomProgress = bOnlyHideBottomProgress;
    }

    public boolean isOnlyHideBottomProgress() {
        return onlyHideBottomProgress;
    }

    /**
     * Stores the flag and passes it to the operate layout. It does not re-run initUIManager, so
     * the bottom bar's binding stays as it was.
     */
    public void isHideAllOperateView(boolean bIsHideAllOperateView) {
        hideAllOperateViews = bIsHideAllOperateView;
        mOperateLayout.setHideAllView(bIsHideAllOperateView);
    }

    /**
     * Changes the source without any reset, so a playing view can stop counting as the owner
     * without stopping the player.
     */
    public void setPlaySourceNoReset(String playSource) {
        mPlaySource = playSource;
    }

    /**
     * Sets the source and resets only when needed. For null it resets and keeps the old source. If
     * this view owns the player with a different source, it stops it. If another view owns the
     * player, it only resets this view's UI. The same source keeps playing untouched.
     */
    public void setPlaySource(String playSource) {
        LogUtils.d(TAG, "setPlaySource..." + playSource);
        // The early return leaves mPlaySource unchanged, so the old value still applies
        // afterwards.
        if (playSource == null) {
            LogUtils.d(TAG, "setPlaySource...播放地址被设置为null，马上重置");
            reset();
            return;
        } else {

            // The reset runs before the new source is assigned, so the position is saved under the
            // old source's key.
            if (getQuavolixPlayer().getQuavolixBridge() == bridge) {
                if (!playSource.equals(
                        getQuavolixPlayer().getPlaySource())) {
                    LogUtils.d(TAG, "setPlaySource...reset now...the bridge is player's bridge,but source is not player's source");
                    reset();
                }
            } else {
                // Another view keeps its playback. initView here only changes this view's
                // overlays.
                LogUtils.d(TAG, "setPlaySource...just initView...the bridge is not player's bridge!");
                initView();
            }
        }
        // Assigned after the reset, so isCurrentBridge compares against the new source from here
        // on.
        mPlaySource = playSource;
    }

    public void setScaleType(int type) {
        this.scaleType = type;
    }

    public void setVideoTime(String time) {
        mOperateLayout.setVideoTime(time);
        mMobileNetworkLayout.setVideoTime(time);
    }

    @Deprecated
    public void setVideoPic(String videoPicUrl) {
        // Uses the measured size, which is 0 before the first layout pass.
        setVideoPic(videoPicUrl, getMeasuredWidth(), getMeasuredHeight());
    }

    public void setVideoPic(String videoPicUrl, int width, int height) {
        setVideoPic(videoPicUrl, width, height, false);
    }

    /**
     * playGif is set only for URLs that contain ".gif", and the placeholder and error images are
     * both the same black colour.
     */
    public void setVideoPic(String videoPicUrl, int width, int height, boolean bIsPlayGifWhenFullScreen) {
        ImageLoadParams params = new ImageLoadParams();
        params.width = width;
        params.height = height;
        // Other URLs keep the playGif value that ImageLoadParams starts with.
        if (videoPicUrl != null && videoPicUrl.contains(".gif")) {
            params.playGif = bIsPlayGifWhenFullScreen;
        }
        params.defaultHolder = params.errorHolder = R.color.black_f;
        setVideoPic(videoPicUrl, params);
    }


    /**
     * In debug builds every URL goes to ImageLoader. In release builds a local ".mp4" path, one
     * that does not start with "http", takes a frame from the file unless the
     * "disableVideoCoverOpt" config is on; if no frame comes back, it falls back to ImageLoader.
     */
    public void setVideoPic(String videoPicUrl, ImageLoadParams params) {
        if (App.isDebug()) {
            ImageLoader.getInstance().displayImage(getContext(), videoCoverImv, videoPicUrl, params, null);
        } else {
            // Paths without a scheme count as local only when they contain ".mp4".
            if (videoPicUrl != null && !videoPicUrl.startsWith("http") && videoPicUrl.contains(".mp4")) {
                if (!ConfigHelper.Companion.getBoolean(QuavolixFramework.getContext(), "disableVideoCoverOpt")) {
                    // 本地视频
                    int[] videoSize = VideoUtils.getVideoSize(videoPicUrl);
                    LogUtils.i(TAG, "本地视频宽高为 width：" + videoSize[0] + " height:" + videoSize[1] + " path:" + videoPicUrl);
                    Bitmap bitmap = VideoUtils.getVideoFrame(videoPicUrl);
                    if (bitmap != null) {
                        LogUtils.i(TAG, "封面Bitmap宽高为 width：" + bitmap.getWidth() + " height:" + bitmap.getHeight());
                        videoCoverImv.setImageBitmap(bitmap);
                    } else {
                        LogUtils.d(TAG, "获取不到本地视频封面,改为ImageLoader加载");
                        ImageLoader.getInstance().displayImage(getContext(), videoCoverImv, videoPicUrl, params, null);
                    }
                } else {
                    ImageLoader.getInstance().displayImage(getContext(), videoCoverImv, videoPicUrl, params, null);
                }

            } else {
                ImageLoader.getInstance().displayImage(getContext(), videoCoverImv, videoPicUrl, params, null);
            }
        }
    }

    /**
     * Passed to the complete layout by setOnClickErrorRetryBtnListener.
     */
    public interface OnClickErrorRetryBtnListener {
        void onRetryClick();
    }

    /**
     * Told when the user starts and ends a seek-bar drag, through onStartSeek and onStopSeek.
     */
    public interface OnSeekListener {
        void onStartSeek();

        void onStopSeek();
    }

    /**
     * Receives the player callbacks that this view forwards, each with this view as the source.
     * Some are sent even when another view owns the player.
     */
    public interface OnVideoListener {
        public void onStart(BaseVideoView videoView);

        void onPause(BaseVideoView videoView);

        void onLoad(BaseVideoView videoView, boolean isBuffer);

        void onError(BaseVideoView videoView, int error);

        void onComplete(BaseVideoView videoView);

        void onPrepared(BaseVideoView videoView);

        void onProgress(BaseVideoView videoView, long position, long duration);

        void onSeek(BaseVideoView videoView, long position);

        void onBuffering(BaseVideoView videoView, int percent);
    }

    public void setOnShareClickListener(View.OnClickListener onShareClickListener) {
        mCompleteLayout.setOnShareClickListener(onShareClickListener);
    }

    public void setOnPlayNextClickListener(View.OnClickListener onPlayNextClickListener) {
        mCompleteLayout.setOnPlayNextListener(onPlayNextClickListener);
    }

    public void setOnCancelClickListener(View.OnClickListener onCancelClickListener) {
        mCompleteLayout.setOnCancelClickListener(onCancelClickListener);
    }

    public void setNeedPlayNext(boolean needPlayNext) {
        mCompleteLayout.setNeedPlayNext(needPlayNext);
    }

    public boolean getShowHorizontalProgressStyle() {
        return showHorizontalProgressStyle;
    }

    public void setShowHorizontalProgressStyle(boolean showHorizontalProgressStyle) {
        this.showHorizontalProgressStyle = showHorizontalProgressStyle;
    }

    public boolean isHideSeekBarAndTime() {
        return hideSeekBarAndTime;
    }

    public void setHideSeekBarAndTime(boolean hideSeekBarAndTime) {
        this.hideSeekBarAndTime = hideSeekBarAndTime;
    }

    /**
     * Switches which named player this view binds to. It does not unbind the previous one or reset
     * the UI.
     */
    public void setPlayer(String playerName) {
        this.mPlayerName = playerName;
    }

    public ViewGroup getPlayArea() {
        return mPlayArea;
    }

    public boolean isAnimExecuting() {
        return mCompleteLayout.isAnimExecuting();
    }


    public Activity getTopActivity() {
        return QuavolixWatcher.getInstance().getActivityWatcher().getTopActivity();
    }

    public View getmFullScreenEmptyView() {
        return mFullScreenEmptyView;
    }

    public void setIsUsedMuteIv(boolean isUsedMuteIv) {
        if (mOperateLayout != null) {
            mOperateLayout.setIsUsedMuteIv(isUsedMuteIv);
        }
    }

    public void setTitle(String title) {
        mOperateLayout.setVideoTitle(title);
        mCompleteLayout.setVideoTitle(title);
    }

    public void setShowTitleNotFull(boolean b) {
        mOperateLayout.setShowTitleNotFull(b);
    }

    public VideoOperateLayout getOperateLayout() {
        return mOperateLayout;
    }

    public void setPausePicAutoRotato(boolean pausePicAutoRotato) {
        this.pausePicAutoRotate = pausePicAutoRotato;
    }

    public void useFetcher(boolean useFetcher) {
        this.useFetcher = useFetcher;
    }

    public void useHardware(boolean useHardware) {
        this.useHardware = useHardware;
    }

    public void setOnVideoSizeChangeListener(IPlayerCallback.OnVideoSizeChangeListener onVideoSizeChangeListener) {
        videoSizeChangeListener = onVideoSizeChangeListener;
    }

    public QuavolixPlayerTextureView getQuavolixPlayerTextureView() {
        return quavolixPlayerTextureView;
    }

    public VideoCompleteLayout getCompleteLayout() {
        return mCompleteLayout;
    }

    public VideoDragLayout getDragLayout() {
        return mDragLayout;
    }

    /**
     * 获取底部进度条
     */
    public ProgressBar getVideoBottomProgressBar () {
        return mVideoBottomProgressBar;
    }


    /**
     * Duplicates are not filtered, so adding the same listener twice calls it twice.
     */
    public void addOnRendingStartListener(IPlayerCallback.OnRendingStartListener listener) {
        if (rendingStartListeners == null) {
            rendingStartListeners = new ArrayList<>();
        }
        rendingStartListeners.add(listener);
    }

    public void removeOnRendingStartListener(IPlayerCallback.OnRendingStartListener listener) {
        if (rendingStartListeners == null) {
            return;
        }
        rendingStartListeners.remove(listener);
    }

    public void addOnStartListener(IPlayerCallback.OnStartListener listener) {
        if (startListeners == null) {
            startListeners = new ArrayList<>();
        }
        startListeners.add(listener);
    }

    public void removeOnStartListener(IPlayerCallback.OnStartListener listener) {
        if (startListeners == null) {
            return;
        }
        startListeners.remove(listener);
    }

    public void addOnStopListener(IPlayerCallback.OnStopListener listener) {
        if (stopListeners == null) {
            stopListeners = new ArrayList<>();
        }
        stopListeners.add(listener);
    }

    public void removeOnStopListener(IPlayerCallback.OnStopListener listener) {
        if (stopListeners == null) {
            return;
        }
        stopListeners.remove(listener);
    }

    public void addOnVideoListener(OnVideoListener listener) {
        if (videoListeners == null) {
            videoListeners = new ArrayList<>();
        }
        videoListeners.add(listener);
    }

    /**
     * remove takes out only the first copy of a listener added more than once.
     */
    public void removeOnVideoListener(OnVideoListener listener) {
        if (listener != null) {
            if (videoListeners != null && videoListeners.contains(listener)) {
                videoListeners.remove(listener);
            }
        }
    }

    public boolean isNoCacheLoading() {
        return isNoCacheLoading;
    }

    public void needCheckWifi(boolean needCheckWifi) {
        this.needCheckWifi = needCheckWifi;
    }

    /**
     * Same as playVideo with the loading spinner shown.
     */
    public void remuse() {
        playVideo();
    }


    public ProgressBar getLoadingProgressBar() {
        return mLoadingPb;
    }

    public void setScrollExitFullScreen(boolean isScrollExitFullScreen) {
        this.isScrollExitFullScreen = isScrollExitFullScreen;
        mOperateLayout.setScrollExitFullScreen(isScrollExitFullScreen);
    }

    public boolean getScrollExitFullScreen() {
        return isScrollExitFullScreen;
    }


    public void setBottomPlayButtonVisibility(int visibility) {
        if (mOperateLayout != null) {
            mOperateLayout.setBottomPlayButtonVisibility(visibility);
        }
    }

    public boolean isShowLoading() {
        return mLoadingPb.isShown();
    }

    public void startCircleAnim() {
        mCompleteLayout.startCircleAnim();
    }

    public void cancelCircleAnim(boolean isCancelAnim) {
        mCompleteLayout.cancelCircleAnim(isCancelAnim);
    }

    public LoaderImageView getVideoCoverImv() {
        return videoCoverImv;
    }

    public void notifySavePlayedTime() {
        savePlayedTime();
    }

    /**
     * Clears the saved positions of every view, since the map is static.
     */
    public void clearPlayTime() {
        URL_TIME_MAP.clear();
    }

    public void setAnimListener(AroundCircleView.AnimListener listener) {
        mCompleteLayout.setAnimListener(listener);
    }

    /**
     * Enables cache-only playback without a network, as read by checkBeforePlay, checkIsNotWifi
     * and onLoad.
     */
    public void setNeedCachePlayWithoutNet(boolean needCacheWithoutNet) {
        this.needCacheWithoutNet = needCacheWithoutNet;
    }

    public void setPausePlayWhenOnPause(boolean pausePlayWhenOnPause) {
        this.pausePlayWhenOnPause = pausePlayWhenOnPause;
    }

    public void setNoNetShowToast(boolean noNetShowToast) {
        this.noNetShowToast = noNetShowToast;
    }

    public void setOnClickErrorRetryBtnListener(OnClickErrorRetryBtnListener listener) {
        if (mCompleteLayout != null) {
            mCompleteLayout.setOnClickErrorRetryBtnListener(listener);
        }
    }

    public void setOptCoverImage(boolean optCoverImage) {
        this.optCoverImage = optCoverImage;
    }

    @Deprecated
    public void seOptCoverImageWhenComplete(boolean seCoverImage) {
        this.optCoverImageWhenComplete = seCoverImage;
    }

    public void setOptCoverImageWhenComplete(boolean optCoverImageWhenComplete) {
        this.optCoverImageWhenComplete = optCoverImageWhenComplete;
    }

    /**
     * 开启后按屏幕宽度等比缩放播放画面
     *
     * @param enable true 开启
     */
    public void setEnableTextureViewOpt(boolean enable) {
        this.enableTextureViewOpt = enable;
    }


    public VideoMobileNetworkLayout getMobileNetworkLayout() {
        return mMobileNetworkLayout;
    }

    public void setToastWhenNotWifi(boolean toastWhenNotWifi) {
        this.toastWhenNotWifi = toastWhenNotWifi;
    }

    /**
     * Also used by isToastWhenNotWifi, which expects a number followed by "M".
     */
    public void setVideoSize(String videoSize) {
        this.videoSize = videoSize;
        mMobileNetworkLayout.setVideoSize(videoSize);
    }

    /**
     * Stores the flag for onComplete and passes it to the operate layout.
     */
    public void allowCompleteNormalScreen(boolean allowCompleteNormal) {
        this.allowCompleteNormal = allowCompleteNormal;
        if (mOperateLayout != null) {
            mOperateLayout.allowCompleteNormalScreen(allowCompleteNormal);
        }
    }

    /**
     * 设置进度条颜色
     *
     * @param color 颜色
     */
    public void setProgressBarColor(String color) {
        try {
            // Stored before parsing, so a value that fails to parse is still kept and is parsed
            // again by setSecondaryProgressBarColor.
            this.progressBarColor = color;
            ProgressBar progressBar = getVideoBottomProgressBar();
            ClipDrawable d = new ClipDrawable(new ColorDrawable(Color.parseColor(color)), Gravity.LEFT, ClipDrawable.HORIZONTAL);

            ClipDrawable[] clds = null;
            // Each layer is a ClipDrawable, because ProgressBar sets the level of the layer with
            // the matching id to show progress.
            if (!StringUtils.isNull(secondaryProgressBarColor)) {
                ClipDrawable cd = new ClipDrawable(new ColorDrawable(Color.parseColor(secondaryProgressBarColor)), Gravity.LEFT, ClipDrawable.HORIZONTAL);
                clds = new ClipDrawable[]{d, cd};
            }
            if (clds != null) {
                LayerDrawable ld = new LayerDrawable(clds);
                ld.setId(0, android.R.id.progress);
                ld.setId(1, android.R.id.secondaryProgress);
                progressBar.setProgressDrawable(ld);
            } else {
                Drawable[] drawables = new Drawable[]{d};
                LayerDrawable ld = new LayerDrawable(drawables);
                ld.setId(0, android.R.id.progress);
                progressBar.setProgressDrawable(ld);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置次要进度条颜色
     *
     * @param color 颜色
     */
    public void setSecondaryProgressBarColor(String color) {
        try {
            this.secondaryProgressBarColor = color;
            ProgressBar progressBar = getVideoBottomProgressBar();
            ClipDrawable cld = new ClipDrawable(new ColorDrawable(Color.parseColor(color)), Gravity.LEFT, ClipDrawable.HORIZONTAL);
            ClipDrawable[] clds = null;
            if (!StringUtils.isNull(progressBarColor)) {
                ClipDrawable cd = new ClipDrawable(new ColorDrawable(Color.parseColor(progressBarColor)), Gravity.LEFT, ClipDrawable.HORIZONTAL);
                clds = new ClipDrawable[]{cd, cld};
            }
            if (clds != null) {
                LayerDrawable ld = new LayerDrawable(clds);
                ld.setId(0, android.R.id.progress);
                ld.setId(1, android.R.id.secondaryProgress);
                progressBar.setProgressDrawable(ld);
            } else {
                // Without a primary colour, the single layer carries only the secondaryProgress
                // id, so no layer is tagged as progress.
                Drawable[] drawables = new Drawable[]{cld};
                LayerDrawable ld = new LayerDrawable(drawables);
                ld.setId(0, android.R.id.secondaryProgress);
                progressBar.setProgressDrawable(ld);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOnErrorShowToast(boolean onErrorShowToast) {
        this.onErrorShowToast = onErrorShowToast;
    }

    public void setShowBottomProgress(boolean showBottomProgress) {
        this.showBottomProgress = showBottomProgress;
        mOperateLayout.setShowBottomProgress(showBottomProgress);
    }

    /**
     * Sets both channels to 0 or 1 and refreshes the mute icon. Any earlier partial volume is
     * replaced.
     */
    public void setVideoIsMute(boolean isMute) {
        float volume = 1.0f;
        if (isMute) {
            volume = 0.0f;
        }
        getQuavolixPlayer().setVolume(volume, volume);
        if (mOperateLayout != null) {
            this.mOperateLayout.refreshVoiceIvState();
        }
    }

    /**
     * Toggles the mute state: unmutes when both channels are 0, otherwise mutes, so one silent
     * channel alone counts as unmuted.
     */
    public void setVideoIsMute() {
        AbstractQuavolixPlayer player = getQuavolixPlayer();
        float leftVolume = player.getLeftVolume();
        float rightVolume = player.getRightVolume();
        if (leftVolume == 0 && rightVolume == 0) {
            setVideoIsMute(false);
        } else {
            setVideoIsMute(true);
        }
    }

    /**
     * Muted only when both channels are exactly 0.
     */
    public boolean isMute() {
        AbstractQuavolixPlayer player = getQuavolixPlayer();
        float leftVolume = player.getLeftVolume();
        float rightVolume = player.getRightVolume();
        if (leftVolume == 0 && rightVolume == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Bitmap config used by getPausedBitmap. When null, ARGB_8888 is used.
     */
    public void setPausedBitmapConfig(Bitmap.Config config) {
        this.pausedBitmapConfig = config;
    }

}
