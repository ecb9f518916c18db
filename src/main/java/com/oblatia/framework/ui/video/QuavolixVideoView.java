/*
 * Embeds a video surface with its own overlay controls and drives a player that is shared by name
 * through the player engine. Every player access goes through getQuavolixPlayer, and the
 * viewBridge object ties this view to that player. Play attaches the listeners and the bridge;
 * each player callback first forwards to the optional OnVideoListener, then updates the overlay
 * only while the player's bridge is still this view's bridge. Touches on the texture view feed a
 * GestureDetector: in full screen, swipes change window brightness, music volume or a pending seek
 * position that is applied when the finger lifts. Full screen moves this view from its parent into
 * the activity's base_layout, and normalScreen puts it back at the saved index with the saved
 * layout params.
 */
package com.oblatia.framework.ui.video;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quavolix.cache.AbstractQuavolixCache;
import com.quavolix.media.player.client.QuavolixPlayerEngine;
import com.quavolix.media.player.client.player.AbstractQuavolixPlayer;
import com.quavolix.media.player.client.player.IPlayerCallback;
import com.quavolix.media.player.client.player.QuavolixPlayer;
import com.quavolix.media.player.client.ui.IQuavolixViewBridge;
import com.quavolix.media.player.client.ui.QuavolixPlayerTextureView;
import com.quavolix.media.player.client.ui.QuavolixPlayerView;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.base.VelmefenActivity;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.wrapper.cache.QuavolixCacheLoader;

/**
 * 视频播放组件（已废弃）
 */
@Deprecated
public class QuavolixVideoView extends RelativeLayout implements IPlayerCallback.OnPreparedListener,
        IPlayerCallback.OnLoadListener, IPlayerCallback.OnStartListener, IPlayerCallback.OnCompleteListener,
        IPlayerCallback.OnSeekListener, IPlayerCallback.OnPauseListener, QuavolixVideoUIManager.OnEventListener,
        GestureDetector.OnGestureListener, IPlayerCallback.OnErrorListener {
    /**
     * Scale modes for setScaleType. Only SCALETYPE_FIT changes anything here: when the player
     * reports a size change, it passes the video size and sample aspect ratio to the texture view.
     */
    public static final int SCALETYPE_FIT = 2;  //scale时按原比例
    public static final int SCALETYPE_FILL = 1; //scale时充满布局
    /**
     * Flipped by each show-press while playing or paused, and reset to false by hideControlsTask;
     * its value is what toggle receives.
     */
    private boolean controlsShown = false; // 是否弹出控制面板
    /**
     * Set once per gesture by onScroll and cleared only on ACTION_UP in the texture view's touch
     * listener, so a gesture that starts horizontal stays a seek even if it later turns vertical.
     */
    private boolean isVerticalSwipe = false; // 是否是竖向的滑动
    private boolean isHorizontalSwipe = false; // 是否是水平的滑动
    private boolean fullScreenActive = false; // 是否是全屏
    private AudioManager audioManager; // 声音管理器
    /**
     * Kept in 0..100 by getCurPercent; play seeds it from the current window brightness before
     * each start.
     */
    private int brightnessPercent;//亮度百分比
    private int volumePercent;//声音百分比
    /**
     * Seek bar progress at ACTION_DOWN. seekProgress starts equal to it and horizontal swipes move
     * it on a 0..1000 scale; if the two differ on ACTION_UP, seekToPendingProgress runs.
     */
    private int downProgress; // 手指按下时的进度
    private int seekProgress; // 拖动进度的进度
    private int currentVolume;//当前声音
    private int maxVolume;//最大音量
    /**
     * System UI flags captured at construction and restored by normalScreen after fullScreen has
     * set SYSTEM_UI_FLAG_FULLSCREEN.
     */
    private int savedUiVisibility;
    private boolean looping;//是否循环播放
    private float touchSlop;//最小滑动距离
    /**
     * Layout params from before the first fullScreen call. They are stored only once, so repeated
     * fullScreen calls do not replace them with the MATCH_PARENT params used in base_layout.
     */
    private ViewGroup.LayoutParams originalLayoutParams;
    /**
     * When true, setBackVisible and normalScreen keep the back button visible whatever visibility
     * is requested.
     */
    private boolean showBackFlag = false;
    private GestureDetector gestureDetector;//手势
    private QuavolixVideoUIManager uiManager;
    private OnVideoListener videoListener;//視頻監聽
    private VelmefenActivity activity;
    /**
     * Together with parentIndex, records where fullScreen took this view from, so normalScreen can
     * reinsert it at the same position.
     */
    private ViewGroup parentView;
    private QuavolixVideoOnClickListener shareClickListener;//分享按鈕監聽
    private int parentIndex;
    /**
     * Shown in the mobile-data toast in play; replaced by setVideoSize.
     */
    private String trafficSizeText = "0M";//流量提示
    /**
     * Empty or null makes play return at once.
     */
    private String playSource;
    private Handler uiHandler = new Handler();
    /**
     * Posted by toggle(true) with a 5000 ms delay; it marks the controls hidden and hides them.
     * onComplete, reset, toggle and the bridge reset remove it, so it cannot run against a changed
     * screen.
     */
    private Runnable hideControlsTask = new Runnable() {
        @Override
        public void run() {
            controlsShown = false;
            toggle(controlsShown);
        }
    };
    /**
     * Name of the engine player this view binds to. Views using the same name share one player and
     * compete for its bridge.
     */
    private String playerName = "meetyouplayer_default_main";
    private int scaleType = SCALETYPE_FIT;// 自适应屏幕
    /**
     * Applied to the player in bindPlayerListeners, so useFetcher and useHardware take effect on
     * the next play call, not immediately.
     */
    private boolean fetcherEnabled = true;
    private boolean hardwareEnabled = false;

    public QuavolixVideoView(Context context) {
        this(context, null);
    }

    public QuavolixVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuavolixVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 加载布局并初始化控件、手势和音量
     */
    private void init() {
        // The inflated layout must be added before findViews, because every later lookup searches
        // this view's children. findViews and initUIManager must run before initView, which
        // touches the fields they fill.
        addView(ViewFactory.from(getContext()).getLayoutInflater().inflate(R.layout.player_view, null), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        findViews();
        initUIManager();
        initView();
        // This detector gets every touch on the texture view except ACTION_UP, which the touch
        // listener handles itself.
        gestureDetector = new GestureDetector(getContext(), this);
        // Minimum per-event scroll distance before onScroll picks a swipe direction.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        savedUiVisibility = getSystemUiVisibility();
        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        modifyProgressLayout = findViewById(R.id.video_modify_progress_ll);
        progressImageView = findViewById(R.id.video_progress_imv);
        progressText = findViewById(R.id.video_progress_tv);
        progressBar = findViewById(R.id.video_progress_pb);
        // The host context must be a VelmefenActivity. Full screen and brightness use it as an
        // activity.
        activity = (VelmefenActivity) getContext();
    }

    /**
     * Surface the player renders into through the bridge; its touch listener drives the gestures.
     */
    private QuavolixPlayerTextureView textureView; //播放器显示view

    // fullscreen
    private LinearLayout fullscreenLayout; // 全屏
    private LinearLayout reduceScreenLayout; // 缩小
    private View modifyProgressLayout; // 拖动进度的布局
    private ImageView progressImageView; // 进入后退按钮
    private TextView progressText; // 进入后退文案
    private ProgressBar progressBar; // 后退前进的进度条
    private ImageView backButton;
    private LinearLayout bottomLayout;
    private LinearLayout netHintMsgLayout;
    private LoaderImageView videoPicView;

    // mark video
    private QuavolixVideoImageView markVideoView;
    //complete
    private RelativeLayout completeLayout;
    //seekbar
    private SeekBar seekBar;
    private ProgressBar loadingBar;
    private ProgressBar playProgressBar;
    private TextView replayText; // 加载失败或者播放完毕
    private RelativeLayout titleLayout;
    private RelativeLayout playAreaLayout;
    private ImageView playButton; // 播放按钮
    private ImageView pauseButton; // 停止按钮
    private TextView shareText; // 分享
    private TextView titleText; // 标题
    private TextView totalTimeHintText; // 右上角的视频长度文案
    private TextView currentTimeText;// 当前进度
    private TextView leftTimeText;// 总长度
    private TextView netTimeText;// 视频时长
    private TextView netSizeText;// 视频流量消耗
    private TextView continuePlayText;// 流量不足，是否继续播放
    private LinearLayout netMaskLayout;// 3g环境提示布局

    protected void setListener() {
    }

    /**
     * 是否绑定相同的bridge status
     */
    private boolean isBridgeBound() {
        // Compares by identity. When another bridge holds the player, this view falls back to its
        // idle cover state through initView, so a view that lost the player stops showing stale
        // loading or controls.
        if (getQuavolixPlayer().getQuavolixBridge() != viewBridge) {
            initView();
            return false;
        }
        return true;
    }

    /**
     * 非wifi网络播放前是否需要提示
     *
     * @return true-需要提示,false-直接播放
     */
    private boolean isThreeGNetPlayEnabled() {
        // Reads a persisted flag that defaults to true when the key has never been stored. The
        // continue-play button stores false, so after one confirmation later plays on mobile data
        // skip the mask.
        AbstractQuavolixCache mpConfig = QuavolixCacheLoader.getInstance().getCache("meetyouplayer_perf");
        boolean enabled = mpConfig.getBoolean(
                "3G_play", true);
        return enabled;
    }

    /**
     * 处理播放器滑动
     */
    private void handleScrollGesture(float e1X, float distanceX, float distanceY) {
        // Hides the play, pause and loading controls so only the adjustment overlay shows while
        // swiping.
        setPlayButtonVisible(View.GONE);
        setPauseButtonVisible(View.GONE);
        setLoadingVisible(GONE);
        setVideoAreaVisible(VISIBLE);
        // Vertical swipes pass distanceY; horizontal ones pass the distanceX that onScroll has
        // already negated.
        if (isVerticalSwipe) { // 判断手势
            dispatchSideGesture(e1X, distanceY);
        } else if (isHorizontalSwipe) {
            adjustSeekProgress(distanceX);
        }
    }

    /**
     * 用来判断是左边还是右边
     *
     * @param e1X
     * @param distanceY
     */
    private void dispatchSideGesture(float e1X, float distanceY) {
        // 手势分发
        if (e1X <= this.getWidth() / 2) {//左边
            // e1X is the x of the gesture's first touch, so the side is fixed by where the finger
            // went down. The half width uses integer division, e.g. 1080 / 2 = 540, so a touch at
            // exactly 540 counts as left and changes brightness.
            adjustBrightness(distanceY);
        } else {//右边
            adjustVolume(distanceY);
        }
    }


    /**
     * 初始化播放器相关的设置
     */
    private void bindPlayerListeners() {
        // Runs on every play call, before the network checks. The current fetcher, hardware and
        // looping values, all listeners and the bridge are written again each time.
        getQuavolixPlayer().setFetcher(fetcherEnabled);
        getQuavolixPlayer().useHardware(hardwareEnabled);
        uiManager.setPlayer((QuavolixPlayer) getQuavolixPlayer());
        getQuavolixPlayer().setLooping(looping);
        getQuavolixPlayer().setOnPreparedListener(this);
        getQuavolixPlayer().setOnStartListener(this);
        getQuavolixPlayer().setOnLoadListener(this);
        getQuavolixPlayer().setOnCompleteListener(this);
        getQuavolixPlayer().setOnSeekListener(this);
        getQuavolixPlayer().setOnErrorListener(this);
        getQuavolixPlayer().setOnPauseListener(this);
        // With SCALETYPE_FILL the reported size is only logged, leaving the texture view at its
        // layout size.
        getQuavolixPlayer().setOnVideoSizeChangeListener(new IPlayerCallback.OnVideoSizeChangeListener() {
            @Override
            public void onVideoSizeChange(QuavolixPlayerView quavolixPlayerView, int width, int height, int sar_num, int sar_den) {
                LogUtils.i("videoview", "onSetVideoViewLayout:" + height + "," + width);
                if (SCALETYPE_FIT == scaleType) {
                    textureView.setVideoSampleAspectRatio(sar_num, sar_den);
                    textureView.setVideoSize(width, height);
                }
            }
        });
        // Registering the bridge makes this view the one isBridgeBound accepts; another view
        // calling play later replaces it.
        getQuavolixPlayer().setQuavolixViewBridge(viewBridge);
        //Surface 可用或销毁时重新绑定 bridge
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // Only the view whose bridge owns the player acts here. It clears its surface and
                // sets the same bridge on the player again, so a view that lost the player leaves
                // it alone when its texture appears.
                if (getQuavolixPlayer().getQuavolixBridge() == viewBridge) {
                    textureView.setSurface(null);
                    getQuavolixPlayer().setQuavolixViewBridge(viewBridge);
                    LogUtils.i("videotest", "onSurfaceTextureAvailable");
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                if (getQuavolixPlayer().getQuavolixBridge() == viewBridge) {
                    textureView.setSurface(null);
                    getQuavolixPlayer().setQuavolixViewBridge(viewBridge);
                    LogUtils.i("videotest", "onSurfaceTextureDestroyed");
                }
                // Returning true tells the TextureView to release the SurfaceTexture itself after
                // this call.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });
    }

    /**
     * 调整亮度
     *
     * @param distance
     */
    private void adjustBrightness(float distance) {
        // The context is cast to Activity, and only this activity's window brightness changes, not
        // the system setting.
        Activity act = (Activity) getContext();
        modifyProgressLayout.setVisibility(View.VISIBLE);
        progressText.setVisibility(View.GONE);
        progressImageView.setImageResource(R.drawable.video_btn_brightness);
        // Window brightness is a 0..1 fraction, so a percent of 60 is set as 0.6.
        brightnessPercent = getCurPercent(brightnessPercent, distance, getHeight(), 100);
        WindowManager.LayoutParams lpa = act.getWindow().getAttributes();
        lpa.screenBrightness = (float) brightnessPercent / 100.0f;
        act.getWindow().setAttributes(lpa);
        progressBar.setMax(100);
        progressBar.setProgress(brightnessPercent);
    }


    /**
     * 调整进度
     *
     * @param distance
     */
    private void adjustSeekProgress(float distance) { //手指滑动的距离，正数是向前滑，负数是向后滑
        modifyProgressLayout.setVisibility(View.VISIBLE);
        progressText.setVisibility(View.VISIBLE);
        // The overlay bar uses the same 0..1000 scale as seekProgress, unlike the 0..100 scale
        // used for brightness and volume.
        progressBar.setMax(1000);
        long total = getQuavolixPlayer().getTotalDuration(); //总长度
        seekProgress = getCurPercent(seekProgress, distance, getWidth(), 1000);
        progressBar.setProgress(seekProgress);
        // The position is the 0..1000 share of the total, e.g. seekProgress 250 with total 200000
        // gives 50000. Only the label changes here; the seek itself waits for ACTION_UP.
        long newPosition = ((seekProgress * total) / 1000L);//当前滑动长度
        String max = VideoUtils.formatTime(total); //总时长
        String current = VideoUtils.formatTime(newPosition); //当前时长
        progressText.setText(current + " / " + max);
        // The icon shows direction relative to where the finger went down, not relative to the
        // last move.
        if (seekProgress >= downProgress) {
            progressImageView.setImageResource(R.drawable.video_btn_forward);
        } else {
            progressImageView.setImageResource(R.drawable.video_btn_back);
        }
    }

    /**
     * 调整音量
     *
     * @param distance
     */
    private void adjustVolume(float distance) {
        modifyProgressLayout.setVisibility(View.VISIBLE);
        progressText.setVisibility(View.GONE);
        progressImageView.setImageResource(R.drawable.video_btn_volume);
        volumePercent = getCurPercent(volumePercent, distance, this.getHeight(), 100);
        // Maps the percent back to stream steps, truncating, e.g. 46% of a 15-step maximum is 6.9,
        // set as 6.
        currentVolume = (int) (volumePercent * (float) maxVolume / 100.0f);
        progressBar.setMax(100);
        progressBar.setProgress(volumePercent);
        // Flags 0 change the volume without showing the system volume panel.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
    }


    /**
     * 加载页UI处理
     */
    private void showLoadingUi() {
        // Loading state: spinner, play area and thin progress bar are shown, and every other
        // overlay is hidden, including the data-network mask and the completion screen.
        setTotalTimeHintVisible(View.GONE);
        setTtileBarVisible(View.GONE);
        setBackVisible(View.GONE);
        setPlayButtonVisible(View.GONE);
        setPauseButtonVisible(View.GONE);
        setLoadingVisible(VISIBLE);
        setVideoAreaVisible(VISIBLE);
        setProgressBarVisible(VISIBLE);
        setBottomControllerVisible(View.GONE);
        setNetAlertVisible(View.GONE);
        setCompleteVisible(View.GONE);
        setMarkVideoVisible(View.GONE);
    }

    /**
     * 准备播放数据
     */
    private void preparePlayback() {
        // The source must be set before prepare. play calls this only when the player is not
        // paused, then calls the player's play itself.
        getQuavolixPlayer().setPlaySource(playSource);
        getQuavolixPlayer().prepare();
    }

    /**
     * 移动到记录的位置
     */
    private void seekToPendingProgress() {
        // Converts the 0..1000 pending value to a position; a result above total is pulled to
        // total - 1 and a negative one to 0.
        long total = getQuavolixPlayer().getTotalDuration();//总时长
        long newPosition = ((seekProgress * total) / 1000);
        if (newPosition > total) {
            newPosition = total - 1;
        } else if (newPosition < 0) {
            newPosition = 0;
        }
        getQuavolixPlayer().seek2(newPosition);
        // After the seek, playback is restarted only when the player is prepared and not stopped.
        boolean isStopped = getQuavolixPlayer().isStopped();
        boolean perpared = getQuavolixPlayer().isPerpared();
        if (!isStopped && perpared) {
            getQuavolixPlayer().play();
        }
    }


    /**
     * 播放完毕处理UI
     */
    public void completeUI() {
        // Shared end screen for completion, errors and no network. Callers set the replay text
        // afterwards, and that text also acts as the retry button through playVideo.
        setTotalTimeHintVisible(View.GONE);
        setTtileBarVisible(View.GONE);
        setBackVisible(View.GONE);
        setPlayButtonVisible(View.GONE);
        setPauseButtonVisible(View.GONE);
        setLoadingVisible(View.GONE);
        setVideoAreaVisible(View.GONE);
        setProgressBarVisible(View.GONE);
        setBottomControllerVisible(View.GONE);
        setNetAlertVisible(View.GONE);
        setCompleteVisible(View.VISIBLE);
        setReplayVisible(View.VISIBLE);
        setShareVisible(VISIBLE);
    }

    /**
     * 获取控件
     */
    protected void findViews() {
        // Every id must exist in player_view, since the fields found here are used without null
        // checks by the visibility setters and listeners.
        completeLayout = findViewById(R.id.rl_complete);
        textureView = findViewById(R.id.video);
        seekBar = findViewById(R.id.seekbar);
        loadingBar = findViewById(R.id.pb_loading);
        playProgressBar = findViewById(R.id.pb_video_play_progress);
        replayText = findViewById(R.id.tv_replay_hint);
        shareText = findViewById(R.id.layout_news_video_share_tv);
        titleLayout = findViewById(R.id.rl_title);
        playButton = findViewById(R.id.iv_play);
        playAreaLayout = findViewById(R.id.play_area);
        markVideoView = findViewById(R.id.mark_video);
        pauseButton = findViewById(R.id.iv_pause);
        backButton = findViewById(R.id.iv_back);
        titleText = findViewById(R.id.tv_title);
        totalTimeHintText = findViewById(R.id.tv_total_time_hint);
        netTimeText = findViewById(R.id.tv_net_time_msg);
        currentTimeText = findViewById(R.id.tv_current_time);
        netSizeText = findViewById(R.id.tv_net_size_msg);
        continuePlayText = findViewById(R.id.tv_net_continue_play);
        leftTimeText = findViewById(R.id.tv_left_time);
        reduceScreenLayout = findViewById(R.id.ll_control_bar_reducescreen);
        bottomLayout = findViewById(R.id.linear_bottom);
        fullscreenLayout = findViewById(R.id.ll_control_bar_fullscreen);
        netMaskLayout = findViewById(R.id.ll_net_mengban);
        netHintMsgLayout = findViewById(R.id.ll_net_hint_msg);
        videoPicView = findViewById(R.id.video_pic);
    }

    /**
     * 全屏幕播放
     */
    public void fullScreen() {
        fullScreenActive = true;
        // Parent and index are recorded only while the view is attached; originalLayoutParams is
        // kept from the first call only.
        if (getParent() != null) {
            parentView = (ViewGroup) getParent();
            parentIndex = parentView.indexOfChild(this);
            if (originalLayoutParams == null) {
                originalLayoutParams = this.getLayoutParams();
            }
        }
        setSystemUiVisibility(SYSTEM_UI_FLAG_FULLSCREEN);
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // The view is removed from both its own parent and base_layout before being added to
        // base_layout, because addView on a view that still has a parent throws.
        parentView.removeView(this);
        ((ViewGroup) activity.findViewById(R.id.base_layout)).removeView(this);
        ((ViewGroup) activity.findViewById(R.id.base_layout)).addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Full screen swaps the enlarge control for the reduce control and shows the back button;
        // normalScreen reverses these.
        modifyProgressLayout.setVisibility(View.GONE);
        reduceScreenLayout.setVisibility(View.VISIBLE);
        fullscreenLayout.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);
        // The activity is given this view through setInterceptView; normalScreen passes null to
        // clear it.
        activity.setInterceptView(this);
    }


    /**
     * 百分值
     *
     * @param value          现在的百分值
     * @param distance       变化值
     * @param size           屏幕高或宽
     * @param minAndMaxValue 最大和最小值
     */
    public int getCurPercent(int value, float distance, int size, int minAndMaxValue) {
        // Moves value by the swipe's share of the view size, rounded up, then clamps to
        // 0..minAndMaxValue. E.g. value 50, distance 12.5, size 1000 and max 100 give ceil(1.25) =
        // 2, so 52; distance -12.5 gives 48. A zero distance counts as forward but adds 0.
        int curPercentValue = value;
        boolean forward = (distance >= 0f); //distance >= 0 ？是向前滑 ：是向后滑
        //像素数 * 最大值 / 手机高或宽部分，被分成N份的各份像素个数，最大和最小值范围：0-100，屏幕大小高或宽
        int percent = (int) (Math.ceil(Math.abs(distance) * minAndMaxValue / size));
        curPercentValue += forward ? percent : -percent;
        if (curPercentValue > minAndMaxValue) {
            curPercentValue = minAndMaxValue;
        } else if (curPercentValue < 0) {
            curPercentValue = 0;
        }
        return curPercentValue;
    }

    /**
     * Returns whichever bridge the player holds, which may belong to another view sharing
     * playerName.
     */
    public final IQuavolixViewBridge getMPBridge() {
        return getQuavolixPlayer().getQuavolixBridge();
    }

    /**
     * 获得绑定的播放器
     */
    protected AbstractQuavolixPlayer getQuavolixPlayer() {
        // Each call goes back to the engine with the current playerName, so setPlayer redirects
        // every later call to another player.
        return QuavolixPlayerEngine.Instance().bindPlayer(playerName);
    }

    /**
     * 界面管理操作视图加载
     */
    protected void initUIManager() {
        // The UI manager gets the seek bar and the thin progress bar here and the player in
        // bindPlayerListeners; this view receives its events.
        uiManager = new QuavolixVideoUIManager();
        uiManager.setSeekBar(this.seekBar);
        uiManager.setOnEventListener(this);
        uiManager.setProgressBar(this.playProgressBar);
        continuePlayText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the opt-out persistently before playing, so isThreeGNetPlayEnabled
                // returns false from now on and play passes the mobile-data check. Passing false
                // also suppresses the data toast.
                QuavolixCacheLoader loader = QuavolixCacheLoader.getInstance();
                AbstractQuavolixCache mpConfig = loader.getCache("meetyouplayer_perf");
                mpConfig.put("3G_play", false);
                mpConfig.save();
                play(false);
            }
        });
        reduceScreenLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                normalScreen();
            }
        });
        fullscreenLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                fullScreen();
            }
        });
        // The replay text is the retry control for the completion, error and no-network screens.
        replayText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                playVideo();
            }
        });
        shareText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareClickListener != null) {
                    shareClickListener.onShareClick(QuavolixVideoView.this);
                }
            }
        });
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Outside full screen the back button does nothing here.
                if (fullScreenActive) {
                    normalScreen();
                }
            }
        });
        pauseButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                pausePlay();
            }
        });
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                playVideo();
            }
        });
        textureView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches are ignored while another view holds the player; isBridgeBound also
                // returns this view to its idle state.
                if (!isBridgeBound()) {
                    return false;
                }
                // ACTION_UP is handled here and never passed to the detector. It clears the swipe
                // direction, hides the adjustment overlay and applies a changed horizontal seek.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    isHorizontalSwipe = false;
                    isVerticalSwipe = false;
                    modifyProgressLayout.setVisibility(View.GONE);
                    if (downProgress != seekProgress) {
                        seekToPendingProgress();
                    }
                    // Returning false means this view does not consume the release.
                    return false;
                }
                return gestureDetector.onTouchEvent(event);
            }
        });
    }

    /**
     * Idle cover state: title, duration hint and play button are shown; player area, controls,
     * loading, mask and completion screen are hidden. Used at start, on stop and reset, and
     * whenever isBridgeBound finds another bridge.
     */
    public void initView() {
        setTotalTimeHintVisible(View.VISIBLE);
        setTtileBarVisible(View.VISIBLE);
        setBackVisible(View.GONE);
        setPlayButtonVisible(View.VISIBLE);
        setPauseButtonVisible(View.GONE);
        setLoadingVisible(View.GONE);
        setVideoAreaVisible(View.GONE);
        setProgressBarVisible(View.GONE);
        setBottomControllerVisible(View.GONE);
        setNetAlertVisible(View.GONE);
        setCompleteVisible(View.GONE);
        setMarkVideoVisible(View.GONE);
    }

    public boolean isFullScreen() {
        return fullScreenActive;
    }

    public boolean isPlaying() {
        return getQuavolixPlayer().isPlaying();
    }

    /**
     * Reverses fullScreen: restores the saved system UI flags, portrait orientation, and the
     * view's old position and params in parentView. It relies on parentView having been recorded
     * by fullScreen.
     */
    public void normalScreen() {
        fullScreenActive = false;
        setSystemUiVisibility(savedUiVisibility);
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        reduceScreenLayout.setVisibility(View.GONE);
        fullscreenLayout.setVisibility(View.VISIBLE);
        modifyProgressLayout.setVisibility(View.GONE);
        ((ViewGroup) activity.findViewById(R.id.base_layout)).removeView(this);
        // The view is removed from both base_layout and parentView so it has no parent before
        // being re-added at parentIndex.
        parentView.removeView(this);
        parentView.addView(this, parentIndex, originalLayoutParams);
        if (showBackFlag) {
            backButton.setVisibility(View.VISIBLE);
        } else {
            backButton.setVisibility(View.GONE);
        }
        activity.setInterceptView(null);
    }

    /**
     * activity的onDestroy中使用
     */
    public final void onActivityDestory() {
        // Unbinds only while the engine has a context; otherwise nothing happens.
        if (QuavolixPlayerEngine.Instance().getContext() != null) {
            QuavolixPlayerEngine.Instance().unbindPlayer(playerName);
        }
    }

    /**
     * activity的onPause中使用
     */
    public final void onActivityPause() {
        // Pauses through whichever bridge holds the player, which may be another view's.
        if (getMPBridge() != null) {
            getMPBridge().pause();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onBuffering(int percent) {
        if (videoListener != null) {
            videoListener.onBuffering2(this, percent);
        }
    }

    @Override
    public void onComplete() {
        // The listener hears completion even when this view no longer holds the player; only the
        // overlay update depends on the bridge check.
        if (videoListener != null) {
            videoListener.onComplete2(this);
        }
        if (!isBridgeBound()) {
            return;
        }
        // Full screen is left first so the completion screen appears in the original position.
        if (fullScreenActive) {
            normalScreen();
        }
        completeUI();
        onShowComplete();
        // A pending auto-hide would turn the thin progress bar back on over the completion screen,
        // so it is removed.
        uiHandler.removeCallbacks(hideControlsTask);
    }

    /**
     * 显示播放完毕界面
     */
    public void onShowComplete() {
        replayText.setText("重播");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Each gesture starts the pending seek at the seek bar's current progress, so horizontal
        // swipes move relative to it. Returning true lets the detector deliver the rest of the
        // gesture.
        downProgress = seekBar.getProgress();
        seekProgress = downProgress;
        return true;
    }

    @Override
    public void onError(int what) {
        // Errors show the end screen with failure text; unlike the other player callbacks, this
        // runs without the bridge check.
        completeUI();
        onShowError();
        if (videoListener != null) {
            videoListener.onError2(this, what);
        }
    }

    /**
     * 错误提示UI
     */
    public void onShowError() {
        replayText.setText("视频加载失败了...");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only in full screen; otherwise false is returned so other handlers can
        // act.
        if (keyCode == KeyEvent.KEYCODE_BACK && fullScreenActive) {
            normalScreen();
            return true;
        }
        return false;
    }


    @Override
    public void onLoad(boolean requireIsPlaying) {
        if (videoListener != null) {
            videoListener.onLoad2(this, requireIsPlaying);
        }
        if (!isBridgeBound()) {
            return;
        }
        // requireIsPlaying true shows the spinner; false hides it.
        if (requireIsPlaying) {
            loadingBar.setVisibility(View.VISIBLE);
        } else {
            loadingBar.setVisibility(View.GONE);
        }
    }


    @Override
    public void onPause() {
        if (videoListener != null) {
            videoListener.onPause2(this);
        }
    }


    @Override
    public void onPrepared() {
        if (videoListener != null) {
            videoListener.onPrepared2(this);
        }
        if (!isBridgeBound()) {
            return;
        }
        loadingBar.setVisibility(View.GONE);
    }


    @Override
    public void onProgress(long position, long duration) {
        if (videoListener != null) {
            videoListener.onProgress2(this, position, duration);
        }
        if (!isBridgeBound()) {
            return;
        }
        // leftTimeText shows the total duration, not the remaining time.
        currentTimeText.setText(VideoUtils.formatTime(position));
        leftTimeText.setText(VideoUtils.formatTime(duration));
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Outside full screen, scrolls are not consumed, so no gesture adjustments happen there.
        if (!fullScreenActive) {
            return false;
        }
        // Adjustments work only while playing or paused; in other states the scroll is not
        // consumed.
        if (getQuavolixPlayer().isPlaying() || getQuavolixPlayer().isPaused()) {
            float absDistanceX = Math.abs(distanceX);
            float absDistanceY = Math.abs(distanceY);
            float e1X = e1.getX();
            // The direction is picked from the first event whose move on either axis reaches
            // touchSlop, and kept until ACTION_UP. E.g. with slop 8, a move of dx 20, dy 5 is
            // horizontal, and equal moves also count as horizontal.
            if (absDistanceX >= touchSlop || absDistanceY >= touchSlop) {
                if (!isVerticalSwipe && !isHorizontalSwipe) {
                    isHorizontalSwipe = (absDistanceX >= absDistanceY);
                    isVerticalSwipe = (absDistanceY > absDistanceX);
                }
            }
            if (isHorizontalSwipe || isVerticalSwipe) {
                // GestureDetector's distanceX is the previous x minus the current one, so it is
                // negated to make a rightward swipe positive, meaning forward. distanceY is passed
                // unchanged, so an upward swipe is positive and raises brightness or volume.
                handleScrollGesture(e1X, -distanceX, distanceY);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onSeek(long postion) {
        if (videoListener != null) {
            videoListener.onSeek2(this, postion);
        }
        if (!isBridgeBound()) {
            return;
        }
        // After a seek, the overlay shows the pause button and hides the paused-frame mask.
        setPauseButtonVisible(View.VISIBLE);
        setPlayButtonVisible(View.GONE);
        setVideoAreaVisible(View.VISIBLE);
        setMarkVideoVisible(View.GONE);
        currentTimeText.setText(VideoUtils.formatTime(postion));
    }

    @Override
    public void onShowPress(MotionEvent e) {
        if (!isBridgeBound() || getQuavolixPlayer() == null) {
            return;
        }
        // Show-press toggles the controls only while playing or paused.
        if ((getQuavolixPlayer().isPlaying() || getQuavolixPlayer().isPaused())) {
            controlsShown = !controlsShown;
            toggle(controlsShown);
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return true;
    }

    @Override
    public void onStart() {
        if (videoListener != null) {
            videoListener.onStart2(this);
        }
        if (!isBridgeBound()) {
            return;
        }
        loadingBar.setVisibility(View.GONE);
    }

    @Override
    public void onStartSeek() {

    }

    @Override
    public void onStopSeek() {

    }

    /**
     * 暂停
     */
    public void pausePlay() {
        getQuavolixPlayer().pause();
        // The play button replaces pause, so the next tap resumes through playVideo.
        setPlayButtonVisible(View.VISIBLE);
        setPauseButtonVisible(View.GONE);
        setMarkVideoVisible(View.VISIBLE);
        setVideoAreaVisible(View.VISIBLE);
        // 用暂停时的当前画面作为遮罩
        Bitmap bitmap = textureView.getBitmap();
        markVideoView.setImageBitmap(bitmap);
    }

    /**
     * 播放器的play
     *
     * @param useFlowRemind 数据网络是否弹提示
     */
    public void play(boolean useFlowRemind) {
        // Plays without seeking, since play only seeks when pos is greater than 0.
        play(useFlowRemind, 0);
    }


    public void playVideo() {
        // Requests the mobile-data toast, which play shows only when not on Wi-Fi.
        play(true);
    }

    /**
     * 继续播放视频
     */
    public void remuse() {
        playVideo();
    }

    /**
     * Reset.
     */
    public void reset() {
        // Same steps as the bridge's reset: cancels the auto-hide, stops the player and returns to
        // the idle state.
        uiHandler.removeCallbacks(hideControlsTask);
        getQuavolixPlayer().stop();
        initView();
    }

    /**
     * Seek play.
     *
     * @param pos the pos
     */
    public void seekPlay(long pos) {
        // The seek is issued before prepare or resume; a pos of 0 or less starts with no seek.
        play(true, pos);
    }

    public void setBackVisible(int visible) {
        // showBackFlag overrides the requested visibility.
        if (showBackFlag) {
            backButton.setVisibility(View.VISIBLE);
        } else {
            backButton.setVisibility(visible);
        }
    }

    public void setBottomControllerVisible(int visible) {
        bottomLayout.setVisibility(visible);
    }

    public void setCompleteVisible(int visible) {
        completeLayout.setVisibility(visible);
    }

    public void setFullscreenVisible(int visible) {
        fullscreenLayout.setVisibility(visible);
    }

    public void setLoadingVisible(int visible) {
        loadingBar.setVisibility(visible);
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setMarkVideoVisible(int visible) {
        markVideoView.setVisibility(visible);
    }

    public void setNetAlertVisible(int visible) {
        netMaskLayout.setVisibility(visible);
    }

    public void setOnShareClickListener(QuavolixVideoOnClickListener listener) {
        shareClickListener = listener;
    }

    public void setOnVideoListener(OnVideoListener listener) {
        videoListener = listener;
    }

    public void setPauseButtonVisible(int visible) {
        pauseButton.setVisibility(visible);
    }

    public void setPlayButtonVisible(int visible) {
        playButton.setVisibility(visible);
    }

    public void setPlaySource(String playSource) {
        this.playSource = playSource;
    }

    /**
     * 设置播放器
     *
     * @param playerName
     */
    public void setPlayer(String playerName) {
        this.playerName = playerName;
    }

    public void setProgressBarVisible(int visible) {
        playProgressBar.setVisibility(visible);
    }

    public void setReduceScreenVisible(int visible) {
        reduceScreenLayout.setVisibility(visible);
    }

    public void setReplayVisible(int visible) {
        replayText.setVisibility(visible);
    }

    public void setShareVisible(int visible) {
        shareText.setVisibility(visible);
    }

    /**
     * 设置标题内容
     *
     * @param title
     */
    public void setTitle(String title) {
        titleText.setText(title);
    }

    /**
     * 设置视频时长提示文案，如"01:12"
     *
     * @param time
     */
    public void setTotalTimeHint(String time) {
        totalTimeHintText.setText(time);
    }

    public void setTotalTimeHintVisible(int visible) {
        totalTimeHintText.setVisibility(visible);
    }

    public void setTtileBarVisible(int visible) {
        titleLayout.setVisibility(visible);
    }

    /**
     * 设置视频封面
     *
     * @param imgUrl
     */
    public void setVideoPic(String imgUrl) {
        ImageLoadParams params = new ImageLoadParams();
        // Uses the measured size, which is 0 before the first measure pass; black serves as both
        // placeholder and error image.
        params.width = getMeasuredWidth();
        params.height = getMeasuredHeight();
        params.defaultImageResId = params.errorImageResId = R.color.black;
        ImageLoader.getInstance().displayImage(getContext(), videoPicView, imgUrl, params, null);
    }

    public void setVideoAreaVisible(int visible) {
        playAreaLayout.setVisibility(visible);
    }

    /**
     * 设置视频大小
     *
     * @param size
     */
    public void setVideoSize(String size) {
        trafficSizeText = size;
        // The size text also feeds the mobile-data toast in play.
        netSizeText.setText("流量 约" + size);
    }

    /**
     * 设置视频时长文案
     *
     * @param time
     */
    public void setVideoTime(String time) {
        // Sets both the top duration hint and the mobile-data mask text.
        totalTimeHintText.setText(time);
        netTimeText.setText("视频时长 " + time);
    }

    /**
     * 是否始终显示返回按钮
     *
     * @param isAdd
     */
    public void showBack(boolean isAdd) {
        showBackFlag = isAdd;
    }

    public void stop() {
        getQuavolixPlayer().stop();
        initView();
    }

    /**
     * 控制控制器的隐藏显示
     *
     * @param show
     */
    public void toggle(boolean show) {
        // Showing picks the button for the current state (play when paused, pause when playing,
        // neither otherwise), swaps the thin progress bar for the bottom bar and title, and
        // restarts the 5000 ms auto-hide.
        if (show) {
            if (getQuavolixPlayer().isPaused()) {
                setPlayButtonVisible(View.VISIBLE);
                setPauseButtonVisible(View.GONE);
            } else if (getQuavolixPlayer().isPlaying()) {
                setPlayButtonVisible(View.GONE);
                setPauseButtonVisible(View.VISIBLE);
            } else {
                setPlayButtonVisible(View.GONE);
                setPauseButtonVisible(View.GONE);
            }
            // The pending task is removed before posting, so only one auto-hide is ever queued.
            uiHandler.removeCallbacks(hideControlsTask);
            uiHandler.postDelayed(hideControlsTask, 5000);
            playProgressBar.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
            titleLayout.setVisibility(View.VISIBLE);
        } else {
            // Hiding cancels any pending auto-hide and leaves only the thin progress bar visible.
            uiHandler.removeCallbacks(hideControlsTask);
            setPlayButtonVisible(View.GONE);
            setPauseButtonVisible(View.GONE);
            playProgressBar.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
            titleLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 设置播放宽高模式
     *
     * @param scaleType
     */
    public void setScaleType(int scaleType) {
        this.scaleType = scaleType;
    }

    /**
     * 是否使用内置的文件处理程序来下载文件
     *
     * @param fetcherEnabled
     */
    public void useFetcher(boolean fetcherEnabled) {
        this.fetcherEnabled = fetcherEnabled;
    }

    /**
     * 是否启用硬件解码模式
     *
     * @param hardwareEnabled
     */
    public void useHardware(boolean hardwareEnabled) {
        this.hardwareEnabled = hardwareEnabled;
    }

    public void play(boolean useFlowRemind, long pos) {
        // A missing source makes the call a no-op.
        if (StringUtils.isEmpty(playSource)) {
            return;
        }
        // If another view's bridge holds the player, that bridge is reset before this view takes
        // over.
        if (getQuavolixPlayer().getQuavolixBridge() != null && getQuavolixPlayer().getQuavolixBridge() != viewBridge) {
            getQuavolixPlayer().getQuavolixBridge().reset();
        }

        // A player that is already playing is left alone, with no listener or bridge changes.
        if (getQuavolixPlayer().isPlaying()) {
            return;
        }
        // Listeners and the bridge are attached before the network checks, so this view owns the
        // player even when it then shows the no-network screen or the data mask.
        bindPlayerListeners();
        //如果没有网络就不播放啦
        if (!NetWorkStatusUtils.isNetworkAvailable(getContext())) {
            completeUI();
            onShowNetworkError();
            return;
        }
        boolean isWifi = NetWorkStatusUtils.isWifi(getContext());//是否wifi
        // Off Wi-Fi with the prompt enabled, the mask is shown and nothing plays until the
        // continue-play button calls play(false).
        if (isThreeGNetPlayEnabled() && !isWifi) {
            netMaskLayout.setVisibility(View.VISIBLE);
            return;
        }
        currentVolume = audioManager.getStreamVolume(3); // 得到当前音量
        maxVolume = audioManager.getStreamMaxVolume(3);// 得到最大音量
        // Volume percent from stream steps, e.g. 7 of 15 gives 46.
        volumePercent = (int) (currentVolume * 1.0f / (float) maxVolume * 100);
        // screenBrightness is -1 when the window follows the system setting, which gives -100
        // here. Values under 1 are raised to 1 so brightness swipes start from a percent inside
        // the range.
        brightnessPercent = (int) (activity.getWindow().getAttributes().screenBrightness * 100);
        if (brightnessPercent < 1) {
            brightnessPercent = 1;
        }
        showLoadingUi();
        if (pos > 0) {
            getQuavolixPlayer().seek2(pos);
        }
        // A paused player resumes without a new prepare. Otherwise the source is set and prepared,
        // the toast is shown if requested off Wi-Fi, and play is called.
        if (getQuavolixPlayer().isPaused()) {
            getQuavolixPlayer().play();
        } else {
            preparePlayback();
            if (useFlowRemind && !isWifi) {//使用流量
                ToastUtils.showToastDefault(getContext(), "正在使用流量播放，本视频约" + trafficSizeText);
            }
            getQuavolixPlayer().play();
        }
    }

    /**
     * 显示网络连接失败界面
     */
    public void onShowNetworkError() {
        replayText.setText("网络去哪儿了");
    }

    /**
     * Set with setOnShareClickListener and called from the share text on the completion screen.
     */
    public interface QuavolixVideoOnClickListener {
        /**
         * 点击分享回调，可以分享内容也可以是打开分享页面
         *
         * @param videoView
         */
        void onShareClick(QuavolixVideoView videoView);
    }


    /**
     * 播放状态回调
     */

    public interface OnVideoListener {
        /**
         * Each method mirrors a player callback and is called first in that callback, even when
         * another view holds the player.
         */
        void onBuffering2(QuavolixVideoView mediaplayer, int percent);

        void onPause2(QuavolixVideoView mediaplayer);

        void onComplete2(QuavolixVideoView mediaplayer);

        void onError2(QuavolixVideoView mediaplayer, int what);

        void onLoad2(QuavolixVideoView mediaplayer, boolean requireIsPlaying);

        void onPrepared2(QuavolixVideoView mediaplayer);

        void onProgress2(QuavolixVideoView mediaplayer, long position, long duration);

        void onSeek2(QuavolixVideoView mediaplayer, long postion);

        void onStart2(QuavolixVideoView mediaplayer);
    }


    /**
     * Bridge this view registers with the player. isBridgeBound compares against this field by
     * identity, and another view's play calls reset on it.
     */
    private IQuavolixViewBridge viewBridge = new XQuavolixViewBridge() {

        @Override
        public View getView() {
            return QuavolixVideoView.this;
        }

        @Override
        public QuavolixPlayerView getQuavolixPlayerView() {
            return textureView;
        }

        @Override
        public void pause() {
            // Pause and play requests from the player go through the same paths as the on-screen
            // buttons.
            pausePlay();
        }

        @Override
        public void play() {
            playVideo();
        }

        @Override
        public void reset() {
            // Runs when another view takes the player: cancels the auto-hide, stops playback and
            // returns to the idle state.
            uiHandler.removeCallbacks(hideControlsTask);
            getQuavolixPlayer().stop();
            initView();
        }
    };

}
