/*
 * Shows the user's cash-back balance in a header above a tabbed pager of order lists, with one
 * EcoBrandMyBalanceDetailFragment per order status. beforeInitView reads the arguments and builds
 * myBalanceTabModels from the cached withdraw_config, falling back to a fixed four-tab list.
 * initView builds the pages and tabs from that list, and initData asks the presenter for the asset
 * info that updateBrandMyAssetInfo puts in the header. The AppBarLayout offset, kept in
 * scrollOffset, decides when the child pages may pull to refresh. Tapping withdraw opens its link
 * and marks the balance for a reload in onResume.
 */
package com.oblatia.ecomain.ui.brand;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.manager.tabfragment.ITabFragment;
import com.oblatia.ecobase.statistics.ga.EcoGaManager;
import com.oblatia.ecobase.statistics.nodeevent.NodeEvent;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.widget.NoScrollViewPager;
import com.oblatia.ecobase.widget.OnScrollListener;
import com.oblatia.ecobase.widget.OnScrollStateListener;
import com.oblatia.ecobase.widget.tablayout.EcoTabViewItem;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.model.BrandMyAssetInfoModel;
import com.oblatia.ecomain.model.BrandMyBalanceTabModel;
import com.oblatia.ecomain.model.BrandMyRebateOrderModel;
import com.oblatia.ecomain.model.CashConfigModel;
import com.oblatia.ecomain.ui.brand.adapter.BrandMyBalancePageAdapter;
import com.oblatia.ecomain.ui.brand.mvp.EcoBrandMyBalancePresenter;
import com.oblatia.ecomain.ui.brand.mvp.IEcoBrandMyBalance;
import com.oblatia.ecomain.ui.sale.SaleHomeTabLayoutHelper;
import com.oblatia.framework.ui.utils.ProtocolUtil;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class EcoBrandMyBalanceFragment extends EcoBaseFragment implements IEcoBrandMyBalance.IEcoBrandMyBalanceView, ITabFragment, View.OnClickListener, AppBarLayout.OnOffsetChangedListener {
    public static final String BRAND_MY_BALANCE_PAGE_NAME = "minerebate";
    /**
     * Argument key for the starting tab. A protocol bundle carries it as a digit string; any other
     * bundle carries it as an int.
     */
    public static final String TAB_POSITION = "tab_index";
    /**
     * Parsed into itemSourceType. In protocol bundles a missing value counts as 0.
     */
    public static final String SOURCE_TYPE = "filter_type";
    public static final String HEADER_TOP_NAV_TITLE = "top_nav_title";
    public static final String CASH_BACK_TOP_NAV_URL = "top_nav_redirect_url";
    public static final String TAG = "EcoBrandMyBalanceFragment";
    public static final String IS_SHOW_HOME_ENTRY = "is_show_home_entry";
    public static final String NAVIGATION_NAME = "navigation_name";
    /**
     * Static hook that every PatchProxy.proxy call below is given, alongside the instance or null
     * and the argument types.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private TabLayout mTabLayout;
    private NoScrollViewPager mViewPager;
    private boolean isShowHomeEntry;
    private LoadingView mLoadingView;
    private CashConfigModel mCashConfigModel;
    private EcoBrandMyBalancePresenter mPresenter;
    /**
     * Tab definitions in display order. initConfigData fills the list, initTabsFragments turns it
     * into pages, and updateTabViews turns it into tab views. Page index i always matches entry i.
     */
    private List<BrandMyBalanceTabModel> myBalanceTabModels = new ArrayList<>();//tablayout
    /**
     * Child pages, built in the same order as myBalanceTabModels. The refresh toggles and
     * isCanScrollVertically index into this list by tab position.
     */
    private List<EcoBrandMyBalanceDetailFragment> fragmentList;//fragments
    private BrandMyBalancePageAdapter brandMyBalancePageAdapter;
    private SaleHomeTabLayoutHelper tabLayoutHelper;
    /**
     * mTabPosition starts as the tab requested in the arguments. It is reset to 0 when out of
     * range and then follows each tab selection.
     */
    private int mTabPosition, itemSourceType = 0;
    private String navName;
    private RelativeLayout rlayoutTopBalance;
    private TextView tvCashAvailableStr, tvCashAvailable, tvWithdrawalRuleStr, tvWithdrawalBtn;
    /**
     * Set when the withdraw button opens its link. onResume clears it and reloads the asset info
     * once.
     */
    private boolean isRefreshCash;
    /**
     * Last asset info received, possibly null. The click handlers read their link targets from it
     * and do nothing while it is null.
     */
    private BrandMyAssetInfoModel brandMyAssetInfoModel;
    /**
     * Analytics node names indexed by orderStatus 0 to 3. getTabList falls back to index 0 for any
     * other status.
     */
    private String[] mNodeNames = new String[]{"all", "accounting", "accounted", "nonaccounted"};
    private String navigation_name;
    private AppBarLayout appBarLayout;
    /**
     * Read by initTitle, so hideTitleLayout only takes effect if it runs before initTitle.
     */
    boolean isHideTitle;
    //记录头部的高度
    private int appBarLayoutHeight;
    //记录头部 和 TabLayout 滑动的距离
    private int scrollOffset;
    //第一次滑动
    private boolean isFirstScroll = true;
    /**
     * Divider under the tab bar. onOffsetChanged shows it only while the header is collapsed down
     * to the tabs.
     */
    private View view_bottom_line;

    /**
     * Turns pull-to-refresh on or off for every child page at once. onOffsetChanged calls it when
     * the header returns to offset 0 and on the first move away from it.
     */
    private void enablePullAllRefresh(boolean canRefresh) {
        // When PatchProxy.proxy reports isSupported, the method body is skipped and the call
        // returns at once. This matches every guarded method below, where the result also comes
        // from the proxy if there is one.
        if (PatchProxy.proxy(new Object[]{canRefresh ? (byte) 1 : (byte) 0}, this, changeQuickRedirect, false, 8121, new Class[]{boolean.class}, Void.TYPE).isSupported) {
            return;
        }
        LogUtils.debug(TAG, "setInnerFragmentRefrash canRefresh-->" + canRefresh);
        if (fragmentList != null && fragmentList.size() > 0) {
            int i = 0;
            for (EcoBrandMyBalanceDetailFragment fragment : fragmentList) {
                Log.i(TAG, "enablePullRefresh: i = " + i + ",isRefreshEnable = " + fragment.isRefreshEnable());
                fragment.setRefreshEnable(canRefresh);
                i++;
            }

        }

    }

    /**
     * Sets pull-to-refresh for the single page at pos. An index outside fragmentList, or a null
     * list, is ignored rather than thrown.
     */
    private void enablePullRefresh(int pos, boolean canRefresh) {
        if (PatchProxy.proxy(new Object[]{pos, canRefresh ? (byte) 1 : (byte) 0}, this, changeQuickRedirect, false, 8120, new Class[]{int.class, boolean.class}, Void.TYPE).isSupported) {
            return;
        }
        LogUtils.debug(TAG, "setInnerFragmentRefrash position = " + pos + " ,canRefresh-->" + canRefresh);
        if (fragmentList != null && pos >= 0 && pos < fragmentList.size()) {
            fragmentList.get(pos).setRefreshEnable(canRefresh);
        }
    }


    /**
     * Creates the fragment with the given bundle as its arguments. getIntentData later reads them
     * through getArgs.
     */
    public static EcoBrandMyBalanceFragment newInstance(Bundle bundle) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{bundle}, null, changeQuickRedirect, true, 8096, new Class[]{Bundle.class}, EcoBrandMyBalanceFragment.class);
        if (result.isSupported) {
            return (EcoBrandMyBalanceFragment) result.result;
        }
        EcoBrandMyBalanceFragment fragment = new EcoBrandMyBalanceFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void beforeInitView(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 8097, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // The steps below must keep this order. getIntentData supplies navName and mTabPosition
        // for the pages, and initConfigData fills the tab list and mCashConfigModel. initTitle
        // then reads mCashConfigModel for the title text.
        super.beforeInitView(view);
        getIntentData();
        mPresenter = new EcoBrandMyBalancePresenter(this);
        // Placeholder only. initConfigData replaces it with the parsed config, which can be null,
        // so initTitle null-checks it.
        mCashConfigModel = new CashConfigModel();
        initConfigData();
        initTitle();
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_brand_my_balance;
    }

    @Override
    public void hideTitleLayout() {
        isHideTitle = true;
    }

    @Override
    public void initData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8107, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.initData();
        // Without a network only a toast is shown. Nothing retries later unless the withdraw flow
        // sets isRefreshCash.
        if (NetWorkStatusUtils.isNetworkAvailable(getApplicationContext())) {
            this.getBrandUserAssetInfo();
        } else {
            ToastUtils.showToastRes(getApplicationContext(), R.string.network_error_no_network);
        }
    }


    /**
     * Fills mTabPosition, itemSourceType, isShowHomeEntry and navName from the arguments. A
     * protocol bundle holds string parameters; any other bundle holds typed values.
     */
    private void getIntentData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8099, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        Bundle bundle = getArgs();
        try {
            if (bundle != null) {
                if (ProtocolUtil.isFromProtocol(bundle)) {
                    String itemId = EcoStringUtils.getStringParam(TAB_POSITION, bundle);
                    // Only an all-digit string is used. For example, "2" selects tab 2, while "-1"
                    // or "a" leave mTabPosition at 0.
                    if (!TextUtils.isEmpty(itemId) && TextUtils.isDigitsOnly(itemId)) {
                        mTabPosition = Integer.valueOf(itemId);
                    }
                    String source_type = EcoStringUtils.getStringParam(SOURCE_TYPE, bundle);
                    // A non-numeric filter_type throws here. The catch below then skips the rest
                    // of the block, so isShowHomeEntry and navName keep their field defaults, with
                    // navName null.
                    itemSourceType = Integer.valueOf(TextUtils.isEmpty(source_type) ? "0" : source_type);
                    isShowHomeEntry = EcoStringUtils.getBooleanParam(IS_SHOW_HOME_ENTRY, bundle);
                } else {
                    mTabPosition = bundle.getInt(TAB_POSITION);
                    itemSourceType = bundle.getInt(SOURCE_TYPE);
                    isShowHomeEntry = bundle.getBoolean(IS_SHOW_HOME_ENTRY, false);
                }
                // Prefix for each page's navigation name, joined to the tab title with an
                // underscore by initFragmentByPos and sendTabSelectPoint.
                navName = bundle.getString(NAVIGATION_NAME, "淘宝订单");

            }

        } catch (Exception e) {
            LogUtils.logException(TAG, e);
        }


    }

    private void initTitle() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8098, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        ViewUtil.setVisible(titleBarCommon, !isHideTitle);
        // Uses the config's fanli_title when it is non-empty, otherwise the cash_back_title string
        // resource.
        String mTempTitle = mCashConfigModel != null && !TextUtils.isEmpty(mCashConfigModel.fanli_title) ? mCashConfigModel.fanli_title : getResources().getString(R.string.cash_back_title);
        titleBarCommon.setTitle(mTempTitle);
        titleBarCommon.getTvTitle().setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        ViewUtil.setVisible(titleBarCommon.getViewBottomLine(), false);
        // The back button records a cancel action and closes the host activity, not just this
        // fragment.
        titleBarCommon.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 8123, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                NodeEvent.sendAction("cancel");
                getActivity().finish();
            }

        });
    }

    @Override
    public void initView(View rootView) {
        if (PatchProxy.proxy(new Object[]{rootView}, this, changeQuickRedirect, false, 8100, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        super.initView(rootView);
        mLoadingView = (LoadingView) rootView.findViewById(R.id.loading_view);
        mTabLayout = (TabLayout) rootView.findViewById(R.id.my_balance_tablayout);
        view_bottom_line = rootView.findViewById(R.id.view_bottom_line);
        mViewPager = (NoScrollViewPager) rootView.findViewById(R.id.my_balance_viewpager);
        tvCashAvailableStr = (TextView) rootView.findViewById(R.id.tv_cash_available_str);
        tvCashAvailable = (TextView) rootView.findViewById(R.id.tv_cash_available);
        tvWithdrawalRuleStr = (TextView) rootView.findViewById(R.id.tv_withdrawal_rule_str);
        tvWithdrawalBtn = (TextView) rootView.findViewById(R.id.tv_withdrawal_btn);
        rlayoutTopBalance = (RelativeLayout) rootView.findViewById(R.id.rlayout_top_balance);
        appBarLayout = (AppBarLayout) rootView.findViewById(R.id.app_bar_layout);
        // Switching tabs jumps straight to the page without the sliding animation.
        mViewPager.setNoSmoothScroll(true);
        // Reports header offsets to onOffsetChanged, which tracks scrollOffset and toggles the
        // child refresh state.
        appBarLayout.addOnOffsetChangedListener(this);

        // Must run after appBarLayout is found, because it reads the layout's behavior and
        // measured height.
        resetCoordinatorDrag();
        // Builds the pages from myBalanceTabModels, which beforeInitView has to fill first. With
        // an empty list no tabs or pages are created.
        initTabsFragments();
    }

    public void getBrandUserAssetInfo() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8113, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The presenter was built with this fragment as its view in beforeInitView.
        mPresenter.loadAssetInfo();
    }

    @Override
    public void initListener() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8106, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.initListener();
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (PatchProxy.proxy(new Object[]{tab}, this, changeQuickRedirect, false, 8126, new Class[]{TabLayout.Tab.class}, Void.TYPE).isSupported) {
                    return;
                }
                int selectPosition = tab.getPosition();
                // The helper exists only after updateTabViews has run, so an early selection event
                // skips the styling.
                if (tabLayoutHelper != null) {
                    tabLayoutHelper.setTabSelectedStyle(tab, R.color.red_b, true);
                }
                // Keeps mTabPosition inside the tab range before the index is used for analytics
                // and for a page lookup.
                if (selectPosition < mTabLayout.getTabCount()) {
                    mTabPosition = selectPosition;
                    sendTabSelectPoint(selectPosition);
                    // Applies the header state to the newly shown page. A pinned header turns its
                    // pull-refresh off; otherwise the header is expanded and refresh is turned on.
                    resetCurrentRefreshEnable(selectPosition);
                }

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (PatchProxy.proxy(new Object[]{tab}, this, changeQuickRedirect, false, 8127, new Class[]{TabLayout.Tab.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (tabLayoutHelper != null) {
                    tabLayoutHelper.setTabSelectedStyle(tab, R.color.white_666, false);
                }
            }
        });
        tvWithdrawalRuleStr.setOnClickListener(this);
        tvWithdrawalBtn.setOnClickListener(this);

    }

    /**
     * Builds one tab item and one page per tab model, attaches them to the pager and tab bar, then
     * moves to the requested tab.
     */
    private void initTabsFragments() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8102, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        List<EcoTabViewItem> mTabs = new ArrayList<>();
        fragmentList = new ArrayList<>();
        EcoBrandMyBalanceDetailFragment fragment;
        for (int i = 0; i < myBalanceTabModels.size(); i++) {
            // Each item is built here, but only the fragments go to the adapter. The visible tab
            // views come from updateTabViews.
            mTabs.add(new EcoTabViewItem.Builder(0).setText(myBalanceTabModels.get(i).title).build());
            fragment = initFragmentByPos(i);
            fragmentList.add(fragment);
        }
        brandMyBalancePageAdapter = new BrandMyBalancePageAdapter(getChildFragmentManager(), fragmentList);
        mViewPager.setAdapter(brandMyBalancePageAdapter);
        mViewPager.setCurrentItem(0);
        // setupWithViewPager makes one tab per adapter page. updateTabViews relies on that count
        // matching myBalanceTabModels.
        mTabLayout.setupWithViewPager(mViewPager);
        mViewPager.setOffscreenPageLimit(0);

        // For example, with four tabs a requested index of 2 opens the third page, while 7 resets
        // mTabPosition to 0 and page 0 stays current.
        if (mTabPosition < myBalanceTabModels.size()) {// 外层指定页码
            mViewPager.setCurrentItem(mTabPosition);
        } else {
            mTabPosition = 0;
        }

        updateTabViews(mTabLayout, myBalanceTabModels);
        // The position argument is not part of the exposure event, so every call sends the same
        // minecash event.
        sendExpore(mTabPosition);
    }

    /**
     * Builds the page for one tab. Its arguments carry the tab's orderStatus, its index and a
     * navigation name such as navName "淘宝订单" plus "_全部" giving "淘宝订单_全部".
     */
    public EcoBrandMyBalanceDetailFragment initFragmentByPos(int position) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{position}, this, changeQuickRedirect, false, 8109, new Class[]{int.class}, EcoBrandMyBalanceDetailFragment.class);
        if (result.isSupported) {
            return (EcoBrandMyBalanceDetailFragment) result.result;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("orderStatus", myBalanceTabModels.get(position).orderStatus);
        bundle.putInt("tabPosition", position);
        bundle.putString(NAVIGATION_NAME, navName + "_" + myBalanceTabModels.get(position).title);
        EcoBrandMyBalanceDetailFragment fragment = EcoBrandMyBalanceDetailFragment.newInstance(bundle);
        // Only the first page gets the recommend section and the home-entry flag from the
        // arguments.
        if (position == 0) {
            fragment.setShowRecommend(true);
            fragment.setShowHomeEntry(isShowHomeEntry);

        }
        return fragment;
    }

    /**
     *初始化topbar的配置数据
     */
    private void initConfigData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8114, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        // The config comes from a locally stored string, not from a request. A missing value makes
        // Gson return null, which leads to the default tabs below.
        String mConfig = EcoSPHepler.getInstance().getString("withdraw_config");
        mCashConfigModel = new Gson().fromJson(mConfig, CashConfigModel.class);

        if (StringUtils.isNull(mConfig) || mCashConfigModel == null) {
            setDefaultTabData();
            return;
        }
        // Saves the top navigation link and title back under their own keys for other readers of
        // the shared store.
        EcoSPHepler.getInstance().putString(CASH_BACK_TOP_NAV_URL, mCashConfigModel.top_nav_redirect_url);
        EcoSPHepler.getInstance().putString(HEADER_TOP_NAV_TITLE, mCashConfigModel.top_nav_title);
        LogUtils.debug(TAG, "config" + mCashConfigModel.bread_crumbs.toString());
        // bread_crumbs is turned back into JSON text so getTabList can walk it as an object whose
        // keys are order statuses and whose values are tab titles.
        String json = JSON.toJSONString(mCashConfigModel.bread_crumbs);

        if (!StringUtil.isBlank(json)) {
            getTabList(json);

        } else {
            setDefaultTabData();
        }

    }

    /**
     * Rebuilds myBalanceTabModels from JSON such as {"2":"已返现","0":"全部"}. Each key becomes
     * orderStatus, each value the title, and the status picks the node name. That example yields
     * tabs 0 then 2 after sorting.
     */
    private void getTabList(String json) {
        if (PatchProxy.proxy(new Object[]{json}, this, changeQuickRedirect, false, 8115, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Cleared first so a repeated parse replaces the tabs instead of appending duplicates.
        myBalanceTabModels.clear();
        try {
            JSONObject jsonObj = new JSONObject(json);
            BrandMyBalanceTabModel tabModel;
            Iterator iterator = jsonObj.keys();
            while (iterator.hasNext()) {
                tabModel = new BrandMyBalanceTabModel();
                String key = (String) iterator.next();
                String value = jsonObj.getString(key + "");
                LogUtils.info(TAG, "parse json：key = " + key + " val = " + value);
                // A non-numeric key throws NumberFormatException. The catch then replaces the
                // whole list with the default tabs, discarding any entries already added.
                tabModel.orderStatus = Integer.parseInt(key);
                // A blank value leaves the model's own title untouched.
                if (!StringUtil.isBlank(value)) {
                    tabModel.title = value;
                }
                switch (tabModel.orderStatus) {
                    case 1://待返现
                        tabModel.nodeName = mNodeNames[1];
                        break;
                    case 2://已返现
                        tabModel.nodeName = mNodeNames[2];
                        break;
                    case 3://无返现
                        tabModel.nodeName = mNodeNames[3];
                        break;
                    default:
                        tabModel.nodeName = mNodeNames[0];//默认是全部
                        break;
                }

                myBalanceTabModels.add(tabModel);
            }
            //按 orderStatus 升序排列
            Collections.sort(myBalanceTabModels, new java.util.Comparator<BrandMyBalanceTabModel>() {
                @Override
                public int compare(BrandMyBalanceTabModel model1, BrandMyBalanceTabModel model2) {
                    return model1.orderStatus - model2.orderStatus;
                }

            });

        } catch (Exception e) {
            setDefaultTabData();
            LogUtils.logException(TAG, e);
        }

    }

    private void sendExpore(int position) {
        if (PatchProxy.proxy(new Object[]{position}, this, changeQuickRedirect, false, 8103, new Class[]{int.class}, Void.TYPE).isSupported) {
            return;
        }
        EcoGaManager.getInstance().sendExposureEvent("minecash", null);
    }

    /**
     * tablayout上报埋点
     */
    private void sendTabSelectPoint(int position) {
        if (PatchProxy.proxy(new Object[]{position}, this, changeQuickRedirect, false, 8116, new Class[]{int.class}, Void.TYPE).isSupported) {
            return;
        }
        // The try covers a position outside myBalanceTabModels, which is logged instead of
        // crashing the tab listener.
        try {
            HashMap<String, Object> maps = new HashMap<>();
            // Stored in a field as well as sent, so the last reported navigation name stays
            // available.
            navigation_name = navName + "_" + myBalanceTabModels.get(position).title;
            maps.put(NAVIGATION_NAME, navigation_name);
            EcoGaManager.getInstance().sendClickEvent("navigation", maps);
        } catch (Exception e) {
            LogUtils.logException(TAG, e);
        }
    }

    /**
     * 本地兜底数据
     */
    private void setDefaultTabData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8117, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        myBalanceTabModels.clear();
        myBalanceTabModels.add(new BrandMyBalanceTabModel("全部", 0, mNodeNames[0]));
        myBalanceTabModels.add(new BrandMyBalanceTabModel("待返现", 1, mNodeNames[1]));
        myBalanceTabModels.add(new BrandMyBalanceTabModel("已返现", 2, mNodeNames[2]));
        myBalanceTabModels.add(new BrandMyBalanceTabModel("无返现", 3, mNodeNames[3]));
    }

    /**
     * 更新tab文案
     */
    private void updateTabViews(TabLayout mTabLayout, final List<BrandMyBalanceTabModel> tabs) {
        if (PatchProxy.proxy(new Object[]{mTabLayout, tabs}, this, changeQuickRedirect, false, 8104, new Class[]{TabLayout.class, List.class}, Void.TYPE).isSupported) {
            return;
        }
        // Created lazily and kept, because the tab listeners in initListener reuse it for later
        // style changes.
        if (tabLayoutHelper == null) {
            tabLayoutHelper = new SaleHomeTabLayoutHelper(getActivity());
        }
        // This walks the TabLayout's own tab count, which setupWithViewPager derived from the
        // adapter. tabs must therefore hold at least that many entries. A single tab gets a plain
        // style. With several tabs, the tab at mTabPosition is styled as selected.
        int tabCount = mTabLayout.getTabCount();
        for (int i = 0; i < tabCount; i++) {
            final BrandMyBalanceTabModel model = tabs.get(i);
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(tabLayoutHelper.createTabView(model.title, null, 0, i, R.color.black_at, tab.isSelected()));
                // A single tab is styled black and unemphasized. With several tabs the selected
                // one is red and emphasized, and the others keep the style from createTabView.
                if (tabCount == 1) {
                    tabLayoutHelper.setTabSelectedStyle(tab, R.color.black_a, false);
                    tab.select();
                } else {
                    if (i == mTabPosition) {
                        tabLayoutHelper.setTabSelectedStyle(tab, R.color.red_b, true);
                        tab.select();
                        Log.i(TAG, "updateTabViews: selectPosition = " + mTabPosition);

                    }
                }
            }

        }
        // Fixed mode spreads the tabs evenly across the bar instead of letting them scroll.
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
    }

    @Override
    public void showOrderListData(boolean isClear, BrandMyRebateOrderModel mOrderListModel) {

    }

    /**
     * Hides the balance header only when loading is shown and there is no data. Every other
     * combination shows it.
     */
    @Override
    public void updateLoading(boolean isShowLoading, boolean emptyData) {
        if (PatchProxy.proxy(new Object[]{isShowLoading ? (byte) 1 : (byte) 0, emptyData ? (byte) 1 : (byte) 0}, this, changeQuickRedirect, false, 8110, new Class[]{boolean.class, boolean.class}, Void.TYPE).isSupported) {
            return;
        }
        if (isShowLoading && emptyData) {
            rlayoutTopBalance.setVisibility(View.GONE);
        } else {
            rlayoutTopBalance.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void updateBrandMyAssetInfo(BrandMyAssetInfoModel telnenorAssetInfoModel) {
        if (PatchProxy.proxy(new Object[]{telnenorAssetInfoModel}, this, changeQuickRedirect, false, 8111, new Class[]{BrandMyAssetInfoModel.class}, Void.TYPE).isSupported) {
            return;
        }
        // Stored even when null, which makes both header click targets do nothing until valid data
        // arrives.
        this.brandMyAssetInfoModel = telnenorAssetInfoModel;
        if (telnenorAssetInfoModel != null) {
            try {
                rlayoutTopBalance.setVisibility(View.VISIBLE);
                tvCashAvailableStr.setText(telnenorAssetInfoModel.cash_available_str);
                // Uses the default locale's format with at most two decimals. For example,
                // 1234.567 becomes "1,234.57" in a locale that groups with commas.
                NumberFormat numberFormat = NumberFormat.getNumberInstance();
                numberFormat.setMaximumFractionDigits(2);
                String result = numberFormat.format(telnenorAssetInfoModel.cash_available);
                tvCashAvailable.setText(result + "");
                tvWithdrawalRuleStr.setText(telnenorAssetInfoModel.withdrawal_rule_str);
                tvWithdrawalBtn.setText(telnenorAssetInfoModel.withdrawal_button_str);
            } catch (Exception e) {
                LogUtils.printException("Exception", e);
            }
        } else {
            // No asset info means no balance to show, so the whole header is removed from layout.
            rlayoutTopBalance.setVisibility(View.GONE);
        }

    }

    @Override
    public void showTips(String mTips) {
        if (PatchProxy.proxy(new Object[]{mTips}, this, changeQuickRedirect, false, 8112, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        ToastUtils.showToast(getContext(), mTips);
    }

    @Override
    public Fragment get() {
        return this;
    }

    @Override
    public String getPageName() {
        return BRAND_MY_BALANCE_PAGE_NAME;
    }

    @Override
    public void hideAdFullDialog() {

    }

    @Override
    public void setOnScrollStateListener(OnScrollStateListener mOnScrollStateListener) {

    }

    @Override
    public void setOnScrollListener(OnScrollListener mOnScrollListener) {

    }

    @Override
    public void showFloatUtilsLayout() {

    }

    @Override
    public void setRefresh(boolean isRefresh) {

    }

    @Override
    public int getCurrentScrollY() {
        return 0;
    }

    /**
     * 设置坐标拖拽
     */
    private void resetCoordinatorDrag() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8101, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        final CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        if (layoutParams == null) {
            return;
        }
        final ViewTreeObserver viewTreeObserver = appBarLayout.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8124, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                // The height is only known after layout. resetCurrentRefreshEnable and
                // onOffsetChanged compare offsets against it, and until then it is 0.
                appBarLayoutHeight = appBarLayout.getHeight();
                if (viewTreeObserver.isAlive()) {
                    // removeOnGlobalLayoutListener needs API 16. On older versions the listener
                    // stays attached and runs on every layout.
                    if (Build.VERSION.SDK_INT >= 16) {
                        viewTreeObserver.removeOnGlobalLayoutListener(this);
                    }
                }

                // The behavior may be absent if none is set on the header, in which case no drag
                // callback is installed.
                final AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) layoutParams.getBehavior();
                if (behavior != null) {
                    behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                        @Override
                        public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                            PatchProxyResult result = PatchProxy.proxy(new Object[]{appBarLayout}, this, changeQuickRedirect, false, 8125, new Class[]{AppBarLayout.class}, Boolean.TYPE);
                            if (result.isSupported) {
                                return (Boolean) result.result;
                            }
                            boolean canDrag = false;
                            // The child's scroll state is only logged. The callback returns true,
                            // so dragging the header itself is always allowed.
                            canDrag = isCanScrollVertically();
                            Log.i(TAG, "canDrag: scrollOffset = " + scrollOffset + " , isCanScrollVertically = " + canDrag);
                            return true;
                        }

                    });
                }
            }
        });
    }

    /**
     * Sets pull-to-refresh for the page at position based on the last recorded header offset.
     */
    private void resetCurrentRefreshEnable(int position) {
        if (PatchProxy.proxy(new Object[]{position}, this, changeQuickRedirect, false, 8122, new Class[]{int.class}, Void.TYPE).isSupported) {
            return;
        }

        // Pinned means the header has scrolled up by its height minus the tab bar. For example, a
        // 600 px header with a 120 px tab bar is pinned at offset -480.
        if (scrollOffset < 0 && Math.abs(scrollOffset) == appBarLayoutHeight - mTabLayout.getHeight()) { //到达吸顶的状态
            LogUtils.info(TAG, "resetCurrentRefreshEnable: ---- 吸顶了");
            enablePullRefresh(position, false);
        } else {//其他状态
            // When not pinned, the header is expanded fully before refresh is turned on, so the
            // new page starts under an open header.
            appBarLayout.setExpanded(true);
            enablePullRefresh(position, true);
        }
    }


    @Override
    public boolean isCanScrollVertically() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8118, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Uses the tab bar's current selection rather than the field of the same name. It returns
        // false when nothing is selected or the index has no page.
        int mTabPosition = mTabLayout.getSelectedTabPosition();
        if (fragmentList == null || mTabPosition < 0 || mTabPosition >= fragmentList.size()) {
            return false;
        }
        return fragmentList.get(mTabPosition).isCanScrollVertically();

    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (PatchProxy.proxy(new Object[]{appBarLayout, verticalOffset}, this, changeQuickRedirect, false, 8119, new Class[]{AppBarLayout.class, int.class}, Void.TYPE).isSupported) {
            return;
        }
        LogUtils.debug(TAG, "onOffsetChanged verticalOffset-->" + verticalOffset + "==appbah-->" + appBarLayoutHeight + "==mTabLayout.getHeight()==" + mTabLayout.getHeight());
        // Compares the offset's size with the collapsible height. The divider appears only at the
        // exact collapsed offset, for example -480 in the case above.
        if (Math.abs(verticalOffset) == appBarLayoutHeight - mTabLayout.getHeight()) { //到达吸顶的状态
            ViewUtil.setVisible(view_bottom_line, true);

        } else {
            ViewUtil.setVisible(view_bottom_line, false);

        }


        // Acts only when the offset actually changes. For example, offsets 0, -10, -50, 0 disable
        // refresh on all pages at -10, do nothing at -50, and re-enable all pages back at 0.
        if (scrollOffset != verticalOffset) {
            scrollOffset = verticalOffset;
            LogUtils.log("verticalOffset-->" + verticalOffset);
            if (scrollOffset == 0) {
                enablePullAllRefresh(true);
                isFirstScroll = true;
            } else {
                // isFirstScroll ensures the disable pass runs once per move away from 0, not on
                // every intermediate offset.
                if (isFirstScroll) {
                    isFirstScroll = false;
                    enablePullAllRefresh(false);
                }
            }
        }

    }


    @Override
    public void onClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 8105, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        int id = view.getId();
        if (id == R.id.tv_withdrawal_rule_str) {
            // Both buttons act only after asset info has loaded, because their targets come from
            // its protocol fields.
            if (brandMyAssetInfoModel != null) {
                NodeEvent.sendAction("lookup_rules");
                EcoUriHelper.handleUri(getActivity(), brandMyAssetInfoModel.withdrawal_rule_protocol);
            }
        } else if (id == R.id.tv_withdrawal_btn) {
            if (brandMyAssetInfoModel != null) {
                // Set before leaving, so that onResume reloads the balance when the user comes
                // back from the withdrawal flow.
                isRefreshCash = true;
                EcoGaManager.getInstance().trackClick("minecash", null, brandMyAssetInfoModel.withdrawal_button_protocol);
                EcoUriHelper.handleUri(getActivity(), brandMyAssetInfoModel.withdrawal_button_protocol);
            }
        }
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8108, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onResume();
        // The flag is cleared before the reload so that later resumes do not repeat it.
        if (isRefreshCash) {
            isRefreshCash = false;
            getBrandUserAssetInfo();
        }
    }
}
