/*
 * Builds a savings-subsidy screen: a collapsing header with a search bar, a tab strip and a pager
 * of channel fragments, one per tab. initView finds the views, creates the SubsidyPresenter, moves
 * the title bar below the status bar and hooks the app-bar animation. initData shows the loading
 * view and asks the presenter for the tab list, which comes back through updatePageCommon or
 * updateLoadding. A successful result builds the fragments, binds pager and tabs, then fills the
 * header. While the header collapses, the current channel fragment, tracked by mCurrentPosition,
 * has pull-to-refresh switched on or off. initListener uses views and the presenter set in
 * initView, so it needs initView to have run first.
 */
package com.oblatia.ecomain.ui.subsidy;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.statistics.ga.EcoGaManager;
import com.oblatia.ecobase.statistics.ga.EcoGaSearchManager;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.ecobase.utils.StatusbarUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.widget.NoScrollViewPager;
import com.oblatia.ecobase.widget.tablayout.EcoTabViewItem;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.model.SubsidyCommonModel;
import com.oblatia.ecomain.model.SubsidyItemsListModel;
import com.oblatia.ecomain.ui.sale.SaleHomeTabLayoutHelper;
import com.oblatia.ecomain.ui.subsidy.adapter.SubsidyPageAdapter;
import com.oblatia.ecomain.ui.subsidy.mvp.ISubsidyView;
import com.oblatia.ecomain.ui.subsidy.mvp.SubsidyPresenter;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EcoMySubsidyFragment extends EcoBaseFragment implements ISubsidyView {
    public final static String TAG = "EcoMySubsidyFragment";
    private NoScrollViewPager mViewPager;
    private SubsidyPresenter mPresenter;
    private LoadingView ladingView;
    private ImageView img_back;
    private RelativeLayout rl_title_bar;
    /**
     * Index of the selected pager page, set only by onPageSelected; it starts at 0 to match
     * setCurrentItem(0).
     */
    private int mCurrentPosition;
    /**
     * Rebuilt on each successful updatePageCommon, in the same order as the tabs.
     */
    private List<EcoMySubsidyChannelFragment> fragmentList;

    private TextView tv_title_bar_txt,tv_title_hint;
    private TabLayout mTabLayout;
    /**
     * Stays false until a tab other than position 0 is selected; until then each tab selection
     * expands the app bar.
     */
    private boolean isAllTabInit = false;
    private AppBarLayout mAppBarLayout;// 滑动时标题栏搜索框动画
    private LinearLayout mLlSearchLayout;
    /**
     * Set in initSearchBarAnimation; it is also the search bar's left margin when the header is
     * fully expanded.
     */
    int DP_12; // 12dp的值
    /**
     * Stays 0 until the posted measurement runs, so early offsets only fade views and keep the
     * margin at DP_12.
     */
    int mMaxMarginOffset;

    /**
     * The width is only known after layout, which is why this runs through headLayout.post.
     */
    private void updateMaxMarginOffset(ImageView headLayout) {
        mMaxMarginOffset = headLayout.getMeasuredWidth() + DP_12;
    }

    /**
     * f is the collapsed fraction, from 0 (expanded) to 1 (collapsed). Example: scroll range 300,
     * offset -150 gives f = 0.5 and alpha 0.5; with DP_12 = 36 and a 200px image, mMaxMarginOffset
     * = 236, so leftMargin = 36 - 118 = -82. At full collapse it reaches 36 - 236 = -200, shifting
     * the bar left by the image width.
     */
    private void onAppBarOffsetChanged(ImageView headLayout, RelativeLayout toolbar, RelativeLayout.LayoutParams layoutParams, AppBarLayout appBarLayout, int verticalOffset) {
        float f = Math.abs(verticalOffset) / (float) appBarLayout.getTotalScrollRange();
        headLayout.setAlpha(1 - f);
        toolbar.setAlpha(1 - f);
        layoutParams.leftMargin = (int) (DP_12 - f * mMaxMarginOffset);
        mLlSearchLayout.setLayoutParams(layoutParams);
        fixCanNotPulling(verticalOffset);
    }

    /**
     * Each guard protects a case that can occur: no tabs loaded yet, a position past the list, or
     * a channel fragment whose list and swipe views do not exist yet.
     */
    private void fixCanNotPulling(int verticalOffset) {
        if (fragmentList != null && !fragmentList.isEmpty() && mCurrentPosition < fragmentList.size() && fragmentList.get(mCurrentPosition) != null) {
            if (fragmentList.get(mCurrentPosition).mGoodRecyclerView != null && fragmentList.get(mCurrentPosition).mSwipeToLoadLayout != null) {
                // Fully expanded: any fling is stopped and refresh allowed, so pulling down
                // refreshes the list. Partly collapsed: refresh is off and the swipe layout asks
                // its parents not to intercept touches.
                if (verticalOffset == 0) {
                    fragmentList.get(mCurrentPosition).mGoodRecyclerView.stopScroll();
                    fragmentList.get(mCurrentPosition).mSwipeToLoadLayout.setRefreshEnabled(true);
                    fragmentList.get(mCurrentPosition).mSwipeToLoadLayout.requestDisallowInterceptTouchEvent(false);
                } else {
                    fragmentList.get(mCurrentPosition).mSwipeToLoadLayout.setRefreshEnabled(false);
                    fragmentList.get(mCurrentPosition).mSwipeToLoadLayout.requestDisallowInterceptTouchEvent(true);
                }
            }
        }
    }

    /**
     * An empty string keeps the text the layout already has. Each call sets a new click listener,
     * so clicks use the latest model.
     */
    private void initHeadViewData(final SubsidyCommonModel model) {
        if(StringUtils.isNotEmpty(model.right_btn_str)){
            tv_title_bar_txt.setText(model.right_btn_str);
        }
        if(StringUtils.isNotEmpty(model.discounts_tips_str)){
            tv_title_hint.setText(model.discounts_tips_str);
        }
        tv_title_bar_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EcoGaManager.getInstance().sendClickEvent("savemoney",null);
                // The server URL wins; the fixed deep link is used only when it is empty.
                String url = StringUtils.isNotEmpty(model.right_btn_redirect_url) ? model.right_btn_redirect_url : "oblatia:///sale/save/channel";
                EcoUriHelper.openUri(getActivity(),url);
            }
        });
    }

    /**
     * layoutParams is fetched once and changed on every offset change, so the search bar keeps one
     * params object.
     */
    private void initSearchBarAnimation(View mHeaderView) {
        final ImageView headLayout = (ImageView) mHeaderView.findViewById(R.id.img_title);
        mAppBarLayout = (AppBarLayout) mHeaderView.findViewById(R.id.app_bar_layout);
        mLlSearchLayout = (LinearLayout) mHeaderView.findViewById(R.id.ll_search_layout);
        RelativeLayout toolbar = (RelativeLayout) mHeaderView.findViewById(R.id.rlayout_top_balance);
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLlSearchLayout.getLayoutParams();

        DP_12 = DeviceUtils.dp2px(getContext(), 12.0F);

        headLayout.post(() -> updateMaxMarginOffset(headLayout));

        mAppBarLayout.addOnOffsetChangedListener((appBarLayout, verticalOffset) ->
                onAppBarOffsetChanged(headLayout, toolbar, layoutParams, appBarLayout, verticalOffset));
    }

    /**
     * Entry i gives both tab i and fragment i, so the tab and pager indexes always match.
     */
    private void initTabsFragments(List<SubsidyCommonModel.SubsidyTabList> tabList) {
        List<EcoTabViewItem> tabViewItems = new ArrayList<>();
        fragmentList = new ArrayList<>();
        for (int i = 0; i < tabList.size(); i++) {
            EcoTabViewItem tabViewItem = new EcoTabViewItem.Builder(0).setText(tabList.get(i).title).build();
            tabViewItems.add(tabViewItem);
            EcoMySubsidyChannelFragment f = initFragmentByPos(tabList.get(i));
            fragmentList.add(f);
        }
        subsidyPageAdapter = new SubsidyPageAdapter(getChildFragmentManager(), fragmentList);
        mViewPager.setAdapter(subsidyPageAdapter);
        mViewPager.setCurrentItem(0);
        // setupWithViewPager makes the tabs from the adapter; updateTabViews must run after it,
        // because it replaces those tabs' views.
        mTabLayout.setupWithViewPager(mViewPager);
        mViewPager.setOffscreenPageLimit(0);
        updateTabViews(mTabLayout, tabList);
    }

    public static EcoMySubsidyFragment newInstance(Bundle bundle) {
        EcoMySubsidyFragment f = new EcoMySubsidyFragment();
        // A null bundle leaves the arguments unset.
        if (bundle != null)
            f.setArguments(bundle);
        return f;
    }

    private SaleHomeTabLayoutHelper tabLayoutHelper;

    /**
     * Loops over the tab layout's count but reads tabList by the same index; this holds because
     * the tabs come from an adapter built on the same list.
     */
    private void updateTabViews(TabLayout tabLayout, List<SubsidyCommonModel.SubsidyTabList> tabList) {
        if (tabLayoutHelper == null) {
            tabLayoutHelper = new SaleHomeTabLayoutHelper(getActivity());
        }
        final int tabCount = tabLayout.getTabCount();
        for (int i = 0; i < tabCount; i++) {
            SubsidyCommonModel.SubsidyTabList item = tabList.get(i);
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(tabLayoutHelper.createTabView(item.title, null, 0.0F, i, R.color.black_at, tab.isSelected()));
                // A single tab is selected with a black, non-highlighted style. With several tabs
                // only position 0 gets the red highlighted style.
                if (tabCount == 1) {
                    tabLayoutHelper.setTabSelectedStyle(tab, R.color.black_a, false);
                    tab.select();
                } else {
                    int selectPosition = 0;
                    if (i == selectPosition) {
                        tabLayoutHelper.setTabSelectedStyle(tab, R.color.red_b, true);
                        tab.select();
                        Log.i(TAG, "updateTabViews: selectPosition = " + selectPosition);
                    }
                }
            }
        }
        // Scrollable mode lets many tabs keep their natural width.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
    }

    private SubsidyPageAdapter subsidyPageAdapter;

    @Override
    protected void beforeInitView(View view) {
        super.beforeInitView(view);
        StatusbarUtils.setTransparentStatusBar(getActivity());
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_my_subsidy;
    }

    @Override
    protected void initData() {
        super.initData();
        // The same loading status as initView; the outcome comes back through updatePageCommon or
        // updateLoadding.
        ViewUtil.setVisible(ladingView, true);
        ladingView.setStatus(111101);
        mPresenter.loadCommon();
    }

    public EcoMySubsidyChannelFragment initFragmentByPos(SubsidyCommonModel.SubsidyTabList subsidyTabList) {
        Bundle bundle = new Bundle();
        // The channel fragment gets its tab's status and title under these two keys.
        bundle.putInt("sub_status", subsidyTabList.status);
        bundle.putString("navigation_name", subsidyTabList.title);
        return EcoMySubsidyChannelFragment.newInstance(bundle);
    }

    @Override
    protected void initListener() {
        super.initListener();
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Null before the first successful load, since updateTabViews creates the helper.
                if (tabLayoutHelper != null) {
                    tabLayoutHelper.setTabSelectedStyle(tab, R.color.white_666, false);
                }
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                if (tabLayoutHelper != null) {
                    tabLayoutHelper.setTabSelectedStyle(tab, R.color.red_b, true);
                }
                // The app bar is expanded on selection until a non-first tab has been selected
                // once.
                if (!isAllTabInit) {
                    mAppBarLayout.setExpanded(true);
                }
                if (position != 0) {
                    isAllTabInit = true;
                }
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps fixCanNotPulling aimed at the page the user sees.
                mCurrentPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null)
                    getActivity().finish();
            }
        });
        ladingView.setOnClickLoadingViewListener(new LoadingView.OnClickLoadingViewListener() {
            @Override
            public void onClick(View v) {
                // Tapping the loading view retries the same request as initData.
                mPresenter.loadCommon();
            }
        });
        mLlSearchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, Object> map = new HashMap<>();
                // The search statistics are reported before the search page opens.
                map.put("func",1); // 1 代表跳转到搜索页面
                map.put("pos_id", EcoGaSearchManager.getInstance().mapPosId(80));
                EcoGaSearchManager.getInstance().reportSearchStatic(map);
                EcoUriHelper.openUri(getContext(), "oblatia:///sale/search?params=");
            }
        });
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        if (getTitleBar() != null) {
            // The base title bar is hidden because this layout brings its own title bar.
            ViewUtil.setVisible(getTitleBar().getTitleBar(), false);
        }
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        rl_title_bar = (RelativeLayout) view.findViewById(R.id.rl_title_bar);
        mViewPager = (NoScrollViewPager) view.findViewById(R.id.subsidy_viewpager);
        mTabLayout = (TabLayout) view.findViewById(R.id.subsidy_tablayout);
        img_back = (ImageView) view.findViewById(R.id.img_back);
        ladingView = (LoadingView) view.findViewById(R.id.ladingView);

        tv_title_bar_txt = (TextView)view.findViewById(R.id.tv_title_bar_txt);
        tv_title_hint=(TextView)view.findViewById(R.id.tv_title_hint);
        ViewUtil.setVisible(ladingView, true);
        ladingView.setStatus(111101);
        // Created before initData and the retry listener, which both call it.
        mPresenter = new SubsidyPresenter(this);
        try {
            // 标题栏下移状态栏高度
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_title_bar.getLayoutParams();
            // The status bar is made transparent in beforeInitView, so the title bar is pushed
            // down by its height. On any exception the layout is left as it is and the error is
            // logged.
            layoutParams.topMargin = DeviceUtils.getStatusBarHeight(getActivity());
            rl_title_bar.setLayoutParams(layoutParams);
        } catch (Exception e) {
            LogUtils.logException("Exception", e);
        }
        initSearchBarAnimation(view);
    }

    @Override
    public void updatePageRecommend(SubsidyItemsListModel model) {

    }

    @Override
    public void updateItemList(SubsidyItemsListModel model, boolean isClear) {

    }

    @Override
    public void updatePageCommon(SubsidyCommonModel model) {
        // A null model or an empty tab list shows an error status and returns, leaving any tabs
        // already built untouched.
        if (model == null || model.tab_list == null || model.tab_list.size() <= 0) {
            ViewUtil.setVisible(ladingView, true);
            ladingView.setStatus(50500001);
            return;
        }
        // The tabs are built first and the header second; initHeadViewData only sets text and a
        // listener.
        ViewUtil.setVisible(ladingView, false);
        initTabsFragments(model.tab_list);
        initHeadViewData(model);
    }

    @Override
    public void updateLoadding(boolean show, boolean isLoading) {
        // When shown, the status depends on network availability; when hidden, the status is left
        // unchanged.
        ladingView.setVisibility(show ? View.VISIBLE : View.GONE);

        if (show) {
            if (NetWorkStatusUtils.isNetworkAvailable(getActivity())) {
                ladingView.setStatus(50500001);
            } else {
                ladingView.setStatus(30300001);
            }
        }
    }
}
