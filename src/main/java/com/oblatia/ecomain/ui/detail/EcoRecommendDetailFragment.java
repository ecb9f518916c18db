/*
 * Shows the detail page for one recommended item: it reads the item id from the host activity's
 * intent, asks EcoRecommendDetailPresenter for data, and fills a header (banner, title, prices,
 * promotion text, HTML content), a list of detail images and a bottom bar with share, buy, cart
 * and add-to-cart actions. The presenter reports back through the view callbacks (setLoadingState,
 * onDetailLoaded, showBanner, onDetailImagesLoaded, onDataReceived), which switch between the
 * loading view and the content. Pull-to-refresh and the loading view's retry click both go through
 * refreshData into requestDetail, which shows the offline state instead of calling the presenter
 * when no network is available. The buy, cart and add-to-cart clicks share one debounce flag that
 * a Handler turns back on after a delay, and the scroll offset the list accumulates decides when
 * the back-to-top control appears.
 */
package com.oblatia.ecomain.ui.detail;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.ecobase.constants.EcoScheme;
import com.oblatia.ecobase.model.NotificationDo;
import com.oblatia.ecobase.protocolshadow.IEcoAliTaeStub;
import com.oblatia.ecobase.proxy.model.DetailProxyDo;
import com.oblatia.ecobase.statistics.EcoStatisticsManager;
import com.oblatia.ecobase.ui.EcoBaseActivity;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.ecobase.utils.EcoActivityCtrl;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.utils.JSONUtils;
import com.oblatia.ecobase.view.EcoAKeyTopView;
import com.oblatia.ecobase.view.EcoTaeItemShareDialog;
import com.oblatia.ecobase.widget.imageloader.BannerImageLoader;
import com.oblatia.ecobase.widget.recycle.WrapAdapter;
import com.oblatia.ecobase.widget.swipetoloadlayout.OnRefreshListener;
import com.oblatia.ecobase.widget.swipetoloadlayout.RefreshHeader;
import com.oblatia.ecobase.widget.swipetoloadlayout.SwipeToLoadLayout;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.adpter.RecommendDetailImagesAdapter;
import com.oblatia.ecomain.model.RecommendDetailImageModel;
import com.oblatia.ecomain.model.RecommendDetailModel;
import com.oblatia.ecomain.presenter.EcoRecommendDetailPresenter;
import com.oblatia.ecomain.presenter.view.IEcoRecommendDetailPresenterView;
import com.oblatia.framework.io.SharedPreferencesUtil;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class EcoRecommendDetailFragment extends EcoBaseFragment implements IEcoRecommendDetailPresenterView {
    public static final String TAG = EcoRecommendDetailFragment.class.getSimpleName();

    private static final boolean enabled = true;

    /**
     * 防抖处理毫秒数
     */
    private static final int defaultDelayMs = 2000;
    /**
     * Declared alongside defaultDelayMs, but no code in this class reads it.
     */
    private static final int refreshDelayMs = 2000;
    /**
     * Delay before requestDetail switches the loading view to the offline status when a retry
     * spinner is already showing, so the spinner stays visible briefly instead of flickering.
     */
    private static final int loadingDelayMs = 2000;

    /**
     * 可被点击的flag
     */
    private boolean clickEnabled = true;
    /**
     * 防抖处理句柄，延时后恢复可点击
     */
    private Handler debounceHandler = new Handler() {
        // Any message re-enables clicks; the debounced click branch posts what = 1 after
        // defaultDelayMs, so debounced actions accept a new tap 2000 ms after the last accepted
        // one.
        @Override
        public void handleMessage(Message msg) {
            clickEnabled = true;
        }
    };

    /**
     * 加载圈
     */
    private LoadingView loadingView;

    /**
     * 下拉刷新控件
     */
    private SwipeToLoadLayout swipeLayout;
    private RefreshHeader refreshHeader;
    private RecyclerView recyclerView;
    private View headerView;

    /**
     * 加车
     */
    private LinearLayout addCartLayout;
    /**
     * Add-to-cart flag persisted under "add_cart_clicked"; it is read only on the older systems
     * that cannot add to cart, where it marks that the one-time notice has already been shown.
     */
    private boolean addCartClicked;
    /**
     * Static, so it is shared by every instance; loadData refreshes it from the device before each
     * request, and onScrolled compares scrollOffset against twice this value.
     */
    private static int screenHeight;
    /**
     * Running sum of vertical scroll deltas in pixels, used in place of asking the RecyclerView
     * for its position; onDetailImagesLoaded and scrollToTop reset it to 0.
     */
    private int scrollOffset;
    /**
     * Set to true by loadData and cleared by the first non-empty image load, so the automatic
     * nudge scroll happens once per loadData call.
     */
    private boolean needsScroll;

    private View footerView;

    private WrapAdapter wrapAdapter;
    private RecommendDetailImagesAdapter imagesAdapter;
    private EcoRecommendDetailPresenter presenter;
    private RecommendDetailModel detailModel;
    private Banner banner;
    private TextView htmlImagesView;
    private TextView titleView;
    private TextView priceView;
    private TextView tipView;
    private TextView contentTitleView;
    private TextView contentView;
    private TextView cartPriceView;
    private TextView buyPriceView;
    private View rootView;
    /**
     * 商品对应的id
     */
    private long itemId;


    /*------------------------ lifecycle --------------------------*/

    /**
     * 创建实例
     * @param savedInstanceState 作为参数设置给fragment
     */
    public static EcoRecommendDetailFragment newInstance(Bundle savedInstanceState) {
        // The Bundle passed in becomes the fragment arguments as given; no keys are read from it
        // in this class, because the item id comes from the activity intent instead.
        EcoRecommendDetailFragment normalFrg = new EcoRecommendDetailFragment();
        normalFrg.setArguments(savedInstanceState);

        return normalFrg;
    }

    /**
     * @Description 返回布局ID
     */
    @Override
    public int getLayout() {
        return R.layout.fragment_recommend_detail;
    }

    @Override
    public void beforeInitView(View view) {
        // Adapters are created here rather than in initView because initView attaches wrapAdapter
        // to the RecyclerView and initHeaderView adds the header to it, so both must exist first;
        // the null checks keep the existing instances if the view is built again.
        super.beforeInitView(view);

        if (imagesAdapter == null) {
            imagesAdapter = new RecommendDetailImagesAdapter(getActivity());
        }

        if (wrapAdapter == null) {
            wrapAdapter = new WrapAdapter(imagesAdapter);
        }
    }

    @Override
    public void initStatistics(Bundle savedInstanceState) {
        super.initStatistics(savedInstanceState);

        // The same page code goes to both the statistics manager and, when the host is an
        // EcoBaseActivity, to the activity, so both record this screen.
        EcoStatisticsManager.getInstance().setCurrentPage("601000000");
        if (getActivity() instanceof EcoBaseActivity) {
            ((EcoBaseActivity) getActivity()).setStatisticsCurPage("601000000");
        }
    }

    /**
     * @Description 初始化视图
     */
    @Override
    public void initView(View rootView) {
        super.initView(rootView);

        this.rootView = rootView;

        // 修改titlebar布局
        getTitleBar().setCustomTitleBar(R.layout.titlebar_recommend_detail);

        // recycler view
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_recommend_list);
        // A vertical LinearLayoutManager stacks the header (banner and text) above the detail
        // images in one scrolling column.
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(wrapAdapter);

        loadingView = (LoadingView) rootView.findViewById(R.id.recommend_detail_loading_view);
        swipeLayout = (SwipeToLoadLayout) rootView.findViewById(R.id.swipe_refresh_recommend_container);
        refreshHeader = (RefreshHeader) rootView.findViewById(R.id.refresh_header_recommend_detail);
        // The refresh header text comes from a string resource; stopRefreshing later calls
        // onComplete on this header, and refreshData calls onRefresh on it.
        refreshHeader.setRefreshText(getResources().getString(R.string.pull_to_refresh_pull_label));

        // Order matters: initHeaderView needs wrapAdapter, initFooterView needs the rootView field
        // set above, and bindClickListeners needs swipeLayout, loadingView and recyclerView
        // already found.
        initHeaderView();
        initFooterView();
        bindClickListeners(rootView);


    }

    /**
     * 初始化头部视图
     */
    private void initHeaderView() {
        // Inflated with a null parent because WrapAdapter hosts it as the first row of the list
        // rather than as part of the fragment layout.
        View header = View.inflate(getActivity(), R.layout.header_recommend_detail, null);
        this.headerView = header;

        banner = (Banner) header.findViewById(R.id.banner_recommend_detail);
        htmlImagesView = (TextView) header.findViewById(R.id.tv_html_images);
        titleView = (TextView) header.findViewById(R.id.tv_recommend_title);
        priceView = (TextView) header.findViewById(R.id.tv_recommend_price);
        tipView = (TextView) header.findViewById(R.id.tv_recommend_tip);
        contentTitleView = (TextView) header.findViewById(R.id.tv_recommend_content_title);
        contentView = (TextView) header.findViewById(R.id.tv_recommend_content);

        // The header becomes a list row, so it scrolls together with the detail images and is
        // hidden along with them by setHeaderFooterVisible.
        wrapAdapter.addHeaderView(header);
    }

    /**
     * @Description 初始化脚页面
     */
    private void initFooterView() {
        // Unlike the header, the footer lives in the fragment layout itself, so it is looked up
        // from rootView and stays fixed below the list.
        footerView = rootView.findViewById(R.id.recommend_detail_footer);
        cartPriceView = (TextView) rootView.findViewById(R.id.tv_recommend_cart_price);
        buyPriceView = (TextView) rootView.findViewById(R.id.tv_recommend_buy_price);
        addCartLayout = (LinearLayout) rootView.findViewById(R.id.linear_add);

        // Matches API level 19 or lower excluding release "4.4.4", the same split the add-to-cart
        // click uses in reverse; on those systems the bar turns gray once the notice has been
        // shown, while all other systems get the red background.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT
                && !Build.VERSION.RELEASE.equals("4.4.4")) { // 4.4.3及以下的系统暂不支持加购
            addCartClicked = SharedPreferencesUtil.getBoolean(getActivity(), "add_cart_clicked", false);
            if (addCartClicked) {
                addCartLayout.setBackgroundResource(R.color.gray);
            }
        } else {
            addCartLayout.setBackgroundResource(R.color.red_b);
        }

        // Called from the footer setup so the back-to-top control is repositioned once per view
        // creation.
        adjustTopViewLayout();
    }

    /**
     * @Description 加载数据
     */
    @Override
    public void loadData() {
        // Keeps detailModel non-null before any data arrives; the click handlers read it without
        // checking.
        if (detailModel == null) {
            detailModel = new RecommendDetailModel();
        }

        // 每次切换页面后都要重置
        clickEnabled = true;
        screenHeight = DeviceUtils.getScreenHeight(getActivity());
        needsScroll = true;

        // Stored in the field so that pull-to-refresh and retry can request the same item again
        // without rereading the intent.
        itemId = getItemIdFromIntent();

        // 请求数据
        requestDetail(itemId, false);
    }


    /*------------------------ biz logic -------------------------*/

    /**
     * 请求数据
     * @param itemId 商品id
     * @param refresh 是否为下拉刷新
     */
    private void requestDetail(long itemId, boolean refresh) {
        // The id is sent as a string; an item id of 0 (nothing found in the intent) is still sent
        // as "0".
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("item_id", "" + itemId);
        // Created lazily on the first request and then reused by every later refresh.
        if (presenter == null) {
            presenter = new EcoRecommendDetailPresenter(this);
        }

        // 当网络断开的时候，显示网络断开错误
        if (!NetWorkStatusUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
            // Offline path: any pull animation is stopped and header, list and footer are hidden
            // so only the loading view shows the offline status.
            stopRefreshing();
            setHeaderFooterVisible(false);
            loadingView.setVisibility(View.VISIBLE);
            // Status 111101 is what the retry click sets just before calling refreshData, so a
            // retry made while offline keeps that status for loadingDelayMs before switching; any
            // other current status switches immediately.
            if (loadingView.getStatus() == 111101) {
                loadingView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingView != null) {
                            loadingView.setStatus(30300001);
                        }
                    }
                }, loadingDelayMs);
            } else {
                loadingView.setStatus(30300001);
            }
        } else {
            // The refresh flag is passed through so the presenter can report it back as isPull in
            // setLoadingState.
            presenter.loadRecommendDetail(requestParams, refresh);
        }
    }

    /**
     * 设置头脚view的可见性
     * @param visible 是否可见
     */
    private void setHeaderFooterVisible(boolean visible) {
        // The swipe layout holds the list, so hiding it also hides the header and image rows; the
        // header is hidden explicitly as well.
        if (!visible) {
            headerView.setVisibility(View.GONE);
            swipeLayout.setVisibility(View.GONE);
            footerView.setVisibility(View.GONE);
        } else {
            headerView.setVisibility(View.VISIBLE);
            swipeLayout.setVisibility(View.VISIBLE);
            footerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取intent参数中的商品id
     */
    private long getItemIdFromIntent() {
        // Stays 0 when no id can be found; requestDetail still sends that value.
        long itemId = 0;

        Intent intent = getActivity().getIntent();
        if (intent != null) {
            try {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    // First source: a string extra under "item_id", parsed as a long; for example
                    // "12345" becomes 12345.
                    String id = EcoStringUtils.getBundleString("item_id", bundle);
                    if (!TextUtils.isEmpty(id)) {
                        itemId = Long.parseLong(id);
                    }
                }

                // Fallback only when the first source gave nothing positive: a nested Bundle under
                // "intent_extras" holding "item_id" as a long.
                if (itemId <= 0) {
                    Bundle intentBundle = intent.getBundleExtra("intent_extras");
                    if (intentBundle != null) {
                        itemId = intentBundle.getLong("item_id");
                    }
                }
            } catch (Exception e) {
                // A string that Long.parseLong rejects lands here, skipping the nested-bundle
                // fallback, so the method returns 0.
                e.printStackTrace();
            }
        }

        return itemId;
    }


    /*------------------------ presenter view -------------------------*/


    @Override
    public void onDestroy() {
        super.onDestroy();
        EcoStatisticsManager.getInstance().exitPage("601");
        if (debounceHandler != null) {
            // Removing pending messages stops a delayed re-enable from reaching handleMessage
            // after the fragment is destroyed; the field is then cleared.
            debounceHandler.removeCallbacksAndMessages(null);
            debounceHandler = null;
        }
    }

    @Override
    public void onDataReceived(Object data) {
        // The presenter must pass a RecommendDetailModel here; a null value goes to bindDetail's
        // error branch, which sets a loading-view status.
        bindDetail((RecommendDetailModel) data);
    }

    @Override
    public void onErrorCode(int errcode, String errmsg) {

    }

    /**
     * @Description 滑动到顶部
     */
    private void scrollToTop() {

        // The accumulated offset is zeroed along with the jump so the two-screen threshold in
        // onScrolled is counted from the top again.
        aKeyTopView.hide();

        scrollOffset = 0;
        recyclerView.scrollToPosition(0);
    }

    /*------------------------ initiate -------------------------*/

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Back and share are handled before the debounce check, so only buy, cart and
            // add-to-cart are throttled by clickEnabled.
            int id = v.getId();
            if (id == R.id.layout_recommend_titlebar_left) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().finish();
                }
            } else if (id == R.id.title_share) {
                // 分享统计
                Map<String, String> sm = new HashMap<>();
                // Statistics use the recommendation id from getId, while the share payload and the
                // buy jump use getOpen_id.
                sm.put("item_id", "" + detailModel.getId());
                EcoStatisticsManager.getInstance().enterPage("601");
                EcoStatisticsManager.getInstance().onEvent("601", "001000", 0, sm);

                // 分享
                String hybridUrl = "";
                try {
                    // JSON payload that the share dialog receives after the scheme prefix; the
                    // keys and values are fixed except num_iid, which carries the item's open id.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("num_iid", "" + detailModel.getOpen_id());
                    jsonObject.put("uriPath", "tae/web");
                    jsonObject.put("type", "item_detail");
                    jsonObject.put("from", "recommend_detail");
                    hybridUrl = "" + jsonObject.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // org.json escapes forward slashes as "\/" in toString, so "tae/web" would come
                // out as "tae\/web"; stripping every backslash restores the plain path before the
                // JSON is appended to the share scheme prefix.
                String shareUrl = "meiyouecoshare:///" + hybridUrl.replace("\\", "");
                EcoTaeItemShareDialog.show(getActivity(), shareUrl);
            } else if (clickEnabled) {
                // 防抖保护
                clickEnabled = false;
                // The flag is cleared before the action and the re-enable message is sent at once,
                // so a second tap within defaultDelayMs of this one is ignored even if the action
                // below fails.
                debounceHandler.sendEmptyMessageDelayed(1, defaultDelayMs);

                if (id == R.id.linear_buy) { // 跳转到商品详情
                    // 购买统计
                    Map<String, String> sm = new HashMap<>();
                    sm.put("item_id", "" + detailModel.getId());
                    EcoStatisticsManager.getInstance().enterPage("601");
                    EcoStatisticsManager.getInstance().onCurrentPageEvent("004000", 0, sm);

                    DetailProxyDo detailProxyDo = new DetailProxyDo();
                    // The detail jump identifies the item by its open id and shop type, not by the
                    // recommendation id kept in itemId.
                    detailProxyDo.item_id = "" + detailModel.getOpen_id();
                    detailProxyDo.shop_type = detailModel.getShop_type();
                    EcoActivityCtrl.getInstance().jump(getActivity(), "/tae/item/detail", detailProxyDo);
                } else if (id == R.id.tv_my_cart) {
                    Map<String, String> sm = new HashMap<>();
                    sm.put("item_id", "" + detailModel.getId());
                    EcoStatisticsManager.getInstance().enterPage("601");
                    EcoStatisticsManager.getInstance().onCurrentPageEvent("002000", 0, sm);

                    EcoActivityCtrl.getInstance().jumpToCart(getActivity(), "");
                } else if (id == R.id.linear_add) {
                    Map<String, String> sm = new HashMap<>();
                    sm.put("item_id", "" + detailModel.getId());
                    EcoStatisticsManager.getInstance().enterPage("601");
                    EcoStatisticsManager.getInstance().onEvent("601", "003000", 0, sm);

                    // 仅在4.4.4及以上版本进行添加购物车的动作
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT
                            || Build.VERSION.RELEASE.equals("4.4.4") ) {
                        ProtocolInterpreter.getDefault().create(IEcoAliTaeStub.class).showEcoAddToCartDialog(getActivity(), buildAddCartNotification());
                    } else if (!addCartClicked) {
                        // 否则提示一次之后都不再有反应
                        ToastUtils.show(getAppContext(), getString(R.string.add_cart_page_error));
                        addCartLayout.setClickable(false);
                        addCartLayout.setBackgroundResource(R.color.gray);
                        SharedPreferencesUtil.saveBoolean(getActivity(), "add_cart_clicked", true);
                    }
                }
            }
        }
    };

    /**
     * 注册点击监听器
     */
    private void bindClickListeners(View rootView) {
        // Only the titlebar and footer buttons depend on rootView; the refresh, retry, back-to-top
        // and scroll listeners below are registered in any case, using views that initView has
        // already found.
        if (rootView != null) {
            // 左边返回
            rootView.findViewById(R.id.layout_recommend_titlebar_left).setOnClickListener(clickListener);
            // 分享
            rootView.findViewById(R.id.title_share).setOnClickListener(clickListener);

            rootView.findViewById(R.id.linear_buy).setOnClickListener(clickListener);
            rootView.findViewById(R.id.tv_my_cart).setOnClickListener(clickListener);
            rootView.findViewById(R.id.linear_add).setOnClickListener(clickListener);
        }

        // 下拉刷新监听事件
        swipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData(true);
            }
        });

        // 加载失败点击重试
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting 111101 before the request is what lets requestDetail recognise a retry
                // and delay the offline status.
                loadingView.setStatus(111101);
                refreshData(false);
            }
        });

        // 回到顶部按钮点击监听
        aKeyTopView.setOnAKeyTopClickListener(new EcoAKeyTopView.OnAKeyTopClickListener() {
            @Override
            public void onClick() {
                scrollToTop();
            }
        });

        // Only onScrolled does work; onScrollStateChanged handles each state with an empty case.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        break;

                    case RecyclerView.SCROLL_STATE_SETTLING:
                        break;

                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        break;

                    default:
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy is positive when scrolling down and negative when scrolling up, so the sum
                // follows the distance from the top as long as nothing resets it mid-scroll.
                scrollOffset += dy;

                // 两屏之后回到顶部可见
                if (scrollOffset >= 2 * screenHeight) {
                    aKeyTopView.show();
                } else {
                    aKeyTopView.hide();
                }
            }
        });
    }

    /**
     * 调整回到顶部的控件
     */
    private void adjustTopViewLayout() {
        View topview = aKeyTopView.getTopView();
        if (topview != null) {
            // The cast assumes the top view sits in a RelativeLayout; it is pinned to the parent
            // bottom with a margin from a dimension resource.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) topview.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.bottomMargin = (int) getResources().getDimension(R.dimen.margin_bottom_recommend_to_top_view);
            topview.setLayoutParams(layoutParams);
        }
    }


    /*------------------------ util -------------------------*/


    /**
     * 刷新数据
     * @param isPull 是否为下拉刷新
     */
    private void refreshData(boolean isPull) {
        // 下拉刷新重新拉取数据
        if (isPull) {
            // For a pull the spinner and header animation start before the request; stopRefreshing
            // ends them, either on the offline path or in onDetailLoaded.
            swipeLayout.setRefreshing(true);
            refreshHeader.onRefresh();
            requestDetail(itemId, isPull);
        } else { // 页面局部更新的刷新数据
            // A non-pull refresh (the retry click) requests again without touching the swipe
            // layout.
            requestDetail(itemId, isPull);
        }
    }

    /**
     * 组装加购物车的数据
     */
    private NotificationDo buildAddCartNotification() {
        NotificationDo nd = new NotificationDo();
        // Same split as the clicks: the cart item uses the open id, while redirect_url carries the
        // recommendation id so the cart entry can lead back to this page.
        nd.itemId = detailModel.getOpen_id();
        nd.recommend_text = detailModel.getRecommend_title();
        nd.name = detailModel.getName();
        // String.valueOf formats the raw number, so these prices are not run through formatPrice.
        nd.vip_price = String.valueOf(detailModel.getVip_price());
        nd.original_price = String.valueOf(detailModel.getOriginal_price());
        nd.redirect_url = EcoScheme.RECOMMEND_DETAIL + JSONUtils.buildJson("item_id", detailModel.getId());

        List<String> item_images = detailModel.getItem_images();
        if (item_images != null && item_images.size() > 0) {
            // Only the first item image is used; with no images, image is left unset.
            nd.image = item_images.get(0);
        }

        return nd;
    }


    /*------------------------ presenter view --------------------------*/


    @Override
    public void onDetailLoaded(RecommendDetailModel detail) {
        // 请求结束
        stopRefreshing();

        // Replaces the model built in loadData, falling back to a fresh empty model when the
        // presenter delivers null, so detailModel stays non-null for the click handlers.
        detailModel = detail;

        if (detailModel == null) {
            detailModel = new RecommendDetailModel();
        }
    }

    /**
     * 停止刷新
     */
    private void stopRefreshing() {
        // 下拉自动恢复
        swipeLayout.setRefreshing(false);
        // Called both after a successful load and on the offline path, so a pull always ends its
        // animation.
        refreshHeader.onComplete();
    }

    @Override
    public void showBanner(List banners, boolean rerendered) {
        // The banner is hidden when the list is null or empty, and in that case its layout and
        // images are left unchanged.
        int bannerVisibility = banners != null && banners.size() > 0 ? View.VISIBLE : View.GONE;
        banner.setVisibility(bannerVisibility);

        int bannerSize = banners != null ? banners.size() : 0;
        if (bannerSize > 0) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) banner.getLayoutParams();
            // Height equals the screen width (see getBannerHeight), giving a square banner; the
            // same height is passed to BannerImageLoader.
            int bannerHeight = getBannerHeight((String) banners.get(0));
            lp.height = bannerHeight;

            banner.setLayoutParams(lp);

            // Several images rotate every 5000 ms with style 1 and indicator gravity 6; a single
            // image uses style 0 without a rotation delay.
            if (bannerSize != 1) {
                banner.setDelayTime(5000).setBannerStyle(1).setIndicatorGravity(6).setImageLoader(new BannerImageLoader(bannerHeight));
            } else {
                banner.setBannerStyle(0).setImageLoader(new BannerImageLoader(bannerHeight));
            }

            banner.update(banners);
        }
    }

    /**
     * 获取banner图的高度，取屏幕宽度
     * @param url 图片地址，未使用
     */
    private int getBannerHeight(String url) {
        // The url parameter is ignored; for a 1080-pixel-wide screen the banner is 1080 pixels
        // tall.
        return DeviceUtils.getScreenWidth(getActivity().getApplicationContext());
    }

    @Override
    public void onDetailImagesLoaded(List imagePaths) {
        // The adapter always receives a list, empty when no paths arrived, so old images are
        // cleared rather than kept.
        List<RecommendDetailImageModel> recommendDetailImageModels = new ArrayList<>();
        if (imagePaths!=null && imagePaths.size() > 0) {
            for(String path : (List<String>) imagePaths) {
                recommendDetailImageModels.add(new RecommendDetailImageModel(path));
            }
            imagesAdapter.setImages(recommendDetailImageModels);

            // 重置滑动距离
            scrollOffset = 0;

            // 首次加载时向下滑动一段固定距离
            if (needsScroll) {
                needsScroll = false;
                // Posted to the banner so the scroll runs after the pending layout pass, when the
                // new rows exist; the nudge is added to scrollOffset by hand as well as scrolled.
                banner.post(new Runnable() {
                    @Override
                    public void run() {
                        int scrollHeight = (int) getResources().getDimension(R.dimen.dp_value_44);
                        scrollOffset += scrollHeight;
                        recyclerView.scrollBy(0, scrollHeight);
                    }
                });
            }
        } else {
            imagesAdapter.setImages(recommendDetailImageModels);
        }
    }

    public void bindDetail(RecommendDetailModel info) {
        if (info != null) {
            // 标题
            if (!TextUtils.isEmpty(info.getName())) {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(info.getName());
            } else {
                titleView.setVisibility(View.GONE);
            }

            // The header price is shown only for a positive VIP price, formatted without a prefix
            // and inserted into a string-resource template.
            if (info.getVip_price() > 0) {
                priceView.setVisibility(View.VISIBLE);
                String price = formatPrice("" + info.getVip_price(), "");
                priceView.setText(String.format(getActivity().getResources().getString(R.string.text_vip_price_tip), price));
            } else {
                priceView.setVisibility(View.GONE);
            }

            List<String> promotion_text_arr = info.getPromotion_text_arr();
            // Only the first promotion text is shown, and only when it is non-empty; further
            // entries are ignored.
            if (promotion_text_arr != null && promotion_text_arr.size() > 0 && !TextUtils.isEmpty(promotion_text_arr.get(0))) {
                tipView.setVisibility(View.VISIBLE);
                tipView.setText(promotion_text_arr.get(0));
            } else {
                tipView.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(info.getRecommend_title())) {
                contentTitleView.setVisibility(View.VISIBLE);
                // The eight leading spaces indent the first line of the recommendation title.
                String title = "        " + info.getRecommend_title();
                contentTitleView.setText(title);
            } else {
                contentTitleView.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(info.getRecommend_content())) {
                contentView.setVisibility(View.VISIBLE);

                // 保留换行，并支持浏览器点击跳转
                Spanned spanned = EcoStringUtils.fromHtml(info.getRecommend_content());
                contentView.setText(spanned);
                contentView.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                contentView.setVisibility(View.GONE);
            }

            // The same formatted price fills both footer buttons; for example a VIP price of 14.0
            // becomes "￥14".
            String priceText = formatPrice("" + info.getVip_price(), "￥");
            if (info.getVip_price() > 0 && !TextUtils.isEmpty(priceText)) {
                cartPriceView.setVisibility(View.VISIBLE);
                buyPriceView.setVisibility(View.VISIBLE);
                cartPriceView.setText(priceText);
                buyPriceView.setText(priceText);
            } else {
                cartPriceView.setVisibility(View.GONE);
                buyPriceView.setVisibility(View.GONE);
            }
        } else {
            // A null model selects status 20200001 when connected and 30300001 when not, the same
            // pair setLoadingState uses for pulls.
            if (NetWorkStatusUtils.isNetworkConnected(getActivity())) {
                loadingView.setStatus(getActivity(), 20200001);
            } else {
                loadingView.setStatus(getActivity(), 30300001);
            }
        }
    }

    /**
     * 格式化价格，
     * 兼容几种格式的字符串
     * 14.87 --> 14.87
     * 14.00 --> 14
     * 14 --> 14
     * @param price 价格字符串
     * @param prefix 前缀
     * @return 带前缀的价格
     */
    private String formatPrice(String price, String prefix) {
        // A null or empty prefix becomes "", so the result is just the digits.
        if (prefix == null || prefix.length() <= 0) {
            prefix = "";
        }

        if (!TextUtils.isEmpty(price)) {
            int pointIndex = price.indexOf('.');
            int decimals = 0;
            // Without a point indexOf returns -1 and substring(0) is the whole string: "14" parses
            // as 14, which is above 0, so "14" is appended as is; the last branch is reached only
            // when the whole string parses to 0 or less, such as "0".
            String decimalString = price.substring(pointIndex + 1);
            decimals = Integer.valueOf(decimalString);
            // Traces: "14.87" has decimals 87 and is kept whole; "14.0" has decimals 0, so only
            // "14" before the point is appended.
            if (decimals > 0) {
                prefix += price;
            } else if (pointIndex != -1) {
                prefix += (int)Integer.valueOf(price.substring(0, pointIndex));
            } else {
                prefix += (int)Integer.valueOf(price);
            }
        }

        return prefix;
    }


    @Override
    public void setLoadingState(boolean visible, boolean isPull) {
        // Loading and content are mutually exclusive: the loading view shows exactly when header,
        // list and footer are hidden.
        loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
        setHeaderFooterVisible(!visible);
        if (visible) {
            // Four cases by pull flag and connectivity: a non-pull load shows 111101 when
            // connected, a pull shows 20200001 when connected, and either kind shows 30300001 when
            // offline.
            if (!isPull) {
                if (NetWorkStatusUtils.isNetworkConnected(getActivity())) {
                    loadingView.setStatus(getActivity(),
                                          111101);
                } else {
                    loadingView.setStatus(getActivity(),
                                          30300001);
                }
            } else {
                if (NetWorkStatusUtils.isNetworkConnected(getActivity())) {
                    loadingView.setStatus(getActivity(),
                                          20200001);
                } else {
                    loadingView.setStatus(getActivity(),
                                          30300001);
                }
            }
        }
    }

}
