/*
 * Hosts the main screen's bottom tabs and routes incoming intents to them. onCreate restores
 * tabKey from saved state and builds the tabs through BottomTabController, selecting that tab or
 * "/sale". It then reads the launching intent's extras: a URL becomes pendingUrl, which is opened
 * on the next onResume or onNewIntent, and a TAB_KEY or "uri-call-path" picks the tab. Next it
 * runs initData for the account refresh, update checks and the home interstitial ad request, and
 * registers a connectivity and screen receiver that onDestroy unregisters. The first window focus
 * fires a one-time launcher callback and flushes deferred runnables.
 */
package com.oblatia.youzijie.ui.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.model.CRBaseReqInfo;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.model.CR_ID;
import com.velmefen.seeyou.ui.activity.user.controller.UserController;
import com.oblatia.app.common.event.ExitLoginEvent;
import com.oblatia.ecobase.event.ConfigurationChangedEvent;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.statistics.ga.GaPageManager;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.ecobase.ui.EcoWebViewFragment;
import com.oblatia.ecobase.utils.EcoDeviceUtils;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.ecobase.utils.EcoStatusBarController;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.view.EcoTabHostWrapper;
import com.oblatia.ecomain.ui.sale.SaleChannelActivity;
import com.oblatia.ecomain.ui.sale.SaleHomeFragment;
import com.oblatia.framework.base.FrameworkApplication;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.io.FileStoreProxy;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.RunnableController;
import com.oblatia.framework.ui.launcher.QuavolixLauncher;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.youzijie.R;
import com.oblatia.youzijie.app.PSApplication;
import com.oblatia.youzijie.cache.GlobalDiskCacheManager;
import com.oblatia.youzijie.controller.BottomTabController;
import com.oblatia.youzijie.controller.MainController;
import com.oblatia.youzijie.controller.user.AccountController;
import com.oblatia.youzijie.event.MsgCountEvent;
import com.oblatia.youzijie.message.IMessageinFunction;
import com.oblatia.youzijie.message.MessageinFunctionHelper;
import com.oblatia.youzijie.receiver.QuavolixWifiReceiver;
import com.oblatia.youzijie.ui.rouse.LiveController;
import com.oblatia.youzijie.service.CoreService;
import com.oblatia.youzijie.ui.base.PomeloStreetActivity;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The back-button handler interface is met by invokeDefaultOnBackPressed, which goes straight to
 * the platform back behaviour and skips this class's tab and exit logic.
 */
public class MainActivity extends PomeloStreetActivity implements DefaultHardwareBackBtnHandler {
    public static final String TAG = "MainActivity";
    public static final String TAB_KEY = "tab_key";
    public static final String URL_KEY = "url_key";
    /**
     * Static, so it is shared by every instance. getIntentData sets it to the previous tabKey only
     * when it actually switches tabs; until then it holds "/sale".
     */
    public static String lastTabKey = "/sale";
    public EcoTabHostWrapper tabHostWrapper;
    /**
     * Set from the URL_KEY extra in getIntentData. handlePendingUrl opens it and then clears it.
     */
    private String pendingUrl = null;

    private Handler handler = new Handler();

    MainController mainController; // 主页控制器

    private boolean active = true;
    private boolean dataRefreshed = false; // 标记是否已请求允许运行消息队列

    /**
     * Written from saved state, from the TAB_KEY extra or from a "uri-call-path" mapping, and
     * copied back into the launching intent in onStop. It may be null until selectTab stores
     * "/sale".
     */
    private String tabKey; // 当前选中的Tab
    private BottomTabController bottomTabController; // 底部tab初始化管理
    /**
     * Makes sure the launcher focus callback in onWindowFocusChanged fires only once per instance.
     */
    private boolean focusHandled = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initTitleBar() {
        ViewUtil.setVisible(titleBarCommon, false);
    }

    /**
     * Runs once, from onCreate, after the tabs are built and the intent is applied. refreshData
     * comes first, then the rating and update checks, the ad setup, the cache schedule and the
     * login-only refreshes.
     */
    private void initData() {
        refreshData();
        mainController.checkShowMarkUs(this);
        mainController.checkUpdate(this);
        // The home's interstitial: the ad server schedules it, the insert manager shows it over
        // this screen as often as the ad allows.
        CRController.getInstance().getInsertCRManager().onCreate(this);
        CRRequestConfig insertConfig = new CRRequestConfig(CRBaseReqInfo.newBuilder()
                .withCr_id(CR_ID.SCREEN_INSERT).withAd_pos(CR_ID.SCREEN_INSERT_HOME).build());
        insertConfig.setEnableHomeInsert(true);
        CRController.getInstance().getCRCacheManager().setCanShowHomeInsertAD(true);
        CRController.getInstance().requestQuavolixAD(insertConfig, null);
        // Schedules the disk-cache clean-up check on the framework context, so it does not depend
        // on this activity.
        new GlobalDiskCacheManager(QuavolixFramework.getContext()).scheduleCheckClearCache();
        // Each creation of the main screen resets this stored flag to false.
        EcoSPHepler.getShareInstance().putBoolean("com.oblatia.youzijie.banddot.timer_running", false);

        // The token, user-info and avatar refreshes run only for a logged-in user. A guest skips
        // all three.
        if (mainController.isLoggedIn()) {
            AccountController.getInstance().refreshToken(context);
            mainController.updateUserInfo();
            mainController.syncUserAvatar(false);
        }

        // On an emulator or a rooted device, a warning toast appears 2000 ms later on the main
        // looper, so it shows after the screen has settled. Otherwise nothing is shown.
        if(EcoDeviceUtils.isEmulator(this) || EcoDeviceUtils.isRooted()) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToastDefault(getApplicationContext(), "您的系统环境可能存在问题");
                }
            }, 2000l);
        }
    }

    /**
     * 处理未完成的跳转
     */
    private void handlePendingUrl() {
        // Clearing the URL after handling it matters because onNewIntent and the onResume that
        // follows both call this method. Without the reset the same URL would open twice.
        if (!TextUtils.isEmpty(pendingUrl)) {
            EcoUriHelper.handleUri(this, pendingUrl);
            pendingUrl = null;
        }
    }

    private BroadcastReceiver wifiReceiver;

    /**
     * The registration must be paired with the unregisterReceiver call in onDestroy. onDestroy
     * checks wifiReceiver for null, so it only unregisters once this method has run.
     */
    private void registerWifiReceiver() {
        // The receiver's screen-off check asks LiveController whether the app is in the
        // background, which its lifecycle watcher tracks once registered.
        LiveController.getInstance().init();
        wifiReceiver = new QuavolixWifiReceiver(getApplicationContext());
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        localIntentFilter.addAction("android.intent.action.SCREEN_ON");
        localIntentFilter.addAction("android.intent.action.SCREEN_OFF");
        localIntentFilter.addAction("android.intent.action.USER_PRESENT");
        // 2147483647 is Integer.MAX_VALUE, the largest priority value the filter can hold.
        localIntentFilter.setPriority(2147483647);
        registerReceiver(wifiReceiver, localIntentFilter);
    }

    /**
     * Armed by the first back press on the home tab. A timer disarms it 2 seconds later, so only a
     * second press inside that window sends the task to the background.
     */
    private boolean exitArmed;

    /**
     * An empty key falls back to "/sale" and also stores it in the field. A non-empty key is
     * passed on to the tab controller but is not written to the field here.
     */
    private void selectTab(String tabKey) {
        if (TextUtils.isEmpty(tabKey)) {
            tabKey = "/sale";
            this.tabKey = "/sale";
        }

        bottomTabController.selectTab(tabKey);
    }

    @Override
    public void onBackPressed() {
        // When any tab other than index 0 is showing, back returns to tab 0 and stops there. Only
        // on tab 0 does the double-press exit logic run.
        if (tabHostWrapper != null && tabHostWrapper.getTabHost() != null) {
            // 如果当前Tab不是首页，那么按返回键返回首页
            if (tabHostWrapper.getTabHost().getCurrentTab() != 0) {
                tabHostWrapper.getTabHost().setCurrentTab(0);
                return;
            }
        }
        handleBackPress();
    }

    /**
     * Trace: the first press finds exitArmed false, shows the toast, schedules a reset in 2000 ms
     * and then arms the flag. A second press within 2 s calls moveTaskToBack(true), which sends
     * the task to the background without finishing the activity. After the delay the flag is false
     * again.
     */
    private void handleBackPress() {
        if (exitArmed) {
            moveTaskToBack(true);
        } else {
            Toast.makeText(FrameworkApplication.getContext(), getResources().getString(R.string.exit_app_toast),
                    Toast.LENGTH_SHORT).show();
            // new Handler() binds to the calling thread's looper. That is the UI thread here,
            // because back presses are delivered on it.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    exitArmed = false;
                }
            }, 2000);
        }
        // The flag is set after the branch so that the first press arms it; on a second press it
        // simply stays true.
        exitArmed = true;
    }

    /**
     * A SecurityException from stopService is printed and not rethrown, so the exit sequence
     * continues.
     */
    private void stopCoreService(Context context) {
        try {
            Intent i1 = new Intent(context, CoreService.class);
            context.stopService(i1);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * 退出应用
     */
    private void exitApp() {
        // The steps run in order: stop the core service, call the analytics agent, log out of the
        // message interface created through ProtocolInterpreter, then exit the application.
        stopCoreService(this);
        AnalysisClickAgent.killProcess(this);
        ProtocolInterpreter.getDefault().create(IMessageinFunction.class).logout();
        PSApplication.exitApp();
    }

    /**
     * TAB_KEY is added only when non-empty. FLAG_ACTIVITY_CLEAR_TOP removes activities above an
     * existing MainActivity, and FLAG_ACTIVITY_NEW_TASK lets a non-activity context start it.
     */
    public static Intent getJumpIntent(Context context, String tabKey) {
        Intent intent = new Intent(context, MainActivity.class);
        if (!TextUtils.isEmpty(tabKey)) {
            intent.putExtra(TAB_KEY, tabKey);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static void start(Context context, String tabKey) {
        // A null context is ignored and nothing is started.
        if (context != null) {
            context.startActivity(getJumpIntent(context, tabKey));
        }

    }

    /**
     * This path has no null check on context. The URL lands in pendingUrl through getIntentData
     * and is opened on the following onResume or onNewIntent.
     */
    public static void startWithUrl(Context context, String url) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(URL_KEY, url);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Starts the platform home launcher by sending the MAIN action with the HOME category.
     */
    private void goToHome() {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.HOME");
        startActivity(intent);
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        super.onBackPressed();
    }

    /**
     * 确保界面加载完成之后的数据刷新只执行一次
     */
    private void runDeferredTasks() {
        if (!dataRefreshed) {
            dataRefreshed = true;
            RunnableController.getInstance().flushAll();
        }
    }

    /**
     * 初始化底部tab并选中当前tab
     */
    private void initBottomTabs() {

        // Sets the same "yzj_entrance" = 1 common module that refreshFragment sets again when the
        // "/sale" tab is clicked.
        HashMap<String, Object> map = new HashMap<>();
        map.put("yzj_entrance", 1);
        GaPageManager.getInstance().setCommonModules(map);

        // The controller is created only once, but init runs on every call. tabHostWrapper is
        // re-read from it afterwards.
        if (bottomTabController == null) {
            bottomTabController = new BottomTabController(this);
        }
        bottomTabController.init();
        tabHostWrapper = bottomTabController.getTabHostWrapper();

        // tabKey here is the saved-state value or null, and null selects "/sale". An intent tab is
        // applied afterwards in onCreate.
        selectTab(tabKey);

        // 保存 statusbarheight
        EcoStatusBarController.saveStatusBarHeight(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setCustomLayout(true);
        super.onCreate(savedInstanceState);
        getWindow();

        // Holds the tab saved by onSaveInstanceState. On a fresh start tabKey stays null, and
        // initBottomTabs then picks "/sale".
        if (savedInstanceState != null) {
            tabKey = savedInstanceState.getString(TAB_KEY);
        }

        mainController = new MainController();
        /**
         * 标识首次打开
         */
        FileStoreProxy.setBooleanInDefaultGroup("first_open_main_activity", true);

        // 底部导航模块初始化
        initBottomTabs();

        // Must run after initBottomTabs. Switching tabs by "uri-call-path" needs
        // bottomTabController and tabHostWrapper. A tab from TAB_KEY is selected here, as in onNewIntent.
        if (!getIntentData(getIntent())) {
            selectTab(tabKey);
        }

        // initData runs after the intent handling, so pendingUrl and tabKey are settled before the
        // data refresh and the ad request.
        initData();

        registerWifiReceiver();
    }

    /**
     * Public, and called from initData. It resumes the main controller, then logs the message
     * helper in with the user id from UserController.
     */
    public void refreshData() {
        mainController.onResume();

        int serverUserId = UserController.getInstance().getServerUserId(QuavolixFramework.getContext());
        MessageinFunctionHelper.get().login(serverUserId, true);
    }

    /**
     * The fragment tag is whatever getTabIndexByTag maps the key to. This needs
     * bottomTabController, which onCreate sets.
     */
    public Fragment getFragment(String tabKey) {
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        return fragmentManager.findFragmentByTag(bottomTabController.getTabIndexByTag(tabKey));
    }

    public void refreshFragment(String tabKey, boolean isRefresh) {
        refreshFragment(tabKey, isRefresh, false);
    }

    /**
     * Does nothing until the tabs exist, that is, before initBottomTabs has run or when the host
     * is missing.
     */
    public void switchTab( String tabKey) {
        if (tabHostWrapper != null && tabHostWrapper.getTabHost() != null) {
            tabHostWrapper.switchTab(tabKey);
        }
    }

    /**
     * 刷新当前底部tab
     *
     * @param tabKey
     * @param isRefresh
     */
    public void refreshFragment(String tabKey, boolean isRefresh, boolean onclick) {
        Fragment fragment = getFragment(tabKey);
        if (fragment instanceof EcoBaseFragment) {
            if (tabKey.equals("/sale")) {
                if (onclick) {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("yzj_entrance", 1);
                    GaPageManager.getInstance().setCommonModules(map);
                }
                try {
                    ((SaleHomeFragment) fragment).isClickTab(onclick);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            ((EcoBaseFragment) fragment).refreshFragment(isRefresh);
        } else if (fragment instanceof EcoWebViewFragment) {
            ((EcoWebViewFragment) fragment).refreshFragment(isRefresh);
        }

    }

    @Override
    public boolean hasBackBtn() {
        return false;
    }


    @Override
    protected void onDestroy() {
        // Tears down in order: tab controller, the interstitial manager's onDestory, then the
        // receiver. The receiver is unregistered only if registerWifiReceiver ran.
        super.onDestroy();

        if (bottomTabController != null) {
            bottomTabController.release();
        }
        CRController.getInstance().getInsertCRManager().onDestory(this);

        if (wifiReceiver != null) {
            unregisterReceiver(wifiReceiver);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtils.i("onScreenChanged", "onConfigurationChanged---》开始啦");
        // Re-posts every configuration change as a ConfigurationChangedEvent so that EventBus
        // subscribers can react.
        EventBus.getDefault().post(new ConfigurationChangedEvent());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ExitLoginEvent event) {
        // A logout event is forwarded to the tab controller when one exists.
        if (bottomTabController != null) {
            bottomTabController.onExitLogin(event);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (!getIntentData(intent)) {
            selectTab(tabKey);
        }
        // The URL is opened now and cleared, so the onResume that follows finds nothing left to
        // open.
        handlePendingUrl();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // No null check is needed: bottomTabController is set in onCreate, which always runs
        // before onPause and onResume.
        bottomTabController.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // 设置状态栏灰色
        EcoStatusBarController.setStatusBarBlack(this);
        bottomTabController.onResume();

        handlePendingUrl();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null && tabHostWrapper != null && tabHostWrapper.getTabHost() != null) {
            outState.putString(TAB_KEY, tabHostWrapper.getCurrentTabTag());
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (getIntent() != null) {
            getIntent().putExtra(TAB_KEY, tabKey);
        }

    }

    /**
     * 获取跳转数据
     *
     * @param intent
     * @return
     */
    public boolean getIntentData(Intent intent) {
        try {
            if (intent.hasExtra(URL_KEY)) {
                pendingUrl = intent.getStringExtra(MainActivity.URL_KEY);
            }

            if (intent.hasExtra(TAB_KEY)) {
                tabKey = intent.getExtras().getString(TAB_KEY);
            }

            Bundle bundle = intent.getExtras();
            if (bundle != null && !TextUtils.isEmpty(bundle.getString("uri-call-path"))) {
                String path = intent.getExtras().getString("uri-call-path");

                // brand 路径且 type 为 2 时交给频道页处理
                if ("/brand".equals(path)) {
                    String type = EcoStringUtils.getUriCallParamString("type", bundle);
                    // Examples: type "2" or "02" gives 2 and redirects, while "", "2a" or "3" fall
                    // through to tab selection. A digit string too large for an int makes
                    // Integer.valueOf throw, and the outer catch turns that into false.
                    if (!TextUtils.isEmpty(type) && TextUtils.isDigitsOnly(type) && Integer.valueOf(type) == 2) {
                        SaleChannelActivity.getJumpIntent(this, bundle);
                        return true;
                    }
                }

                if (bottomTabController != null && tabHostWrapper != null) {
                    // This local tabKey shadows the field and holds the tag that getTabIndexByTag
                    // maps the path to, the same mapping getFragment uses. The switch happens only
                    // when the path differs from the current field value and the host has that
                    // tag, and the old field value is then saved to lastTabKey.
                    String tabKey = bottomTabController.getTabIndexByTag(path);

                    if (!StringUtils.isEqual(path, this.tabKey)) { // 相同的tab不用重选
                        if (tabHostWrapper.hasTab(tabKey)) {// 如果tab存在，则选择
                            MainActivity.lastTabKey = this.tabKey;

                            this.tabKey = tabKey;
                            selectTab(tabKey);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && !focusHandled) {
            focusHandled = true;
            QuavolixLauncher.Companion.onMainActivityFocus(null);
        }
        runDeferredTasks();
    }

    public MainController getMainController() {
        return mainController;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MsgCountEvent event) {
        switch (event.msgType) {
            case "/mine":
                tabHostWrapper.setDotCount("/mine", Long.valueOf(event.msgCount).intValue());
                break;
            case "/circles":
                tabHostWrapper.setMsgCount(event.msgType, Long.valueOf(event.msgCount).intValue());
                break;
            default:
                break;
        }

    }
}
