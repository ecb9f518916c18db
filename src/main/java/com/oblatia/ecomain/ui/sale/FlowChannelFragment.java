/*
 * Shows one sale channel as a scrolling feed. A header holds a banner carousel, a category grid,
 * shop windows and a React Native custom page, and below it a paged brand list that can switch
 * between one column and a two-column grid. The FlowChannelPresenter is created in initView. It
 * loads market data and brand pages, and the results come back through the IFlowChannelView
 * callbacks such as showBanners, showCategories and showBrands. The shared channelModel supplies
 * the id and channel_type for every load and analytics call. The recycler's scroll listener tracks
 * visible positions, requests the next page, and drives the percent counter and scroll helper.
 */
package com.oblatia.ecomain.ui.sale;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactInstanceManagerBuilder;
import com.facebook.react.ReactRootView;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.shell.MainReactPackage;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.ecobase.entitys.ExposureRecordDo;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.manager.CountDownManager;
import com.oblatia.ecobase.manager.EcoExposureManager;
import com.oblatia.ecobase.model.ChannelBrandListDo;
import com.oblatia.ecobase.model.SaleBannerDo;
import com.oblatia.ecobase.model.SaleCategoryDO;
import com.oblatia.ecobase.model.SaleChannelTypeDo;
import com.oblatia.ecobase.model.SaleCusotmPageDo;
import com.oblatia.ecobase.model.ShopWindowModel;
import com.oblatia.ecobase.react.EcoReactPackage;
import com.oblatia.ecobase.statistics.EcoStatisticsManager;
import com.oblatia.ecobase.utils.BuildTypeUtils;
import com.oblatia.ecobase.utils.EcoListviewFooterHelper;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.utils.ReactUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.view.CategoryView;
import com.oblatia.ecobase.view.SignView;
import com.oblatia.ecobase.widget.imageloader.BannerImageLoader;
import com.oblatia.ecobase.widget.recycle.WrapAdapter;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.presenter.FlowChannelPresenter;
import com.oblatia.ecomain.presenter.view.IFlowChannelView;
import com.oblatia.ecomain.ui.adapter.ShopWindowAdapter;
import com.oblatia.ecomain.view.CommonItemDecorationColumns;
import com.oblatia.ecomain.view.FeedRootRecyclerView;
import com.oblatia.ecomain.view.ItemDecorationColumns;
import com.oblatia.framework.common.App;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.io.SharedPreferencesUtil;
import com.oblatia.framework.ui.photo.GifUtil;
import com.oblatia.framework.ui.utils.ProtocolUtil;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.umeng.analytics.MobclickAgent;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class FlowChannelFragment extends SaleFlowFragment implements WrapAdapter.OnHeaderBindListener, IFlowChannelView {

    /**
     * When fewer than this many data items lie past the last visible position, onScrolled asks for
     * the next page. For example, with 50 items and position 31 visible, 50 - 31 = 19 is below 20,
     * so a load starts.
     */
    private static final int PRELOAD_THRESHOLD = 20;
    /**
     * 当前页码
     */
    private int pageIndex = 1;
    /**
     * 最后可见的位置
     */
    private int lastVisiblePosition;
    /**
     * 总数
     */
    private int totalCount;
    /**
     * 第一个可见的位置
     */
    private int firstVisiblePosition;
    /**
     * 是否还有更多
     */
    private boolean hasMore;

    /**
     * Set from outside while the fragment is hidden. onHiddenChanged consumes it once the fragment
     * is shown again, triggering a single refreshOnShow.
     */
    private boolean pendingVisibleRefresh;
    /**
     * 是否正在滚动
     */
    private boolean isScrolling = false;

    /**
     * Bundle key for the serialized channel model, used both when saving state and when reading
     * arguments in onExtrasParsed.
     */
    public static final String CHANNEL_MODEL_KEY = "channel_model";

    protected SaleChannelTypeDo channelModel;

    private FlowChannelPresenter presenter;

    /**
     * Last page index reported by the banner's page-change listener. setHeaderShown uses it to
     * re-report the banner that is showing.
     */
    private int bannerPosition;

    /**
     * Creates an empty model on first access, so callers always get a non-null model. A null value
     * passed to setChannelModel is replaced on the next read.
     */
    public SaleChannelTypeDo getChannelModel() {
        if (channelModel == null)
            channelModel = new SaleChannelTypeDo();
        return channelModel;
    }

    public void setChannelModel(SaleChannelTypeDo channelModel) {
        this.channelModel = channelModel;
    }

    private LinearLayout headerView;

    protected LinearLayout goodPregnancyLayout;

    protected RelativeLayout bannerLayout;

    protected Banner banner;

    protected LoaderImageView bannerMask;

    private CategoryView categoryView;

    private FeedRootRecyclerView shopWindowRecycler;

    private LinearLayout customH5Layout;

    private LinearLayout brandTopTextLayout;

    private ShopWindowAdapter shopWindowAdapter;

    private CountDownManager countDownManager;

    /**
     * Arguments set here reach onExtrasParsed, which can restore the channel model stored under
     * CHANNEL_MODEL_KEY.
     */
    public static FlowChannelFragment newInstance(Bundle bundle) {
        FlowChannelFragment fragment = new FlowChannelFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle out) {
        super.onSaveInstanceState(out);
        // Saves the scroll position under "firstItem" and the channel model under
        // CHANNEL_MODEL_KEY, so a recreated fragment finds the same channel.
        out.putInt("firstItem", firstVisiblePosition);
        out.putSerializable(CHANNEL_MODEL_KEY, getChannelModel());
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // The presenter exists only after this point. loadData checks it for null, but
        // loadChannelData, loadMoreItems and setFooterVisible use it directly, so they must not
        // run before initView.
        presenter = new FlowChannelPresenter(this);
        // Hands the adapter the same model instance, so fields filled in later, such as id, are
        // seen by the adapter too.
        adapter.setChannelModel(getChannelModel());
    }

    @Override
    public void setupFragment(Bundle saveInstanceState) {
        super.setupFragment(saveInstanceState);
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // Sends two exposure records for the channel: a short code with the id joined into one
        // string, and a parameter map built from the exposure manager with channelid added.
        getExposureTracker().track("002", "channelid" + getChannelModel().id);
        TreeMap<String, String> params = EcoExposureManager.getInstance().buildExposureParams("002000000");
        params.put("channelid", String.valueOf(getChannelModel().id));
        getExposureTracker().track(params);

    }

    @Override
    public void onExtrasParsed(Bundle extras) {
        super.onExtrasParsed(extras);
        if (extras != null) {
            try {
                // A wrong type under the key is caught and printed. The channel model then stays
                // as it was.
                setChannelModel((SaleChannelTypeDo) extras.getSerializable(CHANNEL_MODEL_KEY));
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    /**
     * 加载频道数据
     */
    @Override
    public void loadChannelData() {
        super.loadChannelData();
        // Shows the loading view first, then asks for market data with refresh set to true for the
        // current channel id and type.
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setStatus(getActivity(), 111101);
        presenter.loadMarketData(true, getChannelModel().id, getChannelModel().channel_type);
    }

    /**
     * 绑定listview底部视图布局参数
     */
    @Override
    public RelativeLayout.LayoutParams buildBottomLayoutParams() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Fills the parent in both directions, aligned to its bottom with a 20dp bottom margin
        // converted to pixels for the device.
        params.bottomMargin = DeviceUtils.dip2px(getActivity().getApplicationContext(), 20.0F);
        return params;
    }

    @Override
    public void refreshPercentView() {
        // Sign channels show the tab layout instead of the base percent view. In an independent
        // app this branch does nothing at all.
        if (getChannelModel().isSign) {
            if (!App.isIndependentApp()) {
                ViewUtil.setVisible(tabLayout, true);
                onViewInitialized(tabLayout);
                setEmptyState(true, tabLayout, percentLayout);
            }
        } else {
            super.refreshPercentView();
        }
    }

    private void initReactView() {
        // Creates the root view and its instance manager together. showCustomPage relies on both
        // being set once either is needed.
        reactRootView = new ReactRootView(getActivity());
        reactInstanceManager = buildReactInstanceManager();
    }

    private ReactInstanceManager buildReactInstanceManager() {
        // By default the JavaScript bundle comes from the packaged asset. Developer support is off
        // and the manager starts in the resumed state.
        ReactInstanceManagerBuilder builder = ReactInstanceManager.builder()
                .setApplication(QuavolixFramework.getApplication())
                .setBundleAssetName("youzibuy.bundle")
                .addPackage(new MainReactPackage())
                .addPackage(new EcoReactPackage(getActivity()))
                .setUseDeveloperSupport(false)
                .setInitialLifecycleState(LifecycleState.RESUMED);

        String reactBundleDir = getActivity().getFilesDir() + File.separator + "youzibuy";
        String reactBundlePath = reactBundleDir + File.separator + "index.android.bundle";
        // A downloaded bundle in the app's files directory is used instead of the asset only when
        // ReactUtils reports it is enabled for that path.
        if (ReactUtils.isReactBundleEnabled(getActivity(), reactBundlePath, "youzibuy.bundle")) {
            builder.setJSBundleFile(reactBundlePath);
        }
        return builder.build();
    }

    @Override
    public void onDataInit() {
        super.onDataInit();
        // Intent extras are read only when the model has no redirect_url and no extra arguments
        // were given. Otherwise the extra arguments are parsed, even when they are null, which
        // parseChannelArguments ignores.
        if (TextUtils.isEmpty(getChannelModel().redirect_url) && getExtraArguments() == null) {
            Intent intent = getActivity().getIntent();
            if (intent != null) {
                parseChannelArguments(intent.getExtras());
            }
        } else {
            parseChannelArguments(getExtraArguments());
        }
    }

    /**
     * Fills the channel model from either a URI-call JSON string or plain bundle keys, then reads
     * the title-bar flags. The path decides the final channel type or sign flag.
     */
    private void parseChannelArguments(Bundle bundleParams) {
        if (bundleParams != null) {
            String path = bundleParams.getString("uri-call-path", "");
            // On the "/brand" path the JSON channel_id is not applied, so the model keeps whatever
            // id it already had.
            boolean isBrand = "/brand".equals(path);
            if (ProtocolUtil.hasUriCallParam(bundleParams)) {
                String paramStr = ProtocolUtil.getParams(bundleParams);
                if (!TextUtils.isEmpty(paramStr)) {
                    try {
                        JSONObject jsonObject = new JSONObject(paramStr);
                        getChannelModel().channel_name = EcoStringUtils.getJsonString(jsonObject, "channel_name");
                        getChannelModel().channel_type = EcoStringUtils.getJsonLong(jsonObject, "channel_type");
                        if (!isBrand) {
                            getChannelModel().id = EcoStringUtils.getJsonLong(jsonObject, "channel_id");
                        }
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            } else {
                // Missing keys fall back to 0 for type and id, and to null for the name.
                getChannelModel().channel_type = bundleParams.getLong("channel_type", 0);
                getChannelModel().id = bundleParams.getLong("channel_id", 0);
                getChannelModel().channel_name = bundleParams.getString("channel_name");
            }
            showTitleBar = bundleParams.getBoolean("is_show_title_bar", false);
            showBackButton = bundleParams.getBoolean("is_show_back_button", true);
            pageRefreshScroll = bundleParams.getBoolean("is_page_refresh_scroll", true);
            // Runs after both branches, so "/brand" always ends with channel_type 3. channelModel
            // is already non-null here because onDataInit calls getChannelModel before this
            // method.
            if ("/brand".equals(path)) {
                channelModel.channel_type = 3;
            } else if ("/sale/sign".equals(path)) {
                channelModel.isSign = true;
            }
        }
    }

    /**
     * 显示标题栏
     */
    @Override
    public void onLoadListener() {
        super.onLoadListener();
        if (showTitleBar) {
            // An empty channel name falls back to a fixed default title.
            String title;
            if (TextUtils.isEmpty(getChannelModel().channel_name)) {
                title = "优选商城";
            } else {
                title = getChannelModel().channel_name;
            }
            titleBarCommon.setTitle(title);
            ViewUtil.setVisible(titleBarCommon.getIvLeft(), showBackButton);
        } else {
            // With no title bar requested, -1 is passed to setCustomTitleBar instead of setting a
            // title.
            titleBarCommon.setCustomTitleBar(-1);
        }
    }

    /**
     * Recreated by switchStyle for grid layouts and removed before every style change, so one
     * decoration is attached at most.
     */
    private ItemDecorationColumns itemDecoration;

    /**
     * Style code currently shown. Values accepted by isGridStyle mean two columns, and any other
     * value means one column.
     */
    private int currentStyle = 1002;

    /**
     * When false, the mode button does nothing on click and updateTopButton keeps it hidden.
     */
    private boolean styleSwitchEnabled;

    /**
     * Default style codes. applyStyleConfig replaces them only with non-zero values.
     */
    private int linearStyle = 102;
    private int gridStyle = 1002;
    private SignView signView;

    @Override
    public void setupListeners() {
        super.setupListeners();
        changeModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the decoration even when switching is disabled. switchStyle adds it back
                // only for grid styles.
                recyclerView.removeItemDecoration(itemDecoration);

                if (styleSwitchEnabled) {
                    // Flips between the two configured codes. Saving 1 for linear and 2 for grid
                    // matches what applyStyleConfig reads back from the same preference key.
                    if (currentStyle == linearStyle) {
                        currentStyle = gridStyle;
                    } else {
                        currentStyle = linearStyle;
                    }
                    switchStyle(currentStyle);
                    int type = currentStyle == linearStyle ? 1 : 2;
                    SharedPreferencesUtil.saveInt("sale_home_style_switch", type, getActivity());
                    if (getModelListener() != null)
                        getModelListener().changeModel(type, true);
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                super.onScrollStateChanged(view, newState);
                LogUtils.debug(LOG_TAG, "onScrollStateChanged:mRecycleView newState = " + newState);

                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        scrollHelper.setEnabled(true);
                        isScrolling = false;
                        // Once the list comes to rest past position 12, the scroll helper shows
                        // and the percent counter hides. Below that, the visibility set by
                        // onScrolled is left unchanged.
                        if (lastVisiblePosition >= 12) {
                            scrollHelper.show();
                            percentLayout.setVisibility(View.INVISIBLE);
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        isScrolling = true;
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                    default:
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
                LogUtils.debug(LOG_TAG, "onScrolled: mRecycleView  dx = " + dx + "  dy = " + dy);

                int lastPosition = 0;
                // GridLayoutManager extends LinearLayoutManager, so it has to be tested first for
                // its branch to be reached. Either way the same two position lookups are made.
                if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                    firstVisiblePosition = ((GridLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                    lastPosition = ((GridLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                } else if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    firstVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                    lastPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                }

                // A lookup of 0, or no known layout manager, leaves the previous
                // lastVisiblePosition in place.
                if (lastPosition > 0) {
                    lastVisiblePosition = lastPosition;
                }

                // This can fire on every scroll event inside the threshold. loadMoreItems repeats
                // the hasMore and brand-loaded checks before asking the presenter.
                if (hasMore && adapter.getDataCount() - lastPosition < PRELOAD_THRESHOLD) {
                    loadMoreItems();
                }

                updateTopButton(firstVisiblePosition);

                try {
                    // Near the top, the counter and helper are hidden. Further down, the counter
                    // shows only while dragging. For example, with position 40 visible during a
                    // drag, the counter shows computeVisibleCount(40).
                    if (lastVisiblePosition < 12) {
                        percentLayout.setVisibility(View.INVISIBLE);
                        scrollHelper.hide();
                    } else if (isScrolling) {
                        int pre = computeVisibleCount(lastVisiblePosition);
                        percentUpView.setText(String.valueOf(pre));
                        percentLayout.setVisibility(View.VISIBLE);
                        scrollHelper.hide();
                    }
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        });
    }

    @Override
    public void onViewReady(View view) {
        super.onViewReady(view);
        // Inflated without a parent, so explicit layout params are set here: full width, height
        // wrapping its content.
        headerView = (LinearLayout) layoutInflater.inflate(R.layout.header_sale_channel_bstyle, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        headerView.setLayoutParams(params);
        goodPregnancyLayout = (LinearLayout) headerView.findViewById(R.id.sale_good_pregnancy_layout);
        bannerLayout = (RelativeLayout) headerView.findViewById(R.id.sale_channel_banner_layout);
        bannerMask = (LoaderImageView) headerView.findViewById(R.id.sale_channel_banner_mask);
        banner = (Banner) headerView.findViewById(R.id.sale_channel_banner);
        // Starts the banner at a quarter of the display height. resizeBannerHeight later replaces
        // this from the first banner's image size.
        RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtil.getDisplayMetrics2().heightPixels / 4);
        banner.setLayoutParams(bannerParams);

        categoryView = (CategoryView) headerView.findViewById(R.id.sale_channel_category_view);
        shopWindowRecycler = (FeedRootRecyclerView) headerView.findViewById(R.id.sale_channel_shop_window);
        customH5Layout = (LinearLayout) headerView.findViewById(R.id.sale_channel_custom_h5);
        brandTopTextLayout = (LinearLayout) headerView.findViewById(R.id.sale_channel_brand_top_text);

        // The header goes into the wrapping adapter, so the data adapter's positions differ from
        // recycler positions. reportVisibleExposure converts between the two.
        wrapAdapter.addHeaderView(headerView);
    }

    public void onHeaderAttached(LinearLayout header) {
    }

    @Override
    public void onViewInitialized(View view) {
        super.onViewInitialized(view);

        // 创建底部加载更多
        View footerView = EcoListviewFooterHelper.createFooterView(LayoutInflater.from(getActivity()),
                R.layout.footer_sale_channel);
        // The footer is prepared in the loading state and then hidden. loadMoreItems makes it
        // visible while a page is being fetched.
        EcoListviewFooterHelper.updateFooterState(footerView,
                EcoListviewFooterHelper.ListViewFooterState.LOADING, "正在加载更多...");

        wrapAdapter.addFooterView(footerView);
        wrapAdapter.setFooterVisible(false);

    }

    public void loadData(boolean isRefresh) {
        if (presenter == null) return;
        // Reloads only after the brand data has loaded once and no reload ran in the last 2000 ms,
        // as tracked by a tag on the recycler. Otherwise the loading view is redrawn with its
        // network status if it is already showing.
        if (presenter.getBrandDataLoaded() && !ViewUtil.isTagThrottled(recyclerView, R.id.swipe_refresh_tag, 2000L)) {
            presenter.loadMarketData(isRefresh, getChannelModel().id, getChannelModel().channel_type);
        } else {
            if (loadingView.getVisibility() == View.VISIBLE) {
                setLoadingVisible(true);
            }
        }
    }

    public void loadMoreItems() {
        // Passes false as the refresh flag, so showBrands appends the page at pageIndex instead of
        // clearing the list.
        if (presenter.getBrandDataLoaded() && hasMore) {
            wrapAdapter.setFooterVisible(true);
            presenter.loadChannelBrand(false, pageIndex, getChannelModel().id, getChannelModel().channel_type);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports item exposure on resume only when the fragment is visible, its views and adapter
        // exist, and the tracker allows exposure.
        if (isVisible() && recyclerView != null && adapter != null && getExposureTracker().canExpose()) {
            reportVisibleExposure();
        }
    }

    public void setPendingVisibleRefresh(boolean pending) {
        this.pendingVisibleRefresh = pending;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Clears the flag before refreshing, so one pending request causes one refresh.
        if (!hidden && pendingVisibleRefresh) {
            pendingVisibleRefresh = false;
            refreshOnShow();
        }
    }

    @Override
    public void refreshOnShow() {
        super.refreshOnShow();
        // A refresh on show goes through loadData, so it gets the same null-presenter,
        // brand-loaded and 2000 ms throttle checks.
        loadData(true);
    }

    @Override
    public void onStateChanged(int state, boolean isRestored, boolean needRefresh) {
    }

    @Override
    public void applyStyleConfig(int styleType, int linearStyleIndex, int gridStyleIndex, boolean enabled) {
        // A zero index keeps the current code. For example, linearStyleIndex 0 and gridStyleIndex
        // 1001 leave linear at 102 and set grid to 1001. Then styleType 1 picks 102, and any other
        // value picks the grid code.
        styleSwitchEnabled = enabled;
        linearStyle = linearStyleIndex == 0 ? linearStyle : linearStyleIndex;
        gridStyle = gridStyleIndex == 0 ? gridStyle : gridStyleIndex;
        currentStyle = styleType == 1 ? linearStyle : gridStyle;
        // When switching is enabled, a saved user choice overrides styleType: 1 means linear and
        // any other non-zero value means grid. A saved 0 means no choice, so the server style
        // stays.
        if (enabled) {
            int prevStyle = SharedPreferencesUtil.getInt("sale_home_style_switch", getActivity(), 0);
            if (prevStyle != 0) {
                currentStyle = prevStyle == 1 ? linearStyle : gridStyle;
            }
        }
        // Stores per channel whether switching was enabled. restoreStyle reads this flag back
        // before applying the app setting.
        SharedPreferencesUtil.saveBoolean(getActivity(), "sale_sys_list_stylechannel" + getChannelModel().id, enabled);
        switchStyle(currentStyle);
    }

    @Override
    public void restoreStyle(int appSettingStyle, boolean enabled) {
        // Does nothing unless applyStyleConfig earlier stored true for this channel id. The
        // enabled argument is not consulted.
        if (SharedPreferencesUtil.getBoolean(getActivity(), "sale_sys_list_stylechannel" + getChannelModel().id, false)) {
            currentStyle = appSettingStyle == 1 ? linearStyle : gridStyle;
            switchStyle(currentStyle);
        }
    }

    /**
     * Sends an analytics event naming the chosen column count, then swaps the item decoration and
     * layout manager and scrolls back to firstVisiblePosition. The adapter receives the field
     * currentStyle rather than index, so callers set that field before calling.
     */
    public void switchStyle(int index) {
        if (adapter == null)
            return;
        try {
            String type = "";
            Map<String, String> params = new HashMap<>();
            if (isGridStyle(index)) {
                type = EcoStringUtils.getStringRes(R.string.event_tag_line_two);
            } else {
                type = EcoStringUtils.getStringRes(R.string.event_tag_line_one);
            }
            params.put(EcoStringUtils.getStringRes(R.string.event_tag_style), type);
            // The analytics call sits in its own try block, so a failure there does not stop the
            // layout change below.
            MobclickAgent.onEvent(getApplicationContext(), "zxtm-ysqh", params);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        recyclerView.removeItemDecoration(itemDecoration);
        if (isGridStyle(index)) {
            // Code 1002 uses a decoration built from the 8dp and 5dp dimensions. Other grid codes
            // use the standard spacing, both with 2 columns.
            if (index == 1002) {
                int offsetTop = (int) getResources().getDimension(R.dimen.dp_value_8);
                int offsetBottom = (int) getResources().getDimension(R.dimen.dp_value_5);
                itemDecoration = new CommonItemDecorationColumns(offsetTop, offsetBottom,
                        offsetBottom, 2);
            } else {
                itemDecoration = new ItemDecorationColumns(getResources().getDimensionPixelSize(R.dimen.eco_space_s), 2);
            }
        }

        adapter.setCurrentStyle(currentStyle);
        LinearLayoutManager lm;
        if (isGridStyle(index)) {
            getChannelModel().style_type = 2;
            // Grid styles set style_type 2 and a two-span grid. Linear styles set style_type 1 and
            // add no decoration. The button icon shows the mode a tap would switch to.
            lm = new GridLayoutManager(getActivity(), 2);
            changeModeButton.setImageResource(R.drawable.icon_channel_style_single);
            recyclerView.addItemDecoration(itemDecoration);
        } else {
            getChannelModel().style_type = 1;
            lm = new LinearLayoutManager(getActivity());
            changeModeButton.setImageResource(R.drawable.icon_channel_style_double);
        }

        adapter.setLayoutManager(lm);
        if (recyclerView != null) {
            recyclerView.setLayoutManager(lm);
            // The wrapping adapter is given the recycler again after the layout manager changes.
            wrapAdapter.setRecyclerView(recyclerView);
            scrollToPosition(false, firstVisiblePosition);
        }
    }

    @Override
    public boolean isReady() {
        return isAdded() && !isDetached();
    }

    /**
     * Skips reporting when there is no adapter or the page is not visible. Otherwise it converts
     * the recycler's visible range to adapter item positions and exposes each one, inclusive at
     * both ends.
     */
    private void reportVisibleExposure() {
        if (adapter == null) {
            return;
        }
        if (!isPageVisible()) {
            return;
        }
        // The cast also holds for grids, since GridLayoutManager extends LinearLayoutManager.
        LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
        int first = lm.findFirstVisibleItemPosition();
        int last = lm.findLastVisibleItemPosition();
        // When the header is at position 0, its banner, categories and shop windows are reported
        // too.
        if (first == 0) {
            setHeaderShown(false);
        }
        first = adapter.toItemPosition(first);
        last = adapter.toItemPosition(last);
        for (int i = first; i <= last; i++) {
            adapter.exposeItem(i);
        }
    }

    /**
     * 从第一页重新加载品牌列表
     */
    @Override
    public void setFooterVisible(boolean visible) {
        // Hides the loading view before requesting the first brand page again. The argument is
        // forwarded as the presenter's first parameter.
        setLoadingVisible(false);
        pageIndex = 1;
        presenter.loadChannelBrand(visible, pageIndex, getChannelModel().id, getChannelModel().channel_type);
    }


    @Override
    public void showBanners(List<SaleBannerDo> banners, String maskUrl, boolean isOfflineData) {
        // Hides the whole banner area when the list is empty, or when this is a sign channel and
        // the "banner_switch" preference is off, which defaults to on.
        if (banners == null || (banners != null && banners.size() == 0) || (getChannelModel().isSign && !SharedPreferencesUtil.getBoolean(getApplicationContext(), "banner_switch", true))) {
            ViewUtil.setVisible(bannerLayout, false);
            return;
        }
        ViewUtil.setVisible(bannerLayout, true);
        int height = resizeBannerHeight(banners.get(0));

        // Shows at most six banners. For example, eight banners give six images, and three banners
        // give three.
        int count = 6;
        if (banners.size() <= count) {
            count = banners.size();
        }
        final int bannerCount = count;
        String[] bannerImages = new String[bannerCount];
        for (int i = 0; i < bannerCount; i++) {
            bannerImages[i] = banners.get(i).picture_url;
        }

        // With more than one image the banner rotates every 5 seconds and gets an indicator. A
        // single image gets banner style 0 and no delay setting.
        if (bannerCount != 1) {
            banner.setDelayTime(5 * 1000);
            banner.setBannerStyle(1);
            banner.setIndicatorGravity(7);
            banner.setImageLoader(new BannerImageLoader(height));
        } else {
            banner.setBannerStyle(0);
            banner.setImageLoader(new BannerImageLoader(height));
        }
        banner.update(Arrays.asList(bannerImages));

        // Each click first sends Umeng events, then records a statistics click and opens the
        // banner's redirect_url. The two steps use separate try blocks, so a failed event still
        // lets navigation happen.
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                try {
                    Map<String, String> params = new HashMap<>();
                    params.put(EcoStringUtils.getStringRes(R.string.event_tag_belongs_channel), getChannelModel().id + "");
                    MobclickAgent.onEvent(getContext(), "zxtm-banner", params);
                    MobclickAgent.onEvent(getContext(), "zxtm-banner" + position, params);
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }

                try {
                    SaleBannerDo sbd = banners.get(position);
                    Map<String, Object> params = EcoStatisticsManager.getInstance().createParams("" + sbd.id);
                    params.putAll(EcoStringUtils.parseUrlParams(sbd.redirect_url));
                    params.put("channelid", String.valueOf(getChannelModel().id));
                    params.put("banner_id", sbd.id);
                    params.put("main_market", "0");
                    // Channels of type 3 are recorded under a different page and click code from
                    // all other channels.
                    if (getChannelModel() != null && getChannelModel().channel_type == 3L) {
                        EcoStatisticsManager.getInstance().setCurrentPage("022");
                        EcoStatisticsManager.getInstance().recordClick("004000", position, params);
                    } else {
                        EcoStatisticsManager.getInstance().setCurrentPage("002");
                        EcoStatisticsManager.getInstance().recordClick("001000", position, params);
                    }
                    EcoUriHelper.handleUri(getActivity(), sbd.redirect_url);
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        });
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                bannerPosition = arg0;
                // Reports a banner only while the header row is at the top and the fragment is
                // visible. The keys are 10000 plus the page index.
                if (firstVisiblePosition == 0 && isVisible()) {
                    try {
                        ExposureRecordDo erd = ExposureRecordDo.getDo("banner", String.valueOf(arg0));
                        // Shifts the page index back by one, wrapping around, to pick the banner
                        // id. With 3 banners, page 1 maps to item 0 and page 0 maps to item 2.
                        int tempPosition = (arg0 - 1 + bannerCount) % bannerCount;
                        erd.banner_id = String.valueOf(banners.get(tempPosition).id);
                        reportExposure(10000 + arg0, erd);
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            }
        });
        // The mask image loads only when the URL matches the web URL pattern. Otherwise the mask
        // keeps whatever it showed before.
        if (!TextUtils.isEmpty(maskUrl) && Patterns.WEB_URL.matcher(maskUrl).matches()) {
            loadBannerImage(bannerMask, maskUrl);
        }
    }

    public void loadBannerImage(LoaderImageView imageView, String url) {
        if (imageView == null || TextUtils.isEmpty(url)) {
            return;
        }
        ImageLoadParams imageLoadParams = new ImageLoadParams();
        imageLoadParams.placeholderResId = R.drawable.banner_cover_icon;
        imageLoadParams.errorResId = R.drawable.banner_cover_icon;
        imageLoadParams.backgroundResId = R.drawable.bg_transparent;
        imageLoadParams.scaleType = ImageView.ScaleType.FIT_XY;
        // GIF URLs load as animations. Placeholder and error images are the same banner cover,
        // stretched with FIT_XY.
        if (GifUtil.isGif(url)) {
            imageLoadParams.animated = true;
        }
        ImageLoader.getInstance().displayImage(getContext(), imageView, url, imageLoadParams, null);
    }

    /**
     * Sets the banner height from the first image's size parsed from its URL and returns it for
     * the image loader. For example, a 750x300 image on a 1080 px wide screen gives 1080*300/750 =
     * 432.
     */
    private int resizeBannerHeight(SaleBannerDo sbd) {
        int height;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) banner.getLayoutParams();
        int[] wh = UrlUtil.parseImageSize(sbd.picture_url);
        // When no size can be parsed, the height is a quarter of the screen height.
        if (wh == null || wh.length != 2) {
            params.height = DeviceUtils.getScreenHeight(getActivity().getApplicationContext()) / 4;
        } else {
            int width = DeviceUtils.getScreenWidth(getActivity().getApplicationContext()) * wh[1] / wh[0];
            // A computed height above 2000 px is replaced by a third of the screen height.
            params.height = width <= 2000 ? width : DeviceUtils.getScreenHeight(getActivity().getApplicationContext()) / 3;
        }
        height = params.height;
        banner.requestLayout();

        return height;
    }

    private boolean showBrandScroll;

    private List<Integer> scrollMarketShopWindowIds;

    @Override
    public void showCategories(List<SaleCategoryDO> categories, boolean isOfflineData) {
        // Fewer than four categories, or a null list, hides the whole category view.
        if (categories == null || (categories != null && categories.size() < 4)) {
            ViewUtil.setVisible(categoryView, false);
        } else {
            ViewUtil.setVisible(categoryView, true);
            categoryView.setCategories(categories);
            categoryView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    try {
                        // The Umeng event numbers start at 1, so position 0 sends the event with
                        // suffix 1.
                        MobclickAgent.onEvent(getContext(), "wdyb-hd" + (position + 1));
                        SaleCategoryDO scdo = categories.get(position);
                        Map<String, Object> params = EcoStatisticsManager.getInstance().createParams("" + scdo.id);
                        if (getChannelModel() != null) {
                            params.put("channelid", String.valueOf(getChannelModel().id));
                        }
                        params.putAll(EcoStringUtils.parseUrlParams(scdo.redirect_url));
                        params.put("Function_category_id", scdo.id);
                        params.put("main_market", "0");

                        // Channel type 3 again selects its own page and click codes. The
                        // statistics map carries the channel id, the redirect URL's parameters and
                        // the category id.
                        if (getChannelModel() != null && getChannelModel().channel_type == 3L) {
                            EcoStatisticsManager.getInstance().setCurrentPage("022");
                            EcoStatisticsManager.getInstance().recordClick("005000", position, params);
                        } else {
                            EcoStatisticsManager.getInstance().setCurrentPage("002");
                            EcoStatisticsManager.getInstance().recordClick("002000", position, params);
                        }
                        try {
                            Map<String, String> param = new HashMap<>();
                            param.put(EcoStringUtils.getStringRes(R.string.event_tag_belongs_channel), getChannelModel().id + "");
                            MobclickAgent.onEvent(getContext(), "zxtm-fl", param);
                            MobclickAgent.onEvent(getContext(), "zxtm-fl" + (position + 1), param);
                        } catch (Exception e) {
                            ThrowableExtension.printStackTrace(e);
                        }

                        EcoUriHelper.handleUri(getContext(), scdo.redirect_url);
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            });

            // Reports each category right after binding, using keys 20000 + i + 1. setHeaderShown
            // reports them again with the same keys when the header is in view.
            try {
                int count = categoryView.getCategoryAdapter().getCount();
                for (int i = 0; i < count; i++) {
                    try {
                        ExposureRecordDo erd = ExposureRecordDo.getDo("category", String.valueOf(i + 1));
                        erd.functional_category_id = "" + ((SaleCategoryDO) categoryView.getCategoryAdapter().getItem(i)).id;
                        reportExposure(20000 + i + 1, erd);
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    @Override
    public void showShopWindows(LinkedList<ShopWindowModel> marketShopWindow, boolean isOfflineData) {
        // Hides the shop window list for a null or empty list.
        if (marketShopWindow == null || marketShopWindow.size() == 0) {
            ViewUtil.setVisible(shopWindowRecycler, false);
            return;
        }
        ViewUtil.setVisible(shopWindowRecycler, true);
        // Created once and cleared in onDestroy.
        if (countDownManager == null) {
            countDownManager = new CountDownManager();
        }
        // Reuses the adapter across calls and only updates its data. The layout manager and
        // adapter are set on the recycler again on every call.
        if (shopWindowAdapter == null) {
            shopWindowAdapter = new ShopWindowAdapter(getActivity(), marketShopWindow, 0);
        } else {
            shopWindowAdapter.updateData(marketShopWindow);
        }
        shopWindowRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        shopWindowAdapter.setChannelId(getChannelModel().id);
        shopWindowRecycler.setAdapter(shopWindowAdapter);

    }

    private ReactRootView reactRootView;
    private ReactInstanceManager reactInstanceManager;

    /*渲染原生H5*/
    @Override
    public void showCustomPage(SaleCusotmPageDo customPage, boolean isOfflineData) {
        // The layout stays hidden when it is missing or the page has no positive height.
        if (customH5Layout == null || !hasCustomPage(customPage)) {
            ViewUtil.setVisible(customH5Layout, false);
            return;
        }
        //渲染原生H5
        try {
            ViewUtil.setVisible(customH5Layout, true);
            // The reused root view is still attached to this layout from the last call. Removing
            // all children first avoids adding a view that already has a parent.
            if (customH5Layout.getChildCount() > 0) {
                customH5Layout.removeAllViews();
            }
            // Scales the page's height to the screen width. For example, a 375x200 page on a 1080
            // px screen gives 1080*200/375 = 576. A width of 0 uses the raw height.
            int height = (customPage.width == 0) ? customPage.height : DeviceUtils.getScreenWidth(getActivity()) * customPage.height / customPage.width;
            if (reactRootView == null || reactInstanceManager == null) {
                initReactView();
            } else {
                // An existing root view is unmounted before startReactApplication runs again with
                // the new page JSON.
                reactRootView.unmountReactApplication();
            }
            reactRootView.setLayoutParams(new LinearLayout.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, height));
            customH5Layout.addView(reactRootView);
            // The React app receives the page name, the build type and the page JSON as its
            // initial properties.
            Bundle bundle = new Bundle();
            bundle.putString("page", "CustomH5");
            bundle.putString("env", BuildTypeUtils.getBuildType());
            bundle.putString("pageJson", customPage.h5UrlJsonObj.toString());
            reactRootView.startReactApplication(reactInstanceManager, "Index5", bundle);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    //如果customPage不为空，且它的高度大于0，则展示
    private boolean hasCustomPage(SaleCusotmPageDo customPage) {
        // A null page, or a height of 0 or less, counts as no custom page.
        return customPage != null && customPage.height > 0;
    }

    @Override
    public void setLoadingVisible(boolean visible) {
        // The loading view and the list are never visible at the same time. Showing the loading
        // view picks one of two status codes depending on network availability.
        loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(visible ? View.GONE : View.VISIBLE);
        if (visible) {
            if (NetWorkStatusUtils.isNetworkAvailable(getActivity())) {
                loadingView.setStatus(getActivity(), 20200001);
            } else {
                loadingView.setStatus(getActivity(), 30300001);
            }
        }
    }

    @Override
    public void setHeaderShown(boolean show) {
        // Re-reports header exposures when the header is the first visible row: the current banner
        // (10000 + position), every category (20000 + index + 1) and each scrolled shop window
        // (30000 + id).
        if (recyclerView == null) return;
        firstVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();

        if (firstVisiblePosition == 0) {
            if (banner.getVisibility() == View.VISIBLE) {
                try {
                    ExposureRecordDo erd = ExposureRecordDo.getDo("banner", String.valueOf(bannerPosition));
                    reportExposure(10000 + bannerPosition, erd);
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
            if (categoryView.getVisibility() == View.VISIBLE) {
                int count = categoryView.getCategoryAdapter().getCount();
                for (int i = 0; i < count; i++) {
                    try {
                        ExposureRecordDo erd = ExposureRecordDo.getDo("category", String.valueOf(i + 1));
                        erd.functional_category_id = "" + ((SaleCategoryDO) categoryView.getCategoryAdapter().getItem(i)).id;
                        reportExposure(20000 + i + 1, erd);
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            }


            if (shopWindowRecycler.getVisibility() == View.VISIBLE) {
                if (scrollMarketShopWindowIds != null) {
                    int size = scrollMarketShopWindowIds.size();
                    for (int i = 0; i < size; i++) {
                        String shopwindowId = String.valueOf(scrollMarketShopWindowIds.get(i));
                        // Three-digit shop window ids get a leading zero. For example, 123 becomes
                        // "0123" in the record, while the key stays 30000 + 123.
                        if (shopwindowId.length() == 3) {
                            shopwindowId = "0" + shopwindowId;
                        }
                        ExposureRecordDo erd = ExposureRecordDo.getDo("shopwindow", shopwindowId);
                        reportExposure(30000 + scrollMarketShopWindowIds.get(i), erd);
                    }
                }
            }
        }
    }

    @Override
    public void scrollToPosition(boolean scrollTop, int position) {
        super.scrollToPosition(scrollTop, position);

        // After the base scroll, the item change listener is told whether this was a scroll to the
        // top.
        if (getItemChangeListener() != null) {
            getItemChangeListener().onItemSelectChanged(scrollTop);
        }
    }

    @Override
    public void onDestroy() {
        // The React root is unmounted before its instance manager is destroyed.
        super.onDestroy();
        if (countDownManager != null) {
            countDownManager.deleteObservers();
        }
        if (reactRootView != null) {
            reactRootView.unmountReactApplication();
        }
        if (reactInstanceManager != null) {
            reactInstanceManager.destroy();
        }
    }

    @Override
    public void onBindHeader(RecyclerView.ViewHolder holder, int position) {
        // Each time the header is bound, its exposures are reported again through setHeaderShown.
        setHeaderShown(false);
    }

    /**
     * 显示品牌广场列表
     */
    @Override
    public void showBrands(ChannelBrandListDo list, boolean isRefresh) {
        if (getItemChangeListener() != null) {
            getItemChangeListener().onItemShowChanged(isRefresh);
        }
        // With no list, a refresh shows the loading view only when the market part has no content
        // either, and it hides the footer. A failed load-more returns without changes.
        if (list == null || list.item_list == null)
        {
            if (isRefresh) {
                if (!presenter.getMarketHasContent()) {
                    setLoadingVisible(true);
                }
                wrapAdapter.setFooterVisible(false);
            }
            return;
        }

        // The first real page replaces the loading view with the list.
        if (recyclerView.getVisibility() != View.VISIBLE) {
            setLoadingVisible(false);
        }

        // hasMore is updated before the duplicate check below. Even when that check returns early,
        // the flag still reflects this response.
        hasMore = list.has_more;
        try {
            // 底部已经没数据，不重复显示
            if (adapter.getDataCount() > 0 && !isRefresh && adapter.getItem(adapter.getItemCount() - 1).viewType == 10003) {
                return;
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        try {
            LogUtils.debug(LOG_TAG, "updateItemList:pageIndex start isRefresh = " + isRefresh + "  pageIndex = " + pageIndex);
            // A refresh clears the adapter and restarts paging before the new items are appended.
            if (isRefresh) {
                adapter.clear();
                pageIndex = 1;
            }
            updateItem(list.history_descript, list.history_icon);

            //更新当前页,方便下次加载更多时计算
            pageIndex = list.page;
            // The next request goes to the page after the one returned. For example, page 3 makes
            // pageIndex 4.
            pageIndex++;
            totalCount = list.total;
            if (percentDownView != null)
                percentDownView.setText(String.valueOf(list.total));//更新scrollhelper的尾部的总商品数

            if (adapter != null)
                adapter.setCurrentStyle(currentStyle);
            // Items are added under the current style, with the refresh and hasMore flags passed
            // through.
            appendItems(list.item_list, currentStyle, isRefresh, hasMore);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    public void showChannelInfo(String url, String footerStr) {
        String strFooter = footerStr;
        // An empty footer text falls back to the default string resource. The URL is stored as
        // given.
        if (TextUtils.isEmpty(strFooter)) {
            strFooter = getResources().getString(R.string.sale_channel_footer_default_str);
        }

        adapter.getFooterInfo().footerUrl = url;
        adapter.getFooterInfo().footerStr = strFooter;
    }

    private void updateTopButton(int topPosition) {
        // At the top of the list the mode button is always hidden. Further down it is shown only
        // when style switching is enabled.
        ViewUtil.setVisible(changeModeButton, topPosition == 0 ? false : styleSwitchEnabled);
    }

    /**
     * Turns the last visible position into an item count for the percent counter, capped at
     * totalCount. Entries 3 and 4 in the adapter's span config are each subtracted once the list
     * has passed them.
     */
    private int computeVisibleCount(int lastVisiblePosition) {
        int size = 0;
        if (adapter.getSpanConfig().size() > 0) {
            if (adapter.getSpanConfig().indexOfKey(3) >= 0) {
                int position = adapter.getSpanConfig().get(3, 0);
                // For example, with entries at positions 10 and 25, last position 40 counts 40 - 2
                // = 38. If totalCount is 30, the result is 30.
                if (position != 0 && lastVisiblePosition >= position) {
                    size++;
                }
            }
            if (adapter.getSpanConfig().indexOfKey(4) >= 0) {
                int position = adapter.getSpanConfig().get(4, 0);
                if (position != 0 && lastVisiblePosition >= position) {
                    size++;
                }
            }
        }
        return lastVisiblePosition - size >= totalCount ? totalCount : lastVisiblePosition - size;
    }


    /**
     * Style codes 7, 1000, 1001 and 1002 lay out as a two-column grid. Every other code is treated
     * as linear.
     */
    private boolean isGridStyle(int index) {
        if (index == 7 || index == 7 || index == 1002 || index == 1001 || index == 1000)
            return true;
        return false;
    }
}
