/*
 * An audio player view with a seek bar: init inflates the layout, finds the play area, loading
 * spinner and operate layout, binds a UI manager, then resets the display. Most player callbacks
 * return early when isCurrentBridge is false, so only the view bound to the active player reacts;
 * onSeek also resets its controls in that case. The spinner and the seek bar are toggled together,
 * so seeking is disabled while loading shows. playedTime and totalTime follow progress only when
 * isPauseWhenInit is true.
 */
package com.oblatia.framework.ui.audio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.quavolix.media.player.client.player.QuavolixPlayer;
import com.oblatia.framework.network.NetworkManager;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.event.NetChangeEvent;
import com.oblatia.sdk.core.LogUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 带SeekBar的播放器view
 */
public class SeekAudioView extends BaseAudioView {

    private static final String TAG = SeekAudioView.class.getSimpleName();
    /**
     * 包裹着VideoView的布局
     */
    private ViewGroup playArea;

    private ProgressBar loadingProgressBar;

    private AudioOperateLayout operateLayout;

    private QuavolixAudioUIManager uiManager;

    public SeekAudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SeekAudioView(Context context) {
        super(context);
    }

    public SeekAudioView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns false and puts the operate layout back to its initial state when this view is not
     * bound to the current player, so a seek meant for another view never moves this seek bar.
     */
    private boolean ensureCurrentBridge() {
        if (!isCurrentBridge()) {
            operateLayout.showInit();
            return false;
        }
        return true;
    }

    /**
     * The early return skips work when the state already matches; the seek bar is disabled while
     * the spinner shows and re-enabled when it hides, so the user cannot seek during buffering.
     */
    private void setLoadingVisible(boolean visible) {
        if ((loadingProgressBar.getVisibility() == VISIBLE) == visible) {
            return;
        }
        if (visible) {
            loadingProgressBar.setVisibility(VISIBLE);
            getOperateLayout().getSeekBar().setEnabled(false);
        } else {
            loadingProgressBar.setVisibility(GONE);
            getOperateLayout().getSeekBar().setEnabled(true);
        }
    }

    protected void findViews() {
        playArea = (ViewGroup) findViewById(R.id.video_play_area_rl);
        loadingProgressBar = (ProgressBar) findViewById(R.id.video_operate_loading_pb);
        operateLayout = (AudioOperateLayout) findViewById(R.id.quavolix_video_operate_layout);
        // Gives the operate layout a back reference to this view; findViews must run before any
        // method that touches operateLayout or loadingProgressBar.
        operateLayout.setVideoView(this);
    }

    public ProgressBar getLoadingProgressBar() {
        return loadingProgressBar;
    }

    public AudioOperateLayout getOperateLayout() {
        return operateLayout;
    }

    public ViewGroup getPlayArea() {
        return playArea;
    }

    /**
     * 初始化，包括视图及视图的事件，子类可根据需要重写
     */
    @Override
    public void init() {
        // Order matters: the layout must be inflated before findViews, and findViews before
        // initView, which calls operateLayout.showInit.
        ViewFactory.getInstance(getContext()).getLayoutInflater().inflate(R.layout.base_audio_view, this);
        findViews();
        initUIManager();

        initView();
    }

    /**
     * 初始化视频播放器
     */
    @Override
    public void initPlayerInThisView() {
        // The UI manager gets the player before the base setup runs; uiManager exists only after
        // init, so init must have run first.
        uiManager.setPlayer((QuavolixPlayer) getQuavolixPlayer());
        super.initPlayerInThisView();
    }

    protected void initUIManager() {
        uiManager = new QuavolixAudioUIManager();
        uiManager.bindVideoView(this);
        uiManager.setOnEventListener(this);
    }

    /**
     * 初始化视图到原始的显示状态
     */
    @Override
    public void initView() {
        LogUtils.debug(TAG, mBridge + ",initView");

        // savePlayedTime runs before playedTime is cleared, so it still sees the previous value.
        savePlayedTime();
        playedTime = 0;

        operateLayout.showInit();
    }

    /**
     * 是否显示loading
     *
     * @return true:显示loading,false:未显示
     */
    public boolean isShowLoading() {
        // isShown also needs every ancestor to be visible, so this can be false even while the
        // spinner itself is VISIBLE.
        return loadingProgressBar.isShown();
    }

    @Override
    public final void onActivityPause() {
        if (!isCurrentBridge()) {
            return;
        }
        // A preparing player is always reset; a playing one is paused only when isPauseWhenInit,
        // otherwise reset; a player doing neither is left alone.
        if (getQuavolixPlayer().isPreparing()) {
            reset();
        } else if (isPlaying()) {
            if (isPauseWhenInit()) {
                pausePlayerAndView();
            } else {
                reset();
            }
        }
    }

    @Override
    public void onLoad(boolean loading) {
        if (!isCurrentBridge()) {
            return;
        }
        // Stores the raw buffering flag whether or not the spinner is changed below.
        isNoCacheLoading = loading;
//缓冲开始时并且curPos>0才需要显示loading,等待缓冲结束时隐藏loading还是不需要curPos判断的,不然刚开始缓冲loading不允许显示的话,以后就消除不了loading了
        LogUtils.debug(TAG, "onLoad....loading = " + loading + ",curPos=" + getQuavolixPlayer().getCurrentPos());

        if (!loading || getQuavolixPlayer().getCurrentPos() > 0) {
            setLoadingVisible(loading);
        }
        if (loading) {
            // Runs on every buffering start, including one at position 0 where the spinner stays
            // as it is.
            checkIsNotWifi();
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetChangeEvent(NetChangeEvent event) {
        super.onNetChangeEvent(event);
        if (!isCurrentBridge()) {
            return;
        }
        // The network type is compared with the raw value 4; when it differs and the spinner is on
        // screen, the non-wifi check runs again.
        if (NetworkManager.getInstance().getNetworkType() != 4 && isShowLoading()) {
            checkIsNotWifi();
        }
    }

    @Override
    protected void playUI() {
        // Starting playback shows the spinner and disables seeking; onProgress hides it once the
        // position moves past a positive playedTime.
        setLoadingVisible(true);
    }

    @Override
    public void onProgress(long currentPos, long duration) {
        if (!isPlaying()) {
            return;
        }
        // For example, playedTime 5000 and currentPos 5200 hides the spinner, while playedTime 0,
        // as left by initView, never hides it here.
        if (playedTime < currentPos && playedTime > 0) {
            setLoadingVisible(false);
        }
        operateLayout.onProgress(currentPos, duration);
        if (isPauseWhenInit()) {
            playedTime = currentPos;
            totalTime = duration;
        }
    }

    @Override
    public void onSeek(long duration) {
        if (!ensureCurrentBridge()) {
            return;
        }
        operateLayout.onSeek(duration);
    }

    /**
     * 停止滑动
     */
    @Override
    public void onStopSeek() {
    }

    @Override
    public void pausePlayerAndView() {
        super.pausePlayerAndView();
        // The base class pauses first, then the controls switch to the paused look.
        operateLayout.showToUnPlayState();
    }

    @Override
    public void playPlayerAndView() {
        super.playPlayerAndView();
        operateLayout.showToPlayState();
    }
}
