/*
 * Wraps a cyclic gallery adapter and splices ad entries into its sequence, keyed by their slot
 * within one cycle. Each incoming position is first reduced modulo the combined real count.
 * getAdItem then decides whether the slot is an ad or an original item. An ad's view comes from
 * the registered ViewImplementListeners and is cached per slot. For an original item,
 * toOriginalPosition shifts the position back past the preceding ad slots before delegating.
 * getView also records an ADPositionModel with ADController when page and ad space ids are
 * positive.
 */
package com.quavolix.adsdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quavolix.adsdk.ADController;
import com.quavolix.adsdk.listener.OnItemClickListener;
import com.quavolix.adsdk.model.ADPositionModel;
import com.oblatia.framework.ui.views.AutoScrollGallery;
import com.oblatia.sdk.core.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class ExGalleryAdapter extends BaseAdapter implements AutoScrollGallery.CycleAdapter {

	private static final String TAG = "ExGalleryAdapter-AD";
	private GalleryAdapter originalAdapter;
	private Context context;
	/**
	 * One ad view per real slot, reused on every cycle because the same slot recurs every
	 * getRealCount() positions.
	 */
	private Map<Integer, View> viewCache = new HashMap<Integer, View>();
	private Map<Integer, View> adViewCache = new HashMap<Integer, View>();  //当页面滑动时，请求子视图使用的缓存
	/**
	 * Written together with viewCache, so a slot with a cached view also has a flag and the
	 * Boolean unboxing in getView finds a value.
	 */
	private Map<Integer, Boolean> recycleFlags = new HashMap<Integer, Boolean>();
	/**
	 * Keys are 0-based slots within one cycle of the combined list, kept ascending by the TreeMap;
	 * toOriginalPosition relies on that order.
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
	 * The TreeMap is stored by reference, so clearAll also empties the caller's map.
	 */
	public ExGalleryAdapter(Context ctx, GalleryAdapter originalAdapter, TreeMap<Integer, Object> adItems,int pageId,int adSpaceId) {
		this.context = ctx;
		this.originalAdapter = originalAdapter;
		this.adItems = adItems;
		this.pageId = pageId;
		this.adSpaceId = adSpaceId;
	}

	@Override
	public int getCount() {
		// Precedence makes this (items + ads) > 1 ? MAX_VALUE : items + ads, so two or more
		// entries become an effectively endless list, while 0 or 1 entry gives the exact count.
		return this.originalAdapter.getCount() + this.adItems.size() > 1 ? Integer.MAX_VALUE : this.originalAdapter.getCount() + this.adItems.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem, getItemId and getItemViewType all take raw gallery positions and reduce them
		// with getRealPosition first.
		Object object = getAdItem(getRealPosition(position));
		return object == null ? this.originalAdapter.getItem(toOriginalPosition(getRealPosition(position))) : object;
	}

	@Override
	public long getItemId(int position) {
		long retId = 0;
		Object object = getAdItem(getRealPosition(position));
		if(object != null)
			retId  = -(System.identityHashCode(object));  //这里改成负数是为了和原来的ID以示区分
		else {
			retId = originalAdapter.getItemId(toOriginalPosition(getRealPosition(position)));
			LogUtils.log(TAG , "-->getItemId:"+retId);
		}
		return retId;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Type 1 marks an ad slot, 0 everything else.
		Object object = getAdItem(getRealPosition(position));
		int retType = 0;
		if(object != null)
			retType = 1; //该类型为广告类型(key 为广告位置)
		return retType;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int layoutType,realPosition;
		realPosition = getRealPosition(position);
		
		try {
			// The ordinal is the 1-based real slot, e.g. slot 0 is reported as "1"; failures are
			// swallowed so they never block view creation.
			if(pageId > 0 && adSpaceId > 0){
        		ADPositionModel model = ADPositionModel.newBuilder().withPageId(pageId).withPosId(adSpaceId).withOrdinal(realPosition + 1 + "").build();
        		ADController.getInstance().addPositionCache(model);
        	}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// realPosition is already below getRealCount(), so the second modulo inside
		// getItemViewType leaves it unchanged.
		layoutType = getItemViewType(realPosition);
		View retView = null;
		LogUtils.log(TAG , "-->getView position:"+realPosition+"-->layoutType:"+layoutType);
		switch (layoutType) {
		case 1:
			if(viewCache.get(realPosition) != null){   
				if(recycleFlags.get(realPosition)){      //已标记使用额外视图时，返回空白占位视图
					if(adViewCache.get(realPosition) != null){
						retView = adViewCache.get(realPosition);
					}else{
						retView = new View(context);
						adViewCache.put(realPosition, retView);
					}
				}else{
					LogUtils.log(TAG , "-------->使用了缓存视图");
					// The cached view is rebound with the same ad object each time its slot comes
					// round.
					retView = viewCache.get(realPosition);
					bindAdView(retView, realPosition, adItems.get(realPosition));
				}
			}else{
				// First visit to a slot: the first listener returning a view builds it, every
				// listener binds it, and the view is cached with a false flag.
				retView = createAdView(realPosition, adItems.get(realPosition), convertView, parent);
				bindAdView(retView, realPosition, adItems.get(realPosition));
				viewCache.put(realPosition, retView);
				recycleFlags.put(realPosition, false);
				LogUtils.log(TAG , "-------->创建了视图");
			}
			break;
		default:  //其它为普通视图
			final int originalPosition = toOriginalPosition(realPosition);
			// Positions past the original adapter's count get a blank View.
			if(originalPosition < this.originalAdapter.getCount()){
				try {
					LogUtils.log(TAG , "-------->调用原始getView");
					retView = this.originalAdapter.getView(originalPosition, convertView, parent);
					// The click listener is replaced so clicks report the index in the original
					// list rather than the gallery position.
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
					// An exception from the original adapter yields a blank View instead of
					// propagating.
					retView = new View(context);
				}
			}else{
				LogUtils.log(TAG , "-------->使用了空视图");
				retView = new View(context);
			}
			break;
		}

		return retView;
	}
	
	@Override
	public int getRealPosition(int position) {
		// Example: 3 items plus 1 ad give a real count of 4, so position 10 maps to slot 2; with a
		// real count of 0 every position maps to 0.
		return getRealCount() == 0 ? 0 : position % getRealCount();
	}
	
	@Override
	public int getRealCount() {
		return this.originalAdapter.getRealCount() + this.adItems.size();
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
		// Through the varargs parameter, objData, convertView and parent reach the listener
		// together as one Object array, in that order; the first non-null view wins.
		for(ViewImplementListener ls : viewImplementListeners){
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
		// Every listener binds, not only the one that created the view.
		for(ViewImplementListener ls : viewImplementListeners){
			ls.bindView(adView, position , adObjData);
		}
	}
	
	public void addViewImplementListener(ViewImplementListener ls){
		// A listener already in the list (by equals) is not added twice.
		if(!viewImplementListeners.contains(ls))
			viewImplementListeners.add(ls);
	}
	
	public void removeViewImplementListener(ViewImplementListener ls){
		viewImplementListeners.remove(ls);
	}
	
	public OnItemClickListener getOnItemClickListener() {
		return onItemClickListener;
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}
	
	/**
	 * 根据真实视图位置获取广告
	 * @param position
	 * @return  返回广告实现对象
	 */
	private Object getAdItem(int position){
		Object result = null;
		Set<Map.Entry<Integer, Object>> s = this.adItems.entrySet();
		// Linear scan; the Integer key is unboxed for the == test, so equal values match.
		for(Map.Entry<Integer, Object> mapItem : s){
			if(mapItem.getKey() == position){
				result = mapItem.getValue();
				break;
			}
		}
		
		return result;
	}
	
	/**
	 * 获取原始位置
	 * @param position
	 * @return
	 */
	private int toOriginalPosition(int position){
		// Counts ad keys at or below position and subtracts that count. Example with ad keys {2,
		// 5}: position 1 stays 1, position 4 becomes 3, position 6 becomes 4. With no ads the
		// position comes back unchanged.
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
	 * 清理所使用的缓存
	 */
	public void clearAll(){
		// Unlike FeedsAdapter.clearAll, no notifyDataSetChanged follows.
		this.adItems.clear();
		this.viewCache.clear();
		this.adViewCache.clear();
		this.recycleFlags.clear();
		this.viewImplementListeners.clear();
	}
	
	/**
	 * createView returns null to let the next listener try; bindView runs on every listener for
	 * each ad view.
	 */
	public interface ViewImplementListener{
		
		public View createView(ExGalleryAdapter adapter , int position , Object ... objData);
		public void bindView(View convertView , int position , Object objData);
		
	}

}
