/*
 * Shows one sale channel as a pull-to-refresh RecyclerView. Its single header holds a banner
 * carousel, a category grid, a shop window, a React Native custom page, a brand strip and a
 * new-goods bar, and its body lists brand/goods items loaded page by page. initView builds the
 * SaleChannelPresenter, the adapter and the header/footer first; onActivityCreated then settles
 * the channel model, picks the list layout and fires the first header request and the first
 * brand-list request. The presenter answers through the view callbacks (showBanners,
 * showBrandList, showLoadStateFail and the rest), which fill the header or append items to
 * SaleChannelAdapter inside WrapAdapter. The shared fields pageIndex, isEnableLoadMore, lastItem,
 * totalCount and mTotal drive paging, the position indicator and the back-to-top button, and
 * exposure records are uploaded before layout switches, on refresh, on pause and when hidden.
 */
package com.quavolix.eco.ui.sale;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.uimanager.SizeMonitoringFrameLayout;
import com.quavolix.eco.R;
import com.quavolix.eco.controller.TodaySaleFragmentController;
import com.quavolix.eco.model.BrandItemModel;
import com.quavolix.eco.model.GoodRecommendDo;
import com.quavolix.eco.presenter.SaleChannelPresenter;
import com.quavolix.eco.ui.TodaySaleController;
import com.quavolix.eco.ui.adapter.SaleBrandViewAdapter;
import com.quavolix.eco.ui.adapter.SaleChannelAdapter;
import com.quavolix.eco.ui.view.IChangeModeView;
import com.quavolix.eco.ui.view.IFooter;
import com.quavolix.eco.ui.view.IHeader;
import com.quavolix.eco.ui.view.ISaleChannelView;
import com.quavolix.eco.ui.view.ITopTextView;
import com.quavolix.eco.ui.view.IViewInit;
import com.quavolix.eco.ui.view.OnChangeModelListener;
import com.quavolix.eco.util.TodaySaleNotifyAdController;
import com.oblatia.ecobase.widget.swipetoloadlayout.OnLoadMoreListener;
import com.oblatia.ecobase.widget.swipetoloadlayout.OnRefreshListener;
import com.quavolix.eco.widget.swipetoloadlayout.SwipeToLoadLayout;
import com.oblatia.app.common.data.BaseAccountDO;
import com.oblatia.app.common.event.ExitLoginEvent;
import com.oblatia.app.common.event.LoginEvent;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.ecobase.entitys.ExposureRecordDo;
import com.oblatia.ecobase.globallistener.EcoUcoinGlobalListener;
import com.oblatia.ecobase.manager.EcoExposureManager;
import com.oblatia.ecobase.model.ChannelBrandItemDo;
import com.oblatia.ecobase.model.ChannelBrandListDo;
import com.oblatia.ecobase.model.SaleBannerDo;
import com.oblatia.ecobase.model.SaleCategoryDO;
import com.oblatia.ecobase.model.SaleChannelTypeDo;
import com.oblatia.ecobase.model.SaleCusotmPageDo;
import com.oblatia.ecobase.model.ShopWindowModel;
import com.oblatia.ecobase.react.EcoReactPackage;
import com.oblatia.ecobase.react.ReactPackManager;
import com.oblatia.ecobase.statistics.EcoStatisticsManager;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.ecobase.utils.BuildTypeUtils;
import com.oblatia.ecobase.utils.EcoListviewFooterController;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.utils.ShopWindowViewHelp;
import com.oblatia.ecobase.utils.TimeUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.view.CategoryView;
import com.oblatia.ecobase.view.EcoAKeyTopView;
import com.oblatia.ecobase.widget.imageloader.BannerImageLoader;
import com.oblatia.ecobase.widget.recycle.WrapAdapter;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.ShowImageLoadingLayout;
import com.oblatia.framework.uriprotocol.UIInterpreterParam;
import com.oblatia.sdk.common.filestore.Pref;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 频道详情页
 */

public class SaleChannelFragment extends
        EcoBaseFragment implements View.OnClickListener, SaleChannelAdapter.AddGoodRecommendListener, IChangeModeView,
        IFooter, IHeader, ISaleChannelView, ITopTextView, IViewInit {

    /**
     * Bundle key under which onSaveInstanceState stores the channel model and onActivityCreated
     * reads it back after recreation.
     */
    public final static String KEY_CHANNEL_MODEL = "channel_model";
    /**
     * Log tag for this fragment, set to the simple class name.
     */
    public String tag = getClass().getSimpleName();
    private View contentView;
    private RelativeLayout rl_sale_channel_container;//外层容器
    private SwipeToLoadLayout srl_sale_channel_refresh;//下拉刷新
    private RecyclerView rv_sale_channel;//recycle视图
    private WrapAdapter<SaleChannelAdapter> wrapAdapter;//添加headerView footerView的adapter
    private SaleChannelAdapter saleChannelAdapter;
    private LoadingView sale_channel_loadding_view;//加载view  点击重试用

    private ImageButton ib_sale_channel_change_mode;//切换模式
    private LinearLayout ll_sale_channel_ecoTabLayout;//一键回到顶部
    private LinearLayout ll_sale_channel_percent;//滚动位置提示布局
    private TextView tv_sale_channel_percent_up;//当前位置
    private TextView tv_sale_channel_percent_down;//总数
    private ShowImageLoadingLayout shlHeadItemImage;//下拉刷新
    private View footerLoadingView;//上拉加载更多View

    private Banner banner_sale_channel;//顶部轮播图

    private CategoryView category_view_sale_channel;//顶部分类

    private LinearLayout ll_sale_channel_shop_window;//橱窗位置
    private LinearLayout ll_sale_channel_custom_h5;//React Native 自定义页面容器
    private LinearLayout ll_sale_channel_brand_top_text;//频道頂部 列双行 文案
    private RecyclerView rv_sale_channel_brand_recycle;//品牌栏位置

    private RelativeLayout rl_sale_channel_new_goods_bar;//新品tip bar
    private RelativeLayout rl_sale_channel_rl_top_text;//新品tip+文案
    private LoaderImageView liv_sale_channel_slogan;//新品上新文案
    private TextView tv_sale_channel_new_title;//新品上新新品
    private TextView tv_sale_channel_brand_item_tag;//品牌头 活动标签
    private ImageView iv_sale_channel_good_recommend;//品牌头 推荐图片

    private LayoutInflater inflater;


    private SaleChannelPresenter presenter;
    private TodaySaleFragmentController mTodaySaleFragmentController;
    private TodaySaleNotifyAdController mNotifyAdController = null;  // 今日推荐管理


    /**
     * Copied from has_more of the last brand page applied; doLoadRefresh and the scroll listener
     * request another page only while it is true.
     */
    private boolean isEnableLoadMore;
    private ReactRootView mReactRootView;
    private ReactInstanceManager mReactInstanceManager;
    private ShopWindowViewHelp mShopWindowViewHelp;
    private int mShopShopWindowWidth;

    /**
     * First completely visible adapter position, updated on every scroll; setListStyle scrolls
     * back to it after swapping layout managers, and return-to-top or refresh reset it to 0.
     */
    private int lastItem = 0;
    /**
     * Last completely visible position from the most recent scroll that had one; once it reaches
     * 12 the position indicator and back-to-top icon come into play, below 12 both stay hidden.
     */
    private int totalCount = 0;

    private Context mContext;
    private SaleChannelTypeDo mChannelTypeDo;
    /**
     * Page name handed to the statistics manager when this fragment is hosted by
     * SaleChannelActivity.
     */
    private String mPageName = "002000000";
    /**
     * Set while the user drags the list; only then does onScrolled show the position indicator.
     */
    private boolean mIsUpdateViewShow = false;//是否处于手指拖动状态
    public OnChangeModelListener changeModelListener;
    private boolean isCanShowAlpanText;
    private String mOpenSaleIsEnd = "save";
    /**
     * Set by changeMode; once the list has left position 0, updateChangeModeVisibility shows the
     * change-mode button only when this is true.
     */
    private boolean isSysChangedModel;
    /**
     * Next brand-list page to request; refresh resets it to 1 and showBrandList increments it
     * after each page is applied.
     */
    private int pageIndex = 1;

    /**
     * The same instance is given to both the adapter and the RecyclerView, so both always agree on
     * single or double column.
     */
    private RecyclerView.LayoutManager layoutManager;// 实际使用的 layoutmanager

    /**
     * Total item count from the last brand page; getRealPosition caps the indicator's current
     * position at this value.
     */
    private int mTotal;

    /**
     * Lazily creates an empty model, so this getter never returns null and callers can read fields
     * without a null check.
     */
    public SaleChannelTypeDo getChannelModel() {
        if (mChannelTypeDo == null) {
            mChannelTypeDo = new SaleChannelTypeDo();
        }
        return mChannelTypeDo;
    }

    public void setChannelModel(SaleChannelTypeDo channelTypeDo) {
        this.mChannelTypeDo = channelTypeDo;
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return layoutManager;
    }

    /**
     * Stores the bundle as fragment arguments only; the channel model starts empty and initData
     * later fills it from the redirect bundle or the host activity's intent extras.
     */
    public static SaleChannelFragment newInstance(Bundle bundle) {
        SaleChannelFragment fragment = new SaleChannelFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Sets the model directly without arguments; onSaveInstanceState keeps it across recreation.
     */
    public static SaleChannelFragment newInstanceByChannel(SaleChannelTypeDo channelTypeDo) {
        SaleChannelFragment fragment = new SaleChannelFragment();
        fragment.setChannelModel(channelTypeDo);
        return fragment;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_sale_channel;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The page name is set only when the host is SaleChannelActivity.
        if (getActivity() instanceof SaleChannelActivity) {
            EcoStatisticsManager.getInstance().setCurrentPageName(mPageName);
        }
        // initData fills the model from the launch bundle first; a saved model, if any, then
        // replaces it and is pushed again into the adapter, which received the earlier model in
        // initView.
        initData();
        if (savedInstanceState != null) {
            try {
                setChannelModel((SaleChannelTypeDo) savedInstanceState.getSerializable(KEY_CHANNEL_MODEL));
                saleChannelAdapter.setChannelModel(getChannelModel());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        initTitleBar();
        initListener();
        // The user's stored double-column choice only applies to channel_type 1; every other type
        // starts single-column. For example, with the pref true and channel_type 3, userStyle is
        // false.
        boolean isUserPref = Pref.getBoolean(getActivity(), "sale_user_list_stylechannel", false);
        boolean userStyle = getChannelModel().channel_type != 1 ? false : isUserPref;
        setListStyle(userStyle);
        // getChannelModel never returns null, so this branch runs whenever the presenter exists:
        // the loading view shows and two requests go out, one for the header data and one for
        // brand page pageIndex (1 at this point).
        if (presenter != null && getChannelModel() != null) {
            setLoadingState(true, false);
            sale_channel_loadding_view.showStatus(getActivity(), 111101);
            presenter.loadChannelData(false, getChannelModel().id, getChannelModel().channel_type);
            presenter.loadBrandList(false, pageIndex, getChannelModel().id, getChannelModel().channel_type);
        } else {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        try {
            // Analytics event recording the channel id and a source tag; any failure is only
            // printed so it cannot stop startup.
            Map<String, String> map = new HashMap<>();
            map.put(EcoStringUtils.getString(R.string.event_tag_channel), "" + getChannelModel().id);
            map.put(EcoStringUtils.getString(R.string.event_tag_from), EcoStringUtils.getString(R.string.event_tag_other));
            MobclickAgent.onEvent(getContext(), "zxtm-pd", map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The channel model is saved so a recreated fragment reloads the same channel rather than
        // an empty one.
        super.onSaveInstanceState(outState);
        outState.putInt("firstItem", lastItem);
        outState.putSerializable(KEY_CHANNEL_MODEL, getChannelModel());
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        contentView = view;
        // The application context is kept for later analytics and image loading so those calls do
        // not hold onto the activity.
        mContext = getContext().getApplicationContext();
        inflater = LayoutInflater.from(getActivity());
        // The fragment registers itself for every presenter callback role: main view, top text,
        // change mode and recommendation listener.
        presenter = new SaleChannelPresenter(this);
        presenter.setTopTextView((ITopTextView) this);
        presenter.setChangeModeView((IChangeModeView) this);
        presenter.setAddGoodRecommendListener((SaleChannelAdapter.AddGoodRecommendListener) this);
        mNotifyAdController = new TodaySaleNotifyAdController(getActivity());
        mTodaySaleFragmentController = new TodaySaleFragmentController(getActivity());
        // The React root view is only created here; showCustomPage attaches and starts it the
        // first time a custom page arrives.
        initReactRootView();

        rl_sale_channel_container = (RelativeLayout) view.findViewById(R.id.sale_channel_container);

        srl_sale_channel_refresh = (SwipeToLoadLayout) view.findViewById(R.id.sale_channel_refresh);

        shlHeadItemImage = (ShowImageLoadingLayout) view.findViewById(R.id.channel_swipe_refresh_header);
        shlHeadItemImage.getContentView().setImageDrawable(getActivity().getResources().getDrawable(R.drawable.apk_refresh_pic));

        rv_sale_channel = (RecyclerView) view.findViewById(R.id.channel_swipe_target);
        rv_sale_channel.setHasFixedSize(true);
        saleChannelAdapter = new SaleChannelAdapter(getActivity());
        // The adapter gets the model as it stands now; a model restored from saved state is pushed
        // in again in onActivityCreated.
        saleChannelAdapter.setChannelModel(getChannelModel());
        // WrapAdapter wraps the real adapter so the header and footer views live around the data
        // items; positions seen by the RecyclerView include them.
        wrapAdapter = new WrapAdapter<>(saleChannelAdapter);
        rv_sale_channel.setAdapter(wrapAdapter);

        sale_channel_loadding_view = (LoadingView) view.findViewById(R.id.sale_channel_loadding_view);
        // Starts with the list visible and the loading view hidden; onActivityCreated switches to
        // the loading view before the first request.
        setLoadingState(false, false);
        initTopLayout(view);
        initHeader(view);
        initFooter(view);

        // Fills a text view with channel name plus id; any failure, such as a missing view, is
        // only printed.
        try {
            TextView helloWord = (TextView) view.findViewById(R.id.sale_channel_text);
            if (mChannelTypeDo != null) {
                helloWord.setText(mChannelTypeDo.channel_name + mChannelTypeDo.id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the React instance manager from the shared ReactPackManager; the size listener only
     * logs dimension changes of the custom page.
     */
    private void initReactRootView() {
        mReactRootView = new ReactRootView(getActivity());
        mReactInstanceManager = ReactPackManager.getInstance().getReactInstanceManager(getActivity().getApplication(), new EcoReactPackage(getActivity()));
        mReactRootView.setOnSizeChangedListener(new SizeMonitoringFrameLayout.OnSizeChangedListener() {
            @Override
            public void onSizeChanged(int w, int h, int oldw, int oldh) {
                Log.i(tag, "onSizeChanged: width = " + w + "  height = " + h + "  oldWidth = " + oldw + "  oldHeight = " + oldh);
            }
        });
    }

    /**
     * 初始化顶部ecotablayout
     */
    private void initTopLayout(View view) {
        // Runs during initView, before initListener attaches click listeners to keyTopView, and
        // starts the back-to-top setup at index 0 with this container.
        ll_sale_channel_ecoTabLayout = (LinearLayout) view.findViewById(R.id.sale_channel_ecoTabLayout);
        initEcoTabLayout(ll_sale_channel_ecoTabLayout);
        ib_sale_channel_change_mode = (ImageButton) view.findViewById(R.id.sale_channel_change_mode);
        ll_sale_channel_percent = (LinearLayout) view.findViewById(R.id.sale_channel_percent);
        tv_sale_channel_percent_up = (TextView) view.findViewById(R.id.sale_channel_percent_up);
        tv_sale_channel_percent_down = (TextView) view.findViewById(R.id.sale_channel_percent_down);
        initAKeyTopView(0, ll_sale_channel_ecoTabLayout, null, null);
    }

    /**
     * 初始化列表头部
     */
    @Override
    public void initHeader(View view) {
        View headerView = inflater.inflate(R.layout.header_sale_channel, null);
        headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        banner_sale_channel = (Banner) headerView.findViewById(R.id.sale_channel_banner);
        // Initial banner height is a quarter of the display height; calculateBannerHeight replaces
        // it once banner data arrives.
        banner_sale_channel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewUtil.getDisplayMetrics2().heightPixels / 4));

        category_view_sale_channel = (CategoryView) headerView.findViewById(R.id.sale_channel_category_view);
        ll_sale_channel_shop_window = (LinearLayout) headerView.findViewById(R.id.sale_channel_shop_window);
        ll_sale_channel_custom_h5 = (LinearLayout) headerView.findViewById(R.id.sale_channel_custom_h5);

        ll_sale_channel_brand_top_text = (LinearLayout) headerView.findViewById(R.id.sale_channel_brand_top_text);
        rv_sale_channel_brand_recycle = (RecyclerView) headerView.findViewById(R.id.sale_channel_brand_recycle);
        // The brand strip gets its own vertical list and adapter; showBrands later casts
        // getAdapter back to SaleBrandViewAdapter to feed it.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        rv_sale_channel_brand_recycle.setLayoutManager(linearLayoutManager);
        SaleBrandViewAdapter brandViewAdapter = new SaleBrandViewAdapter(getActivity());
        rv_sale_channel_brand_recycle.setAdapter(brandViewAdapter);

        rl_sale_channel_new_goods_bar = (RelativeLayout) headerView.findViewById(R.id.sale_channel_new_goods_bar);//新品 bar整体隐藏显示
        rl_sale_channel_rl_top_text = (RelativeLayout) headerView.findViewById(R.id.sale_channel_rl_top_text);//新品 上新文案
        liv_sale_channel_slogan = (LoaderImageView) headerView.findViewById(R.id.sale_channel_slogan);//新品 上新文案图片
        tv_sale_channel_new_title = (TextView) headerView.findViewById(R.id.sale_channel_new_title);//新品 新品文字

        tv_sale_channel_brand_item_tag = (TextView) headerView.findViewById(R.id.sale_channel_brand_item_tag);//品牌头 活动标签
        iv_sale_channel_good_recommend = (ImageView) headerView.findViewById(R.id.sale_channel_good_recommend);//品牌头 推荐图片--默认隐藏
        // The recommend image starts hidden and routes its clicks to onClick.
        iv_sale_channel_good_recommend.setVisibility(View.GONE);
        iv_sale_channel_good_recommend.setOnClickListener(this);

        // Added as a header so it scrolls together with the item list.
        wrapAdapter.addHeaderView(headerView);
    }


    /**
     * Switches between single and double column. It returns early when the adapter is missing, or
     * when the list has items and the requested style is already active; e.g. with items shown
     * under a GridLayoutManager, a double request does nothing and logs no event. On an empty list
     * it always rebuilds, even for the same style.
     */
    private void setListStyle(boolean isDoubleColumn) {
        if (saleChannelAdapter == null || (saleChannelAdapter.getItemCount() > 0 && ((isDoubleColumn && saleChannelAdapter.getLayoutManager() instanceof GridLayoutManager) || (!isDoubleColumn && !(saleChannelAdapter.getLayoutManager() instanceof GridLayoutManager))))) {//切换相同，不触发点击
            return;
        }
        try {
            Map<String, String> map = new HashMap<>();
            String mode = isDoubleColumn ? EcoStringUtils.getString(R.string.event_tag_line_two) : EcoStringUtils.getString(R.string.event_tag_line_one);
            map.put(EcoStringUtils.getString(R.string.event_tag_style), mode);
            MobclickAgent.onEvent(mContext, "zxtm-ysqh", map);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // GridLayoutManager extends LinearLayoutManager, so one variable holds either choice.
        LinearLayoutManager manager;
        if (isDoubleColumn) {
            manager = new GridLayoutManager(getActivity(), 2);
            ib_sale_channel_change_mode.setImageResource(R.drawable.ic_nav_change);
        } else {
            manager = new LinearLayoutManager(getActivity());
            ib_sale_channel_change_mode.setImageResource(R.drawable.ic_nav_fenlei);
        }
        // Exposure is uploaded before the swap because the set of visible items changes with the
        // layout.
        uploadExposureData(); // 上报曝光数据
        layoutManager = manager;
        saleChannelAdapter.setLayoutManager(layoutManager);
        if (rv_sale_channel != null) {
            rv_sale_channel.setLayoutManager(layoutManager);
            // Re-attaches the wrapper to the RecyclerView after the manager changes, then scrolls
            // back to the saved first item; e.g. lastItem 8 in one column stays at item 8 in two
            // columns.
            wrapAdapter.attachRecyclerView(rv_sale_channel);
            rv_sale_channel.scrollToPosition(lastItem);
        }
    }


    @Override
    public void initFooter(View view) {
        footerLoadingView = EcoListviewFooterController.getInstance().createViewFromResource(LayoutInflater.from(getActivity()), R.layout.footer_sale_channel);
        EcoListviewFooterController.getInstance().setState(footerLoadingView, EcoListviewFooterController.ListViewFooterState.LOADING, "正在加载更多...");
        wrapAdapter.addFooterView(footerLoadingView);
    }

    @Override
    public void initData() {
        if (!TextUtils.isEmpty(getChannelModel().redirect_url)) {
            parseBundle(getRedirectBundle());
        } else if (getActivity().getIntent() != null) {
            parseBundle(getActivity().getIntent().getExtras());
        }
    }


    /**
     * 初始化 触发参数
     *
     * @param bundle
     */
    private void parseBundle(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        if (UIInterpreterParam.hasParams(bundle)) {
            String data = UIInterpreterParam.getParams(bundle);
            if (!TextUtils.isEmpty(data)) {
                try {
                    JSONObject object = new JSONObject(data);
                    getChannelModel().channel_name = EcoStringUtils.optString(object, "channel_name"); // 频道名字
                    getChannelModel().channel_type = EcoStringUtils.optLong(object, "channel_type"); // 频道类型 type
                    getChannelModel().id = EcoStringUtils.optLong(object, "channel_id"); // 频道 id
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        String path = bundle.getString("uri-call-path", "");//处理统一路由 判断brand的频道
        if (!TextUtils.isEmpty(path) && "/brand".equals(path)) {
            mChannelTypeDo.channel_type = 3;
        }
        if (mChannelTypeDo.channel_type == 3) { // 品牌的tab  channel_id= 3
            mChannelTypeDo.id = 3;
        }
    }

    @Override
    public void initTitleBar() {
        getTitleBar().setCustomTitleBar(-1);
    }

    @Override
    public void initListener() {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR1) {
            keyTopView.topView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    doReturnTop();
                }
            });
        } else {
            keyTopView.setOnAKeyTopClickListener(new EcoAKeyTopView.OnAKeyTopClickListener() {
                @Override
                public void onAKeyTopClick() {
                    doReturnTop();
                }
            });
        }
        ib_sale_channel_change_mode.setOnClickListener(this);
        // Tapping the loading view sets its status to 111101 and then retries through refreshData.
        sale_channel_loadding_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sale_channel_loadding_view.setStatus(111101);
                refreshData();
            }
        });
        // A swipe passes true, which skips the already-refreshing guard in setRefreshView, so a
        // swipe goes ahead even while the layout reports refreshing.
        srl_sale_channel_refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                setRefreshView(true);
            }
        });
        // The load-more gesture is cancelled at once; paging is started from the scroll listener
        // through doLoadRefresh instead.
        srl_sale_channel_refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                srl_sale_channel_refresh.setLoadingMore(false);
            }
        });

        // Items whose viewType is 10000 or more, such as the end item 10003, span both columns in
        // the grid layout.
        wrapAdapter.setOnAdjustSpanSizeListener(new WrapAdapter.OnAdjustSpanSizeListener() {
            @Override
            public boolean isFullSpan(int position) {
                return ((ChannelBrandItemDo) saleChannelAdapter.getItem(position)).viewType >= 10000;
            }
        });
        rv_sale_channel.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    // When scrolling stops, the drag flag clears; with 12 or more items passed,
                    // the indicator hides and the back-to-top icon returns.
                    case RecyclerView.SCROLL_STATE_IDLE: // 0
                        keyTopView.setShowEnable(true);
                        mIsUpdateViewShow = false;
                        if (totalCount >= 12) {
                            keyTopView.showTopIcon();
                            ll_sale_channel_percent.setVisibility(View.INVISIBLE);
                        }
                        break;
                    // Dragging sets the flag that lets onScrolled show the position indicator.
                    case RecyclerView.SCROLL_STATE_DRAGGING: // 1
                        mIsUpdateViewShow = true;
                        break;
                    default:
                        break;
                }
            }


            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);//横向移动的位移量，纵向移动的位移量
                // Both managers report first and last completely visible positions; when no item
                // is fully visible the last position is -1, so totalCount keeps its previous
                // value.
                int lastVisible;
                if (rv_sale_channel.getLayoutManager() instanceof GridLayoutManager) {
                    lastItem = ((GridLayoutManager) rv_sale_channel.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                    lastVisible = ((GridLayoutManager) rv_sale_channel.getLayoutManager()).findLastCompletelyVisibleItemPosition();
                } else if (rv_sale_channel.getLayoutManager() instanceof LinearLayoutManager) {
                    lastItem = ((LinearLayoutManager) rv_sale_channel.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                    lastVisible = ((LinearLayoutManager) rv_sale_channel.getLayoutManager()).findLastCompletelyVisibleItemPosition();
                } else {
                    lastVisible = 0;
                }
                if (lastVisible > 0) {
                    totalCount = lastVisible;
                }
                // Prefetches the next page when no load or refresh is running, more pages exist
                // and fewer than 50 data items lie beyond the last visible position; e.g. 120
                // items with last visible 75 leaves 45, which triggers a load.
                if (!srl_sale_channel_refresh.isLoadingMore() && !srl_sale_channel_refresh.isRefreshing() & isEnableLoadMore && saleChannelAdapter.getDataCount() - lastVisible < 50) {
                    doLoadRefresh();
                }
                updateChangeModeVisibility(lastItem);
                try {
                    // Below 12 the indicator and top icon stay hidden; while dragging, the
                    // indicator shows the corrected current position over the total set in
                    // applyItemList.
                    if (totalCount < 12) {
                        ll_sale_channel_percent.setVisibility(View.INVISIBLE);
                        keyTopView.hideTopIcon();
                    } else if (mIsUpdateViewShow) {
                        tv_sale_channel_percent_up.setText(String.valueOf(getRealPosition(totalCount)));
                        ll_sale_channel_percent.setVisibility(View.VISIBLE);
                        keyTopView.hideTopIcon();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 根据下标计算得出 去掉插入项后的准确位置
     *
     * @param position
     */
    private int getRealPosition(int position) {
        int size = 0;
        if (saleChannelAdapter.getPositionMap().size() > 0) {
            if (saleChannelAdapter.getPositionMap().indexOfKey(3) >= 0) {
                int three = saleChannelAdapter.getPositionMap().get(3, 0);
                if (three != 0 && position >= three) {
                    size++;
                }
            }
            if (saleChannelAdapter.getPositionMap().indexOfKey(4) >= 0) {
                int four = saleChannelAdapter.getPositionMap().get(4, 0);
                if (four != 0 && position >= four) {
                    size++;
                }
            }
        }
        position -= size;
        if (position >= mTotal) {
            position = mTotal;
        }
        return position;
    }

    /**
     * 进行上拉加载更多 判断
     */
    private void doLoadRefresh() {
        if (presenter.isRequestEnabled() && isEnableLoadMore) {
            srl_sale_channel_refresh.setLoadingMore(true);
            if (saleChannelAdapter.getItemCount() > 0 && pageIndex == 1) {
                pageIndex = 2;
            }
            Log.i(tag, "onLoadMore: pageIndex = " + pageIndex);
            presenter.requestBrandList(false, pageIndex, getChannelModel().id, getChannelModel().channel_type);
        }

    }

    /**
     * 点击返回顶部
     */
    private void doReturnTop() {
        if (saleChannelAdapter == null || saleChannelAdapter.getItemCount() <= 0) {
            return;
        }
        MobclickAgent.onEvent(mContext, "zxtm-db");
        lastItem = 0;
        totalCount = 0;
        rv_sale_channel.scrollToPosition(lastItem);
        keyTopView.showTopIcon();
    }

    /**
     * 执行下拉刷新
     */
    @Override
    public void refreshData() {
        super.refreshData();
        setRefreshView(false);
        scrollToTop();
    }

    /**
     * 设置 顶部刷新头UI
     */
    private void setRefreshView(boolean isShowView) {
        if (srl_sale_channel_refresh == null) {
            return;
        }
        if (!isShowView && srl_sale_channel_refresh.isRefreshing()) {//如果在刷新 直接拦截 不做刷新
            return;
        }
        if (srl_sale_channel_refresh.isLoadingMore()) {//如果在加载更多 直接拦截 不做刷新
            return;
        }
        if (presenter.isRequestEnabled() && !ViewUtil.isTagThrottled(srl_sale_channel_refresh, R.id.swipe_refresh_tag, 2000L)) { //防快速重复点击操作 延迟控制2秒

            shlHeadItemImage.reset();
            shlHeadItemImage.startLoading();

            EcoStatisticsManager.getInstance().setCurrentPageCode("002");
            Map<String, String> eventParams = new ArrayMap<>();
            eventParams.put("channelid", String.valueOf(getChannelModel().id));
            EcoStatisticsManager.getInstance().doStatistics("020000", "", String.valueOf(getChannelModel().id), getChannelModel().position, eventParams, true);//刷新统计
            srl_sale_channel_refresh.setRefreshing(true);
            uploadExposureData();
            presenter.requestChannelData(true, getChannelModel().id, getChannelModel().channel_type);
            // pageIndex is reset before the request so page 1 is asked for; showBrandList then
            // moves it to 2 after applying the page.
            pageIndex = 1;
            presenter.requestBrandList(true, pageIndex, getChannelModel().id, getChannelModel().channel_type);
        } else {
            srl_sale_channel_refresh.setRefreshing(false);
        }
    }

    /**
     * 回到列表顶部
     */
    private void scrollToTop() {
        lastItem = 0;
        totalCount = 0;
        rv_sale_channel.scrollToPosition(lastItem);
    }

    /**
     * 切换
     *
     * @param listStyle
     */
    @Override
    public void changeMode(int listStyle, boolean isSysChanged, boolean isApply) {
        if (getChannelModel().channel_type != 1 || !isApply) {
            return;
        }
        isSysChangedModel = isSysChanged;
        boolean saveModeState = Pref.getBoolean(getActivity(), "sale_list_style_save", false);
        boolean isDouble = (listStyle == 2);
        if (isSysChanged) {
            boolean userMode = Pref.getBoolean(getActivity(), "sale_user_list_stylechannel", false);
            if (saveModeState) {
                isDouble = userMode;
            } else {
                Pref.putBoolean(getActivity(), "sale_user_list_stylechannel", isDouble);
                Pref.putBoolean(getActivity(), "sale_list_style_save", true);
            }
        }
        // Records per channel id whether the last change was system-driven; switchMode reads this
        // flag.
        Pref.putBoolean(getActivity(), "sale_sys_list_stylechannel" + getChannelModel().id, isSysChanged);
        if (ib_sale_channel_change_mode != null) {
            // The button is hidden here; updateChangeModeVisibility shows it again once the list
            // leaves position 0 and isSysChangedModel is set.
            ViewUtil.setVisible(ib_sale_channel_change_mode, false);
        }
        setListStyle(isDouble);
        // The listener is told only about system-driven changes, with false as the second
        // argument; user toggles in onClick pass true.
        if (changeModelListener != null && isSysChanged) {
            changeModelListener.onChangeModel(isDouble, false);
        }
    }


    @Override
    public void switchMode(boolean isUserSwitch, boolean isNewMode) {
        boolean isSysChanged = Pref.getBoolean(getActivity(), "sale_sys_list_stylechannel" + getChannelModel().id, false);
        Log.e(tag, "changeModel: isDouble =" + isUserSwitch + "  userChange = " + isNewMode + "  name = " + getChannelModel().channel_name);
        if (isSysChanged) {
            setListStyle(isUserSwitch);
            Pref.putBoolean(getActivity(), "sale_user_list_stylechannel", isUserSwitch);
        }
    }


    // 刷新 加载更多切换模式icon
    private void updateChangeModeVisibility(int position) {
        ViewUtil.setVisible(ib_sale_channel_change_mode, position != 0 ? isSysChangedModel : false);
    }

    @Override
    public void clearData() {
    }

    @Override
    public boolean hasMoreData() {
        boolean isHaveList = false;
        if (getChannelModel().channel_type == 3) { // 只有品牌频道具有上拉加载更多
            isHaveList = true;
        }
        return isHaveList;
    }

    /**
     * Fills the footer item: the URL only when non-empty, and the text falling back to the default
     * footer string when empty.
     */
    @Override
    public void showMessage(String url, String str) {
        if (!TextUtils.isEmpty(url)) {
            saleChannelAdapter.getFooterItem().footerUrl = url;
        }
        String footerMes = TextUtils.isEmpty(str) ? getResources().getString(R.string.sale_channel_footer_default_str) : str;
        saleChannelAdapter.getFooterItem().footerStr = footerMes;
    }


    @Override
    public void setLoadingState(boolean isToastLoadingShown, boolean isEnableLoadMore) {
        sale_channel_loadding_view.setVisibility(isToastLoadingShown ? View.VISIBLE : View.GONE);
        srl_sale_channel_refresh.setVisibility(isToastLoadingShown ? View.GONE : View.VISIBLE);
        if (isToastLoadingShown) {
            if (NetWorkStatusUtil.isConnected(getActivity())) {
                sale_channel_loadding_view.showStatus(getActivity(), 20200001);
            } else {
                sale_channel_loadding_view.showStatus(getActivity(), 30300001);
            }
        }
    }


    /**
     * Stops the refresh spinner, then after 350 ms plays the header's load-complete animation and
     * hides it 300 ms later; clearing the load-more flag lets onScrolled page again.
     */
    private void finishRefresh() {
        if (srl_sale_channel_refresh.isRefreshing()) {
            srl_sale_channel_refresh.setRefreshing(false);
            shlHeadItemImage.postDelayed(new Runnable() {
                @Override
                public void run() {
                    shlHeadItemImage.loadComplete();//执行加载完成 动画
                    shlHeadItemImage.hideDelayed(300);//延迟300毫秒隐藏
                }
            }, 350);
        }
        if (srl_sale_channel_refresh.isLoadingMore()) {
            srl_sale_channel_refresh.setLoadingMore(false);
        }
    }

    @Override
    public void showLoadStateFail(int type, String msg, boolean isUpateList) {
        finishRefresh();
        if (NetWorkStatusUtil.isConnected(getContext())) {
            if (saleChannelAdapter.getDataCount() != 0 && !isUpateList) {//当前列表已有数据
                ToastUtils.show(getContext(), getContext().getResources().getString(R.string.load_fail));
            } else {
                setLoadingState(true, false);
            }
        } else {
            presenter.checkNetwork();//设置网络检测状态
        }
    }


    @Override
    public void showBanners(final List<SaleBannerDo> list, boolean isUpateList) {
        if (list == null || (list != null && list.size() == 0)) {
            ViewUtil.setVisible(banner_sale_channel, false);
            return;
        }
        ViewUtil.setVisible(banner_sale_channel, true);
        setLoadingState(false, isUpateList);
        int h = calculateBannerHeight(list.get(0));
        int size = 6;
        if (list.size() <= 6) {
            size = list.size();
        }
        String[] bannerImages = new String[size];
        for (int i = 0; i < size; i++) {
            bannerImages[i] = list.get(i).picture_url;
        }
        if (size != 1) {//大于1条轮播图才显示 轮训
            banner_sale_channel.setDelayTime(5000).setBannerStyle(1).setIndicatorGravity(7).setImageLoader(new BannerImageLoader(h));//有多张轮播图，则支持无限轮播
        } else {
            banner_sale_channel.setBannerStyle(0).setImageLoader(new BannerImageLoader(h));//单张轮播图，则不支持无限轮播
        }
        // Click positions index the incoming list, so with the six-image cap they stay within its
        // first six entries.
        banner_sale_channel.update(Arrays.asList(bannerImages));
        banner_sale_channel.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                try {
                    Map<String, String> map = new HashMap<>();
                    map.put(EcoStringUtils.getString(R.string.event_tag_belongs_channel), "" + getChannelModel().id); // 频道id
                    MobclickAgent.onEvent(getContext(), "zxtm-banner", map);
                    MobclickAgent.onEvent(getContext(), "zxtm-banner" + position, map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    SaleBannerDo saleBannerDo = list.get(position);
                    Map<String, Object> eventParams = EcoStatisticsManager.getInstance().buildParams("" + saleBannerDo.id);
                    eventParams.put("channelid", String.valueOf(getChannelModel().id));//确定头部banner所在频道
                    // Brand channels (type 3) report clicks under their own page and event codes;
                    // every other type uses the channel codes.
                    if (getChannelModel() != null && getChannelModel().channel_type == 3) {
                        EcoStatisticsManager.getInstance().setCurrentPageCode("022");
                        EcoStatisticsManager.getInstance().doPositionStatistics("004000", position, eventParams);//品牌头部banner点击统计
                    } else {
                        EcoStatisticsManager.getInstance().setCurrentPageCode("002");
                        EcoStatisticsManager.getInstance().doPositionStatistics("001000", position, eventParams);//频道头部banner点击统计
                    }
                    EcoUcoinGlobalListener.getInstance().openUrl(getActivity(), saleBannerDo.redirect_url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 动态计算 Banner展示大小
     *
     * @param bannerDo
     */
    private int calculateBannerHeight(SaleBannerDo bannerDo) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) banner_sale_channel.getLayoutParams();
        int[] bitmapWidthHeight = UrlUtil.getImageSize(bannerDo.picture_url);
        if (bitmapWidthHeight != null && bitmapWidthHeight.length == 2) {
            layoutParams.height = DeviceUtils.getScreenWidth(getActivity().getApplicationContext()) * bitmapWidthHeight[1] / bitmapWidthHeight[0];
            if (layoutParams.height > 2000) {
                layoutParams.height = DeviceUtils.getScreenHeight(getActivity().getApplicationContext()) / 3;
            }
        } else {
            layoutParams.height = DeviceUtils.getScreenHeight(getActivity().getApplicationContext()) / 4;
        }
        banner_sale_channel.requestLayout();
        return layoutParams.height;
    }

    @Override
    public void showCategories(final List<SaleCategoryDO> list, boolean isUpateList) {
        // Categories show only when the list has at least four entries; a shorter or null list
        // hides the view.
        if (list != null && (list == null || list.size() >= 4)) {//分类信息 大于等于4 显示
            ViewUtil.setVisible(category_view_sale_channel, true);
            setLoadingState(false, isUpateList);
            category_view_sale_channel.setData(list);
            category_view_sale_channel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // Event names use 1-based positions, so the first category logs with
                        // suffix 1.
                        MobclickAgent.onEvent(getContext(), "wdyb-hd" + (position + 1));
                        SaleCategoryDO saleCategoryDO = list.get(position);
                        Map<String, Object> eventParams = EcoStatisticsManager.getInstance().buildParams("" + saleCategoryDO.id); // 分类id
                        if (getChannelModel() != null) {
                            eventParams.put("channelid", String.valueOf(getChannelModel().id));//确定分类位于那个频道
                        }
                        // Query parameters of the category's redirect URL are merged into the
                        // statistics parameters.
                        eventParams.putAll(EcoStringUtils.getUrlParams(saleCategoryDO.redirect_url));
                        if (getChannelModel() != null && getChannelModel().channel_type == 3) {//品牌频道
                            EcoStatisticsManager.getInstance().setCurrentPageCode("022");
                            EcoStatisticsManager.getInstance().doPositionStatistics("005000", position, eventParams);//品牌头部分类信息点击统计
                        } else {
                            EcoStatisticsManager.getInstance().setCurrentPageCode("002");
                            EcoStatisticsManager.getInstance().doPositionStatistics("002000", position, eventParams);//频道头部分类信息点击统计
                        }
                        try {
                            Map<String, String> map = new HashMap<>();
                            map.put(EcoStringUtils.getString(com.oblatia.ecobase.R.string.event_tag_belongs_channel), "" + getChannelModel().id); // 标签所属频道
                            MobclickAgent.onEvent(getContext(), "zxtm-fl", map);
                            MobclickAgent.onEvent(getContext(), "zxtm-fl" + (position + 1), map);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        EcoUcoinGlobalListener.getInstance().openUrl(getContext(), saleCategoryDO.redirect_url);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            ViewUtil.setVisible(category_view_sale_channel, false);
        }
    }

    @Override
    public void showShopWindows(List<ShopWindowModel> list, boolean isUpateList) {
        if (list == null || (list != null && list.size() == 0)) {
            ViewUtil.setVisible(ll_sale_channel_shop_window, false);
            return;
        }
        ViewUtil.setVisible(ll_sale_channel_shop_window, true);
        setLoadingState(false, isUpateList);
        if (list.size() > 0) {
            ll_sale_channel_shop_window.setVisibility(View.VISIBLE);
            if (mShopWindowViewHelp == null) {
                mShopWindowViewHelp = new ShopWindowViewHelp(getActivity(), getActivity().getApplicationContext(),
                        ll_sale_channel_shop_window, mShopShopWindowWidth, "");
            }
            mShopWindowViewHelp.setChannelModel(getChannelModel());
            mShopWindowViewHelp.setData(list);
        } else {
            ll_sale_channel_shop_window.setVisibility(View.GONE);
        }
    }


    @Override
    public void showCustomPage(SaleCusotmPageDo pageDo, boolean isUpateList) {
        if (pageDo == null || (pageDo != null && (pageDo.height == 0 || TextUtils.isEmpty(pageDo.moduleName)))) {
            ViewUtil.setVisible(ll_sale_channel_custom_h5, false);
            return;
        }
        try {
            ViewUtil.setVisible(ll_sale_channel_custom_h5, true);
            setLoadingState(false, isUpateList);
            if (ll_sale_channel_custom_h5.getChildCount() == 0) {
                int viewHeight = pageDo.width != 0 ? DeviceUtils.getScreenWidth(getActivity()) * pageDo.height / pageDo.width : pageDo.height;
                ll_sale_channel_custom_h5.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, viewHeight));
                mReactRootView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, viewHeight));
                ll_sale_channel_custom_h5.addView(mReactRootView);
                Bundle extra = new Bundle();
                extra.putString("page", "CustomH5");
                extra.putString("env", BuildTypeUtils.getBuildType());
                mReactRootView.startReactApplication(mReactInstanceManager, pageDo.moduleName, extra);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void showRecommendGoods(GoodRecommendDo recommendDo, boolean isUpateList) {
        if (recommendDo == null || recommendDo.item_list == null || (recommendDo.item_list != null && recommendDo.item_list.size() == 0)) {//如果获取今日推荐数据 错误
            return;
        }
        saleChannelAdapter.setRecommendGoods(recommendDo);
    }

    @Override
    public void showBrands(List<BrandItemModel> list, boolean isUpateList) {
        if (list == null)
            ViewUtil.setVisible(rv_sale_channel_brand_recycle, false);
        else {
            ViewUtil.setVisible(rv_sale_channel_brand_recycle, true);
            setLoadingState(false, isUpateList);
            ((SaleBrandViewAdapter) rv_sale_channel_brand_recycle.getAdapter()).setData(list);
        }
    }

    @Override
    public void showBrandList(ChannelBrandListDo brandItemDoList, boolean isRefresh, boolean hasReadCache) {
        if (brandItemDoList == null || brandItemDoList.item_list == null) {
            if (isRefresh) {
                if (presenter.getPageState() == 3) {
                    showLoadStateFail(-1, getResources().getString(R.string.load_fail), isRefresh);
                }
                wrapAdapter.setFooterEnabled(false); // 删除上拉
            }
            presenter.setPageState(3);
            finishRefresh();
            Log.i(tag, "updateCouponsItems: 刷新失败");
            return;
        }
        // Updated before the guards below, so even a dropped page changes whether more pages are
        // requested.
        isEnableLoadMore = brandItemDoList.has_more;
        if (brandItemDoList.item_list.size() == 0 && isRefresh) {
            if (presenter.getPageState() == 3) {//显示网络加载失败页面
                showLoadStateFail(-1, getResources().getString(R.string.load_fail), isRefresh);
                presenter.setPageState(3);
                return;
            }
        }
        try {
            // Once the last item is the end item (viewType 10003), further non-refresh pages are
            // not appended.
            if (saleChannelAdapter.getDataCount() > 0 && !isRefresh && ((ChannelBrandItemDo) saleChannelAdapter.getItem(saleChannelAdapter.getItemCount() - 1)).viewType == 10003) {//列表已到底部，不再追加数据
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 更新数据
        try {
            Log.i(this.tag, "updateItemList:pageIndex start isRefresh = " + isRefresh + "  pageIndex = " + pageIndex);
            if (isRefresh) {
                saleChannelAdapter.clearData();
                pageIndex = 1;
            }
            ++pageIndex;
            applyItemList(brandItemDoList, isRefresh);
        } catch (Exception e) {
            e.printStackTrace();
        }
        finishRefresh();
        // Always switches back to the list view after a page is handled.
        setLoadingState(false, isRefresh);

    }

    /**
     * 设置底部信息 更新reciclwView
     *
     * @param brandItemDoList
     * @param isRefresh
     */
    private void applyItemList(ChannelBrandListDo brandItemDoList, boolean isRefresh) {
        Log.i(tag, "updateItemList:pageIndex end isRefresh = " + isRefresh + "  pageIndex = " + pageIndex);
        if (brandItemDoList.list_style_id == 2) {
            saleChannelAdapter.setDoubleStyle(true);
        } else {
            saleChannelAdapter.setDoubleStyle(false);
        }
        if (getChannelModel().channel_type == 3) {//品牌频道显示头布局信息
            showBrandTopText(ll_sale_channel_brand_top_text, brandItemDoList.top_text);
        }
        saleChannelAdapter.setHistory(brandItemDoList.history_descript, brandItemDoList.history_icon);
        isEnableLoadMore = brandItemDoList.has_more;
        if (!isEnableLoadMore) {
            wrapAdapter.setFooterEnabled(false); // 删除上拉
            if (brandItemDoList.item_list == null) {
                brandItemDoList.item_list = new ArrayList<>();
            }
            int listSize = saleChannelAdapter.getItemCount();
            if (listSize > 0 && ((ChannelBrandItemDo) saleChannelAdapter.getItem(listSize - 1)).viewType == 10003) { // 已有结束项，直接追加数据
                saleChannelAdapter.getFooterItem().isItemEnd = false;
                saleChannelAdapter.addItems(brandItemDoList.item_list);
            } else {
                // 最后一页 追加结束项
                ChannelBrandItemDo endGood = saleChannelAdapter.getFooterItem();
                endGood.isItemEnd = true;
                endGood.viewType = 10003;
                brandItemDoList.item_list.add(endGood);
                saleChannelAdapter.addItems(brandItemDoList.item_list);
                saleChannelAdapter.putPosition(4, saleChannelAdapter.getItemCount());
            }
        } else {
            wrapAdapter.setFooterEnabled(true);//可以加载下一页
            saleChannelAdapter.getFooterItem().isItemEnd = false;
            saleChannelAdapter.addItems(brandItemDoList.item_list);
        }

        // Notifies the wrapper rather than the inner adapter so header and footer offsets are
        // recomputed together with the items.
        wrapAdapter.notifyDataSetChanged();
        if (isRefresh) {
            rv_sale_channel.scrollToPosition(0);
        }

        // The page's total becomes both the indicator's denominator and the cap used by
        // getRealPosition.
        mTotal = brandItemDoList.total;
        tv_sale_channel_percent_down.setText(String.valueOf(brandItemDoList.total));
    }

    /**
     * 显示品牌频道顶部文案
     *
     * @param only_tag
     * @param str
     */
    public void showBrandTopText(LinearLayout only_tag, String str) {
        if (StringUtil.isNullOrEmpty(str)) {
            only_tag.setVisibility(View.GONE);
        } else {
            only_tag.setVisibility(View.VISIBLE);
            only_tag.removeAllViews();
            String[] strs = EcoStringUtils.split(str, "<\u7231\u5fc3>");
            for (int i = 0, length = strs.length; i < length; i++) {
                if (!StringUtil.isNullOrEmpty(strs[i])) {
                    TextView mTvTop = new TextView(getActivity());
                    mTvTop.setTextSize(16);
                    mTvTop.setTextColor(getActivity().getResources().getColor(R.color.red_b));
                    mTvTop.setSingleLine();
                    if (i != 0) {
                        mTvTop.setCompoundDrawablesWithIntrinsicBounds(getActivity().getResources().getDrawable(R.drawable.apk_ic_mark), null, null, null);
                    }
                    mTvTop.setPadding(0, 0, 10, 0);
                    mTvTop.setGravity(Gravity.CENTER);
                    mTvTop.setEllipsize(TextUtils.TruncateAt.END);
                    mTvTop.setText(strs[i]);
                    only_tag.addView(mTvTop);
                }
            }
        }
    }

    @Override
    public boolean isListEmpty() {
        if (isAdded() && !isDetached()) {
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.sale_channel_change_mode) {
            boolean showDoubleState = !(rv_sale_channel.getLayoutManager() instanceof GridLayoutManager);
            setListStyle(showDoubleState);
            if (changeModelListener != null) {
                changeModelListener.onChangeModel(showDoubleState, true);
            }
        } else if (id == R.id.sale_channel_loadding_view) {
            sale_channel_loadding_view.setStatus(111101);
            refreshData();
        }
    }


    @Override
    public void setTopTextAnimated(final String url, boolean useAnimateLayout) {
        if (useAnimateLayout) {
            ViewUtil.setVisible(rl_sale_channel_new_goods_bar, true);
            ViewUtil.setVisible(rl_sale_channel_rl_top_text, true);
            ViewUtil.setVisible(liv_sale_channel_slogan, false);
            tv_sale_channel_new_title.setText(url);
        } else {
            ViewUtil.setVisible(rl_sale_channel_new_goods_bar, false);
        }
    }


    /**
     * 设置新品上新文案图片
     *
     * @param url
     */
    @Override
    public void setTopText(String url) {
        ViewUtil.setVisible(rl_sale_channel_new_goods_bar, true);
        ViewUtil.setVisible(rl_sale_channel_rl_top_text, false);
        ViewUtil.setVisible(liv_sale_channel_slogan, true);
        ImageLoadParams mpImageLoadParams = new ImageLoadParams();
        mpImageLoadParams.failedHolderRes = R.drawable.slogan_failure;
        mpImageLoadParams.scaleType = ImageView.ScaleType.FIT_CENTER;
        ImageLoader.getInstance().displayImage(mContext, liv_sale_channel_slogan, url, mpImageLoadParams, null);
    }

    @Override
    public void onRecommendClick() {
        presenter.loadRecommendGoods(false);
    }

    @Override
    public void onGoodsClose(int goodsPosition) {
        int position = goodsPosition;
        if (goodsPosition == -1) {
            if (saleChannelAdapter.getPositionMap().get(2) != null) {
                position = saleChannelAdapter.getPositionMap().get(2);
            }
        }
        if (saleChannelAdapter.getRecommendGoods() != null) {
            saleChannelAdapter.removeItem(position);
            if (TimeUtils.isExpired(TodaySaleController.getInstance().getOffTime(getContext()))) {
                TodaySaleController.getInstance().saveNextPage(getContext(), 0);
            } else {
                TodaySaleController.getInstance().saveNextPage(getContext(), saleChannelAdapter.getRecommendGoods().next_page);
            }
            saleChannelAdapter.setRecommendGoods((GoodRecommendDo) null);
            tv_sale_channel_percent_down.setText(String.valueOf(saleChannelAdapter.getDataCount()));
        }
    }

    @Override
    public void onGoodsChange(boolean isItemEnd, int position) {
        if (isItemEnd) {
            if (TodaySaleController.getInstance().isEnded(getActivity())) {
                mTodaySaleFragmentController.showEndTip(rootView, TodaySaleController.getInstance().getLastMessage(getActivity()));
                onGoodsClose(position);
            } else {
                rv_sale_channel.scrollToPosition(1);
                ChannelBrandItemDo channelBrandItemDo = (ChannelBrandItemDo) saleChannelAdapter.getItem(position);
                channelBrandItemDo.isGoodsEnd = true;
                saleChannelAdapter.notifyItemChanged(position, channelBrandItemDo);
                TodaySaleController.getInstance().saveNextPage(getActivity(), saleChannelAdapter.getRecommendGoods().next_page);
                tv_sale_channel_percent_down.setText(String.valueOf(saleChannelAdapter.getDataCount()));
            }
        } else {
            presenter.loadRecommendGoods(false);
        }
    }


    // 上报曝光数据
    public void uploadExposureData() {
        if (saleChannelAdapter == null) {
            return;
        }
        List<ExposureRecordDo> list = saleChannelAdapter.getExposureRecords();
        if (list != null && list.size() > 0) {
            TreeMap<String, String> map = EcoExposureManager.getInstance().getExposureParams("002000000");
            try {
                map.put("channelid", String.valueOf(getChannelModel().id));
                EcoExposureManager.getInstance().uploadExposure(getContext(), map, list);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStart() {
        // Banner auto-play runs only between onStart and onStop.
        super.onStart();
        banner_sale_channel.startAutoPlay();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            uploadExposureData();
        }
        Log.i(tag, "Notify  onHiddenChanged: hidden = " + hidden + "----------channel_name:" + getChannelModel().channel_name);
    }

    @Override
    public void onStop() {
        super.onStop();
        banner_sale_channel.stopAutoPlay();
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i(tag, "Notify  onPause: ----------channel_name:" + getChannelModel().channel_name);
        uploadExposureData();
        if (srl_sale_channel_refresh.isRefreshing()) {
            srl_sale_channel_refresh.setRefreshing(false);
        }
        if (srl_sale_channel_refresh.isLoadingMore()) {
            srl_sale_channel_refresh.setLoadingMore(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mReactRootView != null) {
            mReactRootView.unmountReactApplication();
        }
        if (EcoStatisticsManager.getInstance().hasPageCode("002")) {
            EcoStatisticsManager.getInstance().removePageCode("002");
        }
    }

    public OnChangeModelListener getChangeModelListener() {
        return changeModelListener;
    }

    public void setChangeModelListener(OnChangeModelListener changeModeListener) {
        this.changeModelListener = changeModeListener;
    }

    // 用户登录
    public void onEventMainThread(LoginEvent<BaseAccountDO> loginEvent) {
        refreshData(); // 登录完毕后刷新
    }

    /**
     * 用户退出登录后，按需刷新列表
     *
     * @param logoutEvent
     */
    public void onEventMainThread(ExitLoginEvent logoutEvent) {
        if (saleChannelAdapter != null && saleChannelAdapter.isNeedRefresh()) {
            refreshData();
        }

    }


}
