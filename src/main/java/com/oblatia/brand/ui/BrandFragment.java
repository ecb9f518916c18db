/*
 * Drives a brand channel screen: a pull-to-refresh ListView of brands whose header carries a
 * banner carousel, a category grid and a shop window, with a footer for paged loading.
 * onActivityCreated builds the title bar and views, then loadData shows cached header modules and
 * a cached brand list from background tasks before loadBrandList fetches the first page from the
 * network, which also re-requests the header modules through loadMarketAsync. The fields
 * brandModel, loading, reachedBottom and footerComplete are shared by the scroll listener,
 * loadBrandList and showBrandList to decide when the next page is requested and whether a response
 * is accepted. A pull refresh, onReloadData and message 76767676 from ExtendOperationController
 * all clear brandModel and reload page one, and reportExposure runs whenever the fragment pauses
 * or is hidden.
 */
package com.oblatia.brand.ui;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.supportlib.BeanManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.app.common.util.ExtendOperationController;
import com.oblatia.app.common.util.ExtendOperationListener;
import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.brand.R;
import com.oblatia.brand.adapter.BrandListAdapter;
import com.oblatia.brand.controller.BrandCacheManager;
import com.oblatia.brand.controller.BrandFragmentController;
import com.oblatia.brand.model.BrandModel;
import com.oblatia.ecobase.data.LoadCallBack;
import com.oblatia.ecobase.entitys.ExposureRecordDo;
import com.oblatia.ecobase.globallistener.EcoUcoinGlobalListener;
import com.oblatia.ecobase.http.EcoHttpHelper;
import com.oblatia.ecobase.manager.EcoCacheManager;
import com.oblatia.ecobase.manager.EcoExposureManager;
import com.oblatia.ecobase.model.BaseModel;
import com.oblatia.ecobase.model.SaleBannerDo;
import com.oblatia.ecobase.model.SaleCategoryDO;
import com.oblatia.ecobase.model.SaleChannelTypeDo;
import com.oblatia.ecobase.model.SaleMarketDo;
import com.oblatia.ecobase.model.ShopWindowModel;
import com.oblatia.ecobase.model.TaeTipsModel;
import com.oblatia.ecobase.presenter.SaleChannelDataManager;
import com.oblatia.ecobase.statistics.EcoStatisticsManager;
import com.oblatia.ecobase.statistics.UrlToLinkType;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.ecobase.utils.EcoListviewFooterController;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.utils.ShopWindowViewHelp;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.view.CategoryView;
import com.oblatia.ecobase.view.EcoAKeyTopView;
import com.oblatia.ecobase.widget.imageloader.BannerImageLoader;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshBase;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshListView;
import com.oblatia.sdk.common.filestore.Pref;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.StringUtils;
import com.umeng.analytics.MobclickAgent;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerClickListener;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Registers itself with ExtendOperationController in initListeners, which is how onMessage gets
 * called; the title bar, root view, floating view helpers and a-key-top view used throughout come
 * from EcoBaseFragment.
 */
public class BrandFragment extends EcoBaseFragment implements ExtendOperationListener {
    /**
     * When a patch sets this static field and PatchProxy.isSupport accepts a method's index, each
     * guarded method hands its arguments to PatchProxy and skips its own body; with no redirect
     * the else branch is the real behavior, and every anonymous listener below declares its own
     * such field and index.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
	private LoadingView loadingView;
	private PullToRefreshListView pullListView;
	private ListView listView;
	/**
	 * Written by the cache read in loadData's onFinish and by loadBrandList's background onExcute;
	 * loadBrandList's onFinish works on a local variable of the same name, not this field.
	 */
	private BaseModel<BrandModel> response;
	private BrandListAdapter adapter;
	/**
	 * Built once in onCreate and kept if already present; loadBrandList uses it to fetch pages,
	 * showBrandList to render the top tags, and the error path to show the no-network toast.
	 */
	private BrandFragmentController controller;

	private boolean loading;
	/**
	 * Set by onScroll: true only when the last visible row reaches the end of a non-empty list,
	 * e.g. first row 10 plus 8 visible against 18 total gives true, against 19 total gives false.
	 */
	private boolean reachedBottom;
	/**
	 * True once showFooterComplete has run for a page with no more data or no items, false again
	 * after a page reports has_more with items; while true, stopping at the bottom requests
	 * nothing more.
	 */
	private boolean footerComplete;
	/**
	 * Footer created in initViews; its state is switched to LOADING by showFooterLoading, to
	 * COMPLETE by showFooterComplete and to ERROR when a load-more request fails.
	 */
	private View footerView;

	private Banner bannerView;
	private CategoryView categoryView;
	private LinearLayout shopWindowView;
	private LinearLayout customH5View;
	/**
	 * Created lazily on the first non-empty shop window list and then reused, so later updates
	 * only reset its channel type and data.
	 */
	private ShopWindowViewHelp shopWindowHelper;
	private LinearLayout floatingView;

	private View headerView;
	private LinearLayout headerContainer;
	/**
	 * Assigned inside background onExcute calls, from the cache in loadData and from the network
	 * on first-page loads in loadBrandList, and read on completion to relabel the pull header;
	 * when it is null the label is left as it was.
	 */
	private TaeTipsModel tipsModel;
	/**
	 * Last accepted brand page. null means nothing is accepted yet, so the next response of any
	 * page is taken; the refresh paths set it back to null so a fresh page 1 can replace the list,
	 * and load-more asks for its page + 1.
	 */
	private BrandModel brandModel;
	private SaleChannelTypeDo channelType;
	/**
	 * Read from the "brand_come_from" argument in initTitle; it picks the title bar buttons and is
	 * passed to setupFloatingView, which initViews reaches only after initTitle has run.
	 */
	public int comeFrom;

	/**
	 * Created in onCreate; supplies cached header modules in loadMarket and network ones in
	 * loadMarketAsync.
	 */
	private SaleChannelDataManager dataManager;
	/**
	 * Builds the channel descriptor on first use with channel_type 3 and id 3 and returns the same
	 * instance afterwards; since loadMarket and loadMarketAsync treat channel type 3 as the brand
	 * channel, callers passing getChannelType().channel_type always request brand-channel data,
	 * with id serving as the module id.
	 */
	private SaleChannelTypeDo getChannelType(){
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3383)) {
            return (SaleChannelTypeDo) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 3383);
        } else {
            if (channelType == null) {
                channelType = new SaleChannelTypeDo();
                channelType.channel_type = 3;
                channelType.id = 3;
            }
            return channelType;
        }
	}
	/**
	 * Layout for the fragment root; initViews looks up the pull list, floating view and loading
	 * view inside it through getRootView.
	 */
	@Override
	protected int getLayout() {
		return R.layout.layout_fragment_brand;
	}

	/**
	 * Both objects need the host activity, so they are created after super.onCreate; the
	 * controller survives a repeated onCreate on the same instance while the data manager is
	 * replaced each time.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 3384)) {
            PatchProxy.accessDispatchVoid(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 3384);
        } else {
            super.onCreate(savedInstanceState);
            if (controller == null) {
                controller = new BrandFragmentController(getActivity());
            }
            dataManager = new SaleChannelDataManager(getActivity());
        }
	}

	/**
	 * Order matters: initTitle sets comeFrom before initViews passes it to the floating view, and
	 * initViews must have found loadingView and the list before loadData uses them; listeners are
	 * attached after the first load has been started.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 3385)) {
            PatchProxy.accessDispatchVoid(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 3385);
        } else {
            super.onActivityCreated(savedInstanceState);
            MobclickAgent.onEvent(getActivity(),"pp");
            EcoStatisticsManager.getInstance().onPageCreate("022000000");
            initTitle();
            initViews();
            loadData();
            initListeners();
        }
	}

	/**
	 * Title text comes from the "top_title" preference, falling back to the string resource when
	 * it is null or empty. The title bar is swapped to a custom layout, and its back and category
	 * buttons get listeners before comeFrom decides which of them are visible.
	 */
	private void initTitle() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3386)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 3386);
        } else {
            String brand_title = Pref.getString("top_title", getActivity());
            String title = TextUtils.isEmpty(brand_title) ? getResources().getString(R.string.tab_brand_title) : brand_title;
            getTitleBarCommon().setCustomTitleBar(R.layout.titlebar_brand);
            View view = getTitleBarCommon().getTitleBar();
            TextView tv = (TextView) view.findViewById(R.id.title_brand_tv_title);
            tv.setText(title);
            RelativeLayout rl_back = (RelativeLayout) view.findViewById(R.id.title_brand_rl_back);
            RelativeLayout rl_category = (RelativeLayout) view.findViewById(R.id.title_brand_rl_fl);
            rl_back.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;
                @Override
                public void onClick(View v) {
                    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 3365)) {
                        PatchProxy.accessDispatchVoid(new Object[]{v}, this, changeQuickRedirect, false, 3365);
                    } else {
                        getActivity().onBackPressed();
                    }
                }
            });
            // Statistics come first: the MobclickAgent call sits in its own try so a failure there
            // only prints the stack trace, then module click, click and redirect tracking run, and
            // finally the classify page is opened through handleUri.
            rl_category.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;
                @Override
                public void onClick(View v) {
                    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 3371)) {
                        PatchProxy.accessDispatchVoid(new Object[]{v}, this, changeQuickRedirect, false, 3371);
                    } else {
                        //友盟统计
                        try {
                            Map<String, String> map = new HashMap<String, String>();
                            map.put(EcoStringUtils.getString(R.string.event_tag_from), EcoStringUtils.getString(R.string.event_tag_brand));
                            MobclickAgent.onEvent(getContext(), "zxtm-zsjfl", map);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        //新统计接入
                        EcoStatisticsManager.getInstance().markModuleClick("022");
                        Map<String, String> extra = new ArrayMap<>();
                        extra.put("key", "brand");
                        EcoStatisticsManager.getInstance().trackClick("003000", 0, extra);
                        EcoStatisticsManager.getInstance().trackRedirect("003000", "005000000", "", 0, extra);
                        EcoUcoinGlobalListener.getInstance().handleUri(getActivity().getApplicationContext(), "oblatia:///sale/ecoClassify");
                    }
                }
            });
            // Without arguments comeFrom keeps its current value, 0 on a new instance.
            if (getArguments() != null) {
                comeFrom = getArguments().getInt("brand_come_from", 0);
            }
            // The "index_category_switch" preference, false when unset, controls the category icon
            // in both shown cases below.
            boolean catogaryStatus = Pref.getBoolean(getActivity(), "index_category_switch", false);
            Log.d(getClass().getSimpleName(), "initTitle: mComeFrom = " + comeFrom + "   catogaryStatus = " + catogaryStatus);
            // comeFrom 0 hides the back button and 1 shows it; any other value, e.g. 2, hides the
            // whole title bar view instead of single buttons.
            switch (comeFrom) {
                case 0:
                    ViewUtil.setVisible(rl_category, catogaryStatus);//根据开关决定小图标是否显示
                    ViewUtil.setVisible(rl_back, false);
                    break;
                case 1:
                    ViewUtil.setVisible(rl_category, catogaryStatus);//根据开关决定小图标是否显示
                    ViewUtil.setVisible(rl_back, true);
                    break;
                default:
                    ViewUtil.setVisible(view, false);
                    break;
            }
        }
	}

	/**
	 * Headers and footers are added here, before showBrandList first calls setAdapter, an order
	 * that older Android ListView versions require.
	 */
	private void initViews() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3387)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 3387);
        } else {
            pullListView = (PullToRefreshListView) getRootView().findViewById(R.id.pulllistview_brand);
            floatingView = (LinearLayout) getRootView().findViewById(R.id.brand_left_floating);
            pullListView.setPullToRefreshEnabled(true);

            // The pull view wraps a plain ListView; headers, footers, adapter and selection all go
            // to this inner list.
            listView = pullListView.getRefreshableView();
            headerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_brand_head, null);
            footerView = EcoListviewFooterController.getInstance().createFooterView(LayoutInflater.from(getActivity()), R.layout.brand_footer);
            bannerView = (Banner) headerView.findViewById(R.id.brand_header_banner);
            // Starting banner height is a quarter of the display height, e.g. 480 px on a 1920 px
            // tall screen; computeBannerHeight replaces it once banner data arrives.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtil.getDisplayMetrics().heightPixels / 4);
            bannerView.setLayoutParams(layoutParams);
            categoryView = (CategoryView) headerView.findViewById(R.id.brand_category_view);
            shopWindowView = (LinearLayout) headerView.findViewById(R.id.brand_header_shop_window);
            customH5View = (LinearLayout) headerView.findViewById(R.id.brand_header_custom_h5);
            headerContainer = (LinearLayout) headerView.findViewById(R.id.brand_header_container);

            loadingView = (LoadingView) getRootView().findViewById(R.id.loadingView_brand);
            // Looked up in the host activity's layout rather than the fragment root, then handed
            // to the floating view setup.
            RelativeLayout mkeytop = (RelativeLayout) getActivity().findViewById(R.id.rl_base_akeytop);

            // Added in this order, so the list shows the header, its rows, the loading footer and
            // finally the empty-layout footer below it.
            listView.addHeaderView(headerView);
            listView.addFooterView(footerView);
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_brand_empty, null);
            listView.addFooterView(view);

            initFloatingView(mkeytop);
        }
    }

	/**
	 * Shows the floating view only when BeanManager's float status is a non-empty digit string
	 * whose value is 1, e.g. "1" or "01" but not "2" or "true"; a digit string too long for an int
	 * makes Integer.valueOf throw NumberFormatException here.
	 */
	private void initFloatingView(RelativeLayout mKeytopView) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{mKeytopView}, this, changeQuickRedirect, false, 3388)) {
            PatchProxy.accessDispatchVoid(new Object[]{mKeytopView}, this, changeQuickRedirect, false, 3388);
        } else {
            String status_float = BeanManager.getInstance().getFloatStatus();
            if (!TextUtils.isEmpty(status_float) && TextUtils.isDigitsOnly(status_float)) {
                int show = Integer.valueOf(status_float).intValue();
                if (show == 1) {
                    // The three base-class calls run in this order: set up with comeFrom and the
                    // activity-level key-top view, bind, then loadFloatingData with the argument
                    // "1,2".
                    super.setupFloatingView(comeFrom, floatingView, mKeytopView, null);
                    super.bindFloatingView(floatingView);
                    super.loadFloatingData("1,2");
                }
            }
        }
    }

	/******
	 * 访问数据
	 ****/

	/**
	 * 请求品牌列表
	 **/
	public void loadData() {
        // Two-phase first load: the loading view gets status 111101, loadMarket shows cached
        // header modules and then requests fresh ones, and a background task reads cached tips and
        // the cached brand list. On completion a successful cached list is shown as a replacement,
        // then loadBrandList(false) fetches page 1 from the network; brandModel is not set from
        // the cache, so that network page still passes the newer-page check.
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3389)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 3389);
        } else {
            loadingView.setStatus(getActivity(), 111101);
            loadMarket(false, getChannelType().id, getChannelType().channel_type);
            ThreadUtil.runTask(getActivity(), false, null, new ThreadUtil.ITasker() {
                public static ChangeQuickRedirect changeQuickRedirect;
                @Override
                public Object onExcute() {
                    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3372)) {
                        return (Object) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 3372);
                    } else {
                        // Both cache reads run on the background thread; tipsModel is set as a
                        // side effect while the brand cache becomes the task result.
                        tipsModel = EcoCacheManager.getInstance().getTaeTips(getActivity());
                        return BrandCacheManager.getInstance().getBrandCache(getActivity());
                    }
                }

                @Override
                public void onFinish(Object result) {
                    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{result}, this, changeQuickRedirect, false, 3373)) {
                        PatchProxy.accessDispatchVoid(new Object[]{result}, this, changeQuickRedirect, false, 3373);
                    } else {
                        response = (BaseModel<BrandModel>) result;
                        // Only a non-null cached response with status true reaches the UI.
                        if (response != null && response.status) {
                            hideLoading(response.data);
                            showBrandList(response.data, false);
                        }
                        if (tipsModel != null) {
                            showRefreshLabel();
                        }
                        // Runs whether or not the cache had anything, so the network list always
                        // follows.
                        loadBrandList(false);
                    }
                }
            });
        }
	}

	/**
	 * 读取模块数据，非预加载时再异步请求
	 * @param isBrandChannel 品牌频道标识
	 * @param moduleId 模块ID
	 */
	public void loadMarket(final boolean preload, final long moduleId, final long isBrandChannel) {
        // Reads cached header modules off the main thread, then shows them or hides the loading
        // view. isBrandChannel carries a channel type and only 3 counts as the brand channel, e.g.
        // getChannelType() gives 3 and so true. With preload false, as loadData passes, the
        // network request follows through loadMarketAsync; with preload true only the cache is
        // read.
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Boolean(preload), new Long(moduleId), new Long(isBrandChannel)}, this, changeQuickRedirect, false, 3390)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Boolean(preload), new Long(moduleId), new Long(isBrandChannel)}, this, changeQuickRedirect, false, 3390);
        } else {
            final boolean isBrandChannel1 = (isBrandChannel == 3);
            ThreadUtil.runTask(getContext(), false, "", new ThreadUtil.ITasker() {
                public static ChangeQuickRedirect changeQuickRedirect;
                @Override
                public Object onExcute() {
                    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3374)) {
                        return (Object) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 3374);
                    } else {
                        // isBrandChannel1 is computed before the task starts, so the background
                        // read gets the boolean form.
                        return dataManager.getCachedMarket(getContext(), moduleId, isBrandChannel1);
                    }
                }

                @Override
                public void onFinish(Object result) {
                    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{result}, this, changeQuickRedirect, false, 3375)) {
                        PatchProxy.accessDispatchVoid(new Object[]{result}, this, changeQuickRedirect, false, 3375);
                    } else if (isViewAttached()) {
                        if (result != null) {
                            SaleMarketDo data = (SaleMarketDo) result;
                            showMarket(data, true);
                        } else {
                            // Nothing cached: the loading view is hidden, and the network request
                            // below still runs when preload is false.
                            loadingView.hide();
                        }
                        if (!preload)
                            loadMarketAsync(true, moduleId, isBrandChannel);//异步获取数据
                    }
                }
            });
        }
	}

	/**
	 * 异步获取数据
	 * @param preload 是否预加载标识
	 * @param moduleId    模块ID
	 * @param isBrand 品牌频道标识
	 */
	public void loadMarketAsync(final boolean preload, long moduleId, long isBrand) {
        // Requests header modules from the network and shows them if the fragment is still
        // attached; preload is passed on to showMarket as fromCache. The channel type becomes a
        // boolean the same way as in loadMarket, only 3 meaning brand channel.
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Boolean(preload), new Long(moduleId), new Long(isBrand)}, this, changeQuickRedirect, false, 3391)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Boolean(preload), new Long(moduleId), new Long(isBrand)}, this, changeQuickRedirect, false, 3391);
        } else {
            boolean isBrandChannel = false;
            if (isBrand == 3) {
                isBrandChannel = true;
            }
            dataManager.requestMarket(moduleId, isBrandChannel, new LoadCallBack() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void loadSyccess(Serializable response) {
                    SaleMarketDo data = (SaleMarketDo) response;
                    handleMarket(data);
                }

                // Runs the attach check and the display for a successful response.
                public void handleMarket(SaleMarketDo data) {
                    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{data}, this, changeQuickRedirect, false, 3376)) {
                        PatchProxy.accessDispatchVoid(new Object[]{data}, this, changeQuickRedirect, false, 3376);
                    } else if (isViewAttached()) {
                        showMarket(data, preload);
                    }
                }

                @Override
                public void loadFail(int exception, String error) {
                    // The failure path only returns; it shows no error and leaves the header
                    // modules that are already on screen unchanged.
                    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(exception), error}, this, changeQuickRedirect, false, 3377)) {
                        PatchProxy.accessDispatchVoid(new Object[]{new Integer(exception), error}, this, changeQuickRedirect, false, 3377);
                    } else if (!isViewAttached()) {
                        return;
                    }
                }
            });
        }
	}

	/**
	 * With market data each module gets its own list and hides itself if that list is empty or,
	 * for categories, too short; without any data all three get null and are hidden, so an empty
	 * network response clears modules previously shown from the cache.
	 */
	private void showMarket(SaleMarketDo data, boolean preload) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{data, new Boolean(preload)}, this, changeQuickRedirect, false, 3392)) {
            PatchProxy.accessDispatchVoid(new Object[]{data, new Boolean(preload)}, this, changeQuickRedirect, false, 3392);
        } else {
            if (hasMarketData(data)) {
                showBanner(data.banner_data, preload);
                showCategory(data.category_data, preload);
                showShopWindow(data.shopwindow_data, preload);
            } else {
                showBanner((List<SaleBannerDo>) null, preload);
                showCategory(null, preload);
                showShopWindow(null, preload);
            }
        }
	}

	/**
	 * 判断是否获取到模块数据
	 **/
	private boolean hasMarketData(SaleMarketDo data) {
        // False when data is null or when banners, categories and shop windows are all null or
        // empty and the custom H5 module has no name; any one of the four being present makes it
        // true, e.g. data with only a named H5 module counts as data, and each of the three lists
        // then hides its own view.
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{data}, this, changeQuickRedirect, false, 3393)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{data}, this, changeQuickRedirect, false, 3393);
        } else {
            boolean hasData;
            if (data == null
                    || ((data.banner_data == null || data.banner_data.size() <= 0)
                    && (data.category_data == null || data.category_data.size() <= 0)
                    && (data.shopwindow_data == null || data.shopwindow_data.size() <= 0) && (data.h5_data == null || TextUtils.isEmpty(data.h5_data.getSaleCusotmPageDo().moduleName)))) {
                hasData = false;
            } else {
                hasData = true;
            }
            return hasData;
        }
	}

	public boolean isViewAttached() {
        // isAdded and not detached; the async callbacks above check it before touching views.
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3394)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 3394);
        } else {
            return isAdded() && !isDetached();
        }
	}

	/**
	 * 显示Banner
	 **/
	public void showBanner(List<SaleBannerDo> banners, boolean fromCache) {
        // The condition reduces to a non-null, non-empty list. At most 6 banners are shown, e.g. 8
        // banners give 6 image URLs and 3 give 3, and the height comes from the first banner. More
        // than one image uses a 5000 ms delay with style 1 and indicator gravity 7, a single image
        // style 0 without a delay.
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{banners, new Boolean(fromCache)}, this, changeQuickRedirect, false, 3395)) {
            PatchProxy.accessDispatchVoid(new Object[]{banners, new Boolean(fromCache)}, this, changeQuickRedirect, false, 3395);
        } else {
            if (banners != null && (banners == null || banners.size() != 0)) {
                ViewUtil.setVisible(bannerView, true);
                // Any module with data hides the loading view.
                setLoadingState(false, fromCache);

                // Final copy for the click listener, which indexes the full list rather than the
                // truncated URL array.
                final List<SaleBannerDo> banners1 = banners;

                int count = 6; // 最多显示6个广告数量
                int height = computeBannerHeight(banners.get(0));
                if (banners != null && banners.size() <= 6) count = banners.size();

                String[] imageUrls = new String[count];
                for (int index = 0; index < count; index++) {
                    imageUrls[index] = banners.get(index).picture_url;
                }
                if (count != 1) {
                    bannerView.setDelayTime(5000).setBannerStyle(1).setIndicatorGravity(7)
                            .setImageLoader(new BannerImageLoader(height)).start();
                } else {
                    bannerView.setBannerStyle(0).setImageLoader(new BannerImageLoader(height)).start();
                }
                bannerView.update(Arrays.asList(imageUrls));
                bannerView.setOnBannerClickListener(new OnBannerClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;
                    @Override
                    public void OnBannerClick(int position) {
                        // The code treats position as 1-based: tapping the first image gives 1 and
                        // selects banners1.get(0). The MobclickAgent per-position event uses the
                        // same zero-based index, e.g. "zxtm-banner0", and the outer try turns any
                        // failure, including an index outside the list, into a printed stack trace
                        // that skips navigation.
                        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 3378)) {
                            PatchProxy.accessDispatchVoid(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 3378);
                        } else {
                            try {
                                try {
                                    Map<String, String> map = new HashMap<String, String>();
                                    map.put(EcoStringUtils.getString(R.string.event_tag_belongs_channel), "1");
                                    MobclickAgent.onEvent(getContext(), "zxtm-banner", map);//友盟统计
                                    MobclickAgent.onEvent(getContext(), "zxtm-banner" + (position-1 ), map);//友盟统计分位置
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                int bannerPosition = position - 1;
                                SaleBannerDo banner = banners1.get(bannerPosition);
                                EcoStatisticsManager.getInstance().markBannerClick("022");
                                // The link type derived from the redirect URL is tracked with the
                                // banner id, its zero-based position and channel id "1" before the
                                // URL is opened.
                                String type = UrlToLinkType.getLinkType(banner.redirect_url);
                                Map<String, String> extra = new ArrayMap<>();
                                extra.put("channelid", String.valueOf(1));
                                EcoStatisticsManager.getInstance().trackRedirect("004000", type, String.valueOf(banner.id), bannerPosition, extra);
                                EcoUcoinGlobalListener.getInstance().handleUri(getActivity(), banner.redirect_url);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            } else {
                ViewUtil.setGone(bannerView);
            }
        }
	}

	/**
	 * Height follows the image's aspect ratio at screen width, treating wh[0] from
	 * UrlUtil.getImageSize as width and wh[1] as height: screenWidth * h / w, e.g. 1080 * 300 /
	 * 750 = 432. A result above 2000 px is replaced by a third of the screen height, and a missing
	 * or wrongly sized array gives a quarter. The value is written into the banner's layout
	 * params, a layout pass is requested, and it is returned for the image loader.
	 */
	private int computeBannerHeight(SaleBannerDo data) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{data}, this, changeQuickRedirect, false, 3396)) {
            return (Integer) PatchProxy.accessDispatch(new Object[]{data}, this, changeQuickRedirect, false, 3396);
        } else {
            int height = 0;
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bannerView.getLayoutParams();
            int[] wh = UrlUtil.getImageSize(data.picture_url);
            if (wh != null && wh.length == 2) {
                layoutParams.height = DeviceUtils.getScreenWidth(getActivity().getApplicationContext())
                        * wh[1] / wh[0];
                if (layoutParams.height > 2000) {
                    layoutParams.height = DeviceUtils.getScreenHeight(getActivity().getApplicationContext()) / 3;
                }
            } else {
                layoutParams.height = DeviceUtils.getScreenHeight(getActivity().getApplicationContext()) / 4;
            }
            height = layoutParams.height;
            bannerView.requestLayout();
            return height;
        }
	}

	/**
	 * 显示分类模块
	 **/
	public void showCategory(final List<SaleCategoryDO> categories, boolean fromCache) {
        // Shown only with at least 4 categories; null or fewer, e.g. 3, hides the grid. Each click
        // tracks the category id, the channel id and parameters parsed from the redirect URL, logs
        // MobclickAgent events whose suffix is the 1-based position, e.g. "zxtm-fl1" for the
        // first, and then opens the URL; any exception is printed and stops the remaining steps.
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{categories, new Boolean(fromCache)}, this, changeQuickRedirect, false, 3397)) {
            PatchProxy.accessDispatchVoid(new Object[]{categories, new Boolean(fromCache)}, this, changeQuickRedirect, false, 3397);
        } else {
            if (categories != null && (categories == null || categories.size() >= 4)) {
                ViewUtil.setVisible(categoryView, true);
                setLoadingState(false, fromCache);
                categoryView.setData(categories);
                categoryView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{parent, view, new Integer(position), new Long(id)}, this, changeQuickRedirect, false, 3379)) {
                            PatchProxy.accessDispatchVoid(new Object[]{parent, view, new Integer(position), new Long(id)}, this, changeQuickRedirect, false, 3379);
                        } else {
                            try {
                                // position indexes the same list that was passed to setData.
                                SaleCategoryDO data = categories.get(position);
                                Map<String, Object> map = EcoStatisticsManager.getInstance().buildClickParams("" + data.id);
                                if (getChannelType() != null)
                                    map.put("channelid", String.valueOf(getChannelType().id));
                                Map<String, String> mapExtra = EcoStringUtils.parseUrlParams(data.redirect_url);
                                // Parsed URL parameters are merged last, so one with the same key
                                // as an entry already in the map, such as "channelid", replaces
                                // it.
                                map.putAll(mapExtra);
                                EcoStatisticsManager.getInstance().markModuleClick("022");
                                EcoStatisticsManager.getInstance().trackClick("005000", position, map);

                                //友盟统计
                                try {
                                    Map<String, String> eventmap = new HashMap<String, String>();
                                    eventmap.put(EcoStringUtils.getString(com.oblatia.ecobase.R.string.event_tag_belongs_channel), getChannelType().id + "");
                                    MobclickAgent.onEvent(getContext(), "zxtm-fl", eventmap);
                                    MobclickAgent.onEvent(getContext(), "zxtm-fl" + (position+1), eventmap);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                EcoUcoinGlobalListener.getInstance().handleUri(getContext(), data.redirect_url);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            } else {
                ViewUtil.setVisible(categoryView, false);
            }
        }
	}

	/**
	 * 显示橱窗模块
	 **/
	public void showShopWindow(List<ShopWindowModel> shopWindows, boolean fromCache) {
        // A non-null, non-empty list shows the window and feeds ShopWindowViewHelp; null or empty
        // hides it. The helper is built once around the shop window container and reused, with the
        // channel type set before the data on each update.
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{shopWindows, new Boolean(fromCache)}, this, changeQuickRedirect, false, 3398)) {
            PatchProxy.accessDispatchVoid(new Object[]{shopWindows, new Boolean(fromCache)}, this, changeQuickRedirect, false, 3398);
        } else {
            if (shopWindows != null && (shopWindows == null || shopWindows.size() != 0)) {
                ViewUtil.setVisible(shopWindowView, true);
                setLoadingState(false, fromCache);
                if (shopWindows.size() > 0) {
                    shopWindowView.setVisibility(View.VISIBLE);
                    if (shopWindowHelper == null) {
                        shopWindowHelper = new ShopWindowViewHelp(getActivity(), getActivity().getApplicationContext(), shopWindowView, 0, "");
                    }
                    shopWindowHelper.setChannelType(getChannelType());
                    shopWindowHelper.setData(shopWindows);
                } else {
                    shopWindowView.setVisibility(View.GONE);
                }
            } else {
                ViewUtil.setGone(shopWindowView);
            }
        }
	}

	/**
	 * preload 为 true 时显示 loading，否则隐藏
	 **/
	public void setLoadingState(boolean preload, boolean fromCache) {
        // When showing, the status depends on the network: available gives 20200001, unavailable
        // 30300001. Every caller in this file passes false, so there it only hides the view.
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Boolean(preload), new Boolean(fromCache)}, this, changeQuickRedirect, false, 3399)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Boolean(preload), new Boolean(fromCache)}, this, changeQuickRedirect, false, 3399);
        } else {
            loadingView.setVisibility(preload ? View.VISIBLE : View.GONE);
            if (preload) {
                if (NetWorkStatusUtil.isNetworkAvailable(getActivity())) {
                    loadingView.setStatus(getActivity(), 20200001);
                } else {
                    loadingView.setStatus(getActivity(), 30300001);
                }
            }
        }
	}

	/**
	 * 请求品牌列表
	 **/
	private void loadBrandList(final boolean loadMore) {
        // Fetches a brand page off the main thread. A load-more request with no accepted page yet
        // turns into a first-page load; otherwise loading is set, the footer shows its loading
        // state for load-more, header modules are re-requested, and onExcute fetches page 1 with
        // fresh tips or the page after brandModel. onFinish passes an accepted page to
        // showBrandList and handles failures by how much is already on screen.
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Boolean(loadMore)}, this, changeQuickRedirect, false, 3400)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Boolean(loadMore)}, this, changeQuickRedirect, false, 3400);
        } else {
            // This guards against overlapping list requests. The flag is set true here, before
            // the background task starts, and false in onFinish.
            if (loading) {
                return;
            }
            // loading is still false at this point, so the recursive call passes its own checks
            // and starts a page 1 request.
            if (loadMore && brandModel == null) {
                loadBrandList(false);
                return;
            }
            loading = true;
            showFooterLoading(loadMore);
            // 异步获取模块数据
            loadMarketAsync(true, getChannelType().id, getChannelType().channel_type);
            ThreadUtil.runTask(getActivity(), false, null, new ThreadUtil.ITasker() {
                public static ChangeQuickRedirect changeQuickRedirect;
                @Override
                public Object onExcute() {
                    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3380)) {
                        return (Object) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 3380);
                    } else {
                        if (!loadMore) {
                            tipsModel = EcoHttpHelper.getInstance().getTaeTips(getActivity());
                            // The response field is written here on the background thread.
                            response = controller.fetchBrandList(1);
                        } else {
                            // Load-more asks for the page after the last accepted one, e.g.
                            // brandModel.page 3 requests page 4; brandModel is non-null here
                            // because of the check above.
                            response = controller.fetchBrandList(brandModel.page + 1);
                        }
                        return response;
                    }
                }

                @Override
                public void onFinish(Object result) {
                    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{result}, this, changeQuickRedirect, false, 3381)) {
                        PatchProxy.accessDispatchVoid(new Object[]{result}, this, changeQuickRedirect, false, 3381);
                    } else {
                        // Cleared first so a later request can start whether this one succeeded or
                        // failed.
                        loading = false;
                        BaseModel<BrandModel> response = (BaseModel<BrandModel>) result;
                        if (response != null && response.status && response.data != null && response.data.item_list != null) {
                            // 只处理更新的页，避免重复添加数据
                            if (brandModel == null || (brandModel != null && brandModel.page < response.data.page)) {
                                brandModel = response.data;
                                hideLoading(response.data);
                                showBrandList(response.data, loadMore);
                            }
                        } else {
                            // With rows already on screen the error stays small: the footer goes
                            // to ERROR only for load-more, plus a toast; an empty list gets the
                            // full loading-view error instead.
                            if (adapter != null && adapter.getCount() != 0) {
                                if (loadMore) {
                                    EcoListviewFooterController.getInstance().setState(footerView, EcoListviewFooterController.ListViewFooterState.ERROR, "");
                                    footerView.requestLayout();
                                }
                                controller.showNoNetworkToast();
                            } else {
                                showNetworkError();
                            }
                        }
                        // Runs on success and failure alike.
                        if (tipsModel != null) {
                            showRefreshLabel();
                        }
                        // Ends the pull refresh animation in every outcome.
                        pullListView.onRefreshComplete();
                    }
                }
            });
        }
	}

	/********************************
	 * 事件处理
	 ********************************/

	private void initListeners() {
        // Wires the fragment's inputs: registration for onMessage, the title left icon finishing
        // the activity, the a-key-top button jumping to the first row, pull refresh reloading page
        // 1, scroll tracking for load-more and the top button, and the loading view as a retry
        // target.
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3401)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 3401);
        } else {
            ExtendOperationController.getInstance().register(this);
            titleBarCommon.getIvLeft().setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;
                @Override
                public void onClick(View v) {
                    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 3382)) {
                        PatchProxy.accessDispatchVoid(new Object[]{v}, this, changeQuickRedirect, false, 3382);
                    } else {
                        getActivity().finish();
                    }
                }
            });
            aKeyTopView.setOnAKeyTopClickListener(new EcoAKeyTopView.OnAKeyTopClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;
                @Override
                public void onAKeyTopClick() {
                    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3366)) {
                        PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 3366);
                    } else {
                        // Jumps to row 0 and resets firstVisibleItem so onScroll keeps the button
                        // hidden until the list is scrolled past the threshold again.
                        if (listView != null && listView.getCount() > 0) {
                            listView.setSelection(0);
                            aKeyTopView.refreshVisibility();
                            firstVisibleItem = 0;
                        }
                    }
                }
            });
            pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
                public static ChangeQuickRedirect changeQuickRedirect;
                @Override
                public void onRefresh() {
                    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3367)) {
                        PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 3367);
                    } else {
                        // Clearing brandModel first lets the page 1 response pass the newer-page
                        // check in loadBrandList.
                        brandModel = null;
                        loadBrandList(false);
                        EcoStatisticsManager.getInstance().trackRefresh("022");
                    }
                }
            });
            pullListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                public static ChangeQuickRedirect changeQuickRedirect;
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{view, new Integer(scrollState)}, this, changeQuickRedirect, false, 3368)) {
                        PatchProxy.accessDispatchVoid(new Object[]{view, new Integer(scrollState)}, this, changeQuickRedirect, false, 3368);
                    } else {
                        try {
                            // Load-more fires only when scrolling stops at the bottom and the
                            // footer is not complete; further stops during a running request are
                            // dropped by loadBrandList's loading check.
                            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                                // 当前是否滑到底部，并且判断加载结果
                                if (reachedBottom && !footerComplete) {
                                    loadBrandList(true);
                                }
                            }
                            switch (scrollState) {
                                case SCROLL_STATE_IDLE: // 空闲状态
                                    aKeyTopView.setScrollIdle(true);//停止滑动的时候展示
                                    // 判断是否显示
                                    if (firstVisibleItem > 12) {
                                        // The top button is re-evaluated only when the row index
                                        // tracked by onScroll is past 12.
                                        aKeyTopView.refreshVisibility();
                                    }
                                    break;
                                case AbsListView.OnScrollListener.SCROLL_STATE_FLING://快速滑动
                                    break;
                                case SCROLL_STATE_TOUCH_SCROLL:// 触摸滑动
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // The parameter is the first visible row, but the field stores the last visible
                // row, e.g. first 10 with 5 visible stores 14, and it changes only while the first
                // row is past 0. At 12 or less the top button is hidden, and reachedBottom turns
                // true when first + visible reaches total on a non-empty list.
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{view, new Integer(firstVisibleItem), new Integer(visibleItemCount), new Integer(totalItemCount)}, this, changeQuickRedirect, false, 3369)) {
                        PatchProxy.accessDispatchVoid(new Object[]{view, new Integer(firstVisibleItem), new Integer(visibleItemCount), new Integer(totalItemCount)}, this, changeQuickRedirect, false, 3369);
                    } else {
                        //调整滑动时的firstVisibleItem值,+visibleItemCount
                        if (firstVisibleItem > 0)
                            BrandFragment.this.firstVisibleItem = firstVisibleItem + visibleItemCount - 1;
                        if (BrandFragment.this.firstVisibleItem <= 12) {
                            aKeyTopView.hide();
                        }
                        reachedBottom = firstVisibleItem + visibleItemCount < totalItemCount || totalItemCount == 0 ? false : true;
                    }
                }
            });
            loadingView.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;
                @Override
                public void onClick(View v) {
                    // Tapping the loading view sets status 111101 again and retries the first
                    // page; brandModel is not cleared here.
                    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 3370)) {
                        PatchProxy.accessDispatchVoid(new Object[]{v}, this, changeQuickRedirect, false, 3370);
                    } else {
                        loadingView.setStatus(getActivity(), 111101);
                        loadBrandList(false);
                    }
                }
            });
        }
	}

	@Override
	public void onReloadData() {
        // Same reset as a pull refresh, plus showing the refreshing header, scrolling to the top
        // and tracking the refresh. The steps share one try, so if an earlier step throws, the
        // later ones, the load included, are skipped and the stack trace printed.
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3402)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 3402);
        } else {
            super.onReloadData();
            brandModel = null;
            try {
                pullListView.setRefreshing();
                if (listView != null && listView.getCount() > 0) {
                    listView.setSelectionFromTop(0, 0);// 回到顶部
                }
                // 统计
                EcoStatisticsManager.getInstance().trackRefresh("022");

                loadBrandList(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
	}

	private void showRefreshLabel() {
        // Makes the pull list visible and, when the tips supply a non-empty label, uses it for the
        // pull, release and refreshing states and hides the refresh time; an empty label keeps the
        // defaults. Callers check tipsModel for null first.
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3403)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 3403);
        } else {
            pullListView.setVisibility(View.VISIBLE);
            String pull_txt = tipsModel.getRefreshingLabel();
            if (!StringUtils.isEmpty(pull_txt)) {// 下拉时显示的刷新文案:不向用户显示刷新时间
                pullListView.setRefreshingTimeVisibility(View.GONE);
                pullListView.setRefreshingLabel(pull_txt);
                pullListView.setReleaseLabel(pull_txt);
                pullListView.setPullLabel(pull_txt);
            }
        }
	}

	private void showBrandList(BrandModel data, boolean loadMore) {
        // Footer first: no more pages or no items call showFooterComplete with bottom_text,
        // otherwise footerComplete is cleared and the footer hidden. A null or empty item list
        // then returns without touching the header tags or adapter, so earlier rows stay. The
        // first non-empty page creates and sets the adapter; later pages go to updateData with the
        // loadMore flag.
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{data, new Boolean(loadMore)}, this, changeQuickRedirect, false, 3404)) {
            PatchProxy.accessDispatchVoid(new Object[]{data, new Boolean(loadMore)}, this, changeQuickRedirect, false, 3404);
        } else {
            if (!data.has_more || data.item_list == null || data.item_list.size() == 0) {
                showFooterComplete(data.bottom_text);
            } else {
                footerComplete = false;
                footerView.setVisibility(View.GONE);
            }
            if (data.item_list == null || data.item_list.size() == 0)
                return;
            controller.renderTags(headerContainer, data.top_text);

            if (adapter == null) {
                adapter = new BrandListAdapter(getActivity(), data.item_list);
                listView.setAdapter(adapter);
            } else {
                adapter.updateData(loadMore, data.item_list);
            }
            pullListView.onRefreshComplete();
        }
	}

	private void hideLoading(BrandModel data) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{data}, this, changeQuickRedirect, false, 3405)) {
            PatchProxy.accessDispatchVoid(new Object[]{data}, this, changeQuickRedirect, false, 3405);
        } else {
            loadingView.hide();
        }
	}

	/**
	 * Picks the full-screen error status by network availability: no network gives 30300001,
	 * otherwise 20200001, the same mapping setLoadingState uses.
	 */
	public void showNetworkError() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3406)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 3406);
        } else {
            if (!NetWorkStatusUtil.isNetworkAvailable(getActivity().getApplicationContext())) {
                loadingView.setStatus(getActivity(), 30300001);
            } else {
                loadingView.setStatus(getActivity(), 20200001);
            }
        }
	}

	/**
	 * Only load-more requests show the footer's loading state; first-page loads leave the footer
	 * as it is.
	 */
	private void showFooterLoading(boolean loadMore) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Boolean(loadMore)}, this, changeQuickRedirect, false, 3407)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Boolean(loadMore)}, this, changeQuickRedirect, false, 3407);
        } else {
            if (loadMore) {
                EcoListviewFooterController.getInstance().setState(footerView, EcoListviewFooterController.ListViewFooterState.LOADING, null);
            }
        }
	}

	/**
	 * Setting footerComplete stops load-more requests from the scroll listener until a page with
	 * more data clears it; msg, the page's bottom_text, is passed to the footer's COMPLETE state.
	 */
	private void showFooterComplete(String msg) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{msg}, this, changeQuickRedirect, false, 3408)) {
            PatchProxy.accessDispatchVoid(new Object[]{msg}, this, changeQuickRedirect, false, 3408);
        } else {
            footerComplete = true;// 修改加载标识
            EcoListviewFooterController.getInstance().setState(footerView, EcoListviewFooterController.ListViewFooterState.COMPLETE, msg);
            footerView.requestLayout();
        }
	}

	/**
	 * Releases the pull list if views were created and records the page destroy for "022".
	 */
	@Override
	public void onDestroy() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3409)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 3409);
        } else {
            super.onDestroy();
            if (pullListView != null) {
                pullListView.release();
            }
            //业务统计
            EcoStatisticsManager.getInstance().onPageDestroy("022");
        }
	}

	@Override
	public void onMessage(int what, Object obj) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(what), obj}, this, changeQuickRedirect, false, 3410)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Integer(what), obj}, this, changeQuickRedirect, false, 3410);
        } else {
            if (76767676 == what) {
                brandModel = null;
                pullListView.setRefreshing();
                listView.setSelection(0);
                firstVisibleItem = 0;
                getAKeyTopController().reset();
                loadBrandList(false);
            }
        }
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Boolean(hidden)}, this, changeQuickRedirect, false, 3411)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Boolean(hidden)}, this, changeQuickRedirect, false, 3411);
        } else {
            super.onHiddenChanged(hidden);
            if (hidden) {
                reportExposure();
            }
        }
	}

	/**
	 * Package-visible scroll tracker shared by onScroll, the idle handler, the top button and
	 * onMessage; the 12 threshold is compared against it.
	 */
	int firstVisibleItem = 0;

	@Override
	public void onPause() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3412)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 3412);
        } else {
            super.onPause();
            reportExposure();
        }
	}

	@Override
	public void onStart() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3413)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 3413);
        } else {
            super.onStart();
            bannerView.startAutoPlay();
        }
	}

	@Override
	public void onStop() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3414)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 3414);
        } else {
            super.onStop();
            bannerView.stopAutoPlay();
        }
	}

	//商品列表曝光
	public void reportExposure() {
        // Collects exposure records from the adapter and uploads them with extras built for page
        // "022000000"; nothing happens before the adapter exists or when no records are returned,
        // and an upload failure only prints the stack trace.
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3415)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 3415);
        } else {
            if (adapter != null) {
                List<ExposureRecordDo> list = adapter.collectExposures();
                if (list != null && list.size() > 0) {
                    TreeMap<String, String> treeExtras = EcoExposureManager.getInstance().buildExtras("022000000");
                    try {
                        EcoExposureManager.getInstance().upload(getContext(), treeExtras, list);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
	}
}
