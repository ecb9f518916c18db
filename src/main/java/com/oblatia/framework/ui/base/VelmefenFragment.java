/*
 * Abstract base Fragment that builds the page view and forwards lifecycle events to a ViewHelper
 * and, by method name, to a module manager. By default onCreateView inflates base_layout with a
 * title bar and places the subclass layout below the header. After setCustomLayout(true), it
 * inflates getLayout() directly with no title bar. While a UI A/B test is set, the time between
 * becoming visible and being hidden, paused or losing the user hint is posted in seconds.
 * Timestamps from onCreate and the first onResume feed a page-load report that
 * onPageRenderFinished sends once.
 */
package com.oblatia.framework.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavolix.crsdk.wallet.library.core.BaseWallet;
import com.quavolix.crsdk.wallet.library.core.FragmentWallet;
import com.quavolix.crsdk.wallet.library.core.ViewHelper;
import com.quavolix.crsdk.wallet.library.core.Wallet;
import com.quavolix.module.IQuavoLixModuleTarget;
import com.quavolix.module.QuavoLixModuleManager;
import com.quavolix.module.QuavoLixModuleMethodExecuteHelper;
import com.oblatia.app.common.abtest.ABTestHelper;
import com.oblatia.app.common.abtest.bean.ABTestBean;
import com.oblatia.app.common.abtest.bean.ABTestPostBean;
import com.oblatia.common.new_apm.ApmController;
import com.oblatia.framework.base.FrameworkFragment;
import com.oblatia.framework.base.IFrameworkTitleBar;
import com.oblatia.framework.common.App;
import com.oblatia.framework.config.ConfigSwitch;
import com.oblatia.framework.skin.RuntimeGenView;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.abtest.ABTestManager;
import com.oblatia.framework.ui.abtest.ui.UiABTest;
import com.oblatia.framework.ui.common.TitleBarCommon;
import com.oblatia.framework.ui.lifecycle.ViewLifecycle;
import com.oblatia.framework.ui.lifecycle.ViewLifecycleKt;
import com.oblatia.framework.ui.statusbar.GrayTitleBarAndStatusBarManager;
import com.oblatia.framework.watcher.ActivityStackWatcher;
import com.oblatia.sdk.core.LogUtils;

import java.util.HashMap;

/**
 * 框架基类Fragment
 * Wallet接口通过ViewHelper组合实现，子类需实现getLayout和initView
 */
public abstract class VelmefenFragment<WalletType extends FragmentWallet> extends FrameworkFragment implements RuntimeGenView, Wallet, ViewLifecycle, IQuavoLixModuleTarget {

    /**
     * 内置实现的helper类，通过组合的方式实现Wallet
     */
    private ViewHelper<WalletType> helper = new ViewHelper<>(getActivity(), this);
    protected TitleBarCommon titleBarCommon;
    protected RelativeLayout baseLayout;
    /**
     * A static flag, so setting it affects every instance: each page built afterwards shows its
     * class name in a label.
     */
    public static boolean isShowUiTitle = false;
    private static final String TAG_INNER = "VelmefenFragment";
    private TextView mUiTv;

    private UiABTest mUiABTest;
    private boolean hasABTestExpKey = false;
    private boolean hasABTestTimeKey = false;
    private ABTestBean.ABTestAlias mUiABTestAlias = null;
    /**
     * Wall-clock millis when the current visible interval began; 0 means no interval is running
     * and nothing is posted.
     */
    private long mUIOnResumeLastTime = 0L;
    protected ViewGroup mViewGroup;
    /**
     * Must be set before onCreateView runs, because it picks which view is built and whether
     * getRootView returns baseLayout or mViewGroup.
     */
    private boolean mIsCustomLayout;
    protected ConfigSwitch configSwitch;
    /**
     * Both timestamps use elapsedRealtime; the resume one is kept only from the first onResume.
     */
    private long createTimeStamp = 0;
    private long resumeTimeStamp = 0;
    /**
     * Makes onPageRenderFinished report only once per instance.
     */
    private boolean hasPostRenderFinish = false;
    private QuavoLixModuleManager quavoLixModuleManager;

    /**
     * Fragment可视范围内监听
     */
    private void fragmentLifecycleLogic(View contentView) {
        if(contentView==null){
            return;
        }
        // The helper's registration flags take precedence; the fragment's own overridable flags
        // apply only when the helper registers neither.
        if (helper.isRegisterFragmentVisibleChangeListener() || helper.isRegisterFragmentVisibleOnScrollListener()) {
            ViewLifecycleKt.registerViewLifecycle(contentView, null, helper.isRegisterFragmentVisibleOnScrollListener(), this);
        } else if (isRegisterFragmentVisibleChangeListener() || isRegisterFragmentVisibleOnScrollListener()) {
            ViewLifecycleKt.registerViewLifecycle(contentView, null, isRegisterFragmentVisibleOnScrollListener(), this);
        }
    }

    /**
     * 初始化一些框架的内容，如果需要更改框架的位置或添加其他布局自行更改
     */
    private void initBaseView(LayoutInflater inflater, View view) {
        try {
            // Title bar setup errors are caught and printed so the rest of the base view is still
            // built.
            titleBarCommon = (TitleBarCommon) view
                    .findViewById(R.id.head_layout);
            titleBarCommon
                    .setLayoutInflater(ViewFactory.getInstance(this.getActivity().getApplicationContext()).getLayoutInflater());
            titleBarCommon.requestLayoutHeight();
            if (App.isGrayMode()) {
                GrayTitleBarAndStatusBarManager instance = GrayTitleBarAndStatusBarManager.INSTANCE;
                if (!instance.containsFragment(this)) {
                    instance.applyTitleBarColor(this.getActivity(), titleBarCommon,
                            this.getActivity().getResources().getColor(R.color.black_f), false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (isShowUiTitle) {
                try {
                    mUiTv = (TextView) view.findViewById(R.id.ui_name);
                    mUiTv.setText(this.getClass().getSimpleName());
                    mUiTv.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mUiTv.getLayoutParams();
                    // A nested fragment's label gets a 100-pixel top margin and another color, so
                    // it does not overlap its parent's label at the same right edge.
                    if (getParentFragment() == null) {
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        mUiTv.setBackgroundColor(getResources().getColor(R.color.colour_l));
                    } else {
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        layoutParams.topMargin = 100;
                        mUiTv.setBackgroundColor(getResources().getColor(R.color.colour_n));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            baseLayout = (RelativeLayout) view.findViewById(R.id.base_layout);

            // When getLayout() is zero or less, no content is added and the page is only the base
            // frame.
            if (this.getLayout() > 0) {
                view = inflater.inflate(this.getLayout(),
                        null);
                if (view != null) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                    // The content is placed below the common header and fills the remaining area.
                    params.addRule(RelativeLayout.BELOW,
                            R.id.head_common_layout);
                    baseLayout.addView(view, params);
                }
                if (mUiTv != null) {
                    // The label is raised after the content is added, otherwise the content would
                    // cover it.
                    mUiTv.bringToFront();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isCustomLayout() {
        return mIsCustomLayout;
    }

    /**
     * 上报UI ABTest的页面停留时长
     */
    private void postUIABtestTime() {
        // Nothing is posted unless the test has an exp_key and an interval is running. For
        // example, visible at 10,000 ms and hidden at 73,500 ms gives 63,500 / 1000 = "63"
        // seconds, since integer division drops the remainder.
        if (hasABTestExpKey && mUIOnResumeLastTime > 0) {
            ABTestPostBean bean = new ABTestPostBean();
            bean.experiment = mUiABTestAlias;
            bean.action = 2;
            // The metric name is the test's time_key when set, else "time".
            bean.name = hasABTestTimeKey ? mUiABTest.time_key : "time";
            bean.value = (System.currentTimeMillis() - mUIOnResumeLastTime) / 1000 + "";
            HashMap<String, Object> map = new HashMap();
            map.put("pageName", this.getClass().getSimpleName());
            if (mUiABTest.params != null) {
                map.putAll(mUiABTest.params);
            }
            // "abtest" is removed after the test params are merged, so a param with that key is
            // never sent.
            map.remove("abtest");
            bean.params = map;
            ABTestManager.getInstance(this.getContext()).postABTestData(
                    bean);
            // Resetting ends the interval, so when both onHiddenChanged and onPause fire, the
            // interval is posted only once.
            mUIOnResumeLastTime = 0L;
        }
    }

    public void createWallet() {
        helper.createWallet();
    }

    protected int getHeadCommonLayoutId() {
        return R.id.head_layout;
    }

    @Override
    public IFrameworkTitleBar getTitleBar() {
        return titleBarCommon;
    }

    @Override
    public BaseWallet<Fragment> getWallet() {
        return helper.getWallet();
    }

    protected ViewGroup getRootView() {
        return baseLayout == null ? mViewGroup : baseLayout;
    }

    protected abstract int getLayout();

    protected abstract void initView(View view);
    //子类可以重写该方法，初始化ConfigSwitch
    protected void initConfig(){
        // Called from onAttach, so configSwitch exists before onCreate; subclasses may replace it.
        configSwitch = new ConfigSwitch(8);

    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        initConfig();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The timestamp is taken before super.onCreate, so the page-load durations include the
        // framework's own create work.
        createTimeStamp = SystemClock.elapsedRealtime();
        super.onCreate(savedInstanceState);
        long time = System.currentTimeMillis();
        helper.onCreate(savedInstanceState);
        long spendTime = System.currentTimeMillis() - time;
        // Helper timing is logged only when it exceeds 5 ms.
        if (spendTime > 5) {
            LogUtils.logTime(TAG_INNER, "VelmefenFragment-onCreate-Page耗时：" + spendTime);
        }

        // Module callbacks are invoked by method name on whatever manager the field holds.
        QuavoLixModuleMethodExecuteHelper.invokeMethod("onRestoreInstanceState",quavoLixModuleManager);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        long time = System.currentTimeMillis();
        helper.onPostCreate();
        long spendTime = System.currentTimeMillis() - time;
        if (spendTime > 5) {
            LogUtils.logTime(TAG_INNER, "VelmefenFragment-onActivityCreated-Page耗时：" + spendTime);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        long time = System.currentTimeMillis();

        // The two branches differ in order: the default path runs beforeInitView before
        // helper.initView, while the custom path runs helper.initView first.
        if (!isCustomLayout()) {
            long time1 = System.currentTimeMillis();
            LayoutInflater layoutInflater = ViewFactory.getInstance(getActivity()).getLayoutInflater();
            View baseView = layoutInflater.inflate(R.layout.base_layout,
                    null);

            // initBaseView inflates the subclass layout into baseLayout, so initView receives the
            // base view with content already inside.
            this.initBaseView(layoutInflater, baseView);
            this.beforeInitView(baseView);
            helper.initView(baseView);
            this.initView(baseView);

            long spendTime = System.currentTimeMillis() - time;
            if (spendTime > 5) {
                LogUtils.logTime(TAG_INNER, "VelmefenFragment-onCreateView-Page耗时：" + spendTime);
            }
            //初始化Fragemnt可视范围内
            this.fragmentLifecycleLogic(baseView);
            QuavoLixModuleMethodExecuteHelper.invokeMethod("onCreateView",quavoLixModuleManager,baseView);
            return baseView;
        } else {
            mViewGroup = (ViewGroup)ViewFactory.getInstance(getActivity()).getLayoutInflater().inflate(this.getLayout(), null);
            helper.initView(mViewGroup);
            this.beforeInitView(mViewGroup);
            this.initView(mViewGroup);

            long spendTime = System.currentTimeMillis() - time;
            if (spendTime > 5) {
                LogUtils.logTime(TAG_INNER, "VelmefenFragment-onCreateView-Page耗时：" + spendTime);
            }
            this.fragmentLifecycleLogic(mViewGroup);
            QuavoLixModuleMethodExecuteHelper.invokeMethod("onCreateView",quavoLixModuleManager,mViewGroup);

            return mViewGroup;
        }
    }

    protected void beforeInitView(View view) {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        long time = System.currentTimeMillis();

        // Hiding ends and posts the current interval, and showing starts a new one.
        if (hidden) {
            postUIABtestTime();
        } else {
            mUIOnResumeLastTime = System.currentTimeMillis();
        }
        long spendTime = System.currentTimeMillis() - time;
        if (spendTime > 5) {
            LogUtils.logTime(TAG_INNER, "VelmefenFragment-onHiddenChanged-Page耗时：" + spendTime);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        long time = System.currentTimeMillis();
        helper.onPause();
        postUIABtestTime();
        QuavoLixModuleMethodExecuteHelper.invokeMethod("onPause",quavoLixModuleManager);

        long spendTime = System.currentTimeMillis() - time;
        // Unlike the other callbacks, the pause time is always logged, with no 5 ms threshold.
        LogUtils.logTime(TAG_INNER, "VelmefenFragment-onPause-Page耗时：" + spendTime);

    }

    @Override
    public void onResume() {
         long __time = System.currentTimeMillis();
        this.getContext();
        String parentActivityName = this.getActivity().getClass().getSimpleName();
        String childFragmentName = this.getClass().getSimpleName();
        // The map is keyed by activity simple name, so it keeps only the latest resumed fragment
        // per activity class.
        ActivityStackWatcher.fragmentMap.put(parentActivityName, childFragmentName);
         long __time1 = System.currentTimeMillis();

        super.onResume();
         long __time2 = System.currentTimeMillis();

        helper.onResume();
        mUIOnResumeLastTime = System.currentTimeMillis();
        // Only the first resume is recorded, so later resumes do not change the page-load figures.
        if (resumeTimeStamp == 0) {
            resumeTimeStamp = SystemClock.elapsedRealtime();
        }
        QuavoLixModuleMethodExecuteHelper.invokeMethod("onResume",quavoLixModuleManager);

        long __time3 = System.currentTimeMillis();
        // The logged time leaves out super.onResume: it is the work after super plus the work
        // before it.
        LogUtils.logTime(TAG_INNER, "VelmefenFragment-onResume-Page耗时：" + ((__time3 - __time2) + (__time1 - __time)));

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        long time = System.currentTimeMillis();
        helper.onDestroyView();
        QuavoLixModuleMethodExecuteHelper.invokeMethod("onDestroyView",quavoLixModuleManager);

        long spendTime = System.currentTimeMillis() - time;
        if (spendTime > 5) {
            LogUtils.logTime(TAG_INNER, "VelmefenFragment-onDestroyView-Page耗时：" + spendTime);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        long time = System.currentTimeMillis();
        helper.onDestroy();
        QuavoLixModuleMethodExecuteHelper.invokeMethod("onDestroy",quavoLixModuleManager);

        long spendTime = System.currentTimeMillis() - time;
        if (spendTime > 5) {
            LogUtils.logTime(TAG_INNER, "VelmefenFragment-onDestroy-Page耗时：" + spendTime);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        long time = System.currentTimeMillis();
        helper.onSave(outState);
        long spendTime = System.currentTimeMillis() - time;
        if (spendTime > 5) {
            LogUtils.logTime(TAG_INNER, "VelmefenFragment-onSaveInstanceState-Page耗时：" + spendTime);
        }
        QuavoLixModuleMethodExecuteHelper.invokeMethod("onSaveInstanceState",quavoLixModuleManager,outState);

    }

    public void onPageRenderFinished() {
        if (hasPostRenderFinish) {
            return;
        }
        long time = System.currentTimeMillis();
        ApmController.getInstance().reportPageRender(this.getActivity());
        ApmController apmController = ApmController.getInstance();
        long endTimeStamp = SystemClock.elapsedRealtime();
        // Both durations start at createTimeStamp: to first resume, and to now. For example,
        // create at 1,000, resume at 1,400 and render at 2,200 report 400 and 1,200 ms.
        apmController.reportPageLoadTime(getClass().getSimpleName(), resumeTimeStamp - createTimeStamp, endTimeStamp - createTimeStamp);
        long spendTime = System.currentTimeMillis() - time;
        if (spendTime > 5) {
            LogUtils.logTime(TAG_INNER, "VelmefenFragment-onPageRenderFinished-Page耗时：" + spendTime);
        }
        hasPostRenderFinish = true;


    }

    protected boolean isRegisterFragmentVisibleOnScrollListener() {
        return false;
    }

    protected boolean isRegisterFragmentVisibleChangeListener() {
        return false;
    }

    /**
     * @param visible true为可视范围内，false不可见
     */
    @Override
    public void onVisibleChange(@NonNull View nowView, boolean visible) {
        onFragmentVisibleChanged(this, visible);
    }

    /**
     * @param visible true为可视范围内，false不可见
     */
    protected void onFragmentVisibleChanged(VelmefenFragment mVelmefenFragment, Boolean visible) {
        // Visibility changes reach the helper only when it registered for them itself.
        if (helper.isRegisterFragmentVisibleChangeListener() || helper.isRegisterFragmentVisibleOnScrollListener()) {
            helper.onFragmentVisibleChanged(mVelmefenFragment, visible);
        }
    }

    protected void setUiABTest(UiABTest uiABTest) {
        mUiABTest = uiABTest;
        // The alias is looked up only when exp_key is non-empty; otherwise the earlier alias stays
        // in the field and is unused, because posting also needs exp_key.
        hasABTestExpKey = uiABTest != null
                && !TextUtils.isEmpty(uiABTest.exp_key);
        hasABTestTimeKey = mUiABTest != null && !TextUtils.isEmpty(mUiABTest.time_key);
        if (hasABTestExpKey && mUiABTest != null) {
            mUiABTestAlias = ABTestHelper.getAlias(
                    this.getContext(), mUiABTest.exp_key);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        long time = System.currentTimeMillis();
        // The hint is read back after super, and a true value starts a new visible interval while
        // false posts the running one.
        boolean visibleToUser = getUserVisibleHint();
        if (visibleToUser) {
            mUIOnResumeLastTime = System.currentTimeMillis();
        } else {
            postUIABtestTime();
        }
        long spendTime = System.currentTimeMillis() - time;
        if (spendTime > 5) {
            LogUtils.logTime(TAG_INNER, "VelmefenFragment-setUserVisibleHint-Page耗时：" + spendTime);
        }
    }

    public void setCustomLayout(boolean isCustomLayout) {
        mIsCustomLayout = isCustomLayout;
    }

    @Override
    public QuavoLixModuleManager getQuavoLixModuleManager() {
        // Created lazily on first call; until then the lifecycle forwards pass the unset field.
        if (null == quavoLixModuleManager) {
            quavoLixModuleManager = new QuavoLixModuleManager(this,false);
        }
        return quavoLixModuleManager;
    }

}
