/*
 * Shows the full list of forums found for a search keyword and pages through more of them as the
 * user scrolls to the end. onCreate reads the SearchConfigModel and key from the intent, builds
 * the pull-to-refresh list with a footer, sets the title and starts the first request through
 * CommunityController. The onEventMainThread handlers fill the shared blocks list, switch footer
 * states and choose between the list, empty and no-network views. The loadingMore and noMore flags
 * gate the scroll-triggered page requests, and join or leave events update the adapter's joined
 * state in place.
 */
package com.velmefen.seeyou.ui.activity.community.search.search_result;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.block_category.CircleAdapter;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityController;
import com.velmefen.seeyou.ui.activity.community.event.BlockAddEvent;
import com.velmefen.seeyou.ui.activity.community.event.BlockRemoveEvent;
import com.velmefen.seeyou.ui.activity.community.event.CircleSearchMoreResultEvent;
import com.velmefen.seeyou.ui.activity.community.event.CircleSearchResultEvent;
import com.velmefen.seeyou.ui.activity.community.model.BlockModel;
import com.velmefen.seeyou.ui.activity.community.search.model.SearchConfigModel;
import com.velmefen.seeyou.ui.activity.community.search.model.SearchType;
import com.oblatia.app.common.event.LoginEvent;
import com.oblatia.app.common.support.BeanManager;
import com.oblatia.app.common.util.ViewUtilController;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshBase;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshListView;
import com.oblatia.period.base.activity.PeriodBaseActivity;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索更多圈子的结果列表
 */
public class SearchMoreForumsActivity extends PeriodBaseActivity 
{
    private PullToRefreshListView refreshListView;
    private ListView listView ;
    private CircleAdapter adapter;
    private LoadingView loadingView;
    private View footerView;
    private SearchConfigModel searchConfig;
    private String keyword;
    /**
     * Backing list for the rows; the CircleAdapter is built on this same instance, so appending
     * here and notifying the adapter is enough to show new rows.
     */
    private List<BlockModel> blocks = new ArrayList<BlockModel>() ;
    private String searchKey = "";
    /**
     * True while a page request is in flight, which blocks further scroll-triggered loads until
     * the more-result handler clears it.
     */
    private boolean loadingMore = false;
    /**
     * Set once a page comes back empty so scrolling stops requesting; reset whenever a non-empty
     * first-page result arrives.
     */
    private boolean noMore = false;
    public static void doIntent(Context context, SearchConfigModel config )
    {
    	// Passes an empty key, which loadIntentData keeps as "".
    	doIntent(context, config, "");
    }
    
    public static void doIntent(Context context, SearchConfigModel config, String keyword)
    {
    	Intent intent = new Intent( context, SearchMoreForumsActivity.class);
    	// NEW_TASK lets the launch work from a non-activity Context, such as the application
    	// context.
    	intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK) ;
    	intent.putExtra("model", config);
    	intent.putExtra("search_key", keyword);//searchKey 
		context.startActivity(intent);
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.layout_circlesearchresult;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Intent data must come first because the title and first request read searchConfig;
        // loadData also needs the loading view from initViews, and the listeners use listView.
        loadIntentData();
        initViews() ;
        initTitleAndLoad() ;
        setListeners() ;
    }

    /**
     * 加载传递参数  keyword
     */
    private void loadIntentData() 
    {
    	searchConfig = (SearchConfigModel) getIntent().getSerializableExtra("model") ;
    	searchKey = getIntent().getStringExtra("search_key");
    	if( searchConfig != null)
    		keyword = searchConfig.getKeyword();
    	// A missing "search_key" extra gives null, which is normalised to "" before it is passed
    	// on to the result page.
    	if( TextUtils.isEmpty(searchKey) )
    		searchKey = "";
    }
    
	private void initViews() 
	{
		loadingView = (LoadingView) findViewById(R.id.loadingView);

		refreshListView = (PullToRefreshListView) findViewById( R.id.lv );
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() 
		{
			@Override
			public void onRefresh() 
			{
				// A pull refresh reloads the first page without the full-screen loading state.
				loadData( false ) ;
			}
		});
		//禁止下拉刷新
		refreshListView.setPullToRefreshEnabled( false ) ;
		listView = refreshListView.getRefreshableView() ;
		
		footerView = ViewUtilController.getInstance().getListViewFooter( ViewFactory.from(this).getLayoutInflater() );
		// Once the footer is added, getAdapter() returns a wrapper whose count includes it, and
		// the scroll handler relies on that.
		listView.addFooterView( footerView ) ;
		ViewUtilController.getInstance().setFooterState( footerView, ViewUtilController.ListViewFooterState.NORMAL, "" );
	}
	
	/**
	 * 加载 title 数据
	 */
	private void initTitleAndLoad()
	{
		// Falls back to a fixed title when no config was passed.
		titleBarCommon.setTitle( searchConfig != null ? searchConfig.getKeyword() : "更多圈子" );
		loadData( true ) ;
	}
	
    private void loadData( boolean showLoading )
    {
    	if( showLoading )
    		loadingView.setStatus( this, 111101);
    	CommunityController.getInstance().searchCircle( keyword, showLoading );
    }
    
    private void setListeners() 
    {
		loadingView.setOnClickListener( new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Tapping the loading view retries the first page with the loading state.
				loadData( true ) ;
			}
		});
		
		listView.setOnItemClickListener( new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				try 
				{// 进入搜索结果详情页面
					// A tap on the footer gives a position equal to blocks.size(), so this get
					// throws; the catch below swallows that, as it does a null searchConfig.
					BlockModel blockModel = blocks.get( position ) ;
					// Rows with a non-positive id are not opened.
					if( blockModel.id > 0 )
					{
						// The new config keeps the original keyword and pos id but carries the
						// tapped forum's id and the SEARCH_RESULT_FORUM type.
						SearchConfigModel config = SearchConfigModel.newBuilder()
								.setKeyword( searchConfig.getKeyword() )
								.setSearchFrom( 0 )
								.setSearchType( SearchType.SEARCH_RESULT_FORUM.value() )
								.setSubType( 0 )
								.setForumId(blockModel.id )
								.setPosId( searchConfig.getPos_id() )
								.build();
						SearchResultActivity.enterActivity( getApplicationContext(), config, searchKey );
					}
				} 
				catch (Exception e) 
				{
					ThrowableExtension.printStackTrace(e);
				}
			}
		});
		
		
    	listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) 
			{
				//以下逻辑：向下翻页
				if( scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE )
				{
					// Pages only when a first page exists, no request is pending and the last page
					// was not empty.
					if( blocks.size() > 0 && !loadingMore && !noMore )
					{
						// With 20 forums the wrapped adapter's getCount() is 21, so the footer at
						// position 20 being visible means the end was reached.
						if( listView.getLastVisiblePosition() == listView.getAdapter().getCount() - 1 )
						{
							loadMore() ;
						}
					}
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		
    }

    /**
     * 下一页的数据 
     */
    private void loadMore()
    {
    	loadingMore = true ;
    	ViewUtilController.getInstance().setFooterState( footerView, ViewUtilController.ListViewFooterState.LOADING, "" );
    	// Passes the number of rows already loaded, e.g. 20 after one page, together with the
    	// keyword.
    	CommunityController.getInstance().loadMoreSearchCircle( searchConfig.getKeyword(), blocks.size() );
    }
    
	public void onEventMainThread(CircleSearchResultEvent event)
	{
		try 
		{
			// 停止刷新 
			refreshListView.onRefreshComplete() ;
			// A null or empty result leaves the current list untouched; updateEmptyState below
			// then decides what to show.
			if( event.blocks != null && event.blocks.size() > 0 )
			{
				blocks.clear() ;
				noMore = false ;
				blocks.addAll( event.blocks );
				
				// A new adapter over the shared list replaces any earlier one on each first-page
				// result.
				adapter = new CircleAdapter( this, blocks, false ) ;
				listView.setAdapter( adapter );
				if( event.showLoading )
					loadingView.hide();
				
				if( blocks.size() == 0 )
				{
					loadingView.setContent( 20200001,  getResources().getString( R.string.no_circle_tips )) ;
				}
				else
				{// 支持下拉刷新
					// Pull-to-refresh is enabled only once there are rows to refresh.
					refreshListView.setPullToRefreshEnabled( true ) ;
					ViewUtilController.getInstance().setFooterState( footerView, ViewUtilController.ListViewFooterState.COMPLETE, "" );
				}
			}			
		} 
		catch (Exception e) 
		{
			ThrowableExtension.printStackTrace(e);
			// After an exception, status 30300001 is shown only if this request had shown the
			// loading view.
			if( event.showLoading )
				loadingView.setStatus( 30300001 ) ;
		}
		updateEmptyState() ;
	}
	
	public void onEventMainThread(CircleSearchMoreResultEvent event) 
	{
		// Cleared on every outcome, so this request no longer blocks later ones.
		loadingMore = false ;
		if( event.success )
		{
			if( event.blocks == null || event.blocks.size() == 0 )
			{
				// An empty page stops paging until a new first-page result resets the flag.
				noMore = true ;
				ViewUtilController.getInstance().setFooterState( footerView, ViewUtilController.ListViewFooterState.COMPLETE, "" );
			}	
			else
			{
				// More rows came back, so the footer goes back to normal because further pages may
				// exist.
				ViewUtilController.getInstance().setFooterState( footerView, ViewUtilController.ListViewFooterState.NORMAL, "" );
				blocks.addAll( event.blocks ) ;
				// The adapter reads the same blocks list, so notifying is enough to show the
				// appended rows.
				adapter.notifyDataSetChanged();
			}
		}
		else 
		{// 请求失败
			// A failed page leaves noMore false, so the next scroll to the end tries again.
			ViewUtilController.getInstance().setFooterState( footerView, ViewUtilController.ListViewFooterState.COMPLETE, "" );
		}
	}

	/**
	 * Chooses among four states from connectivity and row count. With rows, the list shows and the
	 * loading view hides whatever the network. With no rows, the list is hidden and the loading
	 * view shows status 30300001 when offline or the no-forums text when online.
	 */
	private void updateEmptyState()
	{
		if( !NetWorkStatusUtils.isConnected( getApplicationContext() ) )
		{// 无网络
			if( blocks.size() == 0 )
			{// 显示无网络的页面
				loadingView.setStatus( 30300001 ) ;
				listView.setVisibility(View.GONE);
			}
			else
			{// 显示列表页面
				listView.setVisibility(View.VISIBLE);
				loadingView.hide();
			}
		}
		else
		{// 网络正常
			if (blocks.size() == 0)
			{// 显示空数据
				loadingView.setContent( 20200001, getResources().getString( R.string.no_circle_tips ) );
				listView.setVisibility(View.GONE);
			} 
			else 
			{// 显示列表页面
				listView.setVisibility(View.VISIBLE);
				loadingView.hide();
			}
		}
	}
	
	public void onEventMainThread(final BlockAddEvent event)
	{
		if( event.result != null && event.result.isSuccess() && adapter != null )
		{
			// The add event's forumId goes through StringUtils.toInt before the forum is marked
			// joined; before the first result has created the adapter, nothing happens.
			adapter.setJoinedState( StringUtils.toInt( event.forumId ), true );
		}
	}
	
	public void onEventMainThread(final BlockRemoveEvent event)
	{
		if( event.result != null && event.result.isSuccess() && adapter != null )
		{
			// Marks the forum as not joined, under the same success and adapter checks.
			adapter.setJoinedState( event.forumId, false );
		}
	}
	
	public void onEventMainThread(LoginEvent e) 
	{
		// Reloads only when BeanManager reports a positive user id.
		if( BeanManager.getInstance().getUserId( this ) > 0 )
			loadData( true );
	}

}
