/*
 * Runs a flash-sale screen in which each tab of a TabLayout pairs with one ViewPager page per sale
 * channel. The lifecycle hooks read the launch arguments, create the presenter and ask it for the
 * channel list. The presenter answers through showChannelList, updateLoading and subscribeStatus.
 * showChannelList stores the list in a volatile field that a timer task scans to spot channels
 * whose status no longer matches the clock, then builds or updates the pager adapter and the
 * custom tab views. Width estimates gathered while building those views decide whether the tab
 * strip is fixed and evenly spaced or scrollable.
 */
package com.oblatia.ecomain.ui.fastsale;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.app.common.model.LoginListener;
import com.oblatia.ecobase.data.CalendaRemindModel;
import com.oblatia.ecobase.manager.EcoUserManager;
import com.oblatia.ecobase.model.ShopWindowModel;
import com.oblatia.ecobase.statistics.ga.EcoGaManager;
import com.oblatia.ecobase.statistics.nodeevent.NodeEvent;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.ecobase.utils.EcoImageLoaderUtils;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.utils.StatusbarUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.view.dialog.EcoNotifyOpenDialog;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.model.FastSaleChannelListModel;
import com.oblatia.ecomain.model.FastSaleItemBean;
import com.oblatia.ecomain.model.FastSaleItemListModel;
import com.oblatia.ecomain.ui.fastsale.adapter.FastSaleMainPageAdapter;
import com.oblatia.ecomain.ui.fastsale.dialog.FastSaleDetentionHelper;
import com.oblatia.ecomain.ui.fastsale.mvp.IFastSaleMainPresenterView;
import com.oblatia.ecomain.ui.fastsale.utils.FastSaleGuideUtils;
import com.oblatia.ecomain.ui.fastsale.utils.FastSaleTimeTask;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.utils.ProtocolUtil;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;
import com.oblatia.notifications_permission.NotificationsUtil;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

/**
 * 秒杀分会场主 fragment
 */
public class FastSaleMainFragment extends EcoBaseFragment implements
		View.OnClickListener, IFastSaleMainPresenterView {
	public final static String TAG = FastSaleMainFragment.class.getSimpleName();
	/**
	 * Preference key; while its stored value is true (true when absent) the guide is shown over
	 * the reminder label.
	 */
	public static final String FAST_SALE_FIRST_GUIDE = "fast_sale_first_guide";
	public final static String FAST_SALE_PAGE_NAME = "flash_sales";
	public static final String FAST_SALE_ST_KEY = "fast_sale_st_key";
	/**
	 * The two states are distinct bits, but updateViewByStatus compares with ==, so pass exactly
	 * one of them.
	 */
	public static final int STATE_SHOW_LIST = 0x1; // 显示秒杀列表
	public static final int STATE_SHOW_LOADING = 0x1 << 1; // 显示加载中
	private FrameLayout mLayoutTopTitle; // 顶部标题栏
	private TabLayout mTablayout;
	private LinearLayout mLayoutSaleRemind; // 设置提醒
	private LoaderImageView mImageTopBg;
	private TextView tvSaleRemind;
	private ImageView mIvBack;
	// 加载布局
	private LoadingView mLoadingView;
	private ViewPager mViewPager;
	/**
	 * Volatile because the timer callback copies this reference into a local before iterating, and
	 * showChannelList replaces it with each new response.
	 */
	private volatile List<FastSaleChannelListModel.FastSaleChannel> fastSaleChannelList;
	private FastSaleTimeTask fastSaleTimeTask;
	private LayoutInflater mLayoutInflater;
	private FastSaleMainPageAdapter fastSaleMainPageAdapter;
	private int mScreenWidth; // 屏幕宽度
	/**
	 * Estimated pixel width of all tabs including padding; reset in createSpecialTypeTabs and
	 * grown in getTabView and updateTabTextView.
	 */
	private int mTabMaxWidth; // tablayout 宽度
	/**
	 * Like mTabMaxWidth but text only; updateHomeTabViewMargin subtracts it from the screen width
	 * to find the spare space.
	 */
	private int mTabTextWidthSum; // tablayout 文案宽度之和
	/**
	 * Stays true until the first showChannelList returns; while true, tab selections skip the
	 * detail refresh and statistics, and defStKey picks the opening tab.
	 */
	private boolean isFirstEnter = true; // 是否第一次进入界面
	/**
	 * The first call to sendTabStatistics only clears this flag, so that call is not tracked.
	 */
	private boolean isFirstSelect = true;
	private FastSaleMainPresenter mPresenter;
	private boolean isSubscribe; // 是否订阅
	/**
	 * Filled by getIntentData; null when the arguments lack it or reading fails, which means no
	 * preferred channel.
	 */
	private String defStKey;
	private String item_id; // 跳转秒杀商品的id，跳转所选的秒杀商品
	/**
	 * Filled through addLoadFragmentGoodDataMaps and handed whole to the detail page on every tab
	 * switch after first entry.
	 */
	private Map<String, Object> allLoadFragmentGoodDataMaps = new HashMap<>();

	private int mSelectedTabIndex; // 当前被选中的 tab
	/**
	 * Channel of the selected tab, set in onTabSelected; trackNavigationClick reads it and
	 * initDetailFragment uses it to restore the selection.
	 */
	private FastSaleChannelListModel.FastSaleChannel fastSaleChannel;
	/**
	 * Parsed from the host activity's "uri-call-all" extra and passed to the pager adapter when it
	 * is first created.
	 */
	private Map<String, String> paramsMap;

	public FastSaleMainFragment() {
	}

	public static FastSaleMainFragment newInstance(Bundle b) {
		FastSaleMainFragment f = new FastSaleMainFragment();
		f.setArguments(b);
		return f;
	}

	/**
	 * A null or empty key is ignored, and a repeated key replaces the earlier value.
	 */
	public void addLoadFragmentGoodDataMaps(String key,Object goodListData){
		if(!TextUtils.isEmpty(key)){
			this.allLoadFragmentGoodDataMaps.put(key,goodListData);
		}
	}

	/**
	 * Arguments are read before the presenter exists, so defStKey and item_id are ready when the
	 * first channel list arrives; the screen width is cached for the tab-width math.
	 */
	@Override
	protected void beforeInitView(View view) {
		super.beforeInitView(view);
		getIntentData();
		StatusbarUtils.setTranslucent(getActivity());
		mPresenter = new FastSaleMainPresenter(this);
		mLayoutInflater = ViewUtil.chooseInflater(getActivity());
		mScreenWidth = DeviceUtils.getScreenWidth(getContext()); // 屏幕宽度
		if (titleBarCommon != null) {
			titleBarCommon.setCustomTitleBar(-1);
		}
	}

	@Override
	protected int getLayout() {
		return R.layout.fragment_fast_sale;
	}

	/**
	 * 显示从外部传入的数据
	 */
	private void getIntentData() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			try {
				if (ProtocolUtil.hasUriCallParam(bundle)) {
					defStKey = EcoStringUtils.getBundleString("st_key", bundle);
					item_id = EcoStringUtils.getBundleString("item_id", bundle);
				} else {
					defStKey = bundle.getString("st_key");
					item_id = bundle.getString("item_id");
				}
				// 通过intent 获取路由传递过来的参数
				if(getActivity() != null){
					Intent mIntent = getActivity().getIntent();
					if(mIntent != null){
						paramsMap = EcoStringUtils.parseParamsMap(mIntent.getStringExtra("uri-call-all"));
					}
				}
			} catch (Exception e) {
				LogUtils.logException("Exception",e);
			}
		}
	}
	/**
	 * Shows the loading state, requests the channel list with isFromCache false, and queries the
	 * subscription state. The loading view's retry click runs this method again.
	 */
	@Override
	protected void initData() {
		super.initData();
		loadChannelList(false, true);
		mPresenter.toggleSubscribe(isSubscribe, true);
	}

	@Override
	protected void initListener() {
		super.initListener();
		// For every channel with a non-empty st_key and a fast_sale_status other than 0,
		// timerRefreshData compares the stored status with the current time.
		fastSaleTimeTask = new FastSaleTimeTask(1000, new TimerTask() {
			@Override
			public void run() {
				// The local snapshot keeps the loop on one list even if showChannelList assigns a
				// new one meanwhile.
				final List<FastSaleChannelListModel.FastSaleChannel> channelList = fastSaleChannelList;
				if (channelList == null
						|| channelList.size() <= 0) {
					return;
				}
				// 遍历每一个
				int leng = channelList.size();
				for (int i = 0; i < leng; i++) {
					FastSaleChannelListModel.FastSaleChannel channel = channelList
							.get(i);
					if(!TextUtils.isEmpty(channel.st_key)){
						LogUtils.log("fast_sale" + System.currentTimeMillis() + channel.toString());
						if(!TextUtils.isEmpty(channel.st_key) && channel.fast_sale_status != 0){
							timerRefreshData(channel, i);
						}
					}
				}
			}
		});
		// Stopped in onDestroy, and in updateLoading when the refresh-state loading view is shown.
		fastSaleTimeTask.start();

		mTablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				// Index and channel are recorded first because sendTabStatistics and the
				// presenter's tracking read them.
				mSelectedTabIndex = tab.getPosition();
				FastSaleChannelListModel.FastSaleChannel channel = fastSaleChannelList.get(mSelectedTabIndex);
				fastSaleChannel = channel;
				Log.i(TAG, "onTabSelected: position = " + tab.getPosition());
				// Selections made while the first list is still being shown, such as the default
				// one from setupWithViewPager, skip the page update and the tracking.
				if(!isFirstEnter){
					Fragment mCurFragment = (Fragment) fastSaleMainPageAdapter.instantiateItem(mViewPager,mSelectedTabIndex);
					if(mCurFragment instanceof FastSaleDetailFragment){
						FastSaleDetailFragment fragment = (FastSaleDetailFragment) mCurFragment;
						fragment.updateCurrentTabItemData(allLoadFragmentGoodDataMaps,fastSaleChannel);
					}
					sendTabStatistics(mSelectedTabIndex);
				}
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {
			}
		});
		mLoadingView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retries only when the status differs from 111101, the value updateLoading sets
				// while connected and not refreshing.
				int status = mLoadingView.getStatus();
				if (status != 111101) {
					// 非加载中时重新加载
					initData();
				}
			}
		});

		mIvBack.setOnClickListener(this);
		mLayoutSaleRemind.setOnClickListener(this);
	}

	@Override
	protected void initView(View view) {
		super.initView(view);
		mTablayout = view.findViewById(R.id.flash_sale_tablayout);
		mViewPager = view.findViewById(R.id.flash_sale_viewpager);
		mLayoutTopTitle = view.findViewById(R.id.layout_top_title);
		tvSaleRemind = view.findViewById(R.id.tv_sale_remind);
		mIvBack = view.findViewById(R.id.iv_back);
		mLayoutSaleRemind = view.findViewById(R.id.layout_sale_remind);
		mLoadingView = view.findViewById(R.id.loading_view);
		mImageTopBg = view.findViewById(R.id.image_top_bg);
		// Deferred with post so the guide is attached to tvSaleRemind once the view is in the
		// hierarchy.
		tvSaleRemind.post(new Runnable() {
			@Override
			public void run() {
				if(EcoSPHepler.getInstance().getBoolean(FAST_SALE_FIRST_GUIDE,true)){
					FastSaleGuideUtils.showGuide(getContext(), tvSaleRemind);
				}
			}
		});

		// 标题栏下移状态栏的高度
		int statusBarHeight =  DeviceUtils.getStatusBarHeight(getActivity());
		// The cast assumes the title bar's parent is a RelativeLayout. The top margin pushes the
		// bar below the status bar, which beforeInitView made translucent.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLayoutTopTitle.getLayoutParams();
		layoutParams.topMargin = statusBarHeight;
		mLayoutTopTitle.setLayoutParams(layoutParams);
		// ViewPager raises values below 1 to 1, so the neighbouring pages are still kept alive.
		mViewPager.setOffscreenPageLimit(0);

		// A non-empty stored "show_pict" value is handed to the image loader for download ahead of
		// use.
		final String showPict = EcoSPHepler.getInstance().getString("show_pict","");
		if(StringUtils.isNotEmpty(showPict)){
			EcoImageLoaderUtils.downloadSavingToolGuide(showPict);
		}
	}

	/**
	 * 加载分会场
	 *
	 * @param isFromCache 是否从本地缓存加载数据
	 * @param isCheckNet 为 true 时先显示 loading
	 */
	public void loadChannelList(final boolean isFromCache, boolean isCheckNet) {
		// The loading view is shown through runOnUiThread because the timer callback also calls
		// this method; getActivity() must not be null here.
		if (isCheckNet) {
			// 显示 loading
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					updateLoading(true, false);
				}
			});
		}
		mPresenter.loadChannelList(isFromCache);
	}


	/**
	 * 初始化每个tab的详情
	 */
	private void initDetailFragment() {
		// The first call creates the adapter, and setupWithViewPager then builds one tab per page.
		// Later calls give the new list to the existing adapter at the current tab position, then
		// restore the previously selected channel.
		if (fastSaleChannelList == null || fastSaleChannelList.size() == 0) {
			return;
		}
		if (fastSaleMainPageAdapter != null){
			// Captured before the update, because any tab selection fired while the adapter
			// changes overwrites fastSaleChannel in onTabSelected.
			FastSaleChannelListModel.FastSaleChannel old = fastSaleChannel;
			fastSaleMainPageAdapter.updateChannels(mViewPager, fastSaleChannelList, mTablayout.getSelectedTabPosition());
			updateTabSelect(old);
			return;
		}
		fastSaleMainPageAdapter = new FastSaleMainPageAdapter(
				getChildFragmentManager(), fastSaleChannelList,paramsMap);
		mViewPager.setAdapter(fastSaleMainPageAdapter);
		boolean isSmoothScroll = true;
		mTablayout.setupWithViewPager(mViewPager, isSmoothScroll);
	}

	/**
	 * 刷新分会场后恢复选中的 tab
	 *
	 * @param oldChannel 刷新前选中的频道
	 */
	private void updateTabSelect(FastSaleChannelListModel.FastSaleChannel oldChannel) {
		// Selects the tab whose st_key equals the old channel's. If none matches, it selects the
		// first is_action channel, else index 0. Example: the old st_key is "b" and the new list
		// is a, c with c in action, so tab 1 is selected.
		if (fastSaleChannelList == null) {
			return;
		}
		// A single channel with an empty st_key always goes to page 0, without a match search.
		if (fastSaleChannelList.size() == 1 && TextUtils.isEmpty(fastSaleChannelList.get(0).st_key)) {
			setCurrentPage(0);
			return;
		}
		boolean found = false;
		for (int i = 0; i < fastSaleChannelList.size(); i++) {
			FastSaleChannelListModel.FastSaleChannel channelItem = fastSaleChannelList.get(i);
			if (!isFirstEnter && TextUtils.equals(channelItem.st_key, oldChannel.st_key)) {
				setCurrentPage(i);
				found = true;
				break;
			}
		}
		if (!isFirstEnter && !found) {
			// 找不到原来的频道时选中正在抢购的频道
			int actionIndex = 0;
			for (int i = 0; i < fastSaleChannelList.size(); i++) {
				if (fastSaleChannelList.get(i).is_action) {
					actionIndex = i;
					break;
				}
			}
			if (actionIndex >= 0) {
				setCurrentPage(actionIndex);
			}
		}
	}


	/**
	 * tab 定时刷新数据
	 */
	private void timerRefreshData(FastSaleChannelListModel.FastSaleChannel preChannal, int index) {
		// 开始前、抢购中、结束后，本地状态与时间不一致时重新加载分会场
		if (System.currentTimeMillis() <= preChannal.start_time_stamp
				&& preChannal.fast_sale_status != 1 && preChannal.refreshRushType != 1) {
			loadChannelList(false, true);
		}
		if (System.currentTimeMillis() > preChannal.start_time_stamp
				&& System.currentTimeMillis() <= preChannal.end_time_stamp
				&& preChannal.fast_sale_status != 2
				&& preChannal.fast_sale_status != 3
				&& preChannal.refreshRushType != 2) {
			loadChannelList(false, true);
		}
		if (System.currentTimeMillis() > preChannal.end_time_stamp
				&& preChannal.fast_sale_status != 4
				&& preChannal.refreshRushType != 3) {
			loadChannelList(false, true);
		}
	}

	/**
	 * 设置当前tab item
	 *
	 * @param tabIndex tab 索引
	 */
	private void setCurrentPage(final int tabIndex) {
		// Selection runs 100 ms later on the tab layout's queue; if no tab exists at that index by
		// then, nothing happens.
		mTablayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				TabLayout.Tab tab = mTablayout.getTabAt(tabIndex);
				if (tab != null)
					tab.select();
			}
		}, 100L);
	}



	/**
	 * 显示秒杀的tab
	 * @param channelListModel 分会场数据
	 * @param fromCache 是否来自缓存
	 */
	@Override
	public void showChannelList(FastSaleChannelListModel channelListModel, final boolean fromCache) {
		// The background image is sized to the screen width and the fast_sale_top_bg_height
		// dimension; without a URL a bundled drawable is used.
		if(!StringUtils.isEmpty(channelListModel.channel_background_image)){
			EcoImageLoaderUtils.loadImageWithHolder(getContext(), mImageTopBg, channelListModel.channel_background_image
					,  ImageView.ScaleType.FIT_XY, mScreenWidth, getContext().getResources().getDimensionPixelOffset(R.dimen.fast_sale_top_bg_height),0);
		}else {
			mImageTopBg.setBackgroundResource(R.drawable.bg_flash_sale);
		}
		fastSaleChannelList = channelListModel.list;
		updateViewByStatus(STATE_SHOW_LIST);
		// On first entry with defStKey, the loop stops at the matching channel and copies item_id
		// onto it. Until then each in-action channel moves position, so without a match the last
		// in-action channel wins. Later entries stop at the first in-action channel. Example:
		// defStKey "x" with channels a (in action), b, x gives position 2.
		int position = -1;
		for (int i = 0; i < fastSaleChannelList.size(); i++) {
			FastSaleChannelListModel.FastSaleChannel channelItem = fastSaleChannelList
					.get(i);
			if (null == channelItem) {
				continue;
			}
			if (isFirstEnter && !TextUtils.isEmpty(defStKey)) {
				if (defStKey.equals(channelItem.st_key)) {
					channelItem.item_id = item_id;
					position = i;
					break;
				} else {
					if (channelItem.is_action) {
						position = i;
					}
				}
			} else {
				if (channelItem.is_action) {
					position = i;
					break;
				}
			}
		}

		initDetailFragment();
		createSpecialTypeTabs();

		// Only positions above 0 are applied: -1 means nothing was found, and index 0 is the tab
		// TabLayout selects by default.
		if (isFirstEnter && position > 0) {
			setCurrentPage(position);
		}
		isFirstEnter = false;
	}

	@Override
	public void updateMarketList(List<ShopWindowModel> shopWindowModels) {

	}

	@Override
	public void showFastSaleItemData(FastSaleItemListModel fastSaleItemListModel, boolean isFromCache) {

	}

	/**
	 * 更新view 的状态
	 * @param state STATE_SHOW_LIST 或 STATE_SHOW_LOADING
	 */
	private void updateViewByStatus(int state) {
		// Shows the pager and tabs for STATE_SHOW_LIST, and the loading view for
		// STATE_SHOW_LOADING.
		ViewUtil.setVisible(mViewPager, (state == STATE_SHOW_LIST));
		ViewUtil.setVisible(mTablayout, (state == STATE_SHOW_LIST));
		ViewUtil.setVisible(mLoadingView, (state == STATE_SHOW_LOADING));
	}

	@Override
	public void handleCalendarRemind(CalendaRemindModel toggleRemindModel, FastSaleItemBean bean, int position) {
	}

	@Override
	public void subscribeStatus(boolean isSubscribe) {
		// The stored flag is passed back to the presenter on the next reminder click to choose
		// between setting and cancelling.
		this.isSubscribe = isSubscribe;
		tvSaleRemind.setText(isSubscribe ? "取消提醒" : "设置提醒");
	}

	@Override
	public void showTips(String msg) {
		ToastUtils.showToast(getContext(), msg);
	}

	/**
	 * 创建 tab 数据
	 */
	private void createSpecialTypeTabs() {
		// 动态显示tab
		if (mTablayout == null) {
			return;
		}
		if (fastSaleChannelList == null || fastSaleChannelList.size() == 0) {
			return;
		}

		mTabMaxWidth = 0;
		mTabTextWidthSum = 0;
		for (int i = 0; i < fastSaleChannelList.size(); i++) {
			FastSaleChannelListModel.FastSaleChannel fastSaleChannelModel = fastSaleChannelList
					.get(i);
			// 获取 tab
			TabLayout.Tab mTab = mTablayout.getTabAt(i);
			if(mTab == null){
				continue;
			}
			View view = getTabView(fastSaleChannelModel,  i);
			// tab 设置自定义布局
			mTab.setCustomView(view);

			try {
				int pos = i + 1;
				String elementCode = "navigation_" + pos;
				HashMap<String,Object> eventMap = new HashMap<>();
				eventMap.put("event", "navigation");
				eventMap.put("type", fastSaleChannelModel.getStatusInfo());
				eventMap.put("navigation_name", fastSaleChannelModel.st_key);

				EcoGaManager.getInstance().trackFragmentExposureInternal(this, view, pos,
						elementCode, eventMap, null, false);
			} catch (Exception e) {
				LogUtils.logException("Exception",e);
			}
		}
		updateTabLayoutMode(mTablayout, fastSaleChannelList.size());
	}

	/**
	 * 获取自定义的 tab view
	 *
	 * @param fastSaleChannel 频道数据
	 * @param position tab 索引
	 */
	public View getTabView(final FastSaleChannelListModel.FastSaleChannel fastSaleChannel, final int position) {
		// Tab 0's time text size and title visibility depend on the "hidden_flash_sale_hot"
		// preference. Tab 0 also always adds four sp_11 character widths, plus dp_value_28 in
		// mTabMaxWidth only. Every tab then adds its sub_title width through updateTabTextView.
		View view = mLayoutInflater.inflate(
				R.layout.layout_fast_sale_time_tab, null, false);
		TextView tvTitle = (TextView) view.findViewById(R.id.tv_field_state);
		TextView tvTimeFiled = (TextView) view.findViewById(R.id.tv_field_time);
		boolean hidden = EcoSPHepler.getInstance().getBoolean("hidden_flash_sale_hot",false);
		if (position == 0) {
			if(hidden){
				tvTimeFiled.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_17));
				tvTitle.setVisibility(View.VISIBLE);
			}else {
				tvTimeFiled.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_15));
				tvTitle.setVisibility(View.GONE);
			}

			mTabMaxWidth += (getContext().getResources().getDimensionPixelSize(R.dimen.sp_11) * 4 + getContext().getResources().getDimensionPixelOffset(R.dimen.dp_value_28));

			mTabTextWidthSum  += getContext().getResources().getDimensionPixelSize(R.dimen.sp_11) * 4;
		} else {
			tvTimeFiled.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_17));
			tvTitle.setVisibility(View.VISIBLE);
		}
		tvTitle.setText(fastSaleChannel.sub_title);
		tvTimeFiled.setText(fastSaleChannel.title);
		// 动态计算宽度
		updateTabTextView(tvTitle, fastSaleChannel.sub_title);

		return view;
	}

	/**
	 * 动态设置 tablayout 模式
	 *
	 * @param tabLayout tablayout
	 * @param tabCount  tab 配置数量
	 */
	private void updateTabLayoutMode(TabLayout tabLayout, int tabCount) {
		// Fixed mode with fill gravity is used only when the estimated width fits the screen and
		// there are at most 5 tabs; 6 tabs are always scrollable. The margins are then set to
		// match the mode.
		if (tabLayout == null) {
			return;
		}

		LogUtils.i(TAG, "\u5bbd\u5ea6 = " + mTabMaxWidth + " Screen width = " + mScreenWidth);
		if (!(mTabMaxWidth <= mScreenWidth && tabCount <= 5)) {
			tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
			tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
			updateHomeTabViewMargin(mTablayout, false);
		} else {
			tabLayout.setTabMode(TabLayout.MODE_FIXED);
			tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
			updateHomeTabViewMargin(mTablayout, true);

		}

	}

	/**
	 * 设置 tablayout 边距
	 *
	 * @param isEquallyDivided 是否按屏宽平分（总宽度未超过屏宽）
	 */
	public void updateHomeTabViewMargin(TabLayout tabLayout, final boolean isEquallyDivided) {
		if (tabLayout == null) {
			return;
		}
		// The strip is expected as the TabLayout's first child and a LinearLayout; otherwise no
		// margins change.
		View mSlidingTabStrip = tabLayout.getChildAt(0);
		if(mSlidingTabStrip instanceof LinearLayout){
			LinearLayout tabStrip = (LinearLayout) mSlidingTabStrip;
			int childCount = tabStrip.getChildCount();
			for (int i = 0; i < childCount; i++) {
				final View tabView = tabStrip.getChildAt(i);
				if(tabView != null){
					tabView.setPadding(0, 0, 0, 0);
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView
							.getLayoutParams();
					if (params == null) {
						params = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
					}
					// Spare space is the screen width minus the text sum, divided by childCount +
					// 1, and each side gets that share divided by childCount. Example: 1080 px
					// screen, 480 px text, 4 tabs gives 600 / 5 = 120, so 30 px per side. With 3
					// tabs the first tab gains 7 dp on the left; with 5 tabs it loses 5 dp on the
					// right.
					if (isEquallyDivided) {
						// 尽可能平分
						//总空间
						int full_width = mScreenWidth;
						//已用空间 文案
						int used_space = mTabTextWidthSum;
						int total_space = full_width - used_space;
						//按照 margin 方式设置
						int equally_margin_child = total_space / (childCount + 1);
						// 为了文字好看不左对齐，调整文字位置
						if(i == 0 && childCount == 3){
							params.leftMargin = equally_margin_child / childCount + DeviceUtils.dip2px(getContext(),7);
						} else {
							params.leftMargin = equally_margin_child / childCount;
						}

						if(i ==0 && childCount == 5){
							params.rightMargin= equally_margin_child / childCount - DeviceUtils.dip2px(getContext(), 5);
						}else {
							params.rightMargin = equally_margin_child / childCount;
						}
					} else {
						// 如果超出屏宽，设置基本边距
						if (i == 0) {
							params.leftMargin = DeviceUtils.dip2px(getContext(), 18);
						} else{
							params.leftMargin = DeviceUtils.dip2px(getContext(), 12);
						}
						if (i == childCount - 1) {
							params.rightMargin = DeviceUtils.dip2px(getContext(), 18);
						} else{
							params.rightMargin = DeviceUtils.dip2px(getContext(), 12);
						}
					}
					tabView.setLayoutParams(params);
				}
			}
		}
	}

	/**
	 * 更新 tab 内容
	 *
	 * @param view view
	 * @param html 内容
	 */
	private void updateTabTextView(TextView view, String html) {
		// Width is estimated as character count times the sp_11 pixel size, plus dp_value_28 of
		// padding in mTabMaxWidth. Example: 4 characters at 33 px add 132 px of text. Empty text
		// leaves both sums and the view unchanged.
		if (view == null || TextUtils.isEmpty(html)) {
			return;
		}
		int length = html.length();
		view.setText(html);
		int textSize = getContext().getResources().getDimensionPixelSize(R.dimen.sp_11);

		mTabMaxWidth += (length * textSize) + getContext().getResources().getDimensionPixelOffset(R.dimen.dp_value_28);
		mTabTextWidthSum += length * textSize;
	}

	/**
	 * 更新加载状态
	 *
	 * @param isShow true - > 显示 false 不显示
	 * @param isRefresh true 显示无数据或无网络状态，false 显示加载中或无网络状态
	 */
	@Override
	public void updateLoading(boolean isShow, boolean isRefresh) {
		// Hiding only hides the loading view; the pager and tabs become visible again through
		// showChannelList.
		int showFlag = isShow ? View.VISIBLE : View.GONE;
		mLoadingView.setVisibility(showFlag);
		// Showing the refresh state stops the timer task, so the staleness checks no longer run.
		if(isShow && isRefresh && fastSaleTimeTask != null ){
			fastSaleTimeTask.stop();
		}
		if (isShow) {
			updateViewByStatus(STATE_SHOW_LOADING);
			// Connected and not refreshing sets 111101, which the retry click treats as busy.
			// Connected and refreshing shows the no-data state. Disconnected sets 30300001 in both
			// cases.
			if (!isRefresh) {
				if (NetWorkStatusUtils.isConnected(getApplicationContext()))
					mLoadingView.setStatus(111101);
				else
					mLoadingView.setStatus(30300001);
			} else {
				if (NetWorkStatusUtils.isConnected(getApplicationContext()))
					loadingNoData(mLoadingView);
				else
					mLoadingView.setStatus(30300001);
			}

		}
	}


	@Override
	public void onClick(View v) {
		// The activity finishes and "cancel" is sent only when the detention helper returns false.
		if(v.getId() == R.id.iv_back) {
			if (!FastSaleDetentionHelper.showDetentionDialog(getActivity())) {
				NodeEvent.sendAction("cancel");
				getActivity().finish();
			}
		} else if(v.getId() == R.id.layout_sale_remind ) {
			// Clicks within 500 ms of the previous one, tracked through a view tag, are dropped.
			if(ViewUtil.isTagThrottled(mLayoutSaleRemind, R.id.recommend_foot_vip_click_tags, 500L)) {
				return;
			}
			boolean logined = EcoUserManager.getInstance().isLogin();
			if (logined) {
				// Subscribing needs notifications enabled, or else a dialog offers the system
				// settings. Cancelling that dialog is tracked with 3. Unsubscribing skips the
				// check.
				if (!isSubscribe) {
					final boolean result = NotificationsUtil.isNotificationsEnabled(getContext());
					if (result) {
						mPresenter.toggleSubscribe(isSubscribe, false);
					} else {
						final EcoNotifyOpenDialog notifyDialog = new EcoNotifyOpenDialog(getActivity(), "", "");
						notifyDialog.setOnDialogClickListener(new XiuAlertDialog.onDialogClickListener() {
							@Override
							public void onCancle() {
								notifyDialog.dismiss();
								mPresenter.trackReminderClick(3);
							}

							@Override
							public void onOk() {
								NotificationsUtil.openNotificationSettings(getActivity(),getActivity().getPackageName());
							}
						});
						notifyDialog.show();
					}
				} else {
					mPresenter.toggleSubscribe(isSubscribe, false);
				}
			} else {
				// A logged-out user is sent to login; loginListener finishes the toggle when login
				// succeeds.
				EcoUserManager.getInstance().login(QuavolixFramework.getContext(), false, loginListener);
			}
		}
	}

	/**
	 * On success it toggles with the current flag, as a logged-in click does, but without the
	 * notification check.
	 */
	private LoginListener loginListener = new LoginListener() {
		@Override
		public void onLoginFailed(Activity activity) {
			super.onLoginFailed(activity);
		}

		@Override
		public void onSuccess(int type, HashMap hashMap) {
			super.onSuccess(type, hashMap);
			mPresenter.toggleSubscribe(isSubscribe, false);
		}
	};


	@Override
	public void onDestroy() {
		// Removes the guide and stops the timer so it stops scanning after the fragment is gone.
		super.onDestroy();
		FastSaleGuideUtils.dismissGuide();
		if (null != fastSaleTimeTask) {
			fastSaleTimeTask.stop();
		}
	}

	/**
	 * 刷新该页面所有商品数据
	 * @param isRefresh 是否刷新
	 */
	private void refreshFastSaleItemData(boolean isRefresh){
		// The selected page reloads only when isRefresh is true and the detail page reports
		// isShoundRefresh.
		Fragment mCurFragment = (Fragment) fastSaleMainPageAdapter.instantiateItem(mViewPager,mSelectedTabIndex);
		boolean isSoundRefresh = mCurFragment instanceof FastSaleDetailFragment ? ((FastSaleDetailFragment) mCurFragment).isShoundRefresh() : false;
		if(isRefresh && isSoundRefresh){

			int position = mTablayout.getSelectedTabPosition();
			handleTabData(position);
		}

	}

	private void handleTabData(int position){
		// Positions outside the adapter's range are ignored; a detail page gets
		// loadFastItemListData with true and 1.
		final int tabCount = fastSaleMainPageAdapter.getCount();
		if (position < 0 || position >= tabCount) {
			return;
		}
		Fragment mCurFragment = (Fragment) fastSaleMainPageAdapter.instantiateItem(mViewPager,position);
		if(mCurFragment instanceof FastSaleDetailFragment){
			FastSaleDetailFragment fragment = (FastSaleDetailFragment) mCurFragment;
			fragment.loadFastItemListData(true,1);
		}

	}

	/**
	 * 设置点击了TAB的数据统计
	 * @param position tab 索引
	 */
	private void sendTabStatistics(final int position) {
		// Tracking is skipped while the fragment is not visible to the user or while the current
		// page is swipe-refreshing.
		if (isFirstSelect) {
			isFirstSelect = false;
			return;
		}
		Fragment mCurFragment = (Fragment) fastSaleMainPageAdapter.instantiateItem(mViewPager,
				mSelectedTabIndex);
		boolean isRefresh = mCurFragment instanceof FastSaleDetailFragment ? ((FastSaleDetailFragment) mCurFragment)
				.isSwipeRefreshing() : false;
		if (getUserVisibleHint() && !isRefresh) {
			mPresenter.trackNavigationClick(fastSaleChannel,position);
		}

	}


	@Override
	protected void initLogic(Bundle savedInstanceState) {
		super.initLogic(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Matches the translucent status bar set in beforeInitView and the title bar's status-bar
	 * margin.
	 */
	@Override
	public boolean isTranslucentStatusbar() {
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public String getPageName() {
		// Fixed page name reported for this screen.
		return FAST_SALE_PAGE_NAME;
	}


}
