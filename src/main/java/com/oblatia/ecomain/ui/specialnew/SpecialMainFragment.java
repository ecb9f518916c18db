/*
 * Hosts a brand-area sale page: a RecyclerView whose single header holds banner images, a
 * countdown bar, a featured good and a grid of category tabs, followed by goods in a two-column
 * grid. Loading starts in requestTabCategoryData, which hands a parameter map to
 * SpecialMainPresenter. The presenter answers through updateBrandCommonData, updateListData,
 * updateMainItem and updateLoadMoreData; the first three bump mAsynCompletedCounts, and tab
 * creation, timer setup and plain-list display wait until that count reaches two. When the common
 * data carries brand tabs, the goods are regrouped under per-tab title rows, and
 * mTabMapToAdapterIndex records where each title sits. Scroll callbacks then show or hide a sticky
 * tab bar and keep its selection in step with the visible section, while tab taps scroll the list
 * to the matching title.
 */
package com.oblatia.ecomain.ui.specialnew;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatia.ecobase.entitys.ExposureDataDo;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.manager.FlashSaleTimerViewManager;
import com.oblatia.ecobase.model.HeadPicModel;
import com.oblatia.ecobase.statistics.nodeevent.NodeEvent;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.ecobase.utils.ColorUtils;
import com.oblatia.ecobase.utils.EcoImageLoaderUtils;
import com.oblatia.ecobase.utils.EcoListviewFooterHelper;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.view.EcoAKeyTopView;
import com.oblatia.ecobase.view.EcoTimeTextView;
import com.oblatia.ecobase.view.FlashSaleTimerView;
import com.oblatia.ecobase.view.TabLayoutHelper;
import com.oblatia.ecobase.widget.recycle.WrapAdapter;
import com.oblatia.ecobase.widget.scrollablelayout.EndlessRecyclerOnScrollListener;
import com.oblatia.ecobase.widget.scrollablelayout.ScrollableHelper;
import com.oblatia.ecobase.widget.swipetoloadlayout.OnRefreshListener;
import com.oblatia.ecobase.widget.swipetoloadlayout.RefreshHeader;
import com.oblatia.ecobase.widget.swipetoloadlayout.SwipeToLoadLayout;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.model.SpecialCommonModel;
import com.oblatia.ecomain.model.SpecialMainItemModel;
import com.oblatia.ecomain.model.SpecialShopItemModel;
import com.oblatia.ecomain.model.TabMainTagUIModel;
import com.oblatia.ecomain.ui.specialnew.adapter.SpecialMainAdapter;
import com.oblatia.ecomain.ui.specialnew.helper.RobustShareClickListener;
import com.oblatia.ecomain.ui.specialnew.helper.SpecialMainHeaderManager;
import com.oblatia.ecomain.ui.specialnew.helper.SpecialMainHeaderSingleGoodView;
import com.oblatia.ecomain.ui.specialnew.mvp.ISpeciaMainPresenterView;
import com.oblatia.ecomain.view.SpecialTabCategoryHeaderPicView;
import com.oblatia.ecomain.view.SpecialTabItemDecoration;
import com.oblatia.framework.common.App;
import com.oblatia.framework.ui.utils.ProtocolUtil;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 特卖商品列表 Fragment
 */
public class SpecialMainFragment extends EcoBaseFragment implements ISpeciaMainPresenterView, WrapAdapter.OnHeaderBindListener,
        ScrollableHelper.ScrollableContainer, SpecialMainAdapter.OnSpecialItemClickListener, SpecialMainHeaderManager.PopTabItemClick, FlashSaleTimerView.OnTimerListener {

    public static final String TAG = SpecialMainFragment.class.getSimpleName();
    /**
     * View tag key under which every tab title view carries its TabMainTagUIModel;
     * scrollToCategoryPos reads the tab index back through it and sendSpecialTabStatistics reads
     * the tab data.
     */
    public static final int KEY = R.id.special_tab_view_tag;

    /**
     * Bundle key that onSaveInstanceState and initLogic use for mBrandAreaId across recreation;
     * initParam reads a launch argument with the same text, so both paths fill the same field.
     */
    private static final String KEY_BRAND_AREA_ID = "brand_area_id";
    public static final int INVALID_BRAND_TAB_ID = 0;

    public static final int TAP_FROM_FIXED_TAB_CONTAINER = 1;         // tap 来源: 固定banner下边tab容器
    private static final int TAP_FROM_STICKY_TOP_CONTAINER = 2;        // tap 来源: 滑动吸顶tab容器
    public static final int TAP_FROM_EXPAND_CONTAINER = 3;             // tap 来源: 下拉弹出tab容器

    /**
     * Two answers are counted: the common brand data from updateBrandCommonData and the goods list
     * from updateListData or updateMainItem. Every gate below checks for at least this many.
     */
    private static final int ASYNC_REQUEST_NUMS = 2;          // 异步请求次数
    /**
     * Number of header views WrapAdapter places before the data items. Adding it turns a
     * data-adapter index into a RecyclerView position, so a tab title at data index 5 sits at list
     * position 6.
     */
    private static final int ADAPTER_HEADER_COUNTS = 1;       //特卖列表adapter header个数

    /**
     * Fallback for mSecondScreenLastItemPos when the first layout shows so few rows that doubling
     * the last visible position gives 2 or less.
     */
    private static final int MIN_VISIBLE_ITEM_POS_SHOWING_TOP = 4;
    private static final int MAX_COLS_HEADER_TABS = 4;        //  额外的特卖顶部tab，tags最多一行放几个
    private static final int TIME_DELAY_INIT_TAB_SELECTOR = 100;     //延时初始化第一个tab
    private static final int DELAY_TIME_HIDE_LOADING = 2000;
    private static final int VIEW_TYPE_FIXED_HORIZONTAL_TAB = 3;
    private static final String SPECIAL_PAGE_NAME = "mall";

    /**
     * Static, and set from a dimension resource in initVariables. moveToPosition and onScrolled
     * shift the list by this height so that a tab title lands just below the sticky bar and not
     * under it.
     */
    private static int STICKY_TOP_TAB_HEIGHT;   // 吸顶tab高度
    private static final String KEY_HIDE_TITLE = "hide_title";


    /**
     * Set to true in initVariables when no brand area id arrived, that is, when mBrandAreaId is
     * still 0 after initParam.
     */
    private boolean embed_main; //是否嵌入在特卖频道
    private static final String TRIGGER_SLIDE = "slide"; // 滑动
    private static final String TRIGGER_CLICK = "click"; // 点击


    private static final int FIRST_PAGE = 1;

    /**
     * Bundle key that keeps mTabItemHeight across recreation, written in onSaveInstanceState and
     * read back in initLogic.
     */
    private static final String TAB_ITEM_HEIGHT = "tab_item_height";

    /**
     * 上一次adapter position
     */
    private int mSelectedAdapterPos;

    /**
     * Last page number the server reported. loadMoreData asks for the page after it, and
     * updateLoadMoreData drops an answer that repeats it.
     */
    private int mCurrentPage;
    private String mBrandAreaBgColor = "";
    /**
     * Stays 0 when no usable id was passed, for example when a protocol brand_area_id is not
     * numeric.
     */
    private long mBrandAreaId = 0;
    private String mTitle = "";
    /**
     * Raw value of the no_next_brand protocol parameter, passed unchanged to requestBrandData on
     * every full request.
     */
    private String uriParam = "";
    private String mPid;
    private String mAdzoneid;

    private HorizontalScrollView mHorizontalScrollView;
    private View mLayoutExpandArrowLayout;
    private SpecialMainPresenter mPresenter;

    private SwipeToLoadLayout mSwipeLayout;
    private RefreshHeader mRefreshHeader;

    private int mTabItemHeight;     // tab 单行高度
    private int mTabViewHeight;     // 额外 tag tab view高度
    private int mHeaderTabsTopY;          // 额外 tag tab 的y值
    private int mSecondScreenLastItemPos;    // 第二屏最后一个item位置

    /**
     * Set by moveToPosition and consumed by the next onScrolled, which scrolls back by
     * STICKY_TOP_TAB_HEIGHT and then clears it.
     */
    private boolean mMoveTopOffsets; // 移动后需要向上偏移吸顶tab高度
    /**
     * Set only when the target lies below the last visible item. The next onScrolled then scrolls
     * the target to the top, because scrollToPosition alone leaves it at the bottom edge.
     */
    private boolean mMoveToVisible;      // 移动到吸顶tab可见

    // tab 点击相关
    private String mBrandBgPic;                 // 品牌背景图
    private List<List<HeadPicModel>> mMultiLineHeaderPics;  //多行头图(每行多个图)
    private List<SpecialCommonModel.TabTagModel> mTabList;   //品牌tab
    /**
     * Values are data-adapter indices, not list positions, so callers add ADAPTER_HEADER_COUNTS
     * before scrolling. The array is allocated in updateListData with one slot per tab, then
     * filled by orderAsBrandTabList and insertAllListItemHeader.
     */
    private int[] mTabMapToAdapterIndex;     //品牌tab index对应的列表位置
    private int mTabTagSize;                 // 品牌分类tab个数
    private int mShowItemNum;                // all分类下显示的商品个数

    private boolean mHasMore;                // 商品分页
    /**
     * Reset to 0 by resetVariables before each full request, so a refresh waits again for both
     * answers.
     */
    private int mAsynCompletedCounts;       // 异步请求完成次数
    private int mScrollState;               // 滚动状态
    private boolean hasHeaderView;
    /**
     * Equals mTabTagSize divided by MAX_COLS_HEADER_TABS, rounded up, as computed in
     * createTabViews. A value above 1 also makes showStickyTop reveal the expand arrow.
     */
    private int mTotalRows;                 // tab 行数
    private boolean mShowBrandTab;         // 是否显示品牌分类
    private SpecialCommonModel mCommonDataModel; // 特卖公共数据model
    private SpecialMainItemModel mGoodListDataModel;     // 特卖商品列表model
    private boolean mShowTimer;              // 是否显示计时条
    /**
     * Set by scrollToTop so that onScrolled does not reopen the sticky bar while the list jumps
     * up. Cleared once list position 0 is the first visible item again.
     */
    private boolean isClickToTop = false;
    private FlashSaleTimerView mCountDownTimerView;
    private EcoTimeTextView mOldStyleTimerView;
    /**
     * Page key and tag for FlashSaleTimerViewManager. Both are built once in initCountDownTimer
     * and reused to start, cancel and release the header timer.
     */
    private String mTimerPageKey;
    private String mTimerTag;

    /**
     * The next onTabSelected consumes this flag and skips moveToPosition, so a selection changed
     * by scrolling or by scrollToTop does not scroll the list again.
     */
    private boolean mScrollSwitchTabSelector; // 滚动切换了tab tab变化，防止触发点击移动
    private LoadingView mLoadingView;
    private View mFooterView;

    private WrapAdapter mWrapAdapter;
    private SpecialMainAdapter mDataAdapter;

    // list的Header相关view
    private LinearLayout mHeaderView;
    private LinearLayout mHeaderImages;
    private View mHeaderTimerContainer;
    private View layoutTimerBg;
    private LinearLayout mHeaderTimerBottom;
    private TextView mHeaderTimerTips;
    private LinearLayout mHeaderTabs;
    private LayoutInflater mLayoutInflater;
    /**
     * tab view选择处理
     */
    private int mSelectedTabIndex;
    /**
     * False after resetTabViews. The first onTabSelected after that only records index 0 and sets
     * this flag; later selections act on the tab.
     */
    private boolean mInitDefTabSelected;
    /**
     * Title view currently marked selected. scrollToCategoryPos clears it before marking the new
     * one, so only one view at a time shows as selected.
     */
    private View mCurrentSelectedView;
    private SpecialMainHeaderManager mTabHeaderManager; // 顶部popupView管理类
    private LinearLayout mWithoutTabContainer;
    private List<ExposureDataDo> mHeaderExposurePos;
    private boolean mInitShowHideFlag;

    // list header View
    private LinearLayout mStickyTopContainer;          // 吸顶tab
    private TabLayout mStickyTopTablayout;
    private LinearLayout mArrowLayout;
    /**
     * Set on the first showStickyTop(true) after resetTabViews. That first show selects its tab
     * through mDelaySetTabSelHandler after TIME_DELAY_INIT_TAB_SELECTOR ms; later shows select at
     * once.
     */
    private boolean mHasShownStickyTop;
    private View mScrollableView;
    private RecyclerView mRecyclerView;
    private GridLayoutManager mGridLayoutManager;
    /**
     * Set by scrollUpdateStickyTopSelector, which has already sent a slide statistic. The
     * onTabSelected that its select call triggers then skips the click statistic and clears the
     * flag.
     */
    private boolean isSlideToTab;
    /**
     * 1 for the tabbed layout and 2 for the plain list, as stored by switchSpecialStyle;
     * showContents reads it to decide whether the no-tab container shows.
     */
    private int mStyle;

    /**
     * Called from both updateBrandCommonData and updateListData, so whichever of the two answers
     * arrives second builds the tabs. mTabList is filled only in updateListData, so nothing is
     * built before that. Null tab entries are skipped, and a blank name gets the fixed label 分类.
     */
    private void asyncCompletedCreateTab() {
        if (mAsynCompletedCounts >= ASYNC_REQUEST_NUMS) {
            if (mTabList != null && mTabList.size() > 0) {
                List<String> tabNameList = new ArrayList<>();
                for (SpecialCommonModel.TabTagModel tabTagModel : mTabList) {
                    if (tabTagModel != null) {
                        String tagName = TextUtils.isEmpty(tabTagModel.name) ? "分类" : tabTagModel.name;
                        tabNameList.add(tagName);
                    }
                }
                // tab 实现的逻辑是（只有商品请求回来后才可实现点击tab滚动到指定位置）
                createTabViews(tabNameList);
            }
        }
    }

    /**
     * 判断并修改当前item是否是所属tab
     */
    private void checkAndUpdateSelector() {
        // 只有吸顶显示时，才需要滚动状态修改指定tab选中
        if (mStickyTopTablayout.getVisibility() == View.VISIBLE && mShowBrandTab) {
            // Runs only during a user-driven scroll while the sticky bar is visible. The first
            // visible list position is compared against data-adapter indices, which are one lower,
            // to find the nearest tab title at or just below the top.
            int firstListPos = mGridLayoutManager.findFirstVisibleItemPosition();
            LogUtils.i(TAG, "checkAndUpdateSelector " + firstListPos);
            // Positions 0 and 1 are the header and the first data row, where the header's own tabs
            // or the first tab already apply, so nothing changes there.
            if (firstListPos > 1) {
                // If data index firstListPos is a title, that title is at list position
                // firstListPos+1; otherwise the next row, firstListPos+2, is checked. For example,
                // with the map {0,5,12} and first visible 5, index 5 is a title, so logicPos is 6
                // and the tab is 1.
                int logicPos = firstListPos + ((isTabTitlePos(firstListPos - ADAPTER_HEADER_COUNTS + 1)) ? 1 : 2);
                boolean isTabTitle = isTabTitlePos(logicPos - 1);
                LogUtils.i(TAG, "checkAndUpdateSelector , is tab title: " + isTabTitle + ", list pos: " + (logicPos - 1));
                if (isTabTitle) {
                    int listAdapterPos = logicPos - 1;
                    int newTabIndex = getTabIndexByPos(listAdapterPos);
                    int oldSelectedIndex = mStickyTopTablayout.getSelectedTabPosition();

                    // Same list position as logicPos, so this fetches the title row that was just
                    // matched.
                    View view = mGridLayoutManager.findViewByPosition(firstListPos + ((isTabTitlePos(firstListPos - ADAPTER_HEADER_COUNTS + 1)) ? 1 : 2));
                    if (view != null) {
                        // A title whose top is still lower than one tab row means the section
                        // above is still in view, so the previous tab wins. In the example, a
                        // title top of 200 against a row height of 120 turns tab 1 into tab 0.
                        if (view.getTop() > mTabItemHeight) {
                            newTabIndex = newTabIndex - 1;
                        }
                        LogUtils.i(TAG, "checkAndUpdateSelector , new index: " + newTabIndex + ", old index: " + oldSelectedIndex);

                        // Index -1 from the step above, or any index past the tab count, is
                        // ignored, and so is the tab that is already selected.
                        if (newTabIndex != oldSelectedIndex && newTabIndex >= 0 && newTabIndex < mStickyTopTablayout.getTabCount()) {
                            LogUtils.i(TAG, "tab selector, switch to : " + newTabIndex);
                            scrollUpdateStickyTopSelector(newTabIndex);
                        }
                    }
                }

                int lastListPos = mGridLayoutManager.findLastVisibleItemPosition();
                LogUtils.i(TAG, "checkAndUpdateSelector last visible : " + lastListPos + ", counts: " + mWrapAdapter.getItemCount());
                // Once the last list position, footer included, is on screen, the last tab is
                // forced, so it gets selected even when its title never reaches the top.
                if (lastListPos >= mWrapAdapter.getItemCount() - 1) {
                    scrollUpdateStickyTopSelector(mStickyTopTablayout.getTabCount() - 1);
                }
            }
        }
    }

    /**
     * Returns the label inside a sticky tab's custom view, which is the view carrying the KEY tag,
     * or null when the tab or its custom view is missing.
     */
    private View findTitleViewByTab(TabLayout.Tab tab) {
        if (tab != null && tab.getCustomView() != null) {
            return tab.getCustomView().findViewById(R.id.tv_sticky_top_tab_tag);
        }
        return null;
    }

    /**
     * 触发刷新
     *
     * @param isPullRefresh
     */
    private void forceToRefresh(boolean isPullRefresh) {
        // A pull refresh shows the swipe spinner first; the loading-view retry passes false and
        // relies on the loading view. Both paths restart from FIRST_PAGE and do a full two-answer
        // reload.
        if (isPullRefresh) {
            mSwipeLayout.setRefreshing(true);
            mRefreshHeader.refreshHeadder();
        }
        mCurrentPage = FIRST_PAGE;
        requestTabCategoryData(isPullRefresh, mBrandAreaId, FIRST_PAGE, 0);
    }

    /**
     * * tabId大小比较器
     */
    private Comparator<SpecialShopItemModel> getComparator() {
        // Sorts by brand_area_tab_id in ascending order. When either side is null the pair
        // compares as equal, so null entries do not throw inside Collections.sort.
        return new Comparator<SpecialShopItemModel>() {
            @Override
            public int compare(SpecialShopItemModel lhs, SpecialShopItemModel rhs) {
                int first = 0;
                if (lhs != null && rhs != null && lhs.brand_area_tab_id > rhs.brand_area_tab_id) {
                    first = 1;
                } else if (lhs != null && rhs != null && lhs.brand_area_tab_id < rhs.brand_area_tab_id) {
                    first = -1;
                }
                return first;
            }
        };
    }

    /**
     * Linear search of mTabMapToAdapterIndex for a data-adapter index. Returns the index of the
     * tab whose title sits there, or 0 when no title matches.
     */
    private int getTabIndexByPos(int listPos) {
        int tabIndexPos = 0;
        // 遍历，得到当前list pos位置的index
        int index = 0;
        for (int pos : mTabMapToAdapterIndex) {
            if (pos == listPos) {
                tabIndexPos = index;
                break;
            }
            index++;
        }
        return tabIndexPos;
    }

    /**
     * 初始化页面通用view
     */
    private void initBaseView(View view) {
        // Everything looked up here starts hidden or empty; showContents, showStickyTop and
        // switchSpecialStyle reveal the parts later, once data has arrived.
        mWithoutTabContainer = (LinearLayout) view.findViewById(R.id.layout_special_without_tab);
        mWithoutTabContainer.setVisibility(View.GONE);
        mLoadingView = (LoadingView) view.findViewById(R.id.loading_view_special_tab);
        mSwipeLayout = (SwipeToLoadLayout) view.findViewById(R.id.pull_refresh_container);
        mRefreshHeader = (RefreshHeader) view.findViewById(R.id.pull_refresh_header);
        mRefreshHeader.setRefreshText(getResources().getString(R.string.text_home_refresh_tips));
        mRefreshHeader.setRootViewHeight(300);
        mRefreshHeader.setRootViewBackground(R.color.black_e);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_special_category_goods);
        // getScrollableView hands this list out to ScrollableHelper callers.
        mScrollableView = mRecyclerView;

        mStickyTopContainer = (LinearLayout) view.findViewById(R.id.layout_scrollable_sticky_top_container);
        mStickyTopContainer.setVisibility(View.GONE);
        mStickyTopTablayout = (TabLayout) view.findViewById(R.id.sticky_top_tab_layout);
        new TabLayoutHelper(getContext()).resetTabMargins(mStickyTopTablayout, 12);
        mArrowLayout = (LinearLayout) view.findViewById(R.id.layout_down_arrow);
        mArrowLayout.setVisibility(View.GONE);

        // The layout manager must exist before setListener runs, because the scroll listener reads
        // mGridLayoutManager. mWrapAdapter was built in beforeInitView, and initHeader has already
        // added its header.
        initLayoutManager();
        mRecyclerView.setAdapter(mWrapAdapter);
        setListener();
    }

    /**
     * 初始化商品列表头部的倒计时
     */
    private void initCountDownTimer() {
        // The first call asks FlashSaleTimerViewManager for a timer view placed in
        // mHeaderTimerBottom under freshly built keys, and listens for it to finish. Later calls
        // only cancel the running timer under the same keys, so startCountDownTimer can start it
        // again.
        if (mCountDownTimerView == null) {
            FlashSaleTimerViewManager manager = FlashSaleTimerViewManager.getInstance();

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.TOP;
            mTimerPageKey = manager.buildTimerTag(getActivity(), "");
            mTimerTag = manager.buildUniqueTag(getActivity(), "special_tab_header_timer");
            mCountDownTimerView = manager.getOrCreateTimerView(getActivity(),
                    mTimerPageKey,
                    FlashSaleTimerView.TimerStyle.TIMER_WITH_WORD_SEPARATOR,
                    mHeaderTimerBottom,
                    layoutParams,
                    mTimerTag, 0);
            mCountDownTimerView.setOnTimerListener(this);
        } else {
            FlashSaleTimerViewManager.getInstance().cancelTimerView(mTimerPageKey, mTimerTag, false, true);
        }
    }

    /**
     * 初始化列表底部footer
     */
    private void initFooterView(View view) {
        // The footer starts visible as inflated; updateFooter later switches its text between the
        // no-more and load-more states.
        mFooterView = EcoListviewFooterHelper.inflateFooterLayout(getActivity().getLayoutInflater(), R.layout.listfooter_more_today_sale_special_concert);
        mWrapAdapter.addFooterView(mFooterView);
    }

    // 初始化header view
    private void initHeader() {
        // Inflated without a parent and added to mWrapAdapter as its only header at the end of
        // this method, which matches ADAPTER_HEADER_COUNTS.
        mHeaderView = (LinearLayout) mLayoutInflater.inflate(
                R.layout.layout_header_special_main, null);
        mHeaderImages = (LinearLayout) mHeaderView.findViewById(R.id.layout_special_tab_header_img);
        mHeaderTimerContainer = mHeaderView.findViewById(R.id.layout_special_tab_timer);
        mHeaderTimerTips = (TextView) mHeaderView.findViewById(R.id.tv_header_timer_tips);
        mHeaderTimerBottom = (LinearLayout) mHeaderView.findViewById(R.id.layout_header_timer_bottom);
        layoutTimerBg = mHeaderView.findViewById(R.id.layout_timer_bg);
        mOldStyleTimerView = (EcoTimeTextView) mHeaderView.findViewById(R.id.timer_view_old_style);

        // Outside the main app both timer backgrounds get a fixed color resource instead of the
        // layout's own background.
        if (!App.isMainApp()) {
            mOldStyleTimerView.setBackground(this.getResources().getDrawable(R.color.black_f5));
            layoutTimerBg.setBackground(this.getResources().getDrawable(R.color.black_f5));
        }
        // mHeaderTimerBottom must be looked up first, because the timer view is created inside it.
        initCountDownTimer();

        mHorizontalScrollView = (HorizontalScrollView) mHeaderView.findViewById(R.id.horizontal_scrollview);
        mLayoutExpandArrowLayout = mHeaderView.findViewById(R.id.layout_expand_tab_down_arrow);
        mLayoutExpandArrowLayout.setVisibility(View.GONE);
        mHeaderTabs = (LinearLayout) mHeaderView.findViewById(R.id.layout_special_tab_tags);
        mHeaderTabs.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @SuppressWarnings("deprecation")
                    @Override
                    public void onGlobalLayout() {
                        // Skipped until createTabViews sets mTotalRows, so layouts before the tabs
                        // exist record nothing. mTabItemHeight ends up equal to the measured
                        // height of mHeaderTabs.
                        if (mTotalRows > 0) {
                            mTabViewHeight = mHeaderTabs.getMeasuredHeight() * mTotalRows;
                            mTabItemHeight = mTabViewHeight / mTotalRows;
                            mHeaderTabsTopY = (int) mHeaderTabs.getY();

                            // This is the top of the last tab row. With a height of 40, 3 rows and
                            // y 500: the view height is 120 and the row height 40, so the position
                            // is 120+500-40 = 580, which replaces 500. With one row the position
                            // equals y and nothing changes.
                            int position = mTabViewHeight + mHeaderTabsTopY - mTabViewHeight / mTotalRows;
                            if (position > mHeaderTabsTopY) {
                                mHeaderTabsTopY = position;
                            }
                        }
                    }
                });
        mWrapAdapter.addHeaderView(mHeaderView);
    }

    private void initLayoutManager() {
        if (mRecyclerView != null && mGridLayoutManager == null) {
            // Two spans per row. getSpanSize gives the header and every data type other than 1002
            // the full width; items of type 1002 take one span, so they sit two per row.
            GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);
            mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // updateBrandCommonData sets the adapter's default type to 1002 unless
                    // default_style is 1, so that setting decides whether goods are laid out one
                    // or two per row.
                    if (position == 0 || position < ADAPTER_HEADER_COUNTS ||
                            mDataAdapter.getItemViewType(position - ADAPTER_HEADER_COUNTS) != 1002) {
                        return 2;
                    }
                    return 1;
                }
            });
            int dividerWidth = (int) getResources().getDimension(R.dimen.dp_value_8);
            // Receives mShowBrandTab at the moment this runs, and the decoration is added only
            // once, because later calls find mGridLayoutManager already set.
            mRecyclerView.addItemDecoration(new SpecialTabItemDecoration(getActivity(), dividerWidth, dividerWidth, 2, 1, 2, mShowBrandTab));
            mRecyclerView.setLayoutManager(mLayoutManager);
            mGridLayoutManager = mLayoutManager;
        }
    }

    /**
     * 解析页面参数
     */
    private void initParam(Bundle bundle) {
        // Protocol launches carry string parameters, and brand_area_id is taken only when it is
        // numeric, so a non-number keeps 0. Other launches read the long directly, also defaulting
        // to 0.
        if (bundle != null) {
            if (ProtocolUtil.hasUriCallParam(bundle)) {
                String brandAreaId = EcoStringUtils.getProtocolParam("brand_area_id", bundle);
                if (!StringUtils.isNull(brandAreaId) && StringUtils.isNumeric(brandAreaId)) {
                    mBrandAreaId = Long.valueOf(brandAreaId);
                }
                mTitle = EcoStringUtils.getProtocolParam("title", bundle);
                uriParam = EcoStringUtils.getProtocolParam("no_next_brand", bundle);
                mPid = EcoStringUtils.getProtocolParam("pid", bundle);
                mAdzoneid = EcoStringUtils.getProtocolParam("adzone_id", bundle);
            } else {
                mBrandAreaId = bundle.getLong("brand_area_id", 0L);
            }
            // Overwrites whatever newInstance set; a missing key gives a hidden title bar and a
            // visible back button.
            isShowTitlebar = bundle.getBoolean("is_show_title_bar", false);
            isShowBackButton = bundle.getBoolean("is_show_back_button", true);
        }
    }

    /**
     * The isShowTitlebar value set here is replaced by initParam with the is_show_title_bar
     * argument, default false, whenever the bundle is non-null.
     */
    public static SpecialMainFragment newInstance(Bundle bundle, boolean isShowTitlebar) {
        SpecialMainFragment fragment = new SpecialMainFragment();
        fragment.isShowTitlebar(isShowTitlebar);
        fragment.setArguments(bundle);
        return fragment;
    }


    // 初始化分享按钮
    private void initShareBtn() {
        // The share button is bound only while the right text is not yet visible, so repeated
        // calls from updateLoading do not rebind it. The listener captures the area id, pid, title
        // and mShowBrandTab as they are at that moment.
        if (titleBarCommon.getRightTextView().getVisibility() != View.VISIBLE) {
            titleBarCommon
                    .setRightTextViewString(getResources().getString(R.string.eco_title_share))
                    .setRightTextViewListener(new RobustShareClickListener(getActivity(), mBrandAreaId, mPid, titleBarCommon.getTitle().getText() + "", mShowBrandTab));
        }
    }

    /**
     * 初始化页面标题栏
     */
    private void initTitle() {
        // The title starts as the protocol title and is replaced later by brand_area_name from
        // updateBrandCommonData when that is not blank.
        titleBarCommon.setRightButtonRes(-1)
                .setLeftButtonRes(R.drawable.nav_btn_back_black)
                .setTitle(mTitle);
        ViewUtil.setSkinBackgroundId(titleBarCommon, R.color.white_an);
        titleBarCommon.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the cancel statistic before delegating to the activity's back handling.
                NodeEvent.sendAction("cancel");
                getActivity().onBackPressed();
            }
        });

        if (!isShowTitlebar) {
            titleBarCommon.setVisibility(View.GONE);
        }

        ViewUtil.setVisible(titleBarCommon.getIvLeft(), isShowBackButton);
    }

    private void initVariables() {
        // Runs from beforeInitView, before the adapters are built, so arguments are parsed before
        // any view or request exists.
        STICKY_TOP_TAB_HEIGHT = (int) getResources().getDimension(R.dimen.special_sticky_top_tab_height);

        initParam(getArguments());
        mCurrentPage = FIRST_PAGE;
        if (mBrandAreaId == 0) {
            embed_main = true;
        }
        // The empty models keep switchTimerViewStyle and switchListPage from reading null before
        // the first answers arrive.
        if (mCommonDataModel == null) {
            mCommonDataModel = new SpecialCommonModel();
        }
        if (mGoodListDataModel == null) {
            mGoodListDataModel = new SpecialMainItemModel();
        }
    }

    /**
     * 品牌tab下所有的项item，先插入一个header，然后是所有tab下的所有商品
     */
    private List<SpecialShopItemModel> insertAllListItemHeader(List<SpecialShopItemModel> allShopItemList) {
        // Prepends one title row with tab id -1, records its index in slot 0 of
        // mTabMapToAdapterIndex, then appends each non-null item and drops null ones. The same
        // item objects later appear again under their own tab in orderAsBrandTabList.
        List<SpecialShopItemModel> itemList = new ArrayList<>();
        if (allShopItemList != null && allShopItemList.size() > 0) {
            int size = allShopItemList.size();
            for (int i = 0; i < size; i++) {
                SpecialShopItemModel shopItemModel = allShopItemList.get(i);
                if (shopItemModel != null) {
                    if (i == 0) {
                        // 第一项，tab标题
                        SpecialShopItemModel tabHeaderModel = new SpecialShopItemModel();
                        tabHeaderModel.brand_area_tab_id = -1;
                        tabHeaderModel.is_header_title = true;
                        if (mTabTagSize > 0) {
                            int tabPos = 0;
                            mTabMapToAdapterIndex[tabPos] = itemList.size();
                            LogUtils.i(TAG, "insertListItemHeader, map to adapter, index: 0" + ", pos: " + itemList.size());
                        }
                        itemList.add(tabHeaderModel);
                    }

                    SpecialShopItemModel cloneModel = new SpecialShopItemModel();
                    cloneModel.bi_data = shopItemModel.bi_data;
                    cloneModel.item_id = shopItemModel.item_id;
                    cloneModel.redirect_url = shopItemModel.redirect_url;
                    cloneModel.name = shopItemModel.name;
                    cloneModel.sub_name = shopItemModel.sub_name;
                    cloneModel.name_tag_pict_url = shopItemModel.name_tag_pict_url;
                    cloneModel.brand_area_tab_id = -1;
                    cloneModel.pict_url = shopItemModel.pict_url;
                    cloneModel.original_price = shopItemModel.original_price;
                    cloneModel.original_price_str = shopItemModel.original_price_str;
                    cloneModel.vip_price = shopItemModel.vip_price;
                    cloneModel.purchase_str = shopItemModel.purchase_str;
                    cloneModel.discount_lab = shopItemModel.discount_lab;
                    cloneModel.shop_type = shopItemModel.shop_type;
                    cloneModel.one_style = shopItemModel.one_style;
                    cloneModel.two_style = shopItemModel.two_style;

                    itemList.add(shopItemModel);
                    LogUtils.i(TAG, " insertListItemHeader, item tab id: " + shopItemModel.brand_area_tab_id + ", is header: " + shopItemModel.is_header_title);
                }
            }
        }
        return itemList;
    }

    /**
     * 根据列表pos，判断是否是当前index
     */
    private boolean isTabTitlePos(int pos) {
        // Linear scan: true when any tab title sits at this data-adapter index.
        boolean isSameTabPos = false;
        for (int oriPos : mTabMapToAdapterIndex) {
            if (pos == oriPos) {
                isSameTabPos = true;
                break;
            }
        }
        return isSameTabPos;
    }

    /**
     * list是否含有分类id为-1(all type)的item model
     */
    private boolean listDataHasAllType(List<SpecialShopItemModel> cloneList) {
        // Used to decide whether an extra all-goods section is needed: only when the tabs include
        // id -1 and no item already carries -1.
        if (cloneList != null && cloneList.size() > 0) {
            for (SpecialShopItemModel shopItemModel : cloneList) {
                if (shopItemModel != null && shopItemModel.brand_area_tab_id == -1) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 加载更多数据
     */
    private void loadMoreData() {
        // Offline, the footer is marked finished with load_fail text and a toast appears. Online,
        // page mCurrentPage+1 is requested with coupon_category_id fixed at 0; mCurrentPage
        // advances only when updateLoadMoreData receives the answer.
        if (!NetWorkStatusUtils.isNetworkAvailable(getApplicationContext())) {
            EcoListviewFooterHelper.setFooterState(mFooterView, EcoListviewFooterHelper.ListViewFooterState.COMPLETE,
                    getResources().getString(R.string.load_fail));
            ToastUtils.showToastDefault(getApplicationContext(), getResources().getString(R.string.network_error_no_network));
        } else {
            int nextPage = mCurrentPage + 1;
            // 请求当前列表下的index goods
            TreeMap<String, String> treeMap = new TreeMap<>();
            treeMap.put("page", nextPage + "");
            treeMap.put("brand_area_id", mBrandAreaId + "");
            treeMap.put("coupon_category_id", "0");
            if (!TextUtils.isEmpty(mPid)) {
                treeMap.put("pid", mPid);
            }
            if (!TextUtils.isEmpty(mAdzoneid)) {
                treeMap.put("adzone_id", mAdzoneid);
            }
            mPresenter.requestMoreListData(treeMap);
        }
    }

    // 移动到指定的位置
    private void moveToPosition(int moveToListPos) {
        // Kept for onScrolled, which needs the target again after a scrollToPosition jump below
        // the screen.
        mSelectedAdapterPos = moveToListPos;

        // 第一个可见位置
        int firstItem = mGridLayoutManager.findFirstVisibleItemPosition();

        // 最后一个可见位置
        int lastItem = mGridLayoutManager.findLastVisibleItemPosition();
        // 然后区分情况
        if (moveToListPos <= firstItem) {
            // 当要置顶的项在当前显示的第一个项的前面时
            mRecyclerView.scrollToPosition(moveToListPos);
            // scrollToPosition puts the target at the top, where the sticky bar would cover it;
            // the flag makes the next onScrolled scroll back by the bar height.
            mMoveTopOffsets = true;
            LogUtils.i(TAG, " move to upper one ");
        } else if (moveToListPos <= lastItem) {
            // 当要置顶的项已经在屏幕上显示时
            int top = mRecyclerView.getChildAt(moveToListPos - firstItem).getTop();
            // The target is already on screen, so scrolling by its top minus the bar height places
            // it just under the sticky bar in one step. Child indices here count from the first
            // visible item.
            mRecyclerView.scrollBy(0, top - STICKY_TOP_TAB_HEIGHT);
            LogUtils.i(TAG, " move to visible one ");
        } else {
            // 当要置顶的项在当前显示的最后一项的后面时
            mRecyclerView.scrollToPosition(moveToListPos);
            // 这里这个变量是用在RecyclerView滚动监听里面的
            mMoveToVisible = true;
            // Both flags are set: onScrolled first scrolls the target to the top, then scrolls
            // back by the bar height.
            mMoveTopOffsets = true;
            LogUtils.i(TAG, " move to lower one ");
        }
    }

    /**
     * 按品牌tab顺序组装列表，每个tab前插入一个标题项
     */
    private List<SpecialShopItemModel> orderAsBrandTabList(List<SpecialShopItemModel> cloneList,
                                                           List<SpecialCommonModel.TabTagModel> tabList,
                                                           int startIndex, int headerItemsSize) {
        // Builds one title row per tab in tab order, each followed by every item with that tab id.
        // Items whose id matches no tab are left out, and a tab with no items still gets its
        // title.
        List<SpecialShopItemModel> itemList = new ArrayList<>();
        if (cloneList != null && cloneList.size() > 0 && tabList != null && tabList.size() > 0) {
            // 1. tab循环，2. list循环，然后组装
            for (SpecialCommonModel.TabTagModel tabModel : tabList) {
                // When an all-goods section has already been built, the -1 tab is skipped here so
                // it does not get a second title.
                if (tabModel != null && !(headerItemsSize > 0 && tabModel.id == -1)) {
                    int tabId = tabModel.id;
                    SpecialShopItemModel tabHeaderModel = new SpecialShopItemModel();
                    tabHeaderModel.brand_area_tab_id = tabId;
                    tabHeaderModel.is_header_title = true;
                    if (startIndex < mTabTagSize) {
                        // Offsetting by headerItemsSize makes the index correct in the final list,
                        // where the all-goods rows come first.
                        mTabMapToAdapterIndex[startIndex] = itemList.size() + headerItemsSize;
                        LogUtils.i(TAG, "insertListItemHeader, map to adapter, index: " + (startIndex + 1) + ", pos: " + itemList.size());
                    }
                    itemList.add(tabHeaderModel);
                    startIndex++;

                    for (SpecialShopItemModel shopItemModel : cloneList) {
                        if (tabId == shopItemModel.brand_area_tab_id) {
                            itemList.add(shopItemModel);
                            LogUtils.i(TAG, " orderAsBrandTabList, item tab id: " + shopItemModel.brand_area_tab_id);
                        }
                    }
                }

            }
        }
        return itemList;
    }

    /**
     * 根据tab index重新排序list
     */
    private List<SpecialShopItemModel> reOrderItemListByBrandTabId(List<SpecialShopItemModel> cloneList,
                                                                   List<SpecialCommonModel.TabTagModel> tabList) {
        // Example: tabs [-1 with show 2, 7, 9] and items A(9), B(7), C(7). The all section is
        // [T-1, A, B] and slot 0 is 0. After sorting by id the order is B, C, A; tab 7 gets slot 3
        // and tab 9 slot 6, giving [T-1, A, B, T7, B, C, T9, A].
        List<SpecialShopItemModel> allList = new ArrayList<>();
        List<SpecialShopItemModel> headerList = new ArrayList<>();

        if (cloneList != null && cloneList.size() > 0 && tabList != null && tabList.size() > 0) {
            boolean tabsHasAllType = tabsHasAllType(tabList);

            // tabsHasAllType also stores item_show_num into mShowItemNum, and that value is read
            // just below.
            if (tabsHasAllType && !listDataHasAllType(cloneList)) {
                allList = cloneList;
                // 需要在list的头部插入多条
                if (mShowItemNum > 0) {
                    // A show count at or above the list size uses the whole list; a count of 0 or
                    // less builds no all-goods section.
                    if (mShowItemNum < allList.size()) {
                        List<SpecialShopItemModel> subList = allList.subList(0, mShowItemNum);
                        headerList = insertAllListItemHeader(subList);
                    } else {
                        headerList = insertAllListItemHeader(allList);
                    }
                }
            }

            // 1. 根据tab id 升序
            Collections.sort(cloneList, getComparator());

            // The sort above reorders the caller's list in place; the all-goods rows were copied
            // out before it, so they keep the server order.
            int headerItemsSize = headerList.size();
            // 2. all分类的条目在前，其后按tab组装
            if (headerItemsSize > 0) {
                headerList.addAll(orderAsBrandTabList(cloneList, tabList, 1, headerItemsSize));
                return headerList;
            } else {
                return orderAsBrandTabList(cloneList, tabList, 0, 0);
            }
        }
        // Reached only when either input is null or empty, and returns an empty list.
        return allList;
    }

    // 请求特卖公共数据和商品列表
    private void requestTabCategoryData(boolean usePullRefresh, long brandAreaId, int curPage, int tag) {

        // Created lazily on the first request, when the adapter and data manager get the presenter
        // and the area id.
        if (mPresenter == null) {
            mPresenter = new SpecialMainPresenter(this);
            mDataAdapter.setPresenter(mPresenter);
            mPresenter.getDataManager().setBrandAreaId(mBrandAreaId);
        }
        // Offline with pull refresh, the spinner is stopped and a toast appears. Offline without
        // it, the contents are hidden and the loading view is shown instead.
        if (!NetWorkStatusUtils.isNetworkAvailable(getApplicationContext())) {
            if (usePullRefresh) {
                resetPullRefreshing();
                ToastUtils.showToastDefault(getApplicationContext(), getResources().getString(R.string.network_error_no_network));
            } else {
                showContents(false);
                mLoadingView.setVisibility(View.VISIBLE);

                // 111101 is the status updateLoading sets while loading with a network. If that
                // status is showing, the switch to 30300001, the status updateLoading uses
                // offline, waits DELAY_TIME_HIDE_LOADING ms; otherwise it happens at once.
                if (mLoadingView.getStatus() == 111101) {
                    mLoadingView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mLoadingView != null) {
                                mLoadingView.setStatus(30300001);
                            }
                        }
                    }, DELAY_TIME_HIDE_LOADING);
                } else {
                    mLoadingView.setStatus(30300001);
                }
            }
        } else {
            // 请求特卖公共数据活动数据、特卖商品列表接口，完成后再进行create tab views (只有商品请求回来后才可实现点击tab滚动到指定位置）
            resetVariables();
            // The goods list and common data are requested together, so both answers count toward
            // ASYNC_REQUEST_NUMS before the tabs are created.
            TreeMap<String, String> treeMap = new TreeMap<>();
            treeMap.put("page", curPage + "");
            treeMap.put("brand_area_id", brandAreaId + "");
            if (!TextUtils.isEmpty(mPid)) {
                treeMap.put("pid", mPid);
            }
            if (!TextUtils.isEmpty(mAdzoneid)) {
                treeMap.put("adzone_id", mAdzoneid);
            }

            mPresenter.requestBrandData(usePullRefresh, treeMap, uriParam);
        }
    }

    /**
     * The swipe spinner stops at once, and the header itself is reset 350 ms later, skipped if the
     * header has gone by then.
     */
    private void resetPullRefreshing() {
        mSwipeLayout.setRefreshing(false);
        mRefreshHeader.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mRefreshHeader != null) {
                    mRefreshHeader.reset();
                }
            }
        }, 350);
    }

    /**
     * Called by createTabViews so that rebuilt tabs start with no selection and with the
     * first-selection and first-show paths armed again.
     */
    private void resetTabViews() {
        mSelectedTabIndex = -1;
        mInitDefTabSelected = false;
        mScrollSwitchTabSelector = false;
        mHasShownStickyTop = false;
    }

    /**
     * Clears the previous header pictures and the answer count before a new full request.
     */
    private void resetVariables() {
        if (mMultiLineHeaderPics != null) {
            mMultiLineHeaderPics.clear();
        }
        mAsynCompletedCounts = 0;

    }

    /**
     * @param targetView 需要滚到的目标位置tab view
     * @param from       tab added from fixed tab container or sticky top container
     */
    private void scrollToCategoryPos(@NonNull View targetView, int from, boolean isFromAutoScrollTop) {
        // The tab index comes from the view's KEY tag and defaults to 0. An index past the end is
        // clamped to the last tab, so with 5 tabs an index of 7 becomes 4.
        LogUtils.i(TAG, "scrollToCategoryPos, tap from: " + from);
        Object obj = targetView.getTag(KEY);
        int newTabIndex = 0;
        TabMainTagUIModel tabUIModel;

        if (obj != null && obj instanceof TabMainTagUIModel) {
            tabUIModel = (TabMainTagUIModel) obj;
            newTabIndex = tabUIModel.index;

            newTabIndex = newTabIndex >= mTabTagSize ? mTabTagSize - 1 : newTabIndex;
        }
        // Tapping the tab that is already selected does nothing, which also stops loops when
        // syncTabSelectedStatus reselects the same sticky tab.
        if (mSelectedTabIndex != newTabIndex) {
            LogUtils.i(TAG, " scrollToCategoryPos index: " + newTabIndex);

            mSelectedTabIndex = newTabIndex;
            if (mCurrentSelectedView != null) {
                // 取消当前被选中状态
                mCurrentSelectedView.setSelected(false);
            }

            targetView.setSelected(true);
            mCurrentSelectedView = targetView;

            // Copies the new index to the header tabs and the popup grid, and for expand-container
            // taps also to the sticky bar.
            syncTabSelectedStatus(from);

            // 从固定tab点击时显示吸顶tab
            if (from == TAP_FROM_FIXED_TAB_CONTAINER) {
                showStickyTop(true);
            }

            // Scrolling happens only when this comes from a tap; a selection changed by scrolling
            // passes false so the list is not moved twice.
            if (isFromAutoScrollTop) {
                int listAdapterPos = mTabMapToAdapterIndex[newTabIndex] + ADAPTER_HEADER_COUNTS;
                moveToPosition(listAdapterPos);
                LogUtils.i(TAG, "scrollToCategoryPos, adapter pos:" + listAdapterPos);
            }
        }
    }

    //=====================================================================//
    //==================================listener===========================//
    //===================================================================//

    /**
     * 滚动到顶部
     */
    private void scrollToTop() {
        // mScrollSwitchTabSelector is set only when a tab other than 0 is selected, because
        // selectFirstTab then fires onTabSelected, which must not scroll the list.
        ecoKeyTopAction(mRecyclerView, false);
        mScrollSwitchTabSelector = mStickyTopTablayout.getSelectedTabPosition() != 0;  // 防止触发点击
        // The sticky bar is hidden while jumping to the top, and isClickToTop keeps onScrolled
        // from showing it again until position 0 is reached.
        if (mShowBrandTab) {
            isClickToTop = true;//点击回顶部的标识符
            mStickyTopContainer.setVisibility(View.GONE);
            mArrowLayout.setVisibility(View.GONE);
            mStickyTopTablayout.setVisibility(View.VISIBLE);
            if (mTabHeaderManager != null) {
                mTabHeaderManager.selectFirstTab(mStickyTopTablayout);
            }
        }
    }

    /**
     * 滚动修改吸顶tab选中状态
     */
    private void scrollUpdateStickyTopSelector(int newTabIndex) {
        // tab index在0 - 范围内/修改选择器在吸顶tab可见时
        if (newTabIndex < 0 || newTabIndex >= mStickyTopTablayout.getTabCount()) {
            // An index out of range falls back to tab 0. Selection changes only while the sticky
            // bar is visible and the index differs from the current one.
            newTabIndex = 0;
        }
        if (mStickyTopTablayout.getVisibility() == View.VISIBLE) {
            if (newTabIndex != mStickyTopTablayout.getSelectedTabPosition()) {
                // Both flags are read by the onTabSelected that the select call below triggers:
                // the first stops it from scrolling and the second stops a click statistic.
                mScrollSwitchTabSelector = true;  // 防止触发点击
                isSlideToTab = true;
                mStickyTopTablayout.getTabAt(newTabIndex).select();
                LogUtils.i(TAG, "scrollUpdateStickyTopSelector, sel tab : " + newTabIndex);
                sendSpecialTabStatistics(findTitleViewByTab(mStickyTopTablayout.getTabAt(newTabIndex)), TRIGGER_SLIDE);

                if (mTabHeaderManager != null) {
                    mTabHeaderManager.updateStickyTabSelection(mStickyTopTablayout, newTabIndex);
                }
            }
        }
    }

    /**
     * 检测并处理吸顶tab container
     *
     * @param scrollY 此时adapter第一个，其bottom间距到recycler view高度
     */
    private void scrollUpdateStickyTopTab(int scrollY) {
        // scrollY is the header's decorated bottom. With a row height of 120, the bar shows once
        // the bottom reaches 120 or less and hides again above that; nothing happens before the
        // tabs have been measured.
        if (mTabItemHeight > 0 && mShowBrandTab) {
            LogUtils.i(TAG, "scrollUpdateStickyTopTab, new scroll y " + scrollY);

            boolean isShowing = mStickyTopContainer.getVisibility() == View.VISIBLE;
            boolean shouldShow = scrollY <= mTabItemHeight;

            if (!isShowing && shouldShow) {
                LogUtils.i(TAG, "scrollUpdateStickyTopTab, show sticky");
                showStickyTop(true);
            } else if (isShowing && !shouldShow) {
                LogUtils.i(TAG, "scrollUpdateStickyTopTab, hide sticky");
                showStickyTop(false);
            }
        }
    }

    /**
     * Sends the navigation action, with the tab name as the type parameter when the name is not
     * blank. Views without a TabMainTagUIModel tag send nothing.
     */
    private void sendSpecialTabStatistics(View targetView, String trigger) {
        Object tag = targetView.getTag(KEY);
        TabMainTagUIModel itemModel = null;
        if (tag != null && tag instanceof TabMainTagUIModel) {
            itemModel = (TabMainTagUIModel) tag;
        }
        if (itemModel != null) {
            SpecialCommonModel.TabTagModel tabTagModel = itemModel.dataModel;
            String title = tabTagModel.name;
            if (!TextUtils.isEmpty(title)) {
                NodeEvent.getInstance().addParam("type", title);
            }
            NodeEvent.sendAction("navigation");
        }
    }

    private void setListener() {
        // The key-top button hides itself and then scrolls the list to the top.
        mEcoKeyTopView.setClickListener(new EcoAKeyTopView.OnAKeyTopClickListener() {
            @Override
            public void onAKeyTopClick() {
                mEcoKeyTopView.hideBaseLayout();
                scrollToTop();
            }
        });

        mSwipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                forceToRefresh(true);
            }
        });

        mLoadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap is ignored while the view is already in status 111101; otherwise it
                // switches to that status and reloads without pull refresh.
                if (mLoadingView.getStatus() != 111101) {
                    mLoadingView.setStatus(111101);
                    forceToRefresh(false);
                }
            }
        });

        mArrowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 吸顶tab箭头
                if (mTabHeaderManager != null) {
                    mTabHeaderManager.togglePopup(mStickyTopContainer);
                }
            }
        });

        mLayoutExpandArrowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 固定容器箭头
                if (mTabHeaderManager != null) {
                    mTabHeaderManager.togglePopup(mHorizontalScrollView);
                }
            }
        });

        // Every selection of a sticky tab, whether by a tap, by code or by scrolling, arrives
        // here; the flags decide whether the list moves and whether a click statistic is sent.
        mStickyTopTablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The first selection after createTabViews only records index 0 and clears the old
                // selected view; it neither scrolls the list nor sends a statistic.
                if (mInitDefTabSelected) {
                    boolean isFromAutoScrollTop = true;
                    if (mScrollSwitchTabSelector) {
                        // 上下滚动 选中新tab，需要取消这次点击
                        mScrollSwitchTabSelector = false;
                        isFromAutoScrollTop = false;
                    }

                    View targetView = findTitleViewByTab(tab);
                    scrollToCategoryPos(targetView, TAP_FROM_STICKY_TOP_CONTAINER, isFromAutoScrollTop);

                    if (!isSlideToTab) {
                        sendSpecialTabStatistics(findTitleViewByTab(tab), TRIGGER_CLICK);
                    }
                    isSlideToTab = false;

                    if (mTabHeaderManager != null) {
                        mTabHeaderManager.updateStickyTabSelection(mStickyTopTablayout, tab.getPosition());
                    }
                } else {
                    mInitDefTabSelected = true;
                    mSelectedTabIndex = 0;
                    LogUtils.i(TAG, "onTabSelected, set sel index 0");
                    if (mCurrentSelectedView != null) {
                        mCurrentSelectedView.setSelected(false);
                    }
                }

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
        });

        // 列表滚动监听
        mRecyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore(View currentView) {
                // Paging applies only to the plain list; in tab mode the whole grouped list
                // arrives in one answer.
                if (mHasMore && !mShowBrandTab) {
                    loadMoreData();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // mScrollState follows newState: any non-idle state is stored, and idle is stored
                // once scrolling stops.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    mScrollState = newState;
                } else if (mScrollState != RecyclerView.SCROLL_STATE_IDLE && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    mScrollState = RecyclerView.SCROLL_STATE_IDLE;
                }
                LogUtils.i(TAG, " scroll state update " + newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LogUtils.i(TAG, "onScrolled, dy " + dy + ", state :" + mScrollState);

                boolean hasHandle = false;

                // Position 0 is the header, so while it is visible its bottom edge decides whether
                // the sticky bar shows.
                int firstPos = mGridLayoutManager.findFirstVisibleItemPosition();

                if (firstPos == 0) {
                    // 处理切换选中
                    View child = mGridLayoutManager.findViewByPosition(firstPos);

                    if (child != null) {
                        int bottom = mGridLayoutManager.getDecoratedBottom(child);
                        LogUtils.i(TAG, " check first visible pos: " + firstPos + ", bottom: " + bottom);

                        // Only finger drags toggle the bar here, so programmatic scrolls from
                        // moveToPosition do not flip it.
                        if (mScrollState == RecyclerView.SCROLL_STATE_DRAGGING) {
                            scrollUpdateStickyTopTab(bottom);
                            hasHandle = true;
                        }
                    }

                    isClickToTop = false;//可以继续显示
                } else {
                    // Once the header has left the screen, a drag shows the sticky bar unless a
                    // jump to the top is in progress.
                    if (mStickyTopContainer.getVisibility() != View.VISIBLE &&
                            mScrollState == RecyclerView.SCROLL_STATE_DRAGGING && !isClickToTop) {
                        showStickyTop(true);
                        hasHandle = true;
                    }
                }


                // Measured once, on the first callback with dy 0. For example, a last visible
                // position of 3 gives 6, so the key-top button shows once position 6 is on screen.
                if (!mInitShowHideFlag && dy == 0) {
                    mInitShowHideFlag = true;
                    // 获取第二屏最后一个item position，
                    mSecondScreenLastItemPos = mGridLayoutManager.findLastVisibleItemPosition() * 2; // 2列
                    // 特殊情况 如果第二屏只有1行，那么就用默认值处理
                    if (mSecondScreenLastItemPos <= 2) {
                        mSecondScreenLastItemPos = MIN_VISIBLE_ITEM_POS_SHOWING_TOP;
                    }
                }

                // 回到首屏的逻辑显示
                if (mGridLayoutManager.findLastVisibleItemPosition() >= mSecondScreenLastItemPos) {
                    // The key-top button shows only beyond that threshold and is hidden again when
                    // the list returns above it.
                    mEcoKeyTopView.showBaseLayout();
                } else {
                    mEcoKeyTopView.hideBaseLayout();
                }

                // Second step of a move to a target below the screen: the target is now visible,
                // so scrolling by its top brings it to the top edge.
                if (mMoveToVisible) {
                    mMoveToVisible = false;
                    // 移动到吸顶tab之后
                    int n = mSelectedAdapterPos - mGridLayoutManager.findFirstVisibleItemPosition();
                    if (n >= 0 && n < mRecyclerView.getChildCount()) {
                        // 获取要置顶的项顶部离RecyclerView顶部的距离
                        int top = mRecyclerView.getChildAt(n).getTop();
                        // 最后的移动
                        mRecyclerView.scrollBy(0, top);
                        hasHandle = true;
                    }
                }

                // Last step of a move: scrolling back by the bar height leaves the title just
                // below the sticky bar. The selector is not re-checked in the same pass.
                if (mMoveTopOffsets) {
                    mMoveTopOffsets = false;
                    mRecyclerView.scrollBy(0, -1 * STICKY_TOP_TAB_HEIGHT);
                } else if (!hasHandle) {
                    // When no other step above acted, a scroll in progress re-checks which tab the
                    // visible rows belong to.
                    if (mScrollState != RecyclerView.SCROLL_STATE_IDLE) {
                        checkAndUpdateSelector();
                    }
                }

            }

        });

    }

    /**
     * 切换页面显示
     *
     * @param isSpecialContentShow 是否显示特卖数据层
     */
    private void showContents(boolean isSpecialContentShow) {
        // Style 1 keeps the no-tab container hidden even while the content shows; hiding the
        // content always hides all three views.
        if (isSpecialContentShow) {
            if (mStyle == 1) {
                mWithoutTabContainer.setVisibility(View.GONE);
            } else {
                mWithoutTabContainer.setVisibility(View.VISIBLE);
            }
            mSwipeLayout.setVisibility(View.VISIBLE);
            mHeaderView.setVisibility(View.VISIBLE);
        } else {
            mHeaderView.setVisibility(View.GONE);
            mSwipeLayout.setVisibility(View.GONE);
            mWithoutTabContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 设置吸顶tab显示
     *
     * @param isShow 是否显示
     */
    private void showStickyTop(boolean isShow) {
        // Does nothing in the plain-list style or before tabs exist. Hiding also hides the expand
        // arrow; showing reveals the arrow only when the tabs span more than one row.
        if (mShowBrandTab) {
            if (mTabList == null || mTabList.size() == 0) {
                return;
            }
            if (isShow && mStickyTopContainer.getVisibility() != View.VISIBLE) {
                if (mTotalRows > 1) {
                    mArrowLayout.setVisibility(View.VISIBLE);
                }
                mStickyTopContainer.setVisibility(View.VISIBLE);

                // A negative index, as left by resetTabViews, or one past the tab count both fall
                // back to tab 0.
                int selIndex = mSelectedTabIndex < 0 ? 0 : mSelectedTabIndex;
                if (selIndex < 0 || selIndex >= mStickyTopTablayout.getTabCount()) {
                    selIndex = 0;
                }

                // The first show after tab creation defers selection to mDelaySetTabSelHandler;
                // later shows select right away and update the popup grid.
                if (!mHasShownStickyTop) {
                    mHasShownStickyTop = true;
                    mDelaySetTabSelHandler.sendEmptyMessageDelayed(0, TIME_DELAY_INIT_TAB_SELECTOR);
                } else {
                    mStickyTopTablayout.getTabAt(selIndex).select();

                    if (mTabHeaderManager != null) {
                        mTabHeaderManager.updateStickyTabSelection(mStickyTopTablayout, selIndex);
                    }
                    LogUtils.i(TAG, "showStickyTop 0, sel tab  : " + selIndex);
                }
            } else if (!isShow && mStickyTopContainer.getVisibility() == View.VISIBLE) {
                mArrowLayout.setVisibility(View.GONE);
                mStickyTopContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 1. 设置倒计时总时间
     * 2. 开始倒计时
     *
     * @param endTimeInMills 倒计时时长(毫秒)
     */
    private void startCountDownTimer(long endTimeInMills) {
        // Cancels any running countdown first, so repeated updates do not stack timers under the
        // same keys.
        initCountDownTimer();
        // 开启tab 倒计时
        FlashSaleTimerViewManager.getInstance().startTimerView(mTimerPageKey, mTimerTag, endTimeInMills, 100);
    }


    /**
     * 切换特卖到列表模式
     */
    private void switchListPage() {
        // Plain-list mode only: the items are shown unsorted and without titles. The footer
        // switches to its end state when there is nothing more or the list is empty.
        if (mAsynCompletedCounts >= ASYNC_REQUEST_NUMS && !mShowBrandTab) {
            List<SpecialShopItemModel> cloneList = mGoodListDataModel.item_list;
            mDataAdapter.updateData(cloneList);
            mWrapAdapter.notifyDataSetChanged();
            if (mGoodListDataModel != null) {
                mHasMore = mGoodListDataModel.has_more;
                if (!mHasMore || cloneList == null || cloneList.size() == 0) {
                    updateFooter(true);
                }
            }
            LogUtils.i(TAG, "updateListData not show brand tab category, showing old special");
        }
    }


    /**
     * 切换特卖样式
     */
    private void switchSpecialStyle(int style) {
        // Style 1 shows the header tab strip and hides the no-tab container; style 2 does the
        // opposite. Any other value changes the views not at all, yet is still stored in mStyle.
        mStyle = style;
        switch (style) {
            case 1: {
                mWithoutTabContainer.setVisibility(View.GONE);
                mHeaderTabs.setVisibility(View.VISIBLE);
                mHorizontalScrollView.setVisibility(View.VISIBLE);
                mHeaderView.findViewById(R.id.view_separator_top_tabs).setVisibility(View.VISIBLE);
                break;
            }
            case 2: {
                mWithoutTabContainer.setVisibility(View.VISIBLE);
                mHeaderTabs.setVisibility(View.GONE);
                mHorizontalScrollView.setVisibility(View.GONE);
                mHeaderView.findViewById(R.id.view_separator_top_tabs).setVisibility(View.GONE);
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * 更新 倒计时样式
     */
    private void switchTimerViewStyle() {
        // Times are in seconds. With now 1000 and end 4600 the remaining time is 3600, so the
        // timer shows. At exactly 0 the new timer is shown, but updateHeaderTimer then hides it.
        if (mAsynCompletedCounts >= ASYNC_REQUEST_NUMS && mCommonDataModel != null) {
            long endTime = mCommonDataModel.brand_area_end_time - mCommonDataModel.now_time;
            if (mShowTimer && endTime >= 0) {
                mHeaderTimerContainer.setVisibility(View.VISIBLE);
                mOldStyleTimerView.setVisibility(View.GONE);
                ViewUtil.setSkinBackgroundId(mHeaderTimerContainer, R.color.white_an);
                updateHeaderTimer(mShowTimer, mCommonDataModel.now_time, mCommonDataModel.brand_area_end_time);
                mHeaderView.findViewById(R.id.view_separator_top_timer).setVisibility(View.GONE);
            } else {
                mHeaderTimerContainer.setVisibility(View.GONE);
                mOldStyleTimerView.setVisibility(View.GONE);
                mHeaderView.findViewById(R.id.view_separator_top_timer).setVisibility(View.GONE);
            }
        }
    }

    /**
     * @param tapFrom TAP_FROM_EXPAND_CONTAINER-Expand container, TAP_FROM_FIXED_TAB_CONTAINER-Fixed tab container
     */
    private void syncTabSelectedStatus(int tapFrom) {
        // Needs both the header tabs and the sticky bar to be populated. An out-of-range index is
        // reset to 0 before it is copied to the header strip and the popup grid.
        if (mHeaderTabs != null && mHeaderTabs.getChildCount() > 0 && mStickyTopTablayout != null && mStickyTopTablayout.getChildCount() > 0) {

            if (mSelectedTabIndex < 0 || mSelectedTabIndex >= mTabTagSize) {
                mSelectedTabIndex = 0;
                LogUtils.i(TAG, "syncTabSelectedStatus, set sel index 0");
            }

            // 同步选中状态
            if (mTabHeaderManager != null) {
                mTabHeaderManager.selectTab(mHorizontalScrollView, mHeaderTabs, mSelectedTabIndex);
                mTabHeaderManager.updateSelectedTab(mTabHeaderManager.tagsContainer, mSelectedTabIndex);
            }

            // Only popup taps push the index into the sticky bar. The resulting onTabSelected
            // finds the same index already stored, so scrollToCategoryPos does nothing more.
            if (tapFrom == TAP_FROM_EXPAND_CONTAINER) {
                // reset
                int selIndex = mSelectedTabIndex >= mStickyTopTablayout.getTabCount() ? 0 : mSelectedTabIndex;
                mStickyTopTablayout.getTabAt(selIndex).select();
                LogUtils.i(TAG, "syncTabSelectedStatus, sel tab : " + selIndex);
                if (mTabHeaderManager != null) {
                    mTabHeaderManager.updateStickyTabSelection(mStickyTopTablayout, selIndex);
                }
            }
        }
    }

    /**
     * 这个品牌分类tab列表是否含有分类id为-1(all type)
     */
    private boolean tabsHasAllType(List<SpecialCommonModel.TabTagModel> tabList) {
        // Besides answering the question, this stores the -1 tab's item_show_num in mShowItemNum,
        // which reOrderItemListByBrandTabId reads next.
        if (tabList != null && tabList.size() > 0) {
            for (SpecialCommonModel.TabTagModel tabModel : tabList) {
                if (tabModel != null && tabModel.id == -1) {
                    mShowItemNum = tabModel.item_show_num;
                    return true;
                }
            }
        }
        return false;
    }

    private void updateFooter(boolean show) {
        // Show sets the text from mHasMore: the no-more tip when false and the load-more text when
        // true. Hide only changes visibility.
        if (show) {
            if (mFooterView.getVisibility() != View.VISIBLE) {
                mFooterView.setVisibility(View.VISIBLE);
            }
            if (!mHasMore) {
                EcoListviewFooterHelper.setFooterState(mFooterView, EcoListviewFooterHelper.ListViewFooterState.COMPLETE,
                        getResources().getString(R.string.special_nomore_tips));
            } else {
                EcoListviewFooterHelper.setFooterState(mFooterView, EcoListviewFooterHelper.ListViewFooterState.LOADING,
                        getResources().getString(R.string.eco_load_more));
            }
        } else {
            if (mFooterView.getVisibility() != View.GONE) {
                mFooterView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * 根据nowTime和endTime判断是否显示计时条，显示精确到秒
     *
     * @param nowTime 当前时间(秒)
     * @param endTime 结束时间(秒)
     */
    private void updateHeaderTimer(boolean showTimer, long nowTime, long endTime) {
        // Both times are seconds, so the countdown gets duration times 1000 ms: 3600 s becomes
        // 3,600,000 ms. A duration of zero or less hides the container.
        if (showTimer) {
            long durationTime = endTime - nowTime;
            if (durationTime > 0) {
                Date endDate = new Date(endTime * 1000);
                Date nowDate = new Date(nowTime * 1000);

                LogUtils.log("timer, end date: " + endDate.toString() + ", now date: " + nowDate.toString());
                updateHeaderTimerVerticalSeparatorLine();
                mHeaderTimerTips.setText(getResources().getString(R.string.count_down_top_tips));
                startCountDownTimer(durationTime * 1000);
                mHeaderTimerContainer.setVisibility(View.VISIBLE);
                mHeaderView.findViewById(R.id.view_separator_top_timer).setVisibility(View.GONE);
            } else {
                mHeaderTimerContainer.setVisibility(View.GONE);
                mHeaderView.findViewById(R.id.view_separator_top_timer).setVisibility(View.GONE);
            }
        } else {
            mHeaderTimerContainer.setVisibility(View.GONE);
            mHeaderView.findViewById(R.id.view_separator_top_timer).setVisibility(View.GONE);
        }

    }

    private void updateHeaderTimerVerticalSeparatorLine() {
        if (mHeaderView != null) {
            boolean hasTimerBgPic = !TextUtils.isEmpty(mBrandBgPic);
            // Looks up views named view_vertical_middle_line_0 to _8 by resource name; names that
            // do not resolve give no view and are skipped.
            int separatorLineCounts = 9;
            int index = 0;
            while (index < separatorLineCounts) {
                int resId = getResources().getIdentifier("view_vertical_middle_line_" + index, "id", getContext().getPackageName());
                View separatorLineView = mHeaderView.findViewById(resId);
                if (separatorLineView != null) {
                    // 优先使用品牌背景图，没有时使用默认背景色
                    if (hasTimerBgPic) {
                        LogUtils.i(TAG, " timer vertical separator use brand bg");
                        EcoImageLoaderUtils.loadBitmapIntoView(getApplicationContext(), mBrandBgPic, separatorLineView, false);
                    } else {
                        LogUtils.i(TAG, " timer vertical separator use default white a");
                        ViewUtil.setSkinBackgroundId(separatorLineView, R.color.white_an);
                    }
                }
                index++;
            }
        }
    }

    private void updateHeaderTopGood(SpecialShopItemModel shopItemModel) {
        // A null main item hides the slot. Otherwise a new single-good view is built into the
        // container on each call.
        LinearLayout headerContainer = (LinearLayout) mHeaderView.findViewById(R.id.ll_top_good);
        if (shopItemModel == null) {
            headerContainer.setVisibility(View.GONE);
        } else {
            headerContainer.setVisibility(View.VISIBLE);
            SpecialMainHeaderSingleGoodView singleView = new SpecialMainHeaderSingleGoodView(getActivity(), headerContainer);
            singleView.bindGood(shopItemModel, mBrandAreaId);

            // The top line shows only when banner images exist, since hasHeaderView is set only by
            // updateHeaderImages.
            singleView.hideTopLine(!hasHeaderView);
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void beforeInitView(View view) {
        // initVariables must run before the adapters are built, because they are created once here
        // and reused for the fragment's lifetime.
        super.beforeInitView(view);

        initVariables();

        registerPromptPages(TAG);

        if (mDataAdapter == null) {
            mDataAdapter = new SpecialMainAdapter(getActivity(), this);
            mDataAdapter.setFragment(this);
            mDataAdapter.setItemClickListener(this);
        }

        if (mWrapAdapter == null) {
            mWrapAdapter = new WrapAdapter(mDataAdapter);
            mWrapAdapter.setOnHeaderBindListener(this);
        }
    }

    /**
     * 创建固定tab和吸顶tab
     */
    public void createTabViews(List<String> tabNameList) {
        LogUtils.i(TAG, "createTabViews");
        if (tabNameList != null && tabNameList.size() > 0 && getActivity() != null) {
            // Rows are the tab count divided by 4, rounded up: 10 tabs give 2 + 1 = 3 rows and 8
            // tabs give 2. Tabs are counted from mTabTagSize, not from the name list.
            mTotalRows = mTabTagSize / MAX_COLS_HEADER_TABS + (mTabTagSize % MAX_COLS_HEADER_TABS != 0 ? 1 : 0);
            resetTabViews();
            // A fresh manager is built each time, so the header tabs, popup and sticky bar are
            // rebuilt from mCommonDataModel and mTabList.
            mTabHeaderManager = new SpecialMainHeaderManager(getActivity());
            mTabHeaderManager.setTabItemClickListener(this);
            mTabHeaderManager.setTabModels(mCommonDataModel, mTabList);
            mTabHeaderManager.bindCategoryTabs(mHeaderView, mHeaderTabs, tabNameList, 3);
            mTabHeaderManager.createStickyTopTabs(mStickyTopContainer, mStickyTopTablayout, mArrowLayout, tabNameList);
            // The resulting onTabSelected is the one the mInitDefTabSelected check absorbs.
            mTabHeaderManager.selectFirstTab(mStickyTopTablayout);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_special_main_category;
    }


    @Override
    protected void initData() {
        super.initData();
        // The first load shows the loading view and not the swipe spinner.
        requestTabCategoryData(false, mBrandAreaId, FIRST_PAGE, 0);
    }

    @Override
    protected void initLogic(Bundle savedInstanceState) {
        super.initLogic(savedInstanceState);
        // Restored values overwrite what initVariables read from the arguments.
        if (savedInstanceState != null) {
            mBrandAreaId = savedInstanceState.getLong(KEY_BRAND_AREA_ID);
            isShowTitlebar = savedInstanceState.getBoolean(KEY_HIDE_TITLE);
            mTabItemHeight = savedInstanceState.getInt(TAB_ITEM_HEIGHT);
        }
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        //========初始化页面数据==========
        mLayoutInflater = ViewUtil.chooseInflater(getActivity());
        // initHeader must run before initBaseView, because initBaseView's setListener binds the
        // expand arrow that initHeader looks up.
        initTitle();

        //========初始化页面view和事件监听==========
        initHeader();
        initBaseView(view);
        initFooterView(view);
    }

    @Override
    protected void onInitEnter() {
        // Statistics failures are logged and never break entering the page.
        try {
            // bi数据
            NodeEvent.getInstance().addParam("mallid", mBrandAreaId);
            NodeEvent.onEnter(getPageName());
        } catch (Exception ex) {
            LogUtils.logException(this.getClass().getSimpleName(), ex);
        }
    }

    @Override
    public String getPageName() {
        return SPECIAL_PAGE_NAME;
    }

    @Override
    public void updateHeaderImages(List<List<HeadPicModel>> resultMultiLineHeaderPics) {
        // Null or empty picture lists leave the existing header pictures and hasHeaderView
        // unchanged.
        if (resultMultiLineHeaderPics != null && resultMultiLineHeaderPics.size() > 0) {
            hasHeaderView = true;
            LogUtils.i(TAG, " updateHeaderImages begin");
            // update header view
            mHeaderImages.removeAllViews();
            SpecialTabCategoryHeaderPicView.updateHeaderImages(getActivity(), resultMultiLineHeaderPics, mHeaderImages, mHeaderPicListener);
        }
    }

    @Override
    public void updateBrandCommonData(SpecialCommonModel commonDataModel) {
        // The pull spinner is stopped even when the model is null; in that case the answer is not
        // counted, so the tabs wait.
        resetPullRefreshing();
        if (commonDataModel != null) {
            LogUtils.i(TAG, "updateBrandCommonData");
            mCommonDataModel = commonDataModel;
            mAsynCompletedCounts++;

            List<SpecialCommonModel.TabTagModel> tabList = commonDataModel.brand_area_tab_list;
            // mShowBrandTab decides the whole page mode: grouped tabs with a sticky bar, or a
            // paged plain list.
            mShowBrandTab = tabList != null && tabList.size() > 0;
            // default_style 1 selects type 102 and anything else 1002, the type that getSpanSize
            // lays out two per row.
            int defaultType = commonDataModel.default_style == 1 ? 102 : 1002;
            mDataAdapter.setDefaultViewType(defaultType);
            mDataAdapter.setExcludeHeaderFromFloor(mShowBrandTab);

            mBrandBgPic = commonDataModel.brand_area_tab_bg_image;
            if (mPresenter != null) {
                mPresenter.getDataManager().setBrandBgPic(mBrandBgPic);
                mPresenter.getDataManager().setTabTitleColor(commonDataModel.brand_area_tab_title_color);
            }
            if (!TextUtils.isEmpty(commonDataModel.brand_area_name)) {
                titleBarCommon.setTitle(commonDataModel.brand_area_name);
            }

            // The list is reused and cleared, and filled only when banners exist;
            // updateHeaderImages is skipped when there are none.
            if (mMultiLineHeaderPics == null) {
                mMultiLineHeaderPics = new ArrayList<>();
            } else {
                mMultiLineHeaderPics.clear();
            }
            if (commonDataModel.banner_list != null && commonDataModel.banner_list.size() > 0) {
                mMultiLineHeaderPics.addAll(commonDataModel.banner_list);

                updateHeaderImages(commonDataModel.banner_list);
            }
            mShowTimer = commonDataModel.is_timer;
            switchTimerViewStyle();

            // A blank color string falls back to a skin background; a color that fails to parse
            // falls back to the black_f5 color.
            mBrandAreaBgColor = StringUtils.safeTrim(commonDataModel.brand_area_bg_color);
            if (!StringUtils.isNull(mBrandAreaBgColor)) {
                mRecyclerView.setBackgroundColor(ColorUtils.parseColor(mBrandAreaBgColor, getResources().getColor(R.color.black_f5)));
            } else {
                if (!App.isMainApp()) {
                    ViewUtil.setSkinBackground(mRecyclerView, R.color.black_h);
                } else {
                    ViewUtil.setSkinBackgroundId(mRecyclerView, R.drawable.bottom_bg);
                }
            }

            // Both calls are gated on two answers, so they act only if the goods list has already
            // arrived.
            switchListPage();

            asyncCompletedCreateTab();
        }
    }

    @Override
    public void updateListData(SpecialMainItemModel mainItemModel) {
        if (mainItemModel != null) {
            LogUtils.i(TAG, " updateListData, begin");
            // The branch below reads mShowBrandTab and mCommonDataModel, which are set in
            // updateBrandCommonData, so its result depends on the common data having been handled
            // first.
            mGoodListDataModel = mainItemModel;
            mAsynCompletedCounts++;

            // Tab mode uses style 1 and the plain list style 2.
            int specialType = mShowBrandTab ? 1 : 2;
            switchSpecialStyle(specialType);
            switchTimerViewStyle();

            if (mShowBrandTab) {
                if (mTabList == null) {
                    mTabList = new ArrayList<>();
                } else {
                    mTabList.clear();
                }
                mTabList.addAll(mCommonDataModel.brand_area_tab_list);
                mPresenter.getDataManager().setTabList(new ArrayList<SpecialCommonModel.TabTagModel>(mCommonDataModel.brand_area_tab_list));
                List<SpecialCommonModel.TabTagModel> tabList = mCommonDataModel.brand_area_tab_list;
                if (tabList != null && tabList.size() > 0) {
                    // One slot per tab, and mTabTagSize sized to match, before
                    // asyncCompletedCreateTab and reOrderItemListByBrandTabId fill the slots.
                    mTabMapToAdapterIndex = new int[tabList.size()];
                    mTabTagSize = tabList.size();
                }
                asyncCompletedCreateTab();

                List<SpecialShopItemModel> itemList = mainItemModel.item_list;
                if (itemList != null && itemList.size() > 0) {
                    // The grouped list replaces the adapter data; an empty list leaves the old
                    // data in place.
                    mDataAdapter.updateData(reOrderItemListByBrandTabId(mainItemModel.item_list, tabList));
                    mWrapAdapter.notifyDataSetChanged();
                } else {
                    LogUtils.i(TAG, " updateListData, show brand tab, but list data is empty !");
                }
            } else {
                // The plain-list path clears tab state in the data manager and hides the header
                // tab strip and its arrow.
                mPresenter.getDataManager().reset();
                mHorizontalScrollView.setVisibility(View.GONE);
                mLayoutExpandArrowLayout.setVisibility(View.GONE);
                switchListPage();
            }

            // Saving the page here lets loadMoreData ask for the next one; the footer shows either
            // way.
            mHasMore = mainItemModel.has_more;
            mCurrentPage = mainItemModel.page;
            updateFooter(true);
            LogUtils.i(TAG, " updateListData, end ");
        }

    }

    @Override
    public boolean updateMainItem(SpecialMainItemModel mainItemModel) {
        // Counts as an answer only when the item list is null or empty; the featured good is
        // updated in every case.
        if (mainItemModel.item_list == null || mainItemModel.item_list != null && mainItemModel.item_list.size() == 0) {
            mGoodListDataModel = mainItemModel;
            mAsynCompletedCounts++;
            switchSpecialStyle(1);
            switchTimerViewStyle();
        }
        updateHeaderTopGood(mainItemModel.main_item);
        return true;
    }

    @Override
    public void updateLoadMoreData(SpecialMainItemModel mainItemModel) {
        if (mainItemModel != null) {
            // An answer for the page already held is dropped unless that page is the first:
            // current 3 and answer 3 is ignored, while page 1 replaces the data.
            if (mCurrentPage != FIRST_PAGE && mainItemModel.page == mCurrentPage) {
                // 重复页的数据不处理
                return;
            }
            mHasMore = mainItemModel.has_more;
            mCurrentPage = mainItemModel.page;
            if (mCurrentPage == FIRST_PAGE) {
                mDataAdapter.updateData(mainItemModel.item_list);
            } else {
                mDataAdapter.addData(mainItemModel.item_list);
            }
            updateFooter(true);
        }
    }

    @Override
    public void onFetchDataCompleted() {
    }

    @Override
    public void updateLoading(boolean isLoading, boolean isLoadMore) {
        // While loading, the content hides. A full load shows 111101 when online; a load-more
        // shows the no-data state when online. Both show 30300001 offline.
        mLoadingView.setVisibility(isLoading ? View.VISIBLE : View.GONE);

        if (!isLoading) {
            initShareBtn();
        }

        showContents(!isLoading);
        if (isLoading) {
            if (!isLoadMore) {
                if (NetWorkStatusUtils.isNetworkAvailable(getApplicationContext())) {
                    // 有网络
                    mLoadingView.setStatus(111101);
                } else {
                    // 无网络
                    mLoadingView.setStatus(30300001);
                }

            } else {
                if (NetWorkStatusUtils.isNetworkAvailable(getApplicationContext())) {
                    // 有网络
                    loadingNoData(mLoadingView);
                } else {
                    // 无网络
                    mLoadingView.setStatus(30300001);
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the area id, title-bar flag and measured tab row height so initLogic can restore
        // them.
        outState.putLong(KEY_BRAND_AREA_ID, mBrandAreaId);
        outState.putBoolean(KEY_HIDE_TITLE, isShowTitlebar);
        outState.putInt(TAB_ITEM_HEIGHT, mTabItemHeight);
    }

    @Override
    public View getScrollableView() {
        return mScrollableView;
    }

    @Override
    public void onItemClick(SpecialShopItemModel shopItemModel, int itemPosition) {
        // Positions are sent one-based and padded, so itemPosition 0 becomes padTo3Digits(1).
        if (shopItemModel != null) {

            if (shopItemModel.bi_data != null) {
                NodeEvent.getInstance().addCommonParams(shopItemModel.bi_data);
            }
            NodeEvent.getInstance().addParam("mallid", mBrandAreaId);
            NodeEvent.getInstance().addParam("tbid", shopItemModel.item_id);
            NodeEvent.getInstance().addParam("position", NodeEvent.padTo3Digits(itemPosition + 1));

            NodeEvent.sendAction("goods");
            EcoUriHelper.handleUri(getActivity(), shopItemModel.redirect_url);
        }
    }

    @Override
    public void onTimerFinish() {
        // Only hides the countdown container; the data is not reloaded.
        ViewUtil.setVisible(mHeaderTimerContainer, false);
    }

    @Override
    public void onTabItemClick(View tabItemView, int fromContainer) {
        if (tabItemView != null) {
            // Popup and header-tab taps always scroll the list to the tapped section.
            scrollToCategoryPos(tabItemView, fromContainer, true);
        }
    }

    @Override
    public void refreshFragment() {
        super.refreshFragment();
        // An outside refresh behaves like a pull-to-refresh.
        forceToRefresh(true);
    }

    @Override
    public void onBindHeader(RecyclerView.ViewHolder viewHolder, int position) {
        // Exposure records are replayed only while the header images are visible and a position
        // list is present.
        if (mHeaderImages.getVisibility() == View.VISIBLE && mHeaderExposurePos != null) {
            int exposureSize = mHeaderExposurePos.size();
            for (int i = 0; i < exposureSize; i++) {
                ExposureDataDo exposureDataDo = mHeaderExposurePos.get(i);
                exposureRecord(exposureDataDo.position, exposureDataDo.recordDo);
            }
        }
    }

    /**
     * Clicks on header pictures without a tag model or a redirect URL are ignored. Otherwise the
     * position sent is the padded line followed by the padded column.
     */
    private View.OnClickListener mHeaderPicListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SpecialTabCategoryHeaderPicView.ViewClickTagModel model = (SpecialTabCategoryHeaderPicView.ViewClickTagModel) v.getTag(SpecialTabCategoryHeaderPicView.headerTagKey);
            if (model != null && !TextUtils.isEmpty(model.redirectUrl)) {
                LogUtils.i(TAG, "header image redirect to url: " + model.redirectUrl);
                Map result = NodeEvent.getInstance().newParams();
                result.put("mallid", mBrandAreaId);
                int line = model.line;
                int column = model.column;
                String position = NodeEvent.padTo3Digits(line) + NodeEvent.padTo3Digits(column);
                result.put("position", position);
                NodeEvent.sendActionWithParams("headpicture", result);

                EcoUriHelper.handleUri(getActivity(), model.redirectUrl);
            }
        }
    };

    @Override
    public void onDestroy() {
        // Closes the popup, drops pending delayed tab selections, and releases both timer styles
        // for this page key.
        super.onDestroy();
        if (mTabHeaderManager != null) {
            mTabHeaderManager.dismissPopup();
        }
        if (mDelaySetTabSelHandler != null) {
            mDelaySetTabSelHandler.removeCallbacksAndMessages(null);
        }
        if (mOldStyleTimerView != null) {
            mOldStyleTimerView.removeCallback();
        }
        FlashSaleTimerViewManager.getInstance().cancelPageTimerView(mTimerPageKey, true);
    }

    /**
     * Applies the deferred first selection, with -1 or an out-of-range index falling back to 0; if
     * the tabs are gone by then, the message does nothing.
     */
    private Handler mDelaySetTabSelHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mStickyTopTablayout != null && mStickyTopTablayout.getTabCount() > 0) {
                int selIndex = mSelectedTabIndex == -1 ? 0 : mSelectedTabIndex;
                selIndex = selIndex < 0 || selIndex >= mStickyTopTablayout.getTabCount() ? 0 : selIndex;
                mStickyTopTablayout.getTabAt(selIndex).select();

                if (mTabHeaderManager != null) {
                    mTabHeaderManager.updateStickyTabSelection(mStickyTopTablayout, selIndex);
                }
                LogUtils.i(TAG, "showStickyTop, sel tab : " + selIndex);
            }
        }
    };
}
