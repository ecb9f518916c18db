/*
 * Shows the circles (BlockModel items) found for a keyword passed in the launching intent, in a
 * pull-to-refresh list with a paging footer. onCreate sets up the presenter, then the views, then
 * reads the keyword and requests the first page at offset 0, and only then attaches listeners.
 * Results arrive through the ICircleSearchView callbacks: fillUI replaces the list and loadMore
 * appends to it. blockModels is shared with the adapter, and its size is the offset for the next
 * page. The loadingMore and noMoreData flags gate the scroll listener that triggers paging.
 */
package com.velmefen.seeyou.ui.activity.community.search.search_forums;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.block.CommunityBlockActivity;
import com.velmefen.seeyou.ui.activity.community.block_category.CircleAdapter;
import com.velmefen.seeyou.ui.activity.community.common.RefreshableActivity;
import com.velmefen.seeyou.ui.activity.community.event.BlockAddEvent;
import com.velmefen.seeyou.ui.activity.community.event.BlockRemoveEvent;
import com.velmefen.seeyou.ui.activity.community.model.BlockModel;
import com.velmefen.seeyou.ui.activity.community.presenter.IPresenter;
import com.oblatia.app.common.event.LoginEvent;
import com.oblatia.app.common.event.YouMentEventUtils;
import com.oblatia.app.common.support.BeanManager;
import com.oblatia.app.common.util.ViewUtilController;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshBase;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshListView;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CircleSearchResultActivity extends RefreshableActivity implements ICircleSearchView {

	private PullToRefreshListView pullToRefreshListView;
	private ListView listView;
	private View footerView;
	private LoadingView loadingView;

	private String keyword;

	/**
	 * Single backing list handed to every CircleAdapter built in fillUI, so appends followed by
	 * notifyDataSetChanged show up without a new adapter; its size is also the paging offset.
	 */
	private List<BlockModel> blockModels = new ArrayList<BlockModel>();

	private CircleSearchPresenter presenter;

	private CircleAdapter adapter;
	private boolean loadingMore;//是否正在加载下一页
	private boolean noMoreData;//是否已加载完全部数据

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context; the "keyword" extra is
	 * read back in initData.
	 */
	public static void doIntent(Context context, String keyword) {
		Intent intent = new Intent(context, CircleSearchResultActivity.class);
		intent.putExtra("keyword", keyword);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: initData calls presenter.search, so the presenter must exist first, and
		// bindListeners needs the views that initViews looks up.
		initPresenter();
		initViews();
		initData();
		bindListeners();
	}

	private void initPresenter() {
		presenter = new CircleSearchPresenter(this);
	}

	@Override
	public void loadMore(List<BlockModel> list, boolean isMore) {
		if (isMore) {
			loadingMore = false;
			if (list == null || list.size() == 0) {//没有数据
				noMoreData = true;
				ViewUtilController.getInstance().setFooterState(footerView, ViewUtilController.ListViewFooterState.COMPLETE, "");//footerview转化为不可点击的状态
			} else {//有数据则添加数据
				ViewUtilController.getInstance().setFooterState(footerView, ViewUtilController.ListViewFooterState.NORMAL, "");
				blockModels.addAll(list);
				adapter.notifyDataSetChanged();
			}
		} else {
			//获取更多   当不是请求更多而是下拉刷新 或者进入页面时  则重置footerview状态为完成
			ViewUtilController.getInstance().setFooterState(footerView, ViewUtilController.ListViewFooterState.COMPLETE, "");
		}
	}

	@Override
	public void fillUI(List<BlockModel> list, boolean firstOpen) {
		try {
			if (list != null && list.size() > 0) {
				// Cleared so paging works again after a refresh that follows an exhausted list.
				noMoreData = false;
				blockModels.clear();
				blockModels.addAll(list);
				// The adapter field stays null until the first non-empty result, which is why the
				// join and leave event handlers check it.
				adapter = new CircleAdapter(CircleSearchResultActivity.this, blockModels);
				listView.setAdapter(adapter);
				if (firstOpen)
					loadingView.hide();

				if (blockModels.size() == 0) {
					loadingView.setContent(CircleSearchResultActivity.this,
							20200001,
							getResources().getString(R.string.no_circle_tips));
				} else {
					// Pull-to-refresh is switched off in initViews and only enabled once results
					// have been shown.
					pullToRefreshListView.setPullToRefreshEnabled(true);
					ViewUtilController.getInstance().setFooterState(footerView, ViewUtilController.ListViewFooterState.NORMAL, "");//footerview转化为可点击的还没加载完的状态
				}
			}
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
			// This is the same status code that updateEmptyView uses for the no-network case,
			// applied only on first open.
			if (firstOpen)
				loadingView.setStatus(CircleSearchResultActivity.this, 30300001);
		}
		// Runs on every path, including an empty list and a caught exception.
		updateEmptyView();
	}

	@Override
	public PullToRefreshBase getRefreshableView() {
		return pullToRefreshListView;
	}

	@Override
	public LoadingView getLoadingView() {
		return loadingView;
	}

	@Override
	protected IPresenter getPresenter() {
		return presenter;
	}

	private void applySkin() {
		onSkinUpdate();
	}

	private void initData() {
		keyword = getIntent().getStringExtra("keyword");
		// String.valueOf turns a missing extra into the text "null" instead of throwing.
		titleBarCommon.setTitle(String.valueOf(keyword));
		// First page: offset 0 and false as the first argument; the loading-view tap and the login
		// handler pass true instead.
		presenter.search(false, keyword, 0);
	}

	private void initViews() {
		loadingView = (LoadingView) findViewById(R.id.loadingView);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lv);
		listView = pullToRefreshListView.getRefreshableView();
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Refresh always restarts from offset 0, and fillUI replaces the list.
				presenter.search(false, keyword, 0);
			}
		});
		pullToRefreshListView.setPullToRefreshEnabled(false);
		footerView = ViewUtilController.getInstance().getListViewFooter(ViewFactory.from(this).getLayoutInflater());
		// The footer becomes the last row of the adapter the list reports, so the scroll listener
		// can detect it with getCount() - 1.
		listView.addFooterView(footerView);
		ViewUtilController.getInstance().setFooterState(footerView, ViewUtilController.ListViewFooterState.NORMAL, "");//设定foterview的状态为可以点击准备加载更多

		applySkin();
	}

	@Override
	public int getLayoutId() {
		return R.layout.layout_circlesearchresult;
	}

	private void requestNextPage() {
		// Set before the request so that further idle scroll events don't send duplicate page
		// requests. The offset is the number already loaded, so with 20 rows shown the next
		// request starts at 20.
		loadingMore = true;
		ViewUtilController.getInstance().setFooterState(footerView, ViewUtilController.ListViewFooterState.LOADING, "");
		presenter.search(false, keyword, blockModels.size());
	}

	/**
	 * 根据情况更新布局中空界面的显示
	 */
	private void updateEmptyView() {
		// The choice depends only on connectivity at call time and on the list size: rows are
		// shown whenever the list is non-empty, and otherwise the loading view explains why.
		if (!NetWorkStatusUtils.isNetworkAvailable(getApplicationContext())) {//如果没有网络
			if (blockModels.size() == 0) {//数据为空
				loadingView.setStatus(CircleSearchResultActivity.this, 30300001);//没有网络
				listView.setVisibility(View.GONE);
			} else {//数据不为空
				listView.setVisibility(View.VISIBLE);
				loadingView.hide();//隐藏空状态
			}
		} else {//有网络
			if (blockModels.size() == 0) {//数据为空
				loadingView.setContent(CircleSearchResultActivity.this,
						20200001,
						getResources().getString(R.string.no_circle_tips));//没有圈子
				listView.setVisibility(View.GONE);
			} else {//数据不为空
				listView.setVisibility(View.VISIBLE);
				loadingView.hide();//隐藏空状态
			}
		}
	}

	private void bindListeners() {
		loadingView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Tapping the loading view retries from offset 0.
				presenter.search(true, keyword, 0);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				try {
					// i is used directly as an index into blockModels. An out-of-range position,
					// such as a tap on the footer, throws, and the catch swallows it.
					BlockModel model = blockModels.get(i);
					YouMentEventUtils.getInstance().trackClickEvent(getApplicationContext(), "ss-ckqz", -334, null);//点击圈子
					// The click is tracked for every row, but only a positive id opens the circle
					// page.
					if (model.id > 0) {
						CommunityBlockActivity.enterActivity(CircleSearchResultActivity.this, model.id);
					}
				} catch (Exception e) {
					ThrowableExtension.printStackTrace(e);
				}
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int i) {
				if (i == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {//已停止滑动
					// Paging starts only when scrolling stops with the footer, the last adapter
					// row, visible, at least one result loaded, no page loading and the end not
					// yet reached.
					if (blockModels.size() > 0 && !loadingMore && !noMoreData && listView.getLastVisiblePosition() == listView.getAdapter().getCount() - 1) {
						requestNextPage();//加载更多
					}
				}
			}

			@Override
			public void onScroll(AbsListView absListView, int i, int i1, int i2) {

			}
		});
	}


	public void onEventMainThread(BlockAddEvent event) {
		// The joined badge changes only after a successful result and once an adapter exists. The
		// add event's blockId goes through StringUtils.toInt, while the remove event's blockId is
		// passed as is.
		if (event.result != null && event.result.isSuccess() && adapter != null) {//成功加入，刷新列表已加入标识
			adapter.setJoinedState(StringUtils.toInt(event.blockId), true);
		}
	}

	public void onEventMainThread(BlockRemoveEvent event) {
		if (event.result != null && event.result.isSuccess() && adapter != null) {//成功退出，刷新列表已加入标识
			adapter.setJoinedState(event.blockId, false);
		}
	}

	public void onEventMainThread(LoginEvent event) {
		// Searches again only when a logged-in user id, one above 0, is now present.
		if (BeanManager.getInstance().getUserId(CircleSearchResultActivity.this) > 0) {
			presenter.search(true, keyword, 0);
		}

	}


	@Override
	protected void onDestroy() {
		// The presenter is released before the Activity's own teardown.
		if (getPresenter() != null) {
			getPresenter().destroy();
		}
		super.onDestroy();
	}

}
