/*
 * Binds a mixed list of search results: each SearchResultModel becomes a normal topic row, a
 * "relates" row of suggested keywords or a "goods" row of products, chosen from its type string.
 * Every row inflates the same search_overall_items layout, and getView shows its section or topic
 * part by type. Topic rows are delegated to PicDataFormat.bindItem, and section rows are filled
 * through a LinearGrid with AboutSearchAdapter or SearchResultBestGoodsAdapter. Taps on section
 * cells report statistics through reportClick, pass keyword taps to the OnAboutSearchListener and
 * open goods links through QuavolixDilutions. Callers supply data with setResults or
 * appendResults, and setSearchParams sets the keyword and source used in statistics.
 */
package com.velmefen.seeyou.ui.activity.community.search.search_result;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.protocolshadow.IEcoTaeStub;
import com.velmefen.seeyou.ui.activity.community.search.SearchStatisticsController;
import com.velmefen.seeyou.ui.activity.community.search.model.SearchConfigModel;
import com.velmefen.seeyou.ui.activity.community.search.model.SearchResultGoodsRootModel;
import com.velmefen.seeyou.ui.activity.community.model.SearchResultModel;
import com.velmefen.seeyou.ui.activity.community.views.LinearGrid;
import com.oblatia.app.common.event.YouMentEventUtils;
import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;

import java.util.ArrayList;

public class SearchResultAdapter extends BaseAdapter
{
	/**
	 * 普通Item
	 */
	public static final int TYPE_NORMAL = 0;
	/**
	 * 搜索结果中添加的 "相关搜索" 的Item
	 */
	public static final int TYPE_RELATES = 1;
	/**
	 * 搜索结果中添加的 “热卖商品”的Item
	 */
	public static final int TYPE_GOODS = 2;
	private static final String TAG = "SearchResultAdapter" ;
	private ArrayList<SearchResultModel> results ;
	private LayoutInflater inflater ;
	private Activity activity ;
	private float itemWidth ;//ImageView的高度=宽度 宽度由列数计算
	private SearchConfigModel config;
	private String searchKeyword ;
	private String searchSource ;
	/**
	 * Receives taps on suggested keywords; when it is null, taps are only reported.
	 */
	private OnAboutSearchListener listener ;
	/**
	 *
	 * 相关搜索 OnAboutSearchListener
	 */
	public static interface OnAboutSearchListener
	{
		/**
		 * key is the tapped keyword and keyPosition its column in the grid.
		 */
		public void onAboutSearch( String key, int keyPosition ) ;
	}
	
	public SearchResultAdapter( Activity activity, SearchConfigModel config, OnAboutSearchListener l)
	{
		this.config = config;
		this.activity = activity ;
		this.listener = l ;
		// Each grid cell gets a third of the screen width left after both side margins and a 6dp
		// gap; e.g. a 1080px screen, 30px margins and an 18px gap give (1080 - 60 - 18) / 3 = 334.
		itemWidth = ( DeviceUtils.getScreenWidth( activity ) - 2 * activity.getResources().getDimensionPixelSize( R.dimen.community_left_right_space ) - DeviceUtils.dip2px( activity, 6.0f ) )  / 3 ;
		inflater = ViewFactory.from( activity.getApplicationContext() ).getLayoutInflater() ;
		results = new ArrayList<SearchResultModel>() ;
	}
	
	public void setResults( ArrayList<SearchResultModel> results )
	{
		// A null list leaves the current results and view unchanged; otherwise the list is emptied
		// and appendResults refills it and notifies.
		if( results != null )
		{
			this.results.clear();
			appendResults(results);
		}
	}
	
	public void appendResults( ArrayList<SearchResultModel> results )
	{
		if( results != null )
		{
			this.results.addAll( results );
			notifyDataSetChanged();
		}
	}
	
	/**
	 * 获取该位置对应的 SearchResultModel
	 * @param postion 该位置在列表中的索引
	 * @return 越界时返回 null
	 */
	public SearchResultModel getResult( int postion )
	{
		// Guards against out-of-range positions, unlike getItem, where the list itself throws.
		if( postion >= 0 && postion < getCount() )
			return results.get( postion ) ;
		return null   ;
	}
	
	/**
	 * 获取结果集（原版）
	 */
	public ArrayList<SearchResultModel> getResults()
	{
		// Returns the live backing list, so changes made by the caller affect the adapter
		// directly.
		return results ;
	}
	
	public void clearResults()
	{
		// Empties the list without calling notifyDataSetChanged.
		results.clear();
	}
	
	public void setSearchParams( String searchKeyword, String searchSource )
	{
		this.searchKeyword = searchKeyword;
		this.searchSource = searchSource;
	}
	
	@Override
	public int getCount() 
	{
		return results.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return results.get( position );
	}

	@Override
	public long getItemId(int position) 
	{
		// The position doubles as the id, so an id follows the slot, not the result.
		return position;
	}
	
	@Override
	public int getItemViewType(int position)
	{
		return getItemType( position );
	}
	
    /**
     * 返回item的类型，TYPE_RELATES、TYPE_GOODS 或者 TYPE_NORMAL
     */
    public int getItemType( int position )
    {// 添加"相关推荐" 
    	// Any type other than "relates" or "goods" is a normal row; a null type throws
    	// NullPointerException here.
    	String type = results.get( position ).getType();
    	if( type.equals( "relates" ) )
    	{
    		LogUtils.debug( "=====type equals relates" );
    		return TYPE_RELATES ;
    	}
    	else if( type.equals( "goods" ) )
    	{
    		LogUtils.debug( "=====goods" );
    		return TYPE_GOODS ;
    	}
		return TYPE_NORMAL ;
    }
    
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final int itemViewType = getItemViewType( position ) ;
		SearchResultModel model = results.get( position );
		SearchResultViewHolder vh = null;
		// A recycled view is reused only if its tag holds a SearchResultViewHolder; otherwise the
		// layout is inflated anew.
		boolean needInitHolder = convertView == null || !(convertView.getTag() instanceof SearchResultViewHolder );  
		if( needInitHolder )
		{
			convertView = inflater.inflate( R.layout.search_overall_items, null ) ;
			vh = new SearchResultViewHolder( convertView ) ;
		}
		
		vh = (SearchResultViewHolder) convertView.getTag() ;
		//添加相关推荐
		switch ( itemViewType )
		{
		case TYPE_NORMAL:
			vh.sectionLayout.setVisibility( View.GONE );
			vh.topicLayout.setVisibility( View.VISIBLE );
			vh.divider.setVisibility( View.VISIBLE ) ;
			// 下一项不是普通item时隐藏分隔符
			if( position + 1 < getCount() )
			{
				// Hides this row's divider when the next row is a section row, so dividers appear
				// only between consecutive normal rows.
				if( getItemViewType( position + 1 ) != SearchResultAdapter.TYPE_NORMAL )
				{
					vh.divider.setVisibility( View.GONE ) ;
				}
			}
			PicDataFormat.bindItem( activity, vh, model.getTopicModel(), position, config, itemWidth, searchKeyword, searchSource, false, false) ;
			break ;
		case TYPE_RELATES:
			vh.sectionLayout.setVisibility( View.VISIBLE );
			vh.topicLayout.setVisibility( View.GONE );
			vh.moreView.setVisibility( View.VISIBLE );
			// 相关搜索样式，数据来自 model
			vh.sectionTitle.setText( R.string.about_search );
			vh.moreView.setVisibility( View.GONE );
			/**
			 * 相关搜索adapter
			 */
			AboutSearchAdapter adapter = new AboutSearchAdapter( vh.linearGrid );
			// A new AboutSearchAdapter is attached on every bind, so a recycled grid shows this
			// row's keywords.
			vh.linearGrid.setAdapter( adapter, 0 ) ; 
			adapter.setData( model.getRelates() );
			break;
		case TYPE_GOODS:
			vh.sectionLayout.setVisibility( View.VISIBLE );
			vh.topicLayout.setVisibility( View.GONE );
			vh.moreView.setVisibility( View.VISIBLE );
			 final SearchResultGoodsRootModel grm = model.getGoodsRootModel();
			 vh.sectionTitle.setText(grm.head);
			 // Goods cells are sized from itemWidth, the same third-of-width value used for topic
			 // pictures.
			 SearchResultBestGoodsAdapter goodsAdapter = new SearchResultBestGoodsAdapter( activity,vh.linearGrid, itemWidth);
			 vh.linearGrid.setAdapter( goodsAdapter, 0 ) ; 
			 goodsAdapter.setGoods(grm.goods);
			 vh.moreView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens more_uri first, then reports it; a failed report is only logged and
					// does not undo the navigation.
					QuavolixDilutions.getInstance().handleUri(grm.more_uri);
					try {
						ProtocolInterpreter.getDefault().create(IEcoTaeStub.class).StatisticsGoodsStub("015", "010000", grm.more_uri, 2);
					} catch (Exception e) {
						ThrowableExtension.printStackTrace(e);
					}
				}
			});
			break;
		}
		// Normal rows get no grid click listener; section rows get one that uses the position and
		// model captured from this bind.
		if( itemViewType != TYPE_NORMAL )
		{
		vh.linearGrid.setOnLinearGridItemClickListener(new LinearGrid.OnLinearGridItemClickListener_L() {						
			@Override
			public void onItemClick(View v, int columnIndex) 
			{
				try {
					switch ( itemViewType )
					{
					case TYPE_RELATES:
						// columnIndex indexes the relates list directly; an out-of-range index
						// throws and is caught and logged below.
						String key = model.getRelates().get(columnIndex);
						reportClick( position, key, 8 );
						if( listener != null )
							listener.onAboutSearch(key, columnIndex);
						break;
					case TYPE_GOODS:
						// 热卖商品点击统计
						YouMentEventUtils.getInstance().trackClickEvent(activity, "ss-djrmsp", -334, null);
						String uri = model.getGoodsRootModel().goods.get(columnIndex).redirect_url;
						reportClick(position, model.getGoodsRootModel().goods.get(columnIndex).name, 9);
						QuavolixDilutions.getInstance().handleUri(uri);
						try {
							ProtocolInterpreter.getDefault().create(IEcoTaeStub.class).StatisticsGoodsStub("015", "010000", uri, columnIndex);
						} catch (Exception e) {
							ThrowableExtension.printStackTrace(e);
						}
						break;
					}
				} catch (Exception e) {
					ThrowableExtension.printStackTrace(e);
				}
			}
		});
		}
		return convertView;
	}

	private void reportClick( final int position, String useKey, int type )
	{
		// Positions map to pages of 20 counted from 1: position 45 gives page 3, index 6 within
		// the page and absolute position 46.
		int page = position / 20 + 1 ;
		int index = position % 20 + 1 ;
		SearchStatisticsController.getInstance().postSearchPageStatistic( 20, page, searchKeyword, useKey, config.getKeyword(), 0, index, position + 1, type, config.getPos_id(), searchSource, 0 ) ;
	}
	
	/**
	 * 搜索结果头部的,普通类型item的数量。
	 */
	public int getLeadingNormalCount()
	{
		// Counts rows before the first relates or goods row; types normal, normal, relates, normal
		// give 2, and an all-normal list gives its size.
		int count = 0;
		if( results != null )
		{
			int totalSize = results.size();
			for( int i=0; i < totalSize; i++ )
			{
				String type = results.get( i ).getType();
				if( type.equals( "relates" ) || type.equals( "goods" ) )
				{// 一直遇到 带有 "相关搜索" 或者商品功能的item的时候退出循环，否则一直累加
					break;
				}
				else
					count++;
			}
		}
		return count;
	}
}
