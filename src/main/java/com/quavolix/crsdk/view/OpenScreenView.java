/*
 * Shows a full-screen opening ad as a WindowManager overlay, picking image, video or third-party
 * SDK display for the current CRModel taken in order from a list. showOpenScreen dispatches on the
 * model; each path that gets content ready runs fillAD, startTimer and handleADShowComplete, while
 * failures report noAd to the listener and call releaseAll. A 50 ms Timer derives the remaining
 * seconds and posts COUNT messages to mHandler, whose handling at zero ends the ad with
 * onShowComplete. The shared flags mIsBack, isOverTime and mIsDestroy let the 3-second guard, SDK
 * timeouts and late load callbacks ignore one another once a result is in. releaseAll unregisters
 * from EventBus, removes the overlay and clears the config, model and view, leaving the instance
 * spent.
 */
package com.quavolix.crsdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.quavolix.crsdk.CRController;
import com.quavolix.adsdk.view.BaseView;
import com.quavolix.crsdk.R;
import com.quavolix.crsdk.event.InmobiPreloadEvent;
import com.quavolix.crsdk.listener.InmobiLoadListener;
import com.quavolix.crsdk.manager.BaseLoadSDKManager;
import com.quavolix.crsdk.model.ACTION;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.model.CRSource;
import com.quavolix.crsdk.model.InmobiDiff;
import com.quavolix.crsdk.util.ViewUtil;
import com.quavolix.crsdk.video.JCOpenScreenVideoView;
import com.quavolix.crsdk.video.JCMediaManager;
import com.quavolix.crsdk.video.core.VideoProgressStatus;
import com.quavolix.crsdk.video.core.ViewListener;
import com.quavolix.crsdk.video.view.VideoPlayStatus;
import com.quavolix.crsdk.video.view.VideoViewInfo;
import com.quavolix.crsdk.video.view.VideoViewSetInfo;
import com.quavolix.frescopainter.FrescoImageView;
import com.oblatia.app.common.support.BeanManager;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.common.image.loaders.AbstractImageLoader;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Holds the inflated overlay and the state of one opening-ad session; the constructor must run
 * before showOpenScreen, and after releaseAll the view, config and model fields are null.
 */
public class OpenScreenView extends BaseView {

    /**
     * Message code whose msg.obj is the remaining seconds as an Integer; handled by handleCount.
     */
    private final int COUNT = 250;
    /**
     * Message code sent with a 1000 ms delay by showADVideo and removed by any video progress
     * status; if it is delivered, the video counts as failed.
     */
    private final int LOAD_VIDEO_FAIL = 251;
    private View mView;
    private View mViewDefaultBg;
    private RelativeLayout rlContainer;
    private FrescoImageView ivImage;
    private JCOpenScreenVideoView adVideoView;
    private ViewGroup mVGThirdpary;
    private RelativeLayout rl_count;
    private TimerTextView tv_count;
    private RelativeLayout rl_count_container;

    /**
     * True only between a successful addView in handleShow and releaseAll, so releaseAll never
     * removes a view that was not added.
     */
    private boolean isShow;

    private Context mContext;
    private CRModel mCRModel;
    protected static final String TAG = "OpenScreenView";
    private WindowManager mWindowManager;
    private Timer mTimer;

    protected VideoPlayStatus mVideoPlayStatus;
    /**
     * Set after the first startPlay, so a later surface recreation resumes with play instead of
     * starting again from the stored progress.
     */
    private boolean isHadInit = false;
    /**
     * Wall-clock milliseconds at the first timer tick; with mTime it gives remaining = mTime minus
     * whole seconds elapsed.
     */
    private long mCtime;
    private int mTime;

    private List<CRModel> mCRModelList;//开屏广告数据源
    /**
     * Plan ids whose SDK load was abandoned by the sdk_timeout check; late succeed or fail
     * callbacks for them only report an empty result.
     */
    private Set<String> mSdkTimeoutID = new HashSet<String>();
    /**
     * Index of the next model to take; the constructor's updateCurrentData leaves it at 1 for a
     * non-empty list, so a value above 1 means a fallback switch happened.
     */
    private int mNextDataPos = 0;

    /**
     * Chooses iswake 2 rather than 1 on the model and whether handleADShowComplete increments the
     * awake show count.
     */
    private boolean bAwake = false;
    private CRRequestConfig mCRRequestConfig;

    /**
     * Set once a load result (content or failure) has come back; the 3-second guard and the SDK
     * timeout check do nothing after that.
     */
    private boolean mIsBack;
    private boolean mIsDestroy;

    private InmobiDiff mDiff;
    /**
     * Set when the 3-second guard gives up; later image or SDK success callbacks and fail then
     * return without showing anything.
     */
    private boolean isOverTime = false;
    /**
     * Never reset, so only the first tick of the first timer started in this instance records
     * mCtime and decrements mTime.
     */
    private boolean isFirst = true;
    private View llBottomLogo;
    private ImageView ivBottomLogo;
    private ImageView ivBottomInfo;

    /**
     * Takes the first model from datas at once, registers for EventBus events handled by
     * onEventMainThread, and inflates activity_ad with the config's inflater or, if it has none,
     * LayoutInflater.from after ViewFactory prepares one; requestConfig is dereferenced here, so
     * it must not be null.
     */
    public OpenScreenView(Context context, CRRequestConfig requestConfig, List<CRModel> datas,
                          boolean isAwakeSDK, Object objDiff, int defaultDrawable, int bottomLogo, int infoLogo) {
        mContext = context;
        this.mCRModelList = datas;
        // For a null or empty list mCRModel stays null, and showOpenScreen then reports noAd and
        // releases.
        updateCurrentData();
        this.mCRRequestConfig = requestConfig;
        bAwake = isAwakeSDK;
        mDiff = new InmobiDiff();
        mDiff.setObjDiff(objDiff);

        // The matching unregister happens only in releaseAll.
        EventBus.getDefault().register(this);

        if (requestConfig.getLayoutInflater() == null) {
            ViewFactory.from(mContext).createLayoutInflater(mContext);
            mView = LayoutInflater.from(mContext).inflate(R.layout.activity_ad, null);
        } else {
            mView = requestConfig.getLayoutInflater().inflate(R.layout.activity_ad, null);
        }

        mViewDefaultBg = mView.findViewById(R.id.defaultBg);
        // A zero resource id means no placeholder drawable is applied.
        if (defaultDrawable != 0) {
            mViewDefaultBg.setBackgroundResource(defaultDrawable);
            mViewDefaultBg.setVisibility(View.VISIBLE);
        }
        rlContainer = (RelativeLayout) mView.findViewById(R.id.rlContainer);
        ivImage = (FrescoImageView) mView.findViewById(R.id.ivImage);
        adVideoView = (JCOpenScreenVideoView) mView.findViewById(R.id.videoView);
        mVGThirdpary = (ViewGroup) mView.findViewById(R.id.thirdparyContainer);
        rl_count = (RelativeLayout) mView.findViewById(R.id.rl_count);
        rl_count_container = (RelativeLayout) mView.findViewById(R.id.rl_count_container);
        // Forces the skip-button area to a 44 dp square regardless of the layout's own size.
        if (rl_count != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_count.getLayoutParams();
            layoutParams.width = DeviceUtils.dpToPx(mContext.getApplicationContext(), 44);
            layoutParams.height = DeviceUtils.dpToPx(mContext.getApplicationContext(), 44);
            rl_count.requestLayout();
        }
        tv_count = (TimerTextView) mView.findViewById(R.id.tv_count);
        llBottomLogo = mView.findViewById(R.id.ll_bottom_logo);
        ivBottomLogo = (ImageView) mView.findViewById(R.id.iv_bottom_logo);
        ivBottomInfo = (ImageView) mView.findViewById(R.id.iv_bottom_info);
        ivBottomLogo.setImageResource(bottomLogo);
        ivBottomInfo.setImageResource(infoLogo);
        ivLogo = (LoaderImageView) mView.findViewById(R.id.ivLogo);
        tv_tuiguang = (TextView) mView.findViewById(R.id.tv_tuiguang);
        ll_tuiguang = (LinearLayout) mView.findViewById(R.id.ll_image_tuiguang);

        // Non-full-screen models get a white container background, behind the ad and the bottom
        // logo strip that setBottomLogo shows for them.
        if (mCRModel != null && !mCRModel.is_full_screen)//非全屏
        {
            rlContainer.setBackgroundColor(mContext.getResources().getColor(R.color.white_a));
        }
    }

    /**
     * Returns null once releaseAll has run.
     */
    public View getView() {
        return mView;
    }

    /**
     * Dispatches on the current model: SDK-type models go to showInmobi, video models (when the
     * config enables video ads) to showADVideo, others to showADImage. bLoadTimer true attaches
     * the overlay, fires onStart and arms the 3-second guard; fallback calls from fail and the SDK
     * timeout pass false because the overlay and guard already exist.
     */
    public void showOpenScreen(boolean bLoadTimer) {
        try {
            if (mCRModel != null) {
                if (InmobiDiff.isInmobi2(mCRModel)) {
                    showInmobi();//inmobi广告
                } else {
                    if (mCRModel.isVideoType() && mCRRequestConfig.isEnableVideoAD()) {
                        showADVideo();
                    } else {
                        // SDK-sourced image models or ones with a null or empty images list end
                        // here with noAd instead of reaching images.get(0).
                        if (CRSource.isSDKSource(mCRModel.source) || mCRModel.images == null || mCRModel.images.size() <= 0) {
                            if (mCRRequestConfig != null && mCRRequestConfig.isEnableOpenScreen() && mCRRequestConfig.getOnOpenScreenListener() != null) {
                                mCRRequestConfig.getOnOpenScreenListener().noAd();
                            }
                            releaseAll();
                            return;
                        }
                        showADImage(mCRModel.images.get(0));
                    }
                }

                if (!bLoadTimer) {
                    return;
                }

                handleShow();

                // The 3-second guard: new Handler() binds to the calling thread's Looper, so this
                // must be called from a thread that has one, normally the main thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Once any result came back or the view was released, the guard does
                            // nothing, so a displayed ad is not cut off at 3 seconds.
                            if (mIsBack || mIsDestroy) {
                                return;
                            }
                            // Set before releaseAll so image or SDK callbacks arriving afterwards
                            // see it and stop.
                            isOverTime = true;

                            if (mCRRequestConfig != null && mCRRequestConfig.isEnableOpenScreen() && mCRRequestConfig.getOnOpenScreenListener() != null) {
                                mCRRequestConfig.getOnOpenScreenListener().noAd();
                            }
                            releaseAll();
                        } catch (Exception e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                    }
                }, 3 * 1000);
            } else {
                if (mCRRequestConfig != null && mCRRequestConfig.isEnableOpenScreen() && mCRRequestConfig.getOnOpenScreenListener() != null) {
                    mCRRequestConfig.getOnOpenScreenListener().noAd();
                }
                releaseAll();
            }
        } catch (Exception e) {
            // Any exception while dispatching is treated the same as having no ad.
            if (mCRRequestConfig != null && mCRRequestConfig.isEnableOpenScreen() && mCRRequestConfig.getOnOpenScreenListener() != null) {
                mCRRequestConfig.getOnOpenScreenListener().noAd();
            }
            releaseAll();
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 处理广告展示
     */
    private void handleShow() {
        //用windowManager显示出来
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Adds mView as a full-screen translucent TYPE_TOAST window through the application
        // context's WindowManager, so it is not part of any activity's view hierarchy.
        mWindowManager = (WindowManager) mContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        params.type = WindowManager.LayoutParams.TYPE_TOAST;
        params.flags = android.R.attr.languageTag;
        params.format = PixelFormat.TRANSLUCENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;

        mWindowManager.addView(mView, params);
        // Set only after addView returns, so if addView throws, releaseAll does not attempt
        // removeView.
        isShow = true;

        startCallback();
    }

    /**
     * Tears the session down: pauses a playing video, asks the open-screen manager to release the
     * SDK ad, stops the timer and pending messages, removes the overlay and drops references.
     * Afterwards mCRRequestConfig is null, so the null checks guarding every listener call turn
     * later callbacks into no-ops.
     */
    public void releaseAll() {
        EventBus.getDefault().unregister(this);

        // Image and SDK paths leave mVideoPlayStatus null, so only a video session reaches the
        // pause.
        if (adVideoView != null && mVideoPlayStatus != null && mVideoPlayStatus.isPlaying) {
            adVideoView.pause(false);
            mVideoPlayStatus.setIsPlaying(false);
        }

        try {
            CRController.getInstance().getOpenScreenManager().releaseInmobi();
            stopTimer();
            if (isShow && mView != null && mWindowManager != null) {
                mWindowManager.removeView(mView);
            }
            isShow = false;
            mIsDestroy = true;
            mWindowManager = null;
            mView = null;
            // Marks the config destroyed before this view drops its reference, so the config
            // object itself records that the session ended.
            mCRRequestConfig.setIsDestoryed(true);
            mCRRequestConfig = null;
            mCRModel = null;
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Switches to the image view and first loads url through ImageLoader to confirm it yields a
     * bitmap; only then is the same url handed to a Fresco controller with autoplay animations for
     * display, followed by labels, countdown and show reporting.
     */
    private void showADImage(final String url) {
        mCRModel.setIswake(bAwake ? 2 : 1);
        adVideoView.setVisibility(View.GONE);
        mVGThirdpary.setVisibility(View.GONE);
        ivImage.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().loadImage(mContext.getApplicationContext(), url, new ImageLoadParams(), new AbstractImageLoader.onCallBack() {
            @Override
            public void onSuccess(ImageView imageView, Bitmap bitmap, String loadedUrl, Object... extra) {
                try {
                    // The 3-second guard already gave up and released; showing now would use
                    // cleared fields.
                    if (isOverTime) {
                        return;
                    }
                    // Set before the null-bitmap check, so a failed decode also counts as a
                    // returned result.
                    mIsBack = true;
                    if (bitmap == null) {
                        if (mCRRequestConfig != null && mCRRequestConfig.isEnableOpenScreen() && mCRRequestConfig.getOnOpenScreenListener() != null) {
                            mCRRequestConfig.getOnOpenScreenListener().noAd();
                        }
                        releaseAll();
                        return;
                    }

                    // The placeholder is hidden only once real content is ready, unlike the video
                    // path, which hides it at once.
                    mViewDefaultBg.setVisibility(View.GONE);

                    setBottomLogo();

                    AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                            .setUri(Uri.parse(url))
                            .setAutoPlayAnimations(true)
                            .build();
                    ivImage.setController(controller);

                    // fillAD places labels, startTimer starts the countdown and click listeners,
                    // handleADShowComplete records the show.
                    fillAD(mCRModel);
                    startTimer(mCRModel);
                    handleADShowComplete();
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }

            @Override
            public void onFail(String failedUrl, Object... extra) {
                // Passing false means an image failure never falls back to the next model.
                fail(false);
            }

            @Override
            public void onProgress(int current, int total) {
            }

            @Override
            public void onExtend(Object... extra) {
            }
        });
    }

    /**
     * Reports the empty result, then, unless the guard already fired: with last true and another
     * model left, advances and re-dispatches without re-adding the overlay; otherwise logs the
     * failure, reports noAd and releases. With three models, an SDK failure on the first
     * (mNextDataPos 1 < 3) shows the second; a failure on the third (3 < 3 false) ends with noAd.
     */
    private void fail(boolean last) {
        try {
            // The report is sent even when the guard has already given up.
            BaseLoadSDKManager.reportNullToServer(mCRModel, true);
            if (isOverTime) {
                return;
            }
            if (last) {
                if (hasNextAD()) {
                    // Also removes queued COUNT and LOAD_VIDEO_FAIL messages, so leftovers from
                    // the failed model cannot end the next one.
                    stopTimer();
                    updateCurrentData();
                    showOpenScreen(false);
                    return;
                }
            }
            mIsBack = true;
            AnalysisClickAgent.onEvent(BeanManager.getInstance().getContext(), "appbg_load_ad_fail");

            if (mCRRequestConfig != null && mCRRequestConfig.isEnableOpenScreen() && mCRRequestConfig.getOnOpenScreenListener() != null) {
                mCRRequestConfig.getOnOpenScreenListener().noAd();
            }

            releaseAll();
        } catch (Exception e) {
        }
    }

    /**
     * Listeners receive a CRModel constructed from mCRModel rather than mCRModel itself.
     */
    private CRModel getADModel() {
        return new CRModel(mCRModel);
    }

    /**
     * Hides the placeholder immediately, shows the video view, arms the 1-second LOAD_VIDEO_FAIL
     * check and configures adVideoView with the model's video url and mSurfaceTextureListener,
     * which starts playback when the texture surface becomes available.
     */
    private void showADVideo() {
        mViewDefaultBg.setVisibility(View.GONE);

        mCRModel.setIswake(bAwake ? 2 : 1);
        adVideoView.setVisibility(View.VISIBLE);
        ivImage.setVisibility(View.GONE);
        mVGThirdpary.setVisibility(View.GONE);
        // After the guard fired, views are switched but no playback is set up.
        if (isOverTime) {
            return;
        }

        setBottomLogo();
        // Created before setUpVideoInfo; the surface listener returns early while this is null.
        mVideoPlayStatus = new VideoPlayStatus(mContext.getApplicationContext(), mCRRequestConfig.getUniqueVideoId());
        mHandler.sendEmptyMessageDelayed(LOAD_VIDEO_FAIL, 1000);

        adVideoView.setUpVideoInfo(0, true, false, mVideoPlayStatus, new VideoViewInfo("", mCRModel.video, "", "", "", "")
                , new VideoViewSetInfo(false, false, !mCRModel.is_mute, true, false, 0, 0), mCRRequestConfig, mCRModel, new ViewListener() {
            @Override
            public void onProgressStatusCallback(final VideoProgressStatus videoPlayStatus) {
                if (mHandler != null) {
                    mHandler.removeMessages(LOAD_VIDEO_FAIL);
                }
                // On START the countdown is clamped to the video length and written back to the
                // model: stay_seconds 5 with a 3200 ms duration gives min(3200 / 1000 = 3, 5) = 3.
                if (videoPlayStatus.value() == VideoProgressStatus.START.value()) {
                    mIsBack = true;
                    fillAD(mCRModel);
                    mCRModel.stay_seconds = Math.min(JCMediaManager.getInstance().getMediaPlayer().getDuration() / 1000, mCRModel.stay_seconds);
                    startTimer(mCRModel);
                    handleADShowComplete();
                } else if (videoPlayStatus.value() == VideoProgressStatus.COMPLETE.value()) {
                    stopTimer();
                    rl_count_container.setVisibility(View.GONE);
                    if (mCRRequestConfig != null && mCRRequestConfig.isEnableOpenScreen() && mCRRequestConfig.getOnOpenScreenListener() != null) {
                        mCRRequestConfig.getOnOpenScreenListener().onShowComplete(getADModel());
                    }
                    releaseAll();
                } else if (videoPlayStatus.value() == VideoProgressStatus.ERROR.value()) {
                    mIsBack = true;

                    AnalysisClickAgent.onEvent(BeanManager.getInstance().getContext(), "appbg_load_ad_fail");

                    if (mCRRequestConfig != null && mCRRequestConfig.isEnableOpenScreen() && mCRRequestConfig.getOnOpenScreenListener() != null) {
                        mCRRequestConfig.getOnOpenScreenListener().noAd();
                    }
                    releaseAll();
                } else if (videoPlayStatus.value() == VideoProgressStatus.ONEQUARTER.value()) {

                } else if (videoPlayStatus.value() == VideoProgressStatus.HALF.value()) {

                } else if (videoPlayStatus.value() == VideoProgressStatus.THREEQUARTER.value()) {

                }
            }

            @Override
            public void onClickVideoView() {
                // Taps are ignored unless the video view reports its data as normal.
                if (!adVideoView.checkDataNormal()) {
                    return;
                }
                handleClick(mCRModel);
            }

            @Override
            public void onClickFullScreen() {
            }

            @Override
            public void onClickBack() {
            }

            @Override
            public void onClickPlayOver() {
            }

            @Override
            public void onClickPauseOver() {
            }

            @Override
            public void onClickReplayOver() {
            }

            @Override
            public void onClickComplte() {
            }

            @Override
            public void onSeekTouchDown(boolean fromUser) {
            }

            @Override
            public void onSeekTouchUp(boolean fromUser) {
            }
        }, mSurfaceTextureListener);

        adVideoView.initPlayStatues();
    }

    /**
     * Records a show once content is on screen: an analytics event, the SHOW statistic, the awake
     * counter when bAwake, and the last show time; exceptions are swallowed so reporting cannot
     * stop the display.
     */
    private void handleADShowComplete() {
        try {
            AnalysisClickAgent.onEvent(mContext.getApplicationContext(), "kpgg");
            CRController.getInstance().postStatics(mCRModel, ACTION.SHOW);
            if (bAwake)//唤醒展示
            {
                CRController.getInstance().getOpenScreenManager().addTencentAwakeShowCount(mContext.getApplicationContext());
            }
            CRController.getInstance().getOpenScreenManager().saveOpenScreenShowTime(mContext.getApplicationContext());
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Wraps each newly available texture in a new Surface. The first time it starts playback from
     * mVideoPlayStatus.progress; later, or on lock screen, it reattaches the display and resumes
     * with play only when not playing and not locked.
     */
    protected TextureView.SurfaceTextureListener mSurfaceTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            adVideoView.setSurface(new Surface(surface));
            if (mCRModel != null && mCRModel.isVideoType() && mCRRequestConfig.isEnableVideoAD()) {
                if (adVideoView != null && adVideoView.checkDataNormal()) {
                    // A surface can arrive before showADVideo creates the play status; without it
                    // there is no session to start.
                    if (mVideoPlayStatus == null) {
                        return;
                    }
                    if (isHadInit || adVideoView.isLockScreen()) {
                        adVideoView.setDisplaySurfaceHolder();
                        if (!mVideoPlayStatus.isPlaying && !adVideoView.isLockScreen()) {
                            adVideoView.play();
                            mVideoPlayStatus.changeVideoPlayStatus(true, true,
                                    false, false);
                        }
                    } else {
                        adVideoView.startPlay(mVideoPlayStatus.progress);
                        mVideoPlayStatus.changeVideoPlayStatus(true, true,
                                false, false);
                        isHadInit = true;
                    }
                }
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            if (adVideoView != null && adVideoView.checkDataNormal()) {
                adVideoView.setSurface(null);
            }
            // Returning false tells TextureView that it should not release the SurfaceTexture
            // itself.
            return false;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    };

    /**
     * Fills the ad label text, falling back to tag_tuiguang_str when tag_title is empty, and
     * positions the label and the advertiser logo according to the model.
     */
    private void fillAD(CRModel model) {
        try {
            //推广
            if (!StringUtils.isEmpty(model.tag_title)) {
                tv_tuiguang.setText(model.tag_title);
            } else {
                tv_tuiguang.setText(R.string.tag_tuiguang_str);
            }

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ll_tuiguang.getLayoutParams();
            // tips_position 1 to 4 pin the label to top-left, top-right, bottom-left,
            // bottom-right; the opposite rules are cleared first because the same params object
            // keeps rules from an earlier fillAD call after a fallback. Any other value hides only
            // the text.
            if (model.tips_position == 1) {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                tv_tuiguang.setVisibility(View.VISIBLE);
            } else if (model.tips_position == 2) {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                tv_tuiguang.setVisibility(View.VISIBLE);
            } else if (model.tips_position == 3) {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                tv_tuiguang.setVisibility(View.VISIBLE);
            } else if (model.tips_position == 4) {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                tv_tuiguang.setVisibility(View.VISIBLE);
            } else {
                tv_tuiguang.setVisibility(View.GONE);
            }
            ll_tuiguang.setLayoutParams(layoutParams);
            //LOGO
            if (TextUtils.isEmpty(model.logo)) {
                ivLogo.setVisibility(View.GONE);
            } else {
                int tempPadding = mContext.getApplicationContext().getResources().getDimensionPixelSize(R.dimen.dp_10);
                RelativeLayout.LayoutParams layoutParamsLogo = (RelativeLayout.LayoutParams) ivLogo.getLayoutParams();
                if (model.logo_pos == 1) {
                    layoutParamsLogo.leftMargin = tempPadding;
                    layoutParamsLogo.topMargin = tempPadding;
                } else if (model.logo_pos == 3) {
                    layoutParamsLogo.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    layoutParamsLogo.leftMargin = tempPadding;
                    layoutParamsLogo.bottomMargin = tempPadding;
                } else if (model.logo_pos == 4) {
                    layoutParamsLogo.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    layoutParamsLogo.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                    layoutParamsLogo.rightMargin = tempPadding;
                    layoutParamsLogo.bottomMargin = tempPadding;
                } else {
                    ivLogo.setVisibility(View.GONE);
                    return;
                }
                ivLogo.setLayoutParams(layoutParamsLogo);
                ivLogo.setVisibility(View.VISIBLE);

                ImageLoader.getInstance().displayImage(mContext.getApplicationContext(), ivLogo, model.logo, new ImageLoadParams(), null);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Built at field initialisation, so it uses the Looper of the thread constructing this view;
     * COUNT and LOAD_VIDEO_FAIL are processed there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case COUNT:
                    handleCount((Integer) msg.obj);
                    break;
                case LOAD_VIDEO_FAIL:
                    // A video that gives no status within a second ends with noAd and no fallback.
                    mIsBack = true;
                    AnalysisClickAgent.onEvent(BeanManager.getInstance().getContext(), "appbg_load_ad_fail");
                    if (mCRRequestConfig != null && mCRRequestConfig.isEnableOpenScreen() && mCRRequestConfig.getOnOpenScreenListener() != null) {
                        mCRRequestConfig.getOnOpenScreenListener().noAd();
                    }
                    releaseAll();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Starts a countdown of stay_seconds: mTime is set one higher because the first tick
     * decrements it before display. With stay_seconds 5: mTime 6, first tick shows 5 and records
     * mCtime; at mCtime+1.2 s count is 5 - 1 = 4; at +5.0 s count 0 reaches handleCount and ends
     * the ad. Ticks run every 50 ms on the Timer thread; text goes through tv_count.post and
     * counts through mHandler.
     */
    private void startTimer(final CRModel crModel) {
        try {
            mTime = crModel.stay_seconds + 1;
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                // Starts at 0 in each task and is compared only in later ticks, so each later
                // second value is posted once; the first later tick repeats the value the first
                // tick posted.
                int lastCount;

                @Override
                public void run() {
                    try {
                        if (isFirst) {
                            isFirst = false;
                            mCtime = System.currentTimeMillis();
                            mTime--;
                            tv_count.post(new Runnable() {
                                @Override
                                public void run() {
                                    tv_count.setText("" + mTime);
                                }
                            });
                            tv_count.setmCount(mTime + "");
                            mHandler.sendMessage(mHandler.obtainMessage(COUNT, mTime));
                        } else {
                            // Integer division truncates elapsed time to whole seconds, so 1999 ms
                            // elapsed still counts as 1.
                            final int count = mTime - (int) ((System.currentTimeMillis() - mCtime) / 1000);
                            // Values below zero are dropped; the COUNT 0 handling normally stops
                            // the timer before that.
                            if (count < 0) {
                                return;
                            }

                            if (lastCount == count) {
                                return;
                            } else {
                                lastCount = count;
                            }
                            tv_count.post(new Runnable() {
                                @Override
                                public void run() {
                                    tv_count.setText("" + count);
                                }
                            });
                            tv_count.setmCount(count + "");
                            mHandler.sendMessage(mHandler.obtainMessage(COUNT, count));
                        }
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            }, 0, 50);

            // Skip reports the close to CRController, notifies onCloseAD and releases.
            rl_count_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        AnalysisClickAgent.onEvent(mContext.getApplicationContext(), "kpgg-pass");
                        CRController.getInstance().closeAD(crModel);
                        stopTimer();
                        if (mCRRequestConfig != null && mCRRequestConfig.isEnableOpenScreen() && mCRRequestConfig.getOnOpenScreenListener() != null) {
                            mCRRequestConfig.getOnOpenScreenListener().onCloseAD(getADModel());
                        }
                        releaseAll();
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            });
            // Image and bottom-strip taps go to handleClick with the model captured when the timer
            // started.
            ivImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleClick(crModel);
                }
            });
            //底部点击
            llBottomLogo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    handleClick(crModel);
                }
            });
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * isClicked makes each model handle only its first click. For API-source or SDK models with a
     * non-zero type, the countdown stops, the insert-ad manager is told to skip, and the overlay
     * is released after the listener call; type 0 models only record the click and keep counting.
     */
    private void handleClick(CRModel model) {
        if (model == null || model.isClicked) {
            return;
        }
        try {
            model.isClicked = true;

            AnalysisClickAgent.onEvent(mContext.getApplicationContext(), "kpgg-dj");

            CRController.getInstance().postStatics(model, ACTION.CLICK);
            boolean needStopTime = (CRSource.isAPISource(model) || InmobiDiff.isInmobi2(model)) && model.type != 0;
            if (needStopTime)//defualt类型
            {
                stopTimer();
                CRController.getInstance().getInsertCRManager().setSkipInsertAD(true);//跳过插屏广告的展示
            }
            if (mCRRequestConfig != null && model.type != 0 && mCRRequestConfig.isEnableOpenScreen() && mCRRequestConfig.getOnOpenScreenListener() != null) {
                // interceptJump is computed from mCRModel, not from the model parameter.
                boolean interceptJump = ViewUtil.interceptJump(mContext, mCRModel);
                mCRRequestConfig.getOnOpenScreenListener().onClickAD(getADModel(), interceptJump);
            }
            if (needStopTime)//defualt类型
            {
                // releaseAll nulls mCRRequestConfig and mCRModel, so calling it earlier would have
                // skipped onClickAD.
                releaseAll();//要写在最后，否则造成的后果，运行不了后面的展示
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Can be called repeatedly; a null mTimer is skipped and removing absent messages has no
     * effect.
     */
    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mHandler != null) {
            mHandler.removeMessages(LOAD_VIDEO_FAIL);
            mHandler.removeMessages(COUNT);
        }
    }

    /**
     * A positive count makes the skip area visible; zero or less stops the timer, hides it,
     * reports onShowComplete and releases.
     */
    private void handleCount(final int count) {
        try {
            if (count > 0) {
                if (rl_count_container.getVisibility() == View.GONE) {
                    rl_count_container.setVisibility(View.VISIBLE);
                }
            } else {
                stopTimer();
                if (rl_count_container.getVisibility() == View.VISIBLE) {
                    rl_count_container.setVisibility(View.GONE);
                }
                if (mCRRequestConfig != null && mCRRequestConfig.isEnableOpenScreen() && mCRRequestConfig.getOnOpenScreenListener() != null) {
                    mCRRequestConfig.getOnOpenScreenListener().onShowComplete(getADModel());
                }
                releaseAll();
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Full-screen models size the container to the display width and screen height and hide the
     * bottom strip; others keep the layout size and show the strip below. Requires mCRModel to be
     * set.
     */
    private void setBottomLogo() {
        ViewGroup.LayoutParams layoutParams = rlContainer.getLayoutParams();
        if (mCRModel.is_full_screen)//全屏
        {
            layoutParams.width = DeviceUtils.getDisplayWidth(mContext.getApplicationContext());
            layoutParams.height = DeviceUtils.getScreenHeight(mContext.getApplicationContext());
            rlContainer.setLayoutParams(layoutParams);
            llBottomLogo.setVisibility(View.GONE);
        } else {
            llBottomLogo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Assigned in the constructor and used by fillAD.
     */
    private LoaderImageView ivLogo;
    private TextView tv_tuiguang;
    private LinearLayout ll_tuiguang;

    /**
     * Shows the third-party container; if mDiff already holds a preloaded SDK object its view is
     * built at once, otherwise loadInmobiAD starts a load. A null view reports an empty result,
     * noAd and releases.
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
            View view = mDiff.getInmobiView(mDiff.getStaticInmobi(), mVGThirdpary);
            if (view == null) {
                BaseLoadSDKManager.reportNullToServer(mCRModel, true);
                if (mCRRequestConfig != null && mCRRequestConfig.isEnableOpenScreen()
                        && mCRRequestConfig.getOnOpenScreenListener() != null) {
                    mCRRequestConfig.getOnOpenScreenListener().noAd();
                }
                releaseAll();
            } else {
                mViewDefaultBg.setVisibility(View.GONE);
                mVGThirdpary.addView(view);
                fillAD(mCRModel);
                startTimer(mCRModel);
                handleADShowComplete();
            }
        }
    }

    /**
     * Schedules a timeout check sdk_timeout seconds ahead (1.5 becomes 1500 ms after the cast) and
     * then starts the SDK load. If the check finds no result yet, the same model still current and
     * another model left, it marks the plan id as abandoned and switches; with no next model it
     * does nothing and the 3-second guard decides.
     */
    private void loadInmobiAD() {
        mHandler.postDelayed(new Runnable() {//主动检测sdktimeout
            // Captured at scheduling, so a timeout left over from an earlier model is ignored by
            // the identity comparison after a switch.
            private final CRModel mTimeoutModel = mCRModel;

            @Override
            public void run() {
                if (isOverTime || mIsBack || mIsDestroy || mCRModel != mTimeoutModel || !hasNextAD()) {
                    return;
                }
                mSdkTimeoutID.add(mCRModel.planid);
                stopTimer();
                updateCurrentData();
                showOpenScreen(false);
            }
        }, (long) (mCRModel.sdk_timeout * 1000));

        mDiff.loadInmobiAD(mContext, mCRModel.pid, new InmobiLoadListener() {
            // Captured at load start, so succeed and fail can tell whether this load's plan id was
            // abandoned.
            private CRModel mOldModel = mCRModel;

            @Override
            public void succeed(Object staticInmobi) {
                if (isOverTime) {
                    BaseLoadSDKManager.reportNullToServer(mOldModel, true);
                    return;
                }
                if (mSdkTimeoutID.contains(mOldModel.planid)) {
                    BaseLoadSDKManager.reportNullToServer(mOldModel, true);
                    return;
                }
                mIsBack = true;
                View view = mDiff.getInmobiView(staticInmobi, mVGThirdpary);
                if (view == null) {
                    BaseLoadSDKManager.reportNullToServer(mCRModel, true);
                    if (mCRRequestConfig != null && mCRRequestConfig.isEnableOpenScreen()
                            && mCRRequestConfig.getOnOpenScreenListener() != null) {
                        mCRRequestConfig.getOnOpenScreenListener().noAd();
                    }
                    releaseAll();
                } else {
                    // The validity result is reported either way; only a valid object is shown,
                    // otherwise noAd and release.
                    boolean isInmobiValidate = InmobiDiff.isInmobiValidate(mCRModel, staticInmobi);
                    InmobiDiff.reportGet(mCRModel, staticInmobi, isInmobiValidate, true);
                    if (isInmobiValidate) {
                        mViewDefaultBg.setVisibility(View.GONE);
                        mVGThirdpary.addView(view);
                        fillAD(mCRModel);
                        startTimer(mCRModel);
                        handleADShowComplete();
                    } else {
                        if (mCRRequestConfig != null && mCRRequestConfig.isEnableOpenScreen()
                                && mCRRequestConfig.getOnOpenScreenListener() != null) {
                            mCRRequestConfig.getOnOpenScreenListener().noAd();
                        }
                        releaseAll();
                    }
                }
            }

            @Override
            public void fail() {
                // An abandoned load only reports; otherwise fail(true) allows falling back to the
                // next model.
                if (mSdkTimeoutID.contains(mOldModel.planid)) {
                    BaseLoadSDKManager.reportNullToServer(mOldModel, true);
                } else {
                    OpenScreenView.this.fail(true);
                }
            }

            @Override
            public void click(String landingPageUrl) {
                // A non-empty landing page url replaces attr_text before the click is handled.
                if (!TextUtils.isEmpty(landingPageUrl)) {
                    mCRModel.attr_text = landingPageUrl;
                }
                handleClick(mCRModel);
            }
        });
    }

    /**
     * inmobi MainThread
     */
    public void onEventMainThread(InmobiPreloadEvent event) {
        if (event != null && !TextUtils.isEmpty(event.mLandingPageUrl)) {
            mCRModel.attr_text = event.mLandingPageUrl;
        }
        handleClick(mCRModel);
    }

    /**
     * 切换数据源
     */
    private void updateCurrentData() {
        if (mCRModelList == null || mNextDataPos >= mCRModelList.size()) {
            return;
        }
        mCRModel = mCRModelList.get(mNextDataPos++);
    }

    private boolean hasNextAD() {
        if (mCRModelList == null) {
            return false;
        }
        return mNextDataPos < mCRModelList.size();
    }

    /**
     * Only runs from handleShow; on the first showOpenScreen mNextDataPos is 1, so onStart fires
     * once for the session.
     */
    private void startCallback() {
        if (mNextDataPos > 1) {//表示调用了切换数据，已经有回调了
            return;
        }
        if (mCRRequestConfig != null && mCRRequestConfig.isEnableOpenScreen() && mCRRequestConfig.getOnOpenScreenListener() != null) {
            mCRRequestConfig.getOnOpenScreenListener().onStart(getADModel());
        }
    }
}
