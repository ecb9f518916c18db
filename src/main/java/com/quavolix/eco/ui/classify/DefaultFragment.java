/*
 * Shows sorted second-level classify items in a sticky-header grid with pull-to-refresh, a scroll
 * indicator and a back-to-top button. The host must be SecondClassifyActivity: pull-to-refresh
 * casts to it and calls loadData(true). Data comes back through setData, showSortedList or
 * showListWithSelection. Each of these replaces the adapter when there is none or its layout mode
 * differs, using that mode as the column count, then updates items and shows the footer only when
 * items exist. Views are bound in onActivityCreated, so the data methods must come after it.
 */
package com.quavolix.eco.ui.classify;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavolix.eco.R;
import com.quavolix.eco.adapter.DefaultAdapter;
import com.quavolix.eco.model.SecondClassifyModle;
import com.quavolix.eco.statistics.EcoStatisticsUtil;
import com.quavolix.eco.stickygridheaders.StickyGridHeadersGridView;
import com.quavolix.eco.ui.EcoBaseFragment;
import com.quavolix.eco.util.ClassifyCompareor;
import com.quavolix.eco.util.EcoListviewFooterController;
import com.oblatia.ecobase.utils.ViewUtil;
import com.quavolix.eco.view.EcoPullToRefreshGridview;
import com.oblatia.framework.ui.views.AKeyTopView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshBase;
import com.oblatia.sdk.common.filestore.Pref;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 默认样式展示
 */
public class DefaultFragment extends EcoBaseFragment {

	private EcoPullToRefreshGridview pullRefreshGrid;
	StickyGridHeadersGridView gridView;
	private View footerView; // 用于上拉加载更多的view
	LinearLayout percentLayout;
	TextView percentUp; 
	TextView percentDown;
	DefaultAdapter adapter;

	/**
	 * Index of the last visible grid item; it is reset to 0 when the first visible item is 0.
	 */
	int lastVisibleItem;
	/**
	 * The latest first visible position from onScroll, used by showListWithSelection to keep the
	 * place after a layout change.
	 */
	int firstVisibleItem;
	/**
	 * The total shown as the indicator's denominator; set by setData and showSortedList but not by
	 * showListWithSelection.
	 */
	int totalCount = 0;  
	/**
	 * Used only by the sort_way 3 comparator.
	 */
	private boolean sortDescending ; //升序或降序, true降序,false升序

	@Override
	protected int getLayout() {
		return R.layout.fragment_default;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		this.getTitleBar().setCustomTitleBar(-1);
		initViews();
		bindListeners();
	}

	private void initViews() {
		pullRefreshGrid = (EcoPullToRefreshGridview) getRootView().findViewById(R.id.pullGradView_default);
		// 设置下拉刷新功能
		pullRefreshGrid.setPullDownToRefreshEnabled(true);

		gridView = (StickyGridHeadersGridView) pullRefreshGrid.getRefreshableView();
		percentLayout = (LinearLayout)getRootView().findViewById(R.id.ll_default_percent);
		percentUp = (TextView)getRootView().findViewById(R.id.default_percent_up);
		percentDown = (TextView)getRootView().findViewById(R.id.default_percent_down);
		
		// 创建上拉加载更多的view
		footerView = EcoListviewFooterController.getInstance().createFooterView(LayoutInflater.from(getActivity()), R.layout.default_footer);
		// Stays hidden until the adapter has items.
		footerView.setVisibility(View.GONE);
		gridView.addFooterView(footerView);
	}

	private void bindListeners() {
		pullRefreshGrid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh() {
				EcoStatisticsUtil.onAction("024");
				((SecondClassifyActivity) getActivity()).loadData(true);
			}

		});
		// 点击返回顶部按钮监听方法
		getAKeyTopView().setOnAKeyTopClickListener(new AKeyTopView.OnAKeyTopClickListener() {

			@Override
			public void onAKeyTopClick() {
				if (gridView != null && gridView.getCount() > 0) { // gridview上滚
					gridView.setSelection(0);
					getAKeyTopView().hide();
					lastVisibleItem = 0;
				}
			}

		});

		pullRefreshGrid.setOnScrollListener(new AbsListView.OnScrollListener() {

			/*
			 * 滑动时调用此方法， int firstVisibleItem:表示第一个可见的Item的位置， int visibleItemCount:手机屏幕中可以见到的Item数
			 * int totalItemCount:表示总item数
			 */
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// At the very top lastVisibleItem is reset to 0, so the indicator stays hidden
				// after scrolling back.
				if(firstVisibleItem > 0){
					// For example, first 10 with 6 visible gives 15.
					lastVisibleItem = firstVisibleItem + visibleItemCount -1;
				}else{
					lastVisibleItem = 0;
				}
				getAKeyTopView().hide();
				// The indicator shows only past item 12. With last 15 and total 40 it reads 15 /
				// 40; with total 10 the numerator is capped to 10.
				if(lastVisibleItem <= 12 ){ //不到滑动百分比显示的位置时，不显示百分比位置
					percentLayout.setVisibility(View.INVISIBLE);
				}else{//正常时
					percentLayout.setVisibility(View.VISIBLE);
					if(lastVisibleItem < totalCount){ 
						percentUp.setText(String.valueOf(lastVisibleItem));
					}else{
						percentUp.setText(String.valueOf(totalCount));
					}
					if(adapter != null){
						percentDown.setText(String.valueOf(totalCount));
					}
				}
				// The qualified this is needed because the parameter shadows the field.
				DefaultFragment.this.firstVisibleItem = firstVisibleItem;
			}

			/*
			 * 滑动状态改变时调用此方法， int scrollState:表示当前的滑动状态，它提供了三个常量： 1,
			 * AbsListView.OnScrollListener.SCROLL_STATE_FLING 屏幕处于甩动状态。
			 * 2, AbsListView.OnScrollListener.SCROLL_STATE_IDLE 屏幕处于停止滑动的状态。
			 * 3, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
			 * 屏幕处于手指触摸滑动的状态。
			 */
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				// Only the idle state is handled. The indicator is hidden, and the back-to-top
				// button shows when the last visible item is past 12.
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					try {
						getAKeyTopView().setIdle(true);
						percentLayout.setVisibility(View.INVISIBLE);
						if(lastVisibleItem > 12){
							getAKeyTopView().show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;

				}
			}
		});

	}

	/**
	 * Sorts the caller's list in place. listType is both the adapter layout mode and the grid
	 * column count. It also ends any pull-to-refresh in progress.
	 */
	protected void showSortedList(List<SecondClassifyModle.SecondClassifyItemModel> list, int listType, int total, int sort_way) {
		this.totalCount = total;
		Collections.sort(list,new ClassifyCompareor(sort_way));
		if (adapter == null ||adapter.getLayoutMode() != listType){
			adapter = new DefaultAdapter(getActivity(), new ArrayList<SecondClassifyModle.SecondClassifyItemModel>(), listType);
			gridView.setNumColumns(listType);
			gridView.setAdapter(adapter);
		}
		adapter.updateItems(false, list);
		ViewUtil.setVisible(footerView, adapter.getCount() > 0 ? true : false);
		pullRefreshGrid.onRefreshComplete();
	}

	/**
	 * The null check allows a call before initViews has run.
	 */
	public void finishRefresh() {
		if(pullRefreshGrid != null){
			pullRefreshGrid.onRefreshComplete();
		}
	}

	public void showListWithSelection(int listType, List<SecondClassifyModle.SecondClassifyItemModel> list, int sort_way) {
		// Switching to layout 2 selects firstVisibleItem + 1, any other layout selects
		// firstVisibleItem - 1; for example, 10 becomes 11 or 9.
		int selectPosition = listType == 2 ? firstVisibleItem + 1 : firstVisibleItem - 1;
		if (adapter == null ||adapter.getLayoutMode() != listType){
			adapter = new DefaultAdapter(getActivity(), new ArrayList<SecondClassifyModle.SecondClassifyItemModel>(), listType);
			gridView.setNumColumns(listType);
			gridView.setAdapter(adapter);
		}
		// Only sort_way 3 is re-sorted, in the stored direction; other ways keep the caller's
		// order.
		if(sort_way==3){
			Collections.sort(list,new ClassifyCompareor(sort_way,sortDescending));
		}
		adapter.updateItems(false, list);
		gridView.setSelection(selectPosition);
		ViewUtil.setVisible(footerView, adapter.getCount() > 0);
	}

	public void setData(SecondClassifyModle list, int sort_way) {
		totalCount = list.total;
		Collections.sort(list.item_list,new ClassifyCompareor(sort_way));
		// A saved list_style preference wins; 0, the default when none is stored, falls back to
		// the server's list_style.
		int defaultCol  = Pref.getInt("list_style", getActivity(), 0);
		if(defaultCol == 0){
			defaultCol = list.list_style;
		} 
		if (adapter == null || adapter.getLayoutMode() != defaultCol) {
			adapter = new DefaultAdapter(getActivity(), new ArrayList<SecondClassifyModle.SecondClassifyItemModel>(), defaultCol);
			gridView.setNumColumns(defaultCol);
			gridView.setAdapter(adapter);
		}
		adapter.updateItems(false, list.item_list);
		ViewUtil.setVisible(footerView, adapter.getCount() > 0);
	}
	/**
	 * 设置是否是降序
	 * @param des 降序为true，升序为false
	 */
	public void setSortOrder(boolean des){
		sortDescending = des;
		// Sorts the adapter's item list with sort way 3 in the new direction and invalidates the
		// grid so it redraws; an empty or missing adapter only stores the flag.
		if (adapter != null && adapter.getItems().size() !=0 ) {
			Collections.sort(adapter.getItems(),new ClassifyCompareor(3,des));
			adapter.notifyDataSetInvalidated();
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
