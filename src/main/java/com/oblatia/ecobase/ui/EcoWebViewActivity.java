/*
 * A web container activity that extends the framework WebViewActivity with an EcoWebViewFragment,
 * page-level analytics parameters and back-key rules. In onCreate it reads two flags from the
 * intent extras (return to home, forbid system back) and either adopts or clears the merged
 * modules held by GaPageManager. onPause, onRestart and onResume then move currentPageHomeModules
 * between GaPageManager and EcoGaManager's common params, skipping any runtime class whose simple
 * name is MainActivity. getResources applies a default Configuration on every call, which keeps
 * the font scale at 1. The static getIntent and enterActivity methods build the launch intent from
 * WebViewParams.
 */
package com.oblatia.ecobase.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.gson.Gson;
import com.oblatia.app.aspectj.AspectjUtil;
import com.oblatia.ecobase.constants.EcoScheme;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.model.PermissionsModel;
import com.oblatia.ecobase.protocolshadow.IEcoCommonStub;
import com.oblatia.ecobase.statistics.ga.EcoGaManager;
import com.oblatia.ecobase.statistics.ga.GaPageManager;
import com.oblatia.ecobase.statistics.nodeevent.NodeEvent;
import com.oblatia.ecobase.utils.EcoStatusBarController;
import com.oblatia.framework.common.App;
import com.oblatia.framework.permission.PermissionsManager;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.protocol.ProtocolUIManager;
import com.oblatia.framework.ui.utils.ProtocolUtil;
import com.oblatia.framework.ui.webview.OblaTiaJSBridgeUtil;
import com.oblatia.framework.ui.webview.WebViewActivity;
import com.oblatia.framework.ui.webview.WebViewFragment;
import com.oblatia.framework.ui.webview.WebViewParams;
import com.oblatia.sdk.core.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;

public class EcoWebViewActivity extends WebViewActivity {

    /**
     * Set only in generateWebViewFragment and null until then; onBackPressed, onDestroy and
     * onSaveInstanceState branch on whether it exists.
     */
    protected WebViewFragment webFragment;
    /**
     * Set to true only by applyIntentExtras when the forbidSystemBack extra is exactly "1", and
     * never reset afterwards.
     */
    private boolean forbidBackEnabled = false;
    /**
     * Created lazily, so it can be null; read it through getPageHomeModuleParas instead.
     */
    public Map<String, Object> currentPageHomeModules;

    //返回时是否回到首页
    private boolean backHomeEnabled;

    /**
     * Adds the page modules over the parent's extras, so a module key replaces any parent entry
     * with the same name.
     */
    @Override
    public HashMap<String, Object> buildGaExtra() {
        HashMap<String, Object> extras = super.buildGaExtra();
        extras.putAll(getPageHomeModuleParas());
        return extras;
    }

    /**
     * 返回时若需要回到首页，则跳转到对应 TAB
     */
    public void checkJumpToYzjTab() {
        if (backHomeEnabled) {
            // The jump happens only outside the standalone app, and only when the common stub
            // reports that the youpin tab is not shown.
            if (!App.isStandaloneApp() && !ProtocolInterpreter.getDefault().create(IEcoCommonStub.class).isShowYoupinTab()) {
                EcoUriHelper.openUri(context, EcoScheme.YZJ_TAB);
            }
        }
    }

    /**
     * Keeps the created fragment so that the back, destroy and save-state handlers can reach it
     * later.
     */
    @Override
    protected WebViewFragment generateWebViewFragment() {
        webFragment = new EcoWebViewFragment();
        return webFragment;
    }

    /**
     * Returns the same map instance on each call, so callers change the page state in place, as
     * onCreate does with clear and putAll.
     */
    public Map<String, Object> getPageHomeModuleParas() {
        if (currentPageHomeModules == null) {
            currentPageHomeModules = new HashMap<>();
        }
        return currentPageHomeModules;
    }

    /**
     * Each call applies a fresh default Configuration to the shared Resources, so the font scale
     * goes back to 1 whatever the system setting is.
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();//设置默认
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Builds a PermissionsModel holding one item for SYSTEM_ALERT_WINDOW and sends it as JSON
        // to the top web view under "/update/permission".
        if (requestCode == 10101) {//申请悬浮窗权限回调
            PermissionsModel permissionsModel = new PermissionsModel();
            List<PermissionsModel.PermissionItemModel> list = new ArrayList<>();
            PermissionsModel.PermissionItemModel model = new PermissionsModel.PermissionItemModel();
            model.name = Manifest.permission.SYSTEM_ALERT_WINDOW;
            // On M and above the overlay grant is checked at runtime with canDrawOverlays; older
            // versions fall back to PermissionsManager.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                model.status = Settings.canDrawOverlays(this);
            } else {
                model.status = PermissionsManager.getInstance().hasPermission(context, Manifest.permission.SYSTEM_ALERT_WINDOW);
            }
            list.add(model);
            permissionsModel.res = list;
            String responseJson = new Gson().toJson(permissionsModel);
            LogUtils.log("悬浮窗权限回调-->" + responseJson);
            OblaTiaJSBridgeUtil.getInstance().dispatchListener(ProtocolUIManager.getInstance().getTopWebView(), "/update/permission", responseJson);
        }
    }

    @Override
    public void onBackPressed() {
        // With a fragment present, back is handled by the fragment's handleClickBack instead of
        // super, and it is ignored entirely when forbidBackEnabled is set.
        if (null != webFragment) {
            // 页面禁止系统返回时不处理返回键
            LogUtils.log("forbidSystemBack--->" + forbidBackEnabled);
            if (!forbidBackEnabled) {
                checkJumpToYzjTab();
                webFragment.handleClickBack();
            }
        } else {
            checkJumpToYzjTab();
            super.onBackPressed();
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        //在这个方法区域内，不论配置字体如何，均设置为默认大小
        //字体不等于标准的时候，强制set回1
        if (newConfig.fontScale != 1) {
            // Called only to reset the configuration; the returned Resources is discarded.
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is already in place when the parent's onCreate
        // runs.
        mNoSetStatusColor = true;
        super.onCreate(savedInstanceState);
        EcoStatusBarController.setStatusBarBlack(EcoWebViewActivity.this);
        Intent intent = getIntent();
        boolean isFromNormalPage = GaPageManager.getInstance().isFromNormalPage(this.getIntent());
        // A page opened from a normal page replaces its own modules with the merged ones, clearing
        // first so stale keys go, and publishes them as common params. Otherwise the map returned
        // by getMergedModules is cleared.
        if (isFromNormalPage) {
            Map<String, Object> mergedParams = GaPageManager.getInstance().getMergedModules();
            getPageHomeModuleParas().clear();
            getPageHomeModuleParas().putAll(mergedParams);
            EcoGaManager.getInstance().setCommonParams(getPageHomeModuleParas());

        } else {
            GaPageManager.getInstance().getMergedModules().clear();
        }
        // Runs after super.onCreate, so the back flags are known before any back press reaches
        // this activity.
        applyIntentExtras(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each subscriber is checked first, so only registered ones are unregistered.
        if (null != webFragment && EventBus.getDefault().isRegistered(webFragment)) {
            EventBus.getDefault().unregister(webFragment);
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 点击系统返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 通知JS
            NodeEvent.sendAction("systemcancel");
            OblaTiaJSBridgeUtil.getInstance().dispatchListener(ProtocolUIManager.getInstance().getTopWebView(), "onSystemCancel", "");
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // getClass() gives the runtime class, so a subclass named MainActivity skips the step
        // below. Other pages store their modules as home modules and clear the common params.
        NodeEvent.onCurrentPageQuit();
        EcoWebViewActivity ecoWebViewActivity = EcoWebViewActivity.this;//get current activity
        String className = ecoWebViewActivity.getClass().getSimpleName();//get activity name
        if (!className.equals("MainActivity")) {
            GaPageManager.getInstance().replaceHomeModules(getPageHomeModuleParas());
            EcoGaManager.getInstance().clearCommonParams();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Restores this page's modules as both home modules and common params, undoing the clear
        // done in onPause.
        GaPageManager.getInstance().replaceHomeModules(getPageHomeModuleParas());
        EcoGaManager.getInstance().setCommonParams(getPageHomeModuleParas());
    }

    @Override
    protected void onResume() {
        try {
            super.onResume();
            View view = getCurrentFocus();
            // The soft keyboard is hidden only when some view holds focus, and the
            // InputMethodManager lookup is routed through the aspect's location advice.
            if (view != null) {
                // getSystemService 调用经由切面处理
                JoinPoint joinPoint = Factory.makeJP(systemServiceJoinPoint, this, this, Context.INPUT_METHOD_SERVICE);
                AspectjUtil aspect = AspectjUtil.aspectOf();
                Object[] closureState = {this, this, Context.INPUT_METHOD_SERVICE, joinPoint};
                // The value returned by the advice is cast to InputMethodManager, so the advice
                // must return that type for this name.
                InputMethodManager imm = (InputMethodManager) aspect.location(new EcoWebViewActivity$AjcClosure1(closureState).linkClosureAndJoinPoint(4112));
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            EcoWebViewActivity ecoWebViewActivity = EcoWebViewActivity.this;//get current activity
            String className = ecoWebViewActivity.getClass().getSimpleName();//get activity name
            if (!className.equals("MainActivity")) {
                // Refills the common params only when they are empty, for example after onPause
                // cleared them and no onRestart ran, so existing values are never overwritten.
                if (EcoGaManager.getInstance().getCommonParams().size() == 0) {
                    GaPageManager.getInstance().replaceHomeModules(getPageHomeModuleParas());
                    EcoGaManager.getInstance().setCommonParams(getPageHomeModuleParas());
                }
            }
        } catch (Throwable throwable) {
            // rethrow$ throws the same Throwable unchanged, so checked exceptions pass through
            // without wrapping. The throw statement only satisfies the compiler.
            throw rethrow$(throwable);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // With a fragment present, super.onSaveInstanceState is not called and only a log line may
        // be written. Without one, the parent saves state as usual.
        if (null != webFragment) {
            String currentUrl = webFragment.mUrl;
            // The permission path checked depends on whether this is the sheep app.
            String primary_url = App.isSheepApp() ? "sheep/permission" : "youzibuy/permission";
            if (!TextUtils.isEmpty(currentUrl) && currentUrl.contains(primary_url)) {
                LogUtils.i("WebViewActivity", "onSaveInstanceState");
            }
        } else {
            super.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public static Intent getIntent(Context context, WebViewParams mParams) {
        // Passing null for jjss means no web_jjss extra is added.
        return getIntent(context, mParams, null);
    }

    public static Intent getIntent(Context context, WebViewParams mParams, String jjss) {
        Intent intent = new Intent();
        mParams.getUrl();
        intent.setClass(context, EcoWebViewActivity.class);
        // NEW_TASK lets the intent be started from a Context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", mParams.getUrl());
        intent.putExtra("title", mParams.getTitle());
        intent.putExtra("title_use_web", mParams.isUseWebTitle());
        intent.putExtra("isIgnoreNight", mParams.isIgnoreNight());
        intent.putExtra("isfresh", mParams.isRefresh());
        intent.putExtra("is_show_title_bar", mParams.isShowTitleBar());
        intent.putExtra("isHandleLoadingView", false);
        intent.putExtra("navBarStyle", mParams.getNavBarStyle());
        intent.putExtra("SHARE_TITLE", mParams.getShareTitle());
        intent.putExtra("SHARE_CONTENT", mParams.getShareContent());
        intent.putExtra("SHARE_URL", mParams.getShareUrl());
        intent.putExtra("SHARE_IMAGE_URL", mParams.getShareImageUrl());
        intent.putExtra("BACK_FINISH", mParams.isSingleBackFinish());
        intent.putExtra("SHARE_PAGE_INFO", mParams.sharePageInfo);
        // web_jjss is put only when non-empty, so readers see it missing rather than empty.
        if (!TextUtils.isEmpty(jjss)) {
            intent.putExtra("web_jjss", jjss);
        }
        return intent;
    }

    /**
     * The flags in the order of the other web screens' starters: title from the page, ignore
     * night mode, refresh.
     */
    public static void enterActivity(Context context, String url, String title, boolean isTitleUseWeb,
                                     boolean isIgnoreNight, boolean isFresh) {
        // Only the url, title and three flags are set; every other WebViewParams field keeps its
        // builder default.
        enterActivity(context, WebViewParams.newBuilder().withUrl(url).withTitle(title)
                .withUseWebTitle(isTitleUseWeb).withIgnoreNight(isIgnoreNight).withRefresh(isFresh).build());
    }

    public static void enterActivity(Context context, WebViewParams mParams) {
        context.startActivity(EcoWebViewActivity.getIntent(context, mParams));
    }

    public static void enterActivity(Context context, WebViewParams mParams, String calName) {
        Intent intent = EcoWebViewActivity.getIntent(context, mParams);
        // Adds only the call path; no uri-call-param extra is set here.
        intent.putExtra("uri-call-path", calName);
        context.startActivity(intent);
    }

    public static void enterActivity(Context context, WebViewParams mParams, String path, String param, String jjss, String interceptStr) {
        Intent intent = EcoWebViewActivity.getIntent(context, mParams, jjss);
        // interceptStr is added only when non-empty, while the path and param extras are always
        // put, even as null.
        if (!TextUtils.isEmpty(interceptStr)) {
            intent.putExtra("interceptStr", interceptStr);
        }
        intent.putExtra("uri-call-path", path);
        intent.putExtra("uri-call-param", param);
        context.startActivity(intent);
    }

    /**
     * Describes the getSystemService call; created once in the static initializer and reused by
     * every onResume.
     */
    private static JoinPoint.StaticPart systemServiceJoinPoint;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("EcoWebViewActivity.java", EcoWebViewActivity.class);
        systemServiceJoinPoint = factory.makeSJP("method-call",
                factory.makeMethodSig("1", "getSystemService", "com.oblatia.ecobase.ui.EcoWebViewActivity", "java.lang.String",
                        "name", "", "java.lang.Object"), 239);
    }

    /**
     * Invokes getSystemService on the context argument; AjcClosure1.run reaches this when the
     * advice proceeds.
     */
    static final Object callGetSystemService(EcoWebViewActivity activity, EcoWebViewActivity context, String name, JoinPoint joinPoint) {
        return context.getSystemService(name);
    }

    /**
     * T is inferred as an unchecked type at the call site, so a checked Throwable can escape
     * without a throws clause. The method always throws and never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private void applyIntentExtras(Intent intent) {
        Bundle bundle = new Bundle();
        // Starts from an empty Bundle when the intent or its extras are null, so both reads give
        // null and the flags stay false.
        if (null != intent && intent.getExtras() != null) {
            bundle = getIntent().getExtras();
        }
        String backHome, forbidSystemBack;
        // Intents that carry uri-call params are read through ProtocolUtil; others are read as
        // plain string extras.
        if (ProtocolUtil.hasUriCallParam(bundle)) {
            backHome = ProtocolUtil.getParam("is_back_home", bundle);
            forbidSystemBack = ProtocolUtil.getParam("forbidSystemBack", bundle);
        } else {
            backHome = bundle.getString("is_back_home");
            forbidSystemBack = bundle.getString("forbidSystemBack");
        }

        // Only the exact string "1" enables a flag, so "true" or "0" leave it false. Flags are
        // only ever set to true here.
        if (!TextUtils.isEmpty(backHome) && "1".equals(backHome)) {
            this.backHomeEnabled = true;

        }
        if (!TextUtils.isEmpty(forbidSystemBack) && "1".equals(forbidSystemBack)) {
            this.forbidBackEnabled = true;
        }
    }
}
