/*
 * Shows one category's product list for the category id and title taken from the fragment
 * arguments. It offers four sort tabs (general, coupon, sales, price), pull-to-refresh, loading
 * more near the end of the list, and a switch between a one-column list and a two-column grid that
 * is saved in shared preferences. Every request goes through loadData(tabIndex, isFirstPage),
 * which turns the tab and the price direction into a sort code for SecondaryClsPresenter. The
 * presenter answers through the ISecondaryClsView callbacks. updateItems applies the page, the
 * paging state, the item styles, the layout manager and the footer. While the user drags past item
 * 12, a floating "position / total" indicator shows; at rest the key-top button takes its place.
 */
package com.oblatia.ecomain.ui.classify;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatia.app.common.util.StringUtil;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.model.ChannelBrandItemBean;
import com.oblatia.ecobase.model.TaeTipsModel;
import com.oblatia.ecobase.statistics.exposure.EcoExposeManager;
import com.oblatia.ecobase.statistics.ga.EcoGaManager;
import com.oblatia.ecobase.statistics.ga.EcoGaSearchManager;
import com.oblatia.ecobase.statistics.nodeevent.NodeEvent;
import com.oblatia.ecobase.ui.EcoBaseCustomFragment;
import com.oblatia.ecobase.utils.EcoListviewFooterHelper;
import com.oblatia.ecobase.utils.EcoNetWorkStatusUtils;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.view.EcoAKeyTopView;
import com.oblatia.ecobase.widget.recycle.WrapAdapter;
import com.oblatia.ecobase.widget.swipetoloadlayout.OnRefreshListener;
import com.oblatia.ecobase.widget.swipetoloadlayout.RefreshHeader;
import com.oblatia.ecobase.widget.swipetoloadlayout.SwipeToLoadLayout;
import com.oblatia.ecobase.widget.tablayout.EcoTabLayout;
import com.oblatia.ecobase.widget.tablayout.EcoTabViewItem;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.adpter.SecondaryClsAdapter;
import com.oblatia.ecomain.model.SecondClassifyModle;
import com.oblatia.ecomain.presenter.SecondaryClsPresenter;
import com.oblatia.ecomain.presenter.view.ISecondaryClsView;
import com.oblatia.ecomain.view.SlidingRightDialog;
import com.oblatia.ecomain.view.SpecialTabItemDecoration;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.ui.utils.ProtocolUtil;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SecondaryClassificationFragment extends EcoBaseCustomFragment implements ISecondaryClsView {

    private static final String TAG = SecondaryClassificationFragment.class.getSimpleName();

    //普通样式
    private int mCurrentStyle = 1002;
    private int mAStyle = 102;
    private int mBStyle = 1002;

    /**
     * Coupon-only filter. onTabClick flips it, and loadData() resets it to false before sending it
     * to the presenter.
     */
    private boolean isCoupon;
    /**
     * Price sort direction. Each reselect of the price tab flips it: false requests sort 1 and
     * true requests sort 2.
     */
    private boolean isPriceReselect;
    /**
     * Label of the price tab, built in initTabs.
     */
    public static final String PRICE = "价格";

    private SecondaryClsPresenter mPresenter;
    private String mTitle;
    private long mCategoryId;

    // loading
    private LoadingView mLoadingView;

    private SwipeToLoadLayout mSwipeToLoadLayout;
    private RefreshHeader mRefreshHeader;
    private WrapAdapter mWrapAdapter;

    private RecyclerView mRecyclerView;
    private SecondaryClsAdapter mAdapter;
    private TextView mTvTitle;
    private ImageView mIvChange;
    private ImageView mIvBack;
    private ImageView mIvSearch;
    private EcoTabLayout mEcoTabLayout;

    private View mFooterView;
    private boolean hasMore;

    private SlidingRightDialog mFilterDialog;
/**
     * 分类浮起来的百分比
     */

    private LinearLayout mLinearPercent;
    /**
     * percent_up shows the current position and percent_down shows the total item count from the
     * last response.
     */
    private TextView percent_up, percent_down;
    /**
     * Last visible adapter position. It is only updated when greater than 0 and is compared
     * against scrollSize to decide whether the indicator or the key-top button may show.
     */
    private int postionItem;
    /**
     * True while the user is dragging the list. The position indicator is only refreshed and shown
     * during a drag.
     */
    private boolean isScroll;
    private int scrollSize = 12;
    /**
     * Total item count reported by the server, used to cap the shown position.
     */
    private int totalItem;
    /**
     * First visible position, saved on every scroll so setLayoutManager can return to it after
     * swapping the layout manager.
     */
    private int firstItem;

    @Override
    protected boolean isKeyTopCorporate() {
        return true;
    }

    /**
     * Attaches the given bundle as the fragment's arguments, which getIntentData later reads.
     */
    public static SecondaryClassificationFragment newInstance(Bundle bundle, boolean pageEnterTracker) {
        SecondaryClassificationFragment fragment = new SecondaryClassificationFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void beforeInitView(View rootView) {
        super.beforeInitView(rootView);
        registerPromptPages(TAG);
        setNeedKeyTop(true);
    }

    @Override
    protected void getIntentData(Intent intent) {
        super.getIntentData(intent);
        Bundle bundle = getArgs();
        if (bundle != null) {
            if (ProtocolUtil.hasUriCallParam(bundle)) {
                mTitle = ProtocolUtil.getParam("title", bundle);
                String categoryId = ProtocolUtil.getParam("category_id", bundle);
                if (StringUtil.isDigitsOnly(categoryId)) {
                    mCategoryId = Long.valueOf(categoryId);
                }
            } else {
                mTitle = bundle.getString("title", "");
                mCategoryId = bundle.getInt("category_id", 0);
            }
            isShowBackButton = bundle.getBoolean("is_show_back_button", true);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_secondary_classification;
    }


    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        mEcoTabLayout = (EcoTabLayout) getRootView().findViewById(R.id.secondary_cls_tab_view);
        mSwipeToLoadLayout = (SwipeToLoadLayout) getRootView().findViewById(R.id.secondary_cls_refresh);
        mRefreshHeader = (RefreshHeader) getRootView().findViewById(R.id.secondary_cls_refresh_header);
        mRefreshHeader.setRefreshText(getResources().getString(R.string.text_home_refresh_tips));
        //设置刷新头部的高度
        mRefreshHeader.setRootViewHeight(300);
        //设置刷新头部背景
        mRefreshHeader.setRootViewBackground(R.color.black_e);
        mRecyclerView = (RecyclerView) getRootView().findViewById(R.id.secondary_cls_recyclerview);
        mLoadingView = (LoadingView) getRootView().findViewById(R.id.secondary_cls_loading);
        initFloatView(rootView);
        mTvTitle.setText(mTitle);
        initRecyclerView();
        initTabs();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBarCommon.setCustomTitleBar(R.layout.title_secondary_classification);
        mIvChange = (ImageView) getRootView().findViewById(R.id.secondary_cls_change);
        mIvBack = (ImageView) getRootView().findViewById(R.id.secondary_cls_back);
        mIvSearch = (ImageView) getRootView().findViewById(R.id.secondary_cls_search);
        mTvTitle = (TextView) getRootView().findViewById(R.id.secondary_cls_title_text);
        ViewUtil.setVisible(mIvBack, isShowBackButton);
    }

    @Override
    protected void initLogic(Bundle bundle) {
        super.initLogic(bundle);
        loadData();
    }

    @Override
    protected void initListener() {
        super.initListener();
        //重新加载
        mLoadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadData();
            }
        });

        mSwipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });

        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getApplicationContext(), "ejfl-fhdb");
                getActivity().finish();
            }
        });
        mIvChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdapter != null) {
                    // Toggles between the two styles. For example, from the default 1002 (grid) it
                    // switches to 102 (list) with styleInt 1; from 102 it goes back to 1002 with
                    // styleInt 2. The adapter channel id and the reported "type" use the same 1/2
                    // value.
                    int styleInt;
                    if (mCurrentStyle == mAStyle) {
                        mCurrentStyle = mBStyle;
                        styleInt = 2;
                    } else {
                        mCurrentStyle = mAStyle;
                        styleInt = 1;
                    }
                    NodeEvent.getInstance().addParam("type", styleInt);
                    NodeEvent.sendAction("showtype");
                    EcoGaManager.getInstance().sendDismissEvent("showtype", null);

                    if(mAdapter != null){
                        mAdapter.setChannelId(styleInt);
                    }
                    // Saves the chosen style so later pages follow it: displayStyle reads this key
                    // and overrides the server's list_style. The next call restyles the items
                    // already loaded and swaps the layout manager.
                    EcoSPHepler.getShareInstance().putInt("secondary_classification_style_switch", mCurrentStyle);
                    displayItemType(mAdapter.getData(), mCurrentStyle);
                }
            }
        });
        // Sets the channel id to 2 at setup, the value that goes with the default grid style 1002.
        if(mAdapter != null){
            mAdapter.setChannelId(2);
        }

        mEcoKeyTopView.setClickListener(new EcoAKeyTopView.OnAKeyTopClickListener() {
            @Override
            public void onAKeyTopClick() {
                scrollToTop();
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The cast also works in grid mode, because GridLayoutManager extends
                // LinearLayoutManager.
                firstItem = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                if (lastVisibleItem > 0) {
                    postionItem = lastVisibleItem;
                }
                // Number of adapter items after the last visible one. For example, 40 items with
                // the last visible at 32 gives 8, which is below PRE_MAX (10). If no load or
                // refresh is in progress and hasMore is set, the next page is requested.
                int countItem = mAdapter.getItemCount() - lastVisibleItem;
                boolean isLoadingMore = mSwipeToLoadLayout.isLoadingMore();
                boolean isRefreshing=mSwipeToLoadLayout.isRefreshing();
                if (!isLoadingMore && !isRefreshing & hasMore && countItem < PRE_MAX) {
                    loadMore(countItem);
                }
                // Below 12 items scrolled, both the key-top button and the indicator stay hidden.
                if (postionItem < scrollSize) {
                    mEcoKeyTopView.hideBaseLayout();
                    ViewUtil.setVisible(mLinearPercent, false);
                } else {
                    if (isScroll) {

                        // Converts the 0-based position to a 1-based number and caps it at the
                        // total. For example, position 19 shows 20 of 100, but only 15 when the
                        // total is 15.
                        int temp = postionItem + 1;
                        String show = String.valueOf((temp >= totalItem ? totalItem : temp));
                        percent_up.setText(show);
                        mEcoKeyTopView.hideBaseLayout();
                        ViewUtil.setVisible(mLinearPercent, true);
                    }
                }

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        isScroll = true;
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // When scrolling stops past the threshold, the key-top button replaces the
                        // indicator, so the two never show together after a scroll ends.
                        mEcoKeyTopView.setPinned(true);
                        isScroll = false;
                        if (postionItem >= scrollSize) {
                            mEcoKeyTopView.showBaseLayout();
                            ViewUtil.setVisible(mLinearPercent, false);
                        }
                        break;
                }
            }
        });

        // Search is only enabled when the "sub_category_search_switch" preference is true;
        // otherwise the icon is hidden.
        if (EcoSPHepler.getShareInstance().getBoolean("sub_category_search_switch", false)) {
            mIvSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NodeEvent.sendAction("searchbar");
                    final HashMap<String, Object> mapRequest = new HashMap<String, Object>();
                    mapRequest.put("func", 1);
                    mapRequest.put("pos_id", EcoGaSearchManager.getInstance().mapPosId(20));
                    EcoGaSearchManager.getInstance().reportSearchStatic(mapRequest);
                    EcoUriHelper.handleUri(getApplicationContext(), "oblatia:///sale/search?params=");
                }
            });
        } else {
            mIvSearch.setVisibility(View.GONE);
        }
    }

    private void initFloatView(View rootView) {
        mLinearPercent = (LinearLayout) rootView.findViewById(R.id.secondary_percent);
        percent_up = (TextView) rootView.findViewById(R.id.secondary_percent_up);
        percent_down = (TextView) rootView.findViewById(R.id.secondary_percent_down);
        isformSign(false, null, mLinearPercent, false);

    }


    /**
     * Load more is triggered when fewer than this many items remain after the last visible one.
     */
    private final int PRE_MAX = 10;

    /**
     * The parameter is the number of remaining items from onScrolled, not the server total. When
     * offline, nothing is loaded; the network check only runs once the end of the list (0
     * remaining) is reached.
     */
    private void loadMore(int totalItem) {
        if (!NetWorkStatusUtils.isNetworkConnected(QuavolixFramework.getContext())) {
            if (totalItem == 0) {
                EcoNetWorkStatusUtils.checkNetworkWithoutView();
            }
            LogUtils.info(TAG, "loadMore: ------------------");
            return;
        }

        // 防刷
        if (!mPresenter.isLoading() && hasMore) {
            loadData(false);
        }
    }


    private void initFooterView() {
        // The footer goes into WrapAdapter, not the item adapter, so clearing or adding item data
        // leaves it in place. It starts hidden until updateFooter(true).
        mFooterView = EcoListviewFooterHelper.inflateFooterLayout(ViewUtil.chooseInflater(getContext()),R.layout.listfooter_more_today_sale_special_concert);
        mWrapAdapter.addFooterView(mFooterView);
    }

    private void initRecyclerView() {
        mAdapter = new SecondaryClsAdapter(getActivity());
        mAdapter.setSource(mTitle);
        mAdapter.setFragment(this);

        mAdapter.setFragment(this);

        // Wraps the item adapter only once, so the footer is not attached to a second wrapper.
        if (mWrapAdapter == null) {
            mWrapAdapter = new WrapAdapter(mAdapter);
        }
        mRecyclerView.setAdapter(mWrapAdapter);
        initFooterView();
    }

    private void initTabs() {
        // Builds four tabs whose indexes 0 to 3 are general, coupon, sales and price.
        // loadData(tabIndex, ...) maps these indexes to sort codes. The coupon tab is checked and
        // not toggleable; the price tab uses neutral, up and down arrow icons.
        List<EcoTabViewItem> tabViewItemList = new ArrayList<>();
        EcoTabViewItem synthesisTab = new EcoTabViewItem.Builder(0)
                .setText(getResources().getString(com.quavolix.eco.search.R.string.sort_general))
                .build();
        EcoTabViewItem.Builder couponTabBuilder = new EcoTabViewItem.Builder(3)
                .setText(getResources().getString(com.quavolix.eco.search.R.string.sort_coupon))
                .setToggleable(false)
                .setChecked(true)
                .setParams(new EcoTabViewItem.PciParams(R.drawable.unselected, R.drawable.icon_coupon_selected, R.drawable.unselected));

        EcoTabViewItem salesTab = new EcoTabViewItem.Builder(0)
                .setText(getResources().getString(com.quavolix.eco.search.R.string.sort_sales))
                .build();
        EcoTabViewItem.Builder couponTabBuilder3 = new EcoTabViewItem.Builder(3)
                .setText(PRICE)
                .setChecked(true)
                .setParams(new EcoTabViewItem.PciParams(R.drawable.apk_arrow_price, R.drawable.apk_arrow_price_up, R.drawable.apk_arrow_price_down));

        EcoTabViewItem couponTab = couponTabBuilder.build();
        EcoTabViewItem priceTab = couponTabBuilder3.build();

        tabViewItemList.add(synthesisTab);
        tabViewItemList.add(couponTab);
        tabViewItemList.add(salesTab);
        tabViewItemList.add(priceTab);

        mEcoTabLayout.setUpdateBottomLine(true);
        mEcoTabLayout.setSkinColor(R.color.black_a, R.color.red_b);
        mEcoTabLayout.addItemList(tabViewItemList);

        //set onTabSelectedListener
        mEcoTabLayout.addOnTabSelelectListener(new EcoTabLayout.OnTabSelelectListener() {
            @Override
            public void onTabClick(EcoTabViewItem ecoTabViewItem) {
                isCoupon = !isCoupon;
                if (mAdapter != null) {
                    mAdapter.setCouponOnly(isCoupon);
                }

                if (mEcoTabLayout != null) {
                    handleTabClick(mEcoTabLayout.getCurrentIndex());
                }
            }

            @Override
            public void onTabSelected(EcoTabViewItem ecoTabViewItem) {
                handleTabClick(ecoTabViewItem.getIndex());
            }

            @Override
            public void onTabReselected(EcoTabViewItem ecoTabViewItem) {
                // Only a reselect of the price tab (index 3) has an effect: it flips the price
                // direction and reloads.
                if (ecoTabViewItem.getIndex() == 3) {
                    isPriceReselect = !isPriceReselect;
                    handleTabClick(ecoTabViewItem.getIndex());
                }
            }
        });
        // Reports the initial tab as tab 1, because the reported tab names are 1-based.
        setTabEvent(1);
    }

    /**
     * Handles a tab action in order: it reports the 1-based tab, scrolls to the top, restarts
     * exposure tracking, then requests the first page.
     */
    private void handleTabClick(int i) {
        Log.i(TAG, "handleTabClick: position = " + i);
        setTabEvent(i + 1);
        scrollToTop(true);
        EcoExposeManager.getInstance().trackFragment(this);
        loadData(i, true);
    }

    /**
     * tabIndex is 1-based; the adapter's sort type is one higher. Failures while reporting are
     * caught and logged, so they cannot stop a tab switch.
     */
    private void setTabEvent(int tabIndex) {
        try {
            NodeEvent.getInstance().addParam("tab_name", tabIndex);
            NodeEvent.getInstance().addParam("is_coupon", isCoupon ? 1 : 0);
            NodeEvent.sendAction("tab");
            if (mAdapter != null) {
                mAdapter.setSortType(tabIndex + 1);// tabs 2 and 3 (sales, price) are sort types 3 and 4
            }
        } catch (Exception e) {
            LogUtils.error("Exception", e);
        }
    }

    /**
     * Used on first load and when the loading view is tapped. It clears the coupon filter and
     * requests the first page of tab 0, whichever tab is currently selected.
     */
    private void loadData() {
        isCoupon = false;//初始化为false；
        loadData(0, true);
    }

    /**
     * Shows the refresh state and reloads the first page of the current tab. handleRefresh clears
     * that state once updateItems runs.
     */
    private void refreshData() {
        EcoExposeManager.getInstance().trackFragment(this);
        mSwipeToLoadLayout.setRefreshing(true);
        mRefreshHeader.refreshHeadder();
        loadData(mEcoTabLayout.getCurrentIndex(), true);
    }

    private void loadData(boolean isFirstPage) {
        loadData(mEcoTabLayout.getCurrentIndex(), isFirstPage);
    }

    /**
     * 滚动到列表顶部
     */
    private void scrollToTop() {
        // Only scrolls when the list has items. Resetting postionItem keeps the indicator hidden
        // until the next scroll passes the threshold.
        if (mAdapter != null && mAdapter.getItemCount() > 0) {
            postionItem = 0;
            ecoKeyTopAction(mRecyclerView, false);
        }
    }

    private void scrollToTop(boolean bool) {
        LogUtils.info(TAG, "scrollToTop: smoothMoveToPosition --");
        ecoKeyTopAction(mRecyclerView,bool);
    }

    /**
     * Creates the presenter on first use. Tabs 0 and 1 send sort 0, sales (index 2) sends 3, and
     * price (index 3) sends 1, or 2 after an odd number of reselects. The coupon tab filters
     * through isCoupon rather than through the sort code.
     */
    private void loadData(int tabIndex, boolean isFirstPage) {
        if (mPresenter == null) {
            mPresenter = new SecondaryClsPresenter(this);
        }
        int sort = 0;
        if (tabIndex == 2) {
            sort = 3;
        } else if (tabIndex == 3) {
            sort = isPriceReselect ? 2 : 1;
        }
        mPresenter.loadClassifyItems(mCategoryId, sort, isCoupon, isFirstPage);
    }

    @Override
    public void updateItems(SecondClassifyModle secondClassifyModle, boolean isFirstPage) {
        // A null model or null item list clears hasMore and ends any refresh, but leaves the
        // existing items and footer as they are.
        if (secondClassifyModle != null && secondClassifyModle.item_list != null) {
            mSwipeToLoadLayout.setVisibility(View.VISIBLE);
            // On a first page the old items are removed and the footer hidden before the new page
            // is added.
            if (isFirstPage) {
                mAdapter.clearData();
                updateFooter(false);
            }
            hasMore = secondClassifyModle.has_more;
            totalItem = secondClassifyModle.total;
            percent_down.setText(String.valueOf(totalItem));
            // The style is resolved before the items are added, so every new item gets the
            // display_style of the current layout.
            displayStyle(secondClassifyModle.list_style);
            displayItemType(secondClassifyModle.item_list, mCurrentStyle);
            mAdapter.addData(secondClassifyModle.item_list);

            // The wrapper is notified, not the inner adapter, so the footer position is recomputed
            // along with the items.
            mWrapAdapter.notifyDataSetChanged();
            //显示footer
            updateFooter(true);
            handleRefresh();
        } else {
            hasMore = false;
            handleRefresh();
        }
    }

    @Override
    public void updateLoading(int loadingStatus, String errorMsg) {
        // With no error message only the status is set; otherwise the message is shown with it.
        if (StringUtils.isEmpty(errorMsg)) {
            mLoadingView.setStatus(loadingStatus);
        } else {
            mLoadingView.setContent(loadingStatus, errorMsg);
        }
    }

    @Override
    public void updateTips(TaeTipsModel model) {
        // Replaces the pull-to-refresh text only when the model has a non-empty label.
        String tipText = model.getRefreshingLabel();
        if (!StringUtils.isEmpty(tipText)) {
            mRefreshHeader.setRefreshText(tipText);
        }
    }

    private void handleRefresh() {
        // Only acts while a refresh is running. The header is reset 350 ms after refreshing ends.
        if (mSwipeToLoadLayout.isRefreshing()) {
            mSwipeToLoadLayout.setRefreshing(false);
            mRefreshHeader.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRefreshHeader.reset();
                }
            }, 350);
        }
    }

    /**
     * Visibility is only set when it changes. When shown, the footer reads "no more" once hasMore
     * is false and "loading more" otherwise.
     */
    private void updateFooter(boolean visible) {
        if (visible) {
            if (mFooterView.getVisibility() != View.VISIBLE) {
                mFooterView.setVisibility(View.VISIBLE);
            }
            if (!hasMore) {
                EcoListviewFooterHelper.setFooterState(mFooterView, EcoListviewFooterHelper.ListViewFooterState.COMPLETE, getResources().getString(R.string.special_nomore_tips));
            } else {
                EcoListviewFooterHelper.setFooterState(mFooterView, EcoListviewFooterHelper.ListViewFooterState.LOADING, getResources().getString(R.string.eco_load_more));
            }
        } else {
            if (mFooterView.getVisibility() != View.GONE) {
                mFooterView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The saved user choice overrides the server's list_style: a saved 102 acts as 1 and a saved
     * 1002 as 2. Any other saved value, including the default 0, keeps the server value. For
     * example, saved 0 with server 1 gives 102 (list), and saved 1002 with server 1 gives 1002
     * (grid). Any styleType other than 1 means the grid.
     */
    private void displayStyle(int styleType) {
        mAStyle = 102;
        mBStyle = 1002;

        int styleInt=EcoSPHepler.getShareInstance().getInt("secondary_classification_style_switch",0);
        if(styleInt==102){
            styleType=1;
        }else if(styleInt==1002){
            styleType=2;
        }
        if (styleType == 1) {
            mCurrentStyle = mAStyle;
        } else {
            mCurrentStyle = mBStyle;
        }
    }


    /**
     * Items with id 0 keep their own display_style. Every other item whose style differs is set to
     * the target style when it is 102 or 1002, and to 102 otherwise. The layout manager is then
     * set to match.
     */
    private void displayItemType(List<ChannelBrandItemBean> itemList, int mStyleType) {

        for (ChannelBrandItemBean itemData : itemList) {
            if (itemData.id != 0 && itemData.display_style != mStyleType) {
                if (checkStyle(mStyleType)) {
                    itemData.display_style = mStyleType;
                } else {
                    itemData.display_style = 102;
                }
            }
        }
        setLayoutManager(mStyleType);
    }

    /**
     * True only for the two styles this screen can lay out.
     */
    private boolean checkStyle(int current) {
        if (current == 102
                || current == 1002
                ) {
            return true;
        }
        return false;
    }

    private SpecialTabItemDecoration decoration;

    /**
     * 设置recyclerview的布局管理
     */
    private void setLayoutManager(int mStyleType) {
        boolean flag=false;
        if (mStyleType == 1002) {
            mRecyclerView.setBackground(getResources().getDrawable(R.color.black_f5));
            if (!(mRecyclerView.getLayoutManager() instanceof GridLayoutManager)) {
                mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
                int spaceColum = (int) getResources().getDimension(R.dimen.dp_value_8);
                decoration = new SpecialTabItemDecoration(getActivity(), spaceColum, spaceColum, 2, 0, 1, false);
                mRecyclerView.addItemDecoration(decoration);
                mWrapAdapter.adjustSpanSize(mRecyclerView);
                flag=true;
            }
            // The switch icon is set to the other layout's icon: grid mode shows the one-column
            // icon and list mode the two-column icon.
            SkinManager.getInstance().setImageDrawable(mIvChange, R.drawable.apk_classify_one);
        } else {
            mRecyclerView.setBackground(null);
            if(decoration!=null) {
                mRecyclerView.removeItemDecoration(decoration);
            }
            if (mRecyclerView.getLayoutManager() != null &&
                    !(mRecyclerView.getLayoutManager() instanceof GridLayoutManager)) {
                flag=false;
            }else {
                mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                mWrapAdapter.adjustSpanSize(mRecyclerView);
                flag=true;
            }
            SkinManager.getInstance().setImageDrawable(mIvChange, R.drawable.apk_classify_two);
        }
        if (flag) {
            mRecyclerView.scrollToPosition(firstItem);
        }
    }

    @Override
    protected void onInitEnter() {
        // Adds the category title as a param before the base page-enter handling runs.
        NodeEvent.getInstance().addParam("category", mTitle);
        super.onInitEnter();
    }

    @Override
    protected void onPageEnter() {
        NodeEvent.getInstance().addParam("category", mTitle);
        super.onPageEnter();
    }

    @Override
    protected void onPageQuit() {
        super.onPageQuit();
    }

    @Override
    public String getPageName() {
        // Fixed page name for this screen.
        return "classifylist";
    }

}
