/*
 * Performs the one-time start-up of the app framework: init() sets a guard flag and runs initAll,
 * which brings up the HTTP stacks and their interceptor chains, image loading, routing, media,
 * toast, analytics and OAID in a fixed order, wrapping each step so one failure does not stop the
 * rest. Slower work goes to a background "opt" task on TaskManager (initThread, initOkHttpConfig)
 * or to runnables queued on RunnableController through runTask. Activity lifecycle watchers
 * registered here finish work that needs a resumed activity or accepted privacy terms, such as the
 * photo album, the network receiver and the OAID. Instance fields hold lazily loaded config lists
 * and one-shot flags that those callbacks share.
 */
package com.oblatia.framework.ui.init;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.quavolix.media.player.client.QuavolixPlayerEngine;
import com.quavolix.media.player.client.util.Utils;
import com.quavolix.pullrefresh.PullRefreshUtils;
import com.quavolix.wukong.WuKongManager;
import com.quavolix.wukong.analytics.QuavolixBiAgent;
import com.quavolix.wukong.analytics.manager.RuleManager;
import com.quavolix.wukong.analytics.util.ViewScreenUtil;
import com.oblatia.app.common.abtest.AppActiveTimeRecorder;
import com.oblatia.app.common.door.DoorHelper;
import com.oblatia.app.common.http.HttpProtocolHelper;
import com.oblatia.app.common.util.CdnUtil;
import com.oblatia.common.new_apm.ApmController;
import com.oblatia.common.new_apm.model.ErrorType;
import com.oblatia.common.new_apm.model.ModuleName;
import com.oblatia.common.new_apm.model.TraceErrorModel;
import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.dilutions.data.DilutionsData;
import com.oblatia.dilutions.data.DilutionsGlobalListener;
import com.oblatia.framework.GaTaskUtil;
import com.oblatia.framework.common.App;
import com.oblatia.framework.common.AppId;
import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.devicedns.DeviceDnsController;
import com.oblatia.framework.entry.FrameworkDocker;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.http.CommonProtocolHelper;
import com.oblatia.framework.http.DefaultInterceptor;
import com.oblatia.framework.http.InterceptorUtil;
import com.oblatia.framework.http.VelmefenProtocol;
import com.oblatia.framework.http.OAIDManager;
import com.oblatia.framework.http.host.HostConfig;
import com.oblatia.framework.imageuploader.ImageUploader;
import com.oblatia.framework.imageuploader.ImageUploaderConfig;
import com.oblatia.framework.io.FileStoreProxy;
import com.oblatia.framework.io.SharedPreferencesUtil;
import com.oblatia.framework.io.SharedPreferencesUtilEx;
import com.oblatia.framework.meetyouwatcher.QuavolixWatcher;
import com.oblatia.framework.share.controller.ShareListController;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.statistics.GaConfig;
import com.oblatia.framework.statistics.GaConstant;
import com.oblatia.framework.statistics.GaController;
import com.oblatia.framework.statistics.GaUploadRealTimeListener;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.RunnableController;
import com.oblatia.framework.ui.SwipeBackController;
import com.oblatia.framework.ui.collect.CollectInfoController;
import com.oblatia.framework.ui.configcenter.ConfigCenterSDK;
import com.oblatia.framework.ui.configlist.ConfigController;
import com.oblatia.framework.ui.configlist.ConfigHelper;
import com.oblatia.framework.ui.http.DefaultRequestInterceptor;
import com.oblatia.framework.ui.http.QuavolixHost;
import com.oblatia.framework.ui.http.V2EncryptHttpIntercept;
import com.oblatia.framework.ui.http.V2HttpInterceptorManager;
import com.oblatia.framework.ui.http.V2Interceptor;
import com.oblatia.framework.ui.http.V2RequestInterceptor;
import com.oblatia.framework.ui.http.sign.HttpSignMountainInterceptor;
import com.oblatia.framework.ui.http.sign.HttpSignOldHttpInterceptor;
import com.oblatia.framework.ui.http.sign.HttpSignSDK;
import com.oblatia.framework.ui.launcher.QuavolixLauncher;
import com.oblatia.framework.ui.photo.controller.PhotoController;
import com.oblatia.framework.ui.protocol.DilutionGlobalInterceptorManager;
import com.oblatia.framework.ui.protocol.IUI;
import com.oblatia.framework.ui.protocol.ProtocolUIManager;
import com.oblatia.framework.ui.protocol.RnProtocol;
import com.oblatia.framework.ui.receiver.NetworkStatusReceiver;
import com.oblatia.framework.ui.safe.HttpBackupManager;
import com.oblatia.framework.ui.trace.ExposeCallBack;
import com.oblatia.framework.ui.trace.LoginTraceManager;
import com.oblatia.framework.ui.utils.CPUTypeUtil;
import com.oblatia.framework.ui.utils.GrayColorFliter;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.watch.UIPageWatcher;
import com.oblatia.framework.ui.webview.Abi64WebViewCompat;
import com.oblatia.framework.ui.webview.WebViewController;
import com.oblatia.framework.ui.widgets.expression.EmojiConversionUtil;
import com.oblatia.framework.util.ChannelUtil;
import com.oblatia.framework.util.PackageUtil;
import com.oblatia.framework.util.SharedPreferencesHelper;
import com.oblatia.meetyoucostplugin.Cost;
import com.oblatia.sdk.common.download.bizs.DLManager;
import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.Interceptor.HttpInterceptor;
import com.oblatia.sdk.common.http.RequestParams;
import com.oblatia.sdk.common.http.config.OKHttpConfig;
import com.oblatia.sdk.common.http.mountain.Mountain;
import com.oblatia.sdk.common.http.mountain.RequestBuilder;
import com.oblatia.sdk.common.http.mountain.RequestExecutorManager;
import com.oblatia.sdk.common.http.volley.toolbox.GzipRequestInterceptor;
import com.oblatia.sdk.common.image.ImageHeicLoader;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.loaders.AbstractImageLoader;
import com.oblatia.sdk.common.log.AMYLogBridge;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.core.FileUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.wrapper.cache.QuavolixCacheLoader;
import com.oblatia.usopp.annotations.FrameworkApplication;
import com.oblatia.usopp.annotations.Usopp;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.listener.OnGetOaidListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.cjump.jni.DeviceUtils;

/**
 * Holds the start-up sequence and the state its later callbacks read. A single instance is
 * expected to receive init(), since the instance fields carry the re-entry guard and one-shot
 * flags.
 */
@Usopp("")
public class FrameworkInit {
    private static final String TAG = "FrameworkInit";

    /**
     * Last known OAID. It is read from SharedPreferences or written by the Umeng callbacks, and it
     * stays null or empty until one of them supplies a value.
     */
    private String oaid;

    /**
     * Background thread used only by initGaTestUpload. It is created on the first call in a test
     * environment and reused afterwards.
     */
    private HandlerThread handlerThread;

    /**
     * Handler on handlerThread's looper. The GA upload listener posts each upload through it, so
     * it must exist before that listener fires.
     */
    private Handler handler;
    /**
     * OAID请求进行中的标记，避免重复请求
     */
    private boolean oaidRequesting;

    /**
     * Guard for init(): once true, later calls return without running initAll again.
     */
    private boolean initialized=false;

    /**
     * Set on the first intercepted trace error so that loadTraceErrorConfig runs lazily only once
     * from the interceptor. The config-center callback can still reload the list later.
     */
    private boolean traceErrorLoaded = false;
    /**
     * Resolved error patterns from the config center. Each entry keeps the config's category in
     * detail and its message text in message, and the APM interceptor compares new errors against
     * them.
     */
    private List<TraceErrorModel> traceErrors = new ArrayList<>();

    /**
     * Becomes true on the first resume after privacy acceptance, so RunnableController.flushAll is
     * triggered only once from registerResumeCallbacks.
     */
    private boolean privacyAccepted = false;
    /**
     * Set before the abnormal-URL list is read, so the config lookup happens once even if it
     * throws or returns nothing.
     */
    private boolean abnormalUrlsLoaded = false;
    /**
     * Host or URL fragments, without duplicates, whose image-load failures are reported as HTTPS
     * trace errors. When the list is empty, no failure is reported.
     */
    private List<String> abnormalUrls = new ArrayList<>();

    /**
     * Set before the receiver is registered, so repeated resumes register at most one
     * NetworkStatusReceiver, including when registration throws.
     */
    private boolean networkReceiverRegistered = false;

    /**
     * Deletes the app's WebView data folder on the first start of a 32-bit CPU build. The flag
     * lives in the "APP_RUNTIME_INFO" preferences and defaults to true.
     */
    private void clearWebViewCacheOnFirstStart() {
        SharedPreferencesUtilEx preferences = SharedPreferencesHelper.getInstance().getPreferences("APP_RUNTIME_INFO");
        if (preferences.getBoolean(KEY_FIRST_START_PLACEHOLDER_GUARD, true)) {
            // The deletion depends on the CPU type, but the flag below is cleared on every CPU
            // type, so the check runs only once per preference store.
            if ("32".equals(CPUTypeUtil.Companion.getCpuType())) {
                FileUtils.deleteFolder("/data/data/com.velmefen.seeyou/app_webview");
            }
            preferences.putBoolean(KEY_FIRST_START_PLACEHOLDER_GUARD, false);
        }
    }

    /**
     * Preference key for the first-start flag read by clearWebViewCacheOnFirstStart.
     */
    private static final String KEY_FIRST_START_PLACEHOLDER_GUARD = "FIRST_START";

    private void initSkinModule() {
        initSkin();
    }

    /**
     * Rebuilds traceErrors from the "apptech/errors/resolved" config array and applies the wukong
     * timing switch. An exception leaves the list holding only the entries added before it was
     * thrown.
     */
    private void loadTraceErrorConfig() {
        try {
            // Clears first so a reload from the config callback replaces the old entries instead
            // of appending duplicates.
            traceErrors.clear();

            // A missing array leaves traceErrors empty, which makes the APM interceptor skip all
            // matching.
            JSONArray errorsResolved = ConfigCenterSDK.getSharedInstance().getItemArray(QuavolixFramework.getContext(), "apptech","errors", "resolved");
            if (errorsResolved != null) {
                LogUtils.i(TAG,"获取到TraceError配置：" + errorsResolved.toString());
                int size = errorsResolved.length();
                for (int i = 0; i < size; i++) {
                    JSONObject error = errorsResolved.getJSONObject(i);
                    String category = error.optString("category");
                    String message = error.optString("message");

                    TraceErrorModel model = new TraceErrorModel();
                    // optString yields an empty string for a missing key, and the interceptor
                    // skips entries whose detail is empty.
                    model.detail = category;
                    model.message = message;
                    traceErrors.add(model);
                }
            }
            // Read on every reload. Only a true value changes the RuleManager interval, to 5000
            // ms; false leaves whatever interval was set before.
            boolean disableTimeOpt = ConfigCenterSDK.getSharedInstance().getBoolean(QuavolixFramework.getContext(), "apptech","wukong_config", "disableTimeOpt");
            if (disableTimeOpt){
                RuleManager.setInterval(5000L);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends dilution paths containing "/login" to LoginTraceManager. A null uri throws inside the
     * try and is only printed.
     */
    private void traceDilutionUri(String uri) {
        try {
            if (uri.contains("/login")) {
                LoginTraceManager.getInstance().trace("dilution uri:" + uri);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initLogModule() {
        initAmyLog(QuavolixFramework.getContext());
    }

    /**
     * Registers a resume watcher only for non-main apps or while RunnableController reports busy.
     * On each resume it collects base info, and on the first resume with privacy accepted it
     * flushes the controller's queued work once.
     */
    private void registerResumeCallbacks() {
        try {
            if (!App.isMainApp()||RunnableController.getInstance().isBusy()){
                QuavolixWatcher.getInstance().addWatcher(new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

                    }

                    @Override
                    public void onActivityStarted(@NonNull Activity activity) {

                    }

                    @Override
                    public void onActivityResumed(@NonNull Activity activity) {
                        CollectInfoController.getInstance().collectBaseInfo();
                        // The privacyAccepted check comes first, so once it is true the privacy
                        // protocol is no longer queried on later resumes.
                        if (!privacyAccepted&&ProtocolInterpreter.getDefault().create(IUI.class).isAcceptedPrivancy()){
                            privacyAccepted=true;
                            RunnableController.getInstance().flushAll();
                        }
                    }

                    @Override
                    public void onActivityPaused(@NonNull Activity activity) {

                    }

                    @Override
                    public void onActivityStopped(@NonNull Activity activity) {

                    }

                    @Override
                    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

                    }

                    @Override
                    public void onActivityDestroyed(@NonNull Activity activity) {

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Installs two hooks: an APM interceptor that relabels errors matching resolved patterns, and
     * a config-center callback that reloads those patterns whenever new config arrives.
     */
    private void initApmCallbacks() {
        ApmController.getInstance().setTraceErrorInterceptor(new ApmController.OnTraceErrorInterceptor() {
            @Override
            public boolean onIntercept(TraceErrorModel traceErrorModel) {
                try {
                    // The first intercepted error triggers the config load here, so patterns are
                    // ready even if the config callback has not fired yet.
                    if (!traceErrorLoaded) {
                        traceErrorLoaded = true;
                        LogUtils.i(TAG,"==>OnTraceErrorInterceptor onInterceptor->handleGetApmTraceConfig");

                        loadTraceErrorConfig();
                    }


                    // With no patterns there is nothing to match, and the error passes through
                    // unchanged.
                    if (traceErrors.size() == 0) {
                        return false;
                    }

                    for (TraceErrorModel model : traceErrors) {
                        if (!StringUtils.isNull(model.detail)) {
                            // A pattern matches when its category equals the error's category
                            // name, ignoring case, and its message is a substring of the error
                            // message. For example, pattern ("Net", "timeout") matches an error in
                            // category "net" whose message is "read timeout".
                            if (model.detail.equalsIgnoreCase(traceErrorModel.category.getName())) {
                                if (!StringUtils.isNull(traceErrorModel.message) && !StringUtils.isNull(model.message)) {
                                    if (traceErrorModel.message.contains(model.message+"")) {
                                        LogUtils.d(TAG,"命中已解决类型，无需修改类型为888");
                                        // A match only changes errorKind to ERROR_FIXED. The loop
                                        // keeps going, and every path returns false, so the error
                                        // is never swallowed.
                                        traceErrorModel.errorKind = ErrorType.ERROR_FIXED;
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });

        // Each config-center result reloads the patterns, picking up config that arrives after the
        // lazy first load.
        ConfigCenterSDK.getSharedInstance().addCallback(new ConfigCenterSDK.onRequestCallBack() {
            @Override
            public void onResult(@Nullable Object result) {

                LogUtils.i(TAG,"==>ConfigCenterSDK callback->handleGetApmTraceConfig");

                loadTraceErrorConfig();
            }
        });
    }

    private void cleanExpiredCacheModule() {
        cleanCacheBeforeTime();
    }

    /**
     * Starts DeviceDnsController only for the main, pregnancy, baby, lite and health app variants;
     * all other variants skip it.
     */
    private void initDeviceDns() {
        if (App.isMainApp() || App.isPregnancyApp() || App.isBabyApp()||App.isLiteApp()||App.isHealthApp()){
            DeviceDnsController.getInstance().init();
        }
    }

    /**
     * Sets up URI routing from "uiInterpreter.conf" and installs a global listener that can
     * redirect web links and veto paths.
     */
    @Cost
    private void initDilution(Context context) {
        List<String> dilutionsNameList = new ArrayList<>();
        dilutionsNameList.add("uiInterpreter.conf");

        QuavolixDilutions.init(context, dilutionsNameList, true, new QuavolixDilutions.OnInitFinishListener() {
            @Override
            public void onInitFinish() {
                // The extra schemes are added only after init finishes, so they are registered
                // once the routing tables are ready.
                QuavolixDilutions.getDilutions().addScheme("wukong");
                QuavolixDilutions.getDilutions().addScheme("meetyouopen");
            }
        });
        // The global listener is set right after init is requested, without waiting for
        // onInitFinish.
        QuavolixDilutions.getDilutions().setGlobalListener(new DilutionsGlobalListener() {
            @Override
            public boolean onIntercept(DilutionsData data) {
                // Delegates to the interceptor registered in DilutionGlobalInterceptorManager, if
                // any, and otherwise lets routing continue.
                if (DilutionGlobalInterceptorManager.getInstance().getInterceptor() != null) {
                    return DilutionGlobalInterceptorManager.getInstance().getInterceptor().onIntercept(data);
                }
                return false;
            }

            @Override
            public boolean interceptScheme(String scheme) {
                // Rewrites any scheme containing "//web/" into the internal web route, keeping
                // only its "params" query value. Every path returns false, so the original
                // dispatch is not blocked by this method.
                if (StringUtils.isEmpty(scheme)) {
                    return false;
                }

                String newScheme = scheme;
                try {
                    if (newScheme.contains("//web/")) {
                        String paramValue = Uri.parse(scheme).getQueryParameter("params");
                        if (StringUtils.isNull(paramValue)) {
                            QuavolixDilutions.getDilutions().handleUri("oblatia:///web");
                        } else {
                            QuavolixDilutions.getDilutions().handleUri("oblatia:///web?params=" + Uri.encode(paramValue));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            public boolean interceptPath(String path) {
                // Traced before the empty check, so traceDilutionUri also receives null or empty
                // paths and absorbs any resulting exception.
                traceDilutionUri(path);

                if (StringUtils.isEmpty(path)) {
                    return true;
                }

                // Empty paths and "//web/" paths return true, while every other path returns
                // false. The "//web/" form is the one interceptScheme re-dispatches to the
                // internal web route.
                if (path.contains("//web/")) {
                    return true;
                }

                return false;
            }

            @Override
            public boolean handleData(DilutionsData data) {

                return false;
            }
        });
    }

    /**
     * Starts DLManager with the application. The app's foreground state during downloads is left
     * to the library's own process check described below.
     */
    private void initFileDownloader() {
        //初始化文件下载
        // The served FileDownloader 1.7.7 has no foreground listener: it checks the process
        // importance itself, which reads foreground while the app starts.
        // FileDownloadUtils.setAppOnForegroundListener(new FileDownloadUtils.IAppOnForegroundListener() {
        //     @Override
        //     public boolean isAppOnForeground(Context context) {
        //         // Downloads always treat the app as in the foreground.
        //         return true;
        //     }
        //
        // });
        DLManager.getInstance(QuavolixFramework.getContext()).init(QuavolixFramework.getApplication());
    }

    /**
     * Sets the GA batching filter from the "GABatch" switch, which defaults to true, and marks
     * uploads as pending.
     */
    private void initGaConfig() {
        Context context = QuavolixFramework.getContext();
        GaConfig config = new GaConfig();
        config.filterEnabled = DoorHelper.getStatusOrDefault(context, "GABatch", true);
        GaController.getInstance(context).setConfig(config);
        GaConstant.pendingUpload.set(true);

        // A positive "feeds_mock_uid" preference turns GA off. Both the new config and the
        // controller's current config are disabled, in case the controller does not hand back the
        // same object.
        if (SharedPreferencesUtil.getInt("feeds_mock_uid", QuavolixFramework.getContext(),0)>0){
            LogUtils.d(TAG,"命中走查，拦截所有ga");
            config.enabled = false;
            GaController.getInstance(QuavolixFramework.getContext()).getConfig().enabled = false;
        }
    }

    private void initGrayFilter() {
        GrayColorFliter.getInstance().init();
    }

    /**
     * Installs HostInit as the host implementation, loads hosts with the app context, then adds
     * the default hosts. The order matters because initHosts relies on the implementation set just
     * before.
     */
    @Cost
    private void initHostModule() {
        HostConfig.setHostImpl(new HostInit());
        HostConfig.initHosts(QuavolixFramework.getContext());

        QuavolixHost.addDefaultHosts();
    }

    private void initDeviceDnsModule() {
        initDeviceDns();
    }

    private void initHostConfig() {
        HostConfig.setHostImpl(new HostInit());
        HostConfig.initHosts(QuavolixFramework.getContext());
        QuavolixHost.addDefaultHosts();
    }

    /**
     * Builds the HTTP layer in order: ignore rules, interceptor chains, hosts, then the Mountain
     * client, marking a launch step after each stage.
     */
    @Cost
    private void initHttpModule() {
        //初始化错误码忽略
        InterceptorUtil.addIgnoreCode(101);
        // Requests on the "/v2/address" path are added to InterceptorUtil's path list, alongside
        // the ignored code 101.
        InterceptorUtil.getPaths().add("/v2/address");
        initHttpInterceptors(QuavolixFramework.getContext(), false);
        launchStep("FrameworkInit-initHttp-initHttpInterceptors");
        initHostModule();
        launchStep("FrameworkInit--initHttp-initHost");
        initMountain(false);
        launchStep("FrameworkInit--initHttp-initMountain");
        // This marker follows the Mountain marker directly and has no work of its own between
        // them.
        launchStep("FrameworkInit--initHttp-PhotoController.init");
    }

    private void initDilutionModule() {
        initDilution(QuavolixFramework.getContext());
    }


    /**
     * The second argument is the negation of isRelease; initHttpInterceptors passes false, so
     * HttpHelper gets true here.
     */
    @Cost
    private void initHttpHelper(boolean isRelease) {
        HttpHelper.init(QuavolixFramework.getContext(), !isRelease, "utf-8");
    }

    /**
     * Assembles the HTTP interceptor chains in a fixed order. OkHttp config runs asynchronously,
     * the backup interceptor is added before HttpHelper.init, and the V2 encryption hook is
     * installed before the V2 interceptors that forward to it in non-main apps.
     */
    @Cost
    private void initHttpInterceptors(Context context, boolean isRelease) {
        // Only submits a background task, so its URL exclusions may be applied after the rest of
        // this method has finished.
        initOkHttpConfig(context);
        launchStep("FrameworkInit-initHttp-initHttpInterceptors-initOkHttpCache");
        initHttpBackup();
        launchStep("FrameworkInit-initHttp-initHttpInterceptors-initOKHttpInterceptor");
        initHttpHelper(isRelease);
        launchStep("FrameworkInit-initHttp-initHttpInterceptors-initHttpHelper");
        initV2Encrypt(context);
        launchStep("FrameworkInit-initHttp-initHttpInterceptors-initV2EncryptInterept");
        initV2Interceptors();
        launchStep("FrameworkInit-initHttp-initHttpInterceptors-initOnlyHttpInterceptor");
        initRequestInterceptors();
        launchStep("FrameworkInit-initHttp-initHttpInterceptors-initRequesterInterceptor");
        initMountainInterceptors();
        launchStep("FrameworkInit-initHttp-initHttpInterceptors-initMountainInterceptor");
        // Host setup repeats here what initHostModule does later in initHttpModule, so hosts are
        // set up twice during initHttpModule.
        initHostConfig();
        launchStep("FrameworkInit-initHttp-initHttpInterceptors-initHostConfig");
        // Mountain's maker is also set in initMountain, which initHttpModule calls after this
        // method.
        Mountain.setMaker(new MountainMakerImpl());
        launchStep("FrameworkInit-initHttp-initHttpInterceptors-Mountain.setMaker");
    }

    private void initMediaModule() {
        initMediaPlayer();
    }

    /**
     * Main app only. Request signing starts with init(false); once config-center data arrives, it
     * is re-initialised with init(true), the OAID collect switch is refreshed and the
     * network-status option is applied.
     */
    private void initHttpSignSdk() {
        if (App.isMainApp()) {
            LogUtils.i(TAG,"==>initHttpSignSDK");
            HttpSignSDK.getInstance().setEnabled(true);
            HttpSignSDK.getInstance().init(false);

            ConfigCenterSDK.getSharedInstance().addCallback(new ConfigCenterSDK.onRequestCallBack() {
                @Override
                public void onResult(@Nullable Object result) {

                    LogUtils.i(TAG,"==>ConfigCenterSDK callback->initHttpSignSDK");
                    HttpSignSDK.getInstance().init(true);
                    OAIDManager.getInstance().refreshCollectSwitch();
                    // initAll forces network status refreshes at start-up; when
                    // "apptech/NetworkStatusOpt/openOpt" is true, forcing is turned off after
                    // config arrives.
                    boolean openOpt = ConfigCenterSDK.getSharedInstance().getBoolean(QuavolixFramework.getContext(), "apptech","NetworkStatusOpt", "openOpt");
                    if (openOpt) {
                        NetWorkStatusUtils.setForceRefresh(false);
                    }
                }
            });
        }
    }

    /**
     * Registers an image-loader callback whose only job is reporting failed loads. Only URLs
     * containing an entry from the "abnormal_request_reporting" config are reported.
     */
    private void initImageLoadCallback() {
        try {
            ImageLoader.getInstance().addCallBack(new AbstractImageLoader.onCallBack() {
                @Override
                public void onSuccess(ImageView imageView, Bitmap bitmap, String url, Object... transfromInfo) {

                }

                @Override
                public void onFail(String url, Object... extend) {
                    try {
                        // The config is read once, on the first failure. Later config changes are
                        // not picked up while the process lives.
                        if (!abnormalUrlsLoaded){
                            abnormalUrlsLoaded=true;
                            //加入https失败上报
                            JSONObject cObject = ConfigCenterSDK.getSharedInstance().getJsonObjectByGroup(QuavolixFramework.getContext(), "quavolix_app_setting", "abnormal_request_reporting");
                            if (cObject!=null){
                                JSONArray array = cObject.optJSONArray("urls");
                                if (array!=null&&array.length()>0){
                                    int length = array.length();
                                    for (int i = 0; i < length; i++) {
                                        JSONObject object = array.optJSONObject(i);
                                        String domain = object.optString("url");
                                        if (!StringUtils.isNull(domain)){
                                            // Entries without a "url" or already present are
                                            // skipped, so each fragment appears once. A non-object
                                            // array element makes optJSONObject return null, and
                                            // the following call throws into the outer catch.
                                            if (!abnormalUrls.contains(domain)){
                                                abnormalUrls.add(domain);
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // No configured fragments means no failure is reported.
                        if (abnormalUrls.size()==0) {
                            return;
                        }

                        boolean contains = false;
                        for(String item : abnormalUrls) {
                           // A plain substring test: fragment "cdn" matches any URL containing
                           // "cdn" anywhere, including in its path or query.
                           if (url.contains(item)) {
                               contains = true;
                               break;
                           }
                        }

                        if (!contains) {
                            LogUtils.d(TAG,"没命中，不统计请求错误");
                            return;
                        }

                        Uri uri = Uri.parse(url);
                        // The reported message is host followed by path, with scheme and query
                        // dropped. A URL for host h with path /a/b.png gives "h/a/b.png".
                        String host = uri.getHost()+uri.getPath();

                        // The failure reason is taken as the first extra argument. Without one, or
                        // with a non-String, the exception is caught and nothing is reported.
                        String reason = (String)extend[0];


                        JSONObject urlErrJson = new JSONObject();
                        urlErrJson.put("url", url);
                        urlErrJson.put("code", 0);
                        urlErrJson.put("reason", reason);
                        urlErrJson.put("errbody", reason);

                        TraceErrorModel error = new TraceErrorModel();
                        // The error is named after the current activity's simple class name. If
                        // there is no current activity, the exception is caught and nothing is
                        // reported.
                        error.name = QuavolixWatcher.getInstance().getActivityWatcher().getCurrentActivity().getClass().getSimpleName();
                        error.errorKind = ErrorType.ERROR_HTTPS;
                        error.category = ModuleName.API_COMMON;
                        error.message = host;
                        error.detail = urlErrJson.toString();

                        // code is fixed at 0, and reason appears both as reason and as errbody in
                        // the detail JSON.
                        ApmController.getInstance().reportTraceError(error);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onProgress(int total, int current) {

                }

                @Override
                public void onExtend(Object... extend) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initToastModule() {
        registerToastCondition();
    }

    /**
     * Configures ImageUploader with a protocol built from HttpProtocolHelper's parameters. Any
     * failure is printed and leaves the uploader unconfigured.
     */
    private void initImageUploader() {
        try {
            HttpProtocolHelper helper = new HttpProtocolHelper(QuavolixFramework.getContext());
            VelmefenProtocol defaultProtocol = CommonProtocolHelper.createProtocol(QuavolixFramework.getContext(), helper.getProtocolParams());

            ImageUploaderConfig config = ImageUploaderConfig.builder().protocol(defaultProtocol).build();
            ImageUploader.getInstance().init(QuavolixFramework.getContext(), config);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initBiAgentModule() {
        initBiAgent();
    }

    /**
     * 初始化Log模块
     */
    private void initAmyLog(Context context) {
        ConfigManager configManager = ConfigManager.getInstance(context);
        ConfigManager.Environment environment = configManager.getEnvironment();
        boolean isEmulator = DeviceUtils.isRealX86Arch();
        // PRE_PRODUCT and TEST share the same settings: the second argument is false on x86
        // devices reported by DeviceUtils.isRealX86Arch, and the third is true. Every other
        // environment passes false for both.
        if (environment == ConfigManager.Environment.PRE_PRODUCT) {

            AMYLogBridge.init(context, !isEmulator, true);

        } else if (environment == ConfigManager.Environment.TEST) {
            AMYLogBridge.init(context, !isEmulator, true);
        } else {
            AMYLogBridge.init(context, false, false);
        }

    }

    private void initMediaPlayer() {
        try {
            // Debug output is on for debug builds and for the test environment. The same flag
            // drives the player engine and the video-cache logger, so both switch together.
            boolean isDebug = ConfigManager.isDebug(QuavolixFramework.getContext()) ||ConfigManager.getInstance(QuavolixFramework.getContext()).isTestEnv();
            QuavolixPlayerEngine.Instance().init(QuavolixFramework.getApplication(), isDebug);
            if (isDebug){
                com.danikula.videocache.LogUtils.d(true);
            }else{
                com.danikula.videocache.LogUtils.d(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initGrayModule() {
        initGrayFilter();
    }

    @Cost
    private void initMountain(boolean isRelease) {
        // The debug flag is the negation of isRelease; initHttpModule passes false, so Mountain
        // runs with debug on.
        Mountain.setDebug(!isRelease);
        Mountain.setMaker(new MountainMakerImpl());
    }

    /**
     * Adds gzip handling first and then the backup interceptor to Mountain, the same backup
     * interceptor initHttpBackup adds to OkHttp.
     */
    @Cost
    private void initMountainInterceptors() {
        Mountain.addInterceptor(new GzipRequestInterceptor());
        Mountain.addInterceptor(HttpBackupManager.getInstance().getInterceptor());
    }

    private void initOaidModule() {
        initOaid();
    }

    /**
     * Called on every activity resume by registerPageWatchers, so the flag check keeps this a
     * one-time registration.
     */
    private void initNetworkStatusReceiver() {
        try {
            if (networkReceiverRegistered){
                return;
            }
            networkReceiverRegistered=true;
            LogUtils.i(TAG,"==>initNetworkStatusReceiver NetworkStatusReceiver");
            NetworkStatusReceiver networkStatusReceiver = new NetworkStatusReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // Maximum priority on the connectivity-change filter. The receiver stays registered
            // against the framework context for as long as that context lives.
            filter.setPriority(Integer.MAX_VALUE);
            QuavolixFramework.getContext().registerReceiver(networkStatusReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Enables swipe-back globally on API 26 and 27 only. It also fills device black and white
     * lists whose use is left to SwipeBackController.
     */
    private void initSwipeBack() {

        final int api = Build.VERSION.SDK_INT;
        if (api==26||api==27){
            SwipeBackController.getInstance().setGlobalSwitch(true);
        }

        // Model strings are passed to SwipeBackController exactly as written here.
        SwipeBackController.getInstance().addDeviceBlacklist("vivo X9");

        SwipeBackController.getInstance().addDeviceBlacklist("oppo r9s");

        SwipeBackController.getInstance().addDeviceBlacklist("PHZ110");

        SwipeBackController.getInstance().addDeviceWhitelist("23127PN0CC");
        SwipeBackController.getInstance().addDeviceWhitelist("23013RK75C");
        SwipeBackController.getInstance().addDeviceWhitelist("Redmi K60");
        SwipeBackController.getInstance().addDeviceWhitelist("2410DPN6CC");



    }

    /**
     * Runs a start-up step and prints any exception, so a failing step in initAll does not abort
     * the steps after it.
     */
    private void runSafely(Runnable runnable) {
        try {
            runnable.run();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The backup interceptor goes onto the OkHttp chain; initMountainInterceptors adds the same
     * instance to Mountain.
     */
    @Cost
    private void initHttpBackup() {
        HttpHelper.addOkHttpInterceptor(HttpBackupManager.getInstance().getInterceptor());
    }

    /**
     * Loads the OAID from preferences and returns early when present. Otherwise it requests one
     * from Umeng and installs a stats interceptor that retries the request later. The interceptor
     * is therefore installed only on calls that find no stored OAID.
     */
    private void initOaid() {
        try {
            oaid = SharedPreferencesUtil.getString("oaid", QuavolixFramework.getContext());
            if (!StringUtils.isNull(oaid)) {
                FrameworkDocker.getInstance().setOaid(oaid);
                return;
            }else {
                try {
                    // Umeng is asked only after privacy acceptance. Without it, this call leaves
                    // the OAID empty and relies on the interceptor below.
                    if (ProtocolInterpreter.getDefault().create(IUI.class).isAcceptedPrivancy()){
                        UMConfigure.getOaid(QuavolixFramework.getContext(), new OnGetOaidListener() {
                            @Override
                            public void onGetOaid(String s) {
                                try {
                                    LogUtils.i(TAG,"Mob umeng oaid:" + s);
                                    if (!StringUtils.isNull(s)) {
                                        oaid = s;
                                        FrameworkDocker.getInstance().setOaid(oaid);
                                        SharedPreferencesUtil.putString("oaid", oaid, QuavolixFramework.getContext());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    // If the privacy check itself throws, the OAID is requested anyway with the
                    // same store-and-cache callback.
                    UMConfigure.getOaid(QuavolixFramework.getContext(), new OnGetOaidListener() {
                        @Override
                        public void onGetOaid(String s) {
                            try {
                                LogUtils.i(TAG,"Mob umeng oaid:" + s);
                                if (!StringUtils.isNull(s)) {
                                    oaid = s;
                                    FrameworkDocker.getInstance().setOaid(oaid);
                                    SharedPreferencesUtil.putString("oaid", oaid, QuavolixFramework.getContext());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }

            }


            // Runs on every stat-info build and returns the JSON unchanged. It is used only as a
            // hook to retry the OAID request once privacy has been accepted.
            ChannelUtil.addInterceptor(new ChannelUtil.IStatInfoInterceptor() {
                @Override
                public JSONObject intercept(JSONObject jsonObject) {
                    try {
                        // oaidRequesting prevents overlapping requests. It is cleared only when a
                        // non-empty OAID arrives, so an empty result keeps later retries from
                        // starting.
                        if (!oaidRequesting&&StringUtils.isNull(oaid)){
                            if (ProtocolInterpreter.getDefault().create(IUI.class).isAcceptedPrivancy()){
                                oaidRequesting=true;
                                // The Umeng request is posted to the main looper, not made on the
                                // thread that builds stat info.
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        UMConfigure.getOaid(QuavolixFramework.getContext(), new OnGetOaidListener() {
                                            @Override
                                            public void onGetOaid(String s) {
                                                try {
                                                    LogUtils.i(TAG,"Mob umeng oaid:" + s);
                                                    if (!StringUtils.isNull(s)) {
                                                        oaid = s;
                                                        FrameworkDocker.getInstance().setOaid(oaid);
                                                        SharedPreferencesUtil.putString("oaid", oaid, QuavolixFramework.getContext());
                                                        oaidRequesting = false;
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                    }
                                });

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The stat JSON passes through untouched whatever happens with the OAID.
                    return jsonObject;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies HTTP cache exclusions on the "opt" background task. Expected config shape is
     * {"list":{"list":[...],"http_cache_all":n}}.
     */
    private void initOkHttpConfig(final Context context) {
        TaskManager.getInstance().submitLocal("opt",new Runnable() {
            @Override
            public void run() {
                try {
                    OKHttpConfig.setContext(context);
                    // The fixed exclusion and the debug reset apply even when no "http_cache_opt"
                    // config is present.
                    OKHttpConfig.addExcludeUrl("live.mall.example");
                    OKHttpConfig.setDebugEnabled(false);
                    JSONObject validConfig = ConfigHelper.Companion.getValidConfig(context, "http_cache_opt");
                    if (validConfig != null) {
                        LogUtils.i(TAG,"http_cache_opt，内容为：" + validConfig.toString());
                        final JSONObject listItem = validConfig.optJSONObject("list");
                        // Without the inner "list" object the method returns early, leaving debug
                        // off and only the fixed exclusion in place.
                        if (listItem == null) {
                            return;
                        }

                        final JSONArray urlArray = listItem.optJSONArray("list");
                        if (urlArray != null) {
                            for (int i = 0; i < urlArray.length(); i++) {

                                final Object json = urlArray.get(i);
                                // An object element contributes every one of its values as an
                                // excluded URL, whatever its keys; a string element is excluded as
                                // is. Example: [{"a":"u1","b":"u2"},"u3"] excludes u1, u2 and u3.
                                if (json instanceof JSONObject) {
                                    final JSONObject box = (JSONObject) json;
                                    final Iterator<String> iterator = box.keys();

                                    while (iterator.hasNext()) {
                                        final String extendKey = iterator.next();

                                        final String url = box.optString(extendKey);
                                        OKHttpConfig.addExcludeUrl(url);
                                    }
                                } else if (json instanceof String) {
                                    final String item = (String) json;
                                    OKHttpConfig.addExcludeUrl(item);
                                }
                            }
                        }

                        // Only the value 1 turns OKHttpConfig debug back on; a missing key reads
                        // as 0.
                        int allow = listItem.optInt("http_cache_all");
                        if (allow == 1) {
                            OKHttpConfig.setDebugEnabled(true);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Builds HttpHelper's interceptor chain: the default interceptor, then V2, then old-style
     * signing. It also sets how interceptor data is created for each request.
     */
    @Cost
    private void initV2Interceptors() {
        HttpHelper.addHttpInterceptor(new DefaultInterceptor(QuavolixFramework.getContext()));
        if (App.isMainApp()) {
            HttpHelper.addHttpInterceptor(new V2Interceptor(QuavolixFramework.getContext()));
        } else {
            // In non-main apps the V2 result is passed to V2HttpInterceptorManager, which holds
            // the encryption hook installed by initV2Encrypt.
            HttpHelper.addHttpInterceptor(new V2Interceptor(QuavolixFramework.getContext()) {
                @Override
                public HttpInterceptor.InterceptorData interceptRequest(HttpInterceptor.InterceptorData data) {
                    data = super.interceptRequest(data);
                    return V2HttpInterceptorManager.getInstance().interceptData(data);
                }
            });
        }

        HttpHelper.addHttpInterceptor(new HttpSignOldHttpInterceptor());
        HttpHelper.setCreateInterceptorDataListener(new HttpHelper.CreateInterceptorDataListener() {
            @Override
            public HttpInterceptor.InterceptorData createInterceptorData(String url, int method, HttpBizProtocol protocol, RequestParams paramas) {
                // Fields are set after construction instead of through the constructor's
                // arguments.
                HttpInterceptor.InterceptorData data = new HttpInterceptor.InterceptorData(null, 0, null, null);

                data.url = url;
                data.method = method;
                data.protocol = protocol;
                data.requestParams = paramas;
                // A null protocol leaves headers unset. A VelmefenProtocol supplies its stored
                // headers, and any other protocol builds fresh ones with generate().
                if (protocol != null) {
                    if (protocol instanceof VelmefenProtocol) {
                        VelmefenProtocol lp = (VelmefenProtocol) protocol;
                        data.headers = lp.getHeaders();
                    } else {
                        data.headers = protocol.generate();
                    }
                }
                return data;
            }
        });
    }

    /**
     * Initialises PhotoController once, and only after privacy acceptance. Being called on every
     * resume lets it start on the first resume after the user accepts.
     */
    private void initPhotoAlbum() {
        try {
            if (!PhotoController.getInstance(null).isInited()&&ProtocolInterpreter.getDefault().create(IUI.class).isAcceptedPrivancy()) {
                LogUtils.i(TAG,"初始化相册");
                PhotoController.getInstance(null).init(QuavolixFramework.getContext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes pull-refresh views inflate through the skin ViewFactory's inflater, so they follow the
     * active skin.
     */
    private void initPullRefresh() {
        PullRefreshUtils.setViewFactoryListener(new PullRefreshUtils.ViewFactoryListener() {
            @Override
            public LayoutInflater createLayoutInflater(Context context) {
                return ViewFactory.from(context).getLayoutInflater();
            }
        });
    }

    private void initSkin() {
        RnProtocol rnProtocol = ProtocolInterpreter.getDefault().create(RnProtocol.class);
        rnProtocol.skinInit();
    }

    /**
     * Mirrors initV2Interceptors for Mountain's executor: V2 first, with the non-main forwarding
     * to V2HttpInterceptorManager, then signing, then the default interceptor.
     */
    @Cost
    private void initRequestInterceptors() {
        if (App.isMainApp()) {
            RequestExecutorManager.getInstance().addInterceptor(new V2RequestInterceptor());
        } else {
            RequestExecutorManager.getInstance().addInterceptor(new V2RequestInterceptor() {
                @Override
                public RequestBuilder onRequest(RequestBuilder requestBuilder) {
                    requestBuilder = super.onRequest(requestBuilder);
                    return V2HttpInterceptorManager.getInstance().interceptRequest(requestBuilder);
                }
            });
        }
        RequestExecutorManager.getInstance().addInterceptor(new HttpSignMountainInterceptor());
        RequestExecutorManager.getInstance().addInterceptor(new DefaultRequestInterceptor());
    }


    private void initAll(Context context) {
        //X5内核第一次使用
        WebViewController.isFirstTimeUseX5 = true;
        // initAll turns forced network refresh on; initHttpSignSdk's config callback may turn it
        // off later.
        NetWorkStatusUtils.setForceRefresh(true);
        ProtocolInterpreter.getDefault().isUseReflect(false);
        launchStep("FrameworkInit-isUseReflect");
        // HTTP setup comes first, since the image, cache and routing steps that follow run after
        // the HTTP layer is configured.
        runSafely(() -> initHttpModuleDelayed());
        launchStep("FrameworkInit-initHttp");
        runSafely(() -> ImageLoader.init(context, false));
        runSafely(() -> FileStoreProxy.init(context));
        launchStep("FrameworkInit-FileStoreProxy.init");
        runSafely(() -> QuavolixCacheLoader.init(context));
        launchStep("FrameworkInit-QuavolixCacheLoader.init");
        runSafely(() -> ProtocolUIManager.getInstance());
        launchStep("FrameworkInit-ProtocolUIManager.init");
        runSafely(() -> initDilutionModule());
        launchStep("FrameworkInit-initDilution");
        runSafely(() -> initMediaModule());
        launchStep("FrameworkInit-initMedia");
        runSafely(() -> initToastModule());
        launchStep("FrameworkInit-initToast");
        runSafely(() -> initBiAgentModule());
        launchStep("FrameworkInit-initWukong");
        runSafely(() -> initGrayModule());
        launchStep("FrameworkInit-initGrayPattern");
        runSafely(() -> initOaidModule());
        launchStep("FrameworkInit-initOaid");
        runSafely(() -> AppActiveTimeRecorder.markAppStart());
        launchStep("FrameworkInit-AppActiveTimeRecorder.record");
        // initThread only submits its work, so the steps below do not wait for it.
        initThread();
        // Each runTask passes its three flags (async, isBlocking, isMainThread) straight to
        // RunnableController.enqueue, which decides when and where each runnable runs.
        runTask(false,false, false, ()->ConfigController.INSTANCE.init());
        runTask(false,true, true, ()->initRuntimeInfoModule());
        runTask(false,true,true,()->initImageFormatsModule());
        runTask(false,true,true,()->initSkinModule());
        runTask(false,true,true,()->initLogModule());
        runTask(false,true,true,()->cleanExpiredCacheModule());
        runTask(false,true,true,()->EmojiConversionUtil.getInstance().loadEmojiMappings(QuavolixFramework.getContext()));
        runTask(false,false,true,()->CollectInfoController.getInstance().collectBaseInfo());
        runTask(false,false,false,()->CollectInfoController.getInstance().collectDeviceInfo());
        // The baby app skips the DNS task here, even though initDeviceDns would accept it.
        if (!App.isBabyApp()) {
            runTask(false, false, true, () -> initDeviceDnsModule());
        }
        // These registrations run synchronously after the queued tasks are handed over;
        // registerResumeCallbacks is the one that can later flush RunnableController.
        initSwipeBack();
        registerResumeCallbacks();
        registerPageWatchers();
        initGaTestUpload();
        launchStep("FrameworkInit-opt");
        initPullRefresh();
        initApmCallbacks();
        initHttpSignSdk();
    }

    /**
     * Initialises SharedPreferencesUtil with the framework context. It runs inside initThread,
     * after the image callback, CDN host and downloader steps.
     */
    @Cost
    private void  initSharedPrefs() {
        SharedPreferencesUtil.init(QuavolixFramework.getContext());
    }

    /**
     * Adds ".nef" and ".arw" to the HEIC loader's extensions, then applies
     * "fresco_nosupport_format" config in the same shape as the HTTP cache config. Exceptions are
     * printed and stop further changes.
     */
    private void initImageFormats() {
        try {
            //Nef、Arw格式支持
            ImageHeicLoader.getInstance().addExtension(".nef");
            // These two extensions are added before the config is read, so a config entry can
            // still remove them.
            ImageHeicLoader.getInstance().addExtension(".arw");

            // Without the inner "list" object the method returns after the two fixed additions.
            JSONObject validConfig = ConfigHelper.Companion.getValidConfig(QuavolixFramework.getContext(), "fresco_nosupport_format");
            if (validConfig != null) {
                LogUtils.i(TAG,"fresco_support_format，内容为：" + validConfig.toString());
                final JSONObject listItem = validConfig.optJSONObject("list");
                if (listItem == null) {
                    return;
                }

                final JSONArray formatArray = listItem.optJSONArray("list");
                if (formatArray != null) {
                    for (int i = 0; i < formatArray.length(); i++) {
                        final Object json = formatArray.get(i);
                        if (json instanceof JSONObject) {
                            final JSONObject box = (JSONObject) json;
                            final Iterator<String> iterator = box.keys();

                            while (iterator.hasNext()) {
                                final String extendKey = iterator.next();
                                final String format = box.optString(extendKey);
                                // Keys containing "remove" remove their value; all other keys add
                                // it. Example: {"remove_a":".nef","x":".dng"} removes ".nef" and
                                // adds ".dng".
                                if (extendKey != null && extendKey.contains("remove")) {
                                    //去掉配置的
                                    if (!StringUtils.isNull(format)) {
                                        ImageHeicLoader.getInstance().removeExtension(format);
                                    }
                                } else {
                                    if (!StringUtils.isNull(format)) {
                                        ImageHeicLoader.getInstance().addExtension(format);
                                    }
                                }
                            }

                        } else if (json instanceof String) {
                            final String format = (String) json;
                            if (!StringUtils.isNull(format)) {
                                ImageHeicLoader.getInstance().addExtension(format);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Test environment only. Mirrors every GA upload, wrapped with client metadata, to a fixed
     * logging server via Mountain on a dedicated background thread.
     */
    private void initGaTestUpload() {
        try {
            if (!ConfigManager.getInstance(QuavolixFramework.getContext()).isTestEnv()) return;
            // The thread is created once; later calls reuse it and only replace the upload
            // listener.
            if (handlerThread==null){
                handlerThread= new HandlerThread("ga-test-thread");
                handlerThread.start();

                handler = new Handler(handlerThread.getLooper());
            }
            GaController.getInstance(QuavolixFramework.getContext()).setUploadListener(new GaUploadRealTimeListener() {
                @Override
                public void onUpload(String path, String url, Map<String, String> headers, String content) {
                    super.onUpload(path, url, headers, content);

                    // Each upload is re-sent on handlerThread, away from the thread that delivered
                    // it.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // content must be JSON text. A parse failure is caught and that
                                // upload is not mirrored.
                                com.alibaba.fastjson.JSONObject contentObject = JSON.parseObject(content);
                                com.alibaba.fastjson.JSONObject allObject = new com.alibaba.fastjson.JSONObject();
                                allObject.put("path", path);
                                allObject.put("content", contentObject);
                                allObject.put("client_version", PackageUtil.getVersionName(QuavolixFramework.getContext()));
                                allObject.put("client_platform", 3);
                                allObject.put("client_id", AppId.getAppId());
                                allObject.put("uid",FrameworkDocker.getInstance().getUserId());
                                allObject.put("source",ChannelUtil.getPagePath());
                                allObject.put("maintab",QuavolixWatcher.getInstance().getActivityWatcher().getMainTab());
                                allObject.put("history",GaTaskUtil.getHistory());
                                // The request goes to a fixed base with the original url and the
                                // "burying_point_log" path, executed synchronously on the handler
                                // thread.
                                Mountain.create("http://203.0.113.10:6666", null).newRequest()
                                        .setUrl(url)
                                        .setPath("burying_point_log")
                                        .setBody(allObject.toString())
                                        .method("POST").build().execute();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Makes ToastUtils suppress toasts while the app is in the background. If the background check
     * throws, the toast is shown.
     */
    private void registerToastCondition() {
        ToastUtils.setConditionListener(new ToastUtils.onShowToastConditionListener() {
            @Override
            public boolean shouldShow() {

                try {
                    boolean isBack = QuavolixWatcher.getInstance().getAppFrontBackWatcher().isBackground();
                    if (isBack) {
                        return false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return true;
            }
        });
    }

    /**
     * Only non-main apps get the V2 encryption hook. The main app's V2 interceptors do not forward
     * to V2HttpInterceptorManager, so they have no use for it.
     */
    private void initV2Encrypt(Context context) {
        if (!App.isMainApp()) {
            V2HttpInterceptorManager.getInstance().setIntercept(new V2EncryptHttpIntercept());
        }
    }

    /**
     * 清除旧缓存
     *
     */
    private void cleanCacheBeforeTime() {
        // Runs only on Wi-Fi. The cutoff is today at 1:01:01, keeping the current milliseconds.
        // Calendar.HOUR_OF_DAY is the 24-hour field, so at 15:30 and at 09:30 the cutoff is
        // 01:01:01.
        try {
            boolean isWifi = NetWorkStatusUtils.isWifiConnected(QuavolixFramework.getContext());
            if (isWifi) {
                // The result is passed on as epoch milliseconds through cal.getTimeInMillis.
                Calendar cal = (Calendar) Calendar.getInstance().clone();
                cal.set(Calendar.HOUR_OF_DAY, 1);
                cal.set(Calendar.MINUTE, 1);
                cal.set(Calendar.SECOND, 1);
                Utils.clearCacheBeforeTime(cal.getTimeInMillis());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds UIPageWatcher and a lifecycle watcher that runs per-resume work and releases
     * PhotoController state for destroyed activities.
     */
    private void registerPageWatchers() {
        QuavolixWatcher.getInstance().addWatcher(new UIPageWatcher());
        QuavolixWatcher.getInstance().addWatcher(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {

            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                // When an OAID is already held, initOaid runs again on resume. It re-reads
                // preferences and returns early if a stored value exists.
                if (!StringUtils.isNull(oaid)){
                    initOaid();
                }
                // Both calls are guarded internally, so repeated resumes do not re-initialise the
                // album or register a second receiver.
                initPhotoAlbum();
                initNetworkStatusReceiver();
                ShareListController shareListController = ShareListController.getInstance();
                // The flag is cleared before the toast, so one successful share shows "分享成功" once,
                // on the next resume.
                if (shareListController.isShareSuccess()) {
                    shareListController.setShareSuccess(false);
                    ToastUtils.showToastDefault(QuavolixFramework.getContext(), "分享成功");
                }
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {

            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                // Photo state tied to the activity is released and its cache cleared when it is
                // destroyed, so the controller does not keep the activity.
                PhotoController.getInstance().releaseActivity(activity);
                PhotoController.getInstance().clearActivityCache(activity);
            }
        });
    }

    /**
     * Registers a device model with ViewScreenUtil, starts the BI agent, sets the exposure
     * callback and whitelists four page keys.
     */
    private void initBiAgent() {
        ViewScreenUtil.registerKey("itel A666LN");
        QuavolixBiAgent.init();
        WuKongManager.getInstance().setExposeCallBack(new ExposeCallBack());
        QuavolixBiAgent.addToWhiteList("ttq_forum_list");
        QuavolixBiAgent.addToWhiteList("msg_system_list");
        QuavolixBiAgent.addToWhiteList("msg_list");
        QuavolixBiAgent.addToWhiteList("mine_collect");
    }

    private void initHttpModuleDelayed() {
        initHttpModule();
    }

    private void initRuntimeInfoModule() {
        clearWebViewCacheOnFirstStart();
    }

    /**
     * Hands the runnable to RunnableController, passing the flags in the order async, isBlocking,
     * isMainThread.
     */
    private void runTask(boolean async, boolean isBlocking, boolean isMainThread, Runnable runnable) {
        RunnableController.getInstance().enqueue(async, isBlocking,isMainThread, runnable);
    }

    private void initImageFormatsModule(){
        initImageFormats();
    }

    /**
     * Marks a named start-up milestone. Exceptions are printed, so marking never interrupts
     * initialisation.
     */
    private void launchStep(String identifier){
        try {
            QuavolixLauncher.Companion.markApplicationStep(identifier);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the last dot-separated segment: "a.b.C" gives "C", "C" gives "C", and "" gives "".
     * When every segment is empty, as with "...", split returns an empty array and the input is
     * returned unchanged. A null param throws.
     */
    public String getSimpleName(String param) {
        String[] paramArray = param.split("\\.");
        if (paramArray.length > 0) {
            return paramArray[paramArray.length - 1];
        } else {
            return param;
        }
    }

    @FrameworkApplication
    public void init(){
        if (initialized) return;

        initialized = true;
        initAll(QuavolixFramework.getContext());
    }

    /**
     * Runs initialisation steps that need not finish before initAll returns, on the "opt" task.
     * They share one try, so an exception in any step skips every step after it.
     */
    public void initThread(){
        TaskManager.getInstance().submitLocal("opt", new Runnable() {
            @Override
            public void run() {
                try {
                    initImageLoadCallback();
                    CdnUtil.getInstance().initHosts(false);
                    initFileDownloader();
                    initSharedPrefs();
                    initImageUploader();
                    reserved();
                    initGaConfig();
                    Abi64WebViewCompat.obliterate(QuavolixFramework.getContext());

                    // The presence of "disableTraceError" turns trace-error reporting off, and
                    // "disableAvatarOpt" turns CdnUtil off; their absence enables both.
                    ApmController.getInstance().setTraceErrorEnabled(!ConfigHelper.Companion.hasConfig(QuavolixFramework.getContext(),"disableTraceError"));
                    CdnUtil.setEnabled(!ConfigHelper.Companion.hasConfig(QuavolixFramework.getContext(),"disableAvatarOpt"));
                    // With "openGaodeLocationOpt" present, the privacy protocol is queried and the
                    // returned value is not used.
                    if (ConfigHelper.Companion.hasConfig(QuavolixFramework.getContext(),"openGaodeLocationOpt")){
                        ProtocolInterpreter.getDefault().create(IUI.class).isAcceptedPrivancy();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Logs a shortened method description at warn level under appName. Example: className
     * "a.b.Foo", afterMethod "run", paramsMethod "java.lang.String,int;x" gives
     * "Foo.run(String,int)", preceded by simpleName, the shortened beforeMethod and four spaces.
     */
    public void log(String appName,String simpleName,String packageName,String className,String beforeMethod,String afterMethod,String paramsMethod){


        String[] beforeMethodArray = beforeMethod.split("\\.");
        if (beforeMethodArray.length > 0) {
            beforeMethod = beforeMethodArray[beforeMethodArray.length - 1];
        }

        String[] classNameArray = className.split("\\.");
        if (classNameArray.length > 0) {
            className = classNameArray[classNameArray.length - 1];
        }

        // Only the part before the first ";" lists parameters; anything after it is dropped. An
        // empty list yields "()".
        String[] paramsMd5Array = paramsMethod.split(";");
        String[] paramsArray = paramsMd5Array[0].split(",");
        StringBuilder paramsBilder = new StringBuilder();
        for (int i=0;i<paramsArray.length;i++){
            paramsBilder.append(getSimpleName(paramsArray[i]));
            if (i+1<paramsArray.length){
                paramsBilder.append(",");
            }
        }
        paramsMethod = paramsBilder.toString();
        Log.w(appName,simpleName + beforeMethod +"    " + className + "." + afterMethod + "(" + paramsMethod + ")");
    }
    @Cost
    private void initReserved(Context context, boolean isRelease) {

    }
    private void reserved() {
    }
}
