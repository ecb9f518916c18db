/*
 * Base fragment that ties the page lifecycle to node enter/quit statistics, deferred data loading,
 * title bar styling and a floating back-to-top button. The framework runs beforeInitView and
 * initView first. onActivityCreated then runs initLogic, marks the status INITED, calls
 * initListener, and calls initData only if the user-visible flag is set; a later
 * setUserVisibleHint(true) calls initData only while the status is still INITED. Enter and quit
 * events under getPageName are sent from initData, onStart/onPause and onHiddenChanged. Key events
 * from an EcoBaseActivity host reach onKeyDown through a listener installed in onAttach(Context),
 * and many queries delegate to such a host, falling back to defaults otherwise.
 */
package com.oblatia.ecobase.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quavolix.wukong.analytics.QuavolixBiAgent;
import com.oblatia.ecobase.R;
import com.oblatia.ecobase.entitys.ExposureRecordDo;
import com.oblatia.ecobase.http.AddressShakeController;
import com.oblatia.ecobase.http.EcoHttpServer;
import com.oblatia.ecobase.listener.OnKeyEventListener;
import com.oblatia.ecobase.manager.DialogHelper;
import com.oblatia.ecobase.manager.DialogManger;
import com.oblatia.ecobase.model.PresentUcoinPromptModel;
import com.oblatia.ecobase.statistics.OnExposureRecordListener;
import com.oblatia.ecobase.statistics.exposure.ExposureRecordManager;
import com.oblatia.ecobase.statistics.nodeevent.NodeEvent;
import com.oblatia.ecobase.statistics.nodeevent.NodePageListener;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.ecobase.utils.StatusbarUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.view.EcoAKeyTopView;
import com.oblatia.framework.common.App;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.base.VelmefenFragment;
import com.oblatia.framework.ui.common.Callback;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.webview.WebViewEvent;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EcoBaseFragment extends VelmefenFragment implements OnExposureRecordListener, NodePageListener {
    /**
     * Status moves from DEFAULT to INITED in onActivityCreated (after initLogic) and to
     * LOADED_DATA when initData runs; onUserVisible uses it to load only once per INITED state.
     */
    public static final int STATUS_DEFAULT = 0;
    public static final int STATUS_INITED = 1;
    public static final int STATUS_LOADED_DATA = 2;
    /**
     * Runtime simple class name, so each subclass logs under its own name.
     */
    protected String TAG = getClass().getSimpleName();
    public boolean isShowTitlebar = false;
    public boolean isShowBackButton = true;
    public boolean isPageRefreshScroll = true;
    /**
     * a键返回顶部
     */
    protected EcoAKeyTopView mEcoKeyTopView;
    /**
     * 回顶操作，延迟校验实际滚动距离，远离顶部则二次滚动归位
     */
    protected Handler handler;
    protected View ecoTabLayout;
    protected ImageButton tab1Ib;
    protected ImageButton tab2Ib;
    protected ImageButton tab3Ib;
    private View ecoTab1Ib;
    private View ecoTab2Ib;
    /**
     * Defaults to true, so a fragment that never receives a user-visible hint still loads its data
     * in onActivityCreated.
     */
    private boolean userVisible = true;
    private int status = STATUS_DEFAULT;
    /**
     * Local copy filled by setArguments, setArgs or updateArgs; getArgs prefers it over the
     * framework arguments.
     */
    private Bundle args;
    /**
     * Set in onActivityCreated and not cleared in this class; isShowingAdDialog combines it with
     * isHomePage.
     */
    private boolean mEnterFromInit;
    private boolean mTriggerReqPrompt;
    private ExposureRecordManager recordManager;
    private DialogHelper mDialogHelper;
    /**
     * 记录需要toast提示的pageName
     */
    private List<String> mPromptPages;

    /**
     * Substring match on the host's simple class name, so any activity whose name contains it
     * counts; if getActivity() is null while detached, the exception is logged and false is
     * returned.
     */
    public boolean isAttachToSaleSignActivity() {
        try {
            return getActivity().getClass().getSimpleName().contains("SaleSignActivity");
        } catch (Exception e) {
            LogUtils.printException("Exception", e);
        }
        return false;
    }

    /**
     * Hook called from beforeInitView with the host activity's intent; the default reads nothing.
     */
    protected void getIntentData(Intent intent) {

    }

    /**
     * Maps null or empty to "" and returns any other name unchanged.
     */
    protected String getLabel(String name) {
        return TextUtils.isEmpty(name) ? "" : name;
    }

    /**
     * 是否透明状态栏
     **/
    public boolean isTranslucentStatusbar() {
        return false;
    }

    public void cleanCurrentExposuredView() {
        cleanCurrentExposuredView(false);
    }

    /**
     * Clears exposure state for this fragment and, when asked, for the host activity too; failures
     * are logged rather than thrown.
     */
    public void cleanCurrentExposuredView(boolean isResetActivity) {
        try {
            QuavolixBiAgent.cleanExposuredView(this);
            if (isResetActivity)
                QuavolixBiAgent.cleanExposuredView(getActivity());
        } catch (Exception e) {
            LogUtils.printException("Exception", e);
        }
    }

    /**
     * Returns the context held by QuavolixFramework, not the host activity.
     */
    public Context getApplicationContext() {
        return QuavolixFramework.getContext();
    }

    /**
     * Not a fragment lifecycle callback, so it runs only when some caller invokes it; it reapplies
     * the translucent status bar for subclasses that opt in.
     */
    protected void onRestart() {
        if (isTranslucentStatusbar())
            translucentStatusbar();
    }

    /**
     * Created on first call with the current activity and reused afterwards; before attach
     * getActivity() is null, and that null is what the manager receives.
     */
    public ExposureRecordManager getExposureRecordManager() {
        if (recordManager == null) {
            recordManager = new ExposureRecordManager(getActivity());
        }
        return recordManager;
    }

    public String getGaPageName() {
        if (getActivity() instanceof EcoBaseActivity) {
            return ((EcoBaseActivity) getActivity()).getGaPageName();
        }
        return "";
    }

    /**
     * Hosts other than EcoBaseActivity get a new empty map on each call.
     */
    public Map<String, Object> getGaPagePamars() {
        if (getActivity() instanceof EcoBaseActivity) {
            return ((EcoBaseActivity) getActivity()).getPageHomeModuleParas();
        }
        return new HashMap<>();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registration pairs with the re-register check in onResume and the unregister in
        // onDestroy.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WebViewEvent event) {

    }


    @Deprecated
    protected void initExposure() {
    }

    /**
     * 回到顶部，并隐藏一键回顶按钮
     */
    protected void ecoKeyTopAction(RecyclerView recyclerView, boolean scrollTopViaIndex0) {
        ecoKeyTopAction(recyclerView, scrollTopViaIndex0, null);
    }

    /**
     * Instant mode jumps to position 0; smooth mode scrolls and schedules a check 200 ms later.
     * Clearing the handler first drops a check pending from an earlier tap, so only the latest one
     * runs. The callback is passed only to that delayed check, so instant mode never calls it.
     * Nothing happens if either the list or the button is null.
     */
    protected void ecoKeyTopAction(RecyclerView recyclerView, boolean scrollTopViaIndex0, Callback callback) {
        if (recyclerView != null && mEcoKeyTopView != null) {
            try {
                if (scrollTopViaIndex0) {
                    recyclerView.scrollToPosition(0);
                } else {
                    recyclerView.smoothScrollToPosition(0);
                    if (handler == null) handler = new Handler();
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(() -> scrollToTopIfScrolledFar(recyclerView, callback), 200);
                }
                mEcoKeyTopView.hideBaseLayout();
            } catch (Exception e) {
                LogUtils.i(TAG, e.getMessage());
            }
        }
    }

    /**
     * 若此时未回到顶部，调用scrollToPosition(0)保证回到顶部
     */
    private void scrollToTopIfScrolledFar(RecyclerView recyclerView, Callback callback) {
        // Finds the lowest visible adapter position. A staggered grid reports one position per
        // span, e.g. [7, 5] sorts to [5, 7] giving 5; any other manager is cast to
        // LinearLayoutManager.
        if (recyclerView != null) {
            int firstPosition = 0;
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager sgLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                int spanCount = sgLayoutManager.getSpanCount();
                int[] firstItemProcessIndex = new int[spanCount];
                firstItemProcessIndex = sgLayoutManager.findFirstVisibleItemPositions(firstItemProcessIndex);
                Arrays.sort(firstItemProcessIndex);//自然增排序（无序），取最小值即可
                firstPosition = firstItemProcessIndex[0];
            } else {
                LinearLayoutManager sgLayoutManager = (LinearLayoutManager) layoutManager;
                firstPosition = sgLayoutManager.findFirstVisibleItemPosition();

            }
            // Tolerance is 4 rows, or 1 when the host's local class name contains that detail
            // activity; e.g. first position 6 > 4 forces an instant jump to 0, while 3 counts as
            // already at the top. The callback runs in both cases.
            int maxScrollPosition = 4;
            if (getActivity().getLocalClassName().contains("EcoNewRecommendDetailActivity"))
                maxScrollPosition = 1;
            //<= maxScrollPosition，直接返回顶--视作有效，不进行二次滚动修正
            if (firstPosition > maxScrollPosition) {
                recyclerView.scrollToPosition(0);
            }
            if (callback != null)
                callback.call();
        }
    }

    protected void showKeyStatus(LinearLayoutManager layoutManager, int showPosition) {
        if (layoutManager != null && mEcoKeyTopView != null) {
            // Shows the button once the last visible position reaches the threshold, e.g.
            // threshold 10 with last visible 10 shows it and 9 hides it.
            if (layoutManager.findLastVisibleItemPosition() >= showPosition) {
                mEcoKeyTopView.showBaseLayout();
            } else {
                mEcoKeyTopView.hideBaseLayout();
            }
        }
    }

    public void translucentStatusbar() {
        StatusbarUtils.setTranslucentStatusbar(getActivity());
    }

    @Override
    protected int getLayout() {
        // No layout by default; subclasses return their own resource id.
        return 0;
    }

    @Override
    protected void beforeInitView(View mContentView) {
        super.beforeInitView(mContentView);
        // The list is created here and lazily in registerPromptPages, so whichever runs first
        // creates it.
        if (mPromptPages == null) mPromptPages = new ArrayList<>();
        if (isTranslucentStatusbar()) {
            translucentStatusbar();
        }
        ViewUtil.loadDrawables(getActivity());
        // Intent data is read before the title bar is styled, and all of this runs before
        // initView.
        getIntentData(getActivity().getIntent());
        initTitleBar();
    }

    protected void hideTitleBar() {
        if (getTitleBar() != null) {
            getTitleBar().setCustomTitleBar(-1);
        }
    }

    /**
     * Does nothing without a title bar. The white branch null-checks each child view, while the
     * other branch styles the title and left icon directly.
     */
    protected void initTitleBar() {
        if (titleBarCommon == null)
            return;
        if (isWhiteTitleBar()) {
            ViewUtil.setSkinBackgroundId(titleBarCommon, R.color.black_f);
            if (titleBarCommon.getTvTitle() != null) {
                ViewUtil.setSkinTextColor(getContext(), titleBarCommon.getTvTitle(), R.color.black_at);
                titleBarCommon.getTvTitle().setTextSize(18);
            }
            if (titleBarCommon.getTvLeft() != null) {
                ViewUtil.setSkinTextColor(getContext(), titleBarCommon.getTvLeft(), R.color.black_at);
            }
            if (titleBarCommon.getTvRight() != null) {
                ViewUtil.setSkinTextColor(getContext(), titleBarCommon.getTvRight(), R.color.black_at);
            }
            if (titleBarCommon.getIvLeft() != null) {
                titleBarCommon.setLeftButtonRes(R.drawable.nav_btn_back_black);
            }
        } else {
            //设为非白色
            ViewUtil.setSkinBackgroundId(titleBarCommon, R.color.red_bn);
            ViewUtil.setSkinTextColor(getContext(), titleBarCommon.getTvTitle(), R.color.white_an);
            ViewUtil.setSkinImage(titleBarCommon.getIvLeft(), R.drawable.nav_btn_back);
        }
        // Hosts other than EcoBaseActivity report no back button, so their left icon is hidden.
        if (!hasBackBtn() && titleBarCommon.getIvLeft() != null) {
            titleBarCommon.getIvLeft().setVisibility(View.GONE);
        }
    }

    /**
     * Hosts other than EcoBaseActivity get false and therefore the non-white title bar style.
     */
    protected boolean isWhiteTitleBar() {
        FragmentActivity activity = getActivity();
        if (activity instanceof EcoBaseActivity) {
            return ((EcoBaseActivity) activity).isWhiteTitleBar();
        }
        return false;
    }

    protected boolean hasBackBtn() {
        FragmentActivity activity = getActivity();
        if (activity instanceof EcoBaseActivity) {
            return ((EcoBaseActivity) activity).hasBackBtn();
        }
        return false;
    }

    protected void initListener() {

    }

    protected void initLogic(Bundle savedInstanceState) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passes the subclass's dialog count (0 by default) to the shared DialogManger when the
        // fragment is created.
        DialogManger.getInstance().restoreDialogCount(getDialogCount());
    }

    protected int getDialogCount() {
        return 0;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Status becomes INITED before initListener and the conditional initData, so a visibility
        // hint arriving later can still trigger loading.
        mEnterFromInit = true;
        initLogic(savedInstanceState);
        status = STATUS_INITED;
        initListener();
        if (isUserVisible()) {
            initData();
        }
    }

    @Override
    protected void initView(View view) {
        // Adds a full-size holder layout and the inflated back-to-top view to the root view; the
        // button's placement comes from setAkeyParams. The shared preference flag is written true
        // on every view creation.
        RelativeLayout keyboradLayout = new RelativeLayout(getActivity().getApplicationContext());
        mEcoKeyTopView = new EcoAKeyTopView(getActivity().getApplicationContext(), keyboradLayout, null);
        EcoSPHepler.getShareInstance().putBoolean("a_key_top", true);
        View conView = ViewUtil.chooseInflater(getActivity()).inflate(R.layout.eco_key_top, null);
        mEcoKeyTopView.bindViews(conView);
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        getRootView().addView(keyboradLayout, p);
        RelativeLayout.LayoutParams param = setAkeyParams();
        getRootView().addView(conView, param);
    }


    /**
     * Full-size params pinned to the parent bottom with a 10 dp bottom margin; subclasses can
     * override this placement.
     */
    public RelativeLayout.LayoutParams setAkeyParams() {
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        param.bottomMargin = DeviceUtils.dpToPx(getActivity().getApplicationContext(), 10.0F);
        return param;
    }

    public void loadingNoData(LoadingView loadingView) {
        if (loadingView == null) {
            return;
        }
        loadingView.setStatusWithText(50500001, getResources().getString(R.string.no_record));
    }

    protected boolean isHomePage() {
        return false;
    }

    protected boolean isKeyTopCorporate() {
        return false;
    }

    /**
     * 调整悬浮布局与一键回顶按钮的底部边距
     */
    protected void isformSign(boolean fromSign, LinearLayout tab1Ib, LinearLayout tab2Ib, boolean hasAd) {
        // From the sign page both views get 30 dp (70 dp with an ad). Otherwise tab2 goes through
        // setFloatingMargin, which also moves the back-to-top button, and tab1 gets 60 dp (100 dp
        // with an ad).
        if (fromSign) {
            if (tab2Ib != null) {
                RelativeLayout.LayoutParams tabParam = (RelativeLayout.LayoutParams) tab2Ib.getLayoutParams();
                tabParam.bottomMargin = DeviceUtils.dpToPx(getActivity(), marginWithAd(30, hasAd));
                tab2Ib.setLayoutParams(tabParam);
            }
            if (tab1Ib != null) {
                RelativeLayout.LayoutParams tabParam1 = (RelativeLayout.LayoutParams) tab1Ib.getLayoutParams();
                tabParam1.bottomMargin = DeviceUtils.dpToPx(getActivity(), marginWithAd(30, hasAd));
                tab1Ib.setLayoutParams(tabParam1);
            }
        } else {
            setFloatingMargin(tab2Ib, hasAd);
            if (tab1Ib != null) {
                RelativeLayout.LayoutParams tabParam1 = (RelativeLayout.LayoutParams) tab1Ib.getLayoutParams();
                tabParam1.bottomMargin = DeviceUtils.dpToPx(getActivity(), marginWithAd(60, hasAd));
                tab1Ib.setLayoutParams(tabParam1);
            }
        }
    }

    /**
     * Adds 40 dp when an ad is shown, e.g. 30 becomes 70.
     */
    private int marginWithAd(int oriBottomMargin, boolean hasAd) {
        return hasAd ? oriBottomMargin + 40 : oriBottomMargin;
    }

    /**
     * values[0] sets the floating layout's bottom margin and values[1] the back-to-top button's;
     * the button moves only when the floating layout is present.
     */
    private void setFloatingMargin(LinearLayout floatingLayout, boolean hasAd) {
        if (floatingLayout != null) {
            int[] values = setMarginSize(hasAd);
            RelativeLayout.LayoutParams tabParam = (RelativeLayout.LayoutParams) floatingLayout.getLayoutParams();
            tabParam.bottomMargin = DeviceUtils.dpToPx(getActivity(), values[0]);
            floatingLayout.setLayoutParams(tabParam);
            if (mEcoKeyTopView != null && mEcoKeyTopView.baseLayout != null) {
                RelativeLayout.LayoutParams akeyParam = (RelativeLayout.LayoutParams) mEcoKeyTopView.baseLayout.getLayoutParams();
                akeyParam.bottomMargin = DeviceUtils.dpToPx(getActivity(), values[1]);
                mEcoKeyTopView.baseLayout.setLayoutParams(akeyParam);
            }
        }
    }

    /**
     * Chooses margins by host class name. For example, SeeyouActivity with an ad gives {115, 95};
     * a corporate key-top page ignores the ad and gives {30, 20}; the other pages give {30, 10},
     * or {70, 50} with an ad.
     */
    private int[] setMarginSize(boolean hasAd) {
        String fmClassName = getActivity().getLocalClassName();
        int[] values = new int[]{50, 30};
        if (!TextUtils.isEmpty(fmClassName) &&
                (fmClassName.contains("SaleHomeActivity") || (fmClassName.contains("SaleSignActivity")))) {
            values[0] = marginWithAd(30, hasAd);
            values[1] = marginWithAd(10, hasAd);
        } else if (!TextUtils.isEmpty(fmClassName) && fmClassName.contains("SeeyouActivity")) {
            values[0] = marginWithAd(75, hasAd);
            values[1] = marginWithAd(55, hasAd);
        } else if (isKeyTopCorporate()) {
            values[0] = 30;
            values[1] = 20;
        } else {
            values[0] = marginWithAd(30, hasAd);
            values[1] = marginWithAd(10, hasAd);
        }
        return values;
    }

    /**
     * No-op listener; subclasses that record exposures override it.
     */
    @Override
    public void exposureRecord(int businessType, ExposureRecordDo exposureRecordDo) {

    }

    public void refreshFragment() {

    }

    /**
     * The filter flag is ignored by default and the plain refresh runs.
     */
    public void refreshFragment(boolean isFilter) {
        refreshFragment();
    }


    protected void initData() {
        // Set before anything else, so a later onUserVisible skips loading.
        status = STATUS_LOADED_DATA;
        LogUtils.debug(TAG, "initData: isUserVisible = " + isUserVisible() + " isVisible = " + isVisible());
        boolean isFirstTab = false;
        if (getArgs() != null) {
            isFirstTab = getArgs().getBoolean("first_tab", false);
        }
        // The initial enter is sent for pages outside the tab hosts, or when the arguments mark
        // this fragment as the first tab; other tabs get entry from onStart or onHiddenChanged.
        if (!isMainActivityPage() || isFirstTab) {
            onInitEnter();
        }
    }

    /**
     * Exact simple-name match against four hosts, unlike the substring checks elsewhere; a missing
     * activity yields "" and therefore false.
     */
    private boolean isMainActivityPage() {
        FragmentActivity activity = getActivity();
        String activityName = "";
        if (activity != null) {
            activityName = activity.getClass().getSimpleName();
        }
        if ("MainActivity".equals(activityName) || "SeeyouActivity".equals(activityName)
                || "SaleGoodPregnancyActivity".equals(activityName) || "SaleSignActivity".equals(activityName))
            return true;
        return false;
    }

    /**
     * Initial entry and later entry use separate hooks so subclasses can override them
     * independently, though both send the same enter event by default.
     */
    protected void onInitEnter() {
        NodeEvent.onEnter(getPageName());
    }

    protected void onPageEnter() {
        NodeEvent.onEnter(getPageName());
    }

    protected void onPageQuit() {
        NodeEvent.onQuit(getPageName());
    }

    @Override
    public String getPageName() {
        // Empty by default; subclasses supply the name used by all enter and quit events.
        return "";
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.debug(TAG, "onResume");
        try {
            // Registration may have been lost between attach and resume; errors are only printed.
            if (!EventBus.getDefault().isRegistered(this))
                EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A render-finished report is sent on every resume unless a subclass returns false from
        // autoPostPageRender.
        if (autoPostPageRender()) {
            onPageRenderFinished();
        }
    }

    /**
     * 是否在onResume时自动上报页面渲染完成
     */
    public boolean autoPostPageRender() {
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils.debug(TAG, "onStart: isUserVisible = " + isUserVisible() + " isVisible = " + isVisible() + " getUserVisibleHint = " + getUserVisibleHint());
        // Entry is reported only for a fragment that is both shown and hinted visible, matching
        // the condition onPause uses for quit.
        if (isVisible() && getUserVisibleHint()) {
            onPageEnter();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.debug(TAG, "onPause: isUserVisible = " + isUserVisible() + " isVisible = " + isVisible());
        // A fragment that is not visible, or not hinted as visible to the user, never reported
        // entry, so no quit is sent for it.
        if (isVisible() && getUserVisibleHint()) {
            onPageQuit();
        }
        // The page-leave notice is sent on every pause, whatever the visibility.
        App.notifyPageLeave();
    }

    @Override
    public void onDestroy() {
        // Detaches the key listener from the host and cancels any pending scroll check so none
        // runs after destroy, then unregisters from EventBus; failures are printed.
        super.onDestroy();
        try {
            if (getActivity() instanceof EcoBaseActivity) {
                ((EcoBaseActivity) getActivity()).destoryKeyEventListener();
            }
            if (handler != null) handler.removeCallbacksAndMessages(null);
            if (EventBus.getDefault().isRegistered(this))
                EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // Mirrors the arguments into the local copy read by getArgs.
        setArgs(args);
    }

    public void setArgs(Bundle args) {
        this.args = args;
    }

    /**
     * Changes only the local copy; the framework arguments stay as they were.
     */
    public void updateArgs(Bundle args) {
        setArgs(args);
    }

    public Bundle getArgs() {
        return args == null ? getArguments() : args;
    }

    public int getStatus() {
        return status;
    }

    /**
     * 当用户可见的时候调用
     */
    protected void onUserVisible() {
        // Loads only after onActivityCreated and before any load. A hint that arrives earlier
        // leaves the status at DEFAULT, and onActivityCreated then uses the stored flag.
        if (status == STATUS_INITED) {
            initData();
        }
    }

    /**
     * 当用户不可见的时候调用
     */
    protected void onUserInVisible() {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtils.debug(TAG, "onHiddenChanged: isUserVisible = " + isUserVisible() + " isVisible = " + isVisible());
        // Hiding sends quit and a page-leave notice, and showing sends enter; initData is not
        // triggered from here.
        if (hidden) {
            onPageQuit();
            App.notifyPageLeave();
        } else {
            onPageEnter();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The flag is stored before dispatch so that onActivityCreated can read it when the hint
        // arrives first.
        super.setUserVisibleHint(isVisibleToUser);
        setUserVisible(isVisibleToUser);
        if (isVisibleToUser) {
            onUserVisible();
        } else {
            onUserInVisible();
        }
    }

    private void setUserVisible(boolean userVisible) {
        this.userVisible = userVisible;
    }

    public boolean isUserVisible() {
        return userVisible;
    }

    public void setPageRefreshScroll(boolean isPageRefreshScroll) {
        this.isPageRefreshScroll = isPageRefreshScroll;
    }

    public boolean onClose() {
        return false;
    }

    public void isShowTitlebar(boolean flag) {
        isShowTitlebar = flag;
    }

    /**
     * 返回键与音量键的监听
     */
    private OnKeyEventListener onKeyEventListener = new OnKeyEventListener() {
        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            // Back sends a "systemcancel" action when onPageCancel agrees (true by default).
            // Volume keys open the address dialog only when EcoHttpServer allows the debug
            // address. The fragment's onKeyDown result decides whether the host treats the key as
            // consumed.
            if (keyCode == KeyEvent.KEYCODE_BACK && onPageCancel()) {
                NodeEvent.sendAction("systemcancel");
            }
            if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN ||
                    keyCode == KeyEvent.KEYCODE_VOLUME_UP)
                    && EcoHttpServer.shouldUseDebugAddress(QuavolixFramework.getContext())) {
                new AddressShakeController(getActivity()).showDialog();
            }
            return EcoBaseFragment.this.onKeyDown(keyCode, event);
        }
    };

    protected boolean onPageCancel() {
        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only EcoBaseActivity hosts forward keys; with any other host onKeyDown is never reached
        // through this listener.
        if (getActivity() instanceof EcoBaseActivity) {
            EcoBaseActivity activity = (EcoBaseActivity) getActivity();
            activity.setOnKeyEventListener(onKeyEventListener);
        }
    }

    /**
     * 输入的键盘监听事件
     *
     * @return 事件是否消费
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Default does not consume the key, leaving it to the host.
        return false;
    }

    protected void checkStarCommentDialog(Context context, String pageName) {
        // One DialogHelper is created on first use and reused for later checks.
        if (mDialogHelper == null) {
            mDialogHelper = new DialogHelper();
        }
        mDialogHelper.checkStarComment(context, pageName);
    }

    public void onNewIntent(Intent intent) {
    }

    /**
     * 补充PopWindow提示当前页
     */
    protected final void registerPromptPages(String page) {
        // Null or empty names are skipped; duplicates are kept, and each unregister removes only
        // the first matching entry.
        if (mPromptPages == null) {
            mPromptPages = new ArrayList<>();
        }
        if (!TextUtils.isEmpty(page))
            mPromptPages.add(page);
    }

    protected final void unRegisterPromptPages(String page) {
        if (mPromptPages != null && mPromptPages.size() > 0)
            mPromptPages.remove(page);
    }

    private boolean isShowingAdDialog() {
        // True only for a home page that went through onActivityCreated.
        return isHomePage() && mEnterFromInit;
    }

    /**
     * Valid when at least one non-null prompt has a non-empty msg; e.g. [null, msg ""] gives
     * false, [msg "a"] gives true, and a null model or empty list gives false.
     */
    private boolean promptDataIsValid(PresentUcoinPromptModel dataModel) {
        boolean promptArrValid = (dataModel != null &&
                dataModel.prompt_arr != null && dataModel.prompt_arr.size() > 0);
        boolean hasValidPromptArr = false;
        if (promptArrValid) {
            for (PresentUcoinPromptModel.PromptArrBean bean : dataModel.prompt_arr) {
                if (bean != null && !TextUtils.isEmpty(bean.msg)) {
                    hasValidPromptArr = true;
                    break;
                }
            }
        }
        return hasValidPromptArr;
    }
}
