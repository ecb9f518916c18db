/*
 * Shows one brand channel's goods as a paged list, with a footer and a floating back-to-top
 * button. On setup it builds the adapters, reads the tab id from its arguments, binds the list and
 * requests page 1 through EcoBrandChannelDetailPresenter. The presenter answers through
 * updateLoading, updateItems and updateLoadMoreData, and these update the shared paging fields
 * mCurrentPage and mHasMore. Scrolling shows or hides the top button and prefetches the next page
 * near the end. Taps on the top button, and on the loading view to retry, run back through the
 * same request and update paths.
 */
package com.oblatia.ecomain.ui.brand;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.oblatia.ecobase.statistics.exposure.EcoExposeManager;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.ecobase.utils.EcoListviewFooterHelper;
import com.oblatia.ecobase.utils.EcoNetWorkStatusUtils;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.view.EcoAKeyTopView;
import com.oblatia.ecobase.widget.recycle.WrapAdapter;
import com.oblatia.ecobase.widget.scrollablelayout.EndlessRecyclerOnScrollListener;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.event.SpecialScrollTopEvent;
import com.oblatia.ecomain.model.BrandChannelItemModel;
import com.oblatia.ecomain.ui.brand.adapter.BrandChannelAdapter;
import com.oblatia.ecomain.ui.brand.mvp.EcoBrandChannelDetailPresenter;
import com.oblatia.ecomain.ui.brand.mvp.IEcoBrandChannelDetail;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.utils.ProtocolUtil;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.LinkedList;
import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;

/**
 * <p>
 * 主Fragment 用于直接显示 Goods
 */
public class BrandChannelDetailFragment extends EcoBaseFragment implements IEcoBrandChannelDetail.IEcoBrandChannelDetailView {

    /**
     * Every method passes this field to PatchProxy.proxy on entry; when the returned result
     * reports isSupported, the method returns at once (with the proxied result, if any) and skips
     * its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 显示一键置顶的最小可见位置
     */
    private static final int MIN_VISIBLE_ITEM_POS_SHOWING_TOP = 4;
    /**
     * 预加载
     **/
    private static final int PRE_MAX = 10;
    /**
     * 定义显示View的状态
     */
    private static final int STATE_SHOW_LIST = 1;
    /**
     * These three values are the only states updateViewByStatus tells apart; each one picks which
     * of the no-data layout, the list and the loading view is visible.
     */
    private static final int STATE_SHOW_LOADING = 2;
    private static final int STATE_SHOW_NO_DATA = 3;
    /**
     * 数据列表适配器
     */
    private BrandChannelAdapter mDataAdapter;
    /**
     * The RecyclerView is bound to this wrapper, not to mDataAdapter, so the load-more footer can
     * be appended; every data change is therefore notified through the wrapper.
     */
    private WrapAdapter mWrapAdapter;
    /**
     * 数据列表显示View
     */
    private RecyclerView mRecyclerView;

    /**
     * Loading View
     */
    private LoadingView mLoadingView;
    /**
     * 底部Footer View
     */
    private View mFooterView;

    /**
     * 内容ScrollView的容器布局
     */
    private View mScrollContainer;

    /**
     * 为空布局的容器
     */
    private View mLlNoDataLayout;

    /**
     * 是否还有更多数据
     */
    private boolean mHasMore;

    /**
     * 分页索引
     */
    private int mCurrentPage = 1;

    /**
     * 当前两屏的位置
     */
    private int mSecondScreenLastItemPos;

    /**
     * 初始化显示隐藏
     */
    private boolean mInitShowHideFlag;

    /**
     * 页面数据请求Presenter
     */
    private EcoBrandChannelDetailPresenter mPresenter;

    /**
     * Set from outside, and called only after a tap on the loading view has started a retry.
     */
    private OnReloadDataListener mReloadDataListener;

    /**
     * Sent as brand_channel_id with every request; it stays 0 when the arguments carry no usable
     * id.
     */
    private long mTabId;

    private String mTabName;
    /**
     * True while the user drags the list; onScrolled will not show the top button while it is set.
     */
    private boolean isScroll = false;

    /**
     * Slide distance in pixels, 62 dp, that the top button's base layout moves by in showOrderAnim
     * and hideOrderAnim.
     */
    int floatAnimWidth = DeviceUtils.dp2px(getActivity(), 62.0F);


    public BrandChannelDetailFragment() {
    }

    /**
     * The bundle becomes the fragment's arguments, which getIntentData reads during initLogic and
     * again on reloadListData.
     */
    public static BrandChannelDetailFragment newInstance(Bundle bundle) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{bundle}, null, changeQuickRedirect, true, 7950, new Class[]{Bundle.class}, BrandChannelDetailFragment.class);
        if (result.isSupported) {
            return (BrandChannelDetailFragment) result.result;
        }
        BrandChannelDetailFragment fragment = new BrandChannelDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_brand_channel_detail;
    }

    @Override
    public void beforeInitView(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 7951, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        super.beforeInitView(view);

        // Both adapters are built only once and then reused; initView binds mWrapAdapter and
        // initFooterView adds a footer to it, so both must already exist when those run.
        if (mDataAdapter == null) {
            mDataAdapter = new BrandChannelAdapter(getActivity(), this);
            mDataAdapter.setFragment(this);
        }
        if (mWrapAdapter == null) {
            mWrapAdapter = new WrapAdapter(mDataAdapter);
        }

    }

    @Override
    public void initLogic(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 7953, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.initLogic(savedInstanceState);
        getIntentData();
        getTitleBar().setCustomTitleBar(-1);
    }

    @Override
    public void initView(View view) {

        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 7952, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        super.initView(view);

        /* 初始化控件 */
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rcy_brand_channel_goods);
        mLoadingView = (LoadingView) view.findViewById(R.id.loadingview_brand_channel_detail);
        mScrollContainer = view.findViewById(R.id.scroll_container);
        mLlNoDataLayout = view.findViewById(R.id.no_data_layout);

        // A LinearLayoutManager is required: onScrolled reads positions only when the manager is
        // linear, and ecoKeyTopAction casts to it without a check.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mWrapAdapter);
        // 初始化 Footer
        initFooterView();
    }

    @Override
    public void initListener() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7955, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.initListener();

        // One listener drives three things: the visibility of the top button, the prefetch of the
        // next page, and the slide-in and slide-out animation of the button.
        mRecyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (PatchProxy.proxy(new Object[]{recyclerView, new Integer(dx), new Integer(dy)}, this, changeQuickRedirect, false, 7974, new Class[]{RecyclerView.class, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                super.onScrolled(recyclerView, dx, dy);

                // 最后一个可见的ITEM
                int lastVisibleItem = 0;
                // With any other layout manager, lastVisibleItem stays 0 and the top button is
                // never toggled.
                if (mRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    LinearLayoutManager mLinearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                    lastVisibleItem = mLinearLayoutManager.findLastVisibleItemPosition();
                    // 第一屏没有滑动时，会默认根据要显示的条数来显示头部滑动状态
                    if (!mInitShowHideFlag && dy == 0) {
                        // The threshold is fixed once, on the first onScrolled with dy 0, as twice
                        // the last visible position; for example, 3 gives 6, and a result of 2 or
                        // less, such as 1 giving 2, is raised to 4.
                        mInitShowHideFlag = true;
                        mSecondScreenLastItemPos = mLinearLayoutManager.findLastVisibleItemPosition() * 2;
                        // 上一屏头部显示的最大值过小时，自己设置成4
                        if (mSecondScreenLastItemPos <= 2) {
                            mSecondScreenLastItemPos = MIN_VISIBLE_ITEM_POS_SHOWING_TOP;
                        }
                    }

                    // At or past the threshold the button is shown, unless the user is dragging;
                    // below the threshold it is hidden on every scroll event.
                    if (mLinearLayoutManager.findLastVisibleItemPosition() >= mSecondScreenLastItemPos) {
                        LogUtils.debug(TAG, "isScroll : " + isScroll);
                        if(!isScroll) {
                            LogUtils.debug(TAG, "显示一键置顶");
                            mEcoKeyTopView.showBaseLayout();
                        }
                    } else {
                        LogUtils.debug(TAG, "隐藏一键置顶");
                        mEcoKeyTopView.hideBaseLayout();
                    }

                }

                // 当前的总条数
                int totalItemCount = mDataAdapter.getItemCount();

                // 处理滑动加载数据
                if (mHasMore && (totalItemCount - lastVisibleItem) < PRE_MAX) {
                    // This receives the distance from the end, not the total: with 30 items and
                    // the last visible at 22 the distance is 8, below PRE_MAX 10, so loading
                    // starts. Repeated scroll events are held off by the isIdle check in
                    // loadMoreData.
                    loadMoreData(totalItemCount - lastVisibleItem);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                if (PatchProxy.proxy(new Object[]{recyclerView, new Integer(newState)}, this, changeQuickRedirect, false, 7973, new Class[]{RecyclerView.class, Integer.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                super.onScrollStateChanged(recyclerView, newState);
                // 确定目前的滑动状态，默认是空闲state
                switch (newState) {
                    // Idle clears the drag flag, pins the button and slides it back in;
                    // SCROLL_STATE_SETTLING has no case, so a fling leaves the flag and the
                    // animation as they were.
                    case RecyclerView.SCROLL_STATE_IDLE:
                        isScroll = false;
                        mEcoKeyTopView.setPinned(true);
                        showOrderAnim();
                        break;
                    // Starting a drag slides the button out by floatAnimWidth, and onScrolled will
                    // not re-show it until the list is idle.
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        isScroll = true;
                        hideOrderAnim();
                        break;
                }
            }
        });

        mEcoKeyTopView.setClickListener(new EcoAKeyTopView.OnAKeyTopClickListener() {
            @Override
            public void onAKeyTopClick() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7975, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                // A tap hides the button and posts the scroll-top event, then takes the
                // smooth-scroll path with isCallback false.
                mEcoKeyTopView.hideBaseLayout();
                EventBus.getDefault().post(new SpecialScrollTopEvent());
                ecoKeyTopAction(mRecyclerView, false);
            }
        });

        mLoadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 7976, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                // A tap retries only when the view is not already in the status that is set here;
                // it then requests page 1 and tells the reload listener.
                if (mLoadingView.getStatus() != 111101) {
                    mLoadingView.setStatus(111101);
                    requestListData(true);
                    if (mReloadDataListener != null) {
                        mReloadDataListener.onReloadData();
                    }
                }
            }
        });
    }

    @Override
    public void initData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7954, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.initData();
        // The presenter is created lazily here, and again in requestListData; the first request
        // uses mCurrentPage, which starts at 1.
        if (mPresenter == null) {
            mPresenter = new EcoBrandChannelDetailPresenter(this);
        }
        requestListData(true);
    }

    /**
     * 从Bundle中接收传递过来的数据
     */
    private void getIntentData() {
        // The tab id comes from one of two places: protocol parameters, where it arrives as a
        // string, or typed bundle extras.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7956, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            try {
                // On the protocol path, tab_id is parsed only when it is non-blank and numeric;
                // otherwise mTabId keeps its previous value. mTabName is not touched on this path.
                if (ProtocolUtil.isFromProtocol(bundle)) {
                    String tab_id = EcoStringUtils.getParamValue("tab_id", bundle);
                    if (!StringUtils.isBlank(tab_id) && StringUtils.isNumeric(tab_id)) {
                        mTabId = Long.parseLong(tab_id);
                    }
                } else {
                    // Bundle.getLong returns 0 and getString returns null when the key is missing.
                    mTabId = bundle.getLong("tab_id");
                    mTabName = bundle.getString("tab_name");
                }
            } catch (Exception e) {
                // A parse failure is logged and swallowed, so any field assigned before the
                // exception keeps its new value.
                LogUtils.logException(TAG, e);
            }
            // The adapter is still null if this runs before beforeInitView; later calls from
            // reloadListData pass the name to it again.
            if (mDataAdapter != null) {
                mDataAdapter.setChannelName(mTabName);
            }
        }
    }

    private void clearOrderAnim() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7971, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (null != mEcoKeyTopView) {
            mEcoKeyTopView.baseLayout.clearAnimation();
        }
        // Resetting to 0 lets the next showOrderAnim or hideOrderAnim run rather than return
        // early.
        animaState = 0;
    }





    /**
     * 0 means no slide is in effect, 1 means the button was slid in by showOrderAnim, and 2 means
     * it was slid out by hideOrderAnim.
     */
    private int animaState = 0;

    private void showOrderAnim(){
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7970, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Repeated idle events do not restart the slide; coming from state 2, the running
        // slide-out is cleared first.
        if (animaState == 1) {
            return;
        }
        if (animaState == 2) {
            clearOrderAnim();
        }
        animaState = 1;
        // Moves translationX from floatAnimWidth to 0 over 500 ms, so the button slides in from
        // the right by 62 dp.
        ObjectAnimator.ofFloat(mEcoKeyTopView.baseLayout, "TranslationX",
                new float[]{floatAnimWidth, 0})
                .setDuration(500)
                .start();
    }
    private void hideOrderAnim(){
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7969, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (animaState == 2) {
            return;
        }
        // The hide is skipped when the base layout is not VISIBLE, so animaState is not set to 2
        // for a button that is already hidden, and a later showOrderAnim still runs.
        int openingVisibility = mEcoKeyTopView.baseLayout.getVisibility();
        LogUtils.debug(TAG, "hideOrderAnim : " + openingVisibility);
        if(openingVisibility != View.VISIBLE){
            return;
        }

        if (animaState == 1) {
            clearOrderAnim();
        }
        animaState = 2;
        // The reverse of showOrderAnim: translationX goes from 0 to floatAnimWidth over 500 ms.
        ObjectAnimator.ofFloat(mEcoKeyTopView.baseLayout, "TranslationX", new float[]{0, floatAnimWidth}).setDuration(500).start();
    }



    /**
     * 请求列表数据
     */
    private void requestListData(boolean isFirst) {
        if (PatchProxy.proxy(new Object[]{new Byte(isFirst ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 7966, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }

        // The presenter can still be null here when reloadListData runs before initData.
        if (mPresenter == null) {
            mPresenter = new EcoBrandChannelDetailPresenter(this);
        }
        // Exposure tracking for the views now on screen is cleared before the list is replaced.
        cleanCurrentExposuredView();

        // 加载列表数据
        mPresenter.loadItems(isFirst, getFetchlistParams());
    }

    /**
     * 加载更多数据
     */
    private void loadMoreData(int totalItemCount) {
        // The parameter holds the distance from the end of the list, as passed by onScrolled.
        if (PatchProxy.proxy(new Object[]{new Integer(totalItemCount)}, this, changeQuickRedirect, false, 7960, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }

        // Offline, nothing is requested, and the network notice appears only when the distance is
        // 0, not on every scroll event near the end.
        if (!NetWorkStatusUtils.isConnected(QuavolixFramework.getContext())) {
            if (totalItemCount == 0) {
                EcoNetWorkStatusUtils.checkNetworkWithoutView();
            }
            return;
        }

        // 判断时有分页，没有数据的时候无需加载
        if (!mHasMore || !mPresenter.isIdle()) {
            return;
        }

        // The page advances only when the list already holds items, for example 2 becomes 3; with
        // an empty list the same page is requested again. Responses then overwrite mCurrentPage
        // with the server's page.
        if (mDataAdapter.getItemCount() > 0) {
            mCurrentPage++;
        }

        mPresenter.loadItems(false, getFetchlistParams());
    }

    /**
     * 查询参数
     */
    private Map<String, Object> getFetchlistParams() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7964, new Class[0], Map.class);
        if (result.isSupported) {
            return (Map) result.result;
        }
        // A TreeMap keeps the keys sorted, so brand_channel_id comes before page; the page is sent
        // as a string and the id as a long.
        Map<String, Object> map = new TreeMap<>();
        map.put("page", mCurrentPage + "");
        map.put("brand_channel_id", mTabId);
        return map;
    }

    /**
     * 控制页面切换UI变化的方法
     */
    private void updateViewByStatus(int mStatus) {
        // Each call sets all four views, so exactly one of no-data, list and loading is visible.
        // The scroll container is visible in every state except the list; for example,
        // STATE_SHOW_LOADING shows both the loading view and the container.
        if (PatchProxy.proxy(new Object[]{new Integer(mStatus)}, this, changeQuickRedirect, false, 7963, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // 为空布局

        ViewUtil.setVisible(mLlNoDataLayout, (mStatus == STATE_SHOW_NO_DATA));

        // recyclerView
        ViewUtil.setVisible(mRecyclerView, (mStatus == STATE_SHOW_LIST));

        // LoadingView
        ViewUtil.setVisible(mLoadingView, (mStatus == STATE_SHOW_LOADING));

        // 内容容器
        ViewUtil.setVisible(mScrollContainer, !(mStatus == STATE_SHOW_LIST));
    }

    /**
     * 初始化加载更多 footer
     */
    private void initFooterView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7957, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The footer is created once and stays in the wrapper; updateFooter only changes its
        // visibility and state.
        mFooterView = EcoListviewFooterHelper.createFooterView(getEcoLayoutInflater(), R.layout.listfooter_more_today_sale_special_concert);
        mWrapAdapter.addFooterView(mFooterView);
    }

    /**
     * 底部加载更多控制
     */
    private void updateFooter(boolean isShow, String tip) {
        if (PatchProxy.proxy(new Object[]{new Byte(isShow ? (byte) 1 : (byte) 0), tip}, this, changeQuickRedirect, false, 7959, new Class[]{Boolean.TYPE, String.class}, Void.TYPE).isSupported) {
            return;
        }

        // The footer state follows mHasMore: with more pages it shows the load-more text;
        // otherwise it shows the server tip, or the default no-more text when the tip is null.
        if (isShow) {
            if (mFooterView.getVisibility() != View.VISIBLE) {
                mFooterView.setVisibility(View.VISIBLE);
            }
            if (!mHasMore) {
                EcoListviewFooterHelper.setFooterState(mFooterView, EcoListviewFooterHelper.ListViewFooterState.COMPLETE, StringUtils.isNull(tip) ? getResources().getString(R.string.special_nomore_tips) : tip);
            } else {
                EcoListviewFooterHelper.setFooterState(mFooterView, EcoListviewFooterHelper.ListViewFooterState.LOADING, getResources().getString(R.string.eco_load_more));
            }
        } else {
            if (mFooterView.getVisibility() != View.GONE) {
                mFooterView.setVisibility(View.GONE);
            }
        }
    }

    private LayoutInflater getEcoLayoutInflater() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7958, new Class[0], LayoutInflater.class);
        if (result.isSupported) {
            return (LayoutInflater) result.result;
        }
        return ViewUtil.chooseInflater(getContext());
    }

    @Override
    public void ecoKeyTopAction(RecyclerView recycleView, boolean isCallback) {
        if (PatchProxy.proxy(new Object[]{recycleView, new Byte(isCallback ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 7967, new Class[]{RecyclerView.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // 针对recyclerView 做滚动返回顶部操作
        if (recycleView != null && mEcoKeyTopView != null) {
            try {
                // With isCallback true the list jumps to the top at once and posts the event;
                // false is the path taken by a tap on the button.
                if (isCallback) {
                    recycleView.scrollToPosition(0);
                    EventBus.getDefault().post(new SpecialScrollTopEvent());
                } else {
                    recycleView.smoothScrollToPosition(0);
                    if (handler == null) {
                        handler = new Handler();
                    }
                    // Clearing pending callbacks means several taps within 200 ms leave only one
                    // delayed check.
                    handler.removeCallbacksAndMessages(null);
                    final RecyclerView finalRecycleView = recycleView;
                    handler.postDelayed(() -> {
                        if (PatchProxy.proxy(new Object[]{finalRecycleView}, this, changeQuickRedirect, false, 7972, new Class[]{RecyclerView.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        if (finalRecycleView != null) {

                            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) finalRecycleView.getLayoutManager();
                            int mVisible = 1;
                            // After 200 ms, if the smooth scroll has not yet brought the first
                            // visible item within the limit, the list jumps to the top. The limit
                            // is 1 when the host activity's local class name contains that string,
                            // and 4 otherwise; for example, first visible 7 is above 4, so it
                            // jumps. The event is posted either way.
                            if (linearLayoutManager.findFirstVisibleItemPosition() > (getActivity().getLocalClassName().contains("EcoNewRecommendDetailActivity") ? mVisible : MIN_VISIBLE_ITEM_POS_SHOWING_TOP)) {
                                finalRecycleView.scrollToPosition(0);
                            }
                        }
                        EventBus.getDefault().post(new SpecialScrollTopEvent());
                    }, 200);
                }
                // 隐藏顶部View
                mEcoKeyTopView.hideBaseLayout();
            } catch (Exception e) {
                // Only the message is logged, and the button is left as it was when the failure
                // happened.
                LogUtils.error(TAG, e.getMessage());
            }
        }
    }

    @Override
    public void updateItems(BrandChannelItemModel result) {
        if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 7968, new Class[]{BrandChannelItemModel.class}, Void.TYPE).isSupported) {
            return;
        }

        if (result != null) {
            // This handles first-page responses by replacing the whole list; an empty or null item
            // list clears the adapter and shows the no-data layout.
            mHasMore = result.isHas_more();
            // 列表数据加载
            boolean hasData = (result.getItem_list() != null && result.getItem_list().size() > 0);
            if (hasData) {
                mDataAdapter.setDataList(new LinkedList<>(result.getItem_list()));
                mWrapAdapter.notifyDataSetChanged();
                updateViewByStatus(STATE_SHOW_LIST);
            } else {
                mDataAdapter.clearData();
                mWrapAdapter.notifyDataSetChanged();
                updateViewByStatus(STATE_SHOW_NO_DATA);
            }

            mHasMore = result.isHas_more();
            // The page is taken from the response, so the next loadMoreData counts on from the
            // server's page; the footer is shown even when the list is empty.
            mCurrentPage = result.getPage();
            updateFooter(true, result.getFooter_tip());
        } else {
            // A null result shows the no-data layout without touching the adapter, the footer or
            // the paging fields.
            updateViewByStatus(STATE_SHOW_NO_DATA);
        }
    }

    @Override
    public void updateLoadMoreData(BrandChannelItemModel result) {
        if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 7961, new Class[]{BrandChannelItemModel.class}, Void.TYPE).isSupported) {
            return;
        }

        if (result != null) {

            // 丢弃比当前页旧的返回数据
            if (mCurrentPage != 1 && result.getPage() < mCurrentPage) {
                // Late answers for older pages are dropped: with mCurrentPage at 3, a page-2
                // response returns here. While mCurrentPage is 1, every page is accepted.
                return;
            }
            mHasMore = result.isHas_more();
            mCurrentPage = result.getPage();
            // A page-1 response replaces the list and any later page is appended; either way the
            // footer is refreshed from the new mHasMore.
            if (mCurrentPage == 1) {
                mDataAdapter.setDataList(new LinkedList<>(result.getItem_list()));
            } else {
                mDataAdapter.appendDataList(result.getItem_list());
            }
            mWrapAdapter.notifyDataSetChanged();
            updateFooter(true, result.getFooter_tip());
        }
    }

    @Override
    public void updateLoading(boolean isLoading, boolean isCached, String message) {
        // When isLoading is false this only hides the loading view; the list and the no-data
        // layout are left for updateItems to set.
        if (PatchProxy.proxy(new Object[]{new Byte(isLoading ? (byte) 1 : (byte) 0), new Byte(isCached ? (byte) 1 : (byte) 0), message}, this, changeQuickRedirect, false, 7962, new Class[]{Boolean.TYPE, Boolean.TYPE, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // LoadingView的显示隐藏
        mLoadingView.setVisibility(isLoading ? View.VISIBLE : View.GONE);

        // 根据状态改变其他
        if (isLoading) {
            updateViewByStatus(STATE_SHOW_LOADING);
            // A non-cached load shows the status chosen by network state. A cached load, when
            // online, calls loadingNoData on the view instead, and when offline gets the same
            // offline status.
            if (!isCached) {
                // 网络可用时显示加载中，否则显示无网络状态
                if (NetWorkStatusUtils.isConnected(getApplicationContext())) {
                    mLoadingView.setStatus(111101);
                } else {
                    mLoadingView.setStatus(30300001);
                }
            } else {
                if (NetWorkStatusUtils.isConnected(getApplicationContext())) {
                    loadingNoData(mLoadingView);
                } else {
                    mLoadingView.setStatus(30300001);
                }
            }
        }
    }


    /**
     * 重新加载数据的回调
     */
    public interface OnReloadDataListener {
        void onReloadData();
    }

    public OnReloadDataListener getReloadDataListener() {
        return mReloadDataListener;
    }

    public void setReloadDataListener(OnReloadDataListener reloadDataListener) {
        this.mReloadDataListener = reloadDataListener;
    }

    public void reloadListData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7965, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The page is reset before arguments are re-read and page 1 is requested; the current
        // items stay until the response replaces them.
        mCurrentPage = 1;
        getIntentData();
        requestListData(true);
    }


    /**
     * Neither page enter nor page quit does any work here.
     */
    @Override
    public void onPageEnter() {
    }

    @Override
    public void onPageQuit() {

    }

}
