/*
 * Shows one splash-screen ad taken from a static list of CRModel entries and reports what happens
 * to the OnOpenScreenListener held in a static CRRequestConfig. enterActivity must run first: it
 * stores the list, the config and the logo resources in static fields and selects the first model,
 * and then onCreate calls initLogic to choose a third-party view, a video or an image. Once its
 * material arrives, each showing branch calls fillAD, startTimer and handleADShowComplete. The
 * timer then posts COUNT messages to mHandler until the countdown reaches zero and the page
 * finishes. A 3-second page guard, a per-model SDK timeout and a 1-second video start check either
 * end the page or move to the next model when nothing arrives. The flags mIsBack, isOverTime and
 * mIsDestroy stop late callbacks from acting.
 */
package com.quavolix.crsdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.quavolix.crsdk.event.InmobiPreloadEvent;
import com.quavolix.crsdk.listener.InmobiLoadListener;
import com.quavolix.crsdk.manager.BaseLoadSDKManager;
import com.quavolix.crsdk.model.ACTION;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.model.CRSource;
import com.quavolix.crsdk.model.ImageAdType;
import com.quavolix.crsdk.model.InmobiDiff;
import com.quavolix.crsdk.util.ViewUtil;
import com.quavolix.crsdk.video.JCOpenScreenVideoView;
import com.quavolix.crsdk.video.JCMediaManager;
import com.quavolix.crsdk.video.core.VideoProgressStatus;
import com.quavolix.crsdk.video.core.ViewListener;
import com.quavolix.crsdk.video.view.VideoPlayStatus;
import com.quavolix.crsdk.video.view.VideoViewInfo;
import com.quavolix.crsdk.video.view.VideoViewSetInfo;
import com.quavolix.crsdk.view.TimerTextView;
import com.quavolix.frescopainter.FrescoImageView;
import com.oblatia.app.common.support.BeanManager;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.framework.ui.base.VelmefenActivity;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.common.image.loaders.AbstractImageLoader;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.qiniu.android.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

/**
 * Covers the deprecated platform calls used below, such as getColor(int), the no-argument Handler
 * constructor and removeGlobalOnLayoutListener.
 */
@SuppressWarnings("deprecation")
public class CRActivity extends VelmefenActivity {
    protected static final String TAG = "CRActivity";
    /**
     * Static, so it is shared with enterActivity and the static list helpers. updateCurrentData
     * sets it, onDestroy sets it back to null, and every show, click and callback path reads it.
     * If the activity starts without enterActivity after a destroy, it is null and initLogic
     * reports noAd.
     */
    private static CRModel mCRModel;//所有广告类都会用到的广告Model对象

    private JCOpenScreenVideoView adVideoView;//开屏视频广告
    private RelativeLayout rlContainer;
    private FrescoImageView ivImage;
    private RelativeLayout rl_count;//倒计时View
    private RelativeLayout rl_count_container;
    private TimerTextView tv_count;
    private View llBottomLogo;
    private ImageView ivBottomLogo;
    private ImageView ivBottomInfo;
    private LoaderImageView ivLogo;
    private TextView tv_tuiguang;
    private LinearLayout ll_tuiguang;
    private Activity mActivity;
    private View mViewDefaultBg;
    /**
     * Per-instance helper that loads or reuses the third-party ad object and builds its view.
     * onDestroy releases it.
     */
    private InmobiDiff mDiff;

    private Timer mTimer;
    /**
     * Seconds left on the countdown. The Timer thread decrements it, and its value travels to the
     * main thread inside COUNT messages.
     */
    private int mTime;
    /**
     * The what codes that mHandler uses to tell countdown ticks apart from the video load timeout.
     */
    private final int COUNT = 250;
    private final int LOAD_VIDEO_FAIL = 251;
    /**
     * Set after the first startPlay, so that a later surface only reattaches the display and does
     * not restart playback from the saved progress.
     */
    private boolean isHadInit = false;//视频广告是否已经初始化过

    /**
     * The candidate models, tried in order. sNextDataPos is the index of the next unread entry, so
     * the model on screen sits at sNextDataPos - 1.
     */
    private static List<CRModel> sCRModelList;// 模型集合
    private static int sNextDataPos = 0;// 下一个广告数据的pos
    /**
     * Static and set to null in onDestroy. For that reason every listener call below first checks
     * it for null, checks isEnableOpenScreen and checks that a listener is set.
     */
    private static CRRequestConfig mCRRequestConfig; // 客户端设置广告的参数，如：开关等
    /**
     * planid values whose SDK load passed sdk_timeout. Success or failure callbacks that arrive
     * later for these ids are only reported and otherwise ignored.
     */
    private Set<String> mSdkTimeoutID = new HashSet<>();//广告超时的id记录
    /**
     * Sent to each model as setIswake(2) when true and setIswake(1) when false. When true, it also
     * makes handleADShowComplete count an awake show.
     */
    private static boolean bAwake = false; // 是否唤醒 (默认为开屏)
    /**
     * Zero means no default background is applied, and the placeholder view keeps its layout
     * visibility.
     */
    private static int sDefaultBg;
    private static int sResLogo;
    private static int sResInfo;
    /**
     * Set once material has arrived or a final failure has been handled. The 3-second guard and
     * the SDK timeout runnable do nothing after that.
     */
    private boolean mIsBack = false;//是否已经返回，拉到了广告
    private boolean mIsDestroy = false;//页面是否已经销毁
    /**
     * Set by the 3-second guard. Image, video and SDK callbacks that come later see it and return
     * without showing anything.
     */
    private boolean isOverTime = false;//是否已经超时

    /**
     * Created for each video ad with the config's unique video id. It keeps the playing flag and
     * the progress that the surface listener uses to resume.
     */
    protected VideoPlayStatus mVideoPlayStatus; // 视频播放状态
    private ViewGroup mVGThirdpary;// 第三方广告容器(inmobi等)

    /**
     * Static entry point. It resets the list position, selects the first model, stores the config,
     * the awake flag and the resources in static fields, and then starts the activity. Calling it
     * again replaces the state of any earlier request.
     */
    public static void enterActivity(Context context, boolean isAwake,
                                     List<CRModel> data, CRRequestConfig config, Object inmobiTag, int defaultBg,
                                     int resLogo, int resInfo) {
        sCRModelList = data;
        sNextDataPos = 0;
        // sNextDataPos was just set to 0, so this call selects entry 0 and leaves the position at
        // 1. An empty or null list leaves mCRModel unchanged.
        updateCurrentData();
        mCRRequestConfig = config;
        bAwake = isAwake;
        InmobiDiff.setObjDiff(inmobiTag);
        sDefaultBg = defaultBg;
        sResLogo = resLogo;
        sResInfo = resInfo;
        Intent intent = new Intent(context, CRActivity.class);
        // The context passed in may not be an Activity, and starting an activity from a
        // non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content view is set, so this comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 强制竖屏
        bUseCustomAnimation = true;// 启用自定义动画
        // mDiff is created before super.onCreate, so it already exists when initLogic runs below.
        mDiff = new InmobiDiff();
        super.onCreate(savedInstanceState);
        // Registration lets onEventMainThread receive InmobiPreloadEvent. The isRegistered check
        // prevents an exception from a second register, and onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (Build.VERSION.SDK_INT > 4) {
            overridePendingTransition(R.anim.activity_animation_alpha_in,
                    R.anim.activity_animation_alpha_out);
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); //隐藏信号格(全屏专属方法)
        setContentView(R.layout.activity_ad);
        mActivity = this;
        initUI();
        // true schedules the 3-second page guard. Retries call initLogic(false), so only one guard
        // is ever scheduled.
        initLogic(true);

        SwipeBackLayout swipeBackLayout = getSwipeBackLayout();
        // Turning the gesture off keeps a swipe from closing the ad, in the same way that
        // onBackPressed ignores the back key.
        if (swipeBackLayout != null) // 部分页面中无滑动控件
            swipeBackLayout.setEnableGesture(false);

        // Lets a Home key press end the ad with noAd. It is paired with unregisterReceiver in
        // onDestroy.
        registerReceiver(mHomeKeyEventReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    @Override
    public void finish() {
        super.finish();
        if (Build.VERSION.SDK_INT > 4) {
            overridePendingTransition(R.anim.activity_animation_alpha_in, R.anim.activity_animation_alpha_out);
        }
        // The video is paused on finish so that playback and its progress callbacks stop while the
        // page closes.
        if (adVideoView != null && mVideoPlayStatus != null && mVideoPlayStatus.isPlaying) {
            adVideoView.pause(false);
            mVideoPlayStatus.setIsPlaying(false);
        }
        // Cancels the countdown and removes any pending COUNT or LOAD_VIDEO_FAIL message, so
        // neither reaches a finishing page.
        stopTimer();
    }

    /**
     * 初始化UI界面
     */
    private void initUI() {
        try {
            mViewDefaultBg = findViewById(R.id.defaultBg);
            // A resource id of 0 means the caller supplied no background, so the placeholder is
            // left alone.
            if (sDefaultBg != 0) {
                mViewDefaultBg.setBackgroundResource(sDefaultBg);
                mViewDefaultBg.setVisibility(View.VISIBLE);
            }
            // titleBarCommon comes from the base activity. The splash ad hides it because the page
            // is full screen.
            titleBarCommon.setVisibility(View.GONE);

            rlContainer = (RelativeLayout) mActivity.findViewById(R.id.rlContainer);
            ivImage = (FrescoImageView) mActivity.findViewById(R.id.ivImage);
            adVideoView = (JCOpenScreenVideoView) mActivity.findViewById(R.id.videoView);
            mVGThirdpary = (ViewGroup) findViewById(R.id.thirdparyContainer);

            rl_count = (RelativeLayout) mActivity.findViewById(R.id.rl_count);
            rl_count_container = (RelativeLayout) mActivity.findViewById(R.id.rl_count_container);
            // The skip button area is forced to 44dp by 44dp, whatever the layout file says.
            if (rl_count != null) {
                RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) rl_count.getLayoutParams();
                linearParams.width = DeviceUtils.dpToPx(mActivity.getApplicationContext(), 44.0F);
                linearParams.height = DeviceUtils.dpToPx(mActivity.getApplicationContext(), 44.0F);
                rl_count.requestLayout();
            }
            tv_count = (TimerTextView) mActivity.findViewById(R.id.tv_count);

            llBottomLogo = mActivity.findViewById(R.id.ll_bottom_logo);
            ivBottomLogo = (ImageView) mActivity.findViewById(R.id.iv_bottom_logo);
            ivBottomInfo = (ImageView) mActivity.findViewById(R.id.iv_bottom_info);
            ivLogo = (LoaderImageView) findViewById(R.id.ivLogo);
            tv_tuiguang = (TextView) mActivity.findViewById(R.id.tv_tuiguang);
            ll_tuiguang = (LinearLayout) mActivity.findViewById(R.id.ll_image_tuiguang);
            // Only half-screen models get the white container background. Full-screen ones cover
            // the container completely.
            if (mCRModel != null && !mCRModel.is_full_screen) {
                rlContainer.setBackgroundColor(getResources().getColor(R.color.white_a));
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            // Any failure while finding or sizing views is reported as noAd. The page stays open
            // until the 3-second guard finishes it.
            if (null != mCRRequestConfig && mCRRequestConfig.isEnableOpenScreen() && mCRRequestConfig.getOnOpenScreenListener() != null) {
                mCRRequestConfig.getOnOpenScreenListener().noAd();
            }
        }
    }

    private void initLogic(boolean isFirst) {
        try {
            // 1. 展示图片广告或者视频广告
            if (mCRModel != null) {
                // The branches are checked in order: the third-party check comes first, then video
                // (only if video ads are enabled in the config), then the cases that cannot be
                // shown, and finally an image. A video model with video ads disabled falls through
                // to the image checks.
                if (InmobiDiff.isInmobi2(mCRModel)) {
                    // inmobi分支
                    showInmobi();
                } else if (mCRModel.isVideoType() && mCRRequestConfig.isEnableVideoAD()) {
                    showADVideo();
                } else if (CRSource.isSDKSource(mCRModel.source) || mCRModel.images == null || mCRModel.images.size() <= 0) {
                    LogUtils.d(TAG, "异常SOURCE ,退出页面");
                    if (null != mCRRequestConfig && mCRRequestConfig.isEnableOpenScreen() && mCRRequestConfig.getOnOpenScreenListener() != null) {
                        mCRRequestConfig.getOnOpenScreenListener().noAd();
                    }
                    finish();
                } else {
                    LogUtils.d(TAG, "开始加载 ");
                    // Only the first URL in images is used.
                    showADImage(mCRModel.images.get(0));
                }
            } else {
                LogUtils.d(TAG, "广告位空 ,退出页面");
                if (null != mCRRequestConfig && mCRRequestConfig.isEnableOpenScreen() && mCRRequestConfig.getOnOpenScreenListener() != null) {
                    mCRRequestConfig.getOnOpenScreenListener().noAd();
                }
                finish();
            }
            // 闪屏的超时机制
            if (isFirst) {
                // The guard runs 3000 ms after onCreate. It ends the page with noAd unless
                // material has already arrived (mIsBack) or the page is destroyed. It also sets
                // isOverTime so that late loads are ignored.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (!mIsBack && !mIsDestroy) {
                                isOverTime = true;
                                LogUtils.d(TAG, "3秒未返回 ,退出页面");
                                if (null != mCRRequestConfig && mCRRequestConfig.isEnableOpenScreen() && mCRRequestConfig.getOnOpenScreenListener() != null) {
                                    mCRRequestConfig.getOnOpenScreenListener().noAd();
                                }
                                finish();
                            }
                        } catch (Exception e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                    }
                }, 3000);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 是否有下一个广告
     *
     * @return
     */
    private static boolean hasNextAD() {
        if (sCRModelList == null) {
            return false;
        }
        // The position already points past the model on screen. For example, with 3 models and
        // index 1 showing, sNextDataPos is 2, and 2 < 3 gives true.
        return (sNextDataPos < sCRModelList.size());
    }

    /**
     * 更新当前广告数据
     */
    private static void updateCurrentData() {
        if (sCRModelList != null && sNextDataPos < sCRModelList.size()) {
            // The post-increment returns the current entry and moves the position to the next one
            // in a single step.
            mCRModel = sCRModelList.get(sNextDataPos++);
        }
    }

    /**
     * 显示图片广告
     *
     * @param imgUrl
     */
    private void showADImage(final String imgUrl) {
        mCRModel.setIswake(bAwake ? 2 : 1);
        adVideoView.setVisibility(View.GONE);
        mVGThirdpary.setVisibility(View.GONE);
        // The image is first fetched through loadImage only to learn whether it loads. It is
        // displayed into ivImage in onSuccess, so nothing is counted as shown before the bitmap
        // exists.
        ivImage.setVisibility(View.VISIBLE);
        // 进行图片的加载
        ImageLoader.getInstance().loadImage(getApplicationContext(), imgUrl,
                new ImageLoadParams(),
                new AbstractImageLoader.onCallBack() {

                    @Override
                    public void onProgress(int arg0, int arg1) {
                    }

                    @Override
                    public void onFail(String reason, Object... args) {
                        // Passes false, so a failed image ends the page instead of moving on to
                        // the next model.
                        fail(false);
                    }

                    @Override
                    public void onExtend(Object... args) {
                    }

                    @Override
                    public void onSuccess(ImageView iv, Bitmap bitmap,
                                          String imageUri, Object... args) {
                        try {
                            // If the 3-second guard has already fired, the page is finishing and
                            // the late image is dropped.
                            if (isOverTime) {
                                return;
                            }
                            // Marks the material as arrived before any other step, so the guard
                            // and the SDK timeout leave the page alone from here on.
                            mIsBack = true;
                            // A null bitmap ends the page with noAd, but only when an open-screen
                            // listener is configured.
                            if (bitmap == null && null != mCRRequestConfig && mCRRequestConfig.isEnableOpenScreen() && mCRRequestConfig.getOnOpenScreenListener() != null) {
                                mCRRequestConfig.getOnOpenScreenListener().noAd();
                                finish();
                                return;
                            }
                            startCallback();
                            mViewDefaultBg.setVisibility(View.GONE);
                            setBottomLogo();
                            ImageLoadParams imageLoadParams = new ImageLoadParams();
                            // FIT_XY stretches the image to fill ivImage, so the aspect ratio is
                            // not kept.
                            imageLoadParams.m = ImageView.ScaleType.FIT_XY;
                            imageLoadParams.s = true;// 开启默认显示加载过程
                            ImageLoader.getInstance().displayImage(context, ivImage, imgUrl, imageLoadParams, null);

                            // Order matters here: fillAD places the tag and logo, startTimer
                            // starts the countdown and attaches the click and skip listeners, and
                            // handleADShowComplete records the show. Clicks do nothing until
                            // startTimer has run.
                            fillAD(mCRModel);
                            startTimer(mCRModel);
                            handleADShowComplete();
                        } catch (Exception e) {
                        }
                    }

                });
    }

    /**
     * @param canRetry
     */
    private void fail(boolean canRetry) {
        try {
            // 获取广告信息失败
            BaseLoadSDKManager.reportNullToServer(mCRModel, true);
            if (isOverTime) {
                return;
            }

            // Only SDK failures pass true. With another model left, the old timer is stopped, the
            // next model is selected and initLogic runs again without adding a second page guard.
            if (canRetry && hasNextAD()) {
                stopTimer();
                updateCurrentData();
                initLogic(false);
            } else {
                // mIsBack is set here so that the page guard does not send a second noAd after
                // this one.
                mIsBack = true;
                AnalysisClickAgent.onEvent(BeanManager.getInstance().getContext(), "appbg_load_ad_fail");
                if (null != mCRRequestConfig && mCRRequestConfig.isEnableOpenScreen() && mCRRequestConfig.getOnOpenScreenListener() != null) {
                    mCRRequestConfig.getOnOpenScreenListener().noAd();
                }
                finish();
            }
        } catch (Exception e) {
        }
    }

    // 开始视频广告播放
    private void showADVideo() {
        // The video view is shown and the other containers are hidden before the isOverTime check,
        // so a timed-out page still switches views but starts nothing.
        mViewDefaultBg.setVisibility(View.GONE);
        mCRModel.setIswake(bAwake ? 2 : 1);
        adVideoView.setVisibility(View.VISIBLE);// 本地视频
        ivImage.setVisibility(View.GONE);
        mVGThirdpary.setVisibility(View.GONE);
        if (isOverTime) {
            return;
        }
        // 启动逻辑
        startCallback();
        setBottomLogo();
        // The 1000 ms LOAD_VIDEO_FAIL message sent next is removed by the first progress callback
        // of any kind. If the video reports nothing within a second, the page ends with noAd and
        // does not try the next model.
        mVideoPlayStatus = new VideoPlayStatus(getApplicationContext(), mCRRequestConfig.getUniqueVideoId());

        // 开启超时加载判断, 1秒内如果没有开始播放则调用加载失败，不应该重试到下对一个素材去。
        mHandler.sendEmptyMessageDelayed(LOAD_VIDEO_FAIL, 1000);
        // 1. 首先初始化视频数据
        adVideoView.setUpVideoInfo(0, true, false,
                mVideoPlayStatus,
                new VideoViewInfo("", mCRModel.video, "", "", "", ""),
                new VideoViewSetInfo(false, false, !mCRModel.is_mute, true, false, 0, 0),
                mCRRequestConfig, mCRModel, new ViewListener() {

                    @Override
                    public void onClickReplayOver() {
                    }

                    @Override
                    public void onClickPlayOver() {
                    }

                    @Override
                    public void onClickPauseOver() {
                    }

                    @Override
                    public void onClickFullScreen() {
                    }

                    @Override
                    public void onClickComplte() {
                    }

                    @Override
                    public void onClickBack() {
                    }

                    @Override
                    public void onSeekTouchUp(boolean isPlaying) {
                    }

                    @Override
                    public void onSeekTouchDown(boolean isPlaying) {
                    }

                    @Override
                    public void onProgressStatusCallback(VideoProgressStatus progressStatus) {
                        if (mHandler != null) {
                            // Any progress report shows that the player is alive, so the 1-second
                            // load timeout is cancelled before the status is examined.
                            mHandler.removeMessages(LOAD_VIDEO_FAIL);
                        }
                        // On START, the wait time is reduced to the video's real length. For
                        // example, a 4500 ms video gives 4500 / 1000 = 4, and with stay_seconds 5
                        // the countdown becomes min(4, 5) = 4 seconds.
                        if (progressStatus.value() == VideoProgressStatus.START.value()) {
                            mIsBack = true;
                            // 视频开始播放
                            fillAD(mCRModel); // 展示感叹号，与显示可点击分开
                            // 开始根据视频的真实长度处理需等待时长
                            mCRModel.stay_seconds = Math.min(JCMediaManager.getInstance().getMediaPlayer().getDuration() / 1000, mCRModel.stay_seconds);
                            // 开启倒计时
                            startTimer(mCRModel);

                            handleADShowComplete();
                        } else if (progressStatus.value() == VideoProgressStatus.COMPLETE.value()) {
                            // When the video finishes before the countdown, the timer and the skip
                            // button are removed and the show counts as complete.
                            stopTimer();
                            rl_count_container.setVisibility(View.GONE);
                            if (null != mCRRequestConfig && mCRRequestConfig.isEnableOpenScreen() && mCRRequestConfig.getOnOpenScreenListener() != null) {
                                mCRRequestConfig.getOnOpenScreenListener().onShowComplete(getADModel());
                            }
                            finish();
                        } else if (progressStatus.value() == VideoProgressStatus.ERROR.value()) {
                            // 播放出错，直接结束界面
                            LogUtils.d(TAG, "onFail ,退出页面");
                            // A playback error ends the page with noAd and sets mIsBack, so the
                            // page guard does not report a second time.
                            mIsBack = true;
                            AnalysisClickAgent.onEvent(BeanManager.getInstance().getContext(), "appbg_load_ad_fail");
                            if (null != mCRRequestConfig && mCRRequestConfig.isEnableOpenScreen() && mCRRequestConfig.getOnOpenScreenListener() != null) {
                                mCRRequestConfig.getOnOpenScreenListener().noAd();
                            }
                            finish();
                        } else if (progressStatus.value() == VideoProgressStatus.ONEQUARTER.value()) {
                        } else if (progressStatus.value() == VideoProgressStatus.HALF.value()) {
                        } else if (progressStatus.value() == VideoProgressStatus.THREEQUARTER.value()) {
                        }
                    }

                    @Override
                    public void onClickVideoView() {
                        // Taps are ignored until the video view reports that its data is valid.
                        if (!adVideoView.checkDataNormal()) {
                            return;
                        }
                        handleClick(mCRModel);
                    }
                }, mSurfaceTextureListener);
        // Runs after setUpVideoInfo so that the view starts from the state just given to it.
        adVideoView.initPlayStatues();
    }

    /**
     * 页面销毁，释放资源
     */
    @Override
    protected void onDestroy() {
        // The static config and model are cleared here. A new enterActivity call has to set them
        // again before the activity is shown once more.
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        unregisterReceiver(mHomeKeyEventReceiver);
        try {
            // Releases both the manager's preloaded third-party object and this page's helper, and
            // resets the static diff object that enterActivity set.
            CRController.getInstance().getOpenScreenManager().releaseInmobi();
            if (mDiff != null) {
                mDiff.releaseInmobi();
            }
            InmobiDiff.setObjDiff(null);
            // Pending SDK timeout runnables and the page guard check this flag and do nothing once
            // it is set.
            mIsDestroy = true;
            // Marks the caller's config object as destroyed before this page drops its own
            // reference to it.
            mCRRequestConfig.setIsDestoryed(true);
            mCRRequestConfig = null;
            mCRModel = null;
            stopTimer();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Left empty so that the back key cannot dismiss the ad. It can only end by countdown, skip,
     * click or failure.
     */
    @Override
    public void onBackPressed() {
    }

    //HOME键的广播
    private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {

        //如果想获得home或者recent，使用这个广播接收者
        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey";
        String SYSTEM_HOME_KEY_LONG = "recentapps";

        @Override
        public void onReceive(Context arg0, Intent intent) {
            String action = intent.getAction();
            // Close-system-dialogs broadcasts carry a reason extra. Only the Home key reason ends
            // the ad. The recent-apps reason does nothing.
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                //表示按了home键,程序到了后台
                String reason = intent.getStringExtra(SYSTEM_REASON);
                // Pressing Home stops the countdown and reports noAd, not onCloseAD, before
                // finishing.
                if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
                    stopTimer();
                    if (null != mCRRequestConfig && mCRRequestConfig.isEnableOpenScreen() && mCRRequestConfig.getOnOpenScreenListener() != null) {
                        mCRRequestConfig.getOnOpenScreenListener().noAd();
                    }
                    finish();
                } else if (TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)) {
                    //表示长按home键，显示最近使用的程序列表
                }
            }
        }
    };

    // 视频画面的监听事件
    protected TextureView.SurfaceTextureListener mSurfaceTextureListener =
            new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surface) {

                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

                }

                // 画面可用时绑定Surface并开始播放
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture st, int i, int j) {
                    // Every new SurfaceTexture is wrapped and attached to the player, including
                    // those created when the page comes back to the front.
                    adVideoView.setSurface(new Surface(st));

                    //如果是视频广告
                    if (mCRModel != null && mCRModel.isVideoType() && mCRRequestConfig.isEnableVideoAD()) {
                        if (adVideoView != null && adVideoView.checkDataNormal() && mVideoPlayStatus != null) {
                            // 已经初始化过或者锁屏时，恢复显示之前的播放内容
                            if (isHadInit || adVideoView.isLockScreen()) {
                                adVideoView.setDisplaySurfaceHolder();
                                // Playback that is already running, or a locked screen, is left to
                                // resume by itself once the device is ready. Only a paused player
                                // is told to play.
                                if (mVideoPlayStatus.isPlaying || adVideoView.isLockScreen()) {
                                    // 如果是播放状态，则继续播放，获取设备准备完毕之后，自动播放
                                } else {
                                    // 如果不是播放状态，则继续播放
                                    adVideoView.play();
                                    mVideoPlayStatus.changeVideoPlayStatus(true, true, false, false);
                                }
                            } else {
                                // The first surface starts playback from the saved progress in
                                // mVideoPlayStatus and marks the player as initialised.
                                adVideoView.startPlay(mVideoPlayStatus.progress);
                                mVideoPlayStatus.changeVideoPlayStatus(true, true, false, false);
                                isHadInit = true;
                            }
                        }
                    }

                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture st) {
                    // The surface is detached only when the video data is valid. Both branches
                    // return false.
                    if (adVideoView != null && adVideoView.checkDataNormal()) {
                        adVideoView.setSurface(null);
                    } else {
                        return false;
                    }
                    return false;
                }
            };

    /**
     * 广告展示完成后的回调
     */
    private void handleADShowComplete() {
        // Records one show: an analytics event, a SHOW statistic, the awake count when bAwake is
        // set, and the time of the show. Failures are only logged, so the ad stays on screen.
        try {
            AnalysisClickAgent.onEvent(mActivity.getApplicationContext(), "kpgg");
            CRController.getInstance().postStatics(mCRModel, ACTION.SHOW);
            if (bAwake) {
                // 唤醒广告，累计展示次数
                CRController.getInstance().getOpenScreenManager().addTencentAwakeShowCount(mActivity.getApplicationContext());
            }
            CRController.getInstance().getOpenScreenManager().saveOpenScreenShowTime(getApplicationContext());
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 广告展示容器的UI渲染显示
     *
     * @param data
     */
    private void fillAD(final CRModel data) {
        try {
            // 推广标签的设置显示
            if (!StringUtils.isNullOrEmpty(data.tag_title)) {
                tv_tuiguang.setText(data.tag_title);
            } else {
                tv_tuiguang.setText(R.string.tag_tuiguang_str);
            }
            RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) ll_tuiguang.getLayoutParams();
            // tips_position values 1 to 4 mean top-left, top-right, bottom-left and bottom-right.
            // Each case clears the two opposite parent rules with 0, because the same LayoutParams
            // object is reused for every model shown on this page.
            if (data.tips_position == 1) {//左上
                layout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                layout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                layout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                layout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                tv_tuiguang.setVisibility(View.VISIBLE);
            } else if (data.tips_position == 2) {//右上
                layout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                layout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                layout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                layout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                tv_tuiguang.setVisibility(View.VISIBLE);
            } else if (data.tips_position == 3) {//左下
                layout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                layout.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                layout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                layout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                tv_tuiguang.setVisibility(View.VISIBLE);
            } else if (data.tips_position == 4) {//右下
                layout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                layout.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                layout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                layout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                tv_tuiguang.setVisibility(View.VISIBLE);
            } else {
                // Any other tips_position hides only the text. The layout rules are reapplied
                // unchanged.
                tv_tuiguang.setVisibility(View.GONE);
            }
            ll_tuiguang.setLayoutParams(layout);

            // logo的显示位置
            if (TextUtils.isEmpty(data.logo)) {
                ivLogo.setVisibility(View.GONE);
            } else {
                int margin = getResources().getDimensionPixelSize(R.dimen.dp_10);
                RelativeLayout.LayoutParams layout1 = (RelativeLayout.LayoutParams) ivLogo.getLayoutParams();
                // logo_pos 1 keeps the default top-left place with margins added. 3 adds bottom
                // alignment and 4 adds bottom and right alignment. Any other value, including 2,
                // hides the logo and leaves fillAD before the logo image is loaded.
                switch (data.logo_pos) {
                    case 1:
                        layout1.leftMargin = margin;
                        layout1.topMargin = margin;
                        break;

                    case 3:
                        layout1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        layout1.leftMargin = margin;
                        layout1.bottomMargin = margin;
                        break;

                    case 4:
                        layout1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        layout1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        layout1.rightMargin = margin;
                        layout1.bottomMargin = margin;
                        break;
                    default:
                        ivLogo.setVisibility(View.GONE);
                        return;
                }
                ivLogo.setLayoutParams(layout1);
                ivLogo.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(context, ivLogo, data.logo,
                        new ImageLoadParams(), null);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 启动倒计时器
     */
    private void startTimer(final CRModel crModel) {
        try {
            // The extra second allows for the first tick, which runs at once and decrements before
            // posting. With stay_seconds 3, the posted values are 3, 2, 1 and 0 about a second
            // apart, and 0 ends the page.
            mTime = crModel.stay_seconds + 1;
            mTimer = new Timer();
            // TimerTask runs on the Timer's own thread, so it only changes mTime and posts to
            // mHandler. All view work happens on the main thread in handleCount.
            mTimer.schedule(new TimerTask() {
                public void run() {
                    try {
                        mTime--;
                        mHandler.sendMessage(mHandler.obtainMessage(
                                COUNT, mTime));
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            }, 0, 1000);

            // Skipping records an analytics event, closes the ad in the controller, stops the
            // countdown, calls onCloseAD with a new model built from the current one, and
            // finishes.
            rl_count_container.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        AnalysisClickAgent.onEvent(mActivity.getApplicationContext(),
                                "kpgg-pass");
                        CRController.getInstance().closeAD(crModel);
                        stopTimer();
                        if (null != mCRRequestConfig && mCRRequestConfig.isEnableOpenScreen() && mCRRequestConfig.getOnOpenScreenListener() != null) {
                            mCRRequestConfig.getOnOpenScreenListener().onCloseAD(getADModel());
                        }
                        finish();
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            });

            // The image and the bottom logo area both lead to handleClick with the model captured
            // when the timer started.
            ivImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    handleClick(crModel);
                }
            });

            llBottomLogo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleClick(crModel);
                }
            });
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 广告点击的总事件
     *
     * @param crModel
     */
    private void handleClick(CRModel crModel) {
        // isClicked lets a model count only one click, however many views or callbacks deliver a
        // tap.
        if (crModel == null || crModel.isClicked) {
            return;
        }
        try {
            crModel.isClicked = true;
            // 走点击逻辑
            AnalysisClickAgent.onEvent(mActivity.getApplicationContext(), "kpgg-dj");
            CRController.getInstance().postStatics(crModel, ACTION.CLICK);
            // The page closes on a click only for API-source or third-party models whose type is
            // not 0. A type 0 click only posts statistics, and the countdown keeps running.
            boolean isStopTimer = (CRSource.isAPISource(crModel) || InmobiDiff.isInmobi2(crModel)) && crModel.type != 0;
            // 判断是否终止定时器，调用关闭逻辑
            if (isStopTimer) {
                stopTimer();
                CRController.getInstance().getInsertCRManager().setSkipInsertAD(true);
            }
            // 调用外接点击回调
            if (null != mCRRequestConfig && crModel.type != 0 && mCRRequestConfig.isEnableOpenScreen() && mCRRequestConfig.getOnOpenScreenListener() != null) {
                // The listener gets the result of interceptJump for the current model together
                // with a new model built from it. This call, like the one that decides finish, is
                // skipped when type is 0.
                boolean needJump = ViewUtil.interceptJump(mActivity, mCRModel);
                mCRRequestConfig.getOnOpenScreenListener().onClickAD(getADModel(), needJump);
            }
            // 结束界面
            if (isStopTimer) {
                finish();
            }
        } catch (Exception e) {

        }
    }

    /**
     * 停止计时器
     */
    private void stopTimer() {
        // Called before every finish path and before switching models, so no old timer keeps
        // ticking into the next model's countdown.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mHandler != null) {
            mHandler.removeMessages(LOAD_VIDEO_FAIL);
            mHandler.removeMessages(COUNT);
        }
    }

    // 倒计时与视频加载超时的消息处理
    private Handler mHandler = new Handler() {
        // The handler is built while the activity is constructed, so it uses the main thread's
        // looper. Both COUNT ticks and the video load timeout arrive here on the UI thread.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case COUNT:
                    // The Integer boxed by obtainMessage in startTimer is unboxed back into the
                    // remaining seconds.
                    handleCount((Integer) msg.obj);
                    break;
                case LOAD_VIDEO_FAIL:
                    // 视频加载超时，直接结束界面
                    LogUtils.d(TAG, "onFail ,退出页面");
                    // Reached only if no progress callback arrived within 1000 ms of showADVideo.
                    // The page ends with noAd and the next model is not tried.
                    mIsBack = true;
                    AnalysisClickAgent.onEvent(BeanManager.getInstance().getContext(), "appbg_load_ad_fail");
                    if (null != mCRRequestConfig && mCRRequestConfig.isEnableOpenScreen() && mCRRequestConfig.getOnOpenScreenListener() != null) {
                        mCRRequestConfig.getOnOpenScreenListener().noAd();
                    }
                    finish();
                    break;
            }
        }
    };

    /**
     * 复制当前广告Model，供外部回调使用
     *
     * @return
     */
    private CRModel getADModel() {
        // A new CRModel is built from the current one for every listener call, and the listener
        // receives that object, not mCRModel itself.
        return new CRModel(mCRModel);
    }

    // 处理倒计时
    private void handleCount(int time) {
        try {
            // A positive value shows the count and reveals the skip container on the first tick.
            // Zero or less stops the timer, hides the container, reports onShowComplete and
            // finishes.
            if (time > 0) {
                tv_count.setText("" + mTime);
                tv_count.setmCount("" + mTime);
                if (rl_count_container.getVisibility() == View.GONE) {
                    rl_count_container.setVisibility(View.VISIBLE);
                }
            } else {
                stopTimer();
                if (rl_count_container.getVisibility() == View.VISIBLE) {
                    rl_count_container.setVisibility(View.GONE);
                }
                if (null != mCRRequestConfig && mCRRequestConfig.isEnableOpenScreen() && mCRRequestConfig.getOnOpenScreenListener() != null) {
                    mCRRequestConfig.getOnOpenScreenListener().onShowComplete(getADModel());
                }
                finish();
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Full-screen models stretch the container to the display size and hide the bottom logo.
     * Half-screen models show the caller's logo and info images under the ad area.
     */
    private void setBottomLogo() {
        ViewGroup.LayoutParams params = rlContainer.getLayoutParams();
        // 适配全屏的问题,如果是全屏的广告，就不调整了
        if (mCRModel.is_full_screen) {
            params.width = DeviceUtils.getDisplayWidth(getApplicationContext());
            params.height = DeviceUtils.getScreenHeight(getApplicationContext());
            rlContainer.setLayoutParams(params);
            llBottomLogo.setVisibility(View.GONE);
        } else {
            /*
             * 适配半屏：按半屏广告的比例算出广告区域的高度，
             * 容器中多出的高度作为底部logo区域的顶部留白。
             */
            int width = DeviceUtils.getDisplayWidth(this);
            // Multiplying before dividing keeps integer precision. For example, a 720 by 1000 half
            // size on a 1080-pixel-wide screen gives 1000 * 1080 / 720 = 1500 pixels of ad height.
            final int halfHeight = ImageAdType.OPENSCREENITEM_HALF.getSize().getHeight() * width / ImageAdType.OPENSCREENITEM_HALF.getSize().getWidth();
            ViewTreeObserver vto = rlContainer.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                public void onGlobalLayout() {
                    int height = rlContainer.getHeight();
                    // The listener removes itself on the first layout pass, so the padding is
                    // worked out only once. Otherwise each pass would apply it again.
                    rlContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    // The container height above the ad area becomes top padding for the logo row.
                    // For example, a 1920-pixel container with a 1500-pixel ad area gives padding
                    // 420. A shorter container adds no padding.
                    if (halfHeight < height) {
                        int padding = height - halfHeight;
                        llBottomLogo.setPadding(llBottomLogo.getPaddingLeft(), padding, llBottomLogo.getPaddingRight(),
                                llBottomLogo.getPaddingBottom());
                    }
                }
            });
            ivBottomLogo.setImageResource(sResLogo);
            ivBottomInfo.setImageResource(sResInfo);
            llBottomLogo.setVisibility(View.VISIBLE);
        }

    }

    /**
     * The preloaded third-party object from mDiff is used when one exists. Otherwise a fresh load
     * starts with its own timeout.
     */
    private void showInmobi() {
        mCRModel.setIswake(bAwake ? 2 : 1);
        adVideoView.setVisibility(View.GONE);
        ivImage.setVisibility(View.GONE);
        mVGThirdpary.setVisibility(View.VISIBLE);
        setBottomLogo();
        if (mDiff.getStaticInmobi() == null) {
            loadInmobiAD();
        } else {
            startCallback();
            View inmobiView = mDiff.getInmobiView(mDiff.getStaticInmobi(), mVGThirdpary);
            // A preloaded object that produces no view is reported as empty and ends the page with
            // noAd. It does not move on to the next model.
            if (inmobiView == null) {
                BaseLoadSDKManager.reportNullToServer(mCRModel, true);
                if (null != mCRRequestConfig && mCRRequestConfig.isEnableOpenScreen() && mCRRequestConfig.getOnOpenScreenListener() != null) {
                    mCRRequestConfig.getOnOpenScreenListener().noAd();
                }
                finish();
            } else {
                mViewDefaultBg.setVisibility(View.GONE);
                mVGThirdpary.addView(inmobiView);
                fillAD(mCRModel);
                startTimer(mCRModel);
                handleADShowComplete();
            }
        }
    }

    private void loadInmobiAD() {
        startCallback();
        // This timeout runs sdk_timeout seconds after the load begins, with the value converted to
        // milliseconds for postDelayed.
        mHandler.postDelayed(new Runnable() {
            // Keeps the model that was current when the timeout was scheduled, so that a timeout
            // from an earlier model cannot advance past a later one.
            private final CRModel mTimeoutModel = mCRModel;

            @Override
            public void run() {
                // 处理inmobi超时的问题
                if (isOverTime || mIsBack || mIsDestroy) {
                    return;
                }
                // The page advances only when another model exists and this load's model is still
                // the one on screen. Its planid is recorded first, so that a late success or
                // failure is ignored. With no model left, the 3-second page guard ends the page.
                if (CRActivity.hasNextAD() && mCRModel == mTimeoutModel) {
                    mSdkTimeoutID.add(mCRModel.planid);
                    stopTimer();
                    updateCurrentData();
                    initLogic(false);
                }
            }
        }, (long) (mCRModel.sdk_timeout * 1000));
        // The third-party load is started after the timeout is scheduled, so even a synchronous
        // failure finds the timeout already queued.
        mDiff.loadInmobiAD(this, mCRModel.pid, new InmobiLoadListener() {
            // mOldModel records which model this load was made for, because mCRModel may have
            // moved on to the next model when the callback arrives.
            private CRModel mOldModel = mCRModel;

            @Override
            public void succeed(Object obj) {
                // Results that arrive after the page guard, or after this model's SDK timeout, are
                // reported as empty and never shown.
                if (isOverTime) {
                    BaseLoadSDKManager.reportNullToServer(mOldModel, true);
                    return;
                }
                if (mSdkTimeoutID.contains(mOldModel.planid)) {
                    // 已经超时, 上报问题
                    BaseLoadSDKManager.reportNullToServer(mOldModel, true);
                    return;
                }
                // mIsBack is set before the view is built, so the page guard and the SDK timeout
                // stop acting whether or not the result can be shown.
                mIsBack = true;
                View inmobiView = mDiff.getInmobiView(obj, mVGThirdpary);
                if (inmobiView == null) {
                    BaseLoadSDKManager.reportNullToServer(mCRModel, true);
                    if (null != mCRRequestConfig && mCRRequestConfig.isEnableOpenScreen() && mCRRequestConfig.getOnOpenScreenListener() != null) {
                        mCRRequestConfig.getOnOpenScreenListener().noAd();
                    }
                    finish();
                } else {
                    // The loaded object is checked against the model, and the result of that check
                    // is reported either way. Only a valid object is added to the container and
                    // started. An invalid one ends the page with noAd.
                    boolean validate = InmobiDiff.isInmobiValidate(mCRModel, obj);
                    InmobiDiff.reportGet(mCRModel, obj, validate, true);
                    if (validate) {
                        mViewDefaultBg.setVisibility(View.GONE);
                        mVGThirdpary.addView(inmobiView);
                        fillAD(mCRModel);
                        startTimer(mCRModel);
                        handleADShowComplete();
                    } else {
                        if (null != mCRRequestConfig && mCRRequestConfig.isEnableOpenScreen() && mCRRequestConfig.getOnOpenScreenListener() != null) {
                            mCRRequestConfig.getOnOpenScreenListener().noAd();
                        }
                        finish();
                    }
                }
            }

            @Override
            public void fail() {
                // A failure for a model that has already timed out is only reported. Otherwise
                // fail(true) lets the page try the next model.
                if (mSdkTimeoutID.contains(mOldModel.planid)) {
                    BaseLoadSDKManager.reportNullToServer(mOldModel, true);
                    return;
                }
                CRActivity.this.fail(true);
            }

            @Override
            public void click(String landingPage) {
                // A non-empty landing page replaces attr_text before the click is handled, so that
                // the click and the listener use that URL.
                if (!TextUtils.isEmpty(landingPage)) {
                    mCRModel.attr_text = landingPage;
                }
                handleClick(mCRModel);
            }
        });
    }

    /**
     * EventBus delivers this event on the main thread because of the onEventMainThread name. It
     * sets the landing page in the same way as the click callback and then handles the click for
     * the current model.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(InmobiPreloadEvent event) {
        if (event != null && !TextUtils.isEmpty(event.mLandingPageUrl)) {
            mCRModel.attr_text = event.mLandingPageUrl;
        }
        handleClick(mCRModel);
    }

    // 开屏开始的回调监听
    private void startCallback() {
        // 只返回第一个广告的开始回调
        if (sNextDataPos > 1) {
            // After the first model is selected, sNextDataPos is 1, so onStart fires. Once a
            // fallback has advanced it to 2 or more, later models skip it, and each request gets
            // at most one start callback from its first model.
            return;
        }
        if (null != mCRRequestConfig && mCRRequestConfig.isEnableOpenScreen() && mCRRequestConfig.getOnOpenScreenListener() != null) {
            mCRRequestConfig.getOnOpenScreenListener().onStart(getADModel());
        }
    }

}
