/*
 * Shows the help-zone topic list for one forum block. It fills the list first from a per-block
 * cache and then from CommunityController requests, whose results arrive as
 * GetBlockTopicListEvent. Three fields coordinate these steps: useCache allows cache reads only
 * until the first non-empty list, loading blocks overlapping requests until a matching event
 * clears it, and page decides whether results replace or extend the list. Block settings come from
 * intent extras, a URI parameter and a later GetBlockInfoCacheEvent, and are passed on to the
 * publish and search screens.
 */
package com.velmefen.seeyou.ui.activity.community.block_help;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.block.pulltorefreshview.PullToRefreshBase;
import com.velmefen.seeyou.ui.activity.community.block.pulltorefreshview.PullToRefreshListView;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityController;
import com.velmefen.seeyou.ui.activity.community.event.GetBlockInfoCacheEvent;
import com.velmefen.seeyou.ui.activity.community.event.GetBlockTopicListEvent;
import com.velmefen.seeyou.ui.activity.community.manager.CommunityCacheManager;
import com.velmefen.seeyou.ui.activity.community.model.TopicModel;
import com.velmefen.seeyou.ui.activity.community.publish.PublishActivity;
import com.velmefen.seeyou.ui.activity.community.search.SearchCircleWithinActivity;
import com.oblatia.period.base.activity.PeriodBaseActivity;
import com.oblatia.app.common.util.ViewUtilController;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.views.mark.BlockMarkModel;
import com.oblatia.framework.uriprotocol.UIInterpreterParam;
import com.oblatia.framework.uriprotocol.UIParam;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 爱心互助
 */
public class BlockHelpActivity extends PeriodBaseActivity
{

	/**
	 * Defaults to -1 when the extra is absent. A numeric forum id from a URI jump overrides it.
	 */
	private int blockId;

	/**
	 * Tag list handed to the publish and search screens. It is replaced wholesale by block info
	 * tags when they arrive.
	 */
	private List<BlockMarkModel> marks = new ArrayList<BlockMarkModel>();

	private Context appContext;

	private BlockHelpAdapter adapter;
	private PullToRefreshListView pullRefreshView;
	private ListView listView;
	private List<TopicModel> topics;

	/**
	 * 列表头部view
	 */
	private View headerView;
	private View footerView;

	/**
	 * 搜索框
	 */
	private RelativeLayout searchLayout;
	private RelativeLayout searchBar;

	private TextView searchText;
	private ImageView searchIcon;
	private View searchLine;

	/**
	 * Reset to 1 for a fresh request and incremented for each load-more. Page-1 results replace
	 * the list and are written to the cache.
	 */
	private int page;
	/**
	 * True from sending a topic request until a GetBlockTopicListEvent for this block arrives.
	 * While it is true, requestTopics does nothing.
	 */
	private boolean loading;
	/**
	 * Starts true so the first load shows cached topics. It is cleared once any non-empty list is
	 * shown, after which loadData skips the cache.
	 */
	private boolean useCache = true;
	private LoadingView loadingView;

	private String blockName;
	private boolean isOpenMood;
	private boolean mustTag;
	private boolean isOpenShare;
	private int limitCount;

	private boolean isAnonymous;
	private int anonymousLevel;

	/**
	 * The NEW_TASK flag lets a non-Activity context start this screen.
	 */
	public static void start(Context mContext, int blockId)
	{
		Intent intent = new Intent();
		intent.setClass(mContext, BlockHelpActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("blockId", blockId);
		mContext.startActivity(intent);
	}

	/**
	 * Builds the same intent as start but returns it instead of launching it.
	 */
	public static Intent createIntent(Context mContext, int blockId)
	{
		Intent intent = new Intent();
		intent.setClass(mContext, BlockHelpActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("blockId", blockId);
		return intent;
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.activity_block_help;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// initViews must run before loadData, which uses loadingView and pullRefreshView.
		// bindListeners also needs the views created there.
		super.onCreate(savedInstanceState);
		appContext = getApplicationContext();
		topics = new ArrayList<TopicModel>();
		initParams();
		initTopBar();
		initViews();
		loadData();
		bindListeners();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		// Reloads when the user returns to the screen. After the first non-empty result this goes
		// straight to the network.
		loadData();
	}

	private void initParams()
	{
		blockId = getIntent().getIntExtra("blockId", -1);
		mustTag = getIntent().getBooleanExtra("must_tag", false);
		// mustTag defaults to false and limitCount to 3. Both are overwritten if block info
		// arrives.
		limitCount = getIntent().getIntExtra("limit_count", 3);

        if (UIInterpreterParam.isUriJump(getIntent())) { //判断是否由uri跳转进来
            String tempId = UIInterpreterParam.getValue(UIParam.FORUM_ID, getIntent());
            if (!StringUtils.isNull(tempId) && StringUtils.isNumber(tempId))//不为空，并且可以转换为数字
            {
                blockId = StringUtils.toInt(tempId);
            }
		}

		// Removes passed tags whose name contains a fixed string. A missing or empty extra becomes
		// an empty list.
		marks = (List<BlockMarkModel>) getIntent().getSerializableExtra("list_mark");
		if (marks != null && marks.size() > 0)
		{
			Iterator<BlockMarkModel> sListIterator = marks.iterator();

			while (sListIterator.hasNext())
			{
				BlockMarkModel _marks = sListIterator.next();
				if (_marks.name.contains("全部"))
				{
					sListIterator.remove();
				}
            }
		}
		else
		{
			marks = new ArrayList<BlockMarkModel>();
		}

		// Block details come back asynchronously through GetBlockInfoCacheEvent, which may
		// overwrite the values read above.
		CommunityController.getInstance().requestBlockInfo(getApplicationContext(), blockId);
	}

	/**
	 * Copies block settings into the fields the publish button uses, applying each part only when
	 * it is present. Tags replace marks without the filtering done in initParams.
	 */
	public void onEventMainThread(GetBlockInfoCacheEvent event)
	{
		if (event.blockModel != null)
		{
			if (event.blockModel.tags != null)
			{
				marks = event.blockModel.tags;
			}

			if (event.blockModel.data != null)
			{
				mustTag = event.blockModel.data.must_tag;
				limitCount = event.blockModel.data.limit_image;
				blockName = event.blockModel.data.name;
				isOpenMood = event.blockModel.data.is_open_mood;
				isOpenShare = event.blockModel.data.is_open_share;

				isAnonymous = event.blockModel.data.is_anonymous;
				anonymousLevel = event.blockModel.data.anonymous_level;
			}
		}
	}

	private void initTopBar()
	{
		getTitleBar().setTitle(R.string.help_zone).setRightButtonListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Publishing opens only when CommunityController allows it, and passes the latest
				// block settings.
				if (CommunityController.getInstance().canPublish(getApplicationContext()))
				{
					PublishActivity.start(appContext, blockId, blockName, marks, mustTag, limitCount, isOpenMood, isOpenShare, isAnonymous, anonymousLevel,true);
					AnalysisClickAgent.onEvent(appContext, "qzq-fbwt");
				}
			}
		});
	}

	private void initViews()
	{
		pullRefreshView = findViewById(R.id.pulllistview);
		loadingView = findViewById(R.id.loadingView);
		listView = pullRefreshView.getRefreshableView();

		headerView = ViewFactory.from(this).getLayoutInflater().inflate(R.layout.header_block_help, null);
		//搜索
		searchBar = headerView.findViewById(R.id.search_bar);
		searchLayout = headerView.findViewById(R.id.rl_search);
		searchText = headerView.findViewById(R.id.tv_search_bar);
		searchIcon = headerView.findViewById(R.id.iv_search_bar);
		searchLine = headerView.findViewById(R.id.search_line);

        // The header holds the search bar, so list positions include it as one row.
        listView.addHeaderView(headerView);

        //尾部
        footerView = ViewUtilController.getInstance().createListFooter(ViewFactory.from(appContext).getLayoutInflater());
        footerView.setVisibility(View.GONE);
        listView.addFooterView(footerView);
	}

	private void loadData()
	{
		// Only a load that still uses the cache swaps the list for the loading status.
		if (useCache)
		{
			loadingView.setStatus(this, 111101);
			pullRefreshView.setVisibility(View.GONE);
		}
		ThreadUtil.addTask(getApplicationContext(), true, "", new ThreadUtil.ITasker()
		{
			@Override
			public Object onExcute()
			{
				// Once useCache is false this returns null, and onFinish goes straight to the
				// network request.
				return useCache ? CommunityCacheManager.getInstance().getHelpTopicCache(appContext.getApplicationContext(), blockId) : null;
			}

			@Override
			public void onFinish(Object result)
			{
				if (useCache)
				{
					if (result != null)
					{
						List<TopicModel> list = (List<TopicModel>) result;
						if (list.size() != 0)
						{
							// Showing non-empty cached data ends cache use, so later loads skip
							// it.
							useCache = false;
							topics.clear();
							topics.addAll(list);
							updateList();
						}
					}
					updateEmptyState();
				}
				// The network request always follows, whether or not the cache had data.
				requestTopics(false, false);
			}
		});
	}

	private void requestTopics(boolean pullRefresh, boolean loadMore)
	{
		// Ignores calls while an earlier request is still waiting for its event.
		if (!loading)
		{
			loading = true;
			if (pullRefresh)
			{
				pullRefreshView.setRefreshing();
				pullRefreshView.setVisibility(View.VISIBLE);
			}
			else
			{
				// With items already shown, the list stays visible. With none, the loading status
				// replaces it.
				if (topics.size() > 0)
				{
					loadingView.hide();
					pullRefreshView.setVisibility(View.VISIBLE);
				}
				else
				{
					loadingView.setStatus(this, 111101);
					pullRefreshView.setVisibility(View.GONE);
				}
				if (loadMore)
				{
					ViewUtilController.getInstance().updateListFooter(footerView, ViewUtilController.ListViewFooterState.LOADING, "");
					// Load-more advances the page, while any other non-refresh request restarts at
					// page 1.
					page++;
				}
				else
				{
					page = 1;
				}
			}
			// For load-more, the id of the last shown topic is sent. Otherwise an empty string is
			// sent.
			String lastTopicId = "";
			if (loadMore)
			{
				int count = topics.size();
				if (count > 0)
				{
					lastTopicId = topics.get(count - 1).id;
				}
			}
			CommunityController.getInstance().requestTopicList(loadMore, String.valueOf(blockId), "publish_date_desc",
					"help", 20, lastTopicId, 4, 0);

		}
	}

	public void onEventMainThread(GetBlockTopicListEvent event)
	{
		// Ignores events for other blocks and events with no block id. A matching event clears
		// loading even when its list is null.
		if (!StringUtils.isNull(event.blockId)
				&& StringUtils.toInt(event.blockId) == blockId)
		{
			if (page == 1)
			{
				if (NetWorkStatusUtil.isConnected(appContext))
				{
					// Only first-page results received while connected are cached, so an offline
					// response does not overwrite the stored list.
					CommunityCacheManager.getInstance().saveHelpTopicCache(getApplicationContext(), event.topics, blockId);
				}
			}
			loading = false;
			if (event.topics != null)
			{
				List<TopicModel> list = event.topics;
				// An empty page changes nothing, so on page 1 the old items stay rather than being
				// cleared.
				if (list != null && list.size() != 0)
				{
					useCache = false;
					if (page == 1)
					{
						topics.clear();
					}
					topics.addAll(list);
					updateList();
				}
			}

			updateEmptyState();
			// When isEnd is set, the footer switches to the complete state.
			if (event.isEnd)
			{
				ViewUtilController.getInstance().updateListFooter(footerView, ViewUtilController.ListViewFooterState.COMPLETE, "");
			}
		}
	}

	private void updateList()
	{
		loadingView.hide();
		pullRefreshView.setVisibility(View.VISIBLE);

		// The adapter wraps the shared topics list, so later changes only need
		// notifyDataSetChanged.
		if (adapter == null)
		{
			adapter = new BlockHelpAdapter(appContext, topics);
			listView.setAdapter(adapter);
		}
		else
		{
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Picks what to show from connectivity and item count. With no items, each of the offline and
	 * online cases gets its own loading status. With items, the list is shown, plus a toast when
	 * offline. The pull-refresh animation is always ended.
	 */
	private void updateEmptyState()
	{
		if (!NetWorkStatusUtil.isConnected(appContext))
		{
			if (topics.size() == 0)
			{
				loadingView.setStatus(this, 30300001);
			}
			else
			{
				ToastUtils.show(appContext, R.string.network_broken);
				pullRefreshView.setVisibility(View.VISIBLE);
				loadingView.hide();
			}
		}
		else
		{
			if (topics.size() == 0)
			{
				loadingView.setStatus(this, 20200001);
			}
			else
			{
				pullRefreshView.setVisibility(View.VISIBLE);
				loadingView.hide();
			}
		}

		pullRefreshView.onRefreshComplete();
	}

	private void bindListeners()
	{
		searchBar.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				SearchCircleWithinActivity.start(getApplicationContext(), blockId, marks);
				AnalysisClickAgent.onEvent(getApplicationContext(), "qzq-ss");
			}
		});

		loadingView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				loadData();
			}
		});

		pullRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener()
		{

			@Override
			public void onRefresh()
			{
				// Pull to refresh reuses loadData, which requests page 1.
				loadData();
			}
		});

		pullRefreshView.setOnScrollListener(new AbsListView.OnScrollListener()
		{

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				// Loads the next page when scrolling stops, the last adapter row is visible and no
				// request is pending.
				int lastItem = adapter.getCount() - 1;
				// 停止滚动且已到列表底部时加载下一页
				if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() >= lastItem && !loading)
				{
					requestTopics(false, true);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
			}
		});
	}
}
