package com.oblatia.youzijie.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.oblatia.app.common.abtest.ABTestHelper;
import com.oblatia.ecobase.manager.ReactEventManager;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.framework.http.VelmefenProtocol;
import com.oblatia.framework.imageuploader.ImageUploader;
import com.oblatia.framework.imageuploader.ImageUploaderConfig;
import com.oblatia.framework.ui.RunnableController;
import com.oblatia.framework.ui.abtest.controller.ABTestController;
import com.oblatia.framework.ui.configcenter.ConfigCenterSDK;
import com.oblatia.framework.ui.webview.WebViewController;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.ucoin.app.UCoinModuleController;
import com.oblatia.youzijie.app.monitor.CrashMonitorManager;
import com.oblatia.youzijie.http.HttpProtocolHelper;
import com.oblatia.youzijie.manager.user.AccountManager;
import com.quavolix.crsdk.CRController;
import com.velmefen.seeyou.account.controller.UserInfoController;
import com.velmefen.seeyou.ui.activity.user.controller.UserController;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * App start state: privacy consent, first launch, and the init steps the splash runs once the
 * user has agreed (initSdk, then initApp). The flags that must survive a restart (consent, first
 * launch) are kept in preferences; the init steps run once per process.
 */
public class AppInitManager {
    private static final String TAG = "AppInitManager";
    private static final String PREF_NAME = "app_init_manager";
    private static final String KEY_PRIVACY_ACCEPTED = "privacy_accepted";
    private static final String KEY_FIRST_LAUNCH = "first_launch";

    private static AppInitManager instance;

    private Application application;
    private volatile boolean sdkInitialized;
    private volatile boolean appInitialized;
    private CrashMonitorManager crashMonitorManager;

    public static synchronized AppInitManager getInstance() {
        if (instance == null) {
            instance = new AppInitManager();
        }
        return instance;
    }

    /**
     * Called by ApplicationInit in Application.onCreate.
     */
    public void init(Application application) {
        this.application = application;
        initUCoinModule();
        WebViewController.getInstance().setWebViewListener(new AppWebViewListener(getContext()));
    }

    /**
     * The U-coin module's host config (UCoinConfig, filled as its injector does): the app's account
     * manager and request protocol.
     */
    private void initUCoinModule() {
        UCoinConfig config = new UCoinConfig();
        config.accountManager = AccountManager.getInstance();
        config.httpProtocolHelper = new HttpProtocolHelper();
        UCoinModuleController.getInstance().initModule(getContext(), config);
    }

    private Context getContext() {
        return application != null ? application : QuavolixFramework.getContext();
    }

    private SharedPreferences getPrefs() {
        return getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public boolean isAcceptedPrivacy() {
        return getPrefs().getBoolean(KEY_PRIVACY_ACCEPTED, false);
    }

    /**
     * Same flag as isAcceptedPrivacy: SDKs that collect data start only after consent.
     */
    public boolean isAcceptFirstStartApp() {
        return isAcceptedPrivacy();
    }

    public void setPrivacyAccepted(boolean accepted) {
        getPrefs().edit().putBoolean(KEY_PRIVACY_ACCEPTED, accepted).apply();
    }

    public boolean isFirstLaunch() {
        return getPrefs().getBoolean(KEY_FIRST_LAUNCH, true);
    }

    public void setFirstLaunch(boolean firstLaunch) {
        getPrefs().edit().putBoolean(KEY_FIRST_LAUNCH, firstLaunch).apply();
    }

    public boolean isSdkInitialized() {
        return sdkInitialized;
    }

    /**
     * After consent: the start-up work the Usopp modules deferred (account, push) runs now, and
     * the ad engine starts (its context, API delivery and http helper) and fetches its config.
     */
    public void initSdk() {
        sdkInitialized = true;
        RunnableController.getInstance().flushDeferred();
        initImageUploader();
        startCrashDetection();
        CRController.getInstance().init(getContext()).initConfigByServer();
    }

    /** Crash monitoring starts with the other SDKs, once per process. */
    private synchronized void startCrashDetection() {
        if (crashMonitorManager == null) {
            crashMonitorManager = new CrashMonitorManager();
            crashMonitorManager.startCrashDetection();
        }
    }

    public boolean isAppInitialized() {
        return appInitialized;
    }

    /**
     * Runs the remaining queued start-up tasks, the A/B config and the config centre's fetch of the
     * projects the framework and the app read (its listeners hear when they are stored).
     */
    public void initApp() {
        appInitialized = true;
        RunnableController.getInstance().flushAll();
        initAbTest();
        ConfigCenterSDK.getInstance().addKeys(Arrays.asList("apptech", "quavolix_app_setting"));
        ConfigCenterSDK.getInstance().fetchAll(getContext());
    }

    /**
     * The splash has done its work once the app is initialized; until then jumps go through it.
     */
    public boolean isWelcomeDone() {
        return appInitialized;
    }

    public boolean isInitialized() {
        return sdkInitialized && appInitialized;
    }

    public void initialize() {
        if (!sdkInitialized) {
            initSdk();
        }
        if (!appInitialized) {
            initApp();
        }
    }

    /**
     * Requests the A/B config in the background and keeps the experiments the server puts the
     * user in (data.alias) for ABTestHelper's readers.
     */
    public void initAbTest() {
        final Context context = getContext();
        TaskManager.getInstance().submitLocal("opt", new Runnable() {
            @Override
            public void run() {
                try {
                    HttpResult result = ABTestController.getInstance(context).requestABTestInit(new HashMap<String, String>());
                    if (result != null && result.isSuccess() && result.getResult() != null) {
                        JSONObject data = new JSONObject(result.getResult().toString()).optJSONObject("data");
                        JSONObject alias = data == null ? null : data.optJSONObject("alias");
                        if (alias != null) {
                            ABTestHelper.saveBean(context, alias.toString());
                        }
                    }
                } catch (Exception e) {
                    LogUtils.e(TAG, "initAbTest: " + e.getMessage());
                }
            }
        });
    }

    /**
     * Uploads carry the signed-in user's headers, so the uploader is (re)configured at start and
     * after each login.
     */
    public void initImageUploader() {
        try {
            Context context = getContext();
            VelmefenProtocol protocol = new HttpProtocolHelper().buildProtocol(false, null);
            ImageUploaderConfig config = ImageUploaderConfig.builder().protocol(protocol).build();
            ImageUploader.getInstance().init(context, config);
        } catch (Exception e) {
            LogUtils.e(TAG, "initImageUploader: " + e.getMessage());
        }
    }

    /**
     * Loads the signed-in (or virtual) user's profile.
     */
    public void initUserData(Context context) {
        UserInfoController.getInstance().refreshUserInfo(context);
    }

    /**
     * Tells analytics which user is now signed in.
     */
    public void reportLoginAnalytics(Context context) {
        AnalysisClickAgent.profileSignIn(String.valueOf(UserController.getInstance().getServerUserId(context)));
    }

    /**
     * Message counts reach React Native as the red-dot events its receiver knows
     * (ReactEventManager: 2 feedback, 3 tata); other names have no RN listener.
     */
    public void sendMsgNumToRN(String eventName, Map<String, Object> map) {
        if ("feedbackRedDotEvent".equals(eventName)) {
            ReactEventManager.sendEvent(getContext(), 2);
        } else if ("tataRedDotEvent".equals(eventName)) {
            ReactEventManager.sendEvent(getContext(), 3);
        }
    }
}
