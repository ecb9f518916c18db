/*
 * Shows community search results in a pull-to-refresh list and, outside forum mode, lets the user
 * search again from an edit box with live suggestions. onCreate reads a SearchConfigModel from the
 * intent, adds three header views and a footer to the list, and asks SearchResultPresenter for
 * page 1. The presenter answers through fillSearchResult: a first page replaces the results and
 * then requests ads, and a later page is appended. Replies are matched against startTime, and the
 * flags instantDisabled, textChangeSuppressed and loadingMore keep suggestions, programmatic text
 * changes and paging from interfering with each other.
 */
package com.velmefen.seeyou.ui.activity.community.search.search_result;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.block.CommunityBlockActivity;
import com.velmefen.seeyou.ui.activity.community.common.RefreshableActivity;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityOperateDispatcher;
import com.velmefen.seeyou.ui.activity.community.event.BlockAddEvent;
import com.velmefen.seeyou.ui.activity.community.event.BlockRemoveEvent;
import com.velmefen.seeyou.ui.activity.community.event.SearchResultEvent;
import com.velmefen.seeyou.ui.activity.community.model.SearchCircleInstantModel;
import com.velmefen.seeyou.ui.activity.community.presenter.IPresenter;
import com.velmefen.seeyou.ui.activity.community.search.SearchStatisticsController;
import com.velmefen.seeyou.ui.activity.community.search.model.SearchConfigModel;
import com.velmefen.seeyou.ui.activity.community.search.model.SearchResultForumModel;
import com.velmefen.seeyou.ui.activity.community.search.model.SearchResultTopicModel;
import com.velmefen.seeyou.ui.activity.community.search.model.SearchType;
import com.velmefen.seeyou.ui.activity.community.search.search_adapter.SearchCircleOverAllInstantAdapter;
import com.oblatia.framework.ui.widgets.ListFooterUtil;
import com.velmefen.seeyou.ui.activity.community.views.LinearGrid;
import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.OnCrListener;
import com.quavolix.crsdk.adapter.CircleSearchAdapter;
import com.quavolix.crsdk.listener.OnCRClickListener;
import com.quavolix.crsdk.model.CRBaseReqInfo;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.model.CR_ID;
import com.oblatia.app.common.event.LoginEvent;
import com.oblatia.app.common.event.YouMentEventUtils;
import com.oblatia.app.common.support.BeanManager;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.views.LinearListView;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshBase;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshListView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class SearchResultActivity extends RefreshableActivity implements View.OnClickListener,
		ISearchResultView, SearchResultAdapter.OnAboutSearchListener {
	/**
	 * The inner ListView of pullListView; all header views, the footer and circleSearchAdapter are
	 * attached to this view.
	 */
	private ListView listView;
	private PullToRefreshListView pullListView;
	private LoadingView loadingView;
	private View footerView;
	private TextView searchButton;
	private EditText searchEditText;
	private RelativeLayout resultContentLayout;
	private ListView instantListView;
	/**
	 * Set to true by every loadData call and whenever the box becomes empty, and set to false only
	 * when the user types. While it is true, fillInstant drops suggestion replies, so a late reply
	 * cannot cover fresh results.
	 */
	private boolean instantDisabled;
	/**
	 * Set before the text is changed in code so afterTextChanged does not reopen suggestions. It
	 * is cleared 500 ms after a suggestion click, or by any fillSearchResult call.
	 */
	private boolean textChangeSuppressed;
	private ImageView closeImage;
	private SearchCircleOverAllInstantAdapter instantAdapter;
	private SearchResultPresenter presenter;
	/**
	 * Blocks a second next-page request. loadMore sets it and only handleLoadMoreResult clears it.
	 */
	private boolean loadingMore = false;

	private SearchConfigModel searchConfigModel;
	/**
	 * Circles matching the current search. It is cleared before each new search and refilled only
	 * by a successful first page that has topics. Block add and remove events and the statistics
	 * call also read it.
	 */
	private ArrayList<SearchResultForumModel> forumList = new ArrayList<SearchResultForumModel>();
	private SearchResultAdapter searchResultAdapter;
	private CircleSearchAdapter circleSearchAdapter;

	private View headerTopView;
	private View headerBottomView;

	//圈子话题
	private View blocksRootView;
	private RelativeLayout blockTitleLayout;
	private LinearListView blockListView;
	private TextView moreBlockView;
	/**
	 * Copied from event.hasMoreForums; refreshBlockList uses it to show or hide the more-circles
	 * link.
	 */
	private boolean hasMoreBlocks;

	//没有结果
	private View noDataRootView;
	private View hotRecommendRootView;
	private LinearGrid hotRecommendGrid;
	private HotRecommendAdapter hotRecommendAdapter;

	//精华话题
	private View topicsRootView;

	/**
	 * Starts as the intent extra, which may be null when absent. Each successful reply replaces
	 * it, and it is sent back to the presenter for later pages.
	 */
	private String searchKey;
	private String searchTag; // 标签

	public static final int TYPE_HELP = 1;
	public static final int TYPE_EXPERIENCE = 2;
	public static final int TYPE_KNOWLEDGE = 3;
	/**
	 * Last page shown. A successful first page resets it to 1, a non-empty next page increments
	 * it, and loadMore requests pageIndex + 1.
	 */
	private int pageIndex = 1;

	/**
	 * Time of the latest keystroke; scheduleInstantSearch compares against it to debounce lookups.
	 */
	long lastInstantSearchTime; // 上一次即时搜索的时间
	private ImageView backImage;
	/**
	 * Set once per activity and passed with every request; fillSearchResult ignores replies whose
	 * timestamp differs.
	 */
	private long startTime;

	@Override
	protected int getLayoutId() {
		return R.layout.layout_search_overall;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initPresenter();
		readIntentData();
		initSearchTitleBar();
		initViews();
		initAdapters();
		initListeners();
	}

	private void initPresenter() {
		presenter = new SearchResultPresenter(this);
	}

	/**
	 * 读取并解析intent传递的数据
	 */
	private void readIntentData() {
		startTime = System.currentTimeMillis(); // 本次搜索的开始时间
		searchConfigModel = (SearchConfigModel) getIntent().getSerializableExtra("searchConfigModel");
		if (searchConfigModel != null && !StringUtils.isNull(searchConfigModel.getKeyword())) {
			// Removes highlight tags from the keyword, so "<em>baby</em> food" becomes "baby
			// food".
			searchConfigModel.setKeyword(searchConfigModel.getKeyword().replace("<em>", "").replace("</em>", "")); // 处理关键字包含 <em></em>
		}
		// Falls back to a default config so the later getSearchType and getKeyword calls never see
		// null.
		if (searchConfigModel == null) {
			searchConfigModel = SearchConfigModel.newBuilder().build();
		}
		searchKey = getIntent().getStringExtra("search_key");
	}

	private void initSearchTitleBar() {
		// Forum mode gets a plain title showing the keyword. Every other mode gets the custom bar,
		// with the box prefilled and the cursor at the end.
		if (searchConfigModel.getSearchType() == SearchType.SEARCH_RESULT_FORUM.value()) {
			titleBarCommon.setTitle(searchConfigModel.getKeyword());
			titleBarCommon.setLeftButtonListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		} else {
			titleBarCommon.setCustomTitleBar(R.layout.layout_search_in_circle_result_title_bar);
			closeImage = (ImageView) findViewById(R.id.linearClose);
			closeImage.setVisibility(View.VISIBLE);
			searchButton = (TextView) findViewById(R.id.btnSearch);
			searchEditText = (EditText) findViewById(R.id.editSearch);
			searchEditText.setText(searchConfigModel.getKeyword());
			searchEditText.setSelection(searchEditText.getText().length());
			// The button is labelled search_bt here. onClick and searchByInput finish the activity
			// only when the label equals search_cancel.
			searchButton.setText(R.string.search_bt);
		}

	}

	/**
	 * 初始化各个控件
	 */
	private void initViews() {
		// imgBack is looked up only outside forum mode; any failure is printed and the screen
		// continues without it.
		if (searchConfigModel.getSearchType() != SearchType.SEARCH_RESULT_FORUM.value()) {
			try {
				backImage = (ImageView) findViewById(R.id.imgBack);
				backImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		resultContentLayout = (RelativeLayout) findViewById(R.id.rlResultContent);
		instantListView = (ListView) findViewById(R.id.lv_instant);
		pullListView = (PullToRefreshListView) findViewById(R.id.pulllistview);
		listView = pullListView.getRefreshableView();
		loadingView = (LoadingView) findViewById(R.id.loadingView);
		
		// 无数据推荐
		View noDataView = ViewFactory.from(getApplicationContext()).getLayoutInflater().inflate(R.layout.layout_search_no_data, null);
		noDataRootView = noDataView.findViewById(R.id.nodata_root_view);
		hotRecommendRootView = noDataView.findViewById(R.id.hot_recommend_root);
		hotRecommendGrid = (LinearGrid) noDataView.findViewById(R.id.hot_recommend_lg);
		noDataView.findViewById(R.id.hot_recommend_btn).setOnClickListener(this);
		noDataRootView.setVisibility(View.GONE);
		listView.addHeaderView(noDataView);

		// 圈子话题
		headerTopView = ViewFactory.from(this).getLayoutInflater().inflate(R.layout.layout_search_result_header_top, null);
		blocksRootView = headerTopView.findViewById(R.id.view_blocks_root);
		blockTitleLayout = (RelativeLayout) headerTopView.findViewById(R.id.rl_block_title);
		// The circle section title is hidden in forum mode, matching refreshBlockList.
		if (searchConfigModel.getSearchType() == SearchType.SEARCH_RESULT_FORUM.value()) {
			blockTitleLayout.setVisibility(View.GONE);
		} else {
			blockTitleLayout.setVisibility(View.VISIBLE);
		}
		blockListView = (LinearListView) headerTopView.findViewById(R.id.lv_block);
		blockListView.setRemoveDivider(true);
		moreBlockView = (TextView) headerTopView.findViewById(R.id.tv_more_block);
		moreBlockView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Opens the full circle list with the current config and searchKey.
				SearchMoreForumsActivity.doIntent(SearchResultActivity.this, searchConfigModel, searchKey);
				YouMentEventUtils.getInstance().trackClickEvent(getApplicationContext(), "gdq",-334, null); // 搜索结果页更多圈子
			}
		});

		listView.addHeaderView(headerTopView);
		// 精华帖子
		headerBottomView = ViewFactory.from(this).getLayoutInflater().inflate(R.layout.layout_search_result_header_bottom, null);
		topicsRootView = headerBottomView.findViewById(R.id.topics_root);
		listView.addHeaderView(headerBottomView);
		// 底部加载条
		this.footerView = ListFooterUtil.getInstance().createFooterView(ViewFactory.from(getApplicationContext()).getLayoutInflater());
		listView.addFooterView(footerView);

	}

	private void initListeners() {
		loadingView.setOnClickListener(this);
		// Pull-to-refresh reloads page 1 with refresh false, so the list stays visible instead of
		// showing the loading screen.
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh() {

				loadData(false, 1);
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
				try {
					// Runs only when results exist. allPiont is the last adapter position
					// including headers and footer, so with 3 headers, 20 rows and 1 footer the
					// count is 24 and loading starts once position 23, the footer, is visible
					// while idle.
					if (circleSearchAdapter.getCount() > 0) {
						int allPiont = (listView.getAdapter().getCount() - 1);
						if (arg1 == SCROLL_STATE_IDLE && !loadingMore && listView.getLastVisiblePosition() >= allPiont) {
							// 页脚改成加载中样式
							ListFooterUtil.getInstance().updateFooter(footerView, ListFooterUtil.ListViewFooterState.LOADING, "");
							loadMore();
						}

					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

		if (searchConfigModel.getSearchType() != SearchType.SEARCH_RESULT_FORUM.value()) {
			//点击搜索按钮
			searchButton.setOnClickListener(this);
			//点击x图标
			closeImage.setOnClickListener(this);
			//搜索输入框事件
			searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					// The keyboard search key goes through the button click so both paths share
					// one handler.
					if (actionId == EditorInfo.IME_ACTION_SEARCH) {
						searchButton.performClick();
						return true;
					}
					return false;
				}
			});
			//搜索内容输入监听
			searchEditText.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// An empty box hides suggestions and shows results, disables the button and
					// clears the suggestion list. A non-empty, unsuppressed change schedules a
					// debounced lookup and shows the suggestion list over the results. While
					// suppressed, a non-empty change leaves the views as the caller set them.
					if (TextUtils.isEmpty(searchEditText.getText().toString())) {
						instantDisabled = true;
						closeImage.setVisibility(View.GONE);
						searchButton.setEnabled(false);
						resultContentLayout.setVisibility(View.VISIBLE);
						instantListView.setVisibility(View.GONE);
						instantItems.clear();
						if (instantAdapter != null) {
							instantAdapter.notifyDataSetChanged();
						}
					} else if (!textChangeSuppressed) {
						instantDisabled = false;
						scheduleInstantSearch();
						closeImage.setVisibility(View.VISIBLE);
						searchButton.setEnabled(true);
						resultContentLayout.setVisibility(View.GONE);
						instantListView.setVisibility(View.VISIBLE);
					}
				}
			});
		}
		instantListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The clicked suggestion's position is also recorded one-based: the third item,
				// position 2, becomes index 3.
				SearchCircleInstantModel.AssociateModel associate = (SearchCircleInstantModel.AssociateModel) instantAdapter
						.getItem(position);
				DeviceUtils.hideKeyboard(SearchResultActivity.this);
				if (StringUtils.isNull(associate.title)) {
					return;
				}
				forumList.clear();
				searchConfigModel.setKeyword(associate.title).setClickWordId(0)
						.setSearchType(SearchType.SEARCH_CLICK_ASSOCIATION.value()).setAssociativeWordIndex(position + 1).setIndex(position + 1);
				instantListView.setVisibility(View.GONE);
				resultContentLayout.setVisibility(View.VISIBLE);
				// The flag covers the afterTextChanged fired by setText. It is cleared 500 ms
				// later, or sooner by fillSearchResult.
				textChangeSuppressed = true;
				searchEditText.setText(associate.title);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						textChangeSuppressed = false;
					}
				}, 500);
				loadData(true, 1);
			}
		});
	}

	private void initAdapters() {
		// searchResultAdapter holds the topic rows, and CircleSearchAdapter wraps it so ad models
		// can be mixed in. The first load uses the full loading screen.
		searchResultAdapter = new SearchResultAdapter(this, searchConfigModel, this);
		circleSearchAdapter = new CircleSearchAdapter(this, listView, searchResultAdapter);
		listView.setAdapter(circleSearchAdapter);
		loadData(true, 1);
	}

	private void loadData(boolean refresh, int page) {
		// Every load disables suggestions, so a pending instant-search reply is ignored.
		instantDisabled = true;
		// refresh true hides the list behind the loading view. False, used by pull-to-refresh and
		// next pages, keeps the list visible.
		if (refresh) {
			loadingView.setStatus(this, 111101); // 加载中
			pullListView.setVisibility(View.GONE);
		} else {
			loadingView.hide();
			pullListView.setVisibility(View.VISIBLE);
		}
		// Forum mode always sends searchKey. Other modes send an empty key for page 1, so a new
		// search starts fresh and the reply's key is reused only for later pages.
		if (searchConfigModel.getSearchType() == SearchType.SEARCH_RESULT_FORUM.value()) {
			presenter.loadSearchResult(this, page, searchConfigModel, startTime, searchKey);
		} else {
			presenter.loadSearchResult(this, page, searchConfigModel, startTime, page == 1 ? "" : searchKey);
		}
	}

	@Override
	public void fillSearchResult(SearchResultEvent event) {
		// Cleared before the staleness check, so any reply ends suppression.
		textChangeSuppressed = false;
		if (event.timestamp != startTime) { // 排除过期的数据
			return;
		}
		if (event.success) {
			// Key and tag change only on success; the next-page request and the adapters use them.
			searchKey = event.searchKey;
			searchTag = event.searchTag;
		}
		// isLoadMore chooses between replacing and appending; ads are requested only for a first
		// page.
		if (!event.isLoadMore) {
			handleSearchResult(event);
			//请求广告
			loadAd(event);
		} else {
			handleLoadMoreResult(event);
		}
	}

	private void handleSearchResult(SearchResultEvent event) {
		// With topics, both header sections show, circles are rebuilt and the rows replaced. With
		// no topics, circles and topics are hidden and the no-data header shows hot
		// recommendations. On failure, the error screen appears only when the list is empty;
		// otherwise old results stay.
		if (event.success) {
			if (event.topics.size() > 0) {
				topicsRootView.setVisibility(View.VISIBLE);
				blocksRootView.setVisibility(View.VISIBLE);

				hasMoreBlocks = event.hasMoreForums;
				forumList.clear();
				forumList.addAll(event.forums);
				if (forumList.size() > 0) {
					YouMentEventUtils.getInstance().trackClickEvent(this, "ss-cxqz", -334, null);  // 搜索事件，查询到有圈子
				}
				// 圈子话题
				refreshBlockList();
				//结果数据
				noDataRootView.setVisibility(View.GONE);
				searchResultAdapter.setSearchParams(event.searchKey, event.searchTag);
				searchResultAdapter.setResults(event.topics);
				circleSearchAdapter.notifyDataSetChanged();
				ListFooterUtil.getInstance().updateFooter(footerView, ListFooterUtil.ListViewFooterState.COMPLETE, "");
				// 统计相关数据
				recordStatistics(event.searchKey, event.hotTopics);
			} else {
				YouMentEventUtils.getInstance().trackClickEvent(this, "ss-cxrttj", -334, null);  // 未搜索到结果统计
				topicsRootView.setVisibility(View.GONE);
				blocksRootView.setVisibility(View.GONE);
				ListFooterUtil.getInstance().hideFooter(footerView);
				noDataRootView.setVisibility(View.VISIBLE);
				//热门推荐
				if (hotRecommendAdapter == null) {
					hotRecommendAdapter = new HotRecommendAdapter(hotRecommendGrid, searchConfigModel);
					hotRecommendGrid.setAdapter(hotRecommendAdapter, 0);
				}
				if(event.hotTopics.size() > 0) {
					hotRecommendRootView.setVisibility(View.VISIBLE);
					hotRecommendAdapter.setTopics(event.hotTopics, searchKey, searchTag);
				} else {
					hotRecommendRootView.setVisibility(View.GONE);
				}
				
				searchResultAdapter.clearResults();
				circleSearchAdapter.notifyDataSetChanged();
			}
			pullListView.setVisibility(View.VISIBLE);
			loadingView.hide();
			// Scrolls back to the top and restarts paging at page 1.
			listView.setSelection(0);
			pageIndex = 1;
		} else {
			if (circleSearchAdapter.getCount() <= 0) {
				loadingView.setStatus(this, 30300001); // 加载失败
				pullListView.setVisibility(View.GONE);
			} else {
				pullListView.setVisibility(View.VISIBLE);
				loadingView.hide();
			}
		}
		// The pull-to-refresh spinner is stopped on every path.
		pullListView.onRefreshComplete();
	}

	private void handleLoadMoreResult(SearchResultEvent event) {
		// pageIndex advances only when topics arrive, so after an empty page the same page number
		// is requested again. The footer and loadingMore are reset either way.
		if (event.topics.size() > 0) {
			searchResultAdapter.setSearchParams(event.searchKey, event.searchTag);
			searchResultAdapter.appendResults(event.topics);
			circleSearchAdapter.notifyDataSetChanged();
			pageIndex++;
		}
		ListFooterUtil.getInstance().updateFooter(footerView, ListFooterUtil.ListViewFooterState.COMPLETE, "");
		pullListView.onRefreshComplete();
		loadingMore = false;
		recordStatistics(event.searchKey, event.hotTopics);
	}

	/**
	 * Sends the current rows, forumList, hot topics and config; callers pass event.searchKey as
	 * tag.
	 */
	private void recordStatistics(String tag, ArrayList<SearchResultTopicModel> listHeat) {
		SearchStatisticsController.getInstance().submitSearchResultStatistic(searchResultAdapter.getResults(), forumList, listHeat, searchConfigModel, tag);
	}

	private void scheduleInstantSearch() {
		// Each keystroke stamps the time and posts a check 500 ms later; only a check that sees at
		// least 500 ms of quiet queries. With keys at 0 and 300 ms, the check at 500 ms sees 200
		// ms and skips, and the check at 800 ms sees 500 ms and loads the text current at that
		// moment.
		lastInstantSearchTime = System.currentTimeMillis();
		searchEditText.postDelayed(new Runnable() {
			@Override
			public void run() {
				LogUtils.debug("System.currentTimeMillis() - searchInstantTime="
						+ (System.currentTimeMillis() - lastInstantSearchTime));
				if (System.currentTimeMillis() - lastInstantSearchTime >= 500) {
					presenter.loadInstant(searchEditText.getText().toString());
				}
			}
		}, 500);
	}

	@Override
	public void fillInstant(SearchCircleInstantModel model, boolean seccess) {
		try {
			// Replies that arrive after a search started or after the box was emptied are dropped.
			if(instantDisabled) {
				return;
			}

			// Suggestions show only for a successful reply with at least one item; any other reply
			// hides the list.
			if (seccess && model != null) {
				if (model.associate.size() > 0) {
					instantListView.setVisibility(View.VISIBLE);
					updateInstantList(model.associate);
				} else {
					instantListView.setVisibility(View.GONE);
				}
			} else {
				instantListView.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void updateInstantList(List<SearchCircleInstantModel.AssociateModel> list) {
		if (list != null) {
			try {
				// The adapter is created on the first non-empty reply around instantItems; later
				// replies refill that same list and notify.
				instantItems.clear();
				instantItems.addAll(list);
				if (instantAdapter != null)
					instantAdapter.notifyDataSetChanged();
				else {
					instantAdapter = new SearchCircleOverAllInstantAdapter(this.getApplicationContext(), instantItems);
					instantListView.setAdapter(instantAdapter);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Backing list for instantAdapter. It is also cleared when the box becomes empty.
	 */
	private List<SearchCircleInstantModel.AssociateModel> instantItems = new ArrayList<SearchCircleInstantModel.AssociateModel>();

	/**
	 * 加载下一页数据
	 */
	private void loadMore() {
		// Offline: shows a toast, sends no request, and 500 ms later turns the loading footer back
		// to normal. loadingMore stays false, so the next idle scroll retries.
		if (!NetWorkStatusUtils.isNetworkConnected(this.getApplicationContext())) {
			ToastUtils.showToast(this.getApplicationContext(),
					"咦？网络不见了，请检查网络连接");
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					ListFooterUtil.getInstance().updateFooter(footerView, ListFooterUtil.ListViewFooterState.NORMAL, "");
				}
			}, 500);
			return;
		}
		// A request is already running, so the loading footer set by the scroll listener is reset.
		if (loadingMore) {
			ListFooterUtil.getInstance().updateFooter(footerView, ListFooterUtil.ListViewFooterState.NORMAL, "");
			return;
		} else {
			loadingMore = true;
			// Requests the next page with refresh false, keeping the list visible.
			loadData(false, pageIndex + 1);
		}
	}

	/**
	 * 搜索
	 */
	private void searchByInput() {
		// Text is trimmed before searching. Non-empty text starts a SEARCH_CLICK search with both
		// indices 0; empty text finishes the screen only when the button reads cancel.
		String searchString = searchEditText.getText().toString().trim();
		if (!TextUtils.isEmpty(searchString)) {
			DeviceUtils.hideKeyboard(this);
			searchConfigModel.setKeyword(searchString).setClickWordId(0).setSearchType(SearchType.SEARCH_CLICK.value()).setAssociativeWordIndex(0)
					.setIndex(0);
			instantListView.setVisibility(View.GONE);
			resultContentLayout.setVisibility(View.VISIBLE);
			forumList.clear();
			loadData(true, 1);
		} else if (getResources().getString(R.string.search_cancel).equals(searchButton.getText().toString())) {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id; a tap on the loading view retries page 1.
		int i = v.getId();
		if (i == R.id.loadingView) {
			loadData(true, 1);
		} else if (i == R.id.btnSearch) {
			if (searchButton.getText().equals(getString(R.string.search_cancel))) {
				finish();
			} else {
				searchByInput();
			}

		} else if (i == R.id.linearClose) {
			// Clearing the box triggers the empty branch of afterTextChanged.
			searchEditText.setText("");

		} else if (i == R.id.hot_recommend_btn) {
			try {
				// Opens the elite tab of the forum from the last hot topic; a parse or null
				// failure is printed and ignored.
				CommunityBlockActivity.enterActivity(this, Integer.valueOf(hotRecommendAdapter.getLastTopic().forum_id),
						CommunityBlockActivity.Tab.TAB_ELITE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Removes the ad page registration keyed by hashCode, the same key loadAd registered.
		CRController.getInstance().removePageRefresh(CR_ID.CIRCLE_SEARCH.value(),hashCode(),listView);
		super.onDestroy();
		try {
			if (footerView != null)
				footerView = null;
			if (getPresenter() != null)
				getPresenter().onDestroy();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The event's forum id is converted to string form before comparing with f.id. Only the first
	 * matching circle is updated, then the block list is rebuilt.
	 */
	public void onEventMainThread(BlockRemoveEvent event) {
		try {
			if (event.result.isSuccess()) {
				for (SearchResultForumModel f : forumList) {
					if (f.id.equals(StringUtils.valueOf(event.forumId))) {
						f.is_joined = false;
						break;
					}
				}
				refreshBlockList();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onEventMainThread(BlockAddEvent event) {
		if (event.result.isSuccess()) {
			for (SearchResultForumModel f : forumList) {
				// Compares event.forumId with f.id directly, unlike the remove handler.
				if (f.id.equals(event.forumId)) {
					f.is_joined = true;
					break;
				}
			}
			refreshBlockList();
		}
	}

	/**
	 * 刷新圈子列表
	 */
	private void refreshBlockList() {
		// A new adapter is built on every call rather than notifying the old one. The section
		// hides when there are no circles.
		SearchResultBlockAdapter adapter = new SearchResultBlockAdapter(this, forumList, searchConfigModel);
		adapter.setSearchParams(searchKey, searchTag);
		blockListView.setAdapter(adapter);
		if (forumList.size() == 0) {
			blocksRootView.setVisibility(View.GONE);
		} else {
			if (searchConfigModel.getSearchType() == SearchType.SEARCH_RESULT_FORUM.value()) {
				blockTitleLayout.setVisibility(View.GONE);
			} else {
				blockTitleLayout.setVisibility(View.VISIBLE);
			}

			if (hasMoreBlocks) {
				moreBlockView.setVisibility(View.VISIBLE);
			} else {
				moreBlockView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 点击相关搜索
	 *
	 * @param word     关键词
	 * @param position 关键词位置
	 */
	@Override
	public void onAboutSearch(String word, int position) {
		// searchEditText exists only outside forum mode, so related-search clicks do nothing
		// there.
		if(null == searchEditText) {
			return;
		}
		YouMentEventUtils.getInstance().trackClickEvent(this, "ss-djxgss", -334, null);   //社区搜索结果-点击相关搜索
		// Position is stored one-based, so the first related word, position 0, becomes index 1.
		searchConfigModel.setKeyword(word).setClickWordId(0).setSearchType(SearchType.SEARCH_RESULT_ABOUTSEARCH.value()).setAssociativeWordIndex(position + 1)
				.setIndex(position + 1);
		// The flag stops setText from reopening the suggestion list before the search runs.
		textChangeSuppressed = true;
		searchEditText.setText(word);
		searchEditText.setSelection(word.length());
		DeviceUtils.hideKeyboard(this);
		instantListView.setVisibility(View.GONE);
		resultContentLayout.setVisibility(View.VISIBLE);
		forumList.clear();
		loadData(true, 1);
	}

	/**
	 * 登录回调
	 */
	public void onEventMainThread(LoginEvent loginEvent) {
		// Reloads only when a positive user id shows the login succeeded.
		int userId = BeanManager.getInstance().getUserId(this);
		if (userId > 0) { // 登录成功后，重新加载最新数据
			loadData(true, 1);
		}
	}

	@Override
	public PullToRefreshBase getRefreshableView() {
		return pullListView;
	}

	@Override
	public LoadingView getLoadingView() {
		return loadingView;
	}

	@Override
	protected IPresenter getPresenter() {
		return presenter;
	}

	/**
	 * 广告信息流
	 */
	public void loadAd(SearchResultEvent event) {
		// Old ad rows are cleared first, so they never mix with new results, even when ads are
		// disabled or there are no results.
		circleSearchAdapter.setInsertData(null);
		if (CRController.getInstance().isDisableAD()) {
			return;
		}
		if(searchResultAdapter != null) {
	    	boolean isEmpty = searchResultAdapter.isEmpty();
			if(isEmpty) {
				return;
			}
		}
		// hashCode ties together the page registration, the inventory key and the removal in
		// onDestroy.
		final int localKey = hashCode();
		CRController.getInstance().addPageRefresh(CR_ID.CIRCLE_SEARCH.value(),localKey);
		try {
			CRRequestConfig config = new CRRequestConfig(CRBaseReqInfo.newBuilder()
					.withCr_id(CR_ID.CIRCLE_SEARCH)// 广告位
					.withAd_pos(CR_ID.CIRCLE_SEARCH_ITEM)
					.withMode(BeanManager.getInstance().getUserIdentify(getApplicationContext()))
				    .withLocalKucunKey(localKey)
					.withOnCRClickListener(new OnCRClickListener() {
						@Override
						public void onClick(CRModel model) {
							CommunityOperateDispatcher.getInstance().handleClickAD2(getApplicationContext(),model);
						}
					})
					.build());
			config.setSearchKeyword(event.keyword);
			CRController.getInstance().requestQuavolixAD(config, new OnCrListener() {
				@Override
				public void onComplete(HashMap<Integer, List<CRModel>> datas) {
					// Only ads for the item slot are used, sorted by ascending ordinal.
					List<CRModel> models = datas.get(CR_ID.CIRCLE_SEARCH_ITEM.value());
					if (models != null && !models.isEmpty()) {
						Collections.sort(models, new Comparator() {
							@Override
							public int compare(Object arg0, Object arg1) {
								CRModel model1 = (CRModel)arg0;
								CRModel model2 = (CRModel)arg1;
								if(model1.ordinal.equals(model2.ordinal)) {
									return 0;
								} else  if(model1.ordinal>model2.ordinal) {
									return 1;
								} else {
									return -1;
								}
							}
						});
						// Ordinals are one-based. Any ad placed beyond the leading results plus
						// the ads before it is pulled up to the next slot. With offset 4 and
						// ordinals 3 and 20, the first stays 3 because 2 ≤ 5; the second has
						// originalPos 19 > 6, so its ordinal becomes 7.
						int searchItemOffset = getSearchItemOffset(); // 获取搜索结果偏移量
						int modelSize = models.size();
						for(int i = 0; i < modelSize; i++) {
							CRModel model = models.get(i);
							int originalPos = model.ordinal - 1; // 原始取值位置，从1开始，所以需要减1
							int lastPos = searchItemOffset + 1 + i; // 前面是搜索结果，后面是序号
							if(originalPos > lastPos) { // 位置超出时修正为紧随其后的位置
								model.ordinal = lastPos + 1;
							}
						}
						circleSearchAdapter.setInsertData(models);
					}
				}

				@Override
				public void onFail(String error) {

				}
			});
			// The adapter also keeps the config.
			if(circleSearchAdapter != null) {
				circleSearchAdapter.setAdConfig(config);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the leading normal row count minus one, or 0 when that count is 1 or less; for
	 * example 5 rows give 4.
	 */
	private int getSearchItemOffset() {
		if(searchResultAdapter != null) {
			int count = searchResultAdapter.getLeadingNormalCount();
			if(count > 1){
				return count - 1;
			}
		}
		return 0;
	}

	/**
	 * 进入此页面
	 */
	public static void enterActivity(Context context, SearchConfigModel searchConfig) {
		// Passes an empty search key.
		enterActivity(context, searchConfig, "");
	}

	/**
	 * 进入此页面
	 */
	public static void enterActivity(Context context, SearchConfigModel searchConfig, String search_key) {
		// FLAG_ACTIVITY_NEW_TASK lets callers start the screen from a non-activity context.
		Intent intent = new Intent(context, SearchResultActivity.class);
		intent.putExtra("searchConfigModel", searchConfig);
		intent.putExtra("search_key", search_key);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 获取进入此页面的意图
	 */
	public static Intent getNotifyIntent(Context context, SearchConfigModel searchConfigModel) {
		// No search_key extra is added here, so searchKey starts as null.
		Intent intent = new Intent(context, SearchResultActivity.class);
		intent.putExtra("searchConfigModel", searchConfigModel);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	/**
	 * 进入活动
	 */
	public static void enterActivityForPregnancy(Context context, String keyword, int forumId) {
		// Opens forum mode for the given forum id and keyword.
		SearchConfigModel model = SearchConfigModel.newBuilder().keyword(keyword).forumId(forumId)
				.searchType(SearchType.SEARCH_RESULT_FORUM.value()).build();
		enterActivity(context, model);
	}

}
