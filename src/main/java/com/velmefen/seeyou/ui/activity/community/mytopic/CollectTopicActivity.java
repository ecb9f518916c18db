/*
 * Hosts a tabbed screen of collected topics: a "my collect" page, an optional Eco collect page
 * that another module supplies through ProtocolInterpreter, and a read-history page, shown in a
 * ViewPager under a tab strip in the title bar. onCreate checks login and reads the preference
 * switch. It then wires the views and sizes the tabs, tries to obtain the Eco fragment and falls
 * back to two tabs if that fails, and only then builds the pager. Tab clicks go through selectTab
 * and swipes go through onPageSelected. Both keep currentTab in step, recolor the tabs and rebind
 * the shared edit button via notifyFragmentSelected. The index of the read-history page depends on
 * ecoTabEnabled: it is 2 with the Eco tab and 1 without it.
 */
package com.velmefen.seeyou.ui.activity.community.mytopic;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.common.SimpleFragmentContainerActivity;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityController;
import com.velmefen.seeyou.ui.activity.community.event.EcoEditEvent;
import com.velmefen.seeyou.ui.activity.community.mytopic.collect.BaseCollectFragment;
import com.velmefen.seeyou.ui.activity.community.mytopic.collect.CollectTopicFragment;
import com.velmefen.seeyou.ui.activity.community.mytopic.collect.CollectTopicViewpagerAdapter;
import com.velmefen.seeyou.ui.activity.community.mytopic.collect.ReadTopicHistoryFragment;
import com.velmefen.seeyou.ui.activity.community.protocolshadow.IEcoCollectFragmentStub;
import com.velmefen.seeyou.ui.activity.community.views.CommunityHomeTabSlideView;
import com.velmefen.seeyou.ui.activity.community.views.FlingNotifyViewPager;
import com.oblatia.framework.io.SharedPreferencesUtil;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.base.VelmefenFragment;
import com.oblatia.period.base.activity.PeriodBaseActivity;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;

import java.util.ArrayList;

/**
 * My collect topic activity.
 * 包含我的收藏、Eco收藏（由开关控制）和阅读历史tab。
 */
public class CollectTopicActivity extends PeriodBaseActivity {

	/** Tab索引：0=我的收藏, 1=Eco收藏, 2=阅读历史（开关开）/ 1=阅读历史（开关关） */
	public static final int TAB_MINE_COLLECT = 0;
	public static final int TAB_ECO_COLLECT = 1;
	public static final int TAB_READ_HISTORY = 2;

	/**
	 * The helper builds an intent for the generic fragment container, and setClass then retargets
	 * it to this activity.
	 */
	public static Intent getJumpIntent(Context context) {
		Intent intent = SimpleFragmentContainerActivity.getIntent(context, ReadTopicHistoryFragment.class, null);
		intent.setClass(context, CollectTopicActivity.class);
		return intent;
	}

	private FlingNotifyViewPager viewPager;
	CollectTopicViewpagerAdapter pagerAdapter;
	private ArrayList<Fragment> fragments;
	ImageView backButton;
	TextView editButton;
	private TextView mineTab;
	private TextView ecoTab;
	private TextView readHistoryTab;
	CommunityHomeTabSlideView tabSlideView;

	/**
	 * Holds the last state reported by onPageScrollStateChanged.
	 */
	private int scrollState = ViewPager.SCROLL_STATE_IDLE;
	/**
	 * Current pager index, written by both the tab-click path and the swipe path and read by
	 * notifyFragmentSelected and onEventMainThread.
	 */
	private int currentTab = TAB_MINE_COLLECT;
	/**
	 * Fling threshold in pixels: on a 1080px-wide screen this is 540.
	 */
	int halfScreenWidth = 0;
	/** Eco收藏Fragment（通过协议创建，可能为null） */
	private VelmefenFragment ecoFragment;
	/** 是否启用Eco收藏tab */
	private boolean ecoTabEnabled = false;

	@Override
	protected int getLayoutId() {
		return R.layout.layout_topic_collect_page;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CommunityController.getInstance();
		// Without a login the activity closes before any view lookup, so nothing below runs.
		if(!CommunityController.ensureLoggedIn(this)){
			finish();
			return;
		}
		halfScreenWidth = DeviceUtils.getScreenWidth(this)/2;

		// 开关：控制Eco收藏tab
		ecoTabEnabled = SharedPreferencesUtil.getBoolean(getApplicationContext(), "show_eco_collect_tab", false);

		// Must come before initViews, which finds the tabs and slider inside this custom title
		// layout.
		titleBarCommon.setCustomTitleBar(R.layout.layout_collect_topic_title);

		// initViews and fitTabTextWidth read ecoTabEnabled, so the switch must be loaded first;
		// both run again below if the fragment cannot be created.
		initViews();
		fitTabTextWidth();

		// 通过协议创建Eco收藏Fragment
		try {
			// A failure here, or no fragment, leaves ecoFragment null, so the pager then holds only
			// two pages and the Eco tab is hidden as if the switch were off.
			if (ecoTabEnabled) {
				ecoFragment = ProtocolInterpreter.getDefault().create(IEcoCollectFragmentStub.class).getCollectFragment(getApplicationContext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The tab strip was sized for three tabs, so it is hidden and resized for two.
		// adjustTabSlideWidth resets the fixed dp widths, and fitTabTextWidth then widens them
		// again if the label is long.
		if (ecoTabEnabled && ecoFragment == null) {
			ecoTabEnabled = false;
			ecoTab.setVisibility(View.GONE);
			adjustTabSlideWidth();
			fitTabTextWidth();
		}

		// Runs last so the page list matches the final ecoTabEnabled and ecoFragment.
		setupViewPager();
	}

	private void initViews(){
		fragments = new ArrayList<Fragment>();
		tabSlideView = (CommunityHomeTabSlideView) titleBarCommon.findViewById(R.id.tab_slide_view);
		// Default slider step of 76dp per tab; fitTabTextWidth replaces it only for wide labels.
		tabSlideView.setSlideDistance(DeviceUtils.dip2px(getApplicationContext(), 76));

		// The edit button is shared by all pages; each page rebinds its text, visibility and click
		// handler when selected.
		editButton = (TextView) findViewById(R.id.baselayout_tv_left);
		backButton = (ImageView) titleBarCommon.findViewById(R.id.iv_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		viewPager = (FlingNotifyViewPager) findViewById(R.id.viewpager);
		viewPager.setOnFlingListener(new FlingNotifyViewPager.OnFlingListener() {
			@Override
			public void onStartFling(int flingVelocityX, int flingVelocityY, int startScrollX, int startScrollY, int finalX) {
				LogUtils.d("AAA", "onStartFling dx:"+startScrollX);
				// Re-enables the slider settling that onPageScrollStateChanged turns off when a
				// drag begins.
				tabSlideView.setStopSettling(false);
				int fromTab = currentTab;
				int toTab = currentTab;
				// Flings that start within half a screen width return here, for example
				// startScrollX 400 against a threshold of 540.
				if(Math.abs(startScrollX)<halfScreenWidth){
					return;
				}
				if(startScrollX>0){
					if(currentTab<TAB_READ_HISTORY){
						toTab++;
					}
				} else if (startScrollX<0){
					if(currentTab!=TAB_MINE_COLLECT){
						toTab--;
					}
				}
			}
		});
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// currentTab is set before notifyFragmentSelected, because that method tests
				// currentTab to choose the Eco binding.
				currentTab = position;
				tabSlideView.slideToTab(currentTab, 100);
				updateTabColors(position);
				notifyFragmentSelected(position);
				// 统计阅读历史tab点击
				if(position == (ecoTabEnabled ? TAB_READ_HISTORY : TAB_ECO_COLLECT)){
					// Read history is page 2 with the Eco tab and page 1 without it.
					AnalysisClickAgent.onEvent(getBaseContext(), "wdsc-ydls");
				}
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				int state = scrollState;
			}
			@Override
			public void onPageScrollStateChanged(int state) {
				// In ViewPager, 0 is SCROLL_STATE_IDLE and 1 is SCROLL_STATE_DRAGGING.
				scrollState = state;
				if(state == 0){
					if(currentTab == (ecoTabEnabled ? TAB_READ_HISTORY : TAB_ECO_COLLECT)){
						// Once the pager settles on read history, the controller's first-switch
						// flag is cleared if it is set.
						if (CommunityController.getInstance().isFirstSwitchMoreCirclesTab(getBaseContext())){
							CommunityController.getInstance().resetFirstSwitchFlag(getBaseContext());
						}
					}
				} else if (state == 1){
					// A drag has started, so the slider stops settling while the finger moves.
					tabSlideView.setStopSettling(true);
				}
			}
		});

		mineTab = (TextView) titleBarCommon.findViewById(R.id.tv_my_circle_tab);
		mineTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectTab(TAB_MINE_COLLECT);
			}
		});
		// This view is the read-history tab; its page index shifts with the switch, so the click
		// maps to 2 or 1.
		readHistoryTab = (TextView) titleBarCommon.findViewById(R.id.tv_other_circle_tab);
		readHistoryTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(ecoTabEnabled){
					selectTab(TAB_READ_HISTORY);
				}else{
					selectTab(TAB_ECO_COLLECT);
				}
			}
		});
		ecoTab = (TextView) titleBarCommon.findViewById(R.id.tv_eco_collect_tab);
		// 开关关闭时隐藏Eco收藏tab
		if(ecoTabEnabled){
			ecoTab.setVisibility(View.VISIBLE);
			adjustTabSlideWidth();
		} else {
			ecoTab.setVisibility(View.GONE);
			adjustTabSlideWidth();
		}
		// The listener is attached even when the tab is hidden; a GONE view receives no clicks.
		ecoTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectTab(TAB_ECO_COLLECT);
			}
		});
	}

	/**
	 * 根据开关状态调整TabSlideView及滑块的宽度。
	 * 开关关：2个tab（我的收藏 + 阅读历史），宽度136dp，滑块60dp
	 * 开关开：3个tab（我的收藏 + Eco收藏 + 阅读历史），宽度228dp，滑块76dp
	 */
	private void adjustTabSlideWidth(){
		// Fixed dp widths for two or three tabs, applied before fitTabTextWidth may widen them.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tabSlideView.getLayoutParams();
		if(ecoTabEnabled){
			lp.width = DeviceUtils.dip2px(getBaseContext(), 228);
		} else {
			lp.width = DeviceUtils.dip2px(getBaseContext(), 136);
		}
		tabSlideView.setLayoutParams(lp);

		View sliderContent = titleBarCommon.findViewById(R.id.tab_slide_view_content);
		RelativeLayout.LayoutParams sliderParams = (RelativeLayout.LayoutParams) sliderContent.getLayoutParams();
		if(ecoTabEnabled){
			sliderParams.width = DeviceUtils.dip2px(getBaseContext(), 76);
		} else {
			sliderParams.width = DeviceUtils.dip2px(getBaseContext(), 60);
		}
		sliderContent.setLayoutParams(sliderParams);
	}

	private void selectTab(int tab){
		// Ignoring repeat clicks on the current tab avoids rebinding the edit button.
		if(currentTab == tab){
			return;
		}
		updateTabColors(tab);
		// ViewPager also reports the new page to the listener in initViews, so the color and
		// binding work can run again there.
		viewPager.setCurrentItem(tab, true);
		currentTab = tab;
		notifyFragmentSelected(tab);
	}

	/**
	 * 通知对应Fragment被选中
	 */
	private void notifyFragmentSelected(int position){
		// The adapter is null until setupViewPager runs, so calls made earlier do nothing.
		if(pagerAdapter != null){
			Fragment fragment = pagerAdapter.getItem(position);
			// BaseCollectFragment pages configure the edit button themselves; any other page only
			// gets a binding if it is the Eco tab.
			if(fragment != null && fragment instanceof BaseCollectFragment){
				((BaseCollectFragment) fragment).bindEditButton();
			} else if (currentTab == TAB_ECO_COLLECT && ecoFragment != null){
				// Eco收藏tab选中时，绑定编辑按钮
				try {
					// The mode is re-read from the Eco module on every selection, so the local
					// editMode follows that module's state.
					editMode = ProtocolInterpreter.getDefault().create(IEcoCollectFragmentStub.class).getEcoCollectEditMode();
					boolean hasCollectData = ProtocolInterpreter.getDefault().create(IEcoCollectFragmentStub.class).getHasCollectData();
					setEditButton(editMode, hasCollectData);
					editButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							editMode = !editMode;
							// The button is only visible and clickable when data exists, so
							// hasData is passed as true here.
							setEditButton(editMode, true);
							ProtocolInterpreter.getDefault().create(IEcoCollectFragmentStub.class).postShowEditMode(editMode);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** Eco收藏编辑模式状态 */
	private boolean editMode = false;

	/**
	 * 设置编辑按钮状态（编辑/取消）
	 * @param editing 是否处于编辑模式
	 * @param hasData 是否有收藏数据（无数据时隐藏编辑按钮）
	 */
	private void setEditButton(boolean editing, boolean hasData){
		// Without data the button is hidden whatever the editing flag says.
		if (hasData) {
			if (editing) {
				editButton.setText("取消");
			} else {
				editButton.setText(getResources().getString(R.string.collect_edit));
			}
			editButton.setVisibility(View.VISIBLE);
			editButton.setClickable(true);
		} else {
			editButton.setVisibility(View.GONE);
			editButton.setClickable(false);
		}
	}

	/**
	 * measure tab item width.
	 */
	private void fitTabTextWidth(){
		// Only the "mine collect" label is measured, and its width is applied to all three tabs.
		int tabWidth = (int) Math.ceil(mineTab.getPaint().measureText(getString(R.string.mine_collect)));
		LogUtils.d(TAG, "measureTabTextWidth tabWidth:"+tabWidth+"  normalSize:"+ DeviceUtils.dip2px(getBaseContext(),560));
		
		// Example at density 3: a 200px label exceeds 180px (60dp) and becomes 210. The slide step
		// becomes 210+48=258, and the strip width becomes 774 with three tabs or 516 with two.
		if(tabWidth > DeviceUtils.dip2px(getBaseContext(),60)){
			// 留一点冗余
			tabWidth += 10;
			
			LinearLayout.LayoutParams mineTabLayoutParams = (LinearLayout.LayoutParams)mineTab.getLayoutParams();
			mineTabLayoutParams.width = tabWidth;
			mineTab.setLayoutParams(mineTabLayoutParams);
			
			LinearLayout.LayoutParams ecoTabLayoutParams = (LinearLayout.LayoutParams)ecoTab.getLayoutParams();
			ecoTabLayoutParams.width = tabWidth;
			ecoTab.setLayoutParams(ecoTabLayoutParams);
			
			LinearLayout.LayoutParams otherTabLayoutParams =  (LinearLayout.LayoutParams)readHistoryTab.getLayoutParams();
			otherTabLayoutParams.width = tabWidth;
			readHistoryTab.setLayoutParams(otherTabLayoutParams);

			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tabSlideView.getLayoutParams();
			int tabSlideWidth = tabWidth+DeviceUtils.dip2px(getBaseContext(), 16);
			if(ecoTabEnabled){
				layoutParams.width = tabSlideWidth*3;
			} else {
				layoutParams.width = tabSlideWidth*2;
			}
			tabSlideView.setLayoutParams(layoutParams);

			tabSlideView.setSlideDistance(tabSlideWidth);

			View sliderContent = titleBarCommon.findViewById(R.id.tab_slide_view_content);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) sliderContent.getLayoutParams();
			lp.width = tabSlideWidth;
			sliderContent.setLayoutParams(lp);
		}
		
		
		
	}
	
	/**
	 * Index 2 is always read history. Index 1 falls to the else branch, where it means Eco with
	 * the switch on and read history with it off.
	 */
	private void updateTabColors(int position){
		if(position == TAB_MINE_COLLECT){
			// Below Honeycomb the tab colors are left unchanged.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				// 我的收藏tab选中
				SkinManager.getInstance().setTextColor(mineTab , R.color.red_bt);
				SkinManager.getInstance().setTextColor(ecoTab , R.color.black_a);
				SkinManager.getInstance().setTextColor(readHistoryTab , R.color.black_a);
			}
		} else if(position == TAB_READ_HISTORY){
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				// 阅读历史tab选中
				SkinManager.getInstance().setTextColor(mineTab , R.color.black_a);
				SkinManager.getInstance().setTextColor(ecoTab , R.color.black_a);
				SkinManager.getInstance().setTextColor(readHistoryTab , R.color.red_bt);
			}
		} else {
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				if(ecoTabEnabled){
					// 开关开：Eco收藏tab选中
					SkinManager.getInstance().setTextColor(ecoTab , R.color.red_bt);
					SkinManager.getInstance().setTextColor(readHistoryTab , R.color.black_a);
					SkinManager.getInstance().setTextColor(mineTab , R.color.black_a);
				}else{
					SkinManager.getInstance().setTextColor(mineTab , R.color.black_a);
					SkinManager.getInstance().setTextColor(ecoTab , R.color.black_a);
					SkinManager.getInstance().setTextColor(readHistoryTab , R.color.red_bt);
				}
			}
		}
	}
	
	private void setupViewPager() {
		// The list is cleared before it is refilled, so the pages are not duplicated.
		fragments.clear();
		// 第0个tab：我的收藏
		fragments.add(new CollectTopicFragment());

		// 第1个tab：Eco收藏（开关开且Fragment创建成功时才添加）
		if(ecoFragment != null){
			// Inserting the Eco page in the middle is what moves read history from index 1 to 2.
			fragments.add(ecoFragment);
		}

		// 最后一个tab：阅读历史
		fragments.add(new ReadTopicHistoryFragment());

		// Setting the limit to the page count keeps every page alive while the user switches
		// between them.
		viewPager.setOffscreenPageLimit(fragments.size());
		// 这里用支持包下的FragmentManager
		pagerAdapter = new CollectTopicViewpagerAdapter(getSupportFragmentManager(), fragments);
		viewPager.setAdapter(pagerAdapter);
	}

	/**
	 * 接收EcoEditEvent事件，同步编辑按钮状态
	 * 仅在Eco收藏Fragment存在且其tab选中时生效
	 */
	public void onEventMainThread(EcoEditEvent event) {
		// Events are ignored unless the Eco page exists and is the current page.
		if (event == null || ecoFragment == null || currentTab != TAB_ECO_COLLECT) {
			return;
		}
		// 编辑按钮显示/隐藏
		if (event.showEditButton) {
			editButton.setVisibility(View.VISIBLE);
		} else {
			editButton.setVisibility(View.GONE);
		}
		// 编辑按钮文字重置
		if (event.resetEditText) {
			editButton.setText(getResources().getString(R.string.collect_edit));
			// The text and editMode are reset together, so the next click toggles into edit mode
			// again.
			editMode = false;
		}
	}
}
