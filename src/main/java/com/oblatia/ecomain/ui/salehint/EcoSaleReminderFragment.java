/*
 * Shows the price-drop reminder screen, with a title bar, a tab bar and a NoScrollViewPager. The
 * pager holds two EcoSaleReminderChannelFragment pages: "最近降价" with query_type 1 and "全部商品" with
 * query_type 0. Tabs and pages are built from the same list in the same order, so a tab's index is
 * its page position. Selecting a tab updates the tab helper and switches the pager. The pager's
 * change listener does nothing, so the tabs are never updated from the pager side. The back button
 * finishes the host activity.
 */
package com.oblatia.ecomain.ui.salehint;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.quavolix.eco.search.helper.NewSearchTabLayoutHelper;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.ecobase.utils.EcoStatusBarController;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.widget.NoScrollViewPager;
import com.oblatia.ecobase.widget.tablayout.EcoTabLayout;
import com.oblatia.ecobase.widget.tablayout.EcoTabViewItem;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.model.SaleReminderTabModel;
import com.oblatia.ecomain.ui.salehint.adapter.SaleRemminderPageAdapter;
import com.oblatia.framework.common.App;
import com.oblatia.framework.ui.common.TitleBarCommon;

import java.util.ArrayList;
import java.util.List;

public class EcoSaleReminderFragment extends EcoBaseFragment{

    public static final String TAG = "EcoSaleReminderFragment";
    private NoScrollViewPager mViewPager;
    private EcoTabLayout mTabLayout;
    private SaleRemminderPageAdapter remminderPageAdapter;
    private List<EcoSaleReminderChannelFragment> fragmentList;
    private NewSearchTabLayoutHelper tabLayoutHelper = null;


    /**
     * 点击左侧返回按钮
     *
     * @param view
     */
    private void onBackClick(View view) {
        // Guards against the fragment no longer being attached to an activity.
        if (getActivity() == null) return;
        getActivity().finish();
    }

    @Override
    protected void beforeInitView(View view) {
        super.beforeInitView(view);
        // The status bar is set to black only when immersive mode is enabled.
        if (App.isImmersiveEnabled()) {
            EcoStatusBarController.setStatusBarBlack(getActivity());
        }
    }


    @Override
    protected int getLayout() {
        return R.layout.fragment_sale_remminder;
    }

    @Override
    protected void initListener() {
        super.initListener();
        // The tab item's index is used directly as the pager position, which relies on tabs and
        // fragments sharing one order.
        mTabLayout.addOnTabSelelectListener(new EcoTabLayout.OnTabSelelectListener() {
            @Override
            public void onTabSelected(EcoTabViewItem tabItem) {
                int index = tabItem.getIndex();
                // The helper is created in updateTabViews, so it stays null until the tabs have
                // been set up.
                if (tabLayoutHelper != null) {
                    tabLayoutHelper.updateSelectedTab(index);
                }
                mViewPager.setCurrentItem(index);
            }

            @Override
            public void onTabReselected(EcoTabViewItem tabItem) {

            }

            @Override
            public void onTabClick(EcoTabViewItem tabItem) {

            }
        });
        // Every callback is empty, so changes to the pager do not update the selected tab.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });
    }

    public static EcoSaleReminderFragment newInstance (Bundle bundle) {
        EcoSaleReminderFragment fragment = new EcoSaleReminderFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        if (getTitleBar() != null) {
            getTitleBar().setTitle("降价提醒");
            getTitleBar().setLeftButtonListener(view -> {
                onBackClick(view);
            });
            if (getTitleBar() instanceof TitleBarCommon) {
                // The bottom line is hidden only when the title bar is a TitleBarCommon.
                ViewUtil.setVisible(((TitleBarCommon) getTitleBar()).getViewBottomLine(), false);
            }
        }
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mViewPager = (NoScrollViewPager) view.findViewById(R.id.remind_viewpager);
        mTabLayout = (EcoTabLayout) view.findViewById(R.id.tablayout_sale);
        mTabLayout.setTabLayoutId(R.layout.tab_search_mall_jq);
        mTabLayout.setSkinColor(R.color.black_66, R.color.red_b);
        List<SaleReminderTabModel> tabs = new ArrayList<>();
        // The second argument becomes the page's query_type through initFragmentByPos.
        tabs.add(new SaleReminderTabModel("最近降价", 1));
        tabs.add(new SaleReminderTabModel("全部商品", 0));
        initTabsFragments(tabs);
    }

    private void initTabsFragments(List<SaleReminderTabModel> tabs) {
        List<EcoTabViewItem> fragmentTabs = new ArrayList<EcoTabViewItem>();
        fragmentList = new ArrayList<>();
        // One channel fragment is added per tab, in tab order, so position i in the pager matches
        // tab i.
        for (int i = 0; i < tabs.size(); i++) {
            fragmentTabs.add(new EcoTabViewItem.Builder(0).setText(tabs.get(i).title).build());
            EcoSaleReminderChannelFragment channelFragment = initFragmentByPos(tabs.get(i));
            fragmentList.add(channelFragment);
        }
        // The child fragment manager is used because the pages are nested inside this fragment.
        remminderPageAdapter = new SaleRemminderPageAdapter(getChildFragmentManager(), fragmentList);
        mViewPager.setAdapter(remminderPageAdapter);
        mViewPager.setCurrentItem(0);
        // ViewPager treats a limit below 1 as 1, so one neighbouring page is still kept alive.
        mViewPager.setOffscreenPageLimit(0);
        updateTabViews(mTabLayout, tabs);
    }

    /**
     * The keys and types written here must match those the channel fragment reads in
     * beforeInitView: "query_type" as an int and "navigation_name" as a string.
     */
    public EcoSaleReminderChannelFragment initFragmentByPos(SaleReminderTabModel tab) {
        Bundle args = new Bundle();
        args.putInt("query_type", tab.status);
        args.putString("navigation_name", tab.title);
        EcoSaleReminderChannelFragment subsidyFragment = EcoSaleReminderChannelFragment.newInstance(args);
        return subsidyFragment;
    }


    private void updateTabViews(EcoTabLayout mTabLayout, List<SaleReminderTabModel> tabs) {
        if (null == tabLayoutHelper) {
            tabLayoutHelper = new NewSearchTabLayoutHelper();
        }
        List<EcoTabViewItem> fragmentTabs = new ArrayList<EcoTabViewItem>();
        for (int i = 0; i < tabs.size(); i++) {
            SaleReminderTabModel tab = tabs.get(i);
            fragmentTabs.add(new EcoTabViewItem.Builder(0).setText(tab.title).build());
        }
        // Tab labels are added in list order, matching the fragment order in the pager.
        mTabLayout.addItemList(fragmentTabs);
    }

}
