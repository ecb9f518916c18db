/*
 * Shows one brand area as a pull-to-refresh grid of items under a header with a banner, tag,
 * description and optional end-time countdown. Once the activity is created it reads the ids from
 * the activity intent or the fragment arguments, sets up the title bar and views, shows cached
 * data from a background task, then requests page 1 from the network, and finally binds the
 * listeners. Network results replace or extend the shared items list, which is padded with an
 * empty item to an even count and backs a single adapter. Scrolling to the bottom requests further
 * pages until has_more is zero, and then a next-brand button may appear. Exposure records are sent
 * when the fragment pauses or is hidden.
 */
package com.quavolix.eco.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavolix.eco.R;
import com.quavolix.eco.adapter.TaeCategoryListAdapter;
import com.quavolix.eco.controller.SpecialConcertController;
import com.quavolix.eco.model.TaeItemModel;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.app.common.otherstatistics.AppStatisticsController;
import com.oblatia.app.common.skin.SkinEngine;
import com.oblatia.app.common.util.Contants;
import com.oblatia.ecobase.ecotae.AliTaeUtil;
import com.oblatia.ecobase.ecotae.EcoTaeShareDialog;
import com.oblatia.ecobase.entitys.ExposureRecordDo;
import com.oblatia.ecobase.event.ShowTaePayErrorEventMessage;
import com.oblatia.ecobase.event.UpdateSpecialHeaderEventMessage;
import com.oblatia.ecobase.http.EcoHttpHelper;
import com.oblatia.ecobase.manager.EcoCacheManager;
import com.oblatia.ecobase.manager.EcoExposureManager;
import com.oblatia.ecobase.model.TaeChildItemModel;
import com.oblatia.ecobase.model.TaeTipsModel;
import com.oblatia.ecobase.statistics.EcoStatisticsManager;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.ecobase.utils.EcoListviewFooterController;
import com.oblatia.ecobase.view.EcoAKeyTopView;
import com.oblatia.ecobase.view.SynopsisExtendTextView;
import com.oblatia.app.common.event.FantasyRefreshMessage;
import com.oblatia.framework.biz.util.StringToolUtils;
import com.oblatia.framework.ui.listener.OnCallBackListener;
import com.oblatia.framework.ui.listener.OnListViewScrollListener;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.views.TimeTextView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.GridViewWithHeaderAndFooter;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshBase;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshGridviewSkin;
import com.oblatia.framework.uriprotocol.UIInterpreterParam;
import com.oblatia.framework.uriprotocol.UIParam;
import com.oblatia.sdk.common.filestore.FileStoreProxy;
import com.oblatia.sdk.common.filestore.Pref;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/***
 * 专场详情页
 *
 */
public class SpecialConcertFragment extends EcoBaseFragment {
	private final String logTag = "SpecialConcertFragment";
	/**
	 * When this is non-null, each method that opens with the PatchProxy check asks whether its
	 * numeric id is supported. If it is, the method returns the dispatched result and its own body
	 * is skipped.
	 */
	public static ChangeQuickRedirect patchRedirect;
	/**
	 * Created in onCreate, given the statistics flags in onActivityCreated, and used by bindHeader
	 * to fill the banner area.
	 */
	private SpecialConcertController controller;
	/**
	 * The page number sent to the server, starting at 1. Refreshes reset it to 1 and load-more
	 * adds one before the request. A failed load-more subtracts one again, so the same page is
	 * asked for on the next attempt.
	 */
	private int page = 1;
    /** 专场id */
	private int brandAreaId;
    /** 活动id */
	private int activityId;
    /** 商品id */
	private int itemId;
    /** 是否已经到达底部 */
	private boolean isNearBottom;
    /** 是否没有更多的数据 */
	private boolean noMoreData;
    /** 最后可见的位置，用于日志输出 */
	private int lastVisibleIndex = 0;
    /** 上次的触摸位置 */
	private float lastTouchY;
    /** 是否需要统计 */
	private boolean statEnabled = false;
    /** 是否正在加载数据 */
	private boolean isLoading = false;
    /** 标题 */
	private String urlTitle = "";
    /** 页面来源描述 */
	private String source = "";
    /** 页面来源上一个页面显示的Tab */
	private String tab = "";
    /** 外部参数 */
	private String uriExtra = "";
    /** 是否隐藏标题*/
	private boolean hideTitleBar;
    /** 页头 */
	private View headerView;
    /** 页头banner区 */
	private LoaderImageView headerPicView;
    /** 页头banner区 */
	private LinearLayout headerBrandLayout;
    /** 分割线 */
	private View dividerView;
    /** 页头品牌详情 */
	private TextView infoView;
    /** 页头描述信息 */
	private SynopsisExtendTextView descriptionView;
    /** 页头倒计时 */
	private TimeTextView endTimeView;
    /** 可刷新的GridView */
	private PullToRefreshGridviewSkin refreshView;
    /** 可添加header和footer的列表 */
	private GridViewWithHeaderAndFooter gridView;
    /** 如果列表没有数据时资源显示 */
	private LoadingView loadingView;
    /** 悬浮按钮布局 */
	private LinearLayout tabLayout;
    /** 列表底部 */
	private View footerView;
    /** 加载下个品牌按钮 */
	private Button nextBrandButton;
    /** 是否嵌入在首页中 */
	private boolean embedMain;
    /** response code */
	private int responseCode = -1;
    /** response errorMessage */
	private String responseErrorMessage = null;
    /** 是否有数据 */
	private boolean hasData = false;
    /** 数据适配器 */
	private TaeCategoryListAdapter adapter;
    /** 专场数据 */
	private List<TaeChildItemModel> items = new ArrayList<TaeChildItemModel>();
    /** 为凑偶数补的空商品 */
	private TaeChildItemModel paddingItem;
    /** tips 刷新提示 */
	private TaeTipsModel tipsModel;
    /** 是否有更多数据 */
	private int hasMore;
    /** 下一个品牌id */
	public int nextBrandAreaId;

	/** 活动id */
	public void setActivityId(int activityId) {
		// This value can be overwritten in onActivityCreated: a plain (non-URI) bundle assigns
		// getInt("activity_id", 0), so a key that is absent resets it to 0.
		this.activityId = activityId;
	}

	/** 专场id */
	public void setBrandAreaId(int id) {
		this.brandAreaId = id;
	}

	/** 商品id */
	public void setItemId(int id) {
		this.itemId = id;
	}

	/** 页面来源描述 */
	public void setSource(String source) {
		// A plain bundle read in parseParams replaces this with getString("source"), which is null
		// when the key is absent.
		this.source = source;
	}

	/** 页面来源-上一个页面显示的Tab */
	public void setTab(String tab) {
		this.tab = tab;
	}

	/** 专场详情Fragment
	 *
	 * @param args
	 *            参数
	 * @param hideTitleBar
	 *            是否隐藏标题
	 */
	public static SpecialConcertFragment newInstance(Bundle args,
			boolean hideTitleBar) {
		// The PatchProxy check here uses the static form (null target, true flag) because
		// newInstance has no receiver.
		if (patchRedirect != null
				&& PatchProxy.isSupport(new Object[] { args,
						Boolean.valueOf(hideTitleBar) }, null, patchRedirect,
						true, 2779)) {
			return (SpecialConcertFragment) PatchProxy.accessDispatch(
					new Object[] { args, Boolean.valueOf(hideTitleBar) }, null,
					patchRedirect, true, 2779);
		}
		// Only args passes through setArguments; hideTitleBar is written to a plain field on the
		// new instance and is read later by initTopBar.
		SpecialConcertFragment f = new SpecialConcertFragment();
		f.setArguments(args);
		f.hideTitleBar = hideTitleBar;
		return f;
	}

	@Override
	protected int getLayout() {
		return R.layout.layout_special_concert_page;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (patchRedirect != null
				&& PatchProxy.isSupport(new Object[] { savedInstanceState },
						this, patchRedirect, false, 2780)) {
			PatchProxy.accessDispatchVoid(new Object[] { savedInstanceState },
					this, patchRedirect, false, 2780);
			return;
		}
		super.onCreate(savedInstanceState);
		// The null check keeps an existing controller, so a repeated onCreate on the same instance
		// does not replace it.
		if (controller == null) {
			controller = new SpecialConcertController(getActivity());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (patchRedirect != null
				&& PatchProxy.isSupport(new Object[] { inflater, container,
						savedInstanceState }, this, patchRedirect, false, 2781)) {
			return (View) PatchProxy.accessDispatch(new Object[] { inflater,
					container, savedInstanceState }, this, patchRedirect,
					false, 2781);
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		if (patchRedirect != null
				&& PatchProxy.isSupport(new Object[] { savedInstanceState },
						this, patchRedirect, false, 2782)) {
			PatchProxy.accessDispatchVoid(new Object[] { savedInstanceState },
					this, patchRedirect, false, 2782);
			return;
		}
		super.onActivityCreated(savedInstanceState);

        //读取传递过来的参数
		readIntentData();

        // The page id is set before checkStatistics, which decides statEnabled from embedMain.
        EcoStatisticsManager.getInstance().setPageId("003000000");
        //判断是否需要统计
        statEnabled = EcoStatisticsManager.getInstance().checkStatistics(embedMain);
        controller.setFirstSpecial(statEnabled);
        controller.setEnabled(embedMain);

		// Order matters. initTopBar needs urlTitle. initViews creates gridView, footerView,
		// loadingView and tabLayout, which loadData and bindListeners dereference. loadData
		// creates the adapter synchronously, so bindAdapterCallback at the end of bindListeners
		// finds it non-null.
		initTopBar();
		initViews();
		loadData();
		bindListeners();
	}

	@Override
	public void onStart() {
		if (patchRedirect != null
				&& PatchProxy.isSupport(new Object[] {}, this, patchRedirect,
						false, 2783)) {
			PatchProxy.accessDispatchVoid(new Object[] {}, this, patchRedirect,
					false, 2783);
			return;
		}
		super.onStart();
        LogUtils.debug(logTag, "------sends  onStart: mSource = " + source
                + "  embed_main = " + embedMain
                + " mBrandAreaId = " + brandAreaId);
	}

	@Override
	public void onResume() {
		if (patchRedirect != null
				&& PatchProxy.isSupport(new Object[] {}, this, patchRedirect,
						false, 2784)) {
			PatchProxy.accessDispatchVoid(new Object[] {}, this, patchRedirect,
					false, 2784);
			return;
		}
		super.onResume();
        LogUtils.debug(logTag, "------sends  onResume: mSource = " + source
                + "  embed_main = " + embedMain
                + " mBrandAreaId = " + brandAreaId);
	}

	@Override
	public void onPause() {
		if (patchRedirect != null
				&& PatchProxy.isSupport(new Object[] {}, this, patchRedirect,
						false, 2785)) {
			PatchProxy.accessDispatchVoid(new Object[] {}, this, patchRedirect,
					false, 2785);
			return;
		}
		super.onPause();
		// Pausing is one of the two points where exposure records are reported; the other is
		// onHiddenChanged(true).
		reportExposure();
	}

    /**
     * 读取传递过来的参数
     */
	private void readIntentData() {
		if (patchRedirect != null
				&& PatchProxy.isSupport(new Object[] {}, this, patchRedirect,
						false, 2786)) {
			PatchProxy.accessDispatchVoid(new Object[] {}, this, patchRedirect,
					false, 2786);
			return;
		}
		// The activity intent is parsed first. The fragment arguments are consulted only if it
		// left brandAreaId at 0.
		Intent intent = getActivity().getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
            parseParams(bundle);
		}
		Log.d(logTag, " sends   getIntentData: mBrandAreaId = " + brandAreaId);

        //未从Intent获取到专场id时，从Arguments读取
		if (brandAreaId == 0) {
			embedMain = true;
			parseParams(getArguments());
		}
		// Whatever the bundles held, a page recorder that contains page "002" also forces
		// embedMain to true.
		if (EcoStatisticsManager.getPageRecorder().hasPage("002")) {
			embedMain = true;
		}
	}

    /**
     * 解析跳转到本页面所携带的参数
     * @param bundle
     */
	private void parseParams(Bundle bundle) {
		if (patchRedirect != null
				&& PatchProxy.isSupport(new Object[] { bundle }, this,
						patchRedirect, false, 2787)) {
			PatchProxy.accessDispatchVoid(new Object[] { bundle }, this,
					patchRedirect, false, 2787);
			return;
		}
		try {
			if (bundle != null) {
				// A URI bundle carries every value as a string. Each id is assigned only when its
				// string is non-empty and passes isNumeric, so a value such as "abc" keeps the
				// previous id. If isNumeric accepts a string outside the int range,
				// Integer.valueOf throws and the catch skips the remaining fields.
				if (UIInterpreterParam.isUriBundle(bundle)) {
                    //从Url Schema中跳转进入本页面
					String brandAreaIdStr = UIInterpreterParam
							.getValue(UIParam.BRAND_AREA_ID, bundle);
					if (!StringUtils.isEmpty(brandAreaIdStr)
							&& StringUtils.isNumeric(brandAreaIdStr))
						brandAreaId = Integer.valueOf(brandAreaIdStr);

					String activityIdStr = UIInterpreterParam.getValue(
							UIParam.ACTIVITY_ID, bundle);
					if (!StringToolUtils.isEmpty(activityIdStr)
							&& StringUtils.isNumeric(activityIdStr))
						activityId = Integer.valueOf(activityIdStr);

					String itemIdStr = UIInterpreterParam.getValue(UIParam.ITEM_ID,
							bundle);
					if (!StringToolUtils.isEmpty(itemIdStr)
							&& StringUtils.isNumeric(itemIdStr))
						itemId = Integer.valueOf(itemIdStr);

					// uriExtra and urlTitle are filled only on this path. For plain bundles they
					// keep their defaults, an empty string, and the title bar starts with that
					// title.
					uriExtra = UIInterpreterParam.getExtraParam(bundle);
					urlTitle = UIInterpreterParam.getValue(UIParam.URL_TITLE, bundle);
				} else {
                    //根据参数获取数据
					brandAreaId = bundle.getInt("brand_area_id", 0);
					activityId = bundle.getInt("activity_id", 0);
					itemId = bundle.getInt("item_id", 0);
					source = bundle.getString("source");
					tab = bundle.getString("tab");
				}
			}
            Log.d(logTag, "initParam: sendStatistics mSource = " + source);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		if (patchRedirect != null
				&& PatchProxy.isSupport(new Object[] { hidden }, this,
						patchRedirect, false, 2788)) {
			PatchProxy.accessDispatchVoid(new Object[] { hidden }, this,
					patchRedirect, false, 2788);
			return;
		}
		super.onHiddenChanged(hidden);
        //隐藏的时候，需要曝光打点
		if (hidden) {
            reportExposure();
		}
		AppStatisticsController.getInstance();
		Log.d(logTag,
				"onActivityCreated: sends hidden = " + hidden
						+ "  specialCount" + AppStatisticsController.specialCount);
	}

	@Override
	public void onDestroy() {
		if (patchRedirect != null
				&& PatchProxy.isSupport(new Object[] {}, this, patchRedirect,
						false, 2789)) {
			PatchProxy.accessDispatchVoid(new Object[] {}, this, patchRedirect,
					false, 2789);
			return;
		}
		// Teardown runs in one try block. If any step throws, for example gridView being null
		// because initViews never ran, the remaining steps, including the statistics exit, are
		// skipped.
		super.onDestroy();
		try {
			gridView.removeHeaderView(headerView);
            gridView.removeFooterView(footerView);
			source = "";
			tab = "";

			headerView = null;
			footerView = null;
			gridView = null;
			refreshView = null;
			headerPicView = null;
			endTimeView = null;
			loadingView = null;
            // The shared countdown timer is stopped here, before items and countdownPositions are
            // cleared, so the tick listener stops decrementing their entries.
            TimerController.getInstance().stop();
			adapter = null;
			items.clear();
			items = null;
            countdownPositions.clear();
            countdownPositions = null;
            EventBus.getDefault().post(new TimerController.MyTime());

			// An embedded page leaves the statistics stack through exitEmbedPage. A standalone
			// page calls exitPage, and then rechecks statistics when a page id "003" is still
			// recorded.
			if (embedMain) {
				EcoStatisticsManager.getInstance().exitEmbedPage();
			} else {
				EcoStatisticsManager.getInstance().exitPage();
				if (EcoStatisticsManager.getInstance().containsPageId("003")) {
					EcoStatisticsManager.getInstance().checkStatistics(embedMain);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 初始化标题栏 */
	private void initTopBar() {
		if (patchRedirect != null
				&& PatchProxy.isSupport(new Object[] {}, this, patchRedirect,
						false, 2790)) {
			PatchProxy.accessDispatchVoid(new Object[] {}, this, patchRedirect,
					false, 2790);
			return;
		}
        //设置标题栏显示
		getTitleBar().setBackgroundResource(R.color.menu_red_color);
		getTitleBar().setTitleTextColor(-1).setLeftButtonRes(R.drawable.back_layout)
				.setTitle(urlTitle)
				.setLeftButtonListener(new View.OnClickListener() {
					public static ChangeQuickRedirect patchRedirect;

					@Override
					public void onClick(View v) {
						if (patchRedirect != null
								&& PatchProxy.isSupport(new Object[] { v },
										this, patchRedirect, false, 2762)) {
							PatchProxy.accessDispatchVoid(new Object[] { v },
									this, patchRedirect, false, 2762);
							return;
						}
						//关闭当前专场页
						getActivity().finish();
					}
				});

		// 分享开关打开时显示分享按钮
		if (Pref.getBoolean(getActivity(), "eco_share_switch", true)) {
			getTitleBar().setRightText(getResources().getString(R.string.eco_share))
					.setRightTextListener(new View.OnClickListener() {
						public static ChangeQuickRedirect patchRedirect;

						@Override
						public void onClick(View v) {
							if (patchRedirect != null
									&& PatchProxy.isSupport(new Object[] { v },
											this, patchRedirect, false, 2769)) {
								PatchProxy.accessDispatchVoid(
										new Object[] { v }, this, patchRedirect,
										false, 2769);
								return;
							}
							// The analytics event is recorded first. The share URL is built at
							// click time, so it uses the title currently in the bar, which may
							// already be the server's name.
							MobclickAgent.onEvent(getActivity(), "zc-djfx");
							String shareUrl = buildShareUrl();
							EcoTaeShareDialog.show(getActivity(), shareUrl);
						}
					});
		}

		// The bar is configured fully before it may be hidden, so its listeners and title are in
		// place even when it is GONE.
		if (hideTitleBar) {
			getTitleBar().setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化各种View 1.获取全局对象 2.初始化各个View参数
	 */
	private void initViews() {
		if (patchRedirect != null
				&& PatchProxy.isSupport(new Object[] {}, this, patchRedirect,
						false, 2791)) {
			PatchProxy.accessDispatchVoid(new Object[] {}, this, patchRedirect,
					false, 2791);
			return;
		}
		// The header's child views are cached in fields here. bindHeader and both load paths write
		// into them.
		headerView = getActivity().getLayoutInflater().inflate(
				R.layout.special_concert_header, null);
		headerBrandLayout = (LinearLayout) headerView
				.findViewById(R.id.header_special_brand);
		headerPicView = (LoaderImageView) headerView
				.findViewById(R.id.header_special_pic);
		infoView = (TextView) headerView.findViewById(R.id.info_tv);
		descriptionView = (SynopsisExtendTextView) headerView
				.findViewById(R.id.special_concert_header_description_view);
		dividerView = headerView.findViewById(R.id.dividerHeader);
		endTimeView = (TimeTextView) headerView.findViewById(R.id.end_time_tv);

		// 初始化listview,gridview
		refreshView = (PullToRefreshGridviewSkin) baseLayout
				.findViewById(R.id.mPullToRefreshGridView);
		// The header and both footers are attached here, before loadData calls setAdapter on the
		// grid.
		gridView = (GridViewWithHeaderAndFooter) refreshView
				.getRefreshableView();
		gridView.addHeaderView(headerView);

        //初始化底部列表，并有添加底部品牌
		footerView = EcoListviewFooterController.getInstance().createFooter(
                getActivity().getLayoutInflater(),
                R.layout.listfooter_more_today_sale_special_concert);
		nextBrandButton = (Button) footerView.findViewById(R.id.show_next_brand);
		gridView.addFooterView(footerView);

		// An empty-space footer follows the real footer at the very end of the grid.
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.layout_empty_space, null);
		gridView.addFooterView(view);

		loadingView = (LoadingView) baseLayout.findViewById(R.id.loadingView);

        // applySkin reads endTimeView, footerView and infoView, so it must stay after they are
        // assigned.
        applySkin();

		tabLayout = (LinearLayout) baseLayout.findViewById(R.id.ecoTabLayout);
		// The cast assumes tabLayout sits in a RelativeLayout. Its bottom margin is set to 60dp
		// converted to pixels for the current screen.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tabLayout
				.getLayoutParams();
        params.bottomMargin = DeviceUtils.dpToPx(getActivity(), 60);
		tabLayout.setLayoutParams(params);
        initTabLayout(tabLayout);

		onInitViewsFinished();
	}

	private void applySkin() {
		if (patchRedirect != null
				&& PatchProxy.isSupport(new Object[] {}, SpecialConcertFragment.this, patchRedirect, false, 2792)) {
			PatchProxy.accessDispatchVoid(new Object[] {}, SpecialConcertFragment.this, patchRedirect, false, 2792);
			return;
		}
		// All skin calls share one try block, so the first one that throws leaves the later views
		// unskinned.
		try {
			updateBaseSkin();
			SkinEngine.getInstance().setImageDrawable(getActivity(), (ImageView) getTitleBar().getLeftButtonView(),
                    R.drawable.back_layout);
			SkinEngine.getInstance().setTextColor(getActivity(), getTitleBar().getTitle(),
                    R.color.white_a);
            SkinEngine.getInstance().setTextColor(getActivity(), getTitleBar().getRightTextView(),
                    R.color.white_a);

			SkinEngine.getInstance().setTextColor(getActivity(), endTimeView,
                    R.color.black_a);
            SkinEngine.getInstance().setBackground(getActivity(), (View) footerView.findViewById(R.id.show_next_brand),
                    R.drawable.btn_red_selector);
            SkinEngine.getInstance().setTextColor(getActivity(), (Button) footerView.findViewById(R.id.show_next_brand),
                    R.color.white_a);
            SkinEngine.getInstance().setTextColor(getActivity(), infoView, R.color.white_a);
            SkinEngine.getInstance().setBackground(getActivity(), (View) infoView, R.color.top_notify_ad_bg);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 加载数据：先读取缓存数据展示，再请求网络数据
	 */
	private void loadData() {
		if (patchRedirect != null
				&& PatchProxy.isSupport(new Object[] {}, this, patchRedirect,
						false, 2793)) {
			PatchProxy.accessDispatchVoid(new Object[] {}, this, patchRedirect,
					false, 2793);
			return;
		}
		// The adapter is built over the same items list object. Later changes to items, followed
		// by notifyDataSetChanged, reach the grid without a new adapter. It starts with list style
		// 1 until a response supplies model.list_style through updateList.
		adapter = new TaeCategoryListAdapter(items, getActivity(), 1, false);
		adapter.setParams(source, tab);
		adapter.setSelectMode(statEnabled);
		gridView.setAdapter(adapter);

		// The loading view gets status 111101 and the grid stays hidden until a cache or network
		// result arrives.
		loadingView.setStatus(getActivity(), 111101);
		refreshView.setVisibility(View.GONE);

		// First stage: onExcute loads the cached tips model and the cached item list for
		// (brandAreaId, itemId), and onFinish applies them to the views.
		ThreadUtil.runTask(getActivity(), true, "", new ThreadUtil.ITasker() {
			public static ChangeQuickRedirect patchRedirect;

			@Override
			public Object onExcute() {
				if (patchRedirect != null
						&& PatchProxy.isSupport(new Object[] {}, this,
								patchRedirect, false, 2770)) {
					return PatchProxy.accessDispatch(new Object[] {}, this,
							patchRedirect, false, 2770);
				}
				tipsModel = EcoCacheManager.getInstance().getTipsModel(getActivity());
				return TodaySaleController
						.getInstance()
						.loadCachedTaeItemList(
                                getActivity(), brandAreaId,
                                itemId);
			}

			@Override
			public void onFinish(Object result) {
				if (patchRedirect != null
						&& PatchProxy.isSupport(new Object[] { result }, this,
								patchRedirect, false, 2771)) {
					PatchProxy.accessDispatchVoid(new Object[] { result },
							this, patchRedirect, false, 2771);
					return;
				}
				// A null result means nothing was cached. The views stay in their loading state
				// and only hasData is cleared.
				if (result != null) {
					hasData = true;
					TaeItemModel model = (TaeItemModel) result;

					// Pages embedded in the home screen keep their title on this cached path,
					// while the network path later sets model.name unconditionally.
					if (!embedMain) { // 首页点击进入，不需要更换标题
                        getTitleBar().setTitle(
								model.name);
					}
					FileStoreProxy.setValue("pay_error_message",
							model.pay_error_message);
					bindHeader(model);

					// When is_timer is 1, the countdown is shown with timer type 2 and the divider
					// is hidden. Otherwise the divider is shown instead.
					if (endTimeView != null) {
						if (model.is_timer == 1) {
							endTimeView.setVisibility(View.VISIBLE);
							endTimeView.setTimerType(2);
							endTimeView.setTime(model.end_time, model.curr_time);
							dividerView.setVisibility(View.GONE);
						} else {
							endTimeView.setVisibility(View.GONE);
							dividerView.setVisibility(View.VISIBLE);
						}
					}

					// The cache replaces items entirely, and a null model.items leaves the list
					// empty.
					items.clear();
					if (model.items != null) {
						items.addAll(model.items);
					}
                    //数量为奇数时，添加一项空数据，用于显示右边的view
					if (items.size() % 2 == 1) {
						TaeChildItemModel item = new TaeChildItemModel();
						items.add(item);
						paddingItem = item;
					}
					// Passing false for hasCountdown sends updateList to its else branch. That
					// stops the timer and sets every down_count to 0, so cached data never shows
					// ticking countdowns.
					updateList(false, model.list_style, false);

					if (shouldShowTabLayout(model.layer_tab)) {
						tabLayout.setVisibility(View.VISIBLE);
					} else {
						tabLayout.setVisibility(View.GONE);
					}
				} else {
					hasData = false;
				}
				updateEmptyState();

                //展示刷新Tips
				if (tipsModel != null) {
					String refreshingLabel = tipsModel.getRefreshingLabel();
					if (!StringUtils.isEmpty(refreshingLabel)) {
                        refreshView.setRefreshingTimeVisibility(View.GONE);
                        refreshView.setRefreshingLabel(refreshingLabel);
                        refreshView.setReleaseLabel(refreshingLabel);
                        refreshView.setPullLabel(refreshingLabel);
					}
				}

				// The network request always follows the cache stage, including when the cache was
				// empty.
				requestData(false);
			}
		});
	}

	private void requestData(final boolean isLoadMore) {
		if (patchRedirect != null
				&& PatchProxy.isSupport(new Object[] { isLoadMore }, this,
						patchRedirect, false, 2794)) {
			PatchProxy.accessDispatchVoid(new Object[] { isLoadMore }, this,
					patchRedirect, false, 2794);
			return;
		}
		// This runs even when the call is ignored below. It only shows a toast when offline with
		// data already shown.
		checkNetwork(getActivity());
		// isLoading drops overlapping calls. A pull-to-refresh while a page is loading does
		// nothing and does not reset page.
		if (!isLoading) {
			isLoading = true;
			// When items already exist the grid stays visible during loading. Only an empty list
			// brings back the full loading view.
			if (items.size() > 0) {
				loadingView.hide();
				refreshView.setVisibility(View.VISIBLE);
			} else {
				loadingView.setStatus(getActivity(), 111101);
				refreshView.setVisibility(View.GONE);
			}
            //停止倒计时
            TimerController.getInstance().stop();
			// For example, with page at 2 a load-more asks for page 3. A refresh resets page to 1,
			// clears noMoreData and hides the next-brand button.
			if (isLoadMore) {
				EcoListviewFooterController.getInstance().setFooterState(footerView,
						EcoListviewFooterController.ListViewFooterState.LOADING,
						getResources().getString(R.string.eco_load_more));
				page += 1;
			} else {
				page = 1;
				noMoreData = false;
                nextBrandButton.setVisibility(View.GONE);
			}
			ThreadUtil.runTask(getActivity(), false, "",
					new ThreadUtil.ITasker() {
						public static ChangeQuickRedirect patchRedirect;

						@Override
						public Object onExcute() {
							if (patchRedirect != null
									&& PatchProxy.isSupport(new Object[] {},
											this, patchRedirect, false, 2772)) {
								return PatchProxy.accessDispatch(new Object[] {},
										this, patchRedirect, false, 2772);
							}
							tipsModel = EcoHttpHelper
									.getInstance().requestTipsModel(getActivity());
							TodaySaleController model = new TodaySaleController();
							TaeItemModel result = model.fetchTaeItemList(
                                    getActivity(), brandAreaId,
									activityId, itemId, page, source, tab,
									uriExtra);
							// Only page 1 is written to the cache, so the next cache stage shows
							// the first page for this brand and item.
							if (page == 1) {
								TodaySaleController.getInstance()
										.cacheTaeItemList(getActivity(),
												result, brandAreaId, itemId);
							}
							return result;
						}

						@Override
						public void onFinish(Object result) {
							if (patchRedirect != null
									&& PatchProxy.isSupport(
											new Object[] { result }, this,
											patchRedirect, false, 2773)) {
								PatchProxy.accessDispatchVoid(
										new Object[] { result }, this,
										patchRedirect, false, 2773);
								return;
							}
							// isLoading is cleared before the views are updated, so
							// updateEmptyState may change the loading view.
							isLoading = false;
							if (result != null) {
								hasData = true;
								TaeItemModel model = (TaeItemModel) result;
								if (model == null) {
									showNoMore();
									return;
								}

								// The code and message are kept for updateEmptyState. Code 400
								// with a non-empty message replaces the grid with that message.
								responseCode = model.code;
								responseErrorMessage = model.code_error_message;
								if (!StringUtils.isEmpty(model.toast)) {
                                    ToastUtils.show(
                                            getActivity()
													.getApplicationContext(),
											model.toast);
								}
								// nextBrandAreaId decides in showNoMore whether the next-brand
								// button and tab layout appear, and the button opens that brand.
								nextBrandAreaId = model.next_brand_area_id;// 获取接口拿到的下一个品牌id

                                getTitleBar().setTitle(
										model.name);

								if (endTimeView != null) {
									if (model.is_timer == 1) {
										endTimeView.setVisibility(View.VISIBLE);
										endTimeView.setTimerType(2);
										endTimeView.setTime(model.end_time,
												model.curr_time);
										dividerView.setVisibility(View.GONE);
									} else {
										endTimeView.setVisibility(View.GONE);
										dividerView.setVisibility(View.VISIBLE);
									}
								}
								bindHeader(model);

								// Page 1 replaces the list. Later pages append after the old
								// filler is removed, so a filler never sits in the middle. For
								// example, 5 items plus a filler, then 4 new items: the filler is
								// removed, 9 remain, and with list_style 2 a new filler gives 10.
								if (model.items != null
										&& model.items.size() > 0) {
									if (page == 1) {
										items.clear();
									}
									items.remove(paddingItem);
									items.addAll(model.items);
                                    //数量为奇数时，添加一项空数据，用于显示右边的view
                                    if (model.list_style == 2 && items.size() % 2 == 1) {
										TaeChildItemModel item = new TaeChildItemModel();
										items.add(item);
										paddingItem = item;
									}
                                    // true enables countdown handling in updateList, and the
                                    // response decides the exclusive-label flag.
                                    updateList(true, model.list_style, model.isShowZhuanxiang);
									// hasMore is what the scroll listener checks before asking for
									// another page. A has_more of 0 ends paging at once.
									hasMore = model.has_more;
									if (model.has_more == 0) {
										showNoMore();
                                    } else {
                                        EcoListviewFooterController.getInstance().setFooterState(footerView,
												EcoListviewFooterController.ListViewFooterState.LOADING,
                                                getResources().getString(R.string.eco_load_more));
                                    }
                                } else {
                                    showNoMore();
                                }

                                if (shouldShowTabLayout(model.layer_tab)) {
									tabLayout.setVisibility(View.VISIBLE);
                                } else {
                                    tabLayout.setVisibility(View.GONE);
                                }
							} else if (page > 1) {
								page -= 1;
								EcoListviewFooterController.getInstance().setFooterState(footerView,
										EcoListviewFooterController.ListViewFooterState.ERROR, "");
							}

							updateEmptyState();

							// 展示刷新Tips
							if (tipsModel != null) {
								String refreshingLabel = tipsModel
										.getRefreshingLabel();
								if (!StringUtils.isEmpty(refreshingLabel)) {
                                    refreshView.setRefreshingTimeVisibility(View.GONE);
                                    refreshView.setRefreshingLabel(refreshingLabel);
                                    refreshView.setReleaseLabel(refreshingLabel);
                                    refreshView.setPullLabel(refreshingLabel);
								}
							}
						}
					});
		}
	}

    /**
     * 展示无更多数据展示
     */
	private void showNoMore() {
		if (patchRedirect != null
				&& PatchProxy.isSupport(new Object[] {}, this, patchRedirect,
						false, 2795)) {
			PatchProxy.accessDispatchVoid(new Object[] {}, this, patchRedirect,
					false, 2795);
			return;
		}
		// noMoreData stops the scroll listener from asking for more until a refresh clears it.
		noMoreData = true;
		loadingView.hide();
		refreshView.setVisibility(View.VISIBLE);
        //判断是否存在下一个专场
		if (nextBrandAreaId != 0) {
            //有下一个专场时显示下个专场按钮和悬浮布局
            EcoListviewFooterController.getInstance().setFooterState(footerView,
					EcoListviewFooterController.ListViewFooterState.COMPLETE,
					getResources().getString(R.string.special_nomore_tips));
            nextBrandButton.setVisibility(View.VISIBLE);
			tabLayout.setVisibility(View.VISIBLE);
            // The footer is re-laid out after the button becomes visible so that its height
            // includes it.
            footerView.requestLayout();
        } else {
            //无下一个专场时隐藏悬浮布局和下个专场按钮
            tabLayout.setVisibility(View.GONE);
            EcoListviewFooterController.getInstance().setFooterState(footerView,
					EcoListviewFooterController.ListViewFooterState.COMPLETE,
					getResources().getString(R.string.special_nomore_tips));
            nextBrandButton.setVisibility(View.GONE);
        }
    }

	private boolean hasCountdown() {
		if (patchRedirect != null
				&& PatchProxy.isSupport(new Object[] {}, this, patchRedirect,
						false, 2796)) {
			return ((Boolean) PatchProxy.accessDispatch(new Object[] {}, this,
					patchRedirect, false, 2796)).booleanValue();
		}
		// True as soon as any item has a non-zero down_count and timer_type 1 or 2. An empty list
		// gives false.
		for (TaeChildItemModel model : items) {
			if (model.down_count != 0
					&& (model.timer_type == 1 || model.timer_type == 2)) {
				return true;
			}
		}
		return false;
	}

    /**
     * Indices into items whose down_count is decremented on each timer tick. At most four are
     * kept.
     */
    private ArrayList<Integer> countdownPositions = new ArrayList<>();
    /**
     * 更新数据
     * @param hasCountdown 是否展示倒计时
     * @param showZhuanxiang 是否展示专享标签
     * @param listStyle  列表样式 1，一行一列，其他，一行两列
     */
	private void updateList(boolean hasCountdown, int listStyle, boolean showZhuanxiang) {
		// Shows the grid, applies the style to the adapter and column count, and then starts,
		// reconfigures or stops the shared countdown timer.
		if (patchRedirect != null
				&& PatchProxy.isSupport(new Object[] { hasCountdown,
						Integer.valueOf(listStyle),
						Boolean.valueOf(showZhuanxiang) }, this, patchRedirect,
						false, 2797)) {
			PatchProxy.accessDispatchVoid(new Object[] { hasCountdown,
					Integer.valueOf(listStyle), Boolean.valueOf(showZhuanxiang) },
					this, patchRedirect, false, 2797);
			return;
		}
		loadingView.hide();
		refreshView.setVisibility(View.VISIBLE);

		try {
			// A new adapter is created only when none exists. Otherwise the existing one takes the
			// new style and label flag and is notified.
			if (adapter == null) {
				adapter = new TaeCategoryListAdapter(items, getActivity(),
						listStyle, showZhuanxiang);
				gridView.setAdapter(adapter);
			} else {
				adapter.setViewStyle(listStyle);
				adapter.setTodaySaleEnabled(showZhuanxiang);
				adapter.notifyDataSetChanged();
			}
			// Style 1 gives one column. Any other value, including 0 or an unknown style, gives
			// two.
			if (listStyle == 1) {
				gridView.setNumColumns(1);
			} else {
				gridView.setNumColumns(2);
			}

			// The countdown runs only when asked for and the device is connected. Offline or
			// cached data falls into the else branch, which zeroes every down_count.
			if (hasCountdown && NetWorkStatusUtil.isConnected(getActivity())) {
				if (hasCountdown()) {

                    // The positions are rebuilt from the start on every call. For example, with
                    // timer types at indices 0, 2, 3, 5 and 7, only [0, 2, 3, 5] are recorded.
                    // down_count is not checked here.
                    countdownPositions.clear();
					for (int i = 0; i < items.size(); i++) {
						if ((items.get(i).timer_type == 1 || items.get(i).timer_type == 2)) {
                            if (countdownPositions.size() < 4) {// 倒计时位置最多记录四个
                                countdownPositions.add(i);
								LogUtils.info("倒计时出现位置: " + i);

							}
						}
					}
					if (!TimerController.getInstance().isRunning()) {
						TimerController.getInstance().start();
					}

					// The listener is replaced on every call and decrements the recorded positions
					// once per callback while the timer runs.
					TimerController.getInstance().setOnTimerListener(new OnCallBackListener() {
						public static ChangeQuickRedirect patchRedirect;

						@Override
						public void onCallBack(Object response) {
							if (patchRedirect != null
									&& PatchProxy.isSupport(
											new Object[] { response }, this,
											patchRedirect, false, 2775)) {
								PatchProxy.accessDispatchVoid(
										new Object[] { response }, this,
										patchRedirect, false, 2775);
								return;
							}
							if (TimerController.getInstance().isRunning()) {
								for (Integer position : countdownPositions) {
									items.get(position).down_count--;
								}
							}
						}
					});
				} else {
					TimerController.getInstance().stop();
					Log.e(logTag, "TimerController.getInstance().stop();");
				}
			} else {
				TimerController.getInstance().stop();
				for (TaeChildItemModel item : items) {
					item.down_count = 0;
				}
				adapter.notifyDataSetChanged();
			}

		} catch (Exception e) {
			e.printStackTrace();
			if (Contants.DEBUG) {
				ToastUtils.show(getActivity(), "调试日志，异常处理");
			}
			if (loadingView != null) {
				loadingView.setStatus(getActivity(), 111101);
			}
			// 延迟1秒后重新请求
			new Handler().postDelayed(new Runnable() {
				public static ChangeQuickRedirect patchRedirect;

				@Override
				public void run() {
					if (patchRedirect != null
							&& PatchProxy.isSupport(new Object[] {}, this,
									patchRedirect, false, 2776)) {
						PatchProxy.accessDispatchVoid(new Object[] {}, this,
								patchRedirect, false, 2776);
						return;
					}
					requestData(false);
				}
			}, 1000);
		}
		// Rebinding is needed because the adapter may have just been created, and the new one
		// would otherwise have no callback.
		bindAdapterCallback();

		// After a countdown-enabled update, message 110001 is delivered 800 ms later and asks the
		// adapter to show its exclusive-sale tip.
		if (hasCountdown) {
			refreshHandler.sendEmptyMessageDelayed(refreshMessageWhat, 800);
		}
	}

	private final int refreshMessageWhat = 110001;

	Handler refreshHandler = new Handler() {
		public static ChangeQuickRedirect patchRedirect;

		@Override
		public void handleMessage(Message msg) {
			if (patchRedirect != null
					&& PatchProxy.isSupport(new Object[] { msg }, this,
							patchRedirect, false, 2774)) {
				PatchProxy.accessDispatchVoid(new Object[] { msg }, this,
						patchRedirect, false, 2774);
				return;
			}
			// Other message codes are ignored, and a null adapter, as after onDestroy, skips the
			// tip.
			if (msg.what == refreshMessageWhat) {
                if (adapter != null) {
                    adapter.showTodaySaleTipIfNeeded();
				}
			}
		}
	};

	/** 没有数据的时候界面同步 */
	private void updateEmptyState() {
		if (patchRedirect != null
				&& PatchProxy.isSupport(new Object[] {}, this, patchRedirect,
						false, 2798)) {
			PatchProxy.accessDispatchVoid(new Object[] {}, this, patchRedirect,
					false, 2798);
			return;
		}
		// Offline with no items, status 30300001 is shown and the grid and share text are hidden.
		// Offline with items, the grid stays and the footer reads as complete.
		if (!NetWorkStatusUtil.isConnected(getActivity())) {
			if (items.size() == 0) {
				// While a request is running the loading view is left unchanged, so a spinner is
				// not replaced mid-load.
				if (!isLoading) {
					loadingView.setStatus(getActivity(), 30300001);
				}
				refreshView.setVisibility(View.GONE);
				setRightTextVisibility(View.INVISIBLE);
			} else {
                refreshView.setVisibility(View.VISIBLE);
				EcoListviewFooterController.getInstance().setFooterState(footerView,
						EcoListviewFooterController.ListViewFooterState.COMPLETE,
						getResources().getString(R.string.special_nomore_tips));
				if (!isLoading) {
                    loadingView.hide();
				}
			}
		} else { // 有网络的情况处理
			// Online, a code 400 with a message wins over the item count. Then an empty list shows
			// status 20200001. Otherwise the grid and the share text become visible.
			if (responseCode == 400
					&& !TextUtils.isEmpty(responseErrorMessage)) {
				if (!isLoading) {
					loadingView.setStatusWithMessage(
							20200001,
							responseErrorMessage);
				}
				refreshView.setVisibility(View.GONE);
				setRightTextVisibility(View.INVISIBLE);
			} else if (items.size() == 0) {
				if (!isLoading) {
                    loadingView.setStatus(getActivity(),
							20200001);
				}
				refreshView.setVisibility(View.GONE);
				setRightTextVisibility(View.INVISIBLE);
			} else {
				refreshView.setVisibility(View.VISIBLE);
				setRightTextVisibility(View.VISIBLE);
				if (!isLoading) {
					loadingView.hide();
				}
			}
		}
		// The pull-to-refresh animation is ended whatever state was chosen.
		refreshView.onRefreshComplete();
	}

    /**
     * 设置右侧按钮的显隐
     * @param visibility 显隐状态
     */
	private void setRightTextVisibility(int visibility) {
		if (patchRedirect != null
				&& PatchProxy
						.isSupport(new Object[] { Integer.valueOf(visibility) },
								this, patchRedirect, false, 2799)) {
			PatchProxy.accessDispatchVoid(
					new Object[] { Integer.valueOf(visibility) }, this,
					patchRedirect, false, 2799);
			return;
		}
		// INVISIBLE rather than GONE keeps the share text's space in the bar while there is
		// nothing to share.
		getTitleBar().getRightTextView().setVisibility(visibility);
	}

	private void checkNetwork(Context context) {
		if (patchRedirect != null
				&& PatchProxy.isSupport(new Object[] { context }, this,
						patchRedirect, false, 2800)) {
			PatchProxy.accessDispatchVoid(new Object[] { context }, this,
					patchRedirect, false, 2800);
			return;
		}
		// The toast appears only when offline and data was shown before, so a first launch offline
		// relies on the empty-state view instead.
		if (!NetWorkStatusUtil.isConnected(context) && hasData) {
			ToastUtils
					.show(context,
							(String) getResources().getString(
									R.string.not_network));
		}
	}

    /**
     * 绑定列表内外界点击事件
     */
	private void bindListeners() {
		if (patchRedirect != null
				&& PatchProxy.isSupport(new Object[] {}, this, patchRedirect,
						false, 2801)) {
			PatchProxy.accessDispatchVoid(new Object[] {}, this, patchRedirect,
					false, 2801);
			return;
		}
		aKeyTopView.setOnAKeyTopClickListener(new EcoAKeyTopView.OnAKeyTopClickListener() {
			public static ChangeQuickRedirect patchRedirect;

			@Override
			public void onAKeyTopClick() {
				if (patchRedirect != null
						&& PatchProxy.isSupport(new Object[] {},
								this, patchRedirect,
								false, 2777)) {
					PatchProxy
							.accessDispatchVoid(new Object[] {},
									this,
									patchRedirect, false, 2777);
					return;
				}
				// Jumping to the top happens only when the grid exists and has at least one entry,
				// and it records an analytics event first.
				if (gridView != null) {
					if (gridView.getCount() > 0) {
						MobclickAgent.onEvent(
								getActivity(),
								"ppzc-db");
						gridView.setSelection(0); // 跳到指定子事项的位置
					}
				}
			}
		});
		loadingView.setOnClickListener(new View.OnClickListener() {
			public static ChangeQuickRedirect patchRedirect;

			@Override
			public void onClick(View v) {
				if (patchRedirect != null
						&& PatchProxy.isSupport(new Object[] { v }, this,
								patchRedirect, false, 2778)) {
					PatchProxy.accessDispatchVoid(new Object[] { v }, this,
							patchRedirect, false, 2778);
					return;
				}
                // Tapping the error or empty view retries page 1.
                requestData(false);
            }
        });
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			public static ChangeQuickRedirect patchRedirect;

			@Override
			public void onRefresh() {
				if (patchRedirect != null
						&& PatchProxy.isSupport(new Object[] {}, this,
								patchRedirect, false, 2763)) {
					PatchProxy.accessDispatchVoid(new Object[] {}, this,
							patchRedirect, false, 2763);
					return;
				}
				// A pull-to-refresh reloads page 1 and records the refresh in statistics, even
				// when requestData ignores it because a load is running.
				requestData(false);
				EcoStatisticsManager.getInstance().recordRefresh();
            }
        });
		refreshView.setOnScrollListener(new OnListViewScrollListener(
                getActivity(), new AbsListView.OnScrollListener() {
					public static ChangeQuickRedirect patchRedirect;

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						if (patchRedirect != null
								&& PatchProxy
										.isSupport(new Object[] { view,
												Integer.valueOf(scrollState) },
												this, patchRedirect, false, 2764)) {
							PatchProxy.accessDispatchVoid(new Object[] { view,
									Integer.valueOf(scrollState) }, this,
									patchRedirect, false, 2764);
							return;
						}
						try {
							// State 0 is SCROLL_STATE_IDLE, which lets the back-to-top view react
							// once scrolling stops.
							if (scrollState == 0)
								aKeyTopView.onScrollIdle(true);
							// This log reads adapter.getCount(), so a null adapter throws here.
							// The catch then skips the load-more check for that event.
							LogUtils.info(logTag, "lastIndex:"
									+ adapter.getCount() + "-->"
									+ "mLastVisibleIndex:" + lastVisibleIndex
									+ "-->" + "isLoading:" + isLoading + "-->"
									+ "scrollState:" + scrollState);

							// 判断是否滚动到底部
							if (!isLoading && isNearBottom
									&& scrollState == SCROLL_STATE_IDLE
									&& !noMoreData) {
								if (hasMore > 0) {
									requestData(true);
								} else {
									showNoMore();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {
						if (patchRedirect != null
								&& PatchProxy.isSupport(new Object[] { view,
										Integer.valueOf(firstVisibleItem),
										Integer.valueOf(visibleItemCount),
										Integer.valueOf(totalItemCount) }, this,
										patchRedirect, false, 2765)) {
							PatchProxy.accessDispatchVoid(new Object[] { view,
									Integer.valueOf(firstVisibleItem),
									Integer.valueOf(visibleItemCount),
									Integer.valueOf(totalItemCount) }, this,
									patchRedirect, false, 2765);
							return;
						}
						// Used only for logging. For example, first 10 with 6 visible gives 12.
						lastVisibleIndex = firstVisibleItem - 1
								+ visibleItemCount - 3;
						boolean visibilityChanged = false;
						if (totalItemCount == 0) {
							visibilityChanged = false;
						} else {
							// Near the bottom when the last visible entry reaches the end. For
							// example, 20 + 8 >= 28 is true. An empty grid never counts as near
							// the bottom.
							visibilityChanged = (firstVisibleItem + visibleItemCount >= totalItemCount);
						}

						isNearBottom = visibilityChanged;
						// Past the thirteenth entry the back-to-top view switches to its
						// scrolled-past-top state.
						if (firstVisibleItem > 12) {
							aKeyTopView.onScrollPastTop();
							LogUtils.info("mUserView INVISIBLE");
						} else {
							aKeyTopView.onScrollNearTop();
						}
					}
				}));
        nextBrandButton.setOnClickListener(new View.OnClickListener() {
			public static ChangeQuickRedirect patchRedirect;

			@Override
			public void onClick(View v) {
				if (patchRedirect != null
						&& PatchProxy.isSupport(new Object[]{v}, this,
								patchRedirect, false, 2766)) {
					PatchProxy.accessDispatchVoid(new Object[]{v}, this,
							patchRedirect, false, 2766);
					return;
				}
				// Analytics and a statistics event carrying both brand ids are recorded before the
				// next brand area opens with the current activityId. A standalone page then
				// finishes, while an embedded one stays.
				MobclickAgent.onEvent(getActivity(),
						"ppzc-xygzc");
				EcoStatisticsManager.getInstance().recordClick("003");
				Map<String, String> params = new HashMap<String, String>();
				params.put("brand_area_id", nextBrandAreaId + "");
				params.put("cur_brand_area_id", brandAreaId + "");
                EcoStatisticsManager.getInstance().recordEvent("001000", 0, params);
				SpecialConcertActivity.start(getActivity(),
						nextBrandAreaId, activityId, 0, "", "");
                if (!embedMain) {
					getActivity().finish();
				}
            }
        });

		gridView.setOnTouchListener(new View.OnTouchListener() {
			public static ChangeQuickRedirect patchRedirect;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (patchRedirect != null
						&& PatchProxy.isSupport(new Object[] { v, event }, this,
								patchRedirect, false, 2767)) {
					return ((Boolean) PatchProxy.accessDispatch(new Object[] {
							v, event }, this, patchRedirect, false, 2767))
							.booleanValue();
				}
				// The raw screen Y is compared with the previous event. For example, DOWN at 500
				// then MOVE to 480 gives moveY 20, reported as upward.
				float y = event.getRawY();
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					lastTouchY = y;
					break;

				case MotionEvent.ACTION_MOVE:
					int moveY = (int) (lastTouchY - y);
					if (moveY != 0) {
						if (moveY < 0) {
							LogUtils.debug(logTag, "向下");
							aKeyTopView.onScrollDirection(false);
						} else {
							LogUtils.debug(logTag, "向上");
							aKeyTopView.onScrollDirection(true);
						}
					}
					lastTouchY = y;
					break;
				}

				// Returning false leaves the touch to the grid, so scrolling and clicks still
				// work.
				return false;
			}
		});

		// Binds the callback for the adapter that loadData created. updateList binds again
		// whenever it runs.
		bindAdapterCallback();

	}

    /**
     * 绑定点击回调事件
     */
	private void bindAdapterCallback() {
		if (patchRedirect != null
				&& PatchProxy.isSupport(new Object[] {}, this, patchRedirect,
						false, 2802)) {
			PatchProxy.accessDispatchVoid(new Object[] {}, this, patchRedirect,
					false, 2802);
			return;
		}
		if (adapter != null) {
            // A callback from the adapter reloads page 1. Each call replaces the previous
            // listener.
            adapter.setCallBackListener(new OnCallBackListener() {
				public static ChangeQuickRedirect patchRedirect;

				@Override
				public void onCallBack(Object o) {
					if (patchRedirect != null
							&& PatchProxy.isSupport(new Object[] { o }, this,
									patchRedirect, false, 2768)) {
						PatchProxy.accessDispatchVoid(new Object[] { o }, this,
								patchRedirect, false, 2768);
						return;
					}
                    requestData(false);
				}
			});
		}
	}

    /**
     * 设置头部数据
     * @param model 数据实体
     */
	private void bindHeader(TaeItemModel model) {
		if (patchRedirect != null
				&& PatchProxy.isSupport(new Object[] { model }, this,
						patchRedirect, false, 2803)) {
			PatchProxy.accessDispatchVoid(new Object[] { model }, this,
					patchRedirect, false, 2803);
			return;
		}
		// An empty top_tag or description hides its view, so stale text from an earlier model does
		// not remain.
		if (!StringUtils.isEmpty(model.top_tag)) {
			infoView.setVisibility(View.VISIBLE);
			infoView.setText(model.top_tag);
		} else {
			infoView.setVisibility(View.GONE);
        }

		if (!StringUtils.isEmpty(model.description)) {
            descriptionView.setVisibility(View.VISIBLE);
            descriptionView.setArrowText(model.description);
        } else {
            descriptionView.setVisibility(View.GONE);
        }

		// The divider follows endTimeView's current visibility. Both callers also set it in their
		// timer block, so the final state matches the countdown either way.
		if (endTimeView.getVisibility() == View.GONE) {
            // 有倒计时不展示分割线，无倒计时时展示
			dividerView.setVisibility(View.VISIBLE);
		} else {
            dividerView.setVisibility(View.GONE);
        }

		// banner_type 2 fills the multi-picture layout. Any other value loads the single header
		// picture.
		if (model.banner_type == 2) {
			controller.bindBannerPictures(headerBrandLayout,
                    model, itemId, brandAreaId, activityId);
        } else {
            controller.bindBrandPicture(headerPicView, model, itemId,
                    brandAreaId, activityId);
        }
    }

	/**
	 * 创制分享Url
	 */
	private String buildShareUrl() {
		if (patchRedirect != null
				&& PatchProxy.isSupport(new Object[] {}, this, patchRedirect,
						false, 2804)) {
			return (String) PatchProxy.accessDispatch(new Object[] {}, this,
					patchRedirect, false, 2804);
		}
		// Builds JSON-style text after a custom scheme prefix from the three ids, the current
		// title bar text and fixed uriPath and type values.
		StringBuffer sb = new StringBuffer();
		sb.append("meiyouecoshare:///{\"brand_area_id\":\"" + brandAreaId + "\",");
		sb.append("\"activity_id\":\"" + activityId + "\",");
		sb.append("\"item_id\":\"" + itemId + "\",");
		sb.append("\"title\":\"" + getTitleBar().getTitle().getText()
                        + "\",\"uriPath\":\"sale/session\",\"type\":\"item_list\"}");
		return sb.toString();
	}

	/**
	 * With greenrobot EventBus, methods named onEventMainThread receive events on the main thread
	 * while this object is registered.
	 */
	public void onEventMainThread(UpdateSpecialHeaderEventMessage event) {
		if (patchRedirect != null
				&& PatchProxy.isSupport(new Object[] { event }, this,
						patchRedirect, false, 2805)) {
			PatchProxy.accessDispatchVoid(new Object[] { event }, this,
					patchRedirect, false, 2805);
			return;
        }
		if (event.shouldUpdate()) {
            // The adapter is notified only while the views still exist. onDestroy nulls them,
            // which turns later events into no-ops.
            if (headerView != null && gridView != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

	public void onEventMainThread(FantasyRefreshMessage event) {
		if (patchRedirect != null
				&& PatchProxy.isSupport(new Object[] { event }, this,
						patchRedirect, false, 2806)) {
			PatchProxy.accessDispatchVoid(new Object[] { event }, this,
					patchRedirect, false, 2806);
			return;
		}
		if (event.shouldRefresh()) {
			// Only a visible fragment reacts. It scrolls to the top, shows the refresh header, and
			// reloads page 1 unless a load is already running.
			if (!isHidden()) {
				gridView.scrollTo(0, 0);
				refreshView.showRefreshing();
				page = 1;
				requestData(false);
			}
		}
	}

	public void onEventMainThread(ShowTaePayErrorEventMessage event) {
		if (patchRedirect != null
				&& PatchProxy.isSupport(new Object[] { event }, this,
						patchRedirect, false, 2807)) {
			PatchProxy.accessDispatchVoid(new Object[] { event }, this,
					patchRedirect, false, 2807);
			return;
		}
		// The dialog appears only when the host activity's class matches the class of the event's
		// context, so other kinds of host ignore it.
		if (event != null
				&& getActivity().getClass() == event.getContext().getClass()) {
			AliTaeUtil.showPayFailedDialog(getActivity());
		}
	}

    /**
     * 页面Pause 或 隐藏时 曝光打点
     */
    public void reportExposure() {
        if (patchRedirect != null
                && PatchProxy.isSupport(new Object[]{}, this, patchRedirect,
                false, 2808)) {
            PatchProxy.accessDispatchVoid(new Object[]{}, this, patchRedirect,
                    false, 2808);
            return;
        }
        // Nothing is sent when there is no adapter or when it reports no records.
        if (adapter != null) {
            List<ExposureRecordDo> records = adapter.collectExposureRecords();
            if(records == null || records.size() <= 0) {
                return;
            }

            TreeMap<String, String> payload = EcoExposureManager.getInstance().buildExposureParams("003000000");
            try {
                // Ids are added only when non-zero. For example, brandAreaId 12 with activityId
                // and itemId 0 adds just brand_area_id to the page "003000000" payload.
                if(brandAreaId != 0) {
                    payload.put("brand_area_id", String.valueOf(brandAreaId));
                }
                if(activityId != 0) {
                    payload.put("activity_id", String.valueOf(activityId));
                }
                if(itemId != 0) {
                    payload.put("item_id", String.valueOf(itemId));
                }
                // Failures while posting are printed and swallowed.
                EcoExposureManager.getInstance().postExposure(getContext(), payload, records);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
