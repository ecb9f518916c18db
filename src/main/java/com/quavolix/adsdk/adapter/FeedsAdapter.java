/*
 * Wraps a list BaseAdapter and inserts ad rows at fixed positions of the combined list, with no
 * cycling. getAdItem decides whether a row is an ad or an inner row. An ad row's view is created
 * once by the ViewImplementListeners and rebound from a per-position cache. For an inner row,
 * toOriginalPosition shifts the index back past the ad rows above it before delegating. Ad rows
 * use one extra view type after the inner adapter's types. getView records an ADPositionModel,
 * with the ad source, when page and ad space ids are positive; setUseExtraView swaps a cached ad
 * view for a blank placeholder.
 */
package com.quavolix.adsdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quavolix.adsdk.ADController;
import com.quavolix.adsdk.listener.OnItemClickListener;
import com.quavolix.adsdk.model.ADPositionModel;
import com.oblatia.sdk.core.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class FeedsAdapter extends BaseAdapter {

	private static final String TAG = "FeedsAdapter";
	private Context context;
	private BaseAdapter innerAdapter;
	private Map<Integer, View> viewCache = new HashMap<Integer, View>();
	private Map<Integer, View> extraViewCache = new HashMap<Integer, View>();  //当页面滑动时，请求子视图使用的缓存
	private Map<Integer, Boolean> recycleFlags = new HashMap<Integer, Boolean>(); //是否还使用缓存的视图，还是使用额外重新创建的视图
	/**
	 * Keys are positions in the combined list, ascending in the TreeMap; the map is the caller's
	 * own, so clearAll empties it for the caller too.
	 */
	private TreeMap<Integer, Object> adItems = new TreeMap<Integer, Object>();
	private List<ViewImplementListener> viewImplementListeners = new ArrayList<ViewImplementListener>();
	private OnItemClickListener onItemClickListener;
	/**
	 * 当前所在页面
	 */
	private int pageId;
	/**
	 * 当前广告位id
	 */
	private int adSpaceId;
	/**
	 * 广告来源地
	 */
	private int adSource;
	
	public FeedsAdapter(Context ctx, BaseAdapter innerAdapter, TreeMap<Integer, Object> adItems,int pageId,int adSpaceId,int adSource) {
		this.context = ctx;
		this.innerAdapter = innerAdapter;
		this.adItems = adItems;
		this.pageId = pageId;
		this.adSpaceId = adSpaceId;
		this.adSource = adSource;
	}
	
	@Override
	public void notifyDataSetChanged() {
		try {
			// The inner adapter is told first and its errors are swallowed, so this adapter's
			// observers are still notified.
			this.innerAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.notifyDataSetChanged();
	}
	
	/**
	 * 清理所使用的缓存
	 */
	public void clearAll(){
		this.adItems.clear();
		this.viewCache.clear();
		this.extraViewCache.clear();
		this.recycleFlags.clear();
		this.viewImplementListeners.clear();
		// Refreshes the list after clearing, unlike ExGalleryAdapter.clearAll.
		notifyDataSetChanged();
	}
	
	/**
	 * 设置当前使用额外视图
	 */
	public void setUseExtraView(int position){
		// Takes effect only once the position has a cached view; when getView creates a new ad
		// view it resets the flag to false.
		this.recycleFlags.put(position, true);
		notifyDataSetChanged();
	}
	
	public BaseAdapter getInnerAdapter(){
		return this.innerAdapter;
	}
	
	@Override
	public int getCount() {
		int retCount;
		// Example: 10 inner rows with ads at 2 and 5 give 12 rows.
		retCount = innerAdapter.getCount() + adItems.size();
		
		return retCount;
	}

	@Override
	public Object getItem(int position) {
		Object object = getAdItem(position);
		// Ad rows return the ad object; other rows return the inner item at the shifted index.
		return object == null ? this.innerAdapter.getItem(toOriginalPosition(position)) : object;
	}

	@Override
	public long getItemId(int position) {
		long retId = 0;
		Object object = getAdItem(position);
		if(object != null)
			retId  = -(System.identityHashCode(object));  //这里改成负数是为了和原来的ID以示区分
		else {
			retId = innerAdapter.getItemId(toOriginalPosition(position));
			LogUtils.log(TAG , "-->getItemId:"+retId);
		}
		return retId;
	}
	
	@Override
	public int getItemViewType(int position) {
		Object object = getAdItem(position);
		int retType = 0;
		if(object != null)
			retType = innerAdapter.getViewTypeCount(); //该类型为广告类型(key 为广告位置)
		else {
			int originalPosition = toOriginalPosition(position);
			// Rows past the inner count fall back to type 0.
			if(originalPosition < innerAdapter.getCount())
				retType = innerAdapter.getItemViewType(originalPosition);
		}
		return retType;
	}
	
	@Override
	public int getViewTypeCount() {
		// One extra view type is counted for ad rows, which report the last type index.
		return innerAdapter.getViewTypeCount() +1 ;  //因为多了广告一个view
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		try {
			if(pageId > 0 && adSpaceId > 0){
        		// The ordinal is the 1-based combined position, and the ad source is sent along.
        		ADPositionModel model = ADPositionModel.newBuilder().withPageId(pageId).withPosId(adSpaceId).withSource(adSource).withOrdinal(position+1+"").build();
        		ADController.getInstance().addPositionCache(model);
        	}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		final int layoutType = getItemViewType(position);
		View retView = null;
		LogUtils.log(TAG , "-->getView position:"+position+"-->type:"+layoutType);
		// The branch tests getAdItem directly because layoutType can be any inner type, not only 0
		// or 1.
		switch (getAdItem(position) != null ? 1 : 0) {
		case 1:
			if(viewCache.get(position) != null){   
				// The placeholder is created once per position and handed back on later calls.
				if(recycleFlags.get(position)){      //已标记使用额外视图时，返回空白占位视图
					if(extraViewCache.get(position) != null){
						retView = extraViewCache.get(position);
					}else{
						retView = new View(context);
						extraViewCache.put(position, retView);
					}
				}else{
					retView = viewCache.get(position);
					bindAdView(retView, position, adItems.get(position));
				}
				
			}else{
				retView = createAdView(position, adItems.get(position), convertView, parent);
				bindAdView(retView, position, adItems.get(position));
				viewCache.put(position, retView);
				recycleFlags.put(position, false);
			}
			break;
		default:  //其它为普通视图
			final int originalPosition = toOriginalPosition(position);
			if(originalPosition < this.innerAdapter.getCount()){
				try {
					LogUtils.log(TAG , "-->getView position convert:"+position+"-->realPosition:"+originalPosition);
					retView = this.innerAdapter.getView(originalPosition, convertView, parent);
					// The click listener is replaced so clicks report the inner adapter's index.
					if(getOnItemClickListener() != null){  //如果需要实现onItemClick，重置监听
						retView.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								if(getOnItemClickListener() != null)
									getOnItemClickListener().onItemClick(originalPosition);
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Unlike the gallery adapter, an inner getView failure is rethrown as a
					// RuntimeException instead of becoming a blank view.
					throw new RuntimeException(e);
				}
			}else{
				// Positions past the inner data get a blank View.
				retView = new View(context);
			}
			break;
		}
		
		return retView;
	}
	
	/**
	 * 获取原始位置
	 * @param position
	 * @return
	 */
	private int toOriginalPosition(int position){
		// Subtracts the number of ad keys at or below position. Example with ads at {0, 3}:
		// position 2 becomes 1, position 4 becomes 2.
		int i = 0;
		Set<Map.Entry<Integer, Object>> s = this.adItems.entrySet();
		int realPosition = position;
		for(Map.Entry<Integer, Object> mapItem : s){
			if(mapItem.getKey() <= position){
				i++;
			}else{
				if(i != 0)
					realPosition = position - i;
				break;
			}
		}
		
		if(i == this.adItems.size()){
			realPosition = position - this.adItems.size();
		}
		
		return realPosition;
	}
	
	/**
	 * 根据真实视图位置获取广告
	 * @param position
	 * @return  返回广告实现对象
	 */
	private Object getAdItem(int position){
		Object result = null;
		Set<Map.Entry<Integer, Object>> s = this.adItems.entrySet();
		// Linear scan over the ad keys; the Integer key is unboxed for the == test.
		for(Map.Entry<Integer, Object> mapItem : s){
			if(mapItem.getKey() == position){
				result = mapItem.getValue();
				break;
			}
		}
		
		return result;
	}
	
	public void addViewImplementListener(ViewImplementListener ls){
		if(!viewImplementListeners.contains(ls))
			viewImplementListeners.add(ls);
	}
	
	public void removeViewImplementListener(ViewImplementListener ls){
		viewImplementListeners.remove(ls);
	}
	
	/**
	 * 创建广告视图 
	 * @param position
	 * @param objData
	 * @param convertView
	 * @param parent
	 * @return
	 */
	private View createAdView(int position , Object objData , View convertView , ViewGroup parent){
		for(ViewImplementListener ls : viewImplementListeners){
			// objData, convertView and parent reach createView together as one Object array; the
			// first listener returning a non-null view wins.
			View view = ls.createView(this , position , objData, convertView , parent);
			if(view != null)
				return view;
		}
		
		return null;
	}
	
	/**
	 * 设置广告视图
	 * @param adView
	 * @param adObjData
	 */
	private void bindAdView(View adView , int position , Object adObjData){
		// Every registered listener binds the ad view, not only its creator.
		for(ViewImplementListener ls : viewImplementListeners){
			ls.bindView(adView, position , adObjData);
		}
	}
	
	public OnItemClickListener getOnItemClickListener() {
		return onItemClickListener;
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}
	
	public interface ViewImplementListener{
		
		public View createView(FeedsAdapter adapter , int position , Object ... objData);
		public void bindView(View convertView , int position , Object objData);
		
	}

}
