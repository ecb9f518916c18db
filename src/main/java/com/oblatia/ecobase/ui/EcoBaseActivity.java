/*
 * Base activity that sets the subclass layout, styles the title bar and keeps analytics page
 * parameters in step as the user moves between pages. onCreate copies merged modules from
 * GaPageManager into this page's parameter map when the page was opened from a normal page.
 * onPause, onRestart and onResume push that map back into GaPageManager and EcoGaManager. onResume
 * may also show a search popup from a helper loaded by class name. finish can open the home scheme
 * when the launching intent carried is_back_home=1. Key-down events can be handed to an optional
 * listener, and orientation requests are dropped on API 26 when AndroidOUtil says so.
 */
package com.oblatia.ecobase.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.quavolix.android.react.ui.VelmefenReactActivity;
import com.oblatia.ecobase.R;
import com.oblatia.ecobase.constants.EcoScheme;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.listener.OnClipboradSearchListener;
import com.oblatia.ecobase.listener.OnKeyEventListener;
import com.oblatia.ecobase.manager.DialogManger;
import com.oblatia.ecobase.protocolshadow.IEcoCommonStub;
import com.oblatia.ecobase.statistics.ga.EcoGaManager;
import com.oblatia.ecobase.statistics.ga.GaPageListener;
import com.oblatia.ecobase.statistics.ga.GaPageManager;
import com.oblatia.ecobase.utils.AndroidOUtil;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.ecobase.utils.EcoStatusBarController;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.framework.common.App;
import com.oblatia.framework.meetyouwatcher.QuavolixWatcher;
import com.oblatia.framework.share.SocialService;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.framework.statistics.GaConstant;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.utils.ProtocolUtil;
import com.oblatia.sdk.core.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * activity基类
 *
 */
public abstract class EcoBaseActivity extends VelmefenReactActivity implements GaPageListener {

    /**
     * When set, gets the first chance at every key-down event before the default handling.
     */
    private OnKeyEventListener onKeyEventListener;

    /**
     * Subclasses return the layout resource that onCreate passes to setContentView.
     */
    protected abstract int getLayoutId();

    /**
     * This page's analytics module parameters. The map is created lazily by
     * getPageHomeModuleParas, filled in onCreate and published to the shared managers in later
     * lifecycle callbacks.
     */
    public Map<String, Object> currentPageHomeModules;
    /**
     * Only ever set to true, when the is_back_home parameter equals "1". Once set, it stays true
     * for the life of the activity, even if a later intent lacks the flag.
     */
    private boolean isBackHome;

    /**
     * Returning false hides the title bar's left button in initTitleBar.
     */
    public boolean hasBackBtn() {
        return true;
    }

    public void destoryKeyEventListener() {
        if (getOnKeyEventListener() != null)
            onKeyEventListener = null;
    }

    /**
     * Reads extras from getIntent(), not from the argument. This works for onNewIntent because
     * setIntent runs first there. With no intent or no extras, an empty Bundle yields a null value
     * and the flag is left unchanged.
     */
    private void checkBackHomeFlag(Intent intent) {
        Bundle bundle = new Bundle();
        if (intent != null && intent.getExtras() != null) {
            bundle = getIntent().getExtras();
        }
        String isBackHomeStr = "";
        // Protocol-style URI parameters are checked first; plain extras are the fallback.
        if (ProtocolUtil.hasUriCallParam(bundle)) {
            isBackHomeStr = ProtocolUtil.getParam("is_back_home", bundle); // 是否返回首页
        } else {
            isBackHomeStr = bundle.getString("is_back_home"); // 是否返回首页
        }
        if (!TextUtils.isEmpty(isBackHomeStr)) {
            if ("1".equals(isBackHomeStr)) {
                isBackHome = true;
            }
        }
    }

    /**
     * true gives a white bar with dark 18sp title text and a black back arrow; false gives a red
     * bar with white title text.
     */
    public boolean isWhiteTitleBar() {
        return true;
    }

    /**
     * On every call, the resources are reset to a default Configuration, which has fontScale 1, so
     * the system font size setting does not scale this activity's text.
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // A non-default font scale triggers getResources, which reapplies the defaults before
        // super handles the change.
        if (newConfig.fontScale != 1) {
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void finish() {
        // Runs before super.finish, so the home page can be opened while this activity closes.
        checkJumpToHome();
        super.finish();
    }

    /**
     * Passed to the search helper's setPosition each time the popup is checked.
     */
    protected int searchPosition() {
        return 1;
    }

    /**
     * false by default, so onResume skips the search popup unless a subclass opts in.
     */
    public boolean isShowSearchDialog() {
        return false;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // A layout without a title bar leaves titleBarCommon null, and all styling is skipped.
        if (titleBarCommon == null) {
            return;
        }
        if (isWhiteTitleBar()) {
            ViewUtil.setSkinBackgroundId(titleBarCommon, R.color.black_f);
            if (titleBarCommon.getTvTitle() != null) {
                ViewUtil.setSkinTextColor(getApplicationContext(), titleBarCommon.getTvTitle(), R.color.black_at);
                titleBarCommon.getTvTitle().setTextSize(18);
            }
            titleBarCommon.setLeftButtonRes(R.drawable.nav_btn_back_black);
        } else {
            ViewUtil.setSkinBackgroundId(titleBarCommon, R.color.red_bn);
            ViewUtil.setSkinTextColor(getApplicationContext(), titleBarCommon.getTvTitle(), R.color.white_an);
            ViewUtil.setSkinImage(titleBarCommon.getIvLeft(), R.drawable.nav_btn_back);
        }

        if (!hasBackBtn() && titleBarCommon.getIvLeft() != null) {
            titleBarCommon.getIvLeft().setVisibility(View.GONE);
        }
    }

    /**
     * The line is added last among the title bar's children, so it draws over them. It is aligned
     * to the bottom, with its height taken from a dimension resource.
     */
    protected void addSeparatorForCusView() {  //添加自定义分割线
        View v = new View(this);
        v.setBackgroundColor(getResources().getColor(R.color.black_e));
        int mHeight = (int) getResources().getDimension(R.dimen.title_bar_bottom_separator_line_height);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mHeight);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // 在titlecommon之上
        if (titleBarCommon != null) {
            titleBarCommon.addView(v, titleBarCommon.getChildCount(), params);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are also forwarded to SocialService after the normal handling.
        SocialService.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Fixed at "index" here; subclasses report another name by overriding getGaPageName.
     */
    private String gaPageName = "index"; // 默认

    @Override
    public String getGaPageName() {
        return gaPageName;
    }

    /**
     * Starts from the parent's map. It adds search_key from the "searchKey" extra when present,
     * and from-type/from-params while GaConstant's from type is 1. It adds this page's module
     * parameters last, so they overwrite any equal keys.
     */
    @Override
    public HashMap<String, Object> buildGaExtra() {
        HashMap<String, Object> map = super.buildGaExtra();
        LogUtils.i("GA_PAGE", "buildGaExtra----" + map.toString());
        try {
            Intent intent = getIntent();
            if (intent != null) {
                String search_key = intent.getStringExtra("searchKey");
                if (search_key != null) {
                    map.put("search_key", search_key);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (GaConstant.getFromType() == 1) {
            map.put("from-type", 1);
            map.put("from-params", GaConstant.getFromParams());
        }
        map.putAll(getPageHomeModuleParas());
        return map;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The orientation check runs before super.onCreate, the same check that makes
        // setRequestedOrientation ignore requests.
        AndroidOUtil androidOUtil = new  AndroidOUtil();
        if (Build.VERSION.SDK_INT == 26 && androidOUtil.shouldFixOrientation(this)){
            LogUtils.print("UriActivity", "onCreate fixOrientation when Oreo, result = " + androidOUtil.fixOrientation(this));
        }
        super.onCreate(savedInstanceState);

        setContentView(getLayoutId());
        if (getParentView() != null) {
            ViewUtil.setSkinBackgroundId(getParentView(), R.drawable.bottom_bg);
        }
        checkBackHomeFlag(getIntent());
        // When opened from a normal page, this page takes the merged modules plus its own
        // yzj_page_name and makes them the shared common parameters. Otherwise the merged modules
        // are cleared, so stale values do not carry into the next page.
        if (GaPageManager.getInstance().isFromNormalPage(getIntent())) {
            Map<String, Object> map = GaPageManager.getInstance().getMergedModules();
            map.put("yzj_page_name", getGaPageName());
            getPageHomeModuleParas().clear();
            getPageHomeModuleParas().putAll(map);
            EcoGaManager.getInstance().setCommonParams(getPageHomeModuleParas());
        } else {
            GaPageManager.getInstance().getMergedModules().clear();
        }
        LogUtils.i("GA_PAGE", "onCreate----" + this.getClass().getSimpleName());
        if (App.isStandaloneApp()) {
            EcoStatusBarController.setStatusBarBlack(this);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    /**
     * Never returns null; every caller shares the same map instance.
     */
    public Map<String, Object> getPageHomeModuleParas() {
        if (currentPageHomeModules == null) {
            currentPageHomeModules = new HashMap<>();
        }
        return currentPageHomeModules;
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            AnalysisClickAgent.pageStart(this.getClass().getName());
            AnalysisClickAgent.resumeActivity(this);
            LogUtils.i("GA_PAGE", "onResume----" + this.getClass().getSimpleName());
            try {
                // This return leaves onResume itself, not just the try block. Activities whose
                // direct superclass is named BaseLiveActivity therefore also skip
                // onPageRenderFinished and the parameter re-seeding below.
                if ("BaseLiveActivity".equals(getClass().getSuperclass().getSimpleName())) {
                    return;
                }
            } catch (Exception e) {
                LogUtils.printException("Exception", e);
            }
            if (isShowSearchDialog()) {
                // The remote/preference switch defaults to true when unset. When it is off,
                // DialogManger's countDown is called instead of showing the popup.
                if (isShowSearchDialog() && EcoSPHepler.getShareInstance().getBoolean2("search_recommend_window_switch", true)) {
                    // On Q and later, the popup is posted one second later on the decor view and
                    // runs only if the app is still in the foreground then.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        Window window = getWindow();
                        if (null == window) return;
                        View decorView = window.getDecorView();
                        decorView.postDelayed(this::checkForegroundSearch, 1000);
                    } else {
                        showSearchPopup();
                    }
                } else {
                    DialogManger.getInstance().countDown("--search_switch");
                }
            }

        } catch (Exception e) {
            // Any exception in the analytics or popup steps is printed, and execution continues to
            // onPageRenderFinished.
            e.printStackTrace();
        }
        onPageRenderFinished();
        // For pages other than MainActivity, the shared parameters are re-seeded from this page
        // only when EcoGaManager's common parameters are empty.
        if (!this.getClass().getSimpleName().equals("MainActivity")) {
            if (EcoGaManager.getInstance().getCommonParams().size() == 0) {
                GaPageManager.getInstance().replaceHomeModules(getPageHomeModuleParas());
                EcoGaManager.getInstance().setCommonParams(getPageHomeModuleParas());
            }

        }

    }

    /**
     * Runs from the delayed post in onResume, so the app may have gone to the background in the
     * meantime.
     */
    private void checkForegroundSearch() {
        if (!QuavolixWatcher.getInstance().getAppFrontBackWatcher().isBackground()) {
            LogUtils.i("0912", "AppFrontBackWatcher onResume: is forground, exe");
            showSearchPopup();
        } else {
            LogUtils.i("0912", "AppFrontBackWatcher onResume: isBackGround, ignore");
        }
    }

    private OnClipboradSearchListener clipboardSearchListener;

    /**
     * The helper is loaded by class name, so this module does not need it at compile time. It is
     * created once and reused. The first fragment is cast to EcoBaseFragment; in the else branch,
     * where no catch surrounds the cast, only when it is one.
     */
    private void showSearchPopup() {
        // The helper is created on the first call and reused afterwards. Each call re-runs
        // checkClipboard, refreshes the position and rebinds the first fragment.
        if (clipboardSearchListener == null) {
            try {
                Object obj = Class.forName("com.quavolix.eco.search.helper.SearchPopUpsViewHelper").newInstance();
                if (obj != null && obj instanceof OnClipboradSearchListener) {
                    clipboardSearchListener = (OnClipboradSearchListener) obj;
                    clipboardSearchListener.setContext(this);
                    clipboardSearchListener.checkClipboard();
                    clipboardSearchListener.setPosition(searchPosition());
                    List<Fragment> fs = getSupportFragmentManager().getFragments();
                    if (fs != null && fs.size() > 0) {
                        Fragment fragment = fs.get(0);
                        clipboardSearchListener.setFragment((EcoBaseFragment) fragment);
                    }
                }
            } catch (Exception e) {
                LogUtils.printException("Exception", e);
            }
        } else {
            clipboardSearchListener.checkClipboard();
            clipboardSearchListener.setPosition(searchPosition());
            List<Fragment> fs = getSupportFragmentManager().getFragments();
            if (fs != null && fs.size() > 0) {
                Fragment fragment = fs.get(0);
                if (fragment instanceof EcoBaseFragment) {
                    clipboardSearchListener.setFragment((EcoBaseFragment) fragment);
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    /**
     * Ends the page in analytics. While the from type is 1, it clears the push-jumped activity and
     * passes 0 to setFromAndUpload. Pages other than MainActivity then store their parameters as
     * the home modules for the next page.
     */
    @Override
    protected void onPause() {
        super.onPause();
        AnalysisClickAgent.pageEnd(this.getClass().getName());
        AnalysisClickAgent.pauseActivity(this);
        if (GaConstant.getFromType() == 1) {
            GaConstant.setPushJumpedActivity("");
            GaConstant.setFromAndUpload(0);
        }

        LogUtils.i("GA_PAGE", "onPause----" + this.getClass().getSimpleName());

        if (!this.getClass().getSimpleName().equals("MainActivity")) {
            GaPageManager.getInstance().replaceHomeModules(getPageHomeModuleParas());
        }
    }

    /**
     * After returning from another page, fragments are notified and this page's parameters are
     * republished, so the shared analytics state matches the visible page again.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        restartFragments();
        LogUtils.i("GA_PAGE", "onRestart----" + this.getClass().getSimpleName());

        if (!this.getClass().getSimpleName().equals("MainActivity")) {
            GaPageManager.getInstance().replaceHomeModules(getPageHomeModuleParas());
            EcoGaManager.getInstance().setCommonParams(getPageHomeModuleParas());
        }
    }

    /**
     * Only fragments that extend EcoBaseFragment get onRestart; others are skipped.
     */
    private void restartFragments() {
        List<Fragment> fs = getSupportFragmentManager().getFragments();
        if (fs != null && fs.size() > 0) {
            for (Fragment fragment : fs) {
                if (fragment instanceof EcoBaseFragment) {
                    EcoBaseFragment ecoBaseFragment = (EcoBaseFragment) fragment;
                    ecoBaseFragment.onRestart();
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first, because checkBackHomeFlag reads getIntent().
        setIntent(intent);
        checkBackHomeFlag(intent);
    }

    /**
     * 判断是否跳转回首页
     */
    private void checkJumpToHome() {
        LogUtils.i("checkJumpToHome", "当前activity-->" + this.getClass().getSimpleName() + "--is_back_home-->" + isBackHome);
        // Never applies in the standalone app. Otherwise it opens the home scheme unless the
        // IEcoCommonStub from ProtocolInterpreter reports that the Youpin tab is shown.
        if (isBackHome && !App.isStandaloneApp()) {
            IEcoCommonStub ecoCommonStub = ProtocolInterpreter.getDefault().create(IEcoCommonStub.class);
            boolean showYoupinTab = ecoCommonStub.isShowYoupinTab();
            LogUtils.i("checkJumpToHome", "isShowYoupinTab-->" + showYoupinTab);
            if (!showYoupinTab) {
                EcoUriHelper.openUri(context, EcoScheme.HOME);
            }
        }
    }

    public OnKeyEventListener getOnKeyEventListener() {
        return onKeyEventListener;
    }

    public void setOnKeyEventListener(OnKeyEventListener onKeyEventListener) {
        this.onKeyEventListener = onKeyEventListener;
    }

    /**
     * A listener that returns true consumes the event. A return of false falls through to the
     * default handling, as does the case with no listener set.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (getOnKeyEventListener() != null) {
            boolean onKeyDown = getOnKeyEventListener().onKeyDown(keyCode, event);
            if (!onKeyDown) {
                return super.onKeyDown(keyCode, event);
            } else {
                return onKeyDown;
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The search helper is released only if it was ever created by showSearchPopup.
        if (null != clipboardSearchListener){
            clipboardSearchListener.destroy();
        }
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // oreo版本规避
       AndroidOUtil androidOUtil = new  AndroidOUtil();
        // On API 26, when AndroidOUtil asks for the fix, the request is dropped entirely. All
        // other versions pass it to super.
        if (Build.VERSION.SDK_INT == 26 && androidOUtil.shouldFixOrientation(this)){
            LogUtils.print("UriActivity", "avoid calling setRequestedOrientation when Oreo.");
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }
}
