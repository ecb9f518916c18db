/*
 * Drives open-screen ads for a cold start and for returning from background. On cold start,
 * handleOpenScreen requests ads and keeps only the open-screen sources. It then waits for the
 * first model's creative (a native object from mDiff, a cached video or an image) and hands the
 * list to CRActivity or CRController to show, racing a 2500 ms timeout. On going to background,
 * the manager fetches ads ahead of time, persists them under "ad_cache_list" and preloads their
 * creatives; on return to foreground it reads that cache, filters it through canShowAwakeAD and
 * shows what remains. Timestamps and a per-day show counter in SharedPreferences limit how often
 * awaken ads appear.
 */
package com.quavolix.crsdk.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.quavolix.crsdk.CRActivity;
import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.OnCrListener;
import com.quavolix.crsdk.event.InmobiPreloadEvent;
import com.quavolix.crsdk.listener.InmobiLoadListener;
import com.quavolix.crsdk.model.ACTION;
import com.quavolix.crsdk.model.CRBaseReqInfo;
import com.quavolix.crsdk.model.CRConfigModel;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRPositionModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.model.CRSource;
import com.quavolix.crsdk.model.CR_ID;
import com.quavolix.crsdk.model.InmobiDiff;
import com.quavolix.crsdk.util.CPUUtil;
import com.quavolix.crsdk.util.EvaluationADTool;
import com.quavolix.crsdk.util.SPUtil;
import com.quavolix.crsdk.video.VideoDownManager;
import com.oblatia.app.common.support.BeanManager;
import com.oblatia.framework.common.AppId;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.io.FastPersistenceDAO;
import com.oblatia.framework.io.SharedPreferencesUtil;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.framework.util.DateUtils;
import com.oblatia.sdk.common.download.bizs.DLManager;
import com.oblatia.sdk.common.download.interfaces.DLTaskListener;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.loaders.AbstractImageLoader;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.MD5Utils;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class OpenScreenManager extends BaseManager {
    private final static String TAG = "OpenScreenManager";
    private long ADREQUEST_TIME = 2000;
    /**
     * Time of the last APP_START_SECOND post from handleStartStatics, used to drop repeats within
     * one second.
     */
    private long mLastTime;
    /**
     * Set by handleOpenScreenAppBackground and measured against login_out_time in canShowAwakeAD;
     * it stays 0 until the first background, so the first check sees a very large interval.
     */
    private long mAppBacktoBgTime;
    /**
     * True once a result (shown ad or no-ad) has been delivered for the current request; the
     * timeout runnable returns early when it is set.
     */
    private boolean mIsBack = false;
    private InmobiDiff mDiff = new InmobiDiff();
    /**
     * Set by the 2500 ms timeout in handleOpenScreen; afterwards fail and the first-launch success
     * path do nothing, so a late response cannot show an ad after the caller was told there is
     * none.
     */
    private boolean isOverTime = false;
    /**
     * Video creatives are used only when this is true and CPUUtil.isArmCPUSystem also passes; the
     * same pair of checks guards the request flag, the show path and the preload path.
     */
    private boolean isEnableVideoAD = true;

    /**
     * The int values reach the request as iswake; doPostStatics receives value() + 1, so WELCOME
     * posts is_awake 1 and AWAKEN posts is_awake 2.
     */
    public enum Mode {
        WELCOME(0),
        AWAKEN(1);

        public int value() {
            return nCode;
        }

        Mode(int _nCode) {
            this.nCode = _nCode;
        }
        private int nCode;
    }
    public OpenScreenManager(final Context _Context) {
        super(_Context);
    }

    /**
     * Both flags are reset first, so state from an earlier launch cannot suppress this one.
     */
    public void handleOpenScreen(final CRRequestConfig mCRRequestConfig, final int default_bg, final int resLogo, final int resInfo) {
        try {
            mIsBack = false;
            isOverTime = false;
            if (!NetWorkStatusUtils.isNetworkAvailable(mContext)) {
                noAdCallback(mCRRequestConfig);
                return;
            }
            // Timeout: if nothing has been delivered within 2500 ms, isOverTime is set and the
            // listener gets noAd. Every later fail or first-launch success checks isOverTime and
            // exits, so the caller gets one answer.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mIsBack) {
                        return;
                    }
                    isOverTime = true;
                    if (!mIsBack) {
                        LogUtils.d(TAG, "广告2500没返回,超时");
                        noAdCallback(mCRRequestConfig);
                    }
                }
            }, 2500);
            // Posts a start statistic that is tagged first or second by the iswake value in the
            // caller's config.
            if (mCRRequestConfig.getIswake() == Mode.WELCOME.value()) {
                CRController.getInstance().postStatics(null, ACTION.APP_START_FIRST);
            } else {
                CRController.getInstance().postStatics(null, ACTION.APP_START_SECOND);
            }
            if (isEnableVideoAD && CPUUtil.isArmCPUSystem()) {
                mCRRequestConfig.setEnableVideoAD();
            }
            CRController.getInstance().requestQuavolixAD(mCRRequestConfig, new OnCrListener() {

                @Override
                public void onComplete(HashMap<Integer, List<CRModel>> stringListHashMap) {
                    try {
                        // The response arrived after the timeout already reported no ad, so it is
                        // dropped.
                        if (isOverTime) {
                            return;
                        }
                        List<CRModel> arrayList = stringListHashMap.get(CR_ID.WELCOME.value());
                        List<CRModel> mList = new ArrayList<>();
                        if (arrayList != null && !arrayList.isEmpty()) {
                            for (CRModel mCRModel : arrayList) {
                                // Keeps only models with a non-empty source that CRSource accepts
                                // as open-screen. Each kept model is copied, so later changes such
                                // as isOpenscreenUseActivity do not touch the response lists.
                                if (!StringUtils.isEmpty(mCRModel.source) && CRSource.isOpenScreenSDKSource(mCRModel)) {
                                    mList.add(new CRModel(mCRModel));
                                }
                            }
                        }
                        if (mList.isEmpty()) {
                            fail(mCRRequestConfig);
                        } else {
                            // The request time saved here is the base that isADCacheExpired
                            // measures each model's expires against.
                            saveADRequestTime(mContext);
                            LogUtils.d(TAG, "保存时间saveADRequestTime:" + System.currentTimeMillis());
                            // Checked again because saving and logging run between the first check
                            // and the start of the creative load.
                            if (isOverTime) {
                                return;
                            }
                            // isSecond and bawake are false: this is the cold-start path, so a
                            // failed creative goes through fail and success still honours the
                            // timeout.
                            checkADImageLoad(mContext, false, false, mList, mCRRequestConfig, default_bg, resLogo, resInfo);
                        }
                    } catch (Exception e) {
                        fail(mCRRequestConfig);
                    }
                }

                @Override
                public void onFail(String err) {
                    fail(mCRRequestConfig);
                }
            });
            // Queues the WELCOME stock statistic (is_awake 1) 500 ms later, independent of how the
            // request ends.
            doPostStatics(Mode.WELCOME.value() + 1);
        } catch (Exception e) {
            fail(mCRRequestConfig);
        }
    }

    /**
     * Returns true only when a cached ad passed the checks and its creative load has started;
     * every other case, including exceptions, returns false so the caller carries on without an
     * ad.
     */
    public boolean handleOpenScreenAppForground(final CRRequestConfig mCRRequestConfig, final int default_bg, final int resLogo, final int resInfo) {
        // When ads are disabled, nothing is reported and the cache is left untouched.
        if (CRController.getInstance().isDisableAD()) {
            return false;
        }
        try {
            ReportManager.INSTANCE.forground(mContext);
            if (isEnableVideoAD
                    && CPUUtil.isArmCPUSystem()) {
                mCRRequestConfig.setEnableVideoAD();
            }
            AnalysisClickAgent.onEvent(BeanManager.getInstance().getContext(), "appbg_send");        //统计
            handleStartStatics();
            List<CRModel> mAwakeAdList = new ArrayList<>();
            // The cache written by handleOpenScreenAppBackground; getADCacheList gives an empty
            // list on a read failure.
            List<CRModel> mList = getADCacheList();
            if (mList.isEmpty()) {
                // Called with null so its stock statistic step still runs; with a null model it
                // always returns false.
                canShowAwakeAD(null);
            } else {
                for (CRModel mCRModel : mList) {
                    // canShowAwakeAD runs for every cached model and can queue one statistic post
                    // per model. Only API sources or the mDiff native kind are used here, because
                    // those are the kinds handleOpenScreenAppBackground preloads.
                    if (canShowAwakeAD(mCRModel) && (CRSource.isAPISource(mCRModel) || InmobiDiff.isInmobi2(mCRModel))) {
                        mAwakeAdList.add(mCRModel);
                    }
                }
            }
            if (!mAwakeAdList.isEmpty()) {
                // Both flags are true: failures report noAd at once and success ignores
                // isOverTime, since no timeout was started on this path.
                checkADImageLoad(mContext, true, true, mAwakeAdList, mCRRequestConfig, default_bg, resLogo, resInfo);
                return true;
            }
        } catch (Exception e){

        }
        return false;
    }

    /**
     * Runs when the app goes to background; it stores the leave time and fetches awaken ads so
     * that the foreground path can show them from cache without waiting on the network.
     */
    public void handleOpenScreenAppBackground () {
        if (CRController.getInstance().isDisableAD()) {
            return;
        }
        try {
            ReportManager.INSTANCE.background(mContext);
            EvaluationADTool.background();
            // Tells the insert manager to skip its ad.
            CRController.getInstance().getInsertCRManager().setSkipInsertAD(true);
            // Recorded before the network and show-limit checks, so canShowAwakeAD always sees the
            // latest leave time even when no request is made.
            mAppBacktoBgTime = System.currentTimeMillis();
            if (!NetWorkStatusUtils.isNetworkAvailable(mContext)) {
                return;
            }
            // Once today's awaken count has reached restart_ad_show_limit, no request is made and
            // the cache from earlier stays as it is.
            if (isTencentOverShowCount(mContext)) {
                LogUtils.d(TAG, "超出次数限制,不请求广告了");
                return;
            }
            // Builds an AWAKEN request for the WELCOME position with local stock key 1000,
            // matching the key that doPostStatics reports under.
            CRBaseReqInfo crInfo = CRBaseReqInfo.newBuilder()
                    .withCr_id(CR_ID.WELCOME)
                    .withIswake(Mode.AWAKEN.value())
                    .withMode(BeanManager.getInstance().getUserIdentify(mContext.getApplicationContext()))
                    .withLocalKucunKey(1000)
                    .build();
            CRRequestConfig mCRRequestConfig = new CRRequestConfig(crInfo);
            mCRRequestConfig.setEnableOpenScreenAD();
            if (isEnableVideoAD
                    && CPUUtil.isArmCPUSystem()) {
                mCRRequestConfig.setEnableVideoAD();
            }
            CRController.getInstance().requestQuavolixAD(mCRRequestConfig, new OnCrListener() {

                @Override
                public void onComplete(HashMap<Integer, List<CRModel>> stringListHashMap) {
                    try {
                        List<CRModel> arrayList = stringListHashMap.get(CR_ID.WELCOME.value());
                        List<CRModel> mAwakeAdList = new ArrayList<>();
                        if (arrayList != null && !arrayList.isEmpty()) {
                            for (CRModel mCRModel : arrayList) {
                                if (!StringUtils.isEmpty(mCRModel.source) && CRSource.isOpenScreenSDKSource(mCRModel)) {
                                    mAwakeAdList.add(new CRModel(mCRModel));
                                }
                            }
                        }
                        if (mAwakeAdList.isEmpty()) {
                            // Saving null clears the cache, so the next foreground finds no stale
                            // ad; each failure branch below does the same.
                            saveADCacheList(null);
                        } else {
                            // Saved before the cache write so that isADCacheExpired measures the
                            // cached models from this response.
                            saveADRequestTime(mContext);
                            saveADCacheList(mAwakeAdList);
                            for (CRModel mCRModel : mAwakeAdList) {
                                if (CRSource.isAPISource(mCRModel) || InmobiDiff.isInmobi2(mCRModel)) {
                                    // Preloads only the kinds the foreground path will accept, so
                                    // their creatives are ready when the app returns.
                                    preLoadADImage(mCRModel);
                                }
                            }
                        }
                    } catch (Exception e) {
                        saveADCacheList(null);
                    }
                }

                @Override
                public void onFail(String err) {
                    saveADCacheList(null);
                }
            });
        } catch (Exception e) {
            saveADCacheList(null);
        }
    }

    /**
     * Ensures the first model's creative is ready before calling success. isSecond chooses between
     * noAdCallback (awaken path) and fail (timeout-aware cold-start path) on failure, and bawake
     * is only passed on to the display code.
     */
    private void checkADImageLoad(final Context _Context, final boolean isSecond, final boolean bawake, final List<CRModel> arrayList, final CRRequestConfig mCRRequestConfig, final int default_bg, final int resLogo, final int resInfo) {
        try {
            int appId = AppId.getAppId();
            // The system window is used only when appId is at most 1, CPUUtil.getAppAlertWidonsOps
            // passes and the "is_show_windowmanager" preference (default true) is set; otherwise
            // display goes through CRActivity.
            boolean useActivity = (appId > 1 || !CPUUtil.getAppAlertWidonsOps(_Context) || !SharedPreferencesUtil.getBoolean(_Context, "is_show_windowmanager", true));
            if (arrayList != null) {
                for (CRModel mCRModel : arrayList) {
                    // Set on every model, but success reads only the first one to choose the
                    // display path.
                    mCRModel.isOpenscreenUseActivity = useActivity;
                }
            }
            // Only the head of the list decides which creative is awaited; the other models ride
            // along to the display code.
            final CRModel sdkModel = arrayList.get(0);
            if (InmobiDiff.isInmobi2(sdkModel)) {
                if (isSecond) {
                    // On the awaken path, the native object must already be preloaded by
                    // preloadInmobi and marked valid and ready; nothing is loaded here.
                    Object object = mDiff.getInmobi();
                    boolean hasInmobiLoad = false;
                    if (object != null && mIsInmobiAdValidate && InmobiDiff.isInmobiReady(object)) {
                        hasInmobiLoad = true;
                        success(isSecond, arrayList, _Context, mCRRequestConfig, bawake, object, default_bg, resLogo, resInfo);
                    }
                    if (!hasInmobiLoad) {
                        // Drops the unusable head and retries with the next model. For example,
                        // with three models where only the second is ready, the first is removed
                        // and the recursion shows the list that starts with the second. An empty
                        // list reports noAd.
                        arrayList.remove(0);
                        if (arrayList.isEmpty()) {
                            mIsBack = true;
                            noAdCallback(mCRRequestConfig);
                        } else {
                            checkADImageLoad(_Context, isSecond, bawake, arrayList, mCRRequestConfig, default_bg, resLogo, resInfo);
                        }
                    }
                } else {
                    // On cold start the native kind goes straight to display with no preloaded
                    // object.
                    success(isSecond, arrayList, _Context, mCRRequestConfig, bawake, null, default_bg, resLogo, resInfo);
                }
            } else if (sdkModel.isVideoType() && (isEnableVideoAD && CPUUtil.isArmCPUSystem())) {
                // Cache file name is the MD5 of the video URL, then "_", then the last path
                // segment without its slash; for "a/b/clip.mp4" that is md5 + "_clip.mp4".
                File downloadFile = new File(VideoDownManager.getOpenScreenVideoDir(_Context), MD5Utils.md5(sdkModel.video) + "_" + getFileNameFromUrl(sdkModel.video).replace("/", ""));
                // A file alone is not enough: it must be non-empty and marked finished by
                // videoOnFinish, so a half-written download is not played.
                boolean isDownloadFinish = (downloadFile.exists() && downloadFile.length() > 0 && videoIsFinish(sdkModel.video));
                if (isDownloadFinish) {
                    success(isSecond, arrayList, _Context, mCRRequestConfig, bawake, null, default_bg, resLogo, resInfo);
                } else {
                    DLManager.getInstance(mContext.getApplicationContext()).startDownloadAuto(sdkModel.video, "", VideoDownManager.getOpenScreenVideoDir(mContext), false, new DLTaskListener() {

                        @Override
                        public void onFinish(File downFile) {
                            super.onFinish(downFile);
                            // success runs before the finished mark is written; the mark only
                            // affects later calls of videoIsFinish.
                            success(isSecond, arrayList, _Context, mCRRequestConfig, bawake, null, default_bg, resLogo, resInfo);
                            if (downFile != null && downFile.exists()) {
                                videoOnFinish(sdkModel.video);
                            }
                        }

                        @Override
                        public void onError(String xError) {
                            super.onError(xError);
                            if (isSecond) {
                                mIsBack = true;
                                noAdCallback(mCRRequestConfig);
                            } else {
                                fail(mCRRequestConfig);
                            }
                        }

                    });
                }
            } else {
                // Loads the first image URL so it is in the loader's cache before display; only
                // the first image is awaited.
                String url = sdkModel.images.get(0);
                ImageLoader.getInstance().loadImage(_Context, url, new ImageLoadParams(), new AbstractImageLoader.onCallBack() {
                    @Override
                    public void onProgress(int progress, int total) {
                    }

                    @Override
                    public void onSuccess(ImageView iv, Bitmap bitmap, String url, Object... obj) {
                        success(isSecond, arrayList, _Context, mCRRequestConfig, bawake, null, default_bg, resLogo, resInfo);
                    }

                    @Override
                    public void onFail(String error, Object... obj) {
                        if (isSecond) {
                            mIsBack = true;
                            noAdCallback(mCRRequestConfig);
                        } else {
                            fail(mCRRequestConfig);
                        }
                    }

                    @Override
                    public void onExtend(Object... obj) {
                    }

                });
            }
        } catch (Exception e) {
            // Errors are only printed here, so neither success nor a no-ad callback is sent; on
            // cold start the 2500 ms timeout is what reports noAd.
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Cold-start failure; it does nothing after the timeout because the timeout already sent noAd.
     */
    private void fail(CRRequestConfig mCRRequestConfig) {
        if (isOverTime) {
            return;
        }
        mIsBack = true;
        noAdCallback(mCRRequestConfig);
    }

    /**
     * The listener is called only when the config enables open screen and has a listener, so
     * requests built without one fail without any callback.
     */
    private void noAdCallback(final CRRequestConfig mCRRequestConfig) {
        if (mCRRequestConfig != null && mCRRequestConfig.isEnableOpenScreen() && mCRRequestConfig.getOnOpenScreenListener() != null) {
            mCRRequestConfig.getOnOpenScreenListener().noAd();
        }
    }

    private void success(boolean isSecond, final List<CRModel> arrayList, final Context _Context, final CRRequestConfig mCRRequestConfig, final boolean bAwake, final Object objInmobi, final int default_bg, final int resLogo, final int resInfo) {
        // On the awaken path the timeout flag is ignored, as no timeout runs there; on cold start
        // a late creative is dropped.
        if (!isSecond && isOverTime) {
            return;
        }
        mIsBack = true;
        // The choice was written into every model by checkADImageLoad.
        if (arrayList.get(0).isOpenscreenUseActivity) {
            CRActivity.enterActivity(_Context, bAwake, arrayList, mCRRequestConfig, objInmobi, default_bg, resLogo, resInfo);
        } else {
            // The system-window display is posted to the context's main looper, so it runs on the
            // UI thread whichever thread a download or image callback used.
            new Handler(_Context.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    CRController.getInstance().requestShowOpenScreenCR(_Context, mCRRequestConfig, arrayList, bAwake, objInmobi, default_bg, resLogo, resInfo);
                }
            });
        }
    }

    /**
     * Warms the creative of one cached model: native objects load into mDiff, videos download into
     * the open-screen video dir unless already finished, and images go into the loader's cache
     * with results ignored.
     */
    public void preLoadADImage(final CRModel mCRModel) {
        if (InmobiDiff.isInmobi2(mCRModel)) {
            preloadInmobi(mCRModel);
        } else if (mCRModel.isVideoType() && (isEnableVideoAD && CPUUtil.isArmCPUSystem())) {
            try {
                File downloadFile = new File(VideoDownManager.getOpenScreenVideoDir(mContext), MD5Utils.md5(mCRModel.video) + "_" + getFileNameFromUrl(mCRModel.video).replace("/", ""));
                boolean isDownloadFinish = (downloadFile.exists() && downloadFile.length() > 0 && videoIsFinish(mCRModel.video));
                if (!isDownloadFinish) {
                    DLManager.getInstance(mContext.getApplicationContext()).startDownloadAuto(mCRModel.video, "", VideoDownManager.getOpenScreenVideoDir(mContext), false, new DLTaskListener() {

                        @Override
                        public void onFinish(File downFile) {
                            super.onFinish(downFile);
                            if (downFile != null && downFile.exists()) {
                                // Marks the URL finished only when the file exists, which
                                // checkADImageLoad and this method both require before reusing the
                                // cached video.
                                videoOnFinish(mCRModel.video);
                            }
                        }

                    });
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        } else {
            try {
                String url = mCRModel.images.get(0);
                ImageLoader.getInstance().loadImage(mContext, url, new ImageLoadParams(), new AbstractImageLoader.onCallBack() {
                    @Override
                    public void onProgress(int progress, int total) {
                    }

                    @Override
                    public void onSuccess(ImageView iv, Bitmap bitmap, String url, Object... obj) {
                    }

                    @Override
                    public void onFail(String error, Object... obj) {
                    }

                    @Override
                    public void onExtend(Object... obj) {
                    }

                });
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    /**
     * Read by other code to learn whether the 2500 ms cold-start timeout already fired.
     */
    public boolean isOverTime() {
        return isOverTime;
    }

    public void setIsBack(boolean _boolean) {
        mIsBack = _boolean;
    }

    /**
     * Throttles APP_START_SECOND posts to one per second; a second foreground 400 ms after the
     * first is dropped.
     */
    private void handleStartStatics() {
        if (System.currentTimeMillis() - mLastTime < 1000) {
            return;
        }
        mLastTime = System.currentTimeMillis();
        CRController.getInstance().postStatics(null, ACTION.APP_START_SECOND);
    }

    private static Mode sMode = Mode.WELCOME;

    private void saveADCacheList(List<CRModel> arrayList) {
        try {
            Serializable mList = (arrayList == null ? null : (Serializable) arrayList);
            // A null list is saved as null under the same key, which getADCacheList turns into an
            // empty list.
            FastPersistenceDAO.save(mContext, mList, "ad_cache_list");
        } catch (Exception e) {

        }
    }

    /**
     * Returns the models cached under "ad_cache_list", or an immutable empty list when there are
     * none or reading fails, so callers can iterate without a null check.
     */
    public List<CRModel> getADCacheList() {
        try {
            List<CRModel> arrayList = FastPersistenceDAO.getList(mContext, "ad_cache_list",
                    CRModel.class);
            if (arrayList != null) {
                return arrayList;
            }
        } catch (Exception e) {

        }
        return Collections.emptyList();
    }

    /**
     * Two gates share the same intervals. The stock statistic is posted when the time since the
     * last post and the time in background both exceed their limits. Showing also needs the time
     * since the last show to pass restart_ad_interval, then a model, room under the daily limit,
     * an unexpired cache and a non-zero iswake.
     */
    public boolean canShowAwakeAD(CRModel mCRModel) {
        CRConfigModel mADConfig = CRController.getInstance().getCRCacheManager().getADConfig();
        long interval1 = 0, interval2 = 0;
        long duration = mADConfig.getRestart_ad_interval();
        long currentTime = System.currentTimeMillis();
        long lastStaticTime = getStaticsDate(mContext);
        interval1 = currentTime - lastStaticTime;
        interval2 = (currentTime - mAppBacktoBgTime);
        // Config values are in seconds, so they are scaled to milliseconds; with
        // restart_ad_interval 30 the limit is 30000 ms.
        long durations = (duration * 1000);

        // With login_out_time 5, coming back 3 s after leaving gives interval2 3000 < 5000, so no
        // statistic is posted and the show check below also fails.
        if (interval1 < durations || interval2 < mADConfig.getLogin_out_time() * 1000) {
            LogUtils.d(TAG, "小于跳出时间,所以不请求虚拟库存:" + duration);
        } else {
            LogUtils.d(TAG, "大于跳出时间,可以上报虚拟库存 getLogin_out_time:" + mADConfig.getLogin_out_time() + "-->duration:" + duration
                    + "--interval1:" + interval1 + "--interval2:" + interval2 + "-->lastStaticTime:" + lastStaticTime);
            doPostStatics(Mode.AWAKEN.value() + 1);
        }
        long lastShowTime = getLastOpenScreenShowTime(mContext);
        long interval3 = currentTime - lastShowTime;
        // Measured from the last show saved by saveOpenScreenShowTime, which defaults to 0, so an
        // app that has never shown one passes this gate.
        if (interval3 < durations || interval2 < mADConfig.getLogin_out_time() * 1000) {
            LogUtils.d(TAG, "小于跳出时间,所以不展示 getLogin_out_time:" + mADConfig.getLogin_out_time()
                    + "-->getRestart_ad_interval:" + duration + "-->interval3:" + interval3 + "-->interval2:"
                    + interval2 + "-->lastOpenScreenShowTime:" + lastShowTime);
            return false;
        }
        if (mCRModel == null) {
            LogUtils.d(TAG, "没有请求到广告,所以不展示");
            return false;
        }
        if (isTencentOverShowCount(mContext)) {
            LogUtils.d(TAG, "广告展示次数超过了");
            return false;
        }
        if (isADCacheExpired(mCRModel)) {
            LogUtils.d(TAG, "自售广告过期了");
            return false;
        }
        // A model whose iswake is 0 is never shown on the awaken path.
        if (mCRModel.getIswake() == 0) {
            LogUtils.d(TAG, "服务端控制不需要展示开屏");
            return false;
        }
        LogUtils.d(TAG, "大于跳出时间,可以展示 getLogin_out_time:" + mADConfig.getLogin_out_time() +
                "-->getRestart_ad_interval:" + duration + "-->interval3:" + interval3 + "-->interval2:"
                + interval2 + "-->lastOpenScreenShowTime:" + lastShowTime);
        return true;
    }

    /**
     * Expired once expires seconds have passed since the last saved request time; with expires 600
     * a model requested exactly 600000 ms ago counts as expired because the test is >=.
     */
    private boolean isADCacheExpired(final CRModel mCRModel) {
        long currentTime = System.currentTimeMillis();
        long requestTime = getADRequestTime(mContext);
        return ((currentTime - requestTime) >= mCRModel.expires * 1000L);
    }


    /**
     * Runs 500 ms later on the calling thread's looper and reports stock for the WELCOME position
     * under key 1000. The time saved at the end is the lastStaticTime that canShowAwakeAD compares
     * against restart_ad_interval.
     */
    public void doPostStatics(final int ordinal) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    CRController.getInstance().addPageRefresh(CR_ID.WELCOME.value(), 1000);
                    CRPositionModel mCRPositionModel = CRPositionModel.newBuilder()
                            .withPage_id(CR_ID.WELCOME.value())
                            .withPos_id(CR_ID.WELCOME.value())
                            .withIs_awake(ordinal)
                            .withOrdinal("1")
                            .withlocalKey(1000)
                            .build();
                    // The stock time is saved after this call, so a thrown exception leaves the
                    // old time and the next foreground may post again.
                    CRController.getInstance().handleCheckNeedToPostKucunStatics(mCRPositionModel);
                    saveStaticsDate(mContext);
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }, 500);
    }

    public void saveOpenScreenShowTime(Context _Context) {
        SharedPreferencesUtil.saveLong("show_fullscreen_ad_time", _Context, System.currentTimeMillis());
    }

    /**
     * Defaults to 0 when nothing has been shown, which makes the interval since the last show very
     * large.
     */
    public long getLastOpenScreenShowTime(Context _Context) {
        return SharedPreferencesUtil.getLong("show_fullscreen_ad_time", _Context, 0L);
    }

    public void saveStaticsDate(Context _Context) {
        SharedPreferencesUtil.saveLong("saveStaticsDate", _Context, System.currentTimeMillis());
    }

    public long getStaticsDate(Context _Context) {
        return SharedPreferencesUtil.getLong("saveStaticsDate", _Context, 0L);
    }

    public void saveADRequestTime(Context _Context) {
        SharedPreferencesUtil.saveLong("ADRequestTime", _Context, System.currentTimeMillis());
    }

    /**
     * Unlike the other getters, the default is the current time, so with no saved request the
     * elapsed time comes out near zero.
     */
    public long getADRequestTime(Context _Context) {
        return SharedPreferencesUtil.getLong("ADRequestTime", _Context, System.currentTimeMillis());
    }

    /**
     * Returns today's awaken show count. When the saved date falls on another calendar day, the
     * stored count is reset to 0 and 0 is returned, so the limit restarts daily.
     */
    public int getTencentAwakeShowCount (Context _Context) {
        Calendar now = Calendar.getInstance();
        Calendar mDate = (Calendar) Calendar.getInstance().clone();
        mDate.setTimeInMillis(getTencentAwakeShowDate(_Context));
        LogUtils.d(TAG, "-->上次时间 " + mDate.get(Calendar.YEAR) + "," + mDate.get(Calendar.MONTH) +"," + mDate.get(Calendar.DATE));
        LogUtils.d(TAG, "-->这次时间 " + now.get(Calendar.YEAR) + "," + now.get(Calendar.MONTH) +"," + now.get(Calendar.DATE));

        if (!DateUtils.isSameDay(mDate, now)) {
            saveTencentAwakeShowCount(_Context, 0);
            return 0;
        }
        return SharedPreferencesUtil.getInt("today_show_awaken_tencent_ad_amount",_Context,0);
    }

    private void saveTencentAwakeShowCount (Context _Context, int nCount) {
        SharedPreferencesUtil.saveInt("today_show_awaken_tencent_ad_amount", nCount, _Context);
    }

    /**
     * Reads through getTencentAwakeShowCount first, so a count from yesterday becomes 1 rather
     * than growing; the date is then set to now.
     */
    public void addTencentAwakeShowCount (Context _Context) {
        saveTencentAwakeShowCount(_Context, getTencentAwakeShowCount(_Context) + 1);
        saveTencentAwakeShowDate(_Context);
    }

    private void saveTencentAwakeShowDate (Context _Context) {
        SharedPreferencesUtil.saveLong("show_awaken_tencent_ad_date", _Context, System.currentTimeMillis());
    }

    private long getTencentAwakeShowDate (Context _Context) {
        return SharedPreferencesUtil.getLong("show_awaken_tencent_ad_date", _Context, 0L);
    }

    /**
     * True once today's count reaches the configured limit; with a limit of 3, the third show
     * blocks any further request or show for the rest of that day.
     */
    public boolean isTencentOverShowCount (Context _Context) {
        return getTencentAwakeShowCount(_Context) >= CRController.getInstance().getCRCacheManager().getADConfig().getRestart_ad_show_limit();
    }


    /**
     * Keys the finished flag by the video URL itself, the same key videoIsFinish reads.
     */
    public void videoOnFinish(String key) {
        SPUtil.setAppParam(key, true);
    }

    public boolean videoIsFinish(String key) {
        return (Boolean) SPUtil.getAppParam(QuavolixFramework.getContext(), key, false);
    }

    /**
     * Returns the part from the last slash on, slash included; "a/b/clip.mp4" gives "/clip.mp4".
     * Callers strip the slash before using it as a file name.
     */
    public static String getFileNameFromUrl(String url){
        return url.substring(url.lastIndexOf("/"));
    }

    /**
     * Set only by the succeed callback of preloadInmobi and cleared at the start of each preload;
     * checkADImageLoad needs it before using the object held by mDiff.
     */
    private boolean mIsInmobiAdValidate;
    public void releaseInmobi() {
        if (mDiff != null) {
            mDiff.releaseInmobi();
        }
    }

    /**
     * Marks the model with iswake 2 and loads its native object by pid into mDiff. The validity
     * flag starts false, so an object still loading or one that failed is never shown.
     */
    private void preloadInmobi(final CRModel crModel) {
        mIsInmobiAdValidate = false;
        crModel.setIswake(2);
        mDiff.loadInmobiAD(mContext, crModel.pid, new InmobiLoadListener() {
            @Override
            public void succeed(Object nativeInMobi) {
                mIsInmobiAdValidate = InmobiDiff.isInmobiValidate(crModel, nativeInMobi);
                InmobiDiff.reportGet(crModel, nativeInMobi, mIsInmobiAdValidate, true);
            }

            @Override
            public void fail() {
                // The failed load is reported to the server for this model; the validity flag
                // stays false.
                BaseLoadSDKManager.reportNullToServer(crModel, true);
            }

            @Override
            public void click(String url) {
                // A click becomes an EventBus event that carries the landing URL only when it is
                // non-empty, so subscribers must handle a missing URL.
                InmobiPreloadEvent event = new InmobiPreloadEvent();
                if (!TextUtils.isEmpty(url)) {
                    event.mLandingPageUrl = url;
                }
                EventBus.getDefault().post(event);
            }
        });
    }

}
