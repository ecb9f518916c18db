/*
 * Singleton controller that runs the ad SDK's request and reporting cycle. init2 builds the shared
 * managers and starts three background fetches for the ad config, the position list and the
 * validation rule. requestAd returns a ResultAdapter built at once and submits an HTTP task for
 * the ads. The worker posts its result to the handler field, which caches it and routes it through
 * dispatchAds to per-slot managers before calling the listener. Position reports run as a
 * one-at-a-time queue guarded by kucunRunning: addVirtualCache enqueues, MSG_KUCUN_START starts
 * the head, and each outcome message calls processNextKucun. Everything except the EventBus
 * registration needs init2 to have run first, because the context and managers are null until
 * then.
 */
package com.quavolix.adsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.ListView;

import com.velmefen.supportlib.BeanManager;
import com.quavolix.adsdk.adapter.FeedsAdapter;
import com.quavolix.adsdk.adapter.FeedsRecyclerAdapter;
import com.quavolix.adsdk.http.API;
import com.quavolix.adsdk.inmobi.NativeAdQueue;
import com.quavolix.adsdk.manager.ADCacheManager;
import com.quavolix.adsdk.manager.ADManager;
import com.quavolix.adsdk.manager.AdapterManager;
import com.quavolix.adsdk.manager.AdmobManager;
import com.quavolix.adsdk.manager.BaiduManager;
import com.quavolix.adsdk.manager.BesideADManager;
import com.quavolix.adsdk.manager.CommunityBannerADManager;
import com.quavolix.adsdk.manager.CommunityHomeADManager;
import com.quavolix.adsdk.manager.GalleryAdapterManager;
import com.quavolix.adsdk.manager.HomeADManager;
import com.quavolix.adsdk.manager.InmobiManager;
import com.quavolix.adsdk.manager.InsertADManager;
import com.quavolix.adsdk.manager.OpenScreenManager;
import com.quavolix.adsdk.manager.PregnancyHomeADManager;
import com.quavolix.adsdk.manager.RecyclerAdapterManager;
import com.quavolix.adsdk.manager.TaobaoManager;
import com.quavolix.adsdk.manager.TencentManager;
import com.quavolix.adsdk.manager.TopicADManager;
import com.quavolix.adsdk.manager.TopicDetailADManager;
import com.quavolix.adsdk.manager.YoudaoManager;
import com.quavolix.adsdk.model.ACTION;
import com.quavolix.adsdk.model.ADConfigModel;
import com.quavolix.adsdk.model.ADGlobalConfig;
import com.quavolix.adsdk.model.ADImageLoadInfo;
import com.quavolix.adsdk.model.ADModel;
import com.quavolix.adsdk.model.ADPositionModel;
import com.quavolix.adsdk.model.ADRequestConfig;
import com.quavolix.adsdk.model.ADRule;
import com.quavolix.adsdk.model.ADSource;
import com.quavolix.adsdk.model.ADValidateLog;
import com.quavolix.adsdk.model.AD_ID;
import com.quavolix.adsdk.model.ResultAdapter;
import com.quavolix.adsdk.model.TaskModel;
import com.oblatia.framework.event.AppVisibleEvent;
import com.oblatia.framework.util.DateUtils;
import com.oblatia.sdk.common.filestore.Pref;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.common.task.task.HttpRunnable;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.StringUtils;
import com.taobao.munion.base.AccountService;
import com.taobao.newxp.common.AlimmContext;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 广告外循环控制
 */
public class ADController {

    /**
     * Application context set in init2. It is null before then, so every network check and Pref
     * access needs init2 to have run.
     */
    Context context;
    private static final String TAG = "ADController";
    /**
     * Message codes read by the handler's switch. Each value only has to be distinct from the
     * others in this set.
     */
    private static final int MSG_TASK_SUCCESS = 1;
    private static final int MSG_TASK_FAIL = 2;
    private static final int MSG_INMOBI_SHOW = 3;
    private static final int MSG_INMOBI_CLICK = 4;
    private static final int MSG_POSITION_CACHE = 6;
    private static final int MSG_POSITION_LIST = 7;
    private static final int MSG_SYNC_LIST = 8;
    private static final int MSG_KUCUN_NEXT = 9;
    private static final int MSG_RULE = 10;
    private static final int MSG_KUCUN_START = 11;

    /**
     * Lazily created by getInstance. createAdapter and onEventMainThread reach the controller
     * through getInstance() rather than through this.
     */
    public static ADController instance;
    /**
     * Shared store for cached ads by ad id, banner ads, tracking URLs, the validation rule, the
     * server position list, the virtual-cache queue and its page marks. Created in init2.
     */
    ADCacheManager cacheManager;

    /**
     * Global config from init2. Managers built in init2 keep the object they were given, while the
     * create* factories read whatever this field holds when they are called.
     */
    ADGlobalConfig config;
    /**
     * Performs the HTTP calls: ad list, config, position list, rule, and all reports.
     */
    ADManager adManager;
    /**
     * Long-lived managers created once in init2. By contrast, the create* methods below build a
     * fresh manager on every call.
     */
    private AdapterManager adapterManager;
    private RecyclerAdapterManager recyclerAdapterManager;
    private GalleryAdapterManager galleryAdapterManager;
    InsertADManager insertADManager;
    private OpenScreenManager openScreenManager;
    private CommunityBannerADManager communityBannerADManager;
    private TencentManager tencentManager;

    /**
     * Synchronized so that racing first calls still create a single instance. Because construction
     * also initialises the handler field, the first call must happen on a thread that has a
     * Looper.
     */
    public static synchronized ADController getInstance() {
        if (instance == null) {
            instance = new ADController();
        }
        return instance;
    }


    /**
     * Registers with EventBus so onEventMainThread receives AppVisibleEvent. A registration
     * exception, such as the one EventBus throws for an object already registered, is printed and
     * construction continues.
     */
    public ADController() {
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Order matters here: the context and config are stored first because every manager takes
     * them, and HttpHelper is initialised before anything issues requests. The three start*Task
     * calls come last because their runnables use adManager, cacheManager and handler. Each start
     * task returns silently when offline, so the data it would fetch stays absent until init2 is
     * called again.
     */
    public void init2(Context context, ADGlobalConfig config) {
        LogUtils.debug(TAG, "初始化广告");
        // Keeps the application context so the controller does not hold on to the Activity that
        // may have been passed in.
        this.context = context.getApplicationContext();
        this.config = config;

        HttpHelper.init(this.context, config.isSecondFlag(), "UTF-8");
        API.getHostMap(config.isSecondFlag());

        cacheManager = new ADCacheManager(this.context);
        adapterManager = new AdapterManager(this.context, this.config);
        recyclerAdapterManager = new RecyclerAdapterManager(this.context, this.config);
        galleryAdapterManager = new GalleryAdapterManager(this.context, this.config);
        adManager = new ADManager(this.context, this.config);
        insertADManager = new InsertADManager(this.context, this.config);
        openScreenManager = new OpenScreenManager(this.context, this.config);
        communityBannerADManager = new CommunityBannerADManager(this.context, this.config);
        // Both third-party SDKs are initialised with the application context. handleActivityResult
        // relies on AccountService being set up here.
        AlimmContext.getAliContext().init(this.context.getApplicationContext());
        AccountService.getDefault().init(this.context.getApplicationContext());

        tencentManager = new TencentManager(this.context, this.config,config.isSecondFlag());
        // These fetches run asynchronously. The position list and rule arrive later through the
        // handler, while the config is saved directly on the worker thread.
        startListStaticsTask();
        startSecondDurationTask();
        startCheckRuleTask();
    }

    /**
     * Kept separate from init2 because NativeAdQueue is initialised with an Activity rather than
     * the application context.
     */
    public void initNativeAdQueue(Activity activity) {
        NativeAdQueue.getInstance().init(activity);

    }

    public ADCacheManager getCacheManager() {
        return cacheManager;
    }

    /**
     * Delegates to adManager. Any exception is printed, including a NullPointerException when
     * adManager does not exist yet because init2 has not run.
     */
    public void updateAdSwitch(final boolean enable, String tag) {
        try {
            adManager.applyConfig(enable, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns at once; the ads arrive later through the listener on the handler's thread. When
     * offline, it returns a ResultAdapter wrapping the caller's own adapters and calls onError("no
     * network"). When online, the returned value is whatever createAdapter produced, which is null
     * when the config enables neither a list nor a recycler path.
     */
    public ResultAdapter requestAd(final ADRequestConfig config, final OnAdListener listener) {
        ResultAdapter adapter = new ResultAdapter();
        try {
            adapter.setBaseAdapter(config.getBaseAdapter());
            adapter.setRecyclerAdapter(config.getRecyclerAdapter());

            // 广告
            if (!NetWorkStatusUtil.isNetworkAvailable(context)) {
                if (listener != null)
                    listener.onError("no network");
                return adapter;
            }
            // createAdapter also has side effects: it queues position reports for side slots,
            // refreshes the community banner from cache, and sets the insert-screen flags.
            adapter = createAdapter(config);

            // The keyword is the screen size as "width,height". For example, a 1080×1920 screen
            // gives "1080,1920".
            String keyword = DeviceUtils.getScreenWidth(context) + "," + DeviceUtils.getScreenHeight(context);
            config.setKeyword(keyword);
            // Source names come from the cache entry for this request's ad id value and travel
            // with the request config.
            String source = cacheManager.getBannerAdIds(config.getAdIdValue());
            config.setSourceName(source);

            LogUtils.debug(TAG, " ids:" + source);

            TaskManager.getInstance().submit("ad_sdk", new HttpRunnable() {
                @Override
                public void run() {
                    HttpHelper httpHelper = new HttpHelper();
                    // A null result means the HTTP call failed or threw an exception, and an empty
                    // map means the call succeeded with no ads. Only null becomes MSG_TASK_FAIL.
                    HashMap<Integer, List<ADModel>> adModels = fetchAdsByPosition(httpHelper, config);
                    // Both outcomes go through the handler so listener callbacks run on its
                    // thread. The failure message carries an empty map rather than null.
                    if (handler != null) {
                        Message msg = new Message();
                        TaskModel taskModel = new TaskModel();
                        if (adModels == null) {
                            taskModel.adModels = new HashMap<Integer, List<ADModel>>();
                            taskModel.listener = listener;
                            taskModel.taskType = config.getAdIdValue();
                            taskModel.config = config;
                            msg.obj = taskModel;
                            msg.what = MSG_TASK_FAIL;
                        } else {
                            taskModel.adModels = adModels;
                            taskModel.listener = listener;
                            taskModel.taskType = config.getAdIdValue();
                            taskModel.config = config;
                            msg.obj = taskModel;
                            msg.what = MSG_TASK_SUCCESS;
                        }
                        handler.sendMessage(msg);
                    }
                }
            });
        } catch (Exception e) {
            // Setup failures before the task is submitted, such as calls made before init2, report
            // "exception". The caller still gets whichever adapter had been assigned by then.
            e.printStackTrace();
            if (listener != null)
                listener.onError("exception");
        }

        return adapter;

    }

    // 更新广告上报二次开屏的时间和次数
    private void startSecondDurationTask() {
        try {
            // When offline it skips the fetch entirely; nothing retries it later in this class.
            if (!NetWorkStatusUtil.isNetworkAvailable(context)) {
                return;
            }
            TaskManager.getInstance().submit("ad_sdk_seconde_duration", new HttpRunnable() {

                @Override
                public void run() {
                    try {
                        HttpHelper httpHelper = new HttpHelper();
                        HttpResult<ADConfigModel> result = adManager.getAdConfig(httpHelper);
                        if (result != null && result.isSuccess()) {
                            ADConfigModel adConfigModel = result.getResult();
                            if (adConfigModel != null) {
                                cacheManager.saveConfig(context, adConfigModel);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A successful null list is stored as an empty list, so the cache tells "server sent nothing"
     * (empty) apart from "never received" (null). addVirtualCache tests for null, so a failed
     * fetch here makes every later addVirtualCache call return early.
     */
    private void startListStaticsTask() {
        try {
            if (!NetWorkStatusUtil.isNetworkAvailable(context)) {
                return;
            }
            TaskManager.getInstance().submit("ad_sdk_list_statics", new HttpRunnable() {

                @Override
                public void run() {
                    try {
                        HttpHelper httpHelper = new HttpHelper();
                        HttpResult<List<ADPositionModel>> result = adManager.getPositionList(httpHelper,
                                config.getAppId());
                        if (result != null && result.isSuccess()) {
                            List<ADPositionModel> positionList = result.getResult();
                            if (positionList == null) {
                                handler.sendMessage(handler.obtainMessage(MSG_POSITION_LIST, new ArrayList<>()));
                            } else {
                                handler.sendMessage(handler.obtainMessage(MSG_POSITION_LIST, positionList));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 拉取广告数据验证规则
    private void startCheckRuleTask() {
        try {
            if (!NetWorkStatusUtil.isNetworkAvailable(context)) {
                return;
            }
            TaskManager.getInstance().submit("ad_sdk_list_check_rule", new HttpRunnable() {

                @Override
                public void run() {
                    try {
                        HttpHelper httpHelper = new HttpHelper();
                        HttpResult<ADRule> result = adManager.getValidateRule(httpHelper);
                        if (result != null && result.isSuccess()) {
                            ADRule adRule = result.getResult();
                            if (adRule == null) {
                                handler.sendMessage(handler.obtainMessage(MSG_RULE, new ADRule()));
                            } else {
                                handler.sendMessage(handler.obtainMessage(MSG_RULE, adRule));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null on HTTP failure or exception, an empty map for success with no ads, and
     * otherwise a map of position to that position's ads in server order. Example: ads A(pos 3),
     * B(pos 5), C(pos 3) give positions [3,5], ids "A|B|C|", the map {3:[A,C], 5:[B]}, and lastIds
     * "A|B|C|" on each ad.
     */
    private HashMap<Integer, List<ADModel>> fetchAdsByPosition(HttpHelper http, ADRequestConfig config) {
        HashMap<Integer, List<ADModel>> result = null;
        try {
            HttpResult<List<ADModel>> httpResult = adManager.getAdList(http, config);
            result = new HashMap<Integer, List<ADModel>>();
            if (httpResult != null && httpResult.isSuccess()) {
                List<ADModel> ads = httpResult.getResult();
                if (ads == null || ads.size() == 0) {
                    return result;
                }

                // The flat list is cached under the request's ad id before grouping. It holds the
                // same ADModel objects, which get lastIds set just below. The grouped lists are
                // new ArrayLists, so removals in dispatchAds do not shrink this cached list.
                if (handler != null && result != null) {
                    Message msg = new Message();
                    msg.obj = ads;
                    msg.arg1 = config.getAdIdValue();
                    msg.what = MSG_SYNC_LIST;
                    handler.sendMessage(msg);
                }

                // 对广告进行分组，目前是根据广告位ID
                // position ID 列表
                List<Integer> positions = new ArrayList<Integer>();
                // Collects distinct positions in first-seen order, and that order is then the
                // map's insertion order for grouping.
                for (ADModel adModel : ads) {
                    if (!containsPosition(adModel.position, positions)) {
                        Integer position = adModel.position;
                        positions.add(position);
                    }
                }
                // 每个广告补充本次所有的ids
                StringBuilder ids = new StringBuilder();
                // Every id is followed by "|", including the last one.
                for (ADModel adModel : ads) {
                    ids.append(adModel.id).append("|");
                }

                // id 分组
                for (Integer position : positions) {
                    List<ADModel> adList = new ArrayList<ADModel>();
                    // lastIds is reassigned the same string on each outer pass. Since ads is
                    // non-empty there is at least one position, so every ad receives it.
                    for (ADModel adModel : ads) {
                        adModel.lastIds = ids.toString();
                        if (position == adModel.position) {
                            adList.add(adModel);
                        }
                    }
                    result.put(position, adList);
                }
            } else {
                // A non-success response becomes null so requestAd posts MSG_TASK_FAIL.
                result = null;

            }

        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;

    }

    // 上报广告状态
    public void postAdAction(final ADModel adModel, final ACTION action) {
        try {
            TaskManager.getInstance().submit("ad_sdk_tongji" + "_" + System.currentTimeMillis(), new HttpRunnable() {

                @Override
                public void run() {
                    HttpHelper httpHelper = new HttpHelper();
                    postStatics(httpHelper, adModel, action);

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports through reportAdStaticWithAds under one fixed task key. A successful result is only
     * logged.
     */
    public void postThirdPartyStatics(final ADModel adModel, final ACTION action) {
        try {
            TaskManager.getInstance().submit("ad_sdk_tongji" + "_third", new HttpRunnable() {

                @Override
                public void run() {
                    HttpHelper httpHelper = new HttpHelper();
                    HttpResult result = adManager.reportAdStaticWithAds(httpHelper, adModel, action);
                    if (result.isSuccess()) {
                        LogUtils.debug(TAG, "postSDKStatics success：" + adModel.id + "--广告位ID：" + adModel.position);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports one image-load record. The outcome is only logged, under the key "ad_sdk_tongji".
     */
    public void postImageLoadStatics(final ADImageLoadInfo info) {
        try {
            TaskManager.getInstance().submit("ad_sdk" + "_tongji", new HttpRunnable() {

                @Override
                public void run() {
                    HttpHelper httpHelper = new HttpHelper();
                    HttpResult result = adManager.reportImageLoad(httpHelper, info);
                    if (result.isSuccess()) {
                        LogUtils.debug(TAG, "统计下载成功:" + info.toString());
                    } else {
                        LogUtils.debug(TAG, "统计下载失败:" + info.toString());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加页面刷新
     *
     * @param pageId 页面
     */
    public void onPageRefresh(int pageId) {
        try {
            LogUtils.info("addPageRefresh-->:" + pageId);
            cacheManager.markPageAds(pageId);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 适配器重新绑定.
     *
     * @param pageId   页面
     * @param listView listview实例
     */
    public void bindListAdapter(int pageId, ListView listView) {
        try {
            cacheManager.removeMarkByPage(pageId);
            adapterManager.removeCache(pageId, listView);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Unlike bindListAdapter, this only drops the recycler models for the page and leaves the page
     * marks in place.
     */
    public void bindRecyclerAdapter(int pageId, RecyclerView recyclerView) {
        try {
            recyclerAdapterManager.removeModels(pageId, recyclerView);
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * 添加到虚拟广告位
     *
     * @param positionModel 广告位实例
     */
    public void addPositionCache(ADPositionModel positionModel) {
        addVirtualCache(positionModel, true);
    }


    /**
     * Preconditions are a non-null model, an available network, and a position list already
     * received from the server; otherwise nothing is queued. The model is marked, appended to the
     * virtual cache, and the queue is started only when it is idle.
     */
    public void addVirtualCache(final ADPositionModel positionModel, boolean needCheckFlag) {
        try {
            if (positionModel != null && NetWorkStatusUtil.isNetworkAvailable(context)) {
                List<ADPositionModel> staticList = cacheManager.getStaticList();
                if (staticList == null) {
                    // 服务端数据都没下发，直接过滤
                    LogUtils.debug(TAG, "虚拟库存 获取服务端下发cache为空,跳过");
                    return;
                }
                // 添加到虚拟库存标记
                positionModel.handleCheckDataOk();
                cacheManager.addVirtualCache(positionModel);

                // 开始轮询广告位虚拟库存上报
                if (kucunRunning == false) {
                    kucunRunning = true;
                    LogUtils.debug(TAG, "虚拟库存 ,发送启动通知");
                    handler.sendMessage(handler.obtainMessage(MSG_KUCUN_START, positionModel));
                } else {
                    LogUtils.debug(TAG, "已经处于虚拟库存的轮询中了");
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 同一时间内只允许有一个虚拟库存
    boolean kucunRunning = false;

    /**
     * The head of the queue is always the entry just handled, so it is removed before peeking the
     * next. Example with queue [P1,P2]: P1 finishes, P1 is removed, P2 is peeked and started; when
     * P2 finishes, it is removed, peek returns null, and kucunRunning becomes false.
     */
    final void processNextKucun() {
        try {
            cacheManager.removeFirstVirtualCache();
            ADPositionModel next = cacheManager.peekVirtualCache();
            if (next == null) {
                kucunRunning = false;
            } else {
                startKucunStatics(next);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Goes through the checks in order: an unmarked entry, no matching server position, or the
     * second-screen limit each post MSG_KUCUN_NEXT so the queue moves on. Otherwise it sends the
     * report. Success posts MSG_POSITION_CACHE with the model so its mark is removed. Failure
     * posts null, which leaves the mark in place but still advances the queue.
     */
    private void startKucunStatics(ADPositionModel model) {
        try {
            kucunRunning = true;
            if (!cacheManager.isInMarkCache(model)) {
                // 当前项在mark缓存中不存在,直接轮询下一个
                handler.sendMessage(handler.obtainMessage(MSG_KUCUN_NEXT, model));
                LogUtils.debug(TAG, "虚拟库存 不存在mark cache,跳过");
                return;
            }

            List<ADPositionModel> staticList = cacheManager.getStaticList();
            if (staticList != null) {
                ADPositionModel report = null;
                // A server entry matches on page_id and pos_id. With no ordinal on the model, the
                // first such entry wins; otherwise the entry's containsOrdinal must accept it. The
                // report is a copy of the server entry with is_awake, forum_id and ordinal taken
                // from the model. Example: a model for page 2, pos 7, ordinal "3" matches only a
                // (2,7) entry for which containsOrdinal("3") is true.
                for (ADPositionModel value : staticList) {
                    if (value.getPage_id() == model.getPage_id() && value.getPos_id() == model.getPos_id()) {
                        if (TextUtils.isEmpty(model.getOrdinal())) {
                            report = new ADPositionModel();
                            report.copy(value);
                            report.setIs_awake(model.iswake);
                            report.setForum_id(model.getForum_id());
                            report.setOrdinal(model.ordinal);
                            break;
                        } else if (value.containsOrdinal(model.getOrdinal())) {
                            report = new ADPositionModel();
                            report.copy(value);
                            report.setIs_awake(model.iswake);
                            report.setForum_id(model.getForum_id());
                            report.setOrdinal(model.ordinal);
                            break;
                        }

                    }
                }

                if (report == null) {
                    LogUtils.debug(TAG, "虚拟库存 不存在服务端下发cache中,跳过 pageid:" + model.getPage_id() + "  PosId:" + model.getPos_id() + "  Ordinal:" + model.getOrdinal());
                    // 服务端没下发这个广告位ID,直接轮询下一个
                    handler.sendMessage(handler.obtainMessage(MSG_KUCUN_NEXT, model));
                    return;
                }

                // 处理二次开屏 第一次默认为1
                if (checkSecondScreenLimit(model)) {
                    LogUtils.debug(TAG, "doKucunStatics 二次开屏超过次数,不允许上报");
                    handler.sendMessage(handler.obtainMessage(MSG_KUCUN_NEXT, model));
                    return;
                }

                LogUtils.debug(TAG, "虚拟库存,开始发送 pageId:" + model.getPage_id() + "-->posid:" + model.getPos_id() + "-->ordinal:" + model.getOrdinal());

                final ADPositionModel fReport = report;
                // Each report gets a time-based key under the shared group "kucun_ad_group".
                TaskManager.getInstance().submit(TaskManager.newTaskKey("kucun_ad_" + System.currentTimeMillis()), "kucun_ad_group", new HttpRunnable() {

                    @Override
                    public void run() {
                        try {

                            HttpHelper httpHelper = new HttpHelper();
                            HttpResult result = adManager.reportKucun(httpHelper, fReport, config.getAppId());
                            if (result.isSuccess()) {
                                handler.sendMessage(handler.obtainMessage(MSG_POSITION_CACHE, model));
                            } else {
                                LogUtils.debug(TAG, "上传统计失败!!");
                                handler.sendMessage(handler.obtainMessage(MSG_POSITION_CACHE, null));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            handler.sendMessage(handler.obtainMessage(MSG_POSITION_CACHE, null));
                        }

                    }
                });

            } else {
                LogUtils.debug(TAG, "虚拟库存 服务端下发为空");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * validateAd runs on the calling thread. The HTTP upload is submitted only when it returns a
     * log.
     */
    public void postValidateLog(ADModel adModel, String forumID, String topicID) {
        try {
            final ADValidateLog validateLog = getCacheManager().validateAd(adModel, forumID, topicID); // validateLog对象不为空时, 才进行日志发送操作
            if (null != validateLog) {
                TaskManager.getInstance().submit("ad_sdk_validate_log", new HttpRunnable() {

                    @Override
                    public void run() {
                        HttpHelper httpHelper = new HttpHelper();
                        adManager.reportValidateLog(httpHelper, validateLog);

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // 广告关闭
    public void closeAd(final ADModel adModel) {
        try {
            if (adModel.isnotad) {
                return;
            }
            TaskManager.getInstance().submit("ad_sdk_close", new HttpRunnable() {

                @Override
                public void run() {
                    HttpHelper httpHelper = new HttpHelper();
                    adManager.closeAd(httpHelper, adModel);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Handles two kinds of call. App-start actions go to reportAppStart and log one event per
     * outcome, first or second; a null result logs nothing and returns false. Every other action
     * needs a non-null adModel and goes through the show filter below. The result is true only
     * when the server reported success.
     */
    private boolean postStatics(HttpHelper http, ADModel adModel, ACTION action) {
        boolean isSuccess = false;

        if (action == ACTION.APP_START_FIRST || action == ACTION.APP_START_SECOND) {
            // 开屏
            HttpResult result = adManager.reportAppStart(http, action);
            if (result != null)
                if (result.isSuccess()) {
                    if (action == ACTION.APP_START_FIRST) {
                        MobclickAgent.onEvent(BeanManager.getInstance().getContext(),
                                "appbg_send_success_first");
                    }

                    if (action == ACTION.APP_START_SECOND) {
                        MobclickAgent.onEvent(BeanManager.getInstance().getContext(),
                                "appbg_send_success_second");
                    }
                    isSuccess = true;
                } else {
                    if (action == ACTION.APP_START_FIRST) {
                        MobclickAgent.onEvent(BeanManager.getInstance().getContext(),
                                "appbg_send_fail_first");
                    }

                    if (action == ACTION.APP_START_SECOND) {
                        MobclickAgent.onEvent(BeanManager.getInstance().getContext(),
                                "appbg_send_fail_second");
                    }
                }

        } else {
            // 广告
            if (adModel != null) {
                // Normalises a null source to "" so the equals checks below cannot throw.
                if (adModel.source == null)
                    adModel.source = "";
                // && binds tighter than ||, so a SHOW is dropped when isnotad is set, or when the
                // id is not cached, not skip-filtered, and the source is not one of the five
                // listed. Other actions are always sent. Example: an uncached SHOW from "inmobi"
                // is dropped, from "baidu" it is sent, and a CLICK is sent either way. Success
                // removes the id, so a repeat SHOW from an unlisted source is dropped.
                if ((!cacheManager.containsAdId(adModel.id) &&
                        !adModel.isSkipFilter &&
                        !adModel.source.equals("taobao") &&
                        !adModel.source.equals("360") &&
                        !adModel.source.equals("admob") &&
                        !adModel.source.equals("youdao") &&
                        !adModel.source.equals("baidu") ||
                        adModel.isnotad) && action.value() == ACTION.SHOW.value()) {
                    LogUtils.debug(TAG, "找不到广告id缓存：" + adModel.id + ",所以不统计-->:" + adModel.position + "-->adModel.source:" + adModel.source);
                } else {
                    HttpResult result = adManager.reportAdStatic(http, adModel, action);
                    if (result != null && result.isSuccess()) {
                        cacheManager.removeAdById(adModel.id);
                        LogUtils.debug(TAG, "移除广告id缓存：" + adModel.id + "--广告位ID：" + adModel.position + "--source:" + adModel.source);
                    }

                    // 上报inmobi展示点击
                    try {
                        // Inmobi reporting needs both jsshow and namespace, and happens whether or
                        // not the server report succeeded. Any action other than SHOW counts as a
                        // click. The reports go through the handler so NativeAdQueue is called on
                        // its thread.
                        if (!TextUtils.isEmpty(adModel.jsshow) && !TextUtils.isEmpty(adModel.namespace)) {
                            if (action == ACTION.SHOW) {
                                LogUtils.debug(TAG, "上报inmobi展示");
                                handler.sendMessage(handler.obtainMessage(MSG_INMOBI_SHOW, adModel));
                            } else {
                                LogUtils.debug(TAG, "上报inmobi点击");
                                handler.sendMessage(handler.obtainMessage(MSG_INMOBI_CLICK, adModel));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (result != null && result.isSuccess()) {
                        LogUtils.debug("ad AsyncTaskPostStatics sucess");
                        isSuccess = true;
                    } else {
                        LogUtils.debug("ad AsyncTaskPostStatics fail ");
                    }
                }
            }
        }

        return isSuccess;
    }


    // 请求track url
    public void callTrackUrl(final String url) {
        try {
            if (TextUtils.isEmpty(url))
                return;
            if (!cacheManager.containsUrl(url))
                return;
            TaskManager.getInstance().submit("ad_sdk_call_track_url", new HttpRunnable() {
                @Override
                public void run() {
                    HttpHelper httpHelper = new HttpHelper();
                    HttpResult result = adManager.fetchUrl(httpHelper, url);
                    if (result.isSuccess()) {
                        cacheManager.removeUrl(url);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Linear scan of the distinct-position list built so far.
     */
    private boolean containsPosition(int positionid, List<Integer> postions) {
        boolean isContain = false;
        for (Integer id : postions) {
            if (positionid == id) {
                isContain = true;
                break;
            }
        }
        return isContain;
    }

    // 处理二次开屏的次数
    private boolean checkSecondScreenLimit(ADPositionModel model) {
        if (model == null)
            return false;
        if (model.getPage_id() == AD_ID.WELCOME.value()) {

            if (model.getIs_awake() == 2) {// 二次开屏
                long time = Pref.getLong("second_screen_count_time", context,
                        Calendar.getInstance().getTimeInMillis());

                Calendar oldCalendar = (Calendar) Calendar.getInstance().clone();
                oldCalendar.setTimeInMillis(time);
                Calendar now = (Calendar) Calendar.getInstance().clone();
                if (DateUtils.isSameDay(oldCalendar, now)) {
                    int o_count = Pref.getInt("second_screen_count", context, 0);

                    if (o_count >= cacheManager.getConfig(context).getRestart_ad_show_limit()) {
                        return true;
                    }

                    o_count = o_count + 1;

                    Pref.putInt("second_screen_count", o_count, context);

                } else {
                    // 一天，次数则重置为1次
                    Pref.putInt("second_screen_count", 1, context);

                }
                // The time is stamped on every counted report, so the same-day comparison always
                // measures from the most recent one.
                Pref.putLong("second_screen_count_time", context, Calendar.getInstance().getTimeInMillis());

            }
        }
        return false;
    }

    /**
     * First runs side effects: it queues position reports for side or banner slots, refreshes the
     * community banner, and flags insert screens. It then picks a path. The list flags are checked
     * before the recycler flag, so a config with both gets the list adapter. It returns null when
     * neither path applies or when an exception is thrown.
     */
    private ResultAdapter createAdapter(ADRequestConfig config) {
        ResultAdapter adapter = null;
        try {
            adapter = new ResultAdapter();
            if (config.getAdIdValue() == AD_ID.TOPIC_DETAIL.value()) {
                /**
                 * 帖子详情旁边跳转
                 */
                if (config.isLayoutSet()) {
                    // Each side slot is queued as ordinal "1" of its page and position.
                    ADPositionModel positionModel = ADPositionModel.newBuilder().pageId(AD_ID.TOPIC_DETAIL.value())
                            .posId(AD_ID.TOPIC_DETAIL_BESIDE.value()).type(config.getType()).ordinal("1").build();
                    ADController.getInstance().addPositionCache(positionModel);
                }
            }
            if (config.getAdIdValue() == AD_ID.BLOCK_HOME.value()) {
                if (config.isLayoutSet()) {
                    ADPositionModel positionModel = ADPositionModel.newBuilder().pageId(AD_ID.BLOCK_HOME.value())
                            .posId(AD_ID.BLOCK_BESIDE.value()).type(config.getType()).ordinal("1").build();
                    ADController.getInstance().addPositionCache(positionModel);
                }
            }
            if (config.getAdIdValue() == AD_ID.TOPIC_DETAIL.value()) {
                if (config.isActivityLayoutSet()) {
                    ADPositionModel positionModel = ADPositionModel.newBuilder().pageId(AD_ID.TOPIC_DETAIL.value())
                            .posId(AD_ID.TOPIC_DETAIL_DOWNLOAD.value()).type(config.getType()).ordinal("1").build();
                    ADController.getInstance().addPositionCache(positionModel);
                }
            }

            if (config.getAdIdValue() == AD_ID.COMUNITY_HOME.value()) {
                if (config.isBannerSet()) {
                    // Shows any banner ads already cached right away, before the network result
                    // arrives in dispatchAds.
                    List<ADModel> adModels = ADController.getInstance().getCacheManager().getBannerCache();
                    if (adModels != null && adModels.size() > 0) {
                        getCommunityBannerADManager().updateAds(adModels, config);
                    }
                }
            }

            if (config.getAdIdValue() == AD_ID.BLOCK_HOME.value()) {
                /**
                 * 版块之家上部轮播
                 */
                if (config.isDualLayoutSet()) {
                    ADPositionModel positionModel = ADPositionModel.newBuilder().pageId(AD_ID.COMUNITY_HOME.value())
                            .posId(AD_ID.BLOCK_BANNER.value()).ordinal("1").build();
                    ADController.getInstance().addPositionCache(positionModel);
                }
            }
            if (config.getAdIdValue() == AD_ID.SCREEN_INSERT.value()) {
                // Extra data is cast to Integer here. The synced and loaded flags gate the home
                // and community insert screens in dispatchAds' delayed runnable.
                if (config.getExtraData() != null) {
                    int insertId = (Integer) config.getExtraData();
                    if (insertId == AD_ID.SCREEN_INSERT_HOME.value()) {
                        cacheManager.setSynced(true);
                    } else if (insertId == AD_ID.SCREEN_INSERT_COMMUNITY.value()) {
                        cacheManager.setLoaded(true);
                    }
                }
            }

            if (config.isRecyclerReady() ||
                    config.isListInflaterReady() ||
                    config.isListReady() ||
                    config.isListAdapterReady() ||
                    config.isGridReady() ||
                    config.isClickListenerSet() ||
                    config.isLimitEnabled() || config.isFallbackEnabled() || config.isTopicItemSet()) {
                // setAdapter is called on the ListView only when no cached adapter model exists.
                // Either way, getFeedsAdapter supplies the adapter placed in the result.
                if (adapterManager.findAdapterModel(config, config.getListView()) == null) {
                    // 如果没能获取到缓存适配器,就创建新适配器
                    LogUtils.debug(TAG, "没有获取到适配器缓存 forum_id:" + config.getType() + "-->topic_id:" + config.getLimit() + "-->adid:" + config.getAdIdValue());
                    FeedsAdapter childAdapter = adapterManager.getFeedsAdapter(config, config.getListView(), config.getBaseAdapter());
                    config.getListView().setAdapter(childAdapter);
                    // 设置新的适配器到待征用中
                    adapter.setBaseAdapter(childAdapter);
                } else {
                    LogUtils.debug(TAG, "获取到适配器缓存 forum_id:" + config.getType() + "-->topic_id:" + config.getLimit() + "-->adid:" + config.getAdIdValue());
                    adapter.setBaseAdapter(adapterManager.getFeedsAdapter(config, config.getListView(), config.getBaseAdapter()));
                }
                return adapter;
            } else if (config.isRecyclerConfigured()) {
                // Falls back to 0 when no second ad id is configured.
                int secondID = 0;

                if (config.getSecondAdId() != null) {
                    secondID = config.getSecondAdId().value();
                }

                // Follows the same lookup-then-install pattern as the list path. A null extra data
                // casts to a null Integer.
                if (recyclerAdapterManager.findModel(config.getAdIdValue(), (Integer) config.getExtraData(), config.getRecyclerView()) == null) {
                    FeedsRecyclerAdapter recyclerAdapter = recyclerAdapterManager.obtainAdapter(config.getAdIdValue(), secondID, config.getType(), (Integer) config.getExtraData(), config.getRecyclerView(), config.getRecyclerAdapter());
                    config.getRecyclerView().setAdapter(recyclerAdapter);
                    adapter.setRecyclerAdapter(recyclerAdapter);
                } else {
                    FeedsRecyclerAdapter recyclerAdapter = recyclerAdapterManager.obtainAdapter(config.getAdIdValue(), secondID, config.getType(), (Integer) config.getExtraData(), config.getRecyclerView(), config.getRecyclerAdapter());
                    adapter.setRecyclerAdapter(recyclerAdapter);
                }
                return adapter;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Moves a model only when its source is non-empty, is not a known source, and its position
     * equals id. Removing through the iterator shrinks the map's list safely during iteration.
     * Returning true lets the caller's || chain stop at the first slot that takes the model.
     */
    private boolean moveModelToList(ADModel adModel, int id, List<ADModel> list, Iterator it) {
        boolean result = false;
        if (!StringUtils.isEmpty(adModel.source) && !ADSource.isKnownSource(adModel.source)) {
            if (adModel.position == id) {
                list.add(adModel);
                it.remove();
                result = true;
            }
        }
        return result;
    }

    /**
     * Works in two phases: it partitions the fetched map into per-slot lists, then hands each list
     * to its manager. Moved ads are removed from the map's lists, so the listener's onSuccess
     * later receives only the ads no slot took. Example: if position 5 holds [X known-source, Y
     * unmatched], the listener sees {5:[Y]}.
     */
    private TaskModel dispatchAds(final TaskModel taskModel) {
        try {
            List<ADModel> listADV = new ArrayList<>();
            List<ADModel> listPregnancyAD = new ArrayList<>();
            List<ADModel> communityAds = new ArrayList<>();
            List<ADModel> blockBannerAds = new ArrayList<ADModel>();
            List<ADModel> blockHoldAds = new ArrayList<ADModel>();
            List<ADModel> homeAdModelList = new ArrayList<ADModel>();
            List<ADModel> blockItemADList = new ArrayList<ADModel>();
            List<ADModel> blockBesideADList = new ArrayList<ADModel>();
            List<ADModel> topicItemADList = new ArrayList<ADModel>();
            List<ADModel> topicHeaderADList = new ArrayList<ADModel>();
            List<ADModel> topicBesideADList = new ArrayList<ADModel>(); // 帖子详情旁边跳转广告
            List<ADModel> topicBottomADList = new ArrayList<ADModel>(); // 帖子详情底部跳转
            final List<ADModel> listInsertAD = new ArrayList<ADModel>();

            HashMap<Integer, List<ADModel>> adModels = taskModel.adModels;
            if (adModels != null) {
                Iterator<Map.Entry<Integer, List<ADModel>>> iterator = adModels.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<Integer, List<ADModel>> entry = iterator.next();
                    List<ADModel> ads = entry.getValue();
                    if (ads != null && ads.size() > 0) {
                        for (Iterator<ADModel> it = ads.iterator(); it.hasNext(); ) {
                            ADModel model = it.next();
                            // The branch order decides where a model goes: a known source first,
                            // then "inmobi" with a grid, then pregnancy-home with a recycler, then
                            // the slot chain.
                            if (!StringUtils.isEmpty(model.source) && ADSource.isKnownSource(model.source)) {
                                listADV.add(model);
                                it.remove();
                            } else if (!StringUtils.isEmpty(model.source) && !ADSource.isKnownSource(model.source) && model.source.equals("inmobi")
                                    && taskModel.config.isGridReady()) {
                                listADV.add(model);
                                it.remove();

                            } else if (!StringUtils.isEmpty(model.source) && !ADSource.isKnownSource(model.source)
                                    && (model.position == AD_ID.PREGNANCY_HOME.value())
                                    && taskModel.config.isRecyclerConfigured()) {
                                listPregnancyAD.add(model);
                                it.remove();
                            } else if (taskModel.config.isLayoutSet() && (moveModelToList(model, AD_ID.BLOCK_BESIDE.value(), blockBesideADList, it) ||
                                    moveModelToList(model, AD_ID.TOPIC_DETAIL_BESIDE.value(), topicBesideADList, it)) ||
                                    taskModel.config.isActivityLayoutSet() && (moveModelToList(model, AD_ID.TOPIC_DETAIL_HEADER.value(), topicHeaderADList, it) ||
                                            moveModelToList(model, AD_ID.TOPIC_DETAIL_DOWNLOAD.value(), topicHeaderADList, it)) ||
                                    taskModel.config.isBottomLayoutSet() && moveModelToList(model, AD_ID.TOPIC_DETAIL_BOTTOM.value(), topicBottomADList, it) ||
                                    taskModel.config.isTopicItemSet() && moveModelToList(model, AD_ID.TOPIC_DETAIL_ITEM.value(), topicItemADList, it) ||
                                    taskModel.config.isClickListenerSet() && moveModelToList(model, AD_ID.HOME.value(), homeAdModelList, it) ||
                                    taskModel.config.isDualLayoutSet() && moveModelToList(model, AD_ID.BLOCK_BANNER.value(), blockBannerAds, it) ||
                                    taskModel.config.isFallbackEnabled() && moveModelToList(model, AD_ID.BLOCK_ITEM.value(), blockItemADList, it) ||
                                    taskModel.config.isLimitEnabled() && moveModelToList(model, AD_ID.COMUNITY_HOME_FEED.value(), communityAds, it) ||
                                    taskModel.config.isBannerSet() && moveModelToList(model, AD_ID.COMUNITY_HOME.value(), blockHoldAds, it) ||
                                    taskModel.config.getAdIdValue() == AD_ID.SCREEN_INSERT.value() && moveModelToList(model, AD_ID.SCREEN_INSERT_HOME.value(), listInsertAD, it) ||
                                    taskModel.config.getAdIdValue() == AD_ID.SCREEN_INSERT.value() && moveModelToList(model, AD_ID.SCREEN_INSERT_COMMUNITY.value(), listInsertAD, it)) {
                            }
                        }
                    }
                }
            }

            // 首页广告
            if (homeAdModelList.size() > 0) {
                for (ADModel adModel : homeAdModelList) {
                    if (!StringUtils.isEmpty(adModel.source)
                            && !ADSource.isKnownSource(adModel.source) && adModel.position == AD_ID.HOME.value()
                            && taskModel.config != null) {
                        createHomeADManager().bindFeedAd(adModel, taskModel.config, adapterManager.findAdapterModel(taskModel.config, taskModel.config.getListView()));
                    }
                }
            }

            // 旁边跳转
            if (blockBesideADList.size() > 0) {
                for (ADModel adModel : blockBesideADList) {
                    if (!StringUtils.isEmpty(adModel.source)
                            && !ADSource.isKnownSource(adModel.source) && adModel.position == AD_ID.BLOCK_BESIDE.value()
                            && taskModel.config != null && taskModel.config.isLayoutSet()) {
                        createBesideADManager().showBesideAD(adModel, taskModel.config);
                    }
                }
            }

            if (topicBesideADList.size() > 0) {
                for (ADModel adModel : topicBesideADList) {
                    if (!StringUtils.isEmpty(adModel.source)
                            && !ADSource.isKnownSource(adModel.source) && adModel.position == AD_ID.TOPIC_DETAIL_BESIDE.value()
                            && taskModel.config != null && taskModel.config.isLayoutSet()) {
                        createBesideADManager().showBesideAD(adModel, taskModel.config);
                    }
                }
            }

            // banner
            if (blockBannerAds.size() > 0) {
                for (ADModel adModel : blockBannerAds) {
                    if (!StringUtils.isEmpty(adModel.source)
                            && !ADSource.isKnownSource(adModel.source) && adModel.position == AD_ID.BLOCK_BANNER.value()
                            && taskModel.config != null && taskModel.config.isDualLayoutSet()) {
                        createTopicADManager().showTopBanner(adModel, taskModel.config);
                    }
                }
            }

            // 帖子详情列表内广告
            if (topicItemADList.size() > 0) {
                // Thresholds on the comment count: below 5, nothing is shown; from 5 to 9, only
                // the first ad is shown; at 10 or more, all are shown. The last two cases also
                // need isAdFlag. Example: 7 rows with 3 ads shows one ad. A null base adapter
                // fails both count tests and falls to the show-all branch.
                if (taskModel.config.getBaseAdapter() != null && taskModel.config.getBaseAdapter().getCount() < 5) {
                    LogUtils.debug(TAG, "评论数小于5,不进行广告展示咯");
                } else if (taskModel.config.getBaseAdapter() != null && taskModel.config.getBaseAdapter().getCount() >= 5 && taskModel.config.getBaseAdapter().getCount() < 10) {
                    LogUtils.debug(TAG, "评论数在5和10之间,只展示一个广告" + " isAllTab:" + taskModel.config.isAdFlag());
                    if (taskModel.config.isAdFlag()) {
                        ADModel adModel = topicItemADList.get(0);
                        if (!StringUtils.isEmpty(adModel.source)
                                && !ADSource.isKnownSource(adModel.source) && adModel.position == AD_ID.TOPIC_DETAIL_ITEM.value()
                                && taskModel.config != null) {
                            createTopicDetailADManager().showAd(adModel, taskModel.config, adapterManager.findAdapterModel(taskModel.config, taskModel.config.getListView()));
                        }
                    }
                } else {
                    if (taskModel.config.isAdFlag()) {
                        for (int i = 0; i < topicItemADList.size(); i++) {
                            ADModel adModel = topicItemADList.get(i);
                            if (!StringUtils.isEmpty(adModel.source)
                                    && !ADSource.isKnownSource(adModel.source) && adModel.position == AD_ID.TOPIC_DETAIL_ITEM.value()
                                    && taskModel.config != null) {
                                createTopicDetailADManager().showAd(adModel, taskModel.config, adapterManager.findAdapterModel(taskModel.config, taskModel.config.getListView()));
                            }
                        }
                    }
                }
            }
            // 帖子详情头部
            if (topicHeaderADList.size() > 0) {
                // selectTopAd picks a single ad from the header list, but only when the adapter
                // has rows; an empty adapter clears the activity layout instead. A null adapter
                // does neither.
                if (taskModel.config.getBaseAdapter() != null) {
                    if (taskModel.config.getBaseAdapter().getCount() > 0) {
                        ADModel adModel = createTopicDetailADManager().selectTopAd(topicHeaderADList);
                        if (adModel != null && !StringUtils.isEmpty(adModel.source)
                                && !ADSource.isKnownSource(adModel.source)) {
                            createTopicDetailADManager().showHeaderAd(adModel, taskModel.config);
                        }
                    } else {
                        taskModel.config.getActivityLayout().removeAllViews();
                    }
                }
            }
            // 帖子详情底部
            if (topicBottomADList.size() > 0) {
                ADModel adModel = topicBottomADList.get(0);
                if (adModel != null && !StringUtils.isEmpty(adModel.source) && !ADSource.isKnownSource(adModel.source)) {

                }
            }

            // 版块之家
            if (blockItemADList.size() > 0) {
                for (ADModel adModel : blockItemADList) {
                    if (!StringUtils.isEmpty(adModel.source)
                            && !ADSource.isKnownSource(adModel.source) && adModel.position == AD_ID.BLOCK_ITEM.value()
                            && taskModel.config != null) {
                        createTopicADManager().showAd(adModel, taskModel.config, adapterManager.findAdapterModel(taskModel.config, taskModel.config.getListView()));
                    }
                }
            }

            // 社区中间广告
            if (communityAds.size() > 0) {
                for (ADModel adModel : communityAds) {
                    if (!StringUtils.isEmpty(adModel.source)
                            && !ADSource.isKnownSource(adModel.source) && adModel.position == AD_ID.COMUNITY_HOME_FEED.value()
                            && taskModel.config != null) {
                        createCommunityHomeADManager().bindFeedAd(adModel, taskModel.config, adapterManager.findAdapterModel(taskModel.config, taskModel.config.getListView()));
                    }
                }
            }

            // 社区轮播
            if (blockHoldAds.size() > 0 && taskModel.config != null) {
                // The whole banner list goes to the shared banner manager in one call.
                getCommunityBannerADManager().updateAds(blockHoldAds, taskModel.config);
            }

            // 孕期首页广告
            if (listPregnancyAD.size() > 0) {
                for (ADModel adModel : listPregnancyAD) {
                    if (!StringUtils.isEmpty(adModel.source) && !ADSource.isKnownSource(adModel.source)
                            && (adModel.position == AD_ID.PREGNANCY_HOME.value())
                            && taskModel.config.isRecyclerConfigured() && taskModel.config != null) {
                        // Builds a fresh manager for each matching model, gives it the full
                        // pregnancy list plus the current model, and stores it in cacheManager.
                        PregnancyHomeADManager pregnancyHomeADManager = createPregnancyHomeADManager();
                        pregnancyHomeADManager.insertAd(listPregnancyAD, adModel, taskModel.config,
                                recyclerAdapterManager.findModel(taskModel.config.getAdIdValue(), (Integer) taskModel.config.getExtraData(), taskModel.config.getRecyclerView()));
                        cacheManager.addPregnancyAd(pregnancyHomeADManager);
                    }
                }
            }

            // 插屏广告
            if (listInsertAD.size() > 0 && insertADManager != null) {
                // Posts a runnable that runs 500 ms later on the current thread's Looper. The
                // synced and loaded flags are read when it runs, so changes made within those 500
                // ms still count. Home inserts need isSynced and community inserts need isLoaded.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.debug(TAG, "-->listInsertAD handleInsertAD size :" + listInsertAD.size() + "--canHome:" + cacheManager.isSynced() + "--canCommmunity:" + cacheManager.isLoaded());
                        for (ADModel adModel : listInsertAD) {
                            if (adModel.position == AD_ID.SCREEN_INSERT_HOME.value() &&
                                    cacheManager.isSynced()) {
                                insertADManager.showInsertAd(taskModel.config, adModel);

                            } else if (adModel.position == AD_ID.SCREEN_INSERT_COMMUNITY.value() &&
                                    cacheManager.isLoaded()) {
                                insertADManager.showInsertAd(taskModel.config, adModel);

                            }
                        }
                    }
                }, 500);
            }

            // Each source string matches one branch at most, and each branch has its own readiness
            // flag. admob shows in the community gallery when that page is inflated, and otherwise
            // as a feed ad when the list adapter is ready. inmobi uses the config's Activity.
            if (listADV.size() > 0) {
                for (ADModel adModel : listADV) {
                    if (!StringUtils.isEmpty(adModel.source)
                            && adModel.source.equals("youdao")
                            && taskModel.config != null && taskModel.config.isListInflaterReady()) {
                        createYoudaoManager().loadAd(adModel, taskModel.config, adapterManager.findAdapterModel(taskModel.config, taskModel.config.getListView()));
                    }
                    if (!StringUtils.isEmpty(adModel.source)
                            && adModel.source.equals("taobao")
                            && taskModel.config != null && taskModel.config.isRecyclerReady()) {
                        createTaobaoManager().requestAd(adModel, taskModel.config, adapterManager.findAdapterModel(taskModel.config, taskModel.config.getListView()));
                    }
                    if (!StringUtils.isEmpty(adModel.source)
                            && adModel.source.equals("baidu")
                            && taskModel.config != null && taskModel.config.isListReady()) {
                        createBaiduManager().loadFeedsAd(adModel, taskModel.config, adapterManager.findAdapterModel(taskModel.config, taskModel.config.getListView()));
                    }
                    if (!StringUtils.isEmpty(adModel.source)
                            && adModel.source.equals("admob")
                            && taskModel.config != null) {
                        if (taskModel.config.getAdIdValue() == AD_ID.COMUNITY_HOME.value() && taskModel.config.isInflaterReady()) {
                            createAdmobManager().showGalleryAd(adModel, taskModel.config, galleryAdapterManager, getCommunityBannerADManager());
                        } else if (taskModel.config.isListAdapterReady()) {
                            createAdmobManager().showFeedsAd(adModel, taskModel.config, adapterManager.findAdapterModel(taskModel.config, taskModel.config.getListView()));
                        }
                    }
                    if (!StringUtils.isEmpty(adModel.source)
                            && adModel.source.equals("inmobi")
                            && taskModel.config != null && taskModel.config.isGridReady()) {
                        createInmobiManager(taskModel.config.getActivity()).loadAd(adModel, taskModel.config, adapterManager.findAdapterModel(taskModel.config, taskModel.config.getListView()));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return taskModel;
    }


    /**
     * EventBus calls this on the main thread for each AppVisibleEvent. It releases the Tencent
     * cache when shouldUpdateAppInfo says so, and returns early before init2 because
     * tencentManager is still null then.
     */
    public void onEventMainThread(AppVisibleEvent event) {
        try {
            if (getInstance().getTencentManager() == null)
                return;
            if (getInstance().getTencentManager().shouldUpdateAppInfo(context)) {
                LogUtils.debug(TAG, "页面可见了,清除腾讯缓存");
                getInstance().getTencentManager().release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Delegates to AccountService, which init2 must already have initialised.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data, Activity act) {
        return AccountService.getDefault().handleResult(requestCode, resultCode, data, act);
    }

    /**
     * Each create* factory returns a new manager built from the current context and config.
     * Nothing is cached, so a manager's state lasts only as long as its caller keeps it.
     */
    public TaobaoManager createTaobaoManager() {
        return new TaobaoManager(context, config);
    }

    public BaiduManager createBaiduManager() {
        return new BaiduManager(context, config);
    }

    public YoudaoManager createYoudaoManager() {
        return new YoudaoManager(context, config);
    }

    public AdmobManager createAdmobManager() {
        return new AdmobManager(context, config);
    }

    public TencentManager getTencentManager() {
        return tencentManager;
    }

    public BesideADManager createBesideADManager() {
        return new BesideADManager(context, config);
    }

    public HomeADManager createHomeADManager() {
        return new HomeADManager(context, config);
    }

    public TopicDetailADManager createTopicDetailADManager() {
        return new TopicDetailADManager(context, config);
    }

    public TopicADManager createTopicADManager() {
        return new TopicADManager(context, config);
    }

    public CommunityHomeADManager createCommunityHomeADManager() {
        return new CommunityHomeADManager(context, config);
    }

    /**
     * A single shared instance, so banner updates from createAdapter and from dispatchAds reach
     * the same manager.
     */
    public CommunityBannerADManager getCommunityBannerADManager() {
        return communityBannerADManager;
    }

    public PregnancyHomeADManager createPregnancyHomeADManager() {
        return new PregnancyHomeADManager(context, config);
    }

    public InmobiManager createInmobiManager(Activity activity) {
        return new InmobiManager(activity, config);
    }

    public ADGlobalConfig getConfig() {
        return config;
    }

    /**
     * Replaces the field for later factory calls and reads. Managers built in init2 keep the
     * object they received.
     */
    public void setConfig(ADGlobalConfig config) {
        this.config = config;
    }

    public OpenScreenManager getOpenScreenManager() {
        return openScreenManager;
    }

    /**
     * 操作队列消息
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_TASK_SUCCESS:
                    TaskModel taskModel = (TaskModel) msg.obj;
                    // Dispatching comes before the callback, so the listener receives the map with
                    // the dispatched ads already removed.
                    dispatchAds(taskModel);
                    if (taskModel.listener != null) {
                        taskModel.listener.onSuccess(taskModel.adModels);
                    }
                    break;
                case MSG_TASK_FAIL:
                    TaskModel taskModelFail = (TaskModel) msg.obj;
                    if (taskModelFail.listener != null) {
                        // A fetch failure reports an empty message, unlike the "no network" and
                        // "exception" errors sent by requestAd.
                        taskModelFail.listener.onError("");
                    }
                    break;
                case MSG_INMOBI_SHOW:
                    ADModel adModelShow = (ADModel) msg.obj;
                    // Impressions and clicks are reported with an empty extra map and logged as an
                    // analytics event.
                    HashMap shows = new HashMap();
                    NativeAdQueue.reportImpression(adModelShow.namespace, adModelShow.jsshow, shows);
                    MobclickAgent.onEvent(context, "inmobi_show");
                    break;
                case MSG_INMOBI_CLICK:
                    ADModel adModelClick = (ADModel) msg.obj;
                    HashMap clicks = new HashMap();
                    NativeAdQueue.reportClick(adModelClick.namespace, adModelClick.jsshow, clicks);
                    MobclickAgent.onEvent(context, "inmobi_click");
                    break;
                case MSG_POSITION_CACHE:
                    // 处理虚拟库存
                    ADPositionModel reModel = (ADPositionModel) msg.obj;
                    // A non-null model means the report succeeded and its page mark is cleared.
                    // Null means it failed. Both cases advance the queue.
                    if (reModel != null)
                        cacheManager.removeMarkCache(reModel);
                    processNextKucun();
                    break;
                case MSG_RULE:
                    ADRule rule = (ADRule) msg.obj;
                    cacheManager.saveRule(rule);
                    break;
                case MSG_POSITION_LIST:
                    // 处理虚拟库存
                    List<ADPositionModel> models = (List<ADPositionModel>) msg.obj;
                    // Stored even when empty; only a null list makes addVirtualCache skip.
                    cacheManager.saveStaticList(models);
                    break;
                case MSG_KUCUN_NEXT:
                    // 处理虚拟库存
                    processNextKucun();
                    break;
                case MSG_SYNC_LIST:
                    // arg1 is the request's ad id, not each ad's position. The cached entries for
                    // that id are replaced, not merged. Example: a request for id 10 that returns
                    // ads for positions 11 and 12 stores both under 10, and registers their
                    // tracking URLs for callTrackUrl.
                    List<ADModel> adModels = (List<ADModel>) msg.obj;
                    int adId = msg.arg1;
                    cacheManager.removeAdsByPosition(adId);
                    LogUtils.debug(TAG, "清除广告位ID缓存：" + adId);
                    cacheManager.putAds(adId, adModels);
                    LogUtils.debug(TAG, "添加新的广告位ID缓存：" + adId);
                    cacheManager.removeBannerAds(adId);
                    cacheManager.putBannerAds(adId, adModels);
                    cacheManager.addTrackingUrls(adModels);
                    LogUtils.debug(TAG, "ad sync list size:" + adModels.size());
                    break;
                case MSG_KUCUN_START:
                    // 轮询第一个
                    ADPositionModel first = cacheManager.peekVirtualCache();
                    if (first != null) {
                        startKucunStatics(first);
                    } else {
                        kucunRunning = false;
                    }
                    break;
                default:
                    break;
            }

        }

    };
}
