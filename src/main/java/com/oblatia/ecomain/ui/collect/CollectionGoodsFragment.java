/*
 * Shows the signed-in user's collected goods as a two-column grid, with pull-to-refresh, paging
 * driven by scrolling, and an edit mode for selecting and deleting items. Requests go out through
 * requestCollectionItemData to the CollectionItemPresenter, which calls back into updateData,
 * updateFooterView, updateLoading, updateNoDataView and the two delete callbacks.
 * updateViewDataSet rebuilds the row models from every item loaded so far, placing active goods
 * first and offline goods after a title row. The fields page, hasMore and isloadData are shared by
 * the scroll listener, the network check and the footer callback to control paging. mItemSize and
 * mOffLineItemSize are kept in step across deletions so the header can switch between the empty
 * prompt and the all-offline prompt, and EventBus login, logout and refresh events either reload
 * the first page or show the login prompt.
 */
package com.oblatia.ecomain.ui.collect;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.app.common.data.BaseAccountDO;
import com.oblatia.app.common.event.ExitLoginEvent;
import com.oblatia.ecobase.constants.EcoScheme;
import com.oblatia.ecobase.event.EcoUserLoginEvent;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.manager.EcoUserManager;
import com.oblatia.ecobase.model.CollectChannelBrandItem;
import com.oblatia.ecobase.statistics.ga.EcoGaManager;
import com.oblatia.ecobase.statistics.nodeevent.NodeEvent;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.ecobase.utils.EcoListviewFooterHelper;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.view.LeftCheckScrollerView;
import com.oblatia.ecobase.widget.recycle.WrapAdapter;
import com.oblatia.ecobase.widget.swipetoloadlayout.OnLoadMoreListener;
import com.oblatia.ecobase.widget.swipetoloadlayout.OnRefreshListener;
import com.oblatia.ecobase.widget.swipetoloadlayout.RefreshHeader;
import com.oblatia.ecobase.widget.swipetoloadlayout.SwipeToLoadLayout;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.event.RefreshCollectionItemEvent;
import com.oblatia.ecomain.model.CollectionItemModel;
import com.oblatia.ecomain.model.CollectionViewItemModel;
import com.oblatia.ecomain.presenter.CollectionItemPresenter;
import com.oblatia.ecomain.presenter.view.ICollectionItemPresenterView;
import com.oblatia.ecomain.protocolshadow.IEcoCollectDataStub;
import com.oblatia.ecomain.ui.adapter.CollectionGoodsAdapter;
import com.oblatia.framework.common.App;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.statusbar.GrayTitleBarAndStatusBarManager;
import com.oblatia.framework.ui.utils.ProtocolUtil;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements ICollectionItemPresenterView so that the presenter created in initLogic can push
 * results, loading states and delete outcomes back into this fragment.
 */
public class CollectionGoodsFragment extends EcoBaseFragment implements
        ICollectionItemPresenterView {
    private static final String COLLECT_PAGE_NAME = "collection";
    /**
     * Argument key that sets isCollectTabPage; getIntentData reads it only when the bundle carries
     * no URI call parameters.
     */
    public static final String COLLECT_PAGE_IN_TAB = "ShowPageInCollectTab";
    public static final String TAG = CollectionGoodsFragment.class.getSimpleName();
    //是否是主tab下的收藏内容
    private boolean isCollectTabPage;
    private CollectionItemModel mItemModel;
    private CollectionItemPresenter mPresenter;
    private CollectionGoodsAdapter mCollectionGoodsAdapter;
    private RecyclerView mRecyclerView;
    private LinearLayout mCheckLayout;
    private RelativeLayout mCollectionLayoutRoot;
    private RelativeLayout mBottomLayout;
    private ImageView mIvCheck;
    private TextView mTvActionEdit;//编辑或完成
    private TextView mTvActionDelete;
    private View mLoginView;
    /**
     * True means the next tap on the check row will select every item; it becomes false once
     * everything is selected, either from that tap or from the adapter's onSelectAllChanged
     * callback.
     */
    private boolean isSelectAll = true; // 是否是全选,如果是的话，我们的操作就是全选。
    private boolean itemDeleteAll = false; // 标示当前的商品列表是不是已经全部删为空了
    /**
     * a_style and b_style are set to 102 and 1002 in updateViewDataSet and passed unchanged to the
     * adapter's setVisibleRange.
     */
    public int a_style;
    public int b_style;
    private View mNoDataView;
    private View mFooterView;
    private View mHeaderView;
    private List<CollectionViewItemModel> mViewModels;
    private List<CollectChannelBrandItem> mOrangeViewModels;//跟后台数据结构统一
    /**
     * After a rebuild this equals the number of rows: the item count plus one when any title row
     * is added by getViewModel. Deletions lower it again.
     */
    private int paddingSize = 0;

    private int mItemSize; // 本来商品的总数（不算header footer的数量）
    /**
     * Adapter position of the row whose single delete is in flight, stored by onDeleteItem and
     * used by updateCollectionView.
     */
    private int mItemPos;
    private int mOffLineItemSize; // 下架商品的总数，来判断是否是全部下架
    private boolean isActiveItem; // 当前要删除的项是否是上架商品

    private GridLayoutManager mGridLayoutManager;
    private LayoutInflater mLayoutInflater;
    private WrapAdapter mWrapAdapter;
    private LoadingView mLoadingView;
    private TextView mNoDataCollection;
    private SwipeToLoadLayout mSwipeToLoadLayout;
    private RefreshHeader mRefreshHeader;
    private TextView mBtn_goto_collection;//找去收藏
    private TextView mHeaderText;//无收藏内容的提示text

    private boolean isEditMode = false;
    private boolean showTitleBar = true;

    /**
     * Sent to the presenter on the first load and after login; refresh and retry paths send an
     * empty id instead.
     */
    private String mItemId = "";//是否定位到哪个商品
    private String mPid="";//是否定位到哪个商品
    /**
     * Starts at 1, is increased by the scroll listener before each paging request, is decreased
     * again when paging fails offline, and is reset to 1 by every full reload.
     */
    private int page = 1;//页码
    /**
     * Set true while a page request is pending so the scroll listener does not start a second one;
     * cleared by updateFooterView or by the offline rollback.
     */
    private boolean isloadData = false;
    /**
     * Set from the presenter through updateFooterView; scroll paging only runs while it is true.
     */
    private boolean hasMore = false;

    /**
     * 描述：普通创建fragment方法
     *
     * @param bundle 启动参数
     */
    public static CollectionGoodsFragment newInstance(Bundle bundle) {
        // The arguments are not read here; onCreate reads them later through getIntentData.
        CollectionGoodsFragment fragment = new CollectionGoodsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void beforeInitView(View view) {
        super.beforeInitView(view);
        registerPromptPages(TAG);

        // The existing list objects are cleared rather than replaced, so a recreated view starts
        // empty while the adapter keeps working with the same instances.
        if (mViewModels == null) {
            mViewModels = new ArrayList<CollectionViewItemModel>();
        } else {
            mViewModels.clear();
        }
        if (mOrangeViewModels == null) {
            mOrangeViewModels = new ArrayList<CollectChannelBrandItem>();
        } else {
            mOrangeViewModels.clear();
        }
    }

    @Override
    protected int getLayout() {
        // The same app-variant check picks the header and login-prompt layouts, so all three stay
        // in the same style.
        return App.isJqApp() || App.isJqVariantApp() ? R.layout.fragment_collection_goods_jq : R.layout.fragment_collection_goods;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        initTitle();
        view.setBackgroundResource(R.color.white_a);
        mLayoutInflater = ViewUtil.chooseInflater(getActivity());
        //初始化根布局，添加登录页使用
        mCollectionLayoutRoot = view.findViewById(R.id.collection_layout_root);
        mLoadingView = (LoadingView)view. findViewById(R.id.collection_goods_loading_view);
        mRecyclerView = (RecyclerView) getRootView().findViewById(R.id.collection_goods_recyclerView);
        mSwipeToLoadLayout = (SwipeToLoadLayout)view. findViewById(R.id.collection_goods_refresh);
        mRefreshHeader = (RefreshHeader)view. findViewById(R.id.collection_goods_refresh_header);

        mNoDataView = view.findViewById(R.id.rl_no_data);
        mNoDataCollection = (TextView) view.findViewById(R.id.btn_goto_collection);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Example: a 2000 px screen, 276 dp at density 3 (828 px) and a 60 px status bar give
        // (2000 - 888) * 3 / 10 = 333 px of top margin, using integer division.
        int occupiedHeight = DeviceUtils.dpToPx(getContext(), 276.0F) + DeviceUtils.getStatusBarHeight(getActivity());
        params.topMargin = (DeviceUtils.getScreenHeightCompat(getContext()) - occupiedHeight) * 3 / 10;
        mNoDataView.setLayoutParams(params);

        mBottomLayout = (RelativeLayout)view. findViewById(R.id.ll_bottom_action_bar);
        mCheckLayout = (LinearLayout) view.findViewById(R.id.ll_check);
        mIvCheck = (ImageView) view.findViewById(R.id.ivCheck);
        mTvActionDelete = (TextView) view.findViewById(R.id.tv_action_delete);
        mTvActionEdit = (TextView)view. findViewById(R.id.tv_action_edit);
        // The adapter and its wrapper are created once and reused if the view is rebuilt; the
        // adapter gets this fragment as its host.
        if (mCollectionGoodsAdapter == null) {
            mCollectionGoodsAdapter = new CollectionGoodsAdapter(getActivity());
            mCollectionGoodsAdapter.setFragment(this);
            mCollectionGoodsAdapter.setFragment(this);
        }
        if (mWrapAdapter == null) {
            // WrapAdapter puts the header and footer views around the goods adapter, so every grid
            // position is offset by the header count.
            mWrapAdapter = new WrapAdapter(mCollectionGoodsAdapter);
        }
        // Header and footer are added before the adapter is attached, and the span lookup reads
        // the header count from mWrapAdapter, so both must exist before the first layout.
        addRecycleViewHeadView();
        addRecycleViewFooterView();//footer加载更多
        initLayoutManager();
        mRecyclerView.setAdapter(mWrapAdapter);
        setListener();
    }

    /**
     * 添加头部fragment文案
     */
    private void addRecycleViewHeadView() {
        if (!App.isJqApp() && !App.isJqVariantApp()) {
            mHeaderView = mLayoutInflater.inflate(R.layout.layout_item_collection_header, null);
        } else {
            mHeaderView = mLayoutInflater.inflate(R.layout.layout_item_collection_header_jq, null);
        }

        mBtn_goto_collection = mHeaderView.findViewById(R.id.btn_goto_collection);
        mHeaderText = mHeaderView.findViewById(R.id.tv_no_items);
        // The header starts hidden; showHeaderView shows it only for the empty state or the
        // all-offline state.
        mHeaderView.setVisibility(View.GONE);
        mWrapAdapter.addHeaderView(mHeaderView);

        mBtn_goto_collection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap records the click action and a pending GA event, then opens the more-goods
                // page.
                NodeEvent.sendAction("more");
                EcoGaManager.getInstance().sendEventWithPending("more_goods", null, EcoScheme.MORE_GOODS_URI);
                // 去收藏更多商品
                EcoUriHelper.openUri(getApplicationContext(), EcoScheme.MORE_GOODS_URI);

            }
        });
    }

    /**
     * 添加recycleview 加载更多
     */
    private void addRecycleViewFooterView() {
        LayoutInflater inflater = ViewUtil.chooseInflater(getContext());
        mFooterView = EcoListviewFooterHelper.inflateFooterLayout(inflater,
                R.layout.footer_sale_channel);
        // The footer is prepared in the loading state but kept hidden; updateFooterView shows it,
        // with the no-more text, only after the last page.
        EcoListviewFooterHelper.setFooterState(mFooterView,
                EcoListviewFooterHelper.ListViewFooterState.LOADING, "正在加载更多...");
        mWrapAdapter.addFooterView(mFooterView);
        mFooterView.setVisibility(View.GONE);
    }

    private void initTitle() {
        // The back button calls the activity's onBackPressed. It is hidden when hasBackBtn is
        // false, and the whole bar is hidden when the isShowTitleBar argument was false.
        titleBarCommon.setRightButtonRes(-1).setLeftButtonRes(R.drawable.nav_btn_back_black)
                .setTitle(getResources().getString(R.string.collection_page_title));
        titleBarCommon.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NodeEvent.sendAction("cancel");
                getActivity().onBackPressed();
            }
        });
        if (!hasBackBtn()) {
            ViewUtil.setVisible(titleBarCommon.getIvLeft(), false);
        }
        if (!showTitleBar) {
            titleBarCommon.setVisibility(View.GONE);
        }
    }

    private void initLayoutManager() {
        // Built only once, so a second call keeps the existing manager and span lookup.
        if (mRecyclerView != null && mGridLayoutManager == null) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {

                    // Grid positions are shifted by the header count before the goods adapter is
                    // asked for a type; for example, with one header, grid position 3 is adapter
                    // position 2.
                    int headerCount = mWrapAdapter.getHeaderCount();

                    int type = -1;
                    if (position >= headerCount) {
                        // 正常的列表
                        int pos = position - headerCount;
                        type = mCollectionGoodsAdapter.getItemViewType(pos);

                        // Only rows of type 4 take one of the two columns; headers, footers and
                        // every other type span the full width.
                        if (type == 4) {
                            return 1;
                        }
                    }
                    //else header 或者 footer占满全屏
                    return 2;
                }
            });
            mRecyclerView.setLayoutManager(gridLayoutManager);

            getResources().getDimension(R.dimen.dp_value_5);
            getResources().getDimension(R.dimen.dp_value_10);

            mGridLayoutManager = gridLayoutManager;
        }
    }

    private void setListener() {
        // 刷新
        mSwipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Ignores the gesture when the fragment has no live activity, because the request
                // below needs an activity context.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                cleanCurrentExposuredView();
                // A refresh always restarts from the first page, and it passes pullRefresh true so
                // that when offline only a toast is shown and the spinner stops.
                page = 1;
                requestCollectionItemData(true, "");
                mSwipeToLoadLayout.setRefreshing(true);
                mRefreshHeader.refreshHeadder();
            }
        });

        mSwipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The load-more gesture is ended at once; extra pages are fetched by the scroll
                // listener below instead.
                mSwipeToLoadLayout.setLoadingMore(false);
            }
        });

        mLoadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries only when the loading view is not already at status 111101, the status
                // that updateLoading sets while a request is starting, so repeated taps do not
                // send duplicate requests.
                if (mLoadingView.getStatus() != 111101) {
                    mLoadingView.setStatus(111101);
                    page = 1;
                    requestCollectionItemData(false, "");
                }
            }
        });
        if (mCollectionGoodsAdapter != null) {
            mCollectionGoodsAdapter.setNotifyListener(new CollectionGoodsAdapter.INotifyDataChanged() {
                @Override
                public void onSelectionChanged() {
                    // Selection changes are redrawn through the wrapper so that header and footer
                    // positions stay in line.
                    mWrapAdapter.notifyDataSetChanged();
                }

                @Override
                public void onEditStateChanged(boolean isShow, boolean isItemOffLine) {
                    showHeaderView(isShow, isItemOffLine);
                }
                @Override
                public void onSelectAllChanged(boolean selectAll, boolean isLineAll) {
                    // Mirrors handleSelectButtonUI: after a full selection the next check tap
                    // deselects, and after any other change it selects all.
                    if (selectAll) {
                        isSelectAll = false;
                        ViewUtil.setSkinImage(mIvCheck, R.drawable.apk_ic_all_vote_on);
                        ViewUtil.setSkinBackgroundId(mIvCheck, R.drawable.apk_press_red_circular);
                    } else {
                        isSelectAll = true;
                        ViewUtil.setSkinImage(mIvCheck, R.drawable.apk_white_hollow_circular);
                        mIvCheck.setBackgroundResource(0);
                        // When the adapter reports that every item is offline, this is recorded in
                        // itemDeleteAll and edit mode is left at once, so updateItemDeleteView
                        // will not restore the title button afterwards.
                        itemDeleteAll = isLineAll;
                        // 所有商品都已经下架了
                        if (isLineAll) {
                            isEditMode = false;
                            handleEditModeUI(isEditMode);
                            showTitleBarRightText(false, true);
                        }
                    }
                }

                @Override
                public void onDeleteItem(CollectChannelBrandItem itemViewModel, int itemPos) {
                    // Rows without a positive id are ignored. The item's active state and position
                    // are saved before the request because updateCollectionView reads them when
                    // the result arrives.
                    if (itemViewModel.id <= 0) {
                        return;
                    }
                    if (mPresenter != null) { // 直接调用删除item的接口
                        isActiveItem = itemViewModel.iSactive();
                        mItemPos = itemPos;
                        mPresenter.onItemClick(itemViewModel.id);
                    }
                }
            });
        }
        // goto 收藏推荐的页面
        mNoDataCollection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 去收藏更多商品
                EcoUriHelper.openUri(getApplicationContext(), EcoScheme.MORE_GOODS_URI);
                EcoGaManager.getInstance().sendEventWithPending("more_goods", null, EcoScheme.MORE_GOODS_URI);
            }
        });
        mTvActionEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//编辑或取消
                // Toggles edit mode on the adapter and runs the row animation; unlike
                // showEditMode, this path does not call handleEditModeUI.
                isEditMode = !isEditMode;
                if(mCollectionGoodsAdapter != null) {
                    mCollectionGoodsAdapter.setEditMode(isEditMode,isCollectTabPage);
                    doExpandOrCloseAnimation(isEditMode);
                }
            }
        });
        mTvActionDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//确认删除
                // Deleting needs at least one selected item; otherwise a toast explains that
                // nothing is selected.
                if (mCollectionGoodsAdapter.hasSelectedItems()) {
                    List<CollectionViewItemModel> selectedItems = mCollectionGoodsAdapter.getSelectedItems();
                    if (selectedItems.size() > 0) {
                        // 执行删除请求
                        mPresenter.deleteItems(selectedItems);
                    }
                } else {
                    ToastUtils.showToastDefault(getApplicationContext(), getResources().getString(R.string.collection_items_delete_no_select));
                }
            }
        });
        mCheckLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//选中或者未选中
                handleSelectButtonUI();
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Total vertical scroll since the listener was added, used to update the title bar
            // line.
            private int totalDy = 0;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalDy = totalDy + dy;
                LogUtils.debugLog(TAG,"GrayTitleBarAndStatusBarManager onScrollChange dy:"+dy+" totalDy:"+totalDy);
                GrayTitleBarAndStatusBarManager.INSTANCE.updateTitleBarLine(getActivity(),titleBarCommon,totalDy,0);

                int lastVisibleItem = 0;
                if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                    lastVisibleItem = ((GridLayoutManager) recyclerView.getLayoutManager()).
                            findLastVisibleItemPosition();
                }
                // Rows left below the viewport: the goods adapter count minus the last visible
                // grid position. Example: 40 items with position 33 visible gives 7, which is
                // under 10, so the next page is requested.
                int invisiubleCount = mCollectionGoodsAdapter.getItemCount() - lastVisibleItem;
                LogUtils.debugLog("ZZZZZ", "inVisableCount--->" + invisiubleCount+"==mCollectionGoodsAdapter.getItemCount()"+mCollectionGoodsAdapter.getItemCount()+"lastVisibleItem->"+lastVisibleItem);
                // Paging is skipped while a refresh or load-more is running, when no more pages
                // exist, or while an earlier page request is still pending.
                if (!mSwipeToLoadLayout.isLoadingMore() && !mSwipeToLoadLayout.isRefreshing() &  hasMore) {//刷新和加载更多不同时进行
                    if (invisiubleCount < 10 && !isloadData) {
                        LogUtils.debugLog("ZZZZZ", "开始分页加载了--->" + invisiubleCount);
                        //去加载更多
                        isloadData = true;
                        // The page is increased before the request; if the network is down,
                        // requestCollectionItemData takes it back down.
                        page++;
                        requestCollectionItemData(false, "");
                    }
                }

            }
        });
    }

    private void requestCollectionItemData(boolean pullRefresh, String itemId) {
        // With no network there are three cases. A pull refresh only shows a toast and stops the
        // spinner. Paging shows a toast, moves the page back and clears isloadData so scrolling
        // can retry. A first-page load shows the loading view with status 30300001, after a 2000
        // ms delay if it is currently at 111101.
        if (!NetWorkStatusUtils.isNetworkConnected(getActivity().getApplicationContext())) {
            if(pullRefresh) {// 刷新的话，全局的loading不变化，直接弹toast提示
                ToastUtils.showToastDefault(getActivity(), getResources().getString(R.string.network_error_no_network));
                resetPullRefresh();
            }else if (page > 1) {// 分页加载时保留已加载的列表，页码回退
                ToastUtils.showToastDefault(getActivity(), getResources().getString(R.string.network_error_no_network));
                page--;
                isloadData = false;
            }else {// 如果是加载界面
                mLoadingView.setVisibility(View.VISIBLE);
                showContents(false);
                if (mLoadingView.getStatus() == 111101) {// 正在加载中，就让他继续转2秒钟
                    mLoadingView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mLoadingView != null) {
                                mLoadingView.setStatus(30300001);
                            }
                        }
                    }, 2000);
                } else {
                    mLoadingView.setStatus(30300001);
                }
            }
        } else {
            // The final argument is always true from this fragment; results come back through the
            // view callbacks.
            mPresenter.loadData(pullRefresh, itemId,page, true);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // An empty placeholder that is replaced by the response in updateData.
        if (mItemModel == null) {
            mItemModel = new CollectionItemModel();
        }
        // Logged-in users load the first page, focused on mItemId; anyone else gets the login
        // prompt.
        if (EcoUserManager.getInstance().isLogin2()) {
            page = 1;
            requestCollectionItemData(false, mItemId);
        } else {
            // 展示登陆界面
            showLoginView();
        }
    }


    @Override
    protected void initLogic(Bundle savedInstanceState) {
        super.initLogic(savedInstanceState);
        // Created once and bound to this view, so later lifecycle passes reuse the same presenter.
        if (mPresenter == null) {
            mPresenter = new CollectionItemPresenter(this);
        }
    }

    private void showContents(boolean b) {
        if (b) {
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * 返回内容在包装适配器中的位置（加上 header 数量）
     */
    private int getRecommendHeaderIndex(int pos) {
        // Converts an adapter position to a grid position; for example, position 0 with one header
        // becomes 1.
        return pos + mWrapAdapter.getHeaderCount();
    }

    /**
     * position is the index the row will take in mViewModels; only title rows (type 1) carry text
     * and increase paddingSize.
     */
    private CollectionViewItemModel getViewModel(int position, int type, String title) {
        CollectionViewItemModel model = new CollectionViewItemModel();
        model.position = position;
        model.item_type = type;
        if (type == 1) {
            model.title = title;
            paddingSize++;
        }
        return model;
    }

    private void updateViewDataSet(CollectionItemModel response) {

        if (response != null) {
            // Rows are rebuilt from scratch on every response, while mOrangeViewModels gathers
            // items across pages. Page 1 clears that list and the offline count, so later pages
            // are appended and the active-then-offline order covers every page loaded.
            mViewModels.clear();

            if (page == 1) {
                mOrangeViewModels.clear();
                mOffLineItemSize = 0;
            }
            paddingSize = 0;
            a_style = 102;
            b_style = 1002;
            // 用于存放下架商品
            List<CollectChannelBrandItem> removeList;
            if (response.default_item_list != null) {
                mOrangeViewModels.addAll(response.default_item_list);
            }
            // When there are items, the header is hidden first, and then shown again with the
            // all-offline text if none of them is active.
            if (mOrangeViewModels.size() > 0) {

                showHeaderView(false, false);//收藏商品非空
                removeList = new ArrayList<>();
                paddingSize = mOrangeViewModels.size();
                // mItemSize takes the size of all pages loaded so far. updateCollectionView compares
                // it with mOffLineItemSize.
                mItemSize = mOrangeViewModels.size();   // header 和 footer数量不包括在里面!初始化商品总数量

                // Rows are laid out with all active items (type 3) first, then one title row (type
                // 1), then the offline items (type 5). Example: 5 items with 2 offline give 3
                // active rows, 1 title row and 2 offline rows, 6 rows in all, and mOffLineItemSize
                // is 2.
                for (CollectChannelBrandItem item : mOrangeViewModels) {
                    if (item != null) {
                        if (item.iSactive()) {
                            CollectionViewItemModel tempModel = getViewModel(mViewModels.size(), 3, "");
                            tempModel.item = item;
                            mViewModels.add(tempModel);
                        } else {
                            removeList.add(item);
                        }
                    }
                }
                if (mViewModels.size() == 0 && removeList.size() > 0) {
                    // 如果等于0，说明都是没有上架的商品
                    showHeaderView(true, true);
                }

                if (removeList.size() > 0) { // 有下架的商品
                    // removeList covers the whole gathered list, so this is the offline count over
                    // every page, not just the latest response.
                    mOffLineItemSize = removeList.size();// header 和 footer数量不包括在里面!
                    mViewModels.add(getViewModel(mViewModels.size(), 1, getResources().getString(R.string.text_goods_not_active)));
                    for (CollectChannelBrandItem removeItem : removeList) {
                        if (removeItem != null) {
                            CollectionViewItemModel tempModel = getViewModel(mViewModels.size(), 5, getResources().getString(R.string.text_goods_not_active));
                            tempModel.item = removeItem;
                            mViewModels.add(tempModel);
                        }
                    }
                }
                // Shows the tab's edit button whenever at least one item exists, active or not.
                showTitleBarRightText(true,false);//显示编辑按钮
            } else {
                // No items at all: the header shows the empty-collection prompt.
                showHeaderView(true, false);//在头部添加一个文字提示
            }
            LogUtils.i(TAG, "updateViewDataSet, view item size: " + mViewModels.size());
        }
        // These run even when the response is null, so the adapter just gets the current rows and
        // style values again.
        mCollectionGoodsAdapter.setVisibleRange(a_style, b_style);
        mCollectionGoodsAdapter.setData(mViewModels); // 先只存数据，不做其他处理
        mWrapAdapter.notifyDataSetChanged();

    }

    private void showTitleBarRightText(boolean show, boolean isEdit) {
        try {
            // Only the collect tab's title bar is updated, through the IEcoCollectDataStub created
            // by ProtocolInterpreter; any exception is logged and ignored.
            if (isCollectTabPage) {
                ProtocolInterpreter.getDefault().create(IEcoCollectDataStub.class).showTitleBarEdit(show, isEdit);
            }
        }catch (Exception e) {
            LogUtils.logException(Exception.class.getSimpleName(), e);
        }
    }



    private void showLoginView() {
        // The login prompt reuses the header layout with login text and is added centered on the
        // root view. Each call inflates and adds a new view.
        ViewUtil.setVisible(mSwipeToLoadLayout, false);
        ViewUtil.setVisible(mNoDataView, false);
        if (!App.isJqApp() && !App.isJqVariantApp()) {
            mLoginView = mLayoutInflater.inflate(R.layout.layout_item_collection_header, null);
        } else {
            mLoginView = mLayoutInflater.inflate(R.layout.layout_item_collection_header_jq, null);
        }
        TextView headerText = mLoginView.findViewById(R.id.tv_no_items);
        headerText.setText(getResources().getText(R.string.text_goto_login_collection));

        TextView gotoLogin = mLoginView.findViewById(R.id.btn_goto_collection);
        gotoLogin.setText(getResources().getText(R.string.text_click_to_login));
        gotoLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A successful login comes back as an EcoUserLoginEvent, which reloads the list.
                EcoUserManager.getInstance().login(QuavolixFramework.getContext(), false, null);
            }
        });
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        mCollectionLayoutRoot.addView(mLoginView, params);
    }

    private void moreGoodsGa() {
        // 发送推荐商品位置曝光
        if (mNoDataCollection.getTag(com.oblatia.ecobase.R.id.view_ga_exposure_tag) == null) {
            EcoGaManager.getInstance().sendExposureEvent("more_goods", null);
            mNoDataCollection.setTag(com.oblatia.ecobase.R.id.view_ga_exposure_tag, true);
        }
    }

    @Override
    public void onFetchDataCompleted() {//完成频道获取
        // Called when a fetch finishes, to end any pull refresh still running.
        resetPullRefresh();
    }

    @Override
    public void loadFail(int code, String msg) {
    }

    private void resetPullRefresh() {
        // Only acts during a refresh; the header is reset 350 ms later, and the delayed run checks
        // the view still exists.
        if (mSwipeToLoadLayout.isRefreshing()) {
            mSwipeToLoadLayout.setRefreshing(false);
            mRefreshHeader.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mRefreshHeader != null) {
                        mRefreshHeader.reset();
                    }
                }
            }, 350);
        }
    }

    @Override
    public void updateLoading(boolean visible, boolean isError) {
        // A visible loading view hides the list. Without an error the status depends on the
        // network; with an error and a working network, the no-data view is shown instead.
        int gone = visible ? View.VISIBLE : View.GONE;
        mLoadingView.setVisibility(gone);// show or hidden

        showContents(!visible);// hidden or show

        if (visible) {
            //隐藏列表，展示loadingview
            if (!isError) {
                if (NetWorkStatusUtils.isNetworkConnected(getActivity())) {
                    mLoadingView.setStatus(111101);
                } else {
                    mLoadingView.setStatus(30300001);
                }
            } else {
                if (NetWorkStatusUtils.isNetworkConnected(getActivity())) {
                    //没有数据，列表页没数据页面
                    updateNoDataView(true);
                } else {
                    mLoadingView.setStatus(30300001);
                }
            }
        }
    }

    @Override
    public void updateNoDataView(boolean show) {
        // The empty state hides the list and the loading view, reports the more-goods exposure
        // once, and hides the tab's edit button.
        if (show) {
            // 展示no item view
            ViewUtil.setVisible(mSwipeToLoadLayout, false);
            mLoadingView.hide();
            ViewUtil.setVisible(mNoDataView, true);
            moreGoodsGa();
            showTitleBarRightText(false,true);
        } else {
            ViewUtil.setVisible(mSwipeToLoadLayout, true);
            ViewUtil.setVisible(mNoDataView, false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EcoUserLoginEvent<BaseAccountDO> event) {
        // Reloads only if the login prompt had been shown (mLoginView set); the prompt is hidden
        // and the list shown before the first page is requested.
        if (event != null && event.isLoginSuccess() && event.data != null) {
            if (mLoginView != null) {
                ViewUtil.setVisible(mLoginView, false);
                ViewUtil.setVisible(mSwipeToLoadLayout, true);
                page = 1;
                requestCollectionItemData(false, mItemId);
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ExitLoginEvent event) {
        // Logging out replaces the list with the login prompt, but only after the adapter and
        // presenter have been created.
        if (event != null && mCollectionGoodsAdapter != null && mPresenter != null) {
            showLoginView();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshCollectionItemEvent eventType) {
        // A refresh event reloads the first page with no item focus, provided the fragment has
        // been set up.
        if (eventType != null && mCollectionGoodsAdapter != null && mPresenter != null) {
            page = 1;
            requestCollectionItemData(false, "");
        }
    }

    // 设置头部这个提示文本
    private void showHeaderView(boolean show, boolean isLineAll) {
        if (mHeaderView != null) {
            // A shown header wraps its content; a hidden one keeps a 1 px height inside the list.
            // The all-offline text keeps the tab's edit button, while the empty text hides it.
            ViewGroup.LayoutParams params = mHeaderView.getLayoutParams();
            if (params == null) {
                params = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            if (show) {
                ViewUtil.setVisible(mHeaderView, true);
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                moreGoodsGa();
                if (isLineAll) {
                    mHeaderText.setText(getResources().getString(R.string.text_items_all_off_line));
                    mBtn_goto_collection.setText(getResources().getString(R.string.text_goto_collection_other_goods));
                    showTitleBarRightText(true,true);
                }else {
                    mHeaderText.setText(getResources().getString(R.string.text_not_collection_any_items));
                    mBtn_goto_collection.setText(getResources().getString(R.string.text_goto_collection));
                    showTitleBarRightText(false,true);
                }
            } else {
                ViewUtil.setVisible(mHeaderView, false);
                params.height = 1;
            }
            mHeaderView.setLayoutParams(params);
        }
    }

    //编辑和取消图标状态的相互切换
    private void handleEditModeUI(boolean isEditMode) {
        // Only in tab mode: the bottom action bar follows edit mode, any running refresh is
        // stopped and reset, and pull-to-refresh stays off while editing.
        if (isCollectTabPage) {
            mCollectionGoodsAdapter.setEditMode(isEditMode,isCollectTabPage);//设置适配器的编辑模式
            ViewUtil.setVisible(mBottomLayout, isEditMode);
            //编辑模式就隐藏刷新，关闭模式就展示
            if(mSwipeToLoadLayout != null) {
                if (mSwipeToLoadLayout.isRefreshing()) {
                    mSwipeToLoadLayout.setRefreshing(false);
                    if (mRefreshHeader != null) {
                        mRefreshHeader.reset();
                    }
                }
                mSwipeToLoadLayout.setRefreshEnabled(!isEditMode);
            }
        }
    }
    private void handleSelectButtonUI(){
        // Flips between selecting and clearing every item, updating the check icon and redrawing
        // through the wrapper.
        if (isSelectAll) {  // 初始状态是没有选中
            isSelectAll = false;
            ViewUtil.setSkinImage(mIvCheck, R.drawable.apk_ic_all_vote_on);
            ViewUtil.setSkinBackgroundId(mIvCheck, R.drawable.apk_press_red_circular);
            mCollectionGoodsAdapter.selectAll(true);
            mWrapAdapter.notifyDataSetChanged();
        } else {
            isSelectAll = true;
            ViewUtil.setSkinImage(mIvCheck, R.drawable.apk_white_hollow_circular);
            mIvCheck.setBackgroundResource(0);
            mCollectionGoodsAdapter.selectAll(false);
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void updateItemDeleteView(List<CollectionViewItemModel> dealIds, boolean deletedSuccess) {
        if (deletedSuccess) {
            // An empty or null success result is ignored, with no toast and no count changes.
            if (dealIds == null || dealIds.size() == 0) {
                return;
            }
            ToastUtils.showToastDefault(getApplicationContext(), getResources().getString(R.string.collection_items_delete_success));

            paddingSize = paddingSize - dealIds.size();
            mCollectionGoodsAdapter.removeItems(dealIds);
            mWrapAdapter.notifyDataSetChanged();
            // Unless every item went offline during editing, a successful delete leaves edit mode
            // and restores the tab's title button.
            if (!itemDeleteAll) {//右上角状态的恢复
                showEditMode(false);//非编辑模式
                showTitleBarRightText(true,true);
            }
            // Only rows that carry an item lower the counts. Example: 5 items with 2 offline, and
            // deleting 3 active ones leaves 2 == 2, so the all-offline header appears.
            for (CollectionViewItemModel dealItem : dealIds) {
                if (dealItem != null && dealItem.item != null) {
                    mItemSize--;
                    if (!dealItem.item.iSactive()) {
                        mOffLineItemSize--;
                    }
                }
            }
            if (mItemSize == 0) {
                showHeaderView(true, false);
            } else if (mItemSize == mOffLineItemSize) {
                showHeaderView(true, true);
            }
            // Once the goods adapter is empty, the footer is hidden as well.
            if(mCollectionGoodsAdapter.getItemCount() == 0){//如果最后一屏也删完了，那么footer就要隐藏
                ViewUtil.setVisible(mFooterView, false);
            }
        } else {
            ToastUtils.showToastDefault(getApplicationContext(), getResources().getString(R.string.collection_items_delete_failed));
        }
    }

    /*删除单个item*/
    @Override
    public void updateCollectionView(boolean deletedSuccess) {
        if (deletedSuccess) {
            ToastUtils.showToastDefault(getApplicationContext(), getResources().getString(R.string.collection_items_delete_success));
            if (mWrapAdapter != null) {
                // Uses the mItemPos and isActiveItem saved in onDeleteItem. Example: 3 items with
                // 1 offline; deleting an active one leaves 2 against 1, and deleting the other
                // active one leaves 1 == 1, so the all-offline header is shown.
                paddingSize--;
                mCollectionGoodsAdapter.removeItem(mItemPos);
                mWrapAdapter.notifyDataSetChanged();
                // 总收藏的商品数减少
                mItemSize--;
                if (!isActiveItem) {
                    mOffLineItemSize--; // 如果删除的是下架商品，下架的总数要减1
                }
                LogUtils.i(TAG, "item size：" + mItemSize);
                if (mItemSize == 0) {
                    showHeaderView(true, false);
                    moreGoodsGa();
                    ViewUtil.setVisible(mFooterView, false);
                }else if (mItemSize == mOffLineItemSize) {
                    showHeaderView(true, true);
                }
            }
        }
    }

    @Override
    public void updateData(CollectionItemModel response) {
        // Stores the response, shows the list, hides the empty view and rebuilds the rows when a
        // response is present.
        mItemModel = response;
        ViewUtil.setVisible(mSwipeToLoadLayout, true);
        mNoDataView.setVisibility(View.GONE);
        if (response != null) {
            updateViewDataSet(response);
        }

    }

    @Override
    public void updateFooterView(boolean hasMore) {
        // Clearing isloadData here lets the scroll listener request the next page; the footer
        // appears with the no-more text only after the last page.
        this.hasMore = hasMore;
        isloadData = false;
        if (!hasMore) {
            mFooterView.setVisibility(View.VISIBLE);
            EcoListviewFooterHelper.setFooterState(mFooterView,
                    EcoListviewFooterHelper.ListViewFooterState.COMPLETE,
                    getResources().getString(R.string.special_nomore_tips));
        }else {
            mFooterView.setVisibility(View.GONE);
        }
    }

    @Override
    public String getPageName() {
        return COLLECT_PAGE_NAME;
    }

    /**
     * Only in tab mode. The flag is always stored, but the animation and UI change only run when
     * the adapter holds goods items.
     */
    public void showEditMode(boolean isEditMode) {
        if(isCollectTabPage) {
            this.isEditMode = isEditMode;
            if(mCollectionGoodsAdapter != null&&mCollectionGoodsAdapter.hasGoodsItems()) {
                doExpandOrCloseAnimation(this.isEditMode);
                handleEditModeUI(this.isEditMode);
            }
        }
    }
    public boolean collectEditMode() {
        return isEditMode;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mCollectionGoodsAdapter!=null){
            // Closes any delete dialog the adapter still shows when the fragment is destroyed.
            mCollectionGoodsAdapter.dismissDeleteDialog();
        }
    }

    public boolean hasListDataShowEdit(){
        return mCollectionGoodsAdapter!=null && mCollectionGoodsAdapter.hasGoodsItems();
    }

    protected void doExpandOrCloseAnimation(final boolean editOn){
        // Posted so that it runs after pending layout. Children that are LeftCheckScrollerView
        // expand or close with the value 650, and getChildAt past the last child returns null,
        // which fails the instanceof check.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                int first = 0;
                int last = mWrapAdapter.getItemCount();
                for (int i = first; i <= last; i++) {
                    View temp = mRecyclerView.getChildAt(i);
                    if (temp instanceof LeftCheckScrollerView) {
                        LeftCheckScrollerView holder = (LeftCheckScrollerView) temp;
                        if (editOn) {
                            holder.doExpand(650);
                        } else {
                            holder.doClose(650);
                        }
                        mWrapAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }
    private void getIntentData(){
        Bundle bundle = getArguments();

        if (bundle != null) {
            // Launches with URI call parameters provide item_id and pid only, so the title-bar and
            // tab flags keep their defaults; plain bundles provide item_id and both flags.
            if (ProtocolUtil.hasUriCallParam(bundle)) {
                mItemId = EcoStringUtils.getUriCallParamString("item_id", bundle);
                mPid = EcoStringUtils.getUriCallParamString("pid", bundle);

            }else{
                mItemId = bundle.getString("item_id");
                showTitleBar = bundle.getBoolean("isShowTitleBar", true);
                isCollectTabPage = bundle.getBoolean(COLLECT_PAGE_IN_TAB, false);
            }

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the launch arguments when the fragment is created, setting mItemId, showTitleBar
        // and isCollectTabPage.
        getIntentData();
    }
}
