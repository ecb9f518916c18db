/*
 * Runs the launch screen: after the privacy policy is accepted it initialises the SDK, the account
 * and app data, optionally shows a splash ad, then forwards to the main screen, a global-jump
 * target or a deep-link URL and finishes. Control runs from onCreate through checkPrivacy,
 * onPrivacyAgreed or onRequestPermissionsResult, initAccount and initAppAndLogic into initLogic,
 * which starts the ad request and the config check. The int field state is shared by the
 * ad-request callback, the ad finish listener and checkConfigRunnable. The runnable re-posts
 * itself once a second until the ad window ends and config loads or a timeout passes, then calls
 * navigateTo with jumpTarget.
 */
package com.oblatia.youzijie.ui.welcome;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oblatia.app.common.door.DoorPref;
import com.oblatia.app.common.util.CalendarUtil;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.http.EcoTeaConfigHelper;
import com.oblatia.ecobase.proxy.EcoProxyUtil;
import com.oblatia.ecobase.statistics.nodeevent.NodeEvent;
import com.oblatia.ecobase.utils.AppUtils;
import com.oblatia.ecobase.utils.EcoDeviceUtils;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.framework.base.FrameworkApplication;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.RunnableController;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.youzijie.R;
import com.oblatia.youzijie.app.AppInitManager;
import com.oblatia.youzijie.controller.ADViewController;
import com.oblatia.youzijie.controller.BottomTabDataManager;
import com.oblatia.youzijie.controller.NewPrivacyViewController;
import com.oblatia.youzijie.controller.WelcomeController;
import com.oblatia.youzijie.controller.user.AccountController;
import com.oblatia.youzijie.data.AdvertiseInfoDo;
import com.oblatia.youzijie.data.GlobalJumpModel;
import com.oblatia.youzijie.data.SplashScreenModel;
import com.oblatia.youzijie.manager.AppConfigurationManager;
import com.oblatia.youzijie.manager.GlobalJumpManager;
import com.oblatia.youzijie.ui.main.MainActivity;
import com.oblatia.app.common.util.Helper;
import com.oblatia.youzijie.utils.InitThreadUtil;
import com.wcl.notchfit.NotchFit;
import com.wcl.notchfit.args.NotchProperty;
import com.wcl.notchfit.args.NotchScreenType;
import com.wcl.notchfit.core.OnNotchCallBack;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * 类描述：欢迎页
 */
public class WelcomeActivity extends AppCompatActivity {
    private static final boolean DEBUG_ENABLED = false;
    private static final int TARGET_MAIN = 0;
    private static final int TARGET_GUIDE = 1;
    private static final int TARGET_GLOBAL_JUMP = 2;
    private static final int STATE_IDLE = 0;
    private static final int STATE_REQUESTING_AD = 1;
    private static final int STATE_AD_READY = 2;
    private static final int STATE_SKIPPED = 3;
    private static final int STATE_FINISHED = 4;
    private static final String TAG = WelcomeActivity.class.getSimpleName();
    ADViewController adViewController;
    private NewPrivacyViewController privacyViewController;
    private SplashScreenModel splashScreenModel;
    private GlobalJumpModel globalJumpModel;
    /**
     * Chosen in initLogic: TARGET_GLOBAL_JUMP when the intent carries a GlobalJumpModel, otherwise
     * TARGET_MAIN.
     */
    private int jumpTarget = TARGET_MAIN;
    /**
     * Reset by recordStartTime when the config check starts and again when an ad becomes ready, so
     * checkConfigRunnable's time windows count from the later of the two.
     */
    private Long startTime = 0L;
    /**
     * Built while the activity is constructed on the main thread, so the posted checks and
     * navigation run on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Moves from IDLE to REQUESTING_AD when an ad is requested, to AD_READY when one arrives, and
     * to SKIPPED or FINISHED; checkConfigRunnable reads it to decide how long to wait.
     */
    private int state = STATE_IDLE;
    ADViewController.onFinishListener adFinishListener = new ADViewController.onFinishListener() {

        @Override
        public void onFinish(boolean accessAd) {
            // true means the ad itself already led away from this screen, so the activity closes
            // and the config check stops at its FINISHED test; false only marks the ad skipped,
            // and the next check proceeds to navigation.
            if (accessAd) {
                state = STATE_FINISHED;
                finish();
            } else {
                state = STATE_SKIPPED;
            }
        }
    };
    Runnable checkConfigRunnable = new Runnable() {
        @Override
        public void run() {
            // Despite its name, this holds the time elapsed since startTime.
            Long remaining = System.currentTimeMillis() - startTime;
            // While the ad request is in flight, wait up to 2 s; for example, 1200 ms elapsed
            // re-posts the check, while 2100 ms falls through and gives up on the ad.
            if (state == STATE_REQUESTING_AD && remaining < 2000) {
                handler.postDelayed(checkConfigRunnable, 1000);
                return;
            }
            // A shown ad gets up to 4 s, counted from when it became ready, because
            // recordStartTime was called again then.
            if (state == STATE_AD_READY && remaining < 4000) {
                handler.postDelayed(checkConfigRunnable, 1000);
                return;
            }
            if (state == STATE_FINISHED) {
                return;
            }
            // From here on the ad is abandoned: state becomes SKIPPED, so a late ad result takes
            // the skip branch of the request callback.
            InitThreadUtil.getInstance().runTasks(false, false);
            state = STATE_SKIPPED;
            // Both the WelcomeController request and the EcoTeaConfigHelper config must be ready
            // before navigating early.
            boolean isConfigOk = WelcomeController.getInstance().isRequestSuccess() && EcoTeaConfigHelper.getInstance().isLoaded();
            if (isConfigOk) {
                LogUtils.i(TAG, " config ok and goto main page");
                navigateTo(jumpTarget);
            } else {
                // Config still missing: retry every second until 3 s have elapsed, then navigate
                // anyway. For example, a check at 2100 ms re-posts, and the one at about 3100 ms
                // navigates.
                if (remaining < 3000) {
                    LogUtils.i(TAG, "config not ok and time remaining " + remaining);
                    handler.postDelayed(checkConfigRunnable, 1000);
                } else {
                    LogUtils.i(TAG, "config not ok and time out " + remaining);
                    navigateTo(jumpTarget);
                }
            }
        }
    };

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults(); //重置
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only a non-default font scale triggers the reset in getResources.
        if (newConfig.fontScale != 1) {
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //异形屏适配
        initNotch();
        // When this activity is not the root of its task and the intent has no data URI, it closes
        // at once without showing the welcome layout.
        if (!isTaskRoot() && TextUtils.isEmpty(getIntentUrl())) {
            finish();
            return;
        }
        setContentView(R.layout.layout_welcome);
        adViewController = new ADViewController();
        // The CDN host config must be saved before the privacy check starts the rest of the launch
        // flow.
        initCdnHosts();
        checkPrivacy();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when onCreate finished early.
        if (adViewController != null) {
            adViewController.stopCountdown();
        }
        // Drops any pending config check so navigation cannot run after the activity is destroyed.
        handler.removeCallbacks(checkConfigRunnable);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        ActionBar actionbar = getSupportActionBar();
        if (actionbar != null) {
            actionbar.hide();
        }
        // Delayed by 100 ms so the status bar is hidden after the window is set up.
        adViewController.hideStatusBarDelayed(100);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Request code 16 is the only one handled; the launch flow continues whether or not
            // permissions were granted.
            case 16:
                boolean hasDenied = false;
                for (int result : grantResults) {
                    if (result == PackageManager.PERMISSION_DENIED) {
                        hasDenied = true;
                        break;
                    }
                }
                // Any single denied permission is enough to store the time of the denial in shared
                // preferences.
                if (hasDenied) {
                    EcoSPHepler.getShareInstance().putLong("permission_denied_timestamp", System.currentTimeMillis());
                }
                initAccount();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        //不执行系统默认动画
        super.overridePendingTransition(0, 0);
    }

    /**
     * Returns the intent's data URI as a string, or null when there is no intent or no data.
     */
    private String getIntentUrl() {
        if (getIntent() != null) {
            Uri uri = getIntent().getData();
            if (uri != null) {
                return uri.toString();
            }
        }
        return null;
    }


    /**
     * Each branch opens the next screen and finishes this one. A global jump without a model falls
     * back to the main screen by recursion.
     */
    private void navigateTo(int target) {
        switch (target) {
            case TARGET_GUIDE:
                Helper.startActivity(this, GuideActivity.class);
                finish();
                break;
            case TARGET_GLOBAL_JUMP:
                if (globalJumpModel != null) {
                    Intent jumpIntent = GlobalJumpManager.getInstance().getJumpIntent(this, globalJumpModel, null);
                    GlobalJumpManager.getInstance().startActivitySafely(this, jumpIntent);
                    finish();
                } else {
                    navigateTo(TARGET_MAIN);
                }
                break;
            case TARGET_MAIN:
            default:
                openMain();
                break;
        }
    }


    /**
     * Returns the index of the first stored record whose id, turned into a string, equals the
     * model's id, or -1 when none matches or the list is empty.
     */
    private int findAdIndex(ArrayList<AdvertiseInfoDo> advertiseInfoDos, SplashScreenModel splashScreenModel) {
        for (int i = 0; i < advertiseInfoDos.size(); i++) {
            if (TextUtils.equals(advertiseInfoDos.get(i).getId() + "", splashScreenModel.id)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Writes a fixed JSON document of CDN host lists to DoorPref under "cdn_hosts", overwriting
     * any earlier value on each launch.
     */
    private void initCdnHosts() {
        String json = "{\n" +
                "\t\"type\": \"cdn_hosts\",\n" +
                "\t\"status\": true,\n" +
                "\t\"message\": \"\",\n" +
                "\t\"data\": {\n" +
                "\t\t\"alicdn\": \".taobaocdn.com,.wimg.taobao.com\",\n" +
                "\t\t\"qiniu\": \"sc.assets.example,cdn.assets.example,static.assets.example,app.assets.example,pic.shop.example\"\n" +
                "\t}\n" +
                "}";
        DoorPref.saveString("cdn_hosts", json, QuavolixFramework.getContext());
    }

    private void initNotch() {
        try {
            // Saves one flag, "eco_screen_notch_enable", which is true when the device reports a
            // notch or passes isFullScreenDevice. Any exception from the notch library is printed
            // and ignored.
            NotchFit.fit(this, NotchScreenType.TRANSLUCENT, new OnNotchCallBack() {
                @Override
                public void onNotchReady(NotchProperty notchProperty) {
                    EcoSPHepler.getShareInstance().putBoolean("eco_screen_notch_enable", notchProperty.isNotchEnable() || isFullScreenDevice());
                    LogUtils.debug(TAG, "ScreenUtils onNotchReady: " +
                            "isNotchEnable = " + notchProperty.isNotchEnable() +
                            " isFullScreenDevice：" + isFullScreenDevice());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查隐私政策
     */
    private void checkPrivacy() {
        privacyViewController = new NewPrivacyViewController(this);
        // The first-launch flag is cleared right after the policy dialog is requested, before the
        // user answers.
        if (AppInitManager.getInstance().isFirstLaunch()) {
            privacyViewController.checkPrivacyPolicy(() -> WelcomeActivity.this.onPrivacyAgreed());
            AppInitManager.getInstance().setFirstLaunch(false);
        } else {
            // On later launches the main screen is opened first; openMain always finishes this
            // activity, and when the app has more than one activity this method stops here without
            // asking again.
            if (getIntent() != null) {
                openMain();
                if (AppUtils.hasMultipleActivities(this)) {
                    finish();
                    return;
                }
            }
            privacyViewController.checkPrivacyPolicy(() -> WelcomeActivity.this.onPrivacyAgreed());
        }
    }

    /**
     * true：全面屏 false：非全面屏
     */
    private boolean isFullScreenDevice() {
        try {
            // Treats the value from getDeviceIdentifier as the screen height. For example, 2340 /
            // 1080 ≈ 2.17 with 2340 > 1920 counts as full screen, while 1920 / 1080 ≈ 1.78 does
            // not. Any exception gives false.
            float screenHeight = EcoDeviceUtils.getDeviceIdentifier(WelcomeActivity.this);
            float screenWidth = DeviceUtils.getDisplayWidth(WelcomeActivity.this);
            float fullScreenRatio = screenHeight / screenWidth;
            if (fullScreenRatio >= 2 && screenHeight > 1920) {
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 打开首页
     */
    private void openMain() {
        try {
            // Clears full-screen mode before the next screen opens.
            WelcomeActivity.this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            String scheme = getIntentUrl();
            if (TextUtils.isEmpty(scheme)) {
                MainActivity.start(WelcomeActivity.this, null);
            } else {
                Uri uri =Uri.parse(scheme);
                // An empty path or any path other than the search-refresh path returns early. Only
                // a non-empty path is forwarded to MainActivity, so a URI with an empty path
                // opens MainActivity without a URL.
                if (TextUtils.isEmpty(uri.getPath()) || !(StringUtil.equalsSafe(uri.getPath(), EcoProxyUtil.PATH_SEARCH_RESULT_REFRESH))) {
                    if (!TextUtils.isEmpty(uri.getPath())) {
                        MainActivity.startWithUrl(WelcomeActivity.this, scheme);
                    } else {
                        MainActivity.start(WelcomeActivity.this, null);
                    }
                    return;
                }
                // Only the search-result-refresh path gets here; it is handed to EcoUriHelper as
                // an internal URI instead of opening MainActivity.
                EcoUriHelper.handleUri(QuavolixFramework.getContext(), "oblatia://" + EcoProxyUtil.PATH_SEARCH_RESULT_REFRESH);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The activity finishes whether navigation succeeded, returned early or threw.
            finish();
        }
    }

    /**
     * 记录启动时间
     */
    private void recordStartTime() {
        startTime = System.currentTimeMillis();
    }

    /**
     * 保留广告显示记录
     */
    private void saveAdvertiseRecord(SplashScreenModel model) {
        ArrayList<AdvertiseInfoDo> advertiseInfoDos = new ArrayList<>();
        Gson gson = new Gson();
        String saveData = EcoSPHepler.getShareInstance().getString4(EcoDeviceUtils.getOaid2() + "key_request_advertise");
        if (!TextUtils.isEmpty(saveData)) {
            advertiseInfoDos = gson.fromJson(saveData, new TypeToken<ArrayList<AdvertiseInfoDo>>() {
            }.getType());
            int adIndex = findAdIndex(advertiseInfoDos, model);
            if (adIndex != -1) {
                AdvertiseInfoDo infoDo = advertiseInfoDos.get(adIndex);
                int total_num = infoDo.getTotal_num();
                infoDo.setTotal_num(total_num + 1);
                String todayDate = CalendarUtil.formatDate(Calendar.getInstance());
                String recordDate = EcoSPHepler.getShareInstance().getString4(EcoDeviceUtils.getOaid2() + model.id + "advertise_show_same_day");
                if (TextUtils.equals(todayDate, recordDate)) {
                    int today_num = infoDo.getToday_num();
                    infoDo.setToday_num(today_num + 1);
                } else {
                    infoDo.setToday_num(1);
                }
            } else {
                if (advertiseInfoDos.size() == 5) {
                    advertiseInfoDos.remove(0);
                }
                advertiseInfoDos.add(createAdvertiseInfo(model));
            }
        } else {
            advertiseInfoDos.add(createAdvertiseInfo(model));
        }
        // The per-ad show date is written after the comparison above, so the next display on the
        // same day adds to today's count.
        EcoSPHepler.getShareInstance().putString(EcoDeviceUtils.getOaid2() + model.id + "advertise_show_same_day", CalendarUtil.formatDate(Calendar.getInstance()));
        LogUtils.print("=advertise=", gson.toJson(advertiseInfoDos));
        EcoSPHepler.getShareInstance().putString(EcoDeviceUtils.getOaid2() + "key_request_advertise", gson.toJson(advertiseInfoDos));
    }

    /**
     * 显示广告
     */
    private void showAd(SplashScreenModel model) {
        // Deferred init tasks run before the ad, whether or not it is shown.
        InitThreadUtil.getInstance().runTasks(false, false);
        // An ad without an id is not shown; marking it SKIPPED lets the config check navigate
        // right away.
        if (TextUtils.isEmpty(model.id)) {
            state = STATE_SKIPPED;
            return;
        }
        // The listener must be attached before showAd so the end of the ad can reach
        // adFinishListener.
        adViewController.attach(this, adFinishListener);
        adViewController.showAd(model);
        saveAdvertiseRecord(model);
    }

    /**
     * 初始化App基础数据
     */
    private void initLogic() {
        // This local shadows the field, so the timing below does not disturb the startTime used by
        // checkConfigRunnable.
        long startTime = System.currentTimeMillis();
        WelcomeController.getInstance().fetchConfig(this);
        EcoTeaConfigHelper.requestTaeConfig(this);
        BottomTabDataManager.getInstance().fetchTabs(FrameworkApplication.getApplication());
        Intent intent = getIntent();
        if (intent != null) {
            // Failures while reading the extra are printed and leave globalJumpModel null, so the
            // flow falls back to TARGET_MAIN.
            try {
                Serializable serializable = intent.getSerializableExtra("global_jump_model");
                if (serializable instanceof GlobalJumpModel) {
                    this.globalJumpModel = (GlobalJumpModel) serializable;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (globalJumpModel != null) {
            jumpTarget = TARGET_GLOBAL_JUMP;
        } else {
            jumpTarget = TARGET_MAIN;
            String intentUrl = getIntentUrl();
            // A splash ad is requested only when there is neither a jump model nor a deep-link
            // URL. Otherwise state stays IDLE and the first config check goes straight to
            // navigation once config is ready.
            if (TextUtils.isEmpty(intentUrl)) {
                state = STATE_REQUESTING_AD;
                LogUtils.i(TAG, "req ad ");
                ThreadUtil.addTask(this, false, null, new ThreadUtil.ITasker() {
                    @Override
                    public Object onExcute() {
                        SplashScreenModel advertiseData = WelcomeController.getInstance().fetchSplashScreen(WelcomeActivity.this);
                        return advertiseData;
                    }

                    @Override
                    public void onFinish(Object result) {
                        boolean requestSuccessful = result != null;
                        // The first-screen event is reported before the isFinishing test, so it is
                        // sent even when the screen is already closing.
                        showFirstScreenEvent(requestSuccessful);
                        if (isFinishing()) {
                            return;
                        }
                        // A result is used only while the request is still pending; once the
                        // config check has given up and set SKIPPED, a late ad is dropped.
                        if (state == STATE_REQUESTING_AD && result != null) {
                            state = STATE_AD_READY;
                            LogUtils.i(TAG, "req ad done");
                            recordStartTime();
                            splashScreenModel = (SplashScreenModel) result;
                            showAd(splashScreenModel);
                        } else {
                            state = STATE_SKIPPED;
                        }
                    }
                });
            }
        }
        startConfigCheck();
        startTime = System.currentTimeMillis() - startTime;
        LogUtils.i("test", "check init logic cost: " + startTime);
    }

    private void initAccount() {
        // Account setup runs before app initialisation on this path.
        AccountController.getInstance().init();
        initAppAndLogic();
    }

    private void initAppAndLogic() {
        // When the app is already initialised, it goes straight to the main screen, with no ad and
        // no config check.
        if (!AppInitManager.getInstance().isAppInitialized()) {
            AppInitManager.getInstance().initApp();
            initLogic();
        } else {
            navigateTo(TARGET_MAIN);
        }
    }

    private void startConfigCheck() {
        recordStartTime();
        handler.post(checkConfigRunnable);
    }

    /**
     * 同意隐私政策后的处理
     */
    private void onPrivacyAgreed() {
        // The SDK is initialised at most once per process state reported by AppInitManager.
        if (!AppInitManager.getInstance().isSdkInitialized()) {
            AppInitManager.getInstance().initSdk();
        }
        // On the app's first run, pending runnables are flushed and AccountController.init is
        // skipped; later runs go through initAccount.
        if (!AppConfigurationManager.getInstance().isFirstTimeApp(this)) {
            initAccount();
        } else {
            RunnableController.getInstance().flushAll();
            initAppAndLogic();
            AppConfigurationManager.getInstance().setFirstTimeApp(QuavolixFramework.getContext(), false);
        }
    }

    /**
     * 创建一个AdvertiseInfoDo
     */
    private AdvertiseInfoDo createAdvertiseInfo(SplashScreenModel model) {
        // Integer.valueOf throws NumberFormatException when the model id is not numeric. The two
        // 1s are the starting counts that saveAdvertiseRecord later increments.
        return new AdvertiseInfoDo(Integer.valueOf(model.id), 1, 1);
    }


    /**
     * 上报首屏数据
     */
    public void showFirstScreenEvent(boolean isSuccessful) {
        // Sends "is_show_first_screen" with is_show set to 1 when the splash request returned a
        // model, or 0 otherwise.
        HashMap<String, Object> eventParams = new HashMap<>();
        eventParams.put("is_show", isSuccessful ? 1 : 0);
        NodeEvent.sendActionWithParams("is_show_first_screen", eventParams);
    }

    /**
     * 禁止back
     */
    @Override
    public void onBackPressed() {

    }
}
