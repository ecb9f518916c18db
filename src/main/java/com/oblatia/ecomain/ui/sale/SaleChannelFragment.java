/*
 * Shows one sale channel as a paged product feed in a RecyclerView, with a header that holds a
 * nested shop-window list and with floating buttons, a percent indicator and a back-to-top view
 * over the feed. SaleChannelPresenter loads brand pages, shop windows and a SaleHomeMarketModel,
 * and calls back into updateItemList, updateShopWindow and updateYouMarket. Market entries from
 * the stored model are turned into list items and spliced into each page at their listPosition
 * before the page reaches HomeChannelAdapter. initChangeModel switches between linear, grid and
 * staggered layout managers, and any switch to or from staggered rebuilds the adapter data from
 * originalShopList. Scroll callbacks drive paging, the percent indicator, the floating-button
 * slide animations and muted video autoplay. updateYouMarket must have stored a model before a
 * refresh or a layout swap, because sortNeedInsertMarketList reads it at that moment.
 */
package com.oblatia.ecomain.ui.sale;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quavolix.wukong.analytics.QuavolixBiAgent;
import com.oblatia.app.common.data.BaseAccountDO;
import com.oblatia.app.common.event.ExitLoginEvent;
import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.ecobase.data.ISignView;
import com.oblatia.ecobase.entitys.ExposureRecordDo;
import com.oblatia.ecobase.event.EcoUserLoginEvent;
import com.oblatia.ecobase.event.UserUpdateWebLogicEvent;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.listener.OnCountDownListener;
import com.oblatia.ecobase.manager.DialogManger;
import com.oblatia.ecobase.manager.EcoUserManager;
import com.oblatia.ecobase.manager.tabfragment.ITabFragment;
import com.oblatia.ecobase.model.ChannelBrandItemBean;
import com.oblatia.ecobase.model.ChannelBrandListBean;
import com.oblatia.ecobase.model.SaleChannelTypeDo;
import com.oblatia.ecobase.model.ShopWindowActivityModel;
import com.oblatia.ecobase.model.ShopWindowModel;
import com.oblatia.ecobase.statistics.ga.EcoGaManager;
import com.oblatia.ecobase.statistics.ga.GaPageManager;
import com.oblatia.ecobase.statistics.ga.HomeGaUtils;
import com.oblatia.ecobase.statistics.nodeevent.NodeEvent;
import com.oblatia.ecobase.ui.EcoBaseActivity;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.ecobase.utils.EcoImageLoaderUtils;
import com.oblatia.ecobase.utils.EcoListviewFooterHelper;
import com.oblatia.ecobase.utils.EcoNetWorkStatusUtils;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.ecobase.utils.EcoShadowUtil;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.view.EcoAKeyTopView;
import com.oblatia.ecobase.view.EcoBallLoadingHeadView;
import com.oblatia.ecobase.view.FeedRootRecyclerView;
import com.oblatia.ecobase.view.dialog.EcoBaseDialog;
import com.oblatia.ecobase.widget.OnScrollListener;
import com.oblatia.ecobase.widget.OnScrollStateListener;
import com.oblatia.ecobase.widget.recycle.WrapAdapter;
import com.oblatia.ecobase.widget.scrollablelayout.ScrollableHelper;
import com.oblatia.ecobase.widget.swipetoloadlayout.OnLoadMoreListener;
import com.oblatia.ecobase.widget.swipetoloadlayout.OnRefreshListener;
import com.oblatia.ecobase.widget.swipetoloadlayout.SwipeToLoadLayout;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.event.EcoTabSwitchEvent;
import com.oblatia.ecomain.event.HomeEnableRefreshEvent;
import com.oblatia.ecomain.event.HomeExpandEvent;
import com.oblatia.ecomain.event.HomeRefreshEvent;
import com.oblatia.ecomain.event.StaggeredVideoCompleteEvent;
import com.oblatia.ecomain.model.SaleHomeMarketModel;
import com.oblatia.ecomain.presenter.SaleChannelPresenter;
import com.oblatia.ecomain.presenter.view.IChangeModeView;
import com.oblatia.ecomain.presenter.view.IFooter;
import com.oblatia.ecomain.presenter.view.IHeader;
import com.oblatia.ecomain.presenter.view.ISaleChannelView;
import com.oblatia.ecomain.presenter.view.ITopTextView;
import com.oblatia.ecomain.presenter.view.IViewInit;
import com.oblatia.ecomain.presenter.view.OnChangeModelListener;
import com.oblatia.ecomain.presenter.view.OnSaleChannelRefreshListener;
import com.oblatia.ecomain.ui.adapter.HomeChannelAdapter;
import com.oblatia.ecomain.ui.adapter.ShopWindowAdapter;
import com.oblatia.ecomain.utils.SaleChannelUtil;
import com.oblatia.ecomain.view.EcoGridLayoutManager;
import com.oblatia.ecomain.view.EcoLinearLayoutManager;
import com.oblatia.ecomain.view.EcoStaggeredGridLayout;
import com.oblatia.ecomain.view.HomeChannelItemDecorationColumns;
import com.oblatia.ecomain.view.HomeStaggeredItemDecoration;
import com.oblatia.ecomain.view.ItemDecorationColumns;
import com.oblatia.ecomain.view.PageRecyclerView;
import com.oblatia.ecomain.view.SaleChannelPageView;
import com.oblatia.ecomain.view.guideView.Curtain;
import com.oblatia.ecomain.view.guideView.FastSaleGuideDialogBuild;
import com.oblatia.ecomain.view.guideView.Padding;
import com.oblatia.ecobase.widget.guideView.shape.RoundShape;
import com.oblatia.ecomain.view.video.EcoStaggeredVideoView;
import com.oblatia.ecomain.view.video.StaggeredVideoPlayManager;
import com.oblatia.framework.common.App;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.common.Callback;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.views.RoundedImageView;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SaleChannelFragment extends EcoBaseFragment implements IViewInit, IHeader, IFooter, ISaleChannelView, IChangeModeView, ITopTextView, View.OnClickListener, ISignView, WrapAdapter.OnHeaderBindListener, ScrollableHelper.ScrollableContainer, ITabFragment,SaleSubsidyBubbleContext {
    /**
     * Bundle key under which onSaveInstanceState stores the channel model and from which initLogic
     * restores it.
     */
    public static final String CHANNEL_MODEL = "channel_model";
    private static final int PRE_MAX = 10;
    protected LinearLayout mHeader;
    protected LinearLayout goodPregnancy;// 孕妇坑位
    private LinearLayout llRightFlowContent; // 右侧浮动区域
    private LinearLayout mLinearPercent;
    private LinearLayout mlinearGuidance;
    private ImageButton mTvSubsidyButton;
    private TextView mTvSubsidyBubble;
    private TextView mTvSubsidySign;
    private LinearLayout mLlSubsidyBubble;
    private ImageButton mUserCollect;
    private ImageButton mFootPrint;   // 浮动足迹按钮
    private ImageButton mChangeMode;   // 改变模式
    private TextView percent_up;
    private TextView percent_down;
    private PageRecyclerView mRecycleView;
    private View mSpace;
    private LoaderImageView mSlogan;
    private RelativeLayout mRelativeTopBar;
    /**
     * Denominator of the percent indicator: listEntity.total plus shopWindowSize, set in
     * updateItemListView; getPositionItem also caps the current index at this value.
     */
    private int totalitems;
    public String TAG = getClass().getSimpleName();
    private HomeChannelAdapter mChannelAdapter;
    private WrapAdapter<HomeChannelAdapter> mWrapAdapter;
    private SaleChannelPresenter mPresenter;
    private SwipeToLoadLayout mSwipeToLoadLayout;
    private EcoBallLoadingHeadView mHeaderView;
    private SaleChannelPageView mSalePageView;
    private Context mApplicationContext;
    private LayoutInflater mLayoutInflater;
    private boolean listStyleSwitchs;//样式A/B两种切换
    /**
     * Set by changeViewStyle to 102 and 1002; mCurrentStyle holds one of the two, and isDouble
     * treats 1002 as the two-column style.
     */
    private int mAStyle;
    private int mBStyle;
    private int mCurrentStyle;
    /**
     * True from SCROLL_STATE_DRAGGING until the next idle state; onScrolled shows the percent
     * indicator only while it is set, so a programmatic scroll during refresh does not flash it.
     */
    private boolean isScroll = false;
    /**
     * Page number for the next brand request: reset to 1 on every refresh, incremented after each
     * page that updateItemList accepts, and moved from 1 to 2 by loadMore when items are already
     * shown.
     */
    private int pageIndex = 1;
    /**
     * Received in changeViewStyle; in two-column style, value 3 picks the staggered manager and
     * any other value picks the grid manager.
     */
    private int display_style;
    /**
     * First visible adapter position, kept up to date by onScrolled; initChangeModel scrolls back
     * to it after a manager swap, and reInsertStaggeredMarket may remap it to the same item's new
     * index.
     */
    private int firstItem;
    private int lastBannerIndex;
    FeedRootRecyclerView mShopWindow;
    /**
     * Manager last chosen by initChangeModel; setRecyclerScroll, sortNeedInsertMarketList and the
     * paging notifications check its type instead of asking the RecyclerView.
     */
    private RecyclerView.LayoutManager mLayoutManger;
    private View mFooterView;
    /**
     * Replaced on each initChangeModel call and removed first, so only one separator decoration is
     * attached at a time.
     */
    private RecyclerView.ItemDecoration mDoubleItemSeparatorDecoration;
    private ShopWindowAdapter mShopWindowAdapter;
    private int currentScrollY;
    public OnScrollStateListener onScrollStateListener;
    private OnScrollListener onScrollListener;
    private SaleHomeMarketModel.FloatBotton floatBotton;
    // 判断是否是孕妇仓库
    private boolean isFromPregnancy;
    private boolean isBottomAdShow;
    private boolean isDragger;
    private SaleHomeMarketModel originalSaleHomeMarket;

    /**
     * Encoded exposure ids of shop-window sub-items, rebuilt by setShopWindowPositions and
     * reported by updateCompleteHeader.
     */
    private List<Integer> shopWindowPositions;

    private LinearLayout ecoLeftTabLayout;

    /**
     * Market items from the current model, sorted by listPosition and then reversed so they run
     * from highest to lowest position; addMarketToItemList walks it and skips entries already
     * flagged hasInserted.
     */
    private List<ChannelBrandItemBean> mTotalMarketList = new ArrayList<>();
    /**
     * Working list filled by insertMarket and sorted by marketListSort before its items are copied
     * into mTotalMarketList.
     */
    private List<ChannelBrandItemBean> mMarketList = new ArrayList<>();
    /**
     * Number of entries in the last non-null list passed to insertMarket; added to the server
     * total for the percent indicator.
     */
    private int shopWindowSize = 0; //shopWindowList 大小
    /**
     * Last-visible position threshold of 12: below it the percent indicator stays hidden, at or
     * above it the idle state shows the back-to-top layout.
     */
    private int scrollSize = 12;
    /**
     * Every goods item received since the last refresh, after de-duplication and without markets
     * or the footer; reInsertStaggeredMarket rebuilds the whole list from it.
     */
    private List<ChannelBrandItemBean> originalShopList = new ArrayList<>();
    private SaleSubsidyBubbleHelper mSaleSubsidyBubbleHelper;
    /**
     * Reset to 0 by resetBiStartItem, which runs 500 ms after a refresh.
     */
    private int startItem = 0;

    /**
     * Scrolls to the top, refreshes the shop-window adapter and the main wrapped adapter, then
     * re-checks the span count for the current screen state.
     */
    private void notifyAdaptersChanged() {
        mRecycleView.scrollToPosition(0);
        if (mShopWindow != null && mShopWindow.getAdapter() != null) {
            mShopWindow.getAdapter().notifyDataSetChanged();
        }
        mRecycleView.getAdapter().notifyDataSetChanged();
        invalidateSpanAssignmentsBestIfMateX();
    }

    /**
     * True when the host is SaleSignActivity or SaleHomeActivity; if getActivity throws, true is
     * returned so initView does not apply the home header style.
     */
    private boolean isNotHomePage() {
        try {
            return getActivity() instanceof SaleSignActivity || getActivity() instanceof SaleHomeActivity;
        } catch (Exception e) {
            LogUtils.printException("Exception", e);
            return true;
        }
    }

    private boolean isRecyclerScroll = true;
    /**
     * Read by initChangeModel, which applies the flag to each new manager so the setting survives
     * a layout swap.
     */
    public boolean isRecyclerScroll() {
        return isRecyclerScroll;
    }

    /**
     * Stores the flag and forwards it to whichever of the three scroll-lockable managers is
     * current; any other manager type only keeps the field.
     */
    public void setRecyclerScroll(boolean recyclerScroll) {
        isRecyclerScroll = recyclerScroll;
        if(mLayoutManger instanceof EcoStaggeredGridLayout){
            ((EcoStaggeredGridLayout) mLayoutManger).setScrollEnabled(recyclerScroll);
        }else if (mLayoutManger instanceof EcoGridLayoutManager) {
            ((EcoGridLayoutManager) mLayoutManger).setScrollEnabled(recyclerScroll);
        }else if (mLayoutManger instanceof EcoLinearLayoutManager) {
            ((EcoLinearLayoutManager) mLayoutManger).setScrollEnabled(recyclerScroll);
        }
    }

    /**
     * One-shot flag: onHiddenChanged clears it and calls refreshFragment(true) the next time the
     * fragment is shown.
     */
    private boolean shouidRefresh;

    public LinearLayout getGoodPregnancy() {
        return goodPregnancy;
    }

    /**
     * The arguments are read later by getIntentData from onCreate, before the view is built.
     */
    public static SaleChannelFragment newInstance(Bundle args) {
        SaleChannelFragment fragment = new SaleChannelFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sets the model directly and attaches no arguments bundle, so the channel data comes from the
     * model object itself.
     */
    public static SaleChannelFragment newModelInstance(SaleChannelTypeDo model) {
        SaleChannelFragment fragment = new SaleChannelFragment();
        fragment.setModel(model);
        return fragment;

    }

    /**
     * Runs from onCreate so the title-bar, back-button and refresh flags are set before initView
     * reads isPageRefreshScroll.
     */
    public void getIntentData() {
        Bundle tempBundle = getArgs();
        updateChannelType(tempBundle);
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_sale_channel;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        LogUtils.debugLog(TAG, "initView: setUserVisibleHint name = " + getModel().name + "  position = " + getModel().position + " mRecycleView = " + mRecycleView);

        mApplicationContext = getContext().getApplicationContext();
        mLayoutInflater = ViewUtil.chooseInflater(getActivity());
        mPresenter = new SaleChannelPresenter(this);
        mPresenter.setSignView(this);
        mPresenter.setTopTextView(this);
        mPresenter.setChangeModeView(this);
        mSwipeToLoadLayout = view.findViewById(R.id.sale_channel_refresh);
        mSwipeToLoadLayout.setLoadMoreEnabled(false);
        // isPageRefreshScroll was read from the arguments in onCreate, so a host can start the
        // page with pull-to-refresh turned off.
        mSwipeToLoadLayout.setRefreshEnabled(isPageRefreshScroll);
        mSwipeToLoadLayout.setDebug(true);
        mHeaderView = view.findViewById(R.id.channel_swipe_refresh_header);
        mSwipeToLoadLayout.bindBallHead(mHeaderView);
        // The alternate refresh-header style applies only in the main app and only when the host
        // is neither SaleSignActivity nor SaleHomeActivity.
        if (App.isMainApp() && !isNotHomePage()) {
            mHeaderView.isPagHeaderStyle(true);
        }

        mRecycleView = view.findViewById(R.id.channel_swipe_target);
        mRecycleView.setHasFixedSize(true);
        // Starts as a linear list; initChangeModel replaces the manager once changeViewStyle
        // supplies the real style.
        mRecycleView.setLayoutManager(new EcoLinearLayoutManager(getActivity()));
        mChannelAdapter = new HomeChannelAdapter(getActivity(), mRecycleView);
        mChannelAdapter.setBaseFragment(this);
        mChannelAdapter.setSaleChannel(getModel());
        mChannelAdapter.setViewGroup(mSwipeToLoadLayout);
        // Checks the field instead of getModel(), which would create an empty model, so channel
        // info is set only when a model was supplied.
        if (model != null) {
            mChannelAdapter.setChannelInfo(model.id, model.name);
        }
        mChannelAdapter.setChangeModeView(this);
        mWrapAdapter = new WrapAdapter<>(mChannelAdapter);
        mRecycleView.setAdapter(mWrapAdapter);
        mSalePageView = view.findViewById(R.id.sale_loading_view);
        // Hides the swipe layout and shows the shimmer placeholder until the first data arrives.
        initLoading(true);
        initFloatView(view);
        addLayoutHeader(view);
        addLayoutFooter(view);
        mWrapAdapter.setOnHeaderBindListener(this);
        // The channel text view is optional in the layout; a missing view makes setText throw, and
        // the exception is only logged.
        try {
            TextView viewText = view.findViewById(R.id.sale_channel_text);
            if (model != null) {
                viewText.setText(model.name + model.id);
            }
        } catch (Exception e) {
            LogUtils.printException("Exception", e);
        }
        mTvSubsidyButton = view.findViewById(R.id.sale_channel_user_subsidy);
        mLlSubsidyBubble = view.findViewById(R.id.ll_subsidy_bubble);
        mTvSubsidyBubble = view.findViewById(R.id.tv_subsidy_bubble);
        mTvSubsidySign = view.findViewById(R.id.tv_subsidy_sign);
        // The helper gets this fragment as its SaleSubsidyBubbleContext and reads the bubble views
        // through the getters below, so the four views must be looked up before it is created.
        mSaleSubsidyBubbleHelper = new SaleSubsidyBubbleHelper(this);

    }

    protected void initRedEnvelope() {
    }

    /**
     * The flag only controls swipe-layout visibility; the shimmer is shown in both cases.
     */
    protected void initLoading(boolean showLoading) {
        ViewUtil.setVisible(mSwipeToLoadLayout, !showLoading);
        mSalePageView.showShimmerLoading();

    }

    private void initChangeModel(int style) {
        initChangeModel(style, false);
    }

    /**
     * Acts only when the common stub's device check reports true, and posts the work so it runs
     * after the pending layout pass. If the stub reports the expanded state while the grid or
     * staggered manager has 2 spans, or the folded state while it has 3, initChangeModel rebuilds
     * the manager with force set. For example, a two-column grid shown while the stub reports the
     * expanded state is rebuilt with getGridLayoutSpanCount() = 3.
     */
    private void invalidateSpanAssignmentsBestIfMateX() {
        if (mRecycleView == null) {
            return;
        }
        try {
            if (EcoShadowUtil.getEcoCommonStub().isHuaweiMateX()) {
                mRecycleView.post(new Runnable() {
                    @Override
                    public void run() {
                        RecyclerView.LayoutManager layoutManager = mRecycleView.getLayoutManager();
                        if (EcoShadowUtil.getEcoCommonStub().isHuaweiMateXExpand()) {
                            if (layoutManager instanceof EcoGridLayoutManager) {
                                if (((EcoGridLayoutManager) layoutManager).getSpanCount() == 2) {
                                    initChangeModel(mCurrentStyle, true);
                                }
                            } else if (layoutManager instanceof EcoStaggeredGridLayout) {
                                if (((EcoStaggeredGridLayout) layoutManager).getSpanCount() == 2) {
                                    initChangeModel(mCurrentStyle, true);
                                }
                            }

                        } else {
                            if (layoutManager instanceof EcoGridLayoutManager) {
                                if (((EcoGridLayoutManager) layoutManager).getSpanCount() == 3) {
                                    initChangeModel(mCurrentStyle, true);
                                }
                            } else if (layoutManager instanceof EcoStaggeredGridLayout) {
                                if (((EcoStaggeredGridLayout) layoutManager).getSpanCount() == 3) {
                                    initChangeModel(mCurrentStyle, true);
                                }
                            }
                        }
                        SaleChannelUtil.checkStaggeredTopVisibility(mRecycleView, null, 0, 0);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Column count for both the grid and staggered managers: 3 while the stub reports the expanded
     * state, otherwise 2.
     */
    private int getGridLayoutSpanCount() {
        if (EcoShadowUtil.getEcoCommonStub().isHuaweiMateXExpand()) {
            return 3;
        }
        return 2;
    }

    public RecyclerView.LayoutManager getLayoutManger() {
        return mLayoutManger;
    }

    /**
     * Logs the chosen style, rebuilds the separator decoration, then works out the current manager
     * type (1 linear, 2 grid, 3 staggered) and the target type, which it writes to
     * getModel().style_type. The manager is swapped only when the two types differ or the caller
     * forces it; otherwise mLayoutManger keeps the RecyclerView's existing manager.
     */
    private void initChangeModel(int listStyle, boolean forceUpdateLayoutManager) {
        LogUtils.i(TAG, "adapterMateX.initChangeModel listStyle=" + listStyle + ",forceUpdateLayoutManager=" + forceUpdateLayoutManager);
        if (mChannelAdapter == null)
            return;
        try {
            String styleName = "";
            Map<String, String> map = new HashMap<>();
            if (isDouble(listStyle)) {
                styleName = EcoStringUtils.getStringRes(R.string.event_tag_line_two);
            } else {
                styleName = EcoStringUtils.getStringRes(R.string.event_tag_line_one);
            }
            map.put(EcoStringUtils.getStringRes(R.string.event_tag_style), styleName);
            MobclickAgent.onEvent(mApplicationContext, "zxtm-ysqh", map);
        } catch (Exception e) {
            LogUtils.printException("Exception", e);
        }
        // Removing the old decoration first keeps separators from stacking when this runs several
        // times.
        mRecycleView.removeItemDecoration(mDoubleItemSeparatorDecoration);
        if (isDouble(listStyle)) {
            if (listStyle == 1002) {
                // Staggered lists get HomeStaggeredItemDecoration; two-column grids get a column
                // decoration built from screen padding, 8 dp and 4 dp values for 2 columns.
                if (display_style == 3) {
                    //双列-瀑布流
                    mDoubleItemSeparatorDecoration = new HomeStaggeredItemDecoration();
                } else {
                    //双列-大图
                    int px16 = (int) getResources().getDimension(R.dimen.padding_screen);
                    int px8 = (int) getResources().getDimension(R.dimen.dp_value_8);
                    int px4 = (int) getResources().getDimension(R.dimen.dp_value_4);
                    mDoubleItemSeparatorDecoration = new HomeChannelItemDecorationColumns(px16, px8, px8, px4, 2);
                }
            } else {
                mDoubleItemSeparatorDecoration = new ItemDecorationColumns(
                        getResources().getDimensionPixelSize(R.dimen.eco_space_s),
                        2);
            }
        }
        //判断样式
        int styleTypeNow = 1;
        // GridLayoutManager is tested before the linear fallback because it extends
        // LinearLayoutManager; StaggeredGridLayoutManager is a separate type. The numbers match
        // the style_type values written below.
        RecyclerView.LayoutManager layoutManager = mRecycleView.getLayoutManager();
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            styleTypeNow = 3;
        } else if (layoutManager instanceof GridLayoutManager) {
            styleTypeNow = 2;
        } else {
            styleTypeNow = 1;
        }
        RecyclerView.LayoutManager layoutManagerNew;
        if (isDouble(listStyle)) {
            if (display_style == 3) {
                getModel().style_type = 3;
                // Arms scrollToStaggeredFirst so that onScrolled can apply its one-time position
                // correction after the switch to the staggered layout.
                layoutManagerNew = new EcoStaggeredGridLayout(getGridLayoutSpanCount(), StaggeredGridLayoutManager.VERTICAL);
                ((EcoStaggeredGridLayout) layoutManagerNew).setScrollEnabled(isRecyclerScroll);
                scrollToStaggeredFirst = true;
            } else {
                getModel().style_type = 2;
                layoutManagerNew = new EcoGridLayoutManager(getActivity(), getGridLayoutSpanCount());
                ((EcoGridLayoutManager) layoutManagerNew).setScrollEnabled(isRecyclerScroll);
            }
            // In two-column mode the toggle shows the single-column icon, and the separator
            // decoration is attached only in this branch.
            mChangeMode.setImageResource(R.drawable.icon_channel_style_single);
            mRecycleView.addItemDecoration(mDoubleItemSeparatorDecoration);
        } else {
            getModel().style_type = 1;
            layoutManagerNew = new EcoLinearLayoutManager(getActivity());
            ((EcoLinearLayoutManager) layoutManagerNew).setScrollEnabled(isRecyclerScroll);
            mChangeMode.setImageResource(R.drawable.icon_channel_style_double);
        }
        // mLayoutManger follows the manager the view actually uses: the new one when swapped,
        // otherwise the view's current manager.
        mLayoutManger = ((mRecycleView != null && styleTypeNow != getModel().style_type) || forceUpdateLayoutManager) ? layoutManagerNew : layoutManager;
        // On a swap the adapter and RecyclerView get the new manager, and attachRecyclerView runs
        // again on the wrap adapter. Header and footer get full-span params for staggered so they
        // stretch across all columns. The data is rebuilt when either side is staggered, because
        // markets come from a different source list there. Example: linear to staggered gives
        // styleTypeNow 1 against style_type 3, so the manager is swapped and the list is rebuilt
        // from shopwindow_flow_list.
        if ((mRecycleView != null && styleTypeNow != getModel().style_type) || forceUpdateLayoutManager) {
            mChannelAdapter.setLayoutManager(mLayoutManger);
            mRecycleView.setLayoutManager(mLayoutManger);
            mWrapAdapter.attachRecyclerView(mRecycleView);
            if (mLayoutManger instanceof StaggeredGridLayoutManager) {
                mHeader.setLayoutParams(getStaggeredGridParams());
                mFooterView.setLayoutParams(getStaggeredGridParams());
            }

            // mLayoutManger is already the new manager at this point, and sortNeedInsertMarketList
            // relies on that to pick the right market source list.
            reInsertStaggeredMarket(styleTypeNow);
            mRecycleView.scrollToPosition(firstItem);
            LogUtils.debugLog(TAG, "initChangeModel: styleType = " + styleTypeNow + ",getModel().style_type = " + getModel().style_type + ",firstItem = " + firstItem);

        }
    }

    @Override
    public void changeModel(int style, boolean isChange) {
        if (EcoSPHepler.getShareInstance().getBoolean2("sale_sys_list_stylechannel" + getModel().id, false)) {
            mCurrentStyle = style == 1 ? mAStyle : mBStyle;
            initChangeModel(mCurrentStyle);
        }
    }

    @Override
    public void changeViewStyle(int style, int styleA, int styleB, boolean listStyleSwitchs, int display_style) {
        this.listStyleSwitchs = listStyleSwitchs;
        mAStyle = 102;
        mBStyle = 1002;
        mCurrentStyle = style != 1 ? 1002 : 102;
        this.display_style = display_style;
        if (listStyleSwitchs) {
            int savedStyle = EcoSPHepler.getShareInstance().getInt2("sale_home_style_switch", 0);
            if (savedStyle != 0) {
                mCurrentStyle = savedStyle == 1 ? mAStyle : mBStyle;
            }
        }
        EcoSPHepler.getShareInstance().putBoolean3("sale_sys_list_stylechannel" + getModel().id, listStyleSwitchs);
        initChangeModel(mCurrentStyle);
    }

    /**
     * Runs only when the old or the new manager is staggered. It keeps the item id near the top of
     * the screen, clears the adapter, rebuilds the market list for the new manager, splices it
     * into a copy of originalShopList and appends the footer if no pages remain. It then points
     * firstItem at that item's new index; if the id is empty or not found, firstItem is left
     * unchanged.
     */
    private void reInsertStaggeredMarket(int styleTypeNow) {
        if (styleTypeNow == 3 || getModel().style_type == 3) {
            String firstVisiableItemId = getFirstVisiableId();
            LogUtils.i("reInsertStaggeredMarket", "firstItem->" + firstItem + "==positionItem->" + positionItem);
            LogUtils.i("reInsertStaggeredMarket", "firstVisiableItemId->" + firstVisiableItemId);
            mChannelAdapter.clearData();
            sortNeedInsertMarketList();
            LinkedList<ChannelBrandItemBean> tempItemList = new LinkedList<>(originalShopList);

            addMarketToItemList(tempItemList);
            if (!hasMore) {
                ChannelBrandItemBean footData = mChannelAdapter.getFooterBean();
                footData.viewType = 10003;
                tempItemList.add(footData);
            }
            mChannelAdapter.addData(tempItemList);
            if (StringUtils.isNotEmpty(firstVisiableItemId)) {
                for (int i = 0; i < tempItemList.size(); i++) {
                    if (firstVisiableItemId.equals(tempItemList.get(i).item_id)) {
                        firstItem = i;
                        LogUtils.i("reInsertStaggeredMarket", "找到了第一个firstItem->" + firstItem);
                        return;
                    }
                }
            }
        }
    }

    private boolean scrollToStaggeredFirst;//控制在瀑布流数据刷新时定向到第2个。实际是第一个（下标0）
    /**
     * Scans adapter items from firstItem up to positionItem (exclusive) and returns the first
     * non-empty item_id, which skips markets and other items without an id. It returns an empty
     * string when the range is empty or nothing matches; an exception from getItem is logged and
     * also gives an empty string.
     */
    private String getFirstVisiableId() {
        try {
            if (positionItem > firstItem) {

                for (int i = firstItem; i < positionItem; i++) {
                    ChannelBrandItemBean itemBean = mChannelAdapter.getItem(i);
                    if (itemBean != null && StringUtils.isNotEmpty(itemBean.item_id)) {
                        return itemBean.item_id;
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.printException("Exception", e);
        }

        return "";
    }

    /**
     * Stops the running slide animations and resets animaState to 0, so the next show or hide call
     * runs in full.
     */
    private void clearOrderAnim() {
        if (mLinearPercent != null) {
            mLinearPercent.clearAnimation();
        }
        if (mlinearGuidance != null) {
            mlinearGuidance.clearAnimation();
        }
        if (mEcoKeyTopView != null) {
            mEcoKeyTopView.baseLayout.clearAnimation();
        }
        if (getLlSubsidyBubble() != null) {
            getLlSubsidyBubble().clearAnimation();
        }
        animaState = 0;
    }

    /**
     * animaState is 0 when idle, 1 after slide-in and 2 after slide-out. A repeated show call
     * returns at once, and a show that follows a hide first clears the hide animation. The right
     * float column and the back-to-top layout move from floatAnimWidth to 0 over 500 ms, and the
     * subsidy bubble slides with them.
     */
    private void showOrderAnim() {
        if (animaState == 1)
            return;
        if (animaState == 2)
            clearOrderAnim();
        animaState = 1;
        ObjectAnimator.ofFloat(llRightFlowContent, "TranslationX", floatAnimWidth, 0).setDuration(500).start();
        ObjectAnimator.ofFloat(mEcoKeyTopView.baseLayout, "TranslationX", floatAnimWidth, 0).setDuration(500).start();
        if (mSaleSubsidyBubbleHelper != null) {
            mSaleSubsidyBubbleHelper.slideBubble(true);
        }
    }

    /**
     * Slide distance of the floating controls: 62 dp converted to pixels.
     */
    int floatAnimWidth = DeviceUtils.dpToPx(getActivity(), 62);

    /**
     * Mirror of showOrderAnim: moves the same views from 0 to floatAnimWidth over 500 ms and does
     * nothing when animaState is already 2.
     */
    private void hideOrderAnim() {
        if (animaState == 2)
            return;
        if (animaState == 1)
            clearOrderAnim();
        animaState = 2;
        ObjectAnimator.ofFloat(llRightFlowContent, "TranslationX", 0, floatAnimWidth).setDuration(500).start();
        ObjectAnimator.ofFloat(mEcoKeyTopView.baseLayout, "TranslationX", 0, floatAnimWidth).setDuration(500).start();
        if (mSaleSubsidyBubbleHelper != null) {
            mSaleSubsidyBubbleHelper.slideBubble(false);
        }
    }

    private int animaState = 0;

    /**
     * Looks up the floating controls and the left tab container, then places the right float
     * column for this channel type.
     */
    private void initFloatView(View view) {
        ecoLeftTabLayout = (LinearLayout) view.findViewById(R.id.sale_channel_ecoTabLayout);
        mlinearGuidance = (LinearLayout) view.findViewById(R.id.sale_channel_linear_guidance);
        mChangeMode = view.findViewById(R.id.sale_channel_change_mode);
        mFootPrint = view.findViewById(R.id.sale_channel_foot_print);
        mUserCollect = view.findViewById(R.id.sale_channel_user_collect);
        mLinearPercent = view.findViewById(R.id.sale_channel_percent);
        percent_up = view.findViewById(R.id.sale_channel_percent_up);
        percent_down = view.findViewById(R.id.sale_channel_percent_down);
        llRightFlowContent = (LinearLayout) view.findViewById(R.id.ll_right_flow);
        setFlowBottomMagin();
    }

    /**
     * For sign channels the left tab is shown and the sign layout applied, except in the
     * standalone app, where nothing changes. Other channels get the non-sign layout, and
     * isBottomAdShow is passed in both cases.
     */
    private void setFlowBottomMagin() {
        if (getModel().isSign) {
            if (!App.isStandaloneApp()) {
                ViewUtil.setVisible(ecoLeftTabLayout, true);
                isformSign(true, ecoLeftTabLayout, llRightFlowContent, isBottomAdShow);
            }
        } else {
            isformSign(false, ecoLeftTabLayout, llRightFlowContent, isBottomAdShow);
        }
    }

    /**
     * Full-span params let the header and footer cover every column of a staggered grid; the same
     * params are also set while another manager is active.
     */
    protected RecyclerView.LayoutParams getStaggeredGridParams() {
        StaggeredGridLayoutManager.LayoutParams params = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setFullSpan(true);
        return params;
    }


    @Override
    public SaleChannelTypeDo getModel() {
        if (model == null) {
            model = new SaleChannelTypeDo();
        }
        return model;
    }

    public void setModel(SaleChannelTypeDo model) {
        this.model = model;
    }

    protected SaleChannelTypeDo model;

    /**
     * Last visible position from onScrolled, updated only when it is above 0; it drives the
     * percent indicator and bounds the search in getFirstVisiableId.
     */
    private int positionItem;
    /**
     * Server has_more flag of the last accepted page; it gates loadMore and decides when markets
     * past the end are appended and when the footer is added.
     */
    private boolean hasMore;

    @Override
    public int getCurrentScrollY() {
        return currentScrollY;
    }

    /**
     * The four subsidy getters serve SaleSubsidyBubbleHelper and return null until initView has
     * looked the views up.
     */
    @Override
    @Nullable
    public LinearLayout getLlSubsidyBubble() {
        return mLlSubsidyBubble;
    }

    @Override
    @Nullable
    public TextView getTvSubsidyBubble() {
        return mTvSubsidyBubble;
    }

    @Override
    @Nullable
    public TextView getTvSubsidySign() {
        return mTvSubsidySign;
    }

    @Override
    @Nullable
    public ImageButton getTvSubsidyButton() {
        return mTvSubsidyButton;
    }

    @Override
    public void setOnScrollStateListener(OnScrollStateListener onScrollStateListener) {
        this.onScrollStateListener = onScrollStateListener;
    }

    public OnScrollStateListener getOnScrollStateListener() {
        return onScrollStateListener;
    }

    @Override
    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    public OnScrollListener getOnScrollListener() {
        return onScrollListener;
    }

    /**
     * Rebuilds mTotalMarketList from originalSaleHomeMarket: it takes the flow list for staggered
     * managers and the plain list otherwise, sorts it by listPosition, marks runs that share a
     * position, then reverses it. Inserting from the highest position down keeps each listPosition
     * counted in goods items only. Example: markets at 5 and 10 over goods g0 to g19 go in at 10
     * first, then at 5, so exactly 10 goods precede the second market.
     */
    private void sortNeedInsertMarketList() {
        mTotalMarketList.clear();
        if (mMarketList != null) {
            mMarketList.clear();
        }
        LinkedList<ShopWindowModel> tempEntryList = null;

        SaleHomeMarketModel saleHomeMarketModel = originalSaleHomeMarket;

        if (saleHomeMarketModel != null) {
            if (mLayoutManger instanceof StaggeredGridLayoutManager) {
                tempEntryList = saleHomeMarketModel.shopwindow_flow_list;
            } else {
                tempEntryList = saleHomeMarketModel.shopwindow_list;
            }
        }

        // A null source list leaves mMarketList empty and shopWindowSize at its previous value.
        insertMarket(tempEntryList);
        if (mMarketList != null) {
            marketListSort(mMarketList);
            mTotalMarketList.addAll(mMarketList);
        }
        findInsertSame();
        Collections.reverse(mTotalMarketList);
    }

    public void setOnSaleChannelRefreshListener(OnSaleChannelRefreshListener onSaleChannelRefreshListener) {
        this.onSaleChannelRefreshListener = onSaleChannelRefreshListener;
    }

    private OnSaleChannelRefreshListener onSaleChannelRefreshListener;

    @Override
    public void refreshFragment() {
        super.refreshFragment();
        if (NetWorkStatusUtils.isNetworkConnected(QuavolixFramework.getContext())) {
            pullRefresh(true);
        } else {
            ToastUtils.showToastDefault(QuavolixFramework.getContext(), "网络不见了，请检查网络");
        }
        hideTopView();
    }

    @Override
    public void refreshFragment(boolean isCheckActive) {
    }

    @Override
    public boolean isActive() {
        return isAdded() && !isDetached();
    }

    @Override
    public boolean isCanScrollVertically() {
        return mRecycleView != null && mRecycleView.canScrollVertically(-1);
    }

    /**
     * Clears exposure records, resets paging and the adapter's cached counters, and then reloads.
     * Unlike pullRefresh, it does not check the throttle or whether a refresh is already running,
     * and it does not show the refresh spinner.
     */
    public void handleHomeRefresh() {
        QuavolixBiAgent.cleanExposuredView(this);
        if (model != null) {
            EcoGaManager.getInstance().clearExposure(model.name);
        }
        if (NetWorkStatusUtils.isNetworkConnected(QuavolixFramework.getContext())) {
            if (mPresenter != null) {
                pageIndex = 1;
                // 清空之前缓存的数据
                mChannelAdapter.resetCounters();
                loadDataSys();
                initPregnancy();
            }
            hideTopView();
        } else {
            ToastUtils.showToastDefault(QuavolixFramework.getContext(), "网络不见了，请检查网络");
        }
    }

    /**
     * Acts only when the list is not already at its top; firstItem is reset before the jump so the
     * position-based UI starts over.
     */
    public void homeNotifyToScrollTop() {
        if (mRecycleView != null && mRecycleView.canScrollVertically(-1)) {
            mEcoKeyTopView.updateState();
            mRecycleView.fling(0, 0);
            firstItem = 0;
            mRecycleView.scrollToPosition(0);
        }
    }

    /**
     * Zeroing both positions makes the percent indicator and getFirstVisiableId start over from
     * the top.
     */
    private void hideTopView() {
        firstItem = 0;
        positionItem = 0;
        if (mRecycleView != null) {
            mRecycleView.scrollToPosition(0);
        }
    }

    /**
     * Runs only when the adapter has items. Positions are zeroed before the scroll and again when
     * ecoKeyTopAction calls back, because onScrolled overwrites them while the list moves. It then
     * restores the title state and posts HomeExpandEvent(true).
     */
    private void keyTopView() {
        if (mChannelAdapter != null && mChannelAdapter.getItemCount() > 0) {
            MobclickAgent.onEvent(mApplicationContext, "zxtm-db");
            firstItem = 0;
            positionItem = 0;
            ecoKeyTopAction(mRecycleView, false, new Callback() {
                @Override
                public void call() {
                    firstItem = 0;
                    positionItem = 0;
                    mEcoKeyTopView.updateState();
                }
            });
            resetPregnancyWhiteTitle(true);
            EventBus.getDefault().post(new HomeExpandEvent(true));
        }
    }

    /**
     * Stores whether the bottom ad is shown and lays out the float column again with that value.
     */
    public void resetRightFlowButtonBottom(boolean bottom) {
        isBottomAdShow = bottom;
        setFlowBottomMagin();
    }

    @Override
    public void updateCompleteHeader(boolean isRefresh) {
        if (mRecycleView == null) return;
        if (mRecycleView.getLayoutManager() instanceof LinearLayoutManager) {
            firstItem = ((LinearLayoutManager) mRecycleView.getLayoutManager()).findFirstVisibleItemPosition();
        }
        if (firstItem == 0 && mShopWindow.getVisibility() == View.VISIBLE) {
            if (shopWindowPositions != null) {
                int shopWindowSize = shopWindowPositions.size();
                String id;
                for (int i = 0; i < shopWindowSize; i++) {
                    id = String.valueOf(shopWindowPositions.get(i));
                    if (id.length() == 3) {
                        id = "0" + id;
                    }
                    ExposureRecordDo recordDo = ExposureRecordDo.getDo("shopwindow", id);
                    exposureRecord(shopWindowPositions.get(i) + 30000, recordDo);
                }
            }
        }
    }

    /**
     * 设置购物窗的点位数据
     *
     * @param activity_list
     */
    private void setShopWindowPositions(List<ShopWindowModel> activity_list) {
        if (shopWindowPositions == null) {
            shopWindowPositions = new ArrayList<>();
        } else {
            shopWindowPositions.clear();
        }
        List<ShopWindowActivityModel> sub_list;
        for (int i = 0; i < activity_list.size(); i++) {
            sub_list = activity_list.get(i).sub_list;
            if (sub_list != null && sub_list.size() != 0) {
                for (int j = 0; j < sub_list.size(); j++) {
                    if (TextUtils.isEmpty(sub_list.get(j).pict_url) || TextUtils.isEmpty(sub_list.get(j).redirect_url)) {
                        continue;
                    }
                    shopWindowPositions.add(100 * (i + 1) + activity_list.get(i).style * 10 + (j + 1));
                }
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtils.debugLog(TAG, "QuavolixBiAgent onHiddenChanged: visable = " + isVisible() + "，name = " + getModel().name);
        try {
            QuavolixBiAgent.pauseFragment(this, !hidden);
        } catch (Exception e) {
            LogUtils.printException("Exception", e);
        }
        if (!hidden) {
            if (shouidRefresh) {
                shouidRefresh = false;
                refreshFragment(true);
            }
            showUserRecommedGuide();
        }
        if (mShopWindowAdapter != null) {
            mShopWindowAdapter.dispatchHiddenChanged(hidden);
        }
    }

    /**
     * Does nothing without a listener. The listener supplies the float configuration, and each
     * configuration object sends its footprint and collect exposures once, guarded by its own
     * exposureed flags. The footprint button is hidden when there is no configuration; the collect
     * button's visibility is not changed here.
     */
    private void showUserRecommedGuide() {
        if (getOnChangeModelListener() != null) {
            // 获取是否显示足迹和收藏
            floatBotton = getOnChangeModelListener().showRecomEntrance();
            boolean isShowFootPrintFloat = false;
            if (floatBotton != null) {
                isShowFootPrintFloat = floatBotton.is_show_footprint_float;
                boolean isShowCollectFloat = floatBotton.is_show_collect_float;
                if (!floatBotton.footprint_exposureed) {
                    floatBotton.footprint_exposureed = true;
                    sendEventExposure(mFootPrint, "footprint", 1);
                    HomeGaUtils.trackHomeExposure(null, 6, 1);
                }
                if (!floatBotton.collect_exposureed) {
                    floatBotton.collect_exposureed = true;
                    sendEventExposure(mUserCollect, "collect", 1);
                    HomeGaUtils.trackHomeExposure(null, 7, 1);
                }
            }
            ViewUtil.setVisible(mFootPrint, isShowFootPrintFloat);
            showSubsidyBubble();
        }
    }

    /**
     * Passes the current configuration, which can be null, to the bubble helper.
     */
    public void showSubsidyBubble(){
        if(mSaleSubsidyBubbleHelper!=null){
            mSaleSubsidyBubbleHelper.bindFloatBottom(floatBotton);
        }
    }

    /**
     * The style toggle appears only after the list has left position 0 and only when the channel
     * allows switching; the view tag in sendEventExposure keeps the node exposure to one per view.
     */
    private void showHideViewChangeMode(int firstPosition) {
        boolean isShowChangeMode = firstPosition != 0 && listStyleSwitchs;
        ViewUtil.setVisible(mChangeMode, isShowChangeMode);
        if (isShowChangeMode) {
            sendEventExposure(mChangeMode, "showtype", 1, true);
            HomeGaUtils.trackHomeExposure(mChangeMode, 15, 1);
        }
    }

    /**
     * Defaults to sending without a channel id.
     */
    private void sendEventExposure(View view, String eventName, int operate) {
        sendEventExposure(view, eventName, operate, false);
    }

    /***
     * 发送节点
     *  @param view
     */
    private void sendEventExposure(View view, String eventName, int operate, boolean isChannelId) {
        if (view == null) {
            return;
        }
        try {
            int exposureTag = R.id.view_exposure_tag;
            //避免曝光重复执行
            if (view.getTag(exposureTag) == null || operate == 2) {
                Map<String, Object> params = NodeEvent.getInstance().newParams();
                params.put("operate", operate);
                if (isChannelId) {
                    params.put("channel_id", getModel().id);
                }
                NodeEvent.sendActionWithParams(eventName, params);
                view.setTag(exposureTag, true);
            }
        } catch (Exception e) {
            LogUtils.printException("Exception", e);
        }
    }

    @Override
    public void onClick(View v) {
        if(ViewUtil.isTagThrottled(v, R.id.btn_click_tag, 2000L)){
            return;
        }
        if (v.getId() == R.id.sale_channel_change_mode) {//切换样式
            mRecycleView.removeItemDecoration(mDoubleItemSeparatorDecoration);
            if (listStyleSwitchs) {
                if (mCurrentStyle == mAStyle) {
                    mCurrentStyle = mBStyle;
                } else {
                    mCurrentStyle = mAStyle;
                }
                int styleInt;
                if (mCurrentStyle == mAStyle) {
                    styleInt = 1;
                } else {
                    styleInt = 2;
                }
                EcoSPHepler.getShareInstance().putInt2("sale_home_style_switch", styleInt);
                if (onChangeModelListener != null) {
                    onChangeModelListener.changeModel(styleInt, true);
                }
            }
            try {
                Map<String, Object> params = NodeEvent.getInstance().newParams();
                params.put("operate", 2);
                params.put("channel_id", getModel().id);
                params.put("type", mCurrentStyle != mAStyle ? 1 : 2);
                NodeEvent.sendActionWithParams("showtype", params);
                HomeGaUtils.trackHomeExposure(null, 15, 3);
            } catch (Exception e) {
                LogUtils.printException("Exception", e);
            }
        } else if (v.getId() == R.id.sale_channel_foot_print) {//足迹
            if (floatBotton != null) {
                GaPageManager.getInstance().setHomepageModule(6);
                sendEventExposure(mFootPrint, "footprint", 2);
                HomeGaUtils.trackExposureInternal(null, 6, 2, "homepage_module", null, floatBotton.footprint_redirect_url);
                EcoUriHelper.openUri(getContext(), floatBotton.footprint_redirect_url);
            }
        } else if (v.getId() == R.id.sale_channel_user_collect) {//收藏
            if (floatBotton != null) {
                GaPageManager.getInstance().setHomepageModule(7);
                sendEventExposure(mUserCollect, "collect", 2);
                HomeGaUtils.trackExposureInternal(null, 7, 2, "homepage_module", null, floatBotton.collect_redirect_url);
                EcoUriHelper.openUri(getContext(), floatBotton.collect_redirect_url);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntentData();
    }

    @Override
    public void initTitle() {
        if (isShowTitlebar) {
            String title = TextUtils.isEmpty(getModel().name) ? "特卖街" : getModel().name;
            titleBarCommon.setTitle(title);
            ViewUtil.setVisible(titleBarCommon.getIvLeft(), isShowBackButton);
        } else {
            titleBarCommon.setCustomTitleBar(-1);
        }
    }

    @Override
    public void initListener() {
        mEcoKeyTopView.setClickListener(new EcoAKeyTopView.OnAKeyTopClickListener() {
            @Override
            public void onAKeyTopClick() {
                NodeEvent.sendAction("top");
                HomeGaUtils.trackHomeExposure(null, 14, 3);
                keyTopView();
            }
        });

        mChangeMode.setOnClickListener(this);
        mFootPrint.setOnClickListener(this);
        mUserCollect.setOnClickListener(this);

        mSwipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (NetWorkStatusUtils.isNetworkConnected(QuavolixFramework.getContext())) {
                    pullRefresh(true);
                } else {
                    ToastUtils.showToastDefault(QuavolixFramework.getContext(), "网络不见了，请检查网络");
                    stopLoading();
                }
            }
        });
        mSwipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                mSwipeToLoadLayout.setLoadingMore(false);

            }
        });
        mWrapAdapter.setOnAdjustSpanSizeListener(new WrapAdapter.OnAdjustSpanSizeListener() {
            @Override
            public boolean isFullSpan(int position) {
                return mChannelAdapter.getItem(position).viewType >= 10000 || mChannelAdapter.getItem(position).viewType == 15556;
            }
        });

        mRecycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(final RecyclerView recyclerView, int newState) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        if (firstItem == 0 && mShopWindowAdapter != null) {
                            mShopWindowAdapter.updateVisibleItems(true);
                        }
                        checkStaggeredVideoPlay();
                        mEcoKeyTopView.setPinned(true);
                        isScroll = false;
                        if (positionItem >= scrollSize) {
                            mEcoKeyTopView.showBaseLayout();
                            mLinearPercent.setVisibility(View.INVISIBLE);
                        }

                        if (!mRecycleView.canScrollVertically(-1)) {//recycleView 滑动到顶部
                            resetPregnancyWhiteTitle(true);
                            EventBus.getDefault().post(new HomeEnableRefreshEvent(true));
                        }
                        showOrderAnim();
                        try {
                            if (getLayoutManger() instanceof StaggeredGridLayoutManager) {//滚动结束的时候刷新来实现占位
                                mRecycleView.invalidateItemDecorations();
                            }
                        } catch (Exception e) {
                            LogUtils.printException("Exception", e);
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        isScroll = true;
                        resetPregnancyWhiteTitle(false);
                        hideOrderAnim();
                        break;
                }
                // The outside listener hears the state after local handling, and its exceptions
                // are only logged.
                try {
                    if (getOnScrollStateListener() != null) {
                        getOnScrollStateListener().onScrollStateChanged(recyclerView, newState);
                    }
                } catch (Exception e) {
                    LogUtils.printException("Exception", e);
                }
            }

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
                LogUtils.debugLog("测试滑动", "onScrolled: mRecycleView  dx = " + dx + "  dy = " + dy + "屏幕高度-->" + DeviceUtils.getScreenHeight(getActivity()));
                int scrollY = mRecycleView.computeVerticalScrollOffset();
                currentScrollY = scrollY;
                try {
                    if (getOnScrollListener() != null) {
                        getOnScrollListener().onScrollOffset(dx, scrollY, getModel().id);
                    }
                } catch (Exception e) {
                    LogUtils.printException("Exception", e);
                }
                int lastVisibleItem = 0;
                if (mRecycleView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
                    StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) mRecycleView.getLayoutManager();
                    int[] findFirstCompletelyVisibleItemPositions = layoutManager.findFirstVisibleItemPositions(new int[layoutManager.getSpanCount()]);
                    int[] findFirstCompletelyVisibleItemPositionsLast = layoutManager.findLastVisibleItemPositions(new int[layoutManager.getSpanCount()]);
                    Arrays.sort(findFirstCompletelyVisibleItemPositions);
                    firstItem = findFirstCompletelyVisibleItemPositions[0];
                    Arrays.sort(findFirstCompletelyVisibleItemPositionsLast);
                    lastVisibleItem = findFirstCompletelyVisibleItemPositionsLast[layoutManager.getSpanCount() - 1];
                } else if (mRecycleView.getLayoutManager() instanceof GridLayoutManager) {
                    firstItem = ((GridLayoutManager) mRecycleView.getLayoutManager()).findFirstVisibleItemPosition();
                    lastVisibleItem = ((GridLayoutManager) mRecycleView.getLayoutManager()).findLastVisibleItemPosition();
                } else if (mRecycleView.getLayoutManager() instanceof LinearLayoutManager) {
                    firstItem = ((LinearLayoutManager) mRecycleView.getLayoutManager()).findFirstVisibleItemPosition();
                    lastVisibleItem = ((LinearLayoutManager) mRecycleView.getLayoutManager()).findLastVisibleItemPosition();
                }
                LogUtils.debugLog(TAG, "onScrolled: scrollToStaggeredFirst = " + scrollToStaggeredFirst + " , firstItem = " + firstItem + ", dy = " + dy);
                // One-time correction after a switch to staggered: the first upward scroll that
                // reaches position 1 disarms the flag and snaps the list to position 1.
                if (getLayoutManger() instanceof StaggeredGridLayoutManager && scrollToStaggeredFirst && firstItem == 1 && dy < 0) {
                    scrollToStaggeredFirst = false;
                    mRecycleView.scrollToPosition(1);
                }
                // lastVisibleItem stays 0 when no manager type matched or nothing is visible, and
                // positionItem then keeps its previous value.
                if (lastVisibleItem > 0) {
                    positionItem = lastVisibleItem;
                }
                // Remaining goods are the adapter's goods count minus the last visible position;
                // fewer than 10 starts the next page when no refresh or load is running and more
                // pages exist. Example: 40 goods with position 32 visible leaves 8, so loadMore
                // runs.
                int inVisableCount = mChannelAdapter.getGoodsItemCount() - lastVisibleItem;
                LogUtils.debugLog(TAG, "onScrolled: inVisableCount = " + inVisableCount + ",  getRealCount = " + mChannelAdapter.getGoodsItemCount() + ",  lastVisibleItem = " + lastVisibleItem);
                LogUtils.debugLog(TAG, "onScrolled: isLoadingMore = " + mSwipeToLoadLayout.isLoadingMore() + ",  isRefreshing = " + mSwipeToLoadLayout.isRefreshing() + ",  hasMore = " + hasMore + ", pageIndex = " + pageIndex);
                if (!mSwipeToLoadLayout.isLoadingMore() && !mSwipeToLoadLayout.isRefreshing() & hasMore) {
                    if (inVisableCount < 10) {
                        loadMore(inVisableCount);
                    }
                }

                showHideViewChangeMode(firstItem);
                try {
                    // Below 12 the indicator is hidden; during a drag it shows the goods-only
                    // index of the last visible item over the total.
                    if (positionItem < scrollSize) {
                        //右侧百分比隐藏
                        mLinearPercent.setVisibility(View.GONE);
                        mEcoKeyTopView.updateState();
                    } else if (isScroll) {//控制仪式否则会在刷新时闪现
                        //获取可见的最后一个
                        percent_up.setText(String.valueOf(getPositionItem(positionItem)));
                        //右侧百分比出现
                        mLinearPercent.setVisibility(View.VISIBLE);
                        mEcoKeyTopView.updateState();
                        HomeGaUtils.trackHomeExposure(mEcoKeyTopView.baseLayout, 14, 1);
                    }
                } catch (Exception e) {
                    LogUtils.printException("Exception", e);
                }
            }
        });
    }

    /**
     * 检查视频播放
     */
    public void checkNeedVideoPlay() {
        // Lets the shop-window adapter restart its playback logic.
        if (mShopWindowAdapter != null) {
            mShopWindowAdapter.onResume();
        }
    }

    /**
     * 检查视频播放
     */
    private void checkStaggeredVideoPlay() {
        try {
            if (mRecycleView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
                if (!NetWorkStatusUtils.isWifiConnected(getActivity())) {
                    return;
                }
                if (mShopWindowAdapter != null && mShopWindowAdapter.hasPlayingVideo()) {
                    return;
                }
                StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) mRecycleView.getLayoutManager();
                int[] findFirstCompletelyVisibleItemPositions = layoutManager.findFirstVisibleItemPositions(new int[layoutManager.getSpanCount()]);
                int[] findLastCompletelyVisibleItemPositions = layoutManager.findLastVisibleItemPositions(new int[layoutManager.getSpanCount()]);
                Arrays.sort(findFirstCompletelyVisibleItemPositions);
                int vis_firstItem = findFirstCompletelyVisibleItemPositions[0];
                Arrays.sort(findLastCompletelyVisibleItemPositions);
                int vis_lastVisibleItem = findLastCompletelyVisibleItemPositions[layoutManager.getSpanCount() - 1];
                LogUtils.logMessage("SCROLL_STATE_IDLE,vis_firstItem-->" + vis_firstItem + "--vis_lastVisibleItem-->" + vis_lastVisibleItem);
                for (int j = 0; j < vis_lastVisibleItem - vis_firstItem; j++) {
                    View childView = mRecycleView.getChildAt(j).findViewById(R.id.stragged_content);
                    if (childView != null) {
                        Rect bounds = new Rect();
                        childView.getLocalVisibleRect(bounds);
                        int height = childView.getHeight();
                        // Treated as fully visible only when the local visible rectangle covers
                        // the whole content height.
                        if (bounds.top == 0 && bounds.bottom == height) {
                            int position = j + vis_firstItem - mWrapAdapter.getHeaderCount();
                            int viewType = mChannelAdapter.getItemViewType(position);
                            String video_url = mChannelAdapter.getItem(position).video_url;
                            if ((viewType == 1007 || viewType == 15560) && StringUtils.isNotEmpty(video_url)) {
                                EcoStaggeredVideoView video = (EcoStaggeredVideoView) childView.findViewById(R.id.eco_video);
                                if (video != null
                                        && !video.isPlaying()
                                        && !StaggeredVideoPlayManager.getInstance().isPlayed(video_url)) {
                                    video.getQuavolixPlayer().setVolume(0, 0);
                                    video.startPlay(0);
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.printException("Exception", e);
        }
    }

    /**
     * Defaults: no title bar, back button shown, pull-to-refresh on; a missing id or name keeps
     * the model's current value.
     */
    private void updateChannelType(Bundle args) {
        if (args != null) {
            isShowTitlebar = args.getBoolean("is_show_title_bar", false);
            isShowBackButton = args.getBoolean("is_show_back_button", true);
            isPageRefreshScroll = args.getBoolean("is_page_refresh_scroll", true);
            getModel().id = args.getLong("channel_id", getModel().id);
            getModel().name = args.getString("channel_name", getModel().name);
        }
    }

    /**
     * Online it loads brands through the merge call and reloads the shop window and markets from
     * the network. Offline it resets the presenter's load counter and loads cached brands and
     * markets instead. Nothing loads when no model field was set.
     */
    public void loadDataSysFirst() {
        if (model != null) {
            if (NetWorkStatusUtils.isNetworkConnected(getContext())) {
                mPresenter.loadChannelBrandForMerge(true, pageIndex, getModel().id);
                mPresenter.loadShopWindowFromNetwork(true, getModel().id);
                mPresenter.reloadSaleMarket(false, model.id);
            } else {
                mPresenter.resetLoadCount();
                mPresenter.loadBrandWithCallback(true, true, pageIndex, getModel().id);
                mPresenter.loadSaleMarket(true, getModel().id);
            }
        }
    }

    /**
     * Refresh path: the shop window and markets are requested before page pageIndex of the brands,
     * and callers reset pageIndex to 1 first.
     */
    public void loadDataSys() {
        if (model != null) {
            mPresenter.loadShopWindowFromNetwork(true, getModel().id);
            mPresenter.reloadSaleMarket(false, model.id);
            mPresenter.loadChannelBrandForMerge(true, pageIndex, getModel().id);
        }
    }

    @Override
    public void loadFail(int code, String message, boolean isRefresh) {
        stopLoading();
        if (NetWorkStatusUtils.isNetworkConnected(getContext())) {
            if (mChannelAdapter.getGoodsItemCount() <= 0) {
                updateLoadding(true, false);
            } else {
                ToastUtils.showToastDefault(getContext(), getContext().getResources().getString(R.string.load_fail));
            }
        } else {
            mPresenter.resetLoadCount(); mPresenter.loadShopWindowFromCache(getModel().id); mPresenter.loadBrandWithCallback(true, false, pageIndex, getModel().id);
        }
    }


    /**
     * 品牌title展示
     */
    protected void updateBrandTitle() {
    }

    /**
     * Applies only in the pregnancy app variants: the header block is shown and filled by
     * updateGoodPregnancy only when the channel's redirect_url contains "/sale/goodpregnancy", and
     * hidden otherwise.
     */
    private void initPregnancy() {
        if (App.isPregnancyApp() || App.isPregnancyHomeApp()) {
            if (TextUtils.isEmpty(getModel().redirect_url) || !getModel().redirect_url.contains("/sale/goodpregnancy")) {
                ViewUtil.setVisible(goodPregnancy, false);
            } else if (goodPregnancy != null) {
                ViewUtil.setVisible(goodPregnancy, true);
                updateGoodPregnancy(goodPregnancy);
            }

        }
    }

    /**
     * Matches the host activity by its simple class name, ignoring case, and in that case sets
     * isFromPregnancy and keeps load-more off.
     */
    private void isPregnancyPage() {
        if (getActivity() == null) {
            return;
        }
        if (App.isPregnancyApp() || App.isPregnancyHomeApp()) {
            String name = getActivity().getClass().getSimpleName();
            LogUtils.i(TAG, "===onOffsetChanged=== name = " + name);
            if ("SaleGoodPregnancyActivity".equalsIgnoreCase(name)) {
                isFromPregnancy = true;
                mSwipeToLoadLayout.setLoadMoreEnabled(false);
            }
        }
    }

    @Override
    public void addLayoutHeader(View listView) {
        mHeader = (LinearLayout) mLayoutInflater.inflate(R.layout.header_sale_channel, null);
        mHeader.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        goodPregnancy = mHeader.findViewById(R.id.sale_good_pregnancy_layout);
        mShopWindow = mHeader.findViewById(R.id.sale_channel_shop_window);
        mRelativeTopBar = mHeader.findViewById(R.id.sale_channel_new_goods_bar);
        mSlogan = mHeader.findViewById(R.id.sale_channel_slogan);
        mSpace = mHeader.findViewById(R.id.space);
        mHeader.setLayoutParams(getStaggeredGridParams());
        mWrapAdapter.addHeaderView(mHeader);
    }

    @Override
    public void addLayoutFooter(View listView) {
        mFooterView = EcoListviewFooterHelper.inflateFooterLayout(ViewUtil.chooseInflater(getContext()), R.layout.footer_sale_channel);
        EcoListviewFooterHelper.hideFooter(mFooterView);
        if(App.isMainApp()){
            View viewEmpty = mFooterView.findViewById(R.id.view_empty);
            ViewUtil.setVisible(viewEmpty, true);
            RelativeLayout.LayoutParams viewEmptyParams = (RelativeLayout.LayoutParams) viewEmpty.getLayoutParams();
            viewEmptyParams.height = EcoSPHepler.getShareInstance().getInt2("QuavoLixBottomHeight", 0);
            viewEmpty.setLayoutParams(viewEmptyParams);
        }
        mFooterView.setLayoutParams(getStaggeredGridParams());
        mWrapAdapter.addFooterView(mFooterView);
    }

    @Override
    public void updateItemList(ChannelBrandListBean listEntity, boolean isRefresh, boolean isAkeyTop) {
        LogUtils.debugLog(TAG, "updateData:onScrolled addMarketToItemList isRefresh = " + isRefresh);
        if (listEntity == null || listEntity.brand_area_list == null) {//数据为空
            mPresenter.setBrandState(3);
            if (isRefresh && mPresenter.getMarketState() == 3) {
                String errorDesc = getResources().getString(R.string.load_fail);
                loadFail(-1, errorDesc, isRefresh);
            }
            stopLoading();
            LogUtils.debugLog(TAG, "updateCouponsItems onScrolled : 刷新失败");
            onPageRenderFinished();
            return;
        }

        LogUtils.debugLog(TAG, "updateItemList:   onScrolled: activity_list.size = " + listEntity.brand_area_list.size() + " hasmore = " + listEntity.has_more);//响应成功
        hasMore = listEntity.has_more;
        if (listEntity.brand_area_list.size() == 0 && isRefresh) {//数据为空
            mPresenter.setBrandState(3);
            if (mPresenter.getMarketState() == 3) {
                String errorDesc = getResources().getString(R.string.load_fail);
                loadFail(-1, errorDesc, isRefresh);
                onPageRenderFinished();
            }
            stopLoading();
            return;
        }

        try {
            // A final item of viewType 10003 is the footer, so the feed already reached its end
            // and this page is ignored.
            if (mChannelAdapter.getGoodsItemCount() > 0 && !isRefresh && mChannelAdapter.getItem(mChannelAdapter.getItemCount() - 1).viewType == 10003) {//加载过最后一页并且滑动
                stopLoading();
                return;
            }
        } catch (Exception e) {
            LogUtils.printException("Exception", e);
        }

        try {
            LogUtils.debugLog(TAG, "updateItemList:pageIndex start isRefresh = " + isRefresh + "  pageIndex = " + pageIndex);
            if (isRefresh) {//新增插入数据后需要重新赋值
                mChannelAdapter.clearData();
                pageIndex = 1;
                sortNeedInsertMarketList();
            }
            updateItemListView(listEntity, isRefresh);

            pageIndex++;
        } catch (Exception e) {
            LogUtils.printException("Exception", e);
        }
        // Display style 2 uses the f5 background, every other style the f2 one.
        if (listEntity.display_style == 2) {
            ViewUtil.setSkinBackground(mRecycleView, R.color.black_f5);
        } else {
            ViewUtil.setSkinBackground(mRecycleView, R.color.black_f2);
        }

        stopLoading(listEntity.index_loaded_message);
        // The error page stays up only when no goods are shown and the market state is also 3.
        updateLoadding(mChannelAdapter.getGoodsItemCount() == 0 && mPresenter.getMarketState() == 3, isRefresh);
        if (!hasMore) {
            EcoListviewFooterHelper.hideFooter(mFooterView);
        }
        onPageRenderFinished();
    }

    /**
     * Adds one page. On refresh originalShopList is cleared first. Duplicates are removed,
     * live-goods flags marked, the page saved to originalShopList, markets spliced in for this
     * page and the footer appended on the last page. A staggered grid receives only range-insert
     * notifications so the existing cells keep their layout; other managers get a full notify.
     */
    private void updateItemListView(ChannelBrandListBean listEntity, boolean isRefresh) {

        if (isRefresh) {
            originalShopList.clear();
        }
        mChannelAdapter.setHistoryDescript(listEntity.history_descript);

        hasMore = listEntity.has_more;
        List<ChannelBrandItemBean> dataList = removeRepeatData(listEntity.brand_area_list);
        // An empty page after de-duplication adds only the footer, and only when no more pages
        // exist.
        if (dataList.size() == 0) {
            if (!hasMore) {
                ChannelBrandItemBean footData = mChannelAdapter.getFooterBean();
                footData.viewType = 10003;
                dataList.add(footData);
                mChannelAdapter.addData(dataList);
                mChannelAdapter.putSectionOffset(4, mChannelAdapter.getItemCount());
                if (getLayoutManger() instanceof StaggeredGridLayoutManager) {
                    // 设置添加FOOTER或者HEADER后LayoutManager的范围,不用全局更新。
                    int headerCount = mWrapAdapter.getHeaderCount();
                    // The footer's adapter position is the last data index plus the header count;
                    // with 30 items and 1 header it is position 30.
                    mWrapAdapter.notifyItemRangeInserted(mChannelAdapter.getItemCount() - 1 + headerCount, 1);
                } else {
                    mWrapAdapter.notifyDataSetChanged();
                }
            }
            return;
        }
        markLiveGoods(dataList);
        originalShopList.addAll(dataList);
        if (!hasMore) {
            if (listEntity.brand_area_list == null) {
                listEntity.brand_area_list = new ArrayList<>();
            }
            int itemCount = mChannelAdapter.getItemCount();

            // Adds the footer only when the adapter is empty or its last item is not already the
            // footer.
            if (itemCount == 0 || (itemCount > 0 && mChannelAdapter.getItem(itemCount - 1).viewType != 10003)) {
                addMarketToItemList(dataList, pageIndex, true);
                ChannelBrandItemBean footData = mChannelAdapter.getFooterBean();
                footData.viewType = 10003;
                dataList.add(footData);
                mChannelAdapter.addData(dataList);
                mChannelAdapter.putSectionOffset(4, mChannelAdapter.getItemCount());
            } else {
                addMarketToItemList(dataList, pageIndex, true);
                mChannelAdapter.addData(dataList);
            }
        } else {
            addMarketToItemList(dataList, pageIndex, true);
            mChannelAdapter.addData(dataList);
        }
        // dataList already holds the inserted markets and any footer, so the range covers them.
        // Example: 40 items after the add, 12 new and 1 header notify 12 items from position 29.
        if (getLayoutManger() instanceof StaggeredGridLayoutManager && !isRefresh) {
            // 设置添加FOOTER或者HEADER后LayoutManager的范围,不用全局更新。

            int itemCount = mChannelAdapter.getItemCount();
            int size = dataList.size();
            int headerCount = mWrapAdapter.getHeaderCount();
            mWrapAdapter.notifyItemRangeInserted(itemCount - size + headerCount, size);
        } else {
            mWrapAdapter.notifyDataSetChanged();
        }


        // After a refresh the list scrolls to the top and startItem is reset 500 ms later.
        if (isRefresh) {
            mRecycleView.scrollToPosition(0);
            mRecycleView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    resetBiStartItem();
                }
            }, 500);
        }
        // Shop-window entries count toward the total shown in the indicator.
        totalitems = listEntity.total + shopWindowSize;
        percent_down.setText(String.valueOf(totalitems));
        // Re-checks the span count, since this page may have arrived after a screen change.
        invalidateSpanAssignmentsBestIfMateX();
    }

    /**
     * Runs only when the stored "home_list_duplicate_removal" flag is on. It drops null beans and
     * beans whose non-empty item_id and type match an item already in the adapter, editing the
     * given list in place. Items within the same page are not compared with each other.
     */
    private List<ChannelBrandItemBean> removeRepeatData(List<ChannelBrandItemBean> list) {
        if (list == null) {
            return new ArrayList<>();
        }
        boolean isDuplicateRemoval = EcoSPHepler.getShareInstance().getBoolean2("home_list_duplicate_removal", false);
        LogUtils.debugLog("removeRepeatData", "首页列表去重--->" + isDuplicateRemoval);
        if (!isDuplicateRemoval) {
            return list;
        }
        List currentList = mChannelAdapter.getDataList();
        if (currentList != null) {
            Iterator<ChannelBrandItemBean> iterator = list.iterator();
            while (iterator.hasNext()) {
                ChannelBrandItemBean bean = iterator.next();
                if (bean == null) {
                    iterator.remove();
                    continue;
                }
                for (int i = 0; i < currentList.size(); i++) {
                    ChannelBrandItemBean existing = (ChannelBrandItemBean) currentList.get(i);
                    if (!StringUtils.isEmpty(bean.item_id) && bean.item_id.equals(existing.item_id) && bean.type == existing.type) {
                        iterator.remove();
                        break;
                    }
                }
            }
        }
        return list;
    }

    private void resetBiStartItem(){
        startItem = 0;
    }


    /**
     * Maps an adapter position to a goods-only index through the adapter and caps it at
     * totalitems; example: goods index 44 with a total of 40 shows 40.
     */
    private int getPositionItem(int position) {
        int percent = 0;
        if (mChannelAdapter != null) {
            percent = mChannelAdapter.getPureGoodsIndex(position);
        }
        percent = Math.min(percent, totalitems);
        return percent;
    }

    /**
     * The placeholder page is gone once content has been shown.
     */
    private boolean hasData() {
        return mSalePageView.getVisibility() == View.GONE;
    }

    /**
     * Retry handler of the error page: it refreshes when the placeholder is gone and only stops
     * the spinners when it is visible.
     */
    private void retryLoading(View view) {
        if (hasData()) {
            pullRefresh(true);
        } else {
            stopLoading();
        }
    }

    /**
     * The adapter flag persists across pages. While it is off, type-2 items are marked as today's
     * area, and the first item that is neither type 2 nor already marked turns it on; from then on
     * every item is unmarked. Example with the flag off: types 2, 2, 1, 2 give true, true,
     * unchanged, false.
     */
    private void markLiveGoods(List<ChannelBrandItemBean> list) {
        if (list == null) return;
        for (int i = 0; i < list.size(); i++) {
            ChannelBrandItemBean bean = list.get(i);
            if (bean != null) {
                if (mChannelAdapter.isFlagEnabled()) {
                    bean.is_today_brand_area = false;
                } else if (bean.type == 2) {
                    bean.is_today_brand_area = true;
                } else if (!bean.is_today_brand_area) {
                    mChannelAdapter.setFlagEnabled(true);
                }
            }
        }
    }


    /**
     * 适配上下拉刷新，分页展示
     */
    private boolean addMarketToItemList(List<ChannelBrandItemBean> itemList, int curPageIndex, boolean isInsert) {
        // The insertion window starts at 0 for page 1 and at the adapter's goods count otherwise,
        // and spans the page size. Example: page 2 with 20 goods shown and 20 new items gives [20,
        // 40), so a market at 25 goes to index 5 of the page.
        int startIndex = 0;
        int endIndex;
        if (curPageIndex == 1) {
            startIndex = 0;
        } else {
            startIndex = mChannelAdapter.getGoodsItemCount();
        }
        if (itemList == null) {
            endIndex = startIndex;
        } else {
            endIndex = startIndex + itemList.size();
        }

        int finalEndIndex = endIndex;

        int itemListSize = itemList == null ? 0 : itemList.size();
        boolean needAddMarket = false;
        if (mTotalMarketList != null && mTotalMarketList.size() > 0) {
            for (int i = 0; i < mTotalMarketList.size(); i++) {
                ChannelBrandItemBean oldItem = mTotalMarketList.get(i);
                if (oldItem == null || oldItem.hasInserted) {
                    continue;
                }
                int position = oldItem.listPosition;
                if (position < finalEndIndex && position >= startIndex) {
                    // With a null page the market is inserted directly into the adapter's data
                    // list, provided the position already exists there.
                    if (itemList != null) {
                        int relativeItemIndex = position - startIndex;
                        if (relativeItemIndex < 0 || relativeItemIndex >= itemList.size()) {
                            continue;
                        }
                        ChannelBrandItemBean firstItem = itemList.get(0);
                        // The parity patch is recalculated only when the item at the target spot
                        // is not a today-area item and the adapter already counts more than 10
                        // today goods.
                        if (!itemList.get(position - startIndex).is_today_brand_area && mChannelAdapter.getTodayGoodsCount() > 10) {
                            reCalculatePatch(firstItem, oldItem, position, itemList, startIndex);
                        }

                        if (mChannelAdapter.isMarketType(oldItem.viewType) && oldItem.needPatched) {
                            itemList.get(position - startIndex).isPatchedGood = true;//解决增量更新模式下位置不变
                        }
                        itemList.add(position - startIndex, oldItem);
                        oldItem.hasInserted = true;
                        needAddMarket = true;

                    } else {
                        if (position >= mChannelAdapter.getGoodsItemCount()) {
                            continue;
                        }
                        if (oldItem.viewType == 15556 && oldItem.needPatched) {
                            mChannelAdapter.getItem(position).isPatchedGood = true;//解决增量更新模式下位置不变
                        }
                        mChannelAdapter.getDataList().add(position, oldItem);
                        needAddMarket = true;
                        oldItem.hasInserted = true;
                    }
                } else if (!hasMore) {
                    if (position < finalEndIndex) {
                        continue;
                    }
                    if (itemList == null) {
                        continue;
                    }
                    try {
                        if (itemList.size() == itemListSize) {
                            itemList.add(oldItem);
                        } else {
                            itemList.add(itemListSize, oldItem);
                        }
                        oldItem.hasInserted = true;
                        oldItem.needPatched = false;
                        needAddMarket = true;
                    } catch (Exception e) {
                        LogUtils.printException("Exception", e);
                    }
                }
            }
        }
        // True when at least one market was placed, either in the page or in the adapter's data.
        return needAddMarket;
    }

    /**
     * 保持纬度位置不变
     *
     * @param firstItem     当前第一个数据，可能是非商品，可能是商品
     * @param oldItem       要插入的纬度数据
     * @param position      需要插入的位置，第一页纬度数据的位置是此position
     * @param itemList      数据列表
     * @param indexPosition 由于上下数据翻页，想要在第一个位置插入第二个数据的话，前面插入的数据不需要统计
     */
    private void reCalculatePatch(ChannelBrandItemBean firstItem, ChannelBrandItemBean oldItem, int position, List<ChannelBrandItemBean> itemList, int indexPosition) {
        int patch = 0;
        if (firstItem.is_today_brand_area) {
            int firstNormalIndex = 0;
            int tempTodayGoodCount = 0;
            while (true) {
                if (firstNormalIndex >= itemList.size()) {
                    // 列表全部是今日品牌时，不做偏移
                    firstNormalIndex = 0;
                    break;
                }
                if (!itemList.get(firstNormalIndex).is_today_brand_area) {
                    break;
                }
                tempTodayGoodCount++;
                firstNormalIndex++;
            }

            if (position > (indexPosition + firstNormalIndex) && mChannelAdapter.getTodayGoodsCount() + tempTodayGoodCount >= 10) {
                patch = (position - firstNormalIndex - indexPosition) % 2;
                oldItem.needPatched = patch == 1;
            }
        } else {//数据都是商品
            patch = (position - mChannelAdapter.getTodayBrandAreaCount()) % 2;
            oldItem.needPatched = patch == 1;
        }
    }


    @Override
    public void updateShopWindow(LinkedList<ShopWindowModel> windowEntry, boolean isRefresh) {
        showUserRecommedGuide();
        if (windowEntry == null || windowEntry.size() == 0) {
            ViewUtil.setVisible(mShopWindow, false);
            DialogManger.getInstance().countDown("--fast-sale-guide");
            return;
        }
        ViewUtil.setVisible(mShopWindow, true);
        updateLoadding(false, isRefresh);
        setShopWindowPositions(windowEntry);
        if (mShopWindowAdapter == null) {
            mShopWindowAdapter = new ShopWindowAdapter(getActivity(), windowEntry, 0, true, this);
            mShopWindow.setLayoutManager(new EcoLinearLayoutManager(getActivity()));
            mShopWindow.setNestedScrollingEnabled(false);
            mShopWindowAdapter.setCountDownListener(new OnCountDownListener() {
                @Override
                public void onFinish() {
                    if (mPresenter != null) {
                        mPresenter.loadShopWindowFromNetwork(false, getModel().id);
                    }
                }

                @Override
                public void updateTime(long remainTime) {

                }
            });
            mShopWindowAdapter.setChannelId(System.currentTimeMillis());
            mShopWindow.setAdapter(mShopWindowAdapter);
        } else {
            mShopWindowAdapter.setChannelId(System.currentTimeMillis());
            mShopWindowAdapter.stopTimers();
            mShopWindowAdapter.updateData(windowEntry);
        }

        // Registered on every call and removed after its first layout pass, so each update decides
        // about the guide once; every branch counts the "--fast-sale-guide" latch down.
        mShopWindow.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                boolean falshSaleNewguideHidden = EcoSPHepler.getShareInstance().getBoolean2("falshSale_newguide_hidden", false);
                LogUtils.logMessage("限时抢购-fast_sale_guide--->" + falshSaleNewguideHidden);
                if (!falshSaleNewguideHidden) {
                    View view = mShopWindowAdapter.getHeaderView();
                    LogUtils.logMessage("限时抢购-->" + view);
                    if (view != null) {

                        // The 100 ms delay gives the header view time to be measured before it is
                        // highlighted.
                        view.postDelayed(() -> showHintDelayed(view), 100);
                    } else {
                        DialogManger.getInstance().countDown("--fast-sale-guide");
                    }
                } else {
                    DialogManger.getInstance().countDown("--fast-sale-guide");
                }
                mShopWindow.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }

            private void showHintDelayed(View view) {
                LogUtils.logMessage("限时抢购-->width-->" + view.getWidth() + "--Height-->" + view.getHeight());
                showHint(view);
            }
        });
    }

    /**
     * Shows the highlight guide over the shop-window header at most once, since the
     * "is_first_show_fast_sale_guide" flag is set when it is skipped or closed. It is skipped
     * while the bubble flag is still true and the guide is not hidden, or when the view is off
     * screen. Confirming dismisses after 500 ms and clears DialogManger's queued dialogs; closing
     * dismisses at once.
     */
    private void showHint(View view) {
        if (!EcoSPHepler.getShareInstance().getBoolean2("is_first_show_fast_sale_guide", false) && getActivity() != null) {
            boolean isHiddenGuide = EcoSPHepler.getShareInstance().getBoolean2("is_hidden_guide", false);
            boolean isFirstShowBubble = EcoSPHepler.getShareInstance().getBoolean2("isFirstShowBubble_854", true);
            if (isFirstShowBubble && !isHiddenGuide) {
                EcoSPHepler.getShareInstance().putBoolean3("is_first_show_fast_sale_guide", true);
                DialogManger.getInstance().countDown("--fast-sale-guide");
                return;
            }
            if (!ViewUtil.isViewInScreen(view)) {
                EcoSPHepler.getShareInstance().putBoolean3("is_first_show_fast_sale_guide", true);
                DialogManger.getInstance().countDown("--fast-sale-guide");
                return;
            }
            final Curtain curtain = new Curtain(getActivity());
            curtain.highlight(view)
                    .withShape(view, new RoundShape(DeviceUtils.dpToPx(getContext(), 8)))
                    .setGuideLayout(R.layout.view_fast_sale_guide)
                    .setCancelable(true)
                    .setMaskColor(getActivity().getResources().getColor(R.color.eco_dialog_bg))
                    .setInterceptTouch(false)
                    .setOnGuideClickListener((isConfirm, dialog) -> {
                        if (isConfirm) {
                            view.postDelayed(dialog::dismiss, 500);
                            DialogManger.getInstance().getDialogs().clear();
                            HomeGaUtils.trackHomeExposure(null, 16, 3);
                        } else {
                            dialog.dismiss();
                            HomeGaUtils.trackExposure(null, 16, 3, "homepage_module_close");
                        }
                    });
            // 判断是否是开启自动播放
            if (mShopWindowAdapter.autoPlay) {
                curtain.withPadding(view, Padding.of(0, DeviceUtils.dpToPx(getContext(), 8)));
            }
            FastSaleGuideDialogBuild build = curtain.build();
            build.setTargetView(view);
            Dialog dialog = build.getDialog();
            LogUtils.logMessage("限时抢购-->dialog--" + dialog);
            if (dialog instanceof EcoBaseDialog) {
                ((EcoBaseDialog) dialog).setOnDialogOperateListener(new EcoBaseDialog.OnDialogOperateListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        HomeGaUtils.trackHomeExposure(null, 16, 1);
                    }

                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        if (build.getGuideDialog() != null) {
                            build.getGuideDialog().dismiss();
                        }
                        EcoSPHepler.getShareInstance().putBoolean3("is_first_show_fast_sale_guide", true);
                        DialogManger.getInstance().countDown("--fast-sale-guide");
                    }

                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        if (build.getGuideDialog() != null) {
                            build.getGuideDialog().dismiss();
                        }
                        EcoSPHepler.getShareInstance().putBoolean3("is_first_show_fast_sale_guide", true);
                        DialogManger.getInstance().countDown("--fast-sale-guide");
                    }
                });
            }
            // The dialog is queued with DialogManger instead of shown here; its cancel and dismiss
            // callbacks also set the shown flag and count the latch down.
            DialogManger.getInstance().addDialog(dialog, 3);
            DialogManger.getInstance().countDown("--fast-sale-guide");
            return;
        } else {
            DialogManger.getInstance().countDown("--fast-sale-guide");
        }
    }

    @Override
    public void updateFooterView(String footerUrl, String footStr) {
        String footTxtStr = !TextUtils.isEmpty(footStr) ? footStr : getResources().getString(R.string.sale_channel_footer_default_str);
        mChannelAdapter.getFooterBean().footerUrl = footerUrl;
        mChannelAdapter.getFooterBean().footerStr = footTxtStr;
    }

    @Override
    public boolean autoPostPageRender() {
        return false;
    }

    @Override
    public void updateSlogan(String slogan) {
        if (getModel().position != 0) {//品牌列表无此功能
            return;
        }
        ViewUtil.setVisible(mRelativeTopBar, true);
        if (TextUtils.isEmpty(slogan)) {
            ViewUtil.setVisible(mSpace, true);
            ViewUtil.setVisible(mSlogan, false);
        } else {
            ViewUtil.setVisible(mSpace, false);
            ViewUtil.setVisible(mSlogan, true);
            int width = DeviceUtils.getDisplayWidth(QuavolixFramework.getContext());
            int height = getResources().getDimensionPixelOffset(R.dimen.dp_value_30);
            int[] widthHeight = UrlUtil.parseImageSize(slogan);
            if (widthHeight != null && widthHeight.length == 2) {
                height = (int) ((float) width * widthHeight[1] / widthHeight[0]);
            }
            EcoImageLoaderUtils.loadImageWithPlaceholder(getContext(), mSlogan, slogan, EcoImageLoaderUtils.getScaleTypeForUrl(slogan), width, height, R.color.black_f);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSlogan.getLayoutParams();
            params.width = width;
            params.height = height;
            mSlogan.setLayoutParams(params);
        }
    }

    @Override
    public void updateYouMarket(SaleHomeMarketModel markourotigiMoe) {
        this.originalSaleHomeMarket = markourotigiMoe;
    }

    @Override
    public void hideTitleLayout() {

    }

    public void updatePregnancyWhiteTitle(boolean show) {

    }

    public void updateGoodPregnancy(LinearLayout goodPregnancy) {

    }

    @Override
    public void updateCoinNumber(String coin_unit) {

    }

    /**
     * Applies only in the pregnancy app variants. A drag updates the title once per drag through
     * isDragger, and a return to the list top restores it and clears the flag.
     */
    private void resetPregnancyWhiteTitle(boolean isRecycleView) {
        if (App.isPregnancyApp() || App.isPregnancyHomeApp()) {
            if (!isRecycleView) {
                if (!isDragger) {
                    isDragger = true;
                    updatePregnancyWhiteTitle(true);
                }
            } else {
                updatePregnancyWhiteTitle(false);
                isDragger = false;
            }
        }
    }

    /**
     * The footer shows its loading text first. Offline, the network check runs only when no items
     * are left below the screen. Online, setting loading-more blocks repeated triggers from
     * onScrolled, and pageIndex moves from 1 to 2 when items are already shown.
     */
    private void loadMore(int inVisableCount) {
        EcoListviewFooterHelper.setFooterState(mFooterView, EcoListviewFooterHelper.ListViewFooterState.LOADING, getResources().getString(R.string.eco_load_more));
        if (!NetWorkStatusUtils.isNetworkConnected(QuavolixFramework.getContext())) {
            if (inVisableCount == 0) {
                EcoNetWorkStatusUtils.checkNetworkWithoutView();
            }
            LogUtils.debugLog(TAG, "loadMore: ------------------");
        } else {
            LogUtils.debugLog(TAG, "loadMore: onScrolled getBrandState = " + mPresenter.getBrandState());
            LogUtils.i("ZZZZZ", "开始请求网络了--->isBrandComplete-->" + mPresenter.isBrandNotLoading() + "==hasmore->" + hasMore);
            if (mPresenter.isBrandNotLoading() && hasMore) {
                mSwipeToLoadLayout.setLoadingMore(true);
                if (mChannelAdapter.getItemCount() > 0 && pageIndex == 1) {
                    pageIndex = 2;
                }
                LogUtils.debugLog(TAG, "onLoadMore: pageIndex = " + pageIndex);
                LogUtils.logInfo("ZZZZZ", "开始请求网络了--->");

                mPresenter.loadChannelBrandData(false, pageIndex, getModel().id);
            }
        }
    }

    @Override
    public void updateLoadding(boolean isLoadding, boolean isRefresh) {
        LogUtils.debugLog(TAG, "updateLoadding: showLoading = " + isLoadding + ",isRefresh = " + isRefresh);
        if (isLoadding) {
            mSalePageView.showShimmerLoading();
            LoadingView.OnClickLoadingViewListener onClickLoadingViewListener = new LoadingView.OnClickLoadingViewListener() {
                @Override
                public void onClick(View view) {
                    retryLoading(view);
                }
            };
            if (NetWorkStatusUtils.isNetworkConnected(getActivity())) {
                mSalePageView.showLoadingViewException(5050_0001, "暂无内容", onClickLoadingViewListener);
            } else {
                mSalePageView.showLoadingViewException(3030_0001, "网络不见了，请检查网络", onClickLoadingViewListener);
            }
        } else {
            mSalePageView.hideShimmerLoading();
        }
        mSwipeToLoadLayout.setVisibility(isLoadding ? View.GONE : View.VISIBLE);
    }

    /**
     * Only style 1002 counts as two-column; 102 and any other value give the single-column layout.
     */
    public boolean isDouble(int listStyle) {
        return listStyle == 1002;
    }

    /**
     * Without a top insert, a refresh already running is left alone; while loading more nothing
     * happens. A refresh starts only when the presenter is not loading brands and the 2 s tag
     * throttle allows it: it posts HomeRefreshEvent, stops all videos, clears exposures, shows the
     * spinner and reloads page 1. Otherwise the spinner is cleared and the error page reapplied if
     * the placeholder is visible.
     */
    private void pullRefresh(boolean isTopInsertEnable) {
        if (mSwipeToLoadLayout == null) {
            return;
        }
        if (!isTopInsertEnable) {
            if (mSwipeToLoadLayout.isRefreshing()) {
                return;
            }
        }
        if (mSwipeToLoadLayout.isLoadingMore()) {
            return;
        }
        if (mPresenter.isBrandNotLoading() && !ViewUtil.isTagThrottled(mSwipeToLoadLayout,R.id.swipe_refresh_tag,2000)) {

            HomeRefreshEvent homeRefreshEvent = new HomeRefreshEvent();
            homeRefreshEvent.isPullRefresh = true;
            EventBus.getDefault().post(homeRefreshEvent);

            StaggeredVideoPlayManager.getInstance().stopAll();
            cleanCurrentExposuredView();
            if (model != null) {
                EcoGaManager.getInstance().clearExposure(model.name);
            }
            mSwipeToLoadLayout.setRefreshing(true);
            pageIndex = 1;
            loadDataSys();
            initPregnancy();
        } else {
            if (mSalePageView.getVisibility() == View.VISIBLE) {
                updateLoadding(true, false);
            }

            mSwipeToLoadLayout.setRefreshing(false);

        }
    }

    @Override
    protected void initData() {
        super.initData();
        if (mPresenter == null || getModel() == null) {
            android.os.Process.killProcess(android.os.Process.myPid());
            return;
        }
        if (EcoNetWorkStatusUtils.checkNetworkWithoutView()) {
            //首次加载的时候不显示下拉刷新的提示框效果
            ViewUtil.setVisible(mSwipeToLoadLayout, false);
            updateBrandTitle();
            //首次加载数据
            loadDataSysFirst();
        } else {
            mPresenter.resetLoadCount();
            mPresenter.loadBrandWithCallback(true, true, pageIndex, getModel().id);
            mPresenter.loadSaleMarket(true, getModel().id);
            ViewUtil.setVisible(mSwipeToLoadLayout, false);
        }
        showUserRecommedGuide();
    }

    @Override
    protected void initLogic(Bundle savedInstanceState) {
        super.initLogic(savedInstanceState);
        if (savedInstanceState != null) {
            try {
                setModel((SaleChannelTypeDo) savedInstanceState.getSerializable(CHANNEL_MODEL));
                mChannelAdapter.setSaleChannel(getModel());
            } catch (Exception e) {
                LogUtils.printException("Exception", e);
            }
        }
        initTitle();
        initRedEnvelope();
        initPregnancy();
        isPregnancyPage();
        initListener();
        try {
            Map<String, String> map = new HashMap<>();
            map.put(EcoStringUtils.getStringRes(R.string.event_tag_channel), "" + getModel().id);
            map.put(EcoStringUtils.getStringRes(R.string.event_tag_from), EcoStringUtils.getStringRes(R.string.event_tag_other));
            MobclickAgent.onEvent(getContext(), "zxtm-pd", map);
        } catch (Exception e) {
            LogUtils.printException("Exception", e);
        }
    }

    @Override
    public void hideAdFullDialog() {

    }

    @Override
    public void setPageRefreshScroll(boolean isPageRefreshScroll) {
        super.setPageRefreshScroll(isPageRefreshScroll);
        LogUtils.debugLog(TAG, "setPageRefreshScroll:hasTopData  isPageRefreshScroll = " + this.isPageRefreshScroll + ",position = " + getModel().position);
        if (mSwipeToLoadLayout != null) {
            mSwipeToLoadLayout.setRefreshEnabled(this.isPageRefreshScroll);
        }
    }

    @Override
    public void showCacheContentStatus() {
        mPresenter.resetLoadCount();
        updateLoadding(true, false);
    }

    @Override
    protected void onInitEnter() {
        if (getActivity() instanceof SaleChannelActivity) {
            NodeEvent.onEnter(getPageName());
        }
    }

    @Override
    public String getPageName() {
        String pageName;
        if (getActivity() instanceof SaleChannelActivity)
        {
            pageName = "index";
        }else{
            pageName =  super.getPageName();
        }
        return pageName;
    }


    public void supplementGa() {
    }

    @Override
    public void setRefresh(boolean isPageRefreshScroll) {
        this.isPageRefreshScroll = isPageRefreshScroll;
        if (mSwipeToLoadLayout != null) {
            mSwipeToLoadLayout.setRefreshEnabled(isPageRefreshScroll);
        }
    }

    public void setShouidRefresh(boolean shouidRefresh) {
        this.shouidRefresh = shouidRefresh;
    }

    /**
     * Turns each shop window into a market item of view type 15556 that keeps its model, position
     * and first sub-item video. needPatched starts as true for odd positions, so position 7 starts
     * patched; reCalculatePatch may change it later.
     */
    private void insertMarket(LinkedList<ShopWindowModel> shopWindowList) {
        if (shopWindowList != null) {
            shopWindowSize = shopWindowList.size();
            for (int j = 0; j < shopWindowList.size(); j++) {
                ChannelBrandItemBean marketItem = new ChannelBrandItemBean();
                marketItem.viewType = 15556;
                marketItem.saleMarketModel = shopWindowList.get(j);
                marketItem.listPosition = shopWindowList.get(j).position;
                if (shopWindowList.get(j).sub_list != null && shopWindowList.get(j).sub_list.size() > 0 && shopWindowList.get(j).sub_list.get(0) != null) {
                    marketItem.video_url = shopWindowList.get(j).sub_list.get(0).video_url;
                }
                marketItem.needPatched = marketItem.listPosition % 2 != 0;
                mMarketList.add(marketItem);
            }
        }
    }

    /**
     * Ascending by listPosition; Integer.compare avoids the overflow that subtraction could cause.
     */
    private void marketListSort(List<ChannelBrandItemBean> list) {
        Collections.sort(list, (o1, o2) -> Integer.compare(o1.listPosition,o2.listPosition));
    }

    /**
     * Runs on the ascending list before it is reversed, so equal positions sit next to each other.
     * Each unflagged head counts its run, and followers are flagged so they are not counted again.
     * Example: positions 4, 4, 4, 9 give the first item a count of 3 and flag the next two.
     */
    private void findInsertSame() {
        for (int i = 0; i < mTotalMarketList.size(); i++) {
            ChannelBrandItemBean item = mTotalMarketList.get(i);
            if (item.saleMarketModel == null || item.isSameInsertFlag) {
                continue;
            }
            int sameInsertPositionCount = 1;
            ShopWindowModel currentModel = item.saleMarketModel;
            for (int j = i + 1; j < mTotalMarketList.size(); j++) {
                ShopWindowModel otherModel = mTotalMarketList.get(j).saleMarketModel;
                if (otherModel == null) {
                    break;
                }
                if (currentModel.position == otherModel.position) {
                    sameInsertPositionCount++;
                } else {
                    break;
                }
            }
            recordSameInsertInfo(item, sameInsertPositionCount, i);
        }
    }

    /**
     * Only runs longer than one are recorded; the head and each follower get the run length, and
     * followers are flagged.
     */
    private void recordSameInsertInfo(ChannelBrandItemBean item, int sameInsertPositionCount, int i) {
        if (sameInsertPositionCount > 1) {
            item.sameInsertPositionCount = sameInsertPositionCount;
            for (int j = 1; j < sameInsertPositionCount && i + j < mTotalMarketList.size(); j++) {
                ChannelBrandItemBean item1 = mTotalMarketList.get(i + j);
                item1.sameInsertPositionCount = sameInsertPositionCount;
                item1.isSameInsertFlag = true;
            }
        }
    }


    /**
     * Rebuild variant used by reInsertStaggeredMarket: the whole list is one window starting at 0,
     * markets in range are spliced in at their listPosition, and, with no more pages, markets past
     * the end are added at the original size index.
     */
    private void addMarketToItemList(List<ChannelBrandItemBean> itemList) {
        int startIndex = 0;
        int endIndex;

        endIndex = itemList == null ? startIndex : startIndex + itemList.size();


        int finalEndIndex = endIndex;

        int itemListSize = itemList == null ? 0 : itemList.size();
        if (mTotalMarketList != null && mTotalMarketList.size() > 0) {
            for (int i = 0; i < mTotalMarketList.size(); i++) {
                ChannelBrandItemBean oldItem = mTotalMarketList.get(i);
                if (oldItem == null || oldItem.hasInserted) {
                    continue;
                }
                int position = oldItem.listPosition;
                if (position < finalEndIndex && position >= startIndex) {
                    int relativeItemIndex = position - startIndex;
                    // Earlier inserts grow the list, so the index is checked against its current
                    // size.
                    if (relativeItemIndex < itemList.size()) {
                        ChannelBrandItemBean firstItem = itemList.get(0);
                        if (!itemList.get(relativeItemIndex).is_today_brand_area && mChannelAdapter.getTodayGoodsCount() > 10) {
                            reCalculatePatch(firstItem, oldItem, position, itemList, startIndex);
                        }

                        if (mChannelAdapter.isMarketType(oldItem.viewType) && oldItem.needPatched) {
                            itemList.get(relativeItemIndex).isPatchedGood = true;//解决增量更新模式下位置不变
                        }
                        itemList.add(relativeItemIndex, oldItem);
                        oldItem.hasInserted = true;

                    }
                } else if (!hasMore) {
                    if (position < finalEndIndex) {
                        continue;
                    }
                    if (itemList == null) {
                        continue;
                    }
                    try {
                        if (itemList.size() == itemListSize) {
                            itemList.add(oldItem);
                        } else {
                            itemList.add(itemListSize, oldItem);
                        }
                        oldItem.hasInserted = true;
                        oldItem.needPatched = false;
                    } catch (Exception e) {
                        LogUtils.printException("Exception", e);
                    }
                }
            }
        }
    }

    private void stopLoading() {
        stopLoading("");
    }

    /**
     * Tells the refresh listener with the message. A running refresh finishes after 1250 ms when
     * there is a message to show in the header and after 300 ms otherwise, and any load-more state
     * is cleared.
     */
    private void stopLoading(String message) {
        if (onSaleChannelRefreshListener != null) {
            onSaleChannelRefreshListener.onChannelRefreshFinish(message);
        }
        if (mSwipeToLoadLayout.isRefreshing()) {
            mSwipeToLoadLayout.setRefreshCompleteDelayDuration(StringUtils.isNotEmpty(message) ? 1250 : 300);
            mHeaderView.setRefreshTips(message);
            mSwipeToLoadLayout.setRefreshing(false);
        }
        if (mSwipeToLoadLayout.isLoadingMore()) {
            mSwipeToLoadLayout.setLoadingMore(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StaggeredVideoCompleteEvent event) {
        if (event != null) {
            checkStaggeredVideoPlay();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EcoUserLoginEvent<BaseAccountDO> event) {
        if (model != null && model.position == 0) {
            pageIndex = 1;
            if (getActivity() instanceof EcoBaseActivity) {
                loadDataSys();
            }
        }
        if (event != null && event.isLoginSuccess() && event.data != null) {
            EventBus.getDefault().post(new UserUpdateWebLogicEvent());
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ExitLoginEvent event) {
        if (model != null && model.position == 0) {
            pageIndex = 1;
            if (getActivity() instanceof EcoBaseActivity) {
                loadDataSys();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwitchMainTabEvent(EcoTabSwitchEvent event) {
        if (event.tabIndex == 3) {
            if (mShopWindowAdapter != null) {
                mShopWindowAdapter.onResume();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.debugLog(TAG, "QuavolixBiAgent onPause: visable = " + isVisible() + ", hidden = " + isHidden() + ", isUserVisible = " + isUserVisible() + "，name = " + getModel().name);
        if (mSwipeToLoadLayout.isRefreshing()) {
            mSwipeToLoadLayout.setRefreshing(false);
        }
        if (mSwipeToLoadLayout.isLoadingMore()) {
            mSwipeToLoadLayout.setLoadingMore(false);
        }

        if (mShopWindowAdapter != null) {
            mShopWindowAdapter.onPause();
        }
    }



    @Override
    public void onResume() {
        super.onResume();
        if (mShopWindowAdapter != null) {
            mShopWindowAdapter.onResume();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("firstItem", firstItem);
        outState.putSerializable(CHANNEL_MODEL, getModel());
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }



    @Override
    public RelativeLayout.LayoutParams setAkeyParams() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        if (getModel().isSign) {
            params.bottomMargin = DeviceUtils.dpToPx(getActivity().getApplicationContext(), -10);
        } else {
            params.bottomMargin = DeviceUtils.dpToPx(getActivity().getApplicationContext(), 20);
        }
        return params;
    }

    @Override
    public void onFragmentScreenChanged() {
        LogUtils.i(TAG, "adapterMateX.onFragmentScreenChanged this=" + this + ",mCurrentStyle=" + mCurrentStyle);
        try {
            initChangeModel(mCurrentStyle);
            mRecycleView.post(() -> notifyAdaptersChanged());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBindHeader(RecyclerView.ViewHolder viewHolder, int position) {
        updateCompleteHeader(false);
    }

    @Override
    public View getScrollableView() {
        return mRecycleView;
    }

    @Override
    public Fragment get() {
        return this;
    }

    @Override
    @NonNull
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }

    @Override
    public void showFloatUtilsLayout() {

    }

    @Override
    public void showUserPhoto(RoundedImageView userAvatar) {
        EcoUserManager.getInstance().showHeadPhoto(getActivity(), userAvatar, R.drawable.apk_mine_photo);
    }

    /**
     * Receives the A/B choice from the style toggle in onClick and supplies the float-button
     * configuration in showUserRecommedGuide.
     */
    public void setOnChangeModelListener(OnChangeModelListener onChangeModelListener) {
        this.onChangeModelListener = onChangeModelListener;
    }

    public OnChangeModelListener getOnChangeModelListener() {
        return this.onChangeModelListener;
    }

    /***
     * 用于控制A/B样式的控件
     */
    public OnChangeModelListener onChangeModelListener;

}
