/*
 * Loads ad data from the server, spreads it over the ad positions of the host screens, and reports
 * display, click, stock and validation statistics back to the server. A public call such as
 * requestQuavolixAD runs its network work as a TaskManager task. The result comes back as a
 * message to the shared handler, which filters it in handleADFilter on the handler's thread, feeds
 * the adapters and position managers, and then calls the listener. The lazily built managers, the
 * handler and mIsPosting are shared by every call, and the stock report queue handles one item at
 * a time. init(context) must run before anything that builds a manager, because every manager is
 * created from the application context it stores.
 */
package com.quavolix.crsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.quavolix.crsdk.adapter.FeedsAdapter;
import com.quavolix.crsdk.adapter.FeedsRecyclerAdapter;
import com.quavolix.crsdk.adapter.manager.AdapterGalleryManager;
import com.quavolix.crsdk.adapter.manager.AdapterManager;
import com.quavolix.crsdk.adapter.manager.AdapterRecyclerManager;
import com.quavolix.crsdk.adapter.model.AdapterModel;
import com.quavolix.crsdk.event.VideoTabEvent;
import com.quavolix.crsdk.http.ApiManager;
import com.quavolix.crsdk.listener.FetchEvaluationListener;
import com.quavolix.crsdk.listener.OnRNBundleReady;
import com.quavolix.crsdk.manager.BesideCRManager;
import com.quavolix.crsdk.manager.BlockSignCRManager;
import com.quavolix.crsdk.manager.CRCacheManager;
import com.quavolix.crsdk.manager.CRManager;
import com.quavolix.crsdk.manager.CRThirdManager;
import com.quavolix.crsdk.manager.CommunityBannerCRManager;
import com.quavolix.crsdk.manager.DownloadStatisticsManager;
import com.quavolix.crsdk.manager.InsertCRManager;
import com.quavolix.crsdk.manager.NewsDetailCRManager;
import com.quavolix.crsdk.manager.NewsDetailHeaderCRManager;
import com.quavolix.crsdk.manager.OpenScreenManager;
import com.quavolix.crsdk.manager.PhotoAlbumAdManager;
import com.quavolix.crsdk.manager.PregnancyWelfareCRManager;
import com.quavolix.crsdk.manager.RecordAdManager;
import com.quavolix.crsdk.manager.ReportManager;
import com.quavolix.crsdk.manager.SecondFloorManager;
import com.quavolix.crsdk.manager.TopicDetailCRManager;
import com.quavolix.crsdk.manager.VideoCountDownManager;
import com.quavolix.crsdk.model.ACTION;
import com.quavolix.crsdk.model.CRConfigModel;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRPositionModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.model.CRRule;
import com.quavolix.crsdk.model.CRShowPeriodModel;
import com.quavolix.crsdk.model.CRSource;
import com.quavolix.crsdk.model.CRValidateLog;
import com.quavolix.crsdk.model.CR_ID;
import com.quavolix.crsdk.model.EvaluationLocalModel;
import com.quavolix.crsdk.model.EvaluationModel;
import com.quavolix.crsdk.model.InmobiDiff;
import com.quavolix.crsdk.model.LoadCRModel;
import com.quavolix.crsdk.model.PingReportModel;
import com.quavolix.crsdk.model.RecordADType;
import com.quavolix.crsdk.model.ReportType;
import com.quavolix.crsdk.model.ResultAdapter;
import com.quavolix.crsdk.model.StatRequestParams;
import com.quavolix.crsdk.model.TaskModel;
import com.quavolix.crsdk.model.TryRequestParams;
import com.quavolix.crsdk.summer.ILoadFollowSDKFactory;
import com.quavolix.crsdk.summer.ILoadRecyclerSDKFactory;
import com.quavolix.crsdk.summer.ILoadSDKFactory;
import com.quavolix.crsdk.summer.ITopicBannerFactory;
import com.quavolix.crsdk.util.AdSytemUtil;
import com.quavolix.crsdk.util.CPUUtil;
import com.quavolix.crsdk.video.VideoDownManager;
import com.quavolix.crsdk.view.OpenScreenView;
import com.quavolix.crsdk.view.model.CRDataModel;
import com.oblatia.app.common.support.BeanManager;
import com.oblatia.app.common.util.Contants;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.framework.common.AppId;
import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.event.AppVisibleEvent;
import com.oblatia.framework.http.DomainManager;
import com.oblatia.framework.io.SharedPreferencesUtil;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.util.DateUtils;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.wrapper.task.HttpRunnable;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络管理中心，用于管理与服务端的请求，返回的对象解析，传递到应用层
 */
public class CRController {
    public static final String CLIENT_ID = "0";
    private static final String TAG = "CRController";

    /**
     * Codes for the handler's switch. Each background task reports back by posting one of these,
     * so the values must stay distinct from one another.
     */
    private static final int LOAD_AD_FINISH = 1;
    private static final int LOAD_AD_FAIL = 2;
    private static final int API_CR_PING = 3;
    private static final int SAVE_CACHE_FOR_STATICS = 7;
    private static final int REFRESH_RESULT_CACHE = 8;
    private static final int KUCUN_TONGJI_COMPLETE = 6;
    private static final int KUCUN_TONGJI_START = 11;
    private static final int KUCUN_TONGJI_CONTINUE = 9;
    private static final int SAVE_CACHE_FOR_RULE = 10;
    private static final int LOAD_EVALUATION_FINISH = 12;
    private static final int LOAD_EVALUATION_FAIL = 13;

    /**
     * Each manager below is built on first use by its getter from mContext, so none may be fetched
     * before init has stored that context.
     */
    private CRCacheManager mCRCacheManager;
    private CRManager mCRManager;
    private CRThirdManager mCRThirdManager;
    private VideoCountDownManager mVideoCountDownManager;
    private AdapterManager mAdapterManager;
    private AdapterRecyclerManager mAdapterRecyclerManager;
    private AdapterGalleryManager mAdapterGalleryManager;
    private CommunityBannerCRManager mCommunityBannerCRManager;
    private SecondFloorManager mSecondFloorManager;
    private OpenScreenManager mOpenScreenManager;
    private InsertCRManager mInsertCRManager;
    /**
     * Holds the instance made by getInstance. The constructor is also public, and the rest of the
     * class reads the disable switch through getInstance() rather than through this.
     */
    public static CRController manager;
    /**
     * True while a stock report chain is running. handleCheckNeedToPostKucunStatics starts a new
     * chain only while this is false, and the chain sets it back to false once the waiting queue
     * is empty.
     */
    private boolean mIsPosting = false;
    /**
     * Set by init. initConfigByServer does nothing until this is true, and it uses isInitConfiged
     * below so it runs only once per instance.
     */
    private boolean isInit = false;
    private boolean isInitConfiged = false;
    private boolean mDisableAD = false;
    private long mLastTime;
    /**
     * City id set through setCityID and copied into every request config by requestQuavolixAD. It
     * is a separate value from getCityID, which reads the city id that fetchLocation stored in the
     * cache.
     */
    private String mCityID;

    /**
     * Synchronized so that two threads calling this at the same moment cannot each build an
     * instance. The first call also decides which thread's Looper the handler field is bound to.
     */
    public static synchronized CRController getInstance() {
        if (manager == null) {
            manager = new CRController();
        }
        return manager;
    }

    /**
     * Field initializers, including handler, run before this body. Any exception here is only
     * printed, which leaves configManager null and the instance unregistered from EventBus.
     * Registering means onEventMainThread will receive AppVisibleEvent posts.
     */
    public CRController() {
        try {
            configManager = ConfigManager.getInstance(BeanManager.getInstance().getContext());
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 初始化
     *
     * @param context
     */
    public CRController init(Context context) {
        // Must run before any other call. It keeps the application context rather than the
        // caller's context, so no Activity is held by the singleton. It records whether the CPU is
        // ARM, which handleADFilter uses to drop video ads, and sets up HttpHelper with the debug
        // flag and UTF-8. It returns this so that location() can be chained.
        AdSytemUtil.initialize();
        ApiManager.initialize();
        isInit = true;
        mContext = context.getApplicationContext();
        isArm = CPUUtil.isArmCPUSystem();
        HttpHelper.init(mContext, Contants.DEBUG, "UTF-8");
        return this;
    }


    /**
     * Two slots, both null until location() stores an array.
     */
    private String[] mLocation = new String[2];

    public CRController location(String[] location) {
        // Accepts only a non-null array with at most two entries. A longer array, or null, leaves
        // the previous value in place. The caller's array itself is kept, not a copy.
        if (location != null && location.length <= 2) {
            mLocation = location;
        }
        return this;
    }

    /**
     * 广告操作类
     *
     * @return
     */
    public CRManager getCRManager() {
        // Built lazily from mContext. The background tasks in this class reach it through this
        // getter, so the first call may come from a worker thread.
        if (mCRManager == null) {
            mCRManager = new CRManager(mContext);
        }
        return mCRManager;
    }

    /**
     * 广告操作类(第三方)
     *
     * @return
     */
    private CRThirdManager getCRThirdManager() {
        if (mCRThirdManager == null) {
            mCRThirdManager = new CRThirdManager(mContext);
        }
        return mCRThirdManager;
    }


    /**
     * 每次app启动,从服务器获取广告配置,每次只发起一次请求
     */
    public void initConfigByServer() {
        try {
            // Runs only with a network connection and with ads enabled. The flag is set before the
            // three requests are submitted, so a second call does nothing even if every request
            // fails. The three tasks run on their own and in no fixed order, and each one hands
            // its result to the handler or saves it itself.
            if (NetWorkStatusUtils.isNetworkAvailable(mContext) && !getInstance().isDisableAD()) { // 判断是否有网
                if (!isInitConfiged && isInit) {
                    isInitConfiged = true;
                    requestQuavolixADListForStatics();
                    requestQuavolixADConfig();
                    requestQuavolixADValidate();
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 广告缓存类
     *
     * @return
     */
    public synchronized CRCacheManager getCRCacheManager() {
        // Synchronized because it is reached both from the handler's thread and from worker
        // threads, such as the config task and the location callback. This keeps those threads
        // from creating two caches.
        if (mCRCacheManager == null) {
            mCRCacheManager = new CRCacheManager(mContext);
        }
        return mCRCacheManager;
    }

    /**
     * 获取倒计时类管理
     *
     * @return
     */
    public VideoCountDownManager getVideoCountDownManager() {
        if (mVideoCountDownManager == null) {
            mVideoCountDownManager = new VideoCountDownManager(mContext);
        }
        return mVideoCountDownManager;
    }

    /**
     * 广告适配类
     *
     * @return
     */
    private AdapterManager getAdapterManager() {
        if (mAdapterManager == null) {
            mAdapterManager = new AdapterManager(mContext);
        }
        return mAdapterManager;
    }

    /**
     * 广告适配类(RecyclerView)
     *
     * @return
     */
    private AdapterRecyclerManager getAdapterRecyclerManager() {
        if (mAdapterRecyclerManager == null) {
            mAdapterRecyclerManager = new AdapterRecyclerManager(mContext);
        }
        return mAdapterRecyclerManager;
    }


    /**
     * 广告适配类(mAdapterGalleryManager)
     *
     * @return
     */
    public AdapterGalleryManager getGalleryAdapterManager() {
        if (mAdapterGalleryManager == null) {
            mAdapterGalleryManager = new AdapterGalleryManager(mContext);
        }
        return mAdapterGalleryManager;
    }

    /**
     * 加载广告操作
     *
     * @return
     */
    public ResultAdapter requestQuavolixAD(final CRRequestConfig adConfig, final OnCrListener listener) {
        // The city id is stamped onto the config first, so it travels with the request built in
        // getAD.
        adConfig.setCity_id(mCityID);
        ResultAdapter result = new ResultAdapter();
        try {
            // 优先处理广告适配
            ResultAdapter workResult = handleADWork(adConfig);
            // When handleADWork fails it returns null, and the adapters already in the config are
            // returned unchanged. Otherwise the wrapping adapter it created is kept only for the
            // kind of view the config supplies. For example, with a RecyclerView and no ListView,
            // the BaseAdapter comes from the config while the recycler adapter stays the
            // FeedsRecyclerAdapter made by updateAdapter.
            if (workResult != null) {
                result = workResult;
            }
            if (workResult == null || adConfig.getFeedsListView() == null) {
                result.setBaseAdapter(adConfig.getFeedsAdapter());
            }
            if (workResult == null || adConfig.getFeedsListView() != null || adConfig.getRecyclerView() == null) {
                result.setRecyclerAdapter(adConfig.getRecyclerAdapter());
            }

            // Sent as "width,height", for example "1080,1920", together with the screen density.
            adConfig.setResolution(DeviceUtils.getDisplayWidth(mContext) + "," + DeviceUtils.getScreenHeight(mContext));
            adConfig.setDensity(DeviceUtils.getDensity(mContext));

            // 排除开屏广告
            if (adConfig.getCr_id() != CR_ID.WELCOME.value()) {
                // Only non-welcome requests carry the ids of the ads last returned for this cr_id.
                // The open screen request never sends them.
                adConfig.setLastIds(getCRCacheManager().getLastIds(adConfig.getCr_id()));
            }
            //===========以上为判断在相应页面客户端请求广告前的准备工作================================

            TaskManager.getInstance().submit("ad_sdk", new HttpRunnable() {

                @Override
                public void run() {
                    HttpHelper httpHelper = new HttpHelper();
                    HashMap<Integer, List<CRModel>> map = getAD(httpHelper, adConfig);
                    if (handler != null) {
                        Message msg = new Message();
                        if (map == null) {
                            TaskModel mTaskModel = new TaskModel();
                            mTaskModel.map = new HashMap<>();
                            mTaskModel.mListener = listener;
                            mTaskModel.mAdid = adConfig.getCr_id();
                            mTaskModel.mCRRequestConfig = adConfig;
                            msg.obj = mTaskModel;
                            msg.what = LOAD_AD_FAIL;
                        } else {
                            TaskModel mTaskModel = new TaskModel();
                            mTaskModel.map = map;
                            mTaskModel.mListener = listener;
                            mTaskModel.mAdid = adConfig.getCr_id();
                            mTaskModel.mCRRequestConfig = adConfig;
                            msg.obj = mTaskModel;
                            msg.what = LOAD_AD_FINISH;
                        }
                        // An open screen request in WELCOME mode is put at the front of the
                        // handler queue, so its data is handled before messages that are already
                        // waiting.
                        boolean isWelcome = adConfig.getCr_id() == CR_ID.WELCOME.value() && adConfig.getIswake() == OpenScreenManager.Mode.WELCOME.value();
                        if (isWelcome) {
                            handler.sendMessageAtFrontOfQueue(msg);
                            LogUtils.d("kaiping", "开屏广告数据从后台线程往UI线程传送");
                        } else {
                            handler.sendMessage(msg);
                        }
                    }
                }
            });

            // Posted as soon as the task is submitted, not when the reply arrives, for requests
            // flagged as the video tab or aimed at the video tab item position.
            if ((adConfig != null && adConfig.isVideoTab())
                    || (adConfig.getCr_id() == CR_ID.TAB_VIDEO.value() && adConfig.getAd_pos() == CR_ID.TAB_VIDEO_ITEM)) {
                EventBus.getDefault().post(new VideoTabEvent(1, 0));
            }

        } catch (Exception e) {
            // Any exception while preparing the request reports onFail("exception"). The result
            // built so far is still returned, so the caller always gets a non-null ResultAdapter.
            ThrowableExtension.printStackTrace(e);
            if (listener != null) {
                listener.onFail("exception");
            }
        }
        return result;
    }

    /**
     * 启动服务，获取广告展示配置
     */
    private void requestQuavolixADConfig() {
        // Runs on a worker thread. A successful config is saved to the cache, and when the config
        // asks for it, an asynchronous IP lookup is started first. After that, whether or not the
        // request succeeded, ReportManager.loadAll is posted to the main looper and the ad video
        // cache files are cleared. An exception skips both of these steps without any trace.
        try {
            TaskManager.getInstance().submit("ad_sdk_seconde_duration", new HttpRunnable() {
                @Override
                public void run() {
                    try {
                        HttpHelper httpHelper = new HttpHelper();
                        HttpResult<CRConfigModel> result = getCRManager().requestQuavolixADConfig(httpHelper);
                        if (result != null && result.isSuccess()) {
                            CRConfigModel model = result.getResult();
                            if (model != null) {
                                // 根据配置获取地址信息
                                if (model.fetchLocation()) {
                                    fetchLocation(model.getUserAgent());
                                }

                                getCRCacheManager().saveADConfig(mContext, model);
                            }
                        }
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                ReportManager.INSTANCE.loadAll(mContext);
                            }
                        });

                        VideoDownManager.clearADVideoCacheFiles(mContext, true);
                    } catch (Exception ex) {
                    }
                }
            });
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 启动服务，获取广告统计列表
     */
    private void requestQuavolixADListForStatics() {
        try {
            // A successful reply with a null list is saved as an empty list, so the cache always
            // gets a non-null value. The save itself happens on the handler's thread through
            // SAVE_CACHE_FOR_STATICS. When the request fails, nothing is saved, and the stock and
            // show period checks read whatever the cache already holds.
            TaskManager.getInstance().submit("ad_sdk_list_statics", new HttpRunnable() {
                @Override
                public void run() {
                    try {
                        HttpHelper httpHelper = new HttpHelper();
                        HttpResult<List<CRPositionModel>> result = getCRManager().requestADListForStatics(httpHelper, String.valueOf(AppId.getAppId()));
                        if (result != null && result.isSuccess()) {
                            List<CRPositionModel> list = result.getResult();
                            if (list == null) {
                                handler.sendMessage(handler.obtainMessage(SAVE_CACHE_FOR_STATICS, new ArrayList<CRPositionModel>()));
                            } else {
                                handler.sendMessage(handler.obtainMessage(SAVE_CACHE_FOR_STATICS, list));
                            }
                        }
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            });
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 启动服务，获取广告的验证规则
     */
    private void requestQuavolixADValidate() {
        // Same pattern as the statistics list. A null rule becomes an empty CRRule, and saving
        // goes through SAVE_CACHE_FOR_RULE on the handler's thread.
        try {
            TaskManager.getInstance().submit("ad_sdk_list_check_rule", new HttpRunnable() {
                @Override
                public void run() {
                    try {
                        HttpHelper httpHelper = new HttpHelper();
                        HttpResult<CRRule> result = getCRManager().requestQuavolixADValidate(httpHelper);
                        if (result != null && result.isSuccess()) {
                            CRRule rule = result.getResult();
                            if (rule == null) {
                                handler.sendMessage(handler.obtainMessage(SAVE_CACHE_FOR_RULE, new CRRule()));
                            } else {
                                handler.sendMessage(handler.obtainMessage(SAVE_CACHE_FOR_RULE, rule));
                            }
                        }
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            });
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 展示帖子详情签名广告
     */
    public void requestShowBlockSignCR(Activity activity, CRModel model, CRRequestConfig config) {
        // Does nothing unless the config enables the signature ad. A new BlockSignCRManager bound
        // to the given activity is created for every call.
        if (config.isEnableBlockSignAD()) {
            getBlockSignCRManager(activity).handleSignAD(model, config);
        }
    }

    /**
     * 展示开屏或者启动获取的广告
     *
     * @param context                用于传入返回的context
     * @param config                 用于广告处理与服务端交互使用
     * @param datas                  广告列表
     * @param hasTime                是否显示倒计时
     * @param mSkipViewClickListener 广告的跳过点击按钮
     * @param skipViewStyle          广告的跳过按钮的样式
     * @param skipViewPostion        广告的跳过按钮的位置
     * @param screen_out_time        屏显时间
     */
    public void requestShowOpenScreenCR(Context context, CRRequestConfig config, List<CRModel> datas, boolean hasTime,
                                        Object mSkipViewClickListener, int skipViewStyle, int skipViewPostion, int screen_out_time) {

        // A new view is built and shown on every call. This class keeps no reference to it.
        OpenScreenView openScreenView = new OpenScreenView(context, config, datas, hasTime, mSkipViewClickListener, skipViewStyle, skipViewPostion, screen_out_time);
        openScreenView.showOpenScreen(true);

    }

    /**
     * 统计展现曝光
     *
     * @param urls
     */
    public void handlePingCRUrl(List<String> urls) {
        // Pings made without a model cannot trigger postPingFailedReport, because the handler
        // reports a failed URL only when a model is present.
        handlePingCRUrl(null, urls);
    }

    /**
     * 统计展现曝光
     *
     * @param urls
     */
    private void handlePingCRUrl(final CRModel crModel, List<String> urls) {
        // Null or empty URL lists are dropped here. Otherwise the handler's API_CR_PING case
        // submits one background request for each non-empty URL.
        if (urls != null && urls.size() > 0 && handler != null) {
            Message msg = new Message();
            msg.what = API_CR_PING;
            msg.obj = new PingReportModel(crModel, urls);
            handler.sendMessage(msg);
        }
    }

    /**
     * 移除已展现的广告标志
     *
     * @param crPositionModel 当前广告所属页面标识
     */
    public void removeMarkADPage(CRPositionModel crPositionModel) {
        // With ads disabled, the mark stays in place. A null model is ignored, which the
        // KUCUN_TONGJI_COMPLETE case relies on after a failed report.
        if (getInstance().isDisableAD()) {
            return;
        }
        if (crPositionModel != null) {
            getCRCacheManager().removeMarkADPage(crPositionModel);
        }
    }

    public void removeMarkADPageList(List<CRPositionModel> crPositionModels) {
        // Each element goes through removeMarkADPage, so null elements are skipped there.
        if (crPositionModels == null || getInstance().isDisableAD()) {
            return;
        }
        for (CRPositionModel crPositionModel : crPositionModels) {
            removeMarkADPage(crPositionModel);
        }
    }

    /**
     * 获取地址共有加载项信息
     *
     * @param httpHelper
     * @param adConfig
     * @return
     */
    private HashMap<Integer, List<CRModel>> getAD(final HttpHelper httpHelper, CRRequestConfig adConfig) {
        // Three outcomes: null when the request fails or throws, an empty map when it succeeds
        // without ads, and otherwise the ads grouped by their position field. The caller treats
        // only null as a failure.
        try {
            HttpResult<List<CRModel>> result = getCRManager().requestAD(httpHelper, adConfig);
            HashMap<Integer, List<CRModel>> returnResult = new HashMap<>();
            if (result != null && result.isSuccess()) {
                List<CRModel> cRList = result.getResult();
                //拉取成功之后需要进行一次清理，用新数据进行替换
                if (cRList == null || cRList.size() == 0) return returnResult;

                // The raw list is also handed to the handler's thread, where REFRESH_RESULT_CACHE
                // replaces the cache kept for this cr_id. This message is sent before grouping, so
                // it is already queued when the grouped map is posted.
                if (handler != null && returnResult != null) {
                    Message message = new Message();
                    message.obj = cRList;
                    message.arg1 = adConfig.getCr_id();
                    message.what = REFRESH_RESULT_CACHE;
                    handler.sendMessage(message);
                }

                // Positions are collected in the order they first appear, with duplicates removed
                // through isInList.
                List<Integer> keysList = new ArrayList<>();
                for (CRModel crAd : cRList) {
                    if (!isInList(crAd.position, keysList)) {
                        keysList.add(crAd.position);
                    }
                }

                // Every id is followed by "|". For ids 11, 12 and 13 the string becomes
                // "11|12|13|", and every ad in the reply carries that same string as lastIds.
                StringBuilder ids = new StringBuilder();
                for (CRModel crAd : cRList) {
                    ids.append(crAd.id);
                    ids.append("|");
                }
                // Grouping example: ads a, b and c at positions 5, 7 and 5 give keys [5, 7] and
                // the map {5: [a, c], 7: [b]}. Each group keeps the order of the server list.
                for (int key : keysList) {
                    List<CRModel> list = new ArrayList<>();
                    for (CRModel crAd : cRList) {
                        crAd.lastIds = ids.toString();
                        if (key == crAd.position) {
                            list.add(crAd);
                        }
                    }
                    returnResult.put(key, list);
                }

                return returnResult;
            }
            return null;

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 上报曝光，点击统计,视频播放
     *
     * @param mCRModel 广告
     * @param action   曝光或者点击或者播放
     */
    public void postStatics(CRModel mCRModel, final ACTION action) {

        // With ads disabled, nothing is reported.
        if (getInstance().isDisableAD()) {
            return;
        }

        try {
            CRModel model = null;
            if (mCRModel != null) {
                // The id rewrite is applied to a new CRModel built from the caller's model, and
                // only that new instance is sent. SDK-source ads, except for the two app start
                // actions, get the id source + "-" + planid + a fixed suffix. For example, source
                // "x" with planid 7 gives "x-7-abcd-efgh-hijk".
                model = new CRModel(mCRModel);
                if (CRSource.isSDKSource(model.source) && action.value() != ACTION.APP_START_FIRST.value() && action.value() != ACTION.APP_START_SECOND.value()) {
                    model.setId(model.source + "-" + model.planid + "-abcd-efgh-hijk");
                }
            }
            // A null model is still submitted. handlePostStatics handles the app start actions
            // without a model and returns false for any other action.
            final CRModel crModel1 = model;
            // The task name includes the current time in milliseconds, so each call gets its own
            // task.
            TaskManager.getInstance().submit("ad_sdk_tongji_" + System.currentTimeMillis(), new HttpRunnable() {

                @Override
                public void run() {
                    HttpHelper httpHelper = new HttpHelper();
                    handlePostStatics(httpHelper, crModel1, action);
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Fire and forget: the worker posts the period, and the success flag returned by
     * handlePostADShowPeriod is dropped.
     */
    public void postADShowPeriod(final CRShowPeriodModel crShowPeriodModel) {
        if (getInstance().isDisableAD()) {
            return;
        }
        try {
            TaskManager.getInstance().submit("ad_show_period_tongji_" + System.currentTimeMillis(), new HttpRunnable() {

                @Override
                public void run() {
                    HttpHelper httpHelper = new HttpHelper();
                    handlePostADShowPeriod(httpHelper, crShowPeriodModel);
                }
            });
        } catch (Exception e) {
        }


    }

    /**
     * 上报广告第三方展现，点击统计
     *
     * @param crModel
     * @param action
     * @param third_response // 第三方的返回结果
     * @param isUseful                    // 是否是有效数据
     */
    public void postSDKStatics(final CRModel crModel, final ACTION action, final String third_response, final boolean isUseful) {

        // Unlike postStatics, the model goes out unchanged, with no id rewrite, together with the
        // raw third-party response and the flag saying whether it is valid.
        if (getInstance().isDisableAD()) {
            return;
        }

        try {
            TaskManager.getInstance().submit("ad_sdk_tongji_third", new HttpRunnable() {

                @Override
                public void run() {
                    HttpHelper httpHelper = new HttpHelper();
                    getCRManager().postSDKStatics(httpHelper, crModel, action, third_response, isUseful);
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * 标记一页section里所有position广告需要刷新
     *
     * @param page    标志一页顶层数据或者section
     * @param section
     */
    public void addPageRefresh(int page, int section) {
        // Marks the whole section by passing 0 as the position to markADPage(page, position,
        // section).
        if (getInstance().isDisableAD()) {
            return;
        }
        getCRCacheManager().markADPage(page, 0, section);
    }

    /**
     * 标记一页section里指定position广告需要刷新
     *
     * @param page     标志一页顶层数据或者position
     * @param position
     * @param section
     */
    public void addPageAndPosRefresh(int page, int position, int section) {
        // Same as addPageRefresh, but marks a single position inside the section.
        if (getInstance().isDisableAD()) {
            return;
        }
        getCRCacheManager().markADPage(page, position, section);
    }

    /**
     * 移除已展现的广告标志，并移除对应的广告适配
     *
     * @param page     当前广告所属页面标识
     * @param position
     * @param listView 当前需要移除数据的ListView
     */
    public void removePageRefresh(int page, int position, ListView listView) {
        // Clears the refresh mark and drops the ListView's adapter mapping, so the next request
        // for this page builds a fresh FeedsAdapter. For the community home page, the gallery
        // banner mapping is dropped as well. Exceptions are ignored.
        if (getInstance().isDisableAD()) {
            return;
        }
        try {
            getCRCacheManager().removeMarkADPageIfExist(page, 0, position);
            getAdapterManager().removeFeedsAdapter(page, listView);
            // 移除图片轮播广告的map
            if (page == CR_ID.COMUNITY_HOME.value())
                getGalleryAdapterManager().removeFeedsAdapter(page, getCommunityBannerCRManager().getGalleryAD());
        } catch (Exception e) {
        }
    }

    /**
     * 移除已展现的广告标志，并移除对应的广告适配
     *
     * @param page         当前广告所属页面标识
     * @param position
     * @param recyclerView 当前需要移除数据的RecyclerView
     */
    public void removePageRefreshRecyclerView(int page, int position, RecyclerView recyclerView) {
        // RecyclerView counterpart of removePageRefresh. It has no gallery step.
        if (getInstance().isDisableAD()) {
            return;
        }
        try {
            getCRCacheManager().removeMarkADPageIfExist(page, 0, position);
            getAdapterRecyclerManager().removeFeedsAdapter(page, recyclerView);
        } catch (Exception e) {
        }
    }

    /**
     * 判断是否需要上报库存
     *
     * @param crPositionModel position
     */
    public void handleCheckNeedToPostKucunStatics(CRPositionModel crPositionModel) {
        // Only runs once a statistics list has been saved to the cache. The position is flagged,
        // added to the waiting queue, and a chain is started unless one is already running. The
        // chain goes KUCUN_TONGJI_START, then doKucunStaticsReal, then a background post, then
        // KUCUN_TONGJI_COMPLETE, then continueDoKuncunStatics, so only one stock report is in
        // flight at a time.
        if (getInstance().isDisableAD()) {
            return;
        }
        if (crPositionModel == null) {
            return;
        }
        try {
            if (getCRCacheManager().getADListForStatics() == null) {
                return;
            }
            // 设置需要上报库存
            crPositionModel.handleCheckDataOk();
            getCRCacheManager().addToWaitSendKucunCache(crPositionModel);
            if (!mIsPosting) {
                mIsPosting = true;
                // The handler's START case ignores this object and takes the head of the queue
                // instead, which may be an older entry.
                handler.sendMessage(handler.obtainMessage(KUCUN_TONGJI_START, crPositionModel));
            }
        } catch (Exception e) {
        }

    }

    /**
     * 是否需要上报长尾展现统计
     *
     * @param page_id
     * @param pos_id
     * @param ordinal
     * @return
     */
    public boolean handleCheckNeedToPostShowPeriodStatics(int page_id, int pos_id, String ordinal) {
        // Returns true for ordinals that fall on the long tail grid of a listed page and position.
        // A zero id, an empty ordinal or disabled ads return false. An ordinal already held by the
        // position model returns true at once.
        try {
            if (page_id == 0 || pos_id == 0 || StringUtils.isEmpty(ordinal) || getInstance().isDisableAD()) {
                return false;
            }
            List<CRPositionModel> list = getCRCacheManager().getADListForStatics();// 获取广告统计列表
            if (list == null) {
                return false;
            }
            for (CRPositionModel model : list) {// 循环广告位置列表，对比是否是长尾位置
                if (model.getPage_id() == page_id && model.getPos_id() == pos_id) {
                    // 如果已经添加过此条item到备上报列表中，则不往下执行
                    if (model.containsOrdinal(ordinal)) {
                        return true;
                    }
                    // The start value comes from the cache. The interval comes from the ad config,
                    // and topic list items (BLOCK_ITEM) use their own interval. A missing config
                    // throws, and the outer catch returns false.
                    int kucunNum = getCRCacheManager().getLongTailStartKucun(model);
                    int longTailIntervals;
                    if (model.getPos_id() != CR_ID.BLOCK_ITEM.value()) {
                        longTailIntervals = getCRCacheManager().getADConfig().getLong_tail_intervals();
                    } else {
                        longTailIntervals = getCRCacheManager().getADConfig().getTopic_long_tail_intervals();
                    }
                    if (kucunNum > 0 && longTailIntervals > 0) {
                        try {
                            // With a start of 5 and an interval of 3, ordinal "8" gives (8-5)%3 =
                            // 0, so true, while "9" gives 1, so no match. Java's % returns 0 for
                            // -3 % 3, so ordinal "2" also matches. A non-numeric ordinal is caught
                            // and the loop moves on to the next listed model.
                            if ((Integer.parseInt(ordinal) - kucunNum) % longTailIntervals == 0) {
                                return true;
                            }
                        } catch (Exception e) {

                        }
                    }
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * 继续处理等待上报的库存
     */
    private void continueDoKuncunStatics() {
        // Drops the queue head, which is the item just handled, then processes the new head.
        // mIsPosting is cleared only once the queue is empty. Each handled item must lead to
        // exactly one call here, or the queue and the chain fall out of step.
        try {
            getCRCacheManager().removeFirstWaitSendKucunCache();
            CRPositionModel newCRPositionModel = getCRCacheManager().getFirstWaitSendKucunCache();
            if (newCRPositionModel != null) {
                doKucunStaticsReal(newCRPositionModel);
            } else {
                mIsPosting = false;
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Applies the same checks as doKucunStaticsReal without sending anything. Positions that use
     * the cache must be marked. Calling this counts toward the welcome page's daily limit, because
     * isOverLimitToday saves its counter as it checks.
     */
    public boolean isStockNeedReport(CRPositionModel position) {
        if (getInstance().isDisableAD()) {
            return false;
        }

        if (position.isSkipCache()) {
            if (!position.isSkipCache()) {
                return false;
            }
        } else {
            if (!getCRCacheManager().isExistInMarkCache(position)) {
                return false;
            }
        }
        return !isOverLimitToday(position);
    }

    /**
     * 处理库存统计，发起库存上报
     *
     * @param crPositionModel
     */
    private void doKucunStaticsReal(final CRPositionModel crPositionModel) {
        // Sets mIsPosting again so that a chain resumed from the handler stays marked as running.
        // A position that is not marked, or is over its daily limit, posts KUCUN_TONGJI_CONTINUE
        // so that the chain still moves past it.
        try {
            mIsPosting = true;
            if (crPositionModel.isSkipCache()) {
                if (!crPositionModel.isSkipCache()) {
                    handler.sendMessage(handler.obtainMessage(KUCUN_TONGJI_CONTINUE, crPositionModel));
                    return;
                }
            } else {
                if (!getCRCacheManager().isExistInMarkCache(crPositionModel)) {
                    handler.sendMessage(handler.obtainMessage(KUCUN_TONGJI_CONTINUE, crPositionModel));
                    return;
                }
            }
            if (isOverLimitToday(crPositionModel)) {
                handler.sendMessage(handler.obtainMessage(KUCUN_TONGJI_CONTINUE, crPositionModel));
                return;
            }

            final List<CRPositionModel> list = new ArrayList<CRPositionModel>();
            list.add(crPositionModel);

            // Each report gets its own time-based thread key and joins the group "kucun_ad_group".
            String id = TaskManager.getThreadKey("kucun_ad_" + System.currentTimeMillis());
            TaskManager.getInstance().submit(id, "kucun_ad_group", new HttpRunnable() {

                @Override
                public void run() {
                    try {
                        boolean success = false;
                        // With the new stock report path, the item is only queued in ReportManager
                        // and counts as sent. The old path posts a one-element list and uses the
                        // server's result. A null result counts as a failure.
                        if (ReportManager.useNewStockReport()) {
                            ReportManager.INSTANCE.addReportItem(mContext, ReportType.STOCK, crPositionModel);
                            success = true;
                        } else {
                            HttpResult result = postKucunADStatics(list);
                            success = (result == null ? false : result.isSuccess());
                        }
                        // Called on success, on failure and after an exception, so the chain
                        // always receives its COMPLETE message and goes on.
                        kucunComplete(success, crPositionModel);
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                        kucunComplete(false, crPositionModel);
                    }
                }
            });


        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 上报库存完毕
     */
    private void kucunComplete(boolean success, CRPositionModel crPositionModel) {
        // 上报完成之后，需要作处理
        handler.sendMessage(handler.obtainMessage(KUCUN_TONGJI_COMPLETE, success ? crPositionModel : null));
    }

    /**
     * 上传库存统计
     *
     * @param list
     * @return
     */
    public HttpResult postKucunADStatics(List<CRPositionModel> list) {
        // Runs the request on the calling thread. Within this class it is only called from the
        // stock report task. It returns null when ads are disabled.
        if (getInstance().isDisableAD()) {
            return null;
        }
        HttpHelper httpHelper = new HttpHelper();
        HttpResult result = getCRManager().postKucunADStatics(httpHelper, list, String.valueOf(AppId.getAppId()));
        return result;
    }

    /**
     * 验证广告是否有效，并上传验证日志
     *
     * @param crModel       广告
     * @param title         标题
     * @param attrText      描述
     * @param attachmentObj 附加属性
     * @return 是否忽略此条广告
     */
    public boolean handleCheckValidateLog(CRModel crModel, String title, String attrText, String attachmentObj) {
        // Returns true when the ad should be ignored. The cache decides this through
        // checkValidate. A null log means there is nothing to check or report, and false is
        // returned. Otherwise the log, with the attachment as its data, is posted in the
        // background whatever the ignore value is.
        if (getInstance().isDisableAD()) {
            return false;
        }
        boolean bValidate = false;
        try {
            final CRValidateLog crValidateLog = getCRCacheManager().checkValidate(crModel, title, attrText);
            if (crValidateLog == null) {
                return false;
            }
            bValidate = crValidateLog.isIgnore();
            try {
                crValidateLog.setData(attachmentObj);
                TaskManager.getInstance().submit("ad_sdk_validate_log", new HttpRunnable() {

                    @Override
                    public void run() {
                        HttpHelper httpHelper = new HttpHelper();
                        getCRManager().postADValidateLog(httpHelper, crValidateLog);
                    }
                });
            } catch (Exception e) {

            }
            return bValidate;
        } catch (Exception e) {

        }
        return bValidate;

    }


    /**
     * 关闭广告时候调用，上报已关闭
     */
    public void closeAD(CRModel crModel) {
        // A null model gives an empty list, which is still passed on.
        List<CRModel> list = new ArrayList<CRModel>();
        if (crModel != null)
            list.add(crModel);
        closeAD(list);
    }

    /**
     * Ads marked isnotad are skipped. SDK-source ids are rewritten as in postStatics, with no
     * exception for app start actions. The close report is submitted even when no ad is left. A
     * null list throws, and the exception is ignored.
     */
    public void closeAD(List<CRModel> list) {
        if (getInstance().isDisableAD()) {
            return;
        }
        try {
            List<CRModel> newList = new ArrayList<>();
            for (CRModel crModel : list) {
                if (crModel.isnotad)
                    continue;
                CRModel model = new CRModel(crModel);
                if (CRSource.isSDKSource(model.source)) {
                    model.setId(model.source + "-" + model.planid + "-abcd-efgh-hijk");
                }
                newList.add(model);
            }
            final List<CRModel> finalList = newList;
            TaskManager.getInstance().submit("ad_sdk_close", new HttpRunnable() {

                @Override
                public void run() {
                    HttpHelper httpHelper = new HttpHelper();
                    getCRManager().postCloseAD(httpHelper, finalList);
                }
            });
        } catch (Exception e) {
        }

    }


    /**
     * 开始处理上报统计
     */
    private boolean handlePostStatics(HttpHelper httpHelper, CRModel crModel, ACTION action) {
        // The two app start actions do not need an ad. The result is also logged as an analytics
        // event, named by action and by outcome. A null result returns false without logging
        // anything.
        if (action == ACTION.APP_START_FIRST || action == ACTION.APP_START_SECOND) {
            HttpResult result = getCRManager().postAppStartStatics(httpHelper, action);
            if (result == null) {
                return false;
            }
            if (result.isSuccess()) {
                if (action == ACTION.APP_START_FIRST) {
                    AnalysisClickAgent.onEvent(BeanManager.getInstance().getContext(), "appbg_send_success_first");
                }
                if (action == ACTION.APP_START_SECOND) {
                    AnalysisClickAgent.onEvent(BeanManager.getInstance().getContext(), "appbg_send_success_second");
                }
                return result.isSuccess();
            } else {
                if (action == ACTION.APP_START_FIRST) {
                    AnalysisClickAgent.onEvent(BeanManager.getInstance().getContext(), "appbg_send_fail_first");
                }
                if (action == ACTION.APP_START_SECOND) {
                    AnalysisClickAgent.onEvent(BeanManager.getInstance().getContext(), "appbg_send_fail_second");
                }
                return false;
            }
        }
        if (crModel == null) {
            return false;
        }
        // This changes the model handed in, which from postStatics is the new instance built
        // there. An empty source skips the ping step below.
        if (crModel.source == null) {
            crModel.source = "";
        }

        //对顶坤蛋广告的展现做特殊处理
        if (crModel.position == CR_ID.DING_KUN_DAN.value() && action.value() == ACTION.SHOW.value()) {

        } else {
            //  不在缓存中的非特殊位置广告，或者标记为非广告的，不上报展现
            if ((!getCRCacheManager().isInADListCache(crModel.id)
                    && !crModel.isSkipFilter
                    && crModel.position != CR_ID.HOME.value()
                    && crModel.position != CR_ID.HOME_ITEM_FOLLOW.value()
                    && crModel.position != CR_ID.NEWS_DETAIL_VIDEO_COUNT_DOWN.value()
                    && crModel.position != CR_ID.HOME_P_NEWS_TAB.value()
                    && crModel.position != CR_ID.HOME_P_NEWS_FOLLOW.value()
                    && crModel.position != CR_ID.COMUNITY_HOME_FEED_FOLLOW.value()//全网关注
                    && crModel.position != CR_ID.BLOCK_ITEM.value()
                    && crModel.position != CR_ID.CIRCLE_SEARCH_ITEM.value()
                    && !InmobiDiff.isInmobi2(crModel.source)) || crModel.isnotad) {

                if (action.value() == ACTION.SHOW.value()) {
                    return false;
                }
            }
        }

        // 返回结果
        HttpResult result;
        result = getCRManager().postADStatics(httpHelper, crModel, action);
        // After a successful report, the ad leaves the cache, except for DING_KUN_DAN positions. A
        // later SHOW for the same id is then dropped by the check above unless the ad is exempt or
        // cached again.
        if (null != result && result.isSuccess()) {     // 返回成功下移除缓存
            if (crModel.position != RecordADType.DING_KUN_DAN.getPostionID()) {   //条件不成立则移除广告缓存信息
                getCRCacheManager().removeAdFromCache(crModel.id);//只要上报成功，即删除缓存的广告
            }
        }

        try {
            // The third-party report is sent whatever the main report returned, and its errors are
            // only printed.
            getCRThirdManager().postADGXBStatics(httpHelper, crModel, action);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        try {
            // Only API-source ads have ping URLs. Each action fires its own URL list. For sources
            // that allow only one report, a click is skipped once isClicked is set, video start
            // once reportStartOver is set, and the other video events once reportCompleteOver is
            // set.
            if (!StringUtils.isEmpty(crModel.source)) {
                // API数据需要发送对应的ping上报
                if (CRSource.isAPISource(crModel)) {
                    if (action == ACTION.SHOW) {
                        handlePingCRUrl(crModel, crModel.show_ping);
                    } else if (action == ACTION.CLICK) {
                        if (!(crModel.isClicked && CRSource.isCheckClickOnceSource(crModel))) {   // 部分媒体只允许被点击上报一次
                            handlePingCRUrl(crModel, crModel.click_ping);
                        }
                    } else if (action == ACTION.VIDEO_PLAY) {
                        if (!(crModel.reportStartOver && CRSource.isCheckClickOnceSource(crModel))) {
                            handlePingCRUrl(crModel, crModel.start_ping);
                        }
                    } else if (action == ACTION.VIDEO_COMPLETE) {
                        if (!(crModel.reportCompleteOver && CRSource.isCheckClickOnceSource(crModel))) {
                            handlePingCRUrl(crModel, crModel.complete_ping);
                        }
                    } else if (action == ACTION.VIDEO_ONEQUARTER) {
                        if (!(crModel.reportCompleteOver && CRSource.isCheckClickOnceSource(crModel))) {
                            handlePingCRUrl(crModel, crModel.firstQuartile_ping);
                        }
                    } else if (action == ACTION.VIDEO_HALF) {
                        if (!(crModel.reportCompleteOver && CRSource.isCheckClickOnceSource(crModel))) {
                            handlePingCRUrl(crModel, crModel.midPoint_ping);
                        }
                    } else if (action == ACTION.VIDEO_THREEQUARTER) {
                        if (!(crModel.reportCompleteOver && CRSource.isCheckClickOnceSource(crModel))) {
                            handlePingCRUrl(crModel, crModel.thirdQuartile_ping);
                        }
                    } else if (action == ACTION.VIDEO_PAUSE) {
                        if (!(crModel.reportCompleteOver && CRSource.isCheckClickOnceSource(crModel))) {
                            handlePingCRUrl(crModel, crModel.pause_ping);
                        }
                    } else if (action == ACTION.VIDEO_CONTINUE) {
                        if (!(crModel.reportCompleteOver && CRSource.isCheckClickOnceSource(crModel))) {
                            handlePingCRUrl(crModel, crModel.resume_ping);
                        }
                    }
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        // Only the main report decides the return value. Pings and third-party reports do not
        // affect it.
        return result != null && result.isSuccess();
    }

    /**
     * 开始处理展示时长上报
     */
    private boolean handlePostADShowPeriod(HttpHelper httpHelper, CRShowPeriodModel crShowPeriodModel) {
        // Returns true only for a non-null, successful result.
        HttpResult result = getCRManager().postADShowPeriod(httpHelper, crShowPeriodModel, String.valueOf(AppId.getAppId()));
        if (result != null && result.isSuccess()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断是否在列表中，用于过滤去重
     *
     * @param key
     * @param list
     * @return
     */
    private boolean isInList(int key, List<Integer> list) {
        // Linear search. Comparing an int to an Integer unboxes the element, so the values are
        // compared, not the objects.
        for (Integer num : list) {
            if (key == num) {
                return true;
            }
        }
        return false;
    }


    /**
     * 判断是否已经超过了当天的展示次数限制
     *
     * @param crPositionModel
     * @return
     */
    private boolean isOverLimitToday(CRPositionModel crPositionModel) {
        // Only the welcome page with is_awake 2 has a daily cap. Every other position, and a null
        // model, returns false without touching the preferences. The count and the last counted
        // time are stored in SharedPreferences.
        if (crPositionModel == null) {
            return false;
        }
        if (crPositionModel.getPage_id() == CR_ID.WELCOME.value()) {
            // 启动页
            if (crPositionModel.getIs_awake() == 2) {
                Calendar firstActionTime = Calendar.getInstance();
                // When no time has been saved, the current time is the default, so the first call
                // counts as the same day, with a stored count of 0.
                long lastCountTime = SharedPreferencesUtil.getLong("second_screen_count_time", mContext,
                        firstActionTime.getTimeInMillis());
                firstActionTime.setTimeInMillis(lastCountTime);
                Calendar nowCalendar = (Calendar) Calendar.getInstance().clone();
                if (DateUtils.isSameDay(firstActionTime, nowCalendar)) {
                    // 广告展现次数
                    int actionCount = SharedPreferencesUtil.getInt("second_screen_count", mContext, 0);
                    // With a limit of 3, a stored count of 3 on the same day returns true and
                    // saves nothing. A count of 1 becomes 2, is saved, the time is refreshed, and
                    // false is returned. On a new day the count restarts at 1.
                    if (actionCount >= getCRCacheManager().getADConfig().getRestart_ad_show_limit()) {
                        // 超过次数限制
                        return true;
                    } else {
                        actionCount++;
                        // 没超过上限，更新缓存数据
                        SharedPreferencesUtil.saveInt("second_screen_count", actionCount, mContext);
                    }
                } else {
                    // 非今天，更新缓存数据
                    SharedPreferencesUtil.saveInt("second_screen_count", 1, mContext);
                }
                SharedPreferencesUtil.saveLong("second_screen_count_time", mContext, Calendar.getInstance().getTimeInMillis());
            }
        }
        return false;
    }


    /**
     * 处理广告适配对象
     */
    private ResultAdapter handleADWork(CRRequestConfig adConfig) {
        // Each enabled overlay, album, welfare or banner page first queues its fixed position for
        // a stock report, with ordinal "1" and the config's local stock key. BLOCK_HOME can queue
        // two positions, beside and banner. Then the list or recycler adapter is created or bound
        // without forcing a refresh. Any exception returns null, which requestQuavolixAD treats as
        // a fall back to the config's own adapters.
        try {
            ResultAdapter result = new ResultAdapter();

            // 帖子详情浮层广告，添加库存配置
            if (adConfig.getCr_id() == CR_ID.TOPIC_DETAIL.value() && adConfig.isEnableBesideAD()) {
                CRPositionModel crPositionModel = CRPositionModel.newBuilder()
                        .withPage_id(CR_ID.TOPIC_DETAIL.value())
                        .withPos_id(CR_ID.TOPIC_DETAIL_BESIDE.value())
                        .withForum_id(adConfig.getForum_id())
                        .withOrdinal("1")
                        .withlocalKey(adConfig.getLocalKucunKey())
                        .build();
                getInstance().handleCheckNeedToPostKucunStatics(crPositionModel);
            }
            // 板块浮层广告，添加库存配置
            if (adConfig.getCr_id() == CR_ID.BLOCK_HOME.value() && adConfig.isEnableBesideAD() && !adConfig.isAppendAD()) {
                CRPositionModel crPositionModel = CRPositionModel.newBuilder()
                        .withPage_id(CR_ID.BLOCK_HOME.value())
                        .withPos_id(CR_ID.BLOCK_BESIDE.value())
                        .withForum_id(adConfig.getForum_id())
                        .withOrdinal("1")
                        .withlocalKey(adConfig.getLocalKucunKey())
                        .build();
                getInstance().handleCheckNeedToPostKucunStatics(crPositionModel);
            }

            // 图集广告
            if (adConfig.getCr_id() == CR_ID.PHOTOALBUM.value()) {// 图集
                CRPositionModel crPositionModel = CRPositionModel.newBuilder().withPage_id(CR_ID.PHOTOALBUM.value())
                        .withPos_id(CR_ID.PHOTOALBUM_ITEM.value()).withForum_id(adConfig.getForum_id()).withOrdinal("1")
                        .withlocalKey(adConfig.getLocalKucunKey()).build();
                getInstance().handleCheckNeedToPostKucunStatics(crPositionModel);
            }

            //孕期首页浮层广告
            if (adConfig.getCr_id() == CR_ID.PREGNANCY_HOME.value() && adConfig.isEnableBesideAD() && !adConfig.ismIsNotShowImpression()) {
                CRPositionModel crPositionModel = CRPositionModel.newBuilder()
                        .withPage_id(CR_ID.PREGNANCY_HOME.value())
                        .withPos_id(CR_ID.PREGNANCY_HOME_BESIDE.value())
                        .withForum_id(adConfig.getForum_id())
                        .withOrdinal("1")
                        .withlocalKey(adConfig.getLocalKucunKey())
                        .build();
                getInstance().handleCheckNeedToPostKucunStatics(crPositionModel);
            }

            //孕期育儿品牌专测
            if (adConfig.getCr_id() == CR_ID.PREGNANCY_WELFARE.value() && adConfig.isEnablePWelfareAD() && !adConfig.ismIsNotShowImpression()) {
                CRPositionModel crPositionModel = CRPositionModel.newBuilder()
                        .withPage_id(CR_ID.PREGNANCY_WELFARE.value())
                        .withPos_id(CR_ID.PREGNANCY_WELFARE_ITEM.value())
                        .withOrdinal("1")
                        .withlocalKey(adConfig.getLocalKucunKey())
                        .build();
                getInstance().handleCheckNeedToPostKucunStatics(crPositionModel);
            }

            if (adConfig.getCr_id() == CR_ID.BLOCK_HOME.value() && adConfig.isEnableCommunityBlockBanner()) {
                CRPositionModel crPositionModel = CRPositionModel.newBuilder()
                        .withPage_id(CR_ID.BLOCK_HOME.value())
                        .withPos_id(CR_ID.BLOCK_BANNER.value())
                        .withForum_id(adConfig.getForum_id())
                        .withOrdinal("1")
                        .withlocalKey(adConfig.getLocalKucunKey())
                        .build();
                getInstance().handleCheckNeedToPostKucunStatics(crPositionModel);
            }

            // 不强制刷新已存在的适配器
            return updateAdapter(result, adConfig, false);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return null;
    }

    /**
     * 创建或更新广告适配器
     *
     * @param result
     * @param adConfig
     * @param isUpdate
     * @return
     */
    private ResultAdapter updateAdapter(ResultAdapter result, CRRequestConfig adConfig, boolean isUpdate) {
        // A ListView takes precedence over a RecyclerView. When no wrapper is mapped for the view,
        // one is created, set on the view and put into result. Otherwise the mapped wrapper is
        // updated with isUpdate. handleADFilter passes a null result only to refresh. With neither
        // view set, result comes back unchanged.
        try {
            if (adConfig.getFeedsListView() != null) {
                AdapterModel adapterModel = getAdapterManager().existInMap(adConfig, adConfig.getFeedsListView());
                if (adapterModel == null) {
                    FeedsAdapter feedsAdapter = getAdapterManager().createOrUpdateFeedsAdapter(adConfig, true);
                    adConfig.getFeedsListView().setAdapter(feedsAdapter);
                    if (result != null) {
                        result.setBaseAdapter(feedsAdapter);
                    }
                } else {
                    if (result != null) {
                        result.setBaseAdapter(getAdapterManager().createOrUpdateFeedsAdapter(adConfig, isUpdate));
                    } else {
                        getAdapterManager().createOrUpdateFeedsAdapter(adConfig, isUpdate);
                    }
                }
            } else if (adConfig.getRecyclerView() != null) {
                if (getAdapterRecyclerManager().existInMap(adConfig.getCr_id(), adConfig.getRecyclerView()) == null) {
                    FeedsRecyclerAdapter feedsRecyclerAdapter = getAdapterRecyclerManager().createOrUpdateFeedsAdapter(adConfig, adConfig.getCr_id(), adConfig.getForum_id(), adConfig.getRecyclerView(), adConfig.getRecyclerAdapter(), true);
                    adConfig.getRecyclerView().setAdapter(feedsRecyclerAdapter);
                    if (result != null) {
                        result.setRecyclerAdapter(feedsRecyclerAdapter);
                    }
                } else {
                    if (result != null) {
                        result.setRecyclerAdapter(getAdapterRecyclerManager().createOrUpdateFeedsAdapter(adConfig, adConfig.getCr_id(), adConfig.getForum_id(), adConfig.getRecyclerView(), adConfig.getRecyclerAdapter(), isUpdate));
                    } else {
                        getAdapterRecyclerManager().createOrUpdateFeedsAdapter(adConfig, adConfig.getCr_id(), adConfig.getForum_id(), adConfig.getRecyclerView(), adConfig.getRecyclerAdapter(), isUpdate);
                    }
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return result;
    }

    /**
     * Only API-source ads whose source is not "myad" are checked. Title and content are joined to
     * form the title, and the model's toString() is attached as data.
     */
    public boolean checkValidateLogMyAD(CRModel item) {
        if (getInstance().isDisableAD()) {
            return false;
        }
        try {
            if (!CRSource.isAPISource(item) || item.source.equals("myad")) {
                return false;
            }
            return getInstance().handleCheckValidateLog(item, item.getTitle() + item.getContent(),
                    item.getAttr_text(), item.toString());
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 按广告位筛选数据：位置匹配时，removeSDK为true则加入目标列表；
     * 未加入列表或needSDK为true时从原数据中移除
     *
     * @param crModel
     * @param position
     * @param destList
     * @param iterator
     * @param removeSDK
     * @param needSDK
     * @return 位置是否匹配
     */
    private boolean filterAndRemove(CRModel crModel, int position, List<CRModel> destList, Iterator iterator, boolean removeSDK, boolean needSDK) {
        // Returns true whenever the position matches. removeSDK adds the ad to destList, and the
        // ad leaves the map when removeSDK is false or needSDK is true. With (true, true) it is
        // moved, with (true, false) it is copied and stays in the map, and with (false, any) it is
        // only removed from the map.
        if (crModel.position == position) {
            if (removeSDK)
                destList.add(crModel);
            if (!removeSDK || needSDK) {
                iterator.remove();
            }
            return true;
        }
        return false;
    }

    /**
     * 筛选广告并分发到各个广告位
     *
     * @param taskModel
     * @return
     */
    private TaskModel handleADFilter(TaskModel taskModel) {
        try {
            // When the request config is gone or destroyed, the map is emptied and returned. The
            // listener then gets an empty map through onComplete.
            if (taskModel != null && (taskModel.mCRRequestConfig == null || taskModel.mCRRequestConfig.isDestoryed())) {
                if (taskModel != null && taskModel.map != null) {
                    taskModel.map.clear();
                }
                return taskModel;
            }
            // One bucket per ad position. Each ad lands in at most one bucket, because every
            // matching filter below ends with continue.
            List<CRModel> homeList = new ArrayList<>();
            List<CRModel> homeFollowList = new ArrayList<>();
            List<CRModel> pHomeList = new ArrayList<>();
            List<CRModel> pHomeBesideList = new ArrayList<>();
            List<CRModel> bannerList = new ArrayList<>();
            List<CRModel> communityBannerList = new ArrayList<>();
            List<CRModel> miniCommunityBannerList = new ArrayList<>();
            List<CRModel> topicList = new ArrayList<>();
            List<CRModel> communityList = new ArrayList<>();
            List<CRModel> communityFollowList = new ArrayList<>();
            List<CRModel> bannerPHomeList = new ArrayList<>();
            List<CRModel> blockBesideList = new ArrayList<>();
            List<CRModel> topicDetailItemList = new ArrayList<>();
            List<CRModel> topicDetailBesideList = new ArrayList<>();
            List<CRModel> searchList = new ArrayList<>();
            List<CRModel> searchListItem = new ArrayList<>();
            List<CRModel> todayBannerList = new ArrayList<>();
            List<CRModel> todayItemList = new ArrayList<>();
            List<CRModel> insertList = new ArrayList<>();
            List<CRModel> pWelfareList = new ArrayList<>();
            List<CRModel> motherChangeList = new ArrayList<>();
            List<CRModel> blockSignList = new ArrayList<>();
            List<CRModel> newsDetailRecommendList = new ArrayList<>();
            List<CRModel> newsDetailHeaderRecommendList = new ArrayList<>();
            List<CRModel> topicDetailLabelList = new ArrayList<>();

            List<CRModel> pHomeVideoList = new ArrayList<>();
            List<CRModel> newsDetailRecommendListItem = new ArrayList<>();

            HashMap<Integer, List<CRModel>> map = taskModel.map;
            if (map != null) {
                for (Map.Entry<Integer, List<CRModel>> entry : taskModel.map.entrySet()) {
                    // 对结果为空的地方做处理
                    List<CRModel> crAdList = entry.getValue();
                    if (crAdList == null || crAdList.size() <= 0) {
                        continue;
                    }
                    Iterator iterator_HashMap = crAdList.iterator();
                    while (iterator_HashMap.hasNext()) {
                        CRModel crModel = (CRModel) iterator_HashMap.next();
                        // Ads are removed from the map when their source is empty, when the source
                        // is neither API nor SDK, or when they carry a video on a CPU that is not
                        // ARM.
                        if (StringUtils.isEmpty(crModel.source) || (!CRSource.isAPISource(crModel) && !CRSource.isSDKSource(crModel.source)) || (!isArm && !StringUtils.isEmpty(crModel.video))) {
                            iterator_HashMap.remove();
                            continue;
                        }
                        DownloadStatisticsManager.INSTANCE.put(crModel);

                        // 添加forum_id和cat_id，主要用于广告点击统计时跳转使用
                        if (taskModel != null) {
                            // Page ids from the request are copied onto every ad that is kept. The
                            // ordinal is saved to oldOrdinal first, because the pregnancy home
                            // shift below may change ordinal.
                            if (taskModel.mCRRequestConfig != null) {
                                crModel.setForum_id(taskModel.mCRRequestConfig.getForum_id());
                                crModel.setTopic_id(taskModel.mCRRequestConfig.getTopic_id());
                                crModel.setNews_id(taskModel.mCRRequestConfig.getNews_id());
                                crModel.setCat_id(taskModel.mCRRequestConfig.getCat_id());
                                // 要在ordinal修改之前赋值给oldOrdinal
                                crModel.oldOrdinal = crModel.ordinal;
                            }
                        }


                        // Load pings fire once for every kept API ad, here during filtering,
                        // before the ad is placed in a bucket.
                        if (CRSource.isAPISource(crModel)) {
                            if (crModel.load_ping != null && crModel.load_ping.size() > 0) {
                                handlePingCRUrl(crModel, crModel.load_ping);
                            }
                        }
                        //孕期首页
                        if (taskModel.mCRRequestConfig.isEnablePregnancyHomeTop()) {
                            if (!taskModel.mCRRequestConfig.isOnlyRefreshHomeTopic()) {
                                if (filterAndRemove(crModel, CR_ID.PREGNANCY_HOME.value(), pHomeList, iterator_HashMap, CRSource.isPregnancyHomeItemSDKSource(crModel), true))
                                    continue;
                            }
                            if (taskModel.mCRRequestConfig.isEnablePregnancyHomeTopic()) {
                                if (filterAndRemove(crModel, CR_ID.PREGNANCY_HOME_TOPIC_ITEM.value(), bannerPHomeList, iterator_HashMap, CRSource.isPregnancyHomeTopicItemSDKSource(crModel), true))
                                    continue;
                            }
                            if (taskModel.mCRRequestConfig.isEnablePregnancyTodaySuggestion()) {
                                if (crModel.position == CR_ID.PREGNANCY_HOME_TODAY_SUGGESTION.value()) {
                                    //只刷新话题时，移除今日建议广告
                                    if (taskModel.mCRRequestConfig.isOnlyRefreshHomeTopic()) {
                                        iterator_HashMap.remove();
                                        continue;
                                    } else {
                                        // needSDK is false here, so a matching ad with the source
                                        // type the predicate accepts is copied to the bucket and
                                        // also stays in the map.
                                        if (filterAndRemove(crModel, CR_ID.PREGNANCY_HOME_TODAY_SUGGESTION.value(), pHomeVideoList, iterator_HashMap, CRSource.isPregnancyTodayItemSDKSource(crModel), false))
                                            continue;
                                    }
                                }
                            }
                        }
                        /////////////////////////////////////////////////////////
                        if (taskModel.mCRRequestConfig.isEnableBesideAD()) {
                            // Overlay ads: only non-SDK ads are placed in a bucket. The block and
                            // topic detail overlays take them out of the map, while the pregnancy
                            // home overlay leaves them in it.
                            if (filterAndRemove(crModel, CR_ID.BLOCK_BESIDE.value(), blockBesideList, iterator_HashMap, !CRSource.isSDKSource(crModel.source), true))
                                continue;
                            if (filterAndRemove(crModel, CR_ID.TOPIC_DETAIL_BESIDE.value(), topicDetailBesideList, iterator_HashMap, !CRSource.isSDKSource(crModel.source), true))
                                continue;
                            if (filterAndRemove(crModel, CR_ID.PREGNANCY_HOME_BESIDE.value(), pHomeBesideList, iterator_HashMap, !CRSource.isSDKSource(crModel.source), false))
                                continue;
                        }
                        if (taskModel.mCRRequestConfig.isEnableTopicDetailHeaderAD() && filterAndRemove(crModel, CR_ID.TOPIC_DETAIL_HEADER.value(), topicDetailLabelList, iterator_HashMap, CRSource.isTopicDetailHeaderSDKSource(crModel), true))
                            continue;
                        if (taskModel.mCRRequestConfig.isEnableTopicDetailItemAD() && filterAndRemove(crModel, CR_ID.TOPIC_DETAIL_ITEM.value(), topicDetailItemList, iterator_HashMap, CRSource.isTopicDetailItemSDKSource(crModel), true))
                            continue;
                        if (taskModel.mCRRequestConfig.isEnableNewsDetailHeaderAD() && filterAndRemove(crModel, CR_ID.NEWS_DETAIL_HEADER_ITEM.value(), newsDetailHeaderRecommendList, iterator_HashMap, CRSource.isNewsDetailHeaderSDKSource(crModel), true))
                            continue;
                        // 首页信息流广告
                        if (taskModel.mCRRequestConfig.isEnableHomeAD()) {
                            // These four home positions get the style and news parameters from the
                            // request before being placed in buckets.
                            if (crModel.position == CR_ID.HOME.value() || crModel.position == CR_ID.HOME_ITEM_FOLLOW.value() ||
                                    crModel.position == CR_ID.HOME_P_NEWS_TAB.value() || crModel.position == CR_ID.HOME_P_NEWS_FOLLOW.value()) {
                                crModel.styleType = taskModel.mCRRequestConfig.getStyleType();
                                crModel.news_cid = taskModel.mCRRequestConfig.getNewsCid();
                                crModel.news_ordinal = taskModel.mCRRequestConfig.getNewsOrdinal();
                            }
                            // On the video tab, an ad is removed unless its image_style is one of
                            // the two allowed values, it has a video, or it is an RN ad.
                            if (taskModel.mCRRequestConfig.isVideoTab() && crModel.image_style != 1 && crModel.image_style != -1 && StringUtils.isEmpty(crModel.video) && !crModel.isRNAd()) { //小视频Tab页只保留部分样式的广告
                                iterator_HashMap.remove();
                                continue;
                            }

                            // The video tab item and the home positions share homeList. The follow
                            // positions share homeFollowList.
                            if (filterAndRemove(crModel, CR_ID.TAB_VIDEO_ITEM.value(), homeList, iterator_HashMap, CRSource.isHomeItemSDKSource(crModel), true))//小视频tab页
                                continue;

                            if (filterAndRemove(crModel, CR_ID.HOME.value(), homeList, iterator_HashMap, CRSource.isHomeItemSDKSource(crModel), true))
                                continue;
                            if (filterAndRemove(crModel, CR_ID.HOME_ITEM_FOLLOW.value(), homeFollowList, iterator_HashMap, CRSource.isHomeItemSDKSource(crModel), true))
                                continue;

                            if (filterAndRemove(crModel, CR_ID.HOME_P_NEWS_TAB.value(), homeList, iterator_HashMap, CRSource.isHomeItemSDKSource(crModel), true))
                                continue;

                            if (filterAndRemove(crModel, CR_ID.HOME_P_NEWS_FOLLOW.value(), homeFollowList, iterator_HashMap, CRSource.isHomeItemSDKSource(crModel), true))
                                continue;
                        }
                        if (taskModel.mCRRequestConfig.isEnableCommunityBlockBanner()) {
                            if (filterAndRemove(crModel, CR_ID.BLOCK_BANNER.value(), communityBannerList, iterator_HashMap, CRSource.isTopicBannerItemSDKSource(crModel), true))
                                continue;
                            if (filterAndRemove(crModel, CR_ID.BLOCK_MINI_BANNER.value(), miniCommunityBannerList, iterator_HashMap, !CRSource.isSDKSource(crModel.source), true))
                                continue;
                        }
                        if (taskModel.mCRRequestConfig.isEnableTopicItemAD() && filterAndRemove(crModel, CR_ID.BLOCK_ITEM.value(), topicList, iterator_HashMap, CRSource.isTopicItemSDKSource(crModel), true))
                            continue;
                        // SDK ads skip this check completely, so an SDK ad at the signature
                        // position stays in the map.
                        if (taskModel.mCRRequestConfig.isEnableBlockSignAD() && !CRSource.isSDKSource(crModel.source) && filterAndRemove(crModel, CR_ID.BLOCK_SIGN.value(), blockSignList, iterator_HashMap, !CRSource.isSDKSource(crModel.source), false))
                            continue;
                        if (taskModel.mCRRequestConfig.isEnableCommunityHomeListAD()) {
                            if (filterAndRemove(crModel, CR_ID.COMUNITY_HOME_FEED.value(), communityList, iterator_HashMap, CRSource.isCommunityHomeItemSDKSource(crModel), true))
                                continue;
                        }
                        // 全网关注

                        if (taskModel.mCRRequestConfig.isEnableCommunityHomeListAD()) {
                            if (filterAndRemove(crModel, CR_ID.COMUNITY_HOME_FEED_FOLLOW.value(), communityFollowList, iterator_HashMap, CRSource.isCommunityHomeItemSDKSource(crModel), true))
                                continue;
                        }

                        // Banner广告
                        if (taskModel.mCRRequestConfig.isEnableCommunityHomeBanner()) {
                            if (filterAndRemove(crModel, CR_ID.COMUNITY_HOME.value(), bannerList, iterator_HashMap, CRSource.isCommunityHomeBannerItemSDKSource(crModel), true))
                                continue;
                        }

                        // 品牌专测广告
                        if (taskModel.mCRRequestConfig.isEnablePWelfareAD()) {
                            if (filterAndRemove(crModel, CR_ID.PREGNANCY_WELFARE_ITEM.value(), pWelfareList, iterator_HashMap, !CRSource.isSDKSource(crModel.source), false))
                                continue;
                        }

                        //妈妈说切换广告
                        if (taskModel.mCRRequestConfig.isEnableMotherChangeAd()) {
                            if (filterAndRemove(crModel, CR_ID.MOTHER_CHANGE_ITEM.value(), motherChangeList, iterator_HashMap, !CRSource.isSDKSource(crModel.source), false))
                                continue;
                        }

                        // Which insert positions are checked depends on the requested cr_id: the
                        // screen insert request checks home and community, and the video tab
                        // request checks its own insert.
                        if (taskModel.mCRRequestConfig.getCr_id() == CR_ID.SCREEN_INSERT.value()) {//插屏
                            if (taskModel.mCRRequestConfig.isEnableHomeInsert()) {//首页信息流
                                if (filterAndRemove(crModel, CR_ID.SCREEN_INSERT_HOME.value(), insertList, iterator_HashMap, !CRSource.isSDKSource(crModel.source), true))
                                    continue;
                            }
                            if (taskModel.mCRRequestConfig.isEnableCommunityInsert()) {//全网
                                if (filterAndRemove(crModel, CR_ID.SCREEN_INSERT_COMMUNITY.value(), insertList, iterator_HashMap, !CRSource.isSDKSource(crModel.source), true))
                                    continue;
                            }

                        } else if (taskModel.mCRRequestConfig.getCr_id() == CR_ID.TAB_VIDEO.value()) {//小视频
                            if (taskModel.mCRRequestConfig.isEnableVideoTabInsert()) { //插屏
                                if (filterAndRemove(crModel, CR_ID.TAB_VIDEO_INSERT.value(), insertList, iterator_HashMap, !CRSource.isSDKSource(crModel.source), true))
                                    continue;
                            }
                        }
                        //搜索关键词
                        if (filterAndRemove(crModel, CR_ID.SEARCH_WORDS.value(), searchList, iterator_HashMap, !CRSource.isSDKSource(crModel.source), true))
                            continue;
                        if (filterAndRemove(crModel, CR_ID.SEARCH_RESULTS_ITEM.value(), searchListItem, iterator_HashMap, !CRSource.isSDKSource(crModel.source), true))
                            continue;

                        // 处理今日提示banner
                        if (filterAndRemove(crModel, CR_ID.TODAY_TIPS_BANNER.value(), todayBannerList, iterator_HashMap, !CRSource.isSDKSource(crModel.source), true))
                            continue;
                        // 处理今日提示item
                        if (filterAndRemove(crModel, CR_ID.TODAY_TIPS_ITEM.value(), todayItemList, iterator_HashMap, !CRSource.isSDKSource(crModel.source), true))
                            continue;

                        //资讯详情页推荐广告
                        if (taskModel.mCRRequestConfig.isEnableNewsDetailAD()) {
                            // Recommend ads are moved out of the map. Recommend item ads are
                            // copied to their bucket and stay in the map.
                            if (filterAndRemove(crModel, CR_ID.NEWS_DETAIL_RECOMMEND.value(), newsDetailRecommendList, iterator_HashMap, !CRSource.isSDKSource(crModel.source), true)) {
                                continue;
                            } else {
                                filterAndRemove(crModel, CR_ID.NEWS_DETAIL_RECOMMEND_ITEM.value(), newsDetailRecommendListItem, iterator_HashMap, !CRSource.isSDKSource(crModel.source), false);
                            }
                        }
                    }
                }
            }

            //结束所有数据的筛选，此处做一些具体的应用

            //判断是否是追加数据，如果是追加数据就不需要调用updateAdapter方法
            if (!taskModel.mCRRequestConfig.isAppendAD() && !taskModel.mCRRequestConfig.isOnlyRefreshHomeTopic()) {
                updateAdapter(null, taskModel.mCRRequestConfig, true);
            } else if (taskModel.mCRRequestConfig.isOnlyRefreshHomeTopic()) {
                //清除数据
                getAdapterRecyclerManager().clearADByPosId(taskModel.mCRRequestConfig, CR_ID.PREGNANCY_HOME_TOPIC_ITEM.value());
            }

            // The config can be destroyed during the work above. In that case the map is emptied
            // and nothing is handed to the views.
            if (taskModel.mCRRequestConfig == null || taskModel.mCRRequestConfig.isDestoryed()) {
                if (taskModel != null && taskModel.map != null) {
                    taskModel.map.clear();
                }
                downloadRN(mContext, taskModel);
                return taskModel;
            }

            //组装数据
            if (homeList.size() > 0) {
                // Each list bucket becomes a TreeMap keyed by zero-based ordinal and goes to the
                // factory found by ProtocolInterpreter, together with the adapter model currently
                // mapped for the ListView.
                ProtocolInterpreter.getDefault().create(ILoadSDKFactory.class).loadSDKForListView(mContext, handleConvertCRModelList(homeList), taskModel.mCRRequestConfig, getAdapterManager().existInMap(taskModel.mCRRequestConfig, taskModel.mCRRequestConfig.getFeedsListView()));
            }
            if (homeFollowList.size() > 0) {
                ProtocolInterpreter.getDefault().create(ILoadFollowSDKFactory.class).loadSDKForListView(mContext, handleConvertCRModelList(homeFollowList), taskModel.mCRRequestConfig, getAdapterManager().existInMap(taskModel.mCRRequestConfig, taskModel.mCRRequestConfig.getFeedsListView()));
            }
            if (topicList.size() > 0) {
                ProtocolInterpreter.getDefault().create(ILoadSDKFactory.class).loadSDKForListView(mContext, handleConvertCRModelList(topicList), taskModel.mCRRequestConfig, getAdapterManager().existInMap(taskModel.mCRRequestConfig, taskModel.mCRRequestConfig.getFeedsListView()));
            }
            if (communityList.size() > 0) {
                ProtocolInterpreter.getDefault().create(ILoadSDKFactory.class).loadSDKForListView(mContext, handleConvertCRModelList(communityList), taskModel.mCRRequestConfig, getAdapterManager().existInMap(taskModel.mCRRequestConfig, taskModel.mCRRequestConfig.getFeedsListView()));
            }

            if (communityFollowList.size() > 0) {
                ProtocolInterpreter.getDefault().create(ILoadFollowSDKFactory.class).loadSDKForListView(mContext, handleConvertCRModelList(communityFollowList), taskModel.mCRRequestConfig, getAdapterManager().existInMap(taskModel.mCRRequestConfig, taskModel.mCRRequestConfig.getFeedsListView()));
            }
            if (topicDetailItemList.size() > 0) {
                ProtocolInterpreter.getDefault().create(ILoadSDKFactory.class).loadSDKForListView(mContext, handleConvertCRModelList(topicDetailItemList), taskModel.mCRRequestConfig, getAdapterManager().existInMap(taskModel.mCRRequestConfig, taskModel.mCRRequestConfig.getFeedsListView()));
            }
            if (todayItemList.size() > 0) {
                // 暂不处理
            }
            if (searchList.size() > 0) {
                // 暂不处理
            }
            if (searchListItem.size() > 0) {
                // 暂不处理
            }


            if (pHomeList.size() > 0) {
                // The sort works on pHomeList itself. When the page has a fixed top item, the run
                // of ads starting at ordinal 1 each move down by one. For example, ordinals [1, 2,
                // 4] become [2, 3, 4]: 1 becomes 2, 2 becomes 3, and 4 is greater than 3, which
                // stops the loop. [2, 5] stays as it is.
                List<CRModel> sortedList = sortADByOrdinal(pHomeList);
                if (sortedList != null && taskModel.mCRRequestConfig.isHadTopFixItem()) {
                    // 有置顶固定项时，从第一位开始连续排列的广告依次后移一位
                    int ordinal = 1;
                    for (CRModel model : sortedList) {
                        if (model.ordinal > ordinal) {
                            break;
                        }
                        model.ordinal = model.ordinal + 1;
                        ordinal = model.ordinal;
                    }
                }
                ProtocolInterpreter.getDefault().create(ILoadRecyclerSDKFactory.class).loadSDKForRecyclerView(mContext, handleConvertCRModelList(
                        sortedList), taskModel.mCRRequestConfig, getAdapterRecyclerManager().existInMap(taskModel.mCRRequestConfig.getCr_id(), taskModel.mCRRequestConfig.getRecyclerView()));
            }

            if (bannerPHomeList.size() > 0) {
                ProtocolInterpreter.getDefault().create(ILoadRecyclerSDKFactory.class).loadSDKForRecyclerView(mContext, handleConvertCRModelList(
                        (bannerPHomeList)), taskModel.mCRRequestConfig, getAdapterRecyclerManager().existInMap(taskModel.mCRRequestConfig.getCr_id(), taskModel.mCRRequestConfig.getRecyclerView()));
            }

            // With no banner ads, handleNoBannerAD runs only when the banner is enabled, while
            // noADCallback runs on every load. Otherwise the old banner is cleared before the new
            // ads are shown.
            CommunityBannerCRManager bManager = getCommunityBannerCRManager();
            if (bannerList.isEmpty()) {
                if (taskModel.mCRRequestConfig.isEnableCommunityHomeBanner()) {
                    bManager.handleNoBannerAD(taskModel.mCRRequestConfig);
                }
                bManager.noADCallback(taskModel.mCRRequestConfig);
            } else {
                bManager.handleClearBanner(taskModel.mCRRequestConfig); // 初始化清除广告
                bManager.handleBannerAD(bannerList, taskModel.mCRRequestConfig, getGalleryAdapterManager()); // 刷新广告
            }

            // For a fresh load only, one overlay is shown, from the first list that is not empty,
            // in the order pregnancy home, block, topic detail. Only the first ad of that list is
            // used. When all three lists are empty, the overlay is cleared.
            if (taskModel.mCRRequestConfig.isEnableBesideAD() && !taskModel.mCRRequestConfig.isAppendAD()) {
                if (pHomeBesideList.size() > 0) {
                    for (CRModel model : pHomeBesideList) {
                        if (taskModel.mCRRequestConfig.isEnableBesideAD()) {//显示浮动广告
                            getBesideADManager().handlePHomeAD(model, taskModel.mCRRequestConfig);
                            break;
                        }
                    }
                } else if (blockBesideList.size() > 0) {
                    for (CRModel model : blockBesideList) {
                        if (taskModel.mCRRequestConfig.isEnableBesideAD()) {//显示浮动广告
                            getBesideADManager().handleAD(model, taskModel.mCRRequestConfig);
                            break;
                        }
                    }
                } else if (topicDetailBesideList.size() > 0) {
                    for (CRModel model : topicDetailBesideList) {
                        if (taskModel.mCRRequestConfig.isEnableBesideAD()) {//显示浮动广告
                            getBesideADManager().handleAD(model, taskModel.mCRRequestConfig);
                            break;
                        }
                    }
                } else { // 去掉浮动广告
                    getBesideADManager().handleClearAD(null, taskModel.mCRRequestConfig);
                }

            }

            if (taskModel.mCRRequestConfig.isEnableCommunityBlockBanner() && !taskModel.mCRRequestConfig.isAppendAD()) {
                // 帖子Banner广告
                ProtocolInterpreter.getDefault().create(ITopicBannerFactory.class).handleTopicBanner(mContext, taskModel.mCRRequestConfig, communityBannerList, miniCommunityBannerList);
            }

            // 本地加载数据
            if (taskModel.mCRRequestConfig.isEnableTopicDetailHeaderAD()) {
                // These header managers are called even when their list is empty.
                getTopicDetailADManager().handleAllHeaderAD(topicDetailLabelList, taskModel.mCRRequestConfig);
            }

            if (taskModel.mCRRequestConfig.isEnableNewsDetailAD()) {
                getNewsDetailCRManager().handleAllHeaderAD(newsDetailRecommendList, taskModel.mCRRequestConfig);
            }

            if (taskModel.mCRRequestConfig.isEnableNewsDetailHeaderAD()) {
                getNewsDetailHeaderCRManager().handleAllHeaderAD(newsDetailHeaderRecommendList, taskModel.mCRRequestConfig);
            }

            // 处理孕期/育儿品牌专测广告
            if (pWelfareList.size() > 0) {
                // 排序一下
                pWelfareList = sortADByOrdinal(pWelfareList);
                getPregnancyWelfareCRManager().handlePWelfareAD(pWelfareList, taskModel.mCRRequestConfig);
            } else if (taskModel.mCRRequestConfig.isEnablePWelfareAD()) {
                // callback
                if (taskModel.mCRRequestConfig.getOnPWelfareViewLoadListener() != null) {
                    taskModel.mCRRequestConfig.getOnPWelfareViewLoadListener().onPWelfareViewLoadOver(null);
                }
            }

            if (taskModel.mCRRequestConfig != null && taskModel.mCRRequestConfig.isEnableBlockSignAD()) {
                // 签名广告暂不在此处理
            }

            // Insert ads are shown only if the insert manager already exists, since
            // getInsertCRManager is never called before this check. At most one ad of each kind is
            // shown. Home and community inserts also need permission from the cache.
            if (insertList.size() > 0) {
                //处理插屏广告
                if (mInsertCRManager != null) {
                    boolean hadShowComunity = false;
                    boolean hadShowHome = false;
                    boolean hadShowVideo = false;
                    for (CRModel model : insertList) {
                        if (taskModel.mCRRequestConfig.isEnableHomeInsert() && model.position == CR_ID.SCREEN_INSERT_HOME.value() && getCRCacheManager().isCanShowHomeInsertAD() && !hadShowHome) {
                            //首页插屏
                            hadShowHome = true;
                            getInsertCRManager().handleShowInsertAD(taskModel.mCRRequestConfig, model);
                        } else if (taskModel.mCRRequestConfig.isEnableCommunityInsert() && model.position == CR_ID.SCREEN_INSERT_COMMUNITY.value() && getCRCacheManager().isCanShowCommunityInsertAD() && !hadShowComunity) {
                            //全网插屏
                            hadShowComunity = true;
                            getInsertCRManager().handleShowInsertAD(taskModel.mCRRequestConfig, model);
                        } else if (taskModel.mCRRequestConfig.isEnableVideoTabInsert() && model.position == CR_ID.TAB_VIDEO_INSERT.value() && !hadShowVideo) {
                            hadShowVideo = true;
                            getInsertCRManager().videoTabInsert(taskModel.mCRRequestConfig, model);
                        }
                    }
                }

            }

        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        // Also reached after an exception, so the RN bundles for whatever is left in the map are
        // still requested.
        downloadRN(mContext, taskModel);

        return taskModel;
    }

    /**
     * 排序
     *
     * @param pWelfareList
     */
    public List<CRModel> sortADByOrdinal(List<CRModel> pWelfareList) {
        // Sorts the given list in place by ordinal, ascending, and returns that same list. If the
        // comparison throws, for example on a null ordinal, the result is null.
        try {
            Collections.sort(pWelfareList, new Comparator<CRModel>() {
                @Override
                public int compare(CRModel o1, CRModel o2) {
                    // 按照ordinal升序
                    return o1.ordinal.compareTo(o2.ordinal);
                }
            });
            return pWelfareList;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * 适配数据
     *
     * @param cRModels
     * @return
     */
    private TreeMap<Integer, List<LoadCRModel>> handleConvertCRModelList(List<CRModel> cRModels) {
        // Ordinals of 0 or less are skipped. The key is the ordinal minus one, and the TreeMap
        // keeps the keys in ascending order. For example, ordinals 3, 3 and 1 give {0: [c], 2: [a,
        // b]}. SDK ads are wrapped without a data model. The other ads get a CRDataModel built
        // with the zero-based ordinal.
        TreeMap<Integer, List<LoadCRModel>> map = new TreeMap<>();
        for (CRModel crModel : cRModels) {
            if (crModel.ordinal <= 0) {
                continue;
            }
            int ordinal = crModel.ordinal - 1;
            List<LoadCRModel> list = map.get(ordinal);
            if (list == null) {
                list = new ArrayList<>();
                map.put(ordinal, list);
            }
            if (CRSource.isSDKSource(crModel.source)) {
                list.add(new LoadCRModel(false, crModel));
            } else {
                list.add(new LoadCRModel(crModel, new CRDataModel(crModel, ordinal)));
            }
        }
        return map;
    }

    /**
     * 转化为listview展示的position
     * 该适配后的position，用于与ListView插入广告后进行对应的view进行刷新操作
     * listView.setSelection(position)与listView.smoothScrollToPosition(position)使用的position则需要用该方法进行转换后再使用
     *
     * @param position
     * @param adConfig
     * @return
     */
    public int convertToListViewPosition(CRRequestConfig adConfig, int position) {
        // Delegates to the mapped FeedsAdapter's getRealPosition. With ads disabled, with no
        // mapped adapter, or on any exception, the position is returned unchanged.
        if (getInstance().isDisableAD()) {
            return position;
        }
        try {
            AdapterModel adapterModel = getAdapterManager().existInMap(adConfig, adConfig.getFeedsListView());
            if (adapterModel != null && adapterModel.getFeedsAdapter() != null) {
                return adapterModel.getFeedsAdapter().getRealPosition(position);
            } else {
                return position;
            }
        } catch (Exception e) {
            return position;
        }
    }

    /**
     * 转化为list的数据位置
     *
     * @return
     */
    public int convertToDataPosition(CRRequestConfig adConfig, int position) {
        // Reverse of convertToListViewPosition, through getOriginalPosition, with the same
        // fallbacks.
        if (getInstance().isDisableAD()) {
            return position;
        }
        try {
            AdapterModel adapterModel = getAdapterManager().existInMap(adConfig, adConfig.getFeedsListView());
            if (adapterModel != null && adapterModel.getFeedsAdapter() != null) {
                return adapterModel.getFeedsAdapter().getOriginalPosition(position);
            } else {
                return position;
            }
        } catch (Exception e) {
            return position;
        }
    }


    /**
     * 清除listView所显示的本页面广告
     *
     * @param adConfig
     */
    public void clearFeedsAD(final CRRequestConfig adConfig) {
        // Clears the ads inside the ListView's mapped FeedsAdapter. When nothing is mapped,
        // nothing happens.
        if (getInstance().isDisableAD()) {
            return;
        }
        try {
            AdapterModel adapterModel = getAdapterManager().existInMap(adConfig, adConfig.getFeedsListView());
            if (adapterModel == null) {
                return;
            }
            adapterModel.getFeedsAdapter().clearAD();
        } catch (Exception e) {
        }
    }


    /**
     * 浮层广告专用
     *
     * @return
     */
    public BesideCRManager getBesideADManager() {
        // A new manager is created on every call, so no state survives from one call to the next.
        return new BesideCRManager(mContext);
    }

    /**
     * 话题列表帖子专用
     *
     * @return
     */
    public TopicDetailCRManager getTopicDetailADManager() {
        return new TopicDetailCRManager(mContext);
    }

    /**
     * 新闻详情页
     */
    public NewsDetailCRManager getNewsDetailCRManager() {
        return new NewsDetailCRManager(mContext);
    }

    public NewsDetailHeaderCRManager getNewsDetailHeaderCRManager() {
        return new NewsDetailHeaderCRManager(mContext);
    }

    public PregnancyWelfareCRManager getPregnancyWelfareCRManager() {
        return new PregnancyWelfareCRManager(mContext);
    }

    public BlockSignCRManager getBlockSignCRManager(Activity activity) {
        return new BlockSignCRManager(activity);
    }

    /**
     * 广告适配类(mCommunityBannerCRManager)
     *
     * @return
     */
    public CommunityBannerCRManager getCommunityBannerCRManager() {
        if (mCommunityBannerCRManager == null) {
            mCommunityBannerCRManager = new CommunityBannerCRManager(mContext);
        }
        return mCommunityBannerCRManager;
    }

    /**
     * 二楼处理类
     *
     * @param context
     * @return
     */
    public SecondFloorManager getSecondFloorManager(Context context) {
        // The manager is created once, from the first context given or from the framework context
        // when that is null. After that, every call that passes an Activity rebinds it. The
        // handler calls this with null.
        if (mSecondFloorManager == null) {
            if (context != null) {
                mSecondFloorManager = new SecondFloorManager(context);
            } else {
                mSecondFloorManager = new SecondFloorManager(QuavolixFramework.getContext());
            }
        }
        if (context != null && context instanceof Activity) {
            mSecondFloorManager.setContext(((Activity) context));
        }
        return mSecondFloorManager;
    }

    public OpenScreenManager getOpenScreenManager() {
        if (mOpenScreenManager == null) {
            mOpenScreenManager = new OpenScreenManager(mContext);
        }
        return mOpenScreenManager;
    }

    public InsertCRManager getInsertCRManager() {
        if (mInsertCRManager == null) {
            mInsertCRManager = new InsertCRManager(mContext);
        }
        return mInsertCRManager;
    }

    private RecordAdManager mRecordAdManager;

    public RecordAdManager getRecordAdManager() {
        if (mRecordAdManager == null) {
            mRecordAdManager = new RecordAdManager(mContext);
        }
        return mRecordAdManager;
    }

    /**
     * 图集
     *
     * @param c
     * @return
     */
    public PhotoAlbumAdManager getPhotoAlbumAdManager(Context c) {
        // A new manager, bound to the given context, on every call.
        return new PhotoAlbumAdManager(c);
    }

    /**
     * 图集上报
     */
    public void postPageLoadStatistics(String ad_requestids) {
        if (getInstance().isDisableAD()) {
            return;
        }
        // The request runs on the calling thread, not as a task.
        HttpHelper httpHelper = new HttpHelper();
        getCRManager().postPageLoadStatistics(httpHelper, ad_requestids);

    }

    /**
     * 图集分享
     */
    public void postPageShareStatistics(String ad_requestids) {
        if (getInstance().isDisableAD()) {
            return;
        }
        HttpHelper httpHelper = new HttpHelper();
        // Same as postPageLoadStatistics: the request runs on the calling thread.
        getCRManager().postPageShareStatistics(httpHelper, ad_requestids);

    }

    /**
     * ping请求失败时上报
     */
    public void postPingFailedReport(final CRModel crModel, final String url2Report) {
        if (getInstance().isDisableAD()) {
            return;
        }
        // Submitted as a task. Its errors are ignored.
        TaskManager.getInstance().submit("api_ping_failed_report", new HttpRunnable() {
            @Override
            public void run() {
                try {
                    getCRThirdManager().postADPingFailed(new HttpHelper(), crModel, url2Report);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Set by init. It stays false until then, which would make handleADFilter drop every video ad.
     */
    private boolean isArm;


    private ConfigManager configManager;

    public String getIP() {
        // Filled by the location callback in get(). It is empty until a lookup has succeeded.
        return getCRCacheManager().getIP();
    }

    public String getCityID() {
        return getCRCacheManager().getCityID();
    }

    public String[] getLocation() {
        // Returns the stored array itself, so changes made by the caller show up here.
        return mLocation;
    }

    private void fetchLocation(String ua) {
        Map<String, String> headers = new HashMap<>();

        // A null or empty user agent is sent as an empty header value.
        if (TextUtils.isEmpty(ua)) {
            ua = "";
        }
        headers.put("User-Agent", ua);
        get("http://ip.taobao.com/service/getIpInfo.php?ip=myip", headers, null);
    }

    /**
     * A new OkHttpClient is built for every call, and the request runs asynchronously through
     * enqueue. Without a callback, the built-in one parses the reply. Failures and unreadable
     * replies are ignored.
     */
    private Call get(String url, Map<String, String> headers, okhttp3.Callback callback) {
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder = requestBuilder.get().url(url);
        if (headers != null) {
            requestBuilder = requestBuilder.headers(Headers.of(headers));
        }
        Request request = requestBuilder.build();
        Call call = new OkHttpClient.Builder().build().newCall(request);
        call.enqueue(callback == null ? new okhttp3.Callback() {

            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response == null) {
                    return;
                }
                ResponseBody body = response.body();
                if (body == null) {
                    return;
                }

                JSONObject jsonObject = null;
                try {
                    // body.string() reads the whole reply. A read or JSON error leaves jsonObject
                    // null, and the method returns.
                    jsonObject = new JSONObject(body.string());
                } catch (IOException | JSONException e) {
                }

                if (jsonObject == null) {
                    return;
                }

                JSONObject data = jsonObject.optJSONObject("data");
                if (data == null) {
                    return;
                }

                String ip = data.optString("ip");
                String cityId = data.optString("city_id");

                // The IP and city id are stored only together, so a partial reply never replaces
                // the cached pair.
                if (TextUtils.isEmpty(ip) || TextUtils.isEmpty(cityId)) return;

                CRCacheManager crCacheManager = getCRCacheManager();
                crCacheManager.setIP(ip);
                crCacheManager.setCityID(cityId);
            }
        } : callback);
        return call;
    }


    /**
     * The application context stored by init. It is null before that call.
     */
    private Context mContext;

    /**
     * Built with the default constructor during the field initialization of the first instance, so
     * it delivers on the Looper of the thread that first called getInstance. Listener callbacks,
     * cache saves and the stock chain all run on that thread, one after another.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                switch (msg.what) {
                    case LOAD_AD_FINISH:
                        TaskModel mTaskModel = (TaskModel) msg.obj;
                        // Filtering runs first. The listener then receives the same map after
                        // filtering, without the ads that were moved into buckets or dropped. Home
                        // requests also pass that map to the second floor manager.
                        handleADFilter(mTaskModel);
                        if (mTaskModel.mCRRequestConfig.getCr_id() == CR_ID.HOME.value()) {// 处理二楼的数据，初始化数据
                            getSecondFloorManager(null).initData(mTaskModel.map);
                        }
                        if (mTaskModel.mListener != null) {
                            boolean isWelcome = mTaskModel.mCRRequestConfig.getCr_id() == CR_ID.WELCOME.value() && mTaskModel.mCRRequestConfig.getIswake() == OpenScreenManager.Mode.WELCOME.value();
                            if (isWelcome) {
                                LogUtils.d("kaiping", "开屏广告数据传递到UI线程");
                            }
                            mTaskModel.mListener.onComplete(mTaskModel.map);
                        }
                        break;
                    case LOAD_AD_FAIL:
                        TaskModel mTaskModelFail = (TaskModel) msg.obj;
                        if (mTaskModelFail.mListener != null) {
                            // This failure path passes an empty reason. An exception in
                            // requestQuavolixAD passes "exception".
                            mTaskModelFail.mListener.onFail("");
                        }
                        break;
                    case KUCUN_TONGJI_START:
                        //开始处理等待上报的库存
                        CRPositionModel model = getCRCacheManager().getFirstWaitSendKucunCache();
                        if (model != null) {
                            doKucunStaticsReal(model);
                        } else {
                            mIsPosting = false;
                        }
                        break;
                    case KUCUN_TONGJI_COMPLETE:
                        // msg.obj is null when a report failed, and removeMarkADPage ignores null,
                        // so the mark stays. The old report path clears the mark after a
                        // successful report. The chain goes on either way.
                        CRPositionModel crPositionModel1 = (CRPositionModel) msg.obj;
                        if (!ReportManager.useNewStockReport()) {
                            removeMarkADPage(crPositionModel1);
                        }
                        continueDoKuncunStatics();
                        break;
                    case KUCUN_TONGJI_CONTINUE:
                        continueDoKuncunStatics();
                        break;
                    case API_CR_PING:
                        final PingReportModel pingReportModel = (PingReportModel) msg.obj;
                        // One task per non-empty URL. App domain URLs go through CRManager and all
                        // others through CRThirdManager. A failed ping is reported only when a
                        // model came with it.
                        if (pingReportModel.ping_urls != null) {
                            for (int index = 0; index < pingReportModel.ping_urls.size(); index++) {
                                final String url = pingReportModel.ping_urls.get(index);
                                if (StringUtil.isEmpty(url)) {
                                    continue;
                                }
                                TaskManager.getInstance().submit("api_ad_ping", new HttpRunnable() {
                                    @Override
                                    public void run() {
                                        HttpResult result;
                                        try {
                                            if (!DomainManager.getInstance().isAppDomainUrl(url)) {
                                                result = getCRThirdManager().requestWithoutParse(new HttpHelper(), url, 0, null);
                                            } else {
                                                result = getCRManager().requestWithoutParse(new HttpHelper(), url, 0, null);
                                            }
                                            if (!result.isSuccess()) {
                                                if (pingReportModel.crModel != null) {
                                                    postPingFailedReport(pingReportModel.crModel, url);
                                                }
                                            }
                                        } catch (Exception e) {
                                            ThrowableExtension.printStackTrace(e);
                                        }
                                    }
                                });
                            }
                        }
                        break;
                    case SAVE_CACHE_FOR_STATICS:
                        // Runs on the handler's thread, so the cache is written by a single
                        // thread.
                        List<CRPositionModel> list = (List<CRPositionModel>) msg.obj;
                        getCRCacheManager().saveADListForStatics(list);
                        break;
                    case SAVE_CACHE_FOR_RULE:
                        CRRule crRule = (CRRule) msg.obj;
                        getCRCacheManager().saveADRule(crRule);
                        break;
                    case REFRESH_RESULT_CACHE:
                        // Replaces the entries kept for this cr_id: both the ad list and its ids
                        // are cleared before the new list is added.
                        List<CRModel> listADWorkModel = (List<CRModel>) msg.obj;
                        int adid = msg.arg1;
                        getCRCacheManager().clearADCache(adid); // 清除上一次返回列表缓存
                        getCRCacheManager().addADListToCache(adid, listADWorkModel); // 添加到缓存
                        getCRCacheManager().clearADCacheIds(adid);
                        getCRCacheManager().addADListToCacheIds(adid, listADWorkModel);
                        break;
                    case LOAD_EVALUATION_FINISH:
                        EvaluationLocalModel evaluationLocalModel = (EvaluationLocalModel) msg.obj;
                        if (evaluationLocalModel.mListener != null && evaluationLocalModel.mModel != null) {
                            // The second argument is true when the server says there is no more
                            // data.
                            evaluationLocalModel.mListener.onFetch(evaluationLocalModel.mModel.getCoreData(), !evaluationLocalModel.mModel.hasMoreData());
                        }
                        break;
                    case LOAD_EVALUATION_FAIL:
                        EvaluationLocalModel evaluationLocalModel1 = (EvaluationLocalModel) msg.obj;
                        if (evaluationLocalModel1.mListener != null) {
                            evaluationLocalModel1.mListener.onFailure();
                        }
                        break;
                }
            } catch (Exception e) {
            }

        }
    };

    /**
     * 禁用广告
     */
    public void disableAD() {
        // Disabling only sticks when Contants.DEBUG is true; otherwise ads always count as enabled.
        if (Contants.DEBUG) {
            mDisableAD = Contants.DEBUG;
        } else {
            mDisableAD = false;
        }
    }

    public boolean isDisableAD() {
        // With Contants.DEBUG false this always returns false, whatever disableAD() was called with.
        if (Contants.DEBUG) {
            // 使用配置是否禁用广告
            return mDisableAD;
        } else {
            return false;
        }
    }

    /**
     * Registration in the constructor finds this method by its onEvent name prefix. It receives
     * AppVisibleEvent on the main thread and does nothing with it.
     */
    public void onEventMainThread(AppVisibleEvent event) {
    }

    public void setCityID(final String mCityID) {
        // Only later requests carry the new value. The cached city id from fetchLocation is left
        // as it is.
        this.mCityID = mCityID;
    }

    /**
     * 获取测评岛列表
     */
    public void requestTryFeeds(final TryRequestParams input, final FetchEvaluationListener listener) {
        // Nothing happens, and no callback is made, when ads are disabled. A successful reply with
        // a model reaches onFetch on the handler's thread. A null result, a failure or a null
        // model goes to requestTryFeedsFailed.
        if (handler == null || getInstance().isDisableAD()) {
            return;
        }
        try {
            TaskManager.getInstance().submit("ad_try_feeds", new HttpRunnable() {

                @Override
                public void run() {
                    HttpHelper httpHelper = new HttpHelper();
                    HttpResult<EvaluationModel> result = getCRManager().requestTryFeeds(httpHelper, input);
                    if (result != null && result.isSuccess()) {
                        final EvaluationModel model = result.getResult();
                        if (model != null) {
                            EvaluationLocalModel localModel = new EvaluationLocalModel();
                            localModel.mModel = model;
                            localModel.mListener = listener;
                            Message msg = Message.obtain();
                            msg.obj = localModel;
                            msg.what = LOAD_EVALUATION_FINISH;
                            handler.sendMessage(msg);
                            return;
                        }
                    }
                    requestTryFeedsFailed(listener);
                }
            });
        } catch (Exception e) {
            requestTryFeedsFailed(listener);
        }

    }

    /**
     * The message carries only the listener. The handler's LOAD_EVALUATION_FAIL case calls
     * onFailure on its thread.
     */
    private void requestTryFeedsFailed(final FetchEvaluationListener mListener) {
        if (handler == null) {
            return;
        }
        EvaluationLocalModel localModel = new EvaluationLocalModel();
        localModel.mListener = mListener;
        Message msg = Message.obtain();
        msg.obj = localModel;
        msg.what = LOAD_EVALUATION_FAIL;
        handler.sendMessage(msg);
    }

    /**
     * 上报图片点击放大效果
     *
     * @param id
     * @param action
     */
    public void requestViewact(final long id, final int action) {
        if (getInstance().isDisableAD()) {
            return;
        }
        try {
            // Fire and forget. The result of the report is not looked at.
            TaskManager.getInstance().submit("ad_viewact", new HttpRunnable() {
                @Override
                public void run() {
                    getCRManager().requestViewact(new HttpHelper(), id, action);
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * 统计展现前端
     *
     * @param postParams 统计的列表参数
     */
    public void postBatchStat(final List<StatRequestParams> postParams) {
        if (getInstance().isDisableAD()) {
            return;
        }
        try {
            // Fire and forget. The whole list goes out as one batch.
            TaskManager.getInstance().submit("ad_stat", new HttpRunnable() {
                @Override
                public void run() {
                    getCRManager().postBatchStat(new HttpHelper(), postParams);
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * 下载RN广告所需的rn bundle
     *
     * @param context
     * @param taskModel
     */
    private void downloadRN(Context context, final TaskModel taskModel) {
        // Collects the RN ads that are still in the map after filtering. Ads that a filter moved
        // out of the map are not included.
        List<CRModel> modelList = new ArrayList<>();
        if (taskModel != null && taskModel.map != null)
            for (Map.Entry<Integer, List<CRModel>> entry : taskModel.map.entrySet()) {
                List<CRModel> models = entry.getValue();
                if (models != null) {
                    for (CRModel model : models) {
                        if (model.isRNAd()) {
                            modelList.add(model);
                        }
                    }
                }
            }
        downloadRNBundle(context, modelList, new OnRNBundleReady() {
            @Override
            public void onReady() {
                // When a bundle is ready, the config's feeds adapter is refreshed if it has one.
                BaseAdapter adapter = taskModel.mCRRequestConfig.getFeedsAdapter();
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 检查是否有需要下载的rn bundle zip
     *
     * @param context
     * @param models
     * @param cb
     */
    private void downloadRNBundle(Context context, List<CRModel> models, OnRNBundleReady cb) {
        if (models == null)
            return;
        // Each model that has rn_param starts its own download, and all of them share the same
        // callback.
        for (CRModel crModel : models) {
            if (crModel != null && crModel.rn_param != null)
                crModel.rn_param.downloadRNBundle(context, cb);
        }
    }


}
