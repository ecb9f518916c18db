/*
 * Holds the settings for one ad request and the host views, adapters, inflater and click listeners
 * an ad placement uses, along with two listener lists it can notify. Each init or set method
 * stores its arguments and raises a matching flag, which the is...Set and is...Ready getters
 * report, so the init call must come before its getters. Many init methods write the same shared
 * inflater, activity, listView and baseAdapter fields, so the last call wins for each of them.
 * notifyListViewStatus maps a ListViewStatus code to show, hide or refresh callbacks;
 * notifySkinUpdate calls every non-null skin listener.
 */
package com.quavolix.adsdk.model;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.quavolix.adsdk.OnInsertADListener;
import com.quavolix.adsdk.listener.OnADClickListener;
import com.quavolix.adsdk.listener.OnCommunityHomeBannerListener;
import com.quavolix.adsdk.listener.OnLimitADShowListener;
import com.quavolix.adsdk.listener.OnListViewStatusListener;
import com.quavolix.adsdk.listener.OnOpenScreenListener;
import com.quavolix.adsdk.listener.OnPositionConvertListener;
import com.quavolix.adsdk.listener.OnSkinUpdateListener;

import java.util.ArrayList;
import java.util.List;

public class ADRequestConfig {
	private int type;
	private int limit;
	private String keywords;
	private int interval;
	private OnOpenScreenListener openScreenListener;
	
	/**
	 * Public, unlike every other field, and also read and written through getSourceName and
	 * setSourceName.
	 */
	public String source;
	/**
	 * getAdIdValue dereferences this field, so setAdId must have been called first or that getter
	 * throws NullPointerException.
	 */
	private AD_ID adId;
	private AD_ID secondAdId;
	/**
	 * Starts false and changes only through setEnabled.
	 */
	private boolean enabled;
	private int offset;
	/**
	 * Written only by initFlaggedAd; isAdFlag returns it.
	 */
	private boolean adFlag;
	
	/**
	 * These three flags are raised by initListView, initRecyclerView and initGridView. No method
	 * here ever clears them.
	 */
	private boolean listReady;
	private boolean recyclerReady;
	private boolean gridReady;
	/**
	 * Written by setActivity, initListView, initGridView, initRecyclerView, initInflater,
	 * initRecycler and initActivityLayout. Only setActivity raises activityReady.
	 */
	private Activity activity;
	private ListView listView;
	private BaseAdapter baseAdapter;
	private boolean listAdapterReady;
	/**
	 * Shared by every init method that takes an inflater, so a later call such as initBanner
	 * replaces the one initListView stored. getInflater and getLayoutInflater return this same
	 * field.
	 */
	private LayoutInflater inflater;
	private boolean inflaterReady;
	private boolean listInflaterReady;
	private boolean activityReady;
	
	/**
	 * Stored and returned unchanged; this class never inspects it.
	 */
	private Object extraData;
	private boolean bannerSet = false;
	private RelativeLayout bannerLayout;
	private OnCommunityHomeBannerListener communityBannerListener;
	/**
	 * Set by initRecycler, which takes a real RecyclerView. It is separate from recyclerReady,
	 * which initRecyclerView raises from a ListView.
	 */
	private boolean recyclerConfigured;
	private RecyclerView recyclerView;
	private RecyclerView.Adapter recyclerAdapter;
	private OnADClickListener recyclerClickListener;
	private OnPositionConvertListener positionConvertListener;
	// <recycler强相关>
	
	private boolean hasLayout;
	private boolean hasClickListener;
	private boolean limitEnabled;
	private boolean hasDualLayouts;
	private boolean fallbackEnabled;
	private boolean activityLayoutSet;
	private boolean bottomLayoutSet;
	private boolean flaggedAdSet;
	// <各种功能初始化标识>
	
	private RelativeLayout layout;
	private RelativeLayout firstLayout;
	private RelativeLayout secondLayout;
	private RelativeLayout activityLayout;
	private RelativeLayout bottomLayout;
	private OnADClickListener clickListener;
	private OnADClickListener layoutClickListener;
	private OnADClickListener limitClickListener;
	private OnLimitADShowListener limitShowListener;
	private OnADClickListener dualClickListener;
	private OnADClickListener fallbackClickListener;
	private OnADClickListener activityClickListener;
	private OnADClickListener bottomClickListener;
	private OnADClickListener thirdClickListener;
	// <各类点击事件监听>
	
	private List<OnSkinUpdateListener> skinUpdateListeners = new ArrayList<OnSkinUpdateListener>();// <皮肤更新监听集合>
	private List<OnListViewStatusListener> listViewStatusListeners = new ArrayList<OnListViewStatusListener>();// <列表状态监听集合>
	private OnInsertADListener insertListener;
	
	private int index;
	private String adTag;
	
	public Object getExtraData() {
		return extraData;
	}

	public void setExtraData(Object extra) {
		this.extraData = extra;
	}

	/**
	 * Marks activityReady as well. Other methods that also store an activity leave that flag as it
	 * was.
	 */
	public void setActivity(Activity activity) {
		this.activityReady = true;
		this.activity = activity;
	}
	public void setOpenScreenListener(OnOpenScreenListener listener) {
		this.openScreenListener = listener;
	}
	
	
	public boolean isActivityReady() {
		return activityReady;
	}

	public OnOpenScreenListener getOpenScreenListener() {
		return openScreenListener;
	}
	public OnInsertADListener getInsertListener() {
		return insertListener;
	}
	public void setInsertListener(OnInsertADListener insertListener) {
		this.insertListener = insertListener;
	}

	/**
	 * 初始化列表需要的信息 .
	 */
	public void initListView(Activity activity, ListView listView, BaseAdapter adapter, LayoutInflater inflater) {
		// Stores the same four values as initGridView and initRecyclerView. The only difference is
		// which readiness flag goes up.
		this.inflater = inflater;
		this.listReady = true;
		this.listView = listView;
		this.baseAdapter = adapter;
		this.activity = activity;
	}
	
	public boolean isListReady() {
		return listReady;
	}

	public void initGridView(Activity activity, ListView listView, BaseAdapter adapter, LayoutInflater inflater){
		this.inflater = inflater;
		this.gridReady = true;
		this.listView = listView;
		this.baseAdapter = adapter;
		this.activity = activity;
	}
	
	public boolean isGridReady() {
		return gridReady;
	}
	
	public boolean isRecyclerReady() {
		return recyclerReady;
	}
	
	/**
	 * Despite the name, this takes a ListView and a BaseAdapter, not a RecyclerView. It raises
	 * recyclerReady, while initRecycler raises recyclerConfigured.
	 */
	public void initRecyclerView(Activity activity, ListView listView, BaseAdapter adapter, LayoutInflater inflater){
		this.inflater = inflater;
		this.recyclerReady = true;
		this.listView = listView;
		this.baseAdapter = adapter;
		this.activity = activity;
	}
	
	public ListView getListView() {
		return listView;
	}

	public BaseAdapter getBaseAdapter() {
		return baseAdapter;
	}

	/** The inflater the last init*View call was given; null before any. */
	public LayoutInflater getLayoutInflater() {
		return inflater;
	}

	public Activity getActivity() {
		return activity;
	}

	public boolean isListAdapterReady() {
		return listAdapterReady;
	}

	public boolean isInflaterReady() {
		return inflaterReady;
	}
	
	/**
	 * Leaves activity untouched. The only difference from initListInflater is the flag it raises.
	 */
	public void initListAdapter(ListView listView, BaseAdapter adapter, LayoutInflater inflater) {
		this.listAdapterReady = true;
		this.listView = listView;
		this.baseAdapter = adapter;
		this.inflater = inflater;
	}

	public void initInflater(Activity activity, LayoutInflater inflater) {
		this.inflaterReady = true;
		this.inflater = inflater;
		this.activity = activity;
	}
	
	public LayoutInflater getInflater() {
		return inflater;
	}
	
	public boolean isListInflaterReady() {
		return listInflaterReady;
	}
	
	public void initListInflater(ListView listView, BaseAdapter adapter, LayoutInflater inflater) {
		this.listInflaterReady = true;
		this.listView = listView;
		this.baseAdapter = adapter;
		this.inflater = inflater;
	}

	/**
	 * 初始化社区首页Banner .
	 */
	public void initBanner(RelativeLayout layout, LayoutInflater inflater, OnCommunityHomeBannerListener listener) {
		// Stores the banner layout and listener. It also overwrites the shared inflater.
		this.bannerSet = true;
		this.bannerLayout = layout;
		this.inflater = inflater;
		this.communityBannerListener = listener;
	}
	
	public OnCommunityHomeBannerListener getCommunityBannerListener() {
		return communityBannerListener;
	}
	
	public RelativeLayout getBannerLayout() {
		return bannerLayout;
	}

	public boolean isBannerSet() {
		return bannerSet;
	}

    public void initLayout(RelativeLayout layout, LayoutInflater inflater, OnADClickListener onADClickListener) {
		// The listener goes into layoutClickListener, not clickListener, so getClickListener and
		// isClickListenerSet do not see it.
		this.hasLayout = true;
		this.layout = layout;
		this.inflater = inflater;
		this.layoutClickListener = onADClickListener;
    }
    
    public RelativeLayout getLayout() {
		return layout;
	}

    public boolean isLayoutSet() {
    	return hasLayout;
    }
    
    /**
     * 通知列表各种状态 .
     * @param status
     */
    public void notifyListViewStatus(int status) {
    	// The status codes pick different callbacks: STATUS_ONE (0x01) calls onListViewShow and
    	// STATUS_TWO (0x02) calls onListViewHide. STATUS_THREE (0x03) fails both of those tests
    	// and reaches the separate third check, which calls onListViewRefresh. Any other value,
    	// for example 0, notifies no one.
    	if (listViewStatusListeners != null) {
    		if (status == ListViewStatus.STATUS_ONE) {
    			this.notifyStatusOne();
    		}
    		else if (status == ListViewStatus.STATUS_TWO) {
    			this.notifyStatusTwo();
    		}
    		
    		if (status == ListViewStatus.STATUS_THREE) {
	    		this.notifyStatusThree();
    		}
    	}
    }
    
    /**
     * 通知列表状态一 .
     */
    public void notifyStatusOne() {
    	if (listViewStatusListeners != null) {
    		// Listeners run in the order they were added. If a listener adds another listener
    		// during this loop, ArrayList iteration throws ConcurrentModificationException.
    		for (OnListViewStatusListener listener:listViewStatusListeners) {
    			listener.onListViewShow();
    		}
    	}
    }
    /**
     * 通知列表状态二 . 
     */
    public void notifyStatusTwo() {
    	if (listViewStatusListeners != null) {
    		for (OnListViewStatusListener listener:listViewStatusListeners) {
    			listener.onListViewHide();
    		}
    	}
    }
    /**
     * 通知列表刷新
     */
    public void notifyStatusThree() {
    	if (listViewStatusListeners != null) {
    		for (OnListViewStatusListener listener:listViewStatusListeners) {
    			listener.onListViewRefresh();
    		}
    	}
    }
    
    public void addListViewStatusListener(OnListViewStatusListener listener) {
    	// Nothing checks for duplicates or nulls. A listener added twice is called twice per
    	// notification.
    	listViewStatusListeners.add(listener);
    }

    public OnADClickListener getLayoutClickListener() {
		return layoutClickListener;
	}

    /**
     * 初始化RecyclerView <br>
     * @param activity
     * @param recyclerView
     * @param adapter
     * @param inflater
     * @param ch_onADClickListener
     * @param ch_onPositionConvertListener
     */
    public void initRecycler(Activity activity, RecyclerView recyclerView, RecyclerView.Adapter adapter, LayoutInflater inflater, OnADClickListener ch_onADClickListener, OnPositionConvertListener ch_onPositionConvertListener) {
    	// Raises recyclerConfigured and overwrites the shared activity and inflater. The click and
    	// position-convert listeners are kept in their own fields, apart from clickListener.
    	recyclerConfigured = true ;
    	this.activity = activity ;
    	this.recyclerView = recyclerView ;
    	this.recyclerAdapter = adapter ;
    	this.inflater = inflater ;
    	this.recyclerClickListener = ch_onADClickListener ;
    	this.positionConvertListener = ch_onPositionConvertListener ;
    }

    public RecyclerView getRecyclerView() {
		return recyclerView;
	}

	public void setRecyclerView(RecyclerView recyclerView) {
		// Replaces only the view. The adapter, the listeners and the recyclerConfigured flag stay
		// as they are.
		this.recyclerView = recyclerView;
	}

	public RecyclerView.Adapter getRecyclerAdapter() {
		return recyclerAdapter;
	}
    
    public boolean isRecyclerConfigured() {
		return recyclerConfigured;
	}

	public OnADClickListener getRecyclerClickListener() {
		return recyclerClickListener;
	}

	public OnPositionConvertListener getPositionConvertListener() {
		return positionConvertListener;
	}

    public void setClickListener(OnADClickListener clickListener){
    	// Marks hasClickListener even when the listener passed in is null.
    	this.hasClickListener = true;
		this.clickListener = clickListener;
    }
	public OnADClickListener getClickListener() {
		return clickListener;
	}
	
	public boolean isClickListenerSet() {
		return hasClickListener;
	}


	public void setLimitAd(boolean enabled, OnADClickListener limitClickListener, OnLimitADShowListener limitShowListener) {
		// The flag takes whatever value is passed in, so setLimitAd(false, ...) still stores both
		// listeners while isLimitEnabled returns false.
		this.limitEnabled = enabled;
		this.limitClickListener = limitClickListener;
		this.limitShowListener = limitShowListener;
	}
	public OnADClickListener getLimitClickListener() {
		return limitClickListener;
	}
	public OnLimitADShowListener getLimitShowListener() {
		return limitShowListener;
	}
	public boolean isLimitEnabled() {
		return limitEnabled;
	}

	public void initDualLayout(RelativeLayout firstLayout, RelativeLayout secondLayout, OnADClickListener onADClickListener) {
		// Stores both layouts under one shared listener. The inflater and activity are not
		// touched.
		this.hasDualLayouts = true;
		this.firstLayout = firstLayout;
		this.secondLayout = secondLayout;
		this.dualClickListener = onADClickListener;
	}
	public boolean isDualLayoutSet() {
		return hasDualLayouts;
	}
	public RelativeLayout getFirstLayout() {
		return firstLayout;
	}
	public RelativeLayout getSecondLayout() {
		return secondLayout;
	}
	public OnADClickListener getDualClickListener() {
		return dualClickListener;
	}


	public boolean isFallbackEnabled() {
		return fallbackEnabled;
	}
	public void setFallback(boolean enabled, OnADClickListener fallbackClickListener) {
		// Like setLimitAd, this stores the listener even when enabled is false.
		this.fallbackEnabled = enabled;
		this.fallbackClickListener = fallbackClickListener;
	}
	public OnADClickListener getFallbackClickListener() {
		return fallbackClickListener;
	}


	public void initActivityLayout(Activity activity, RelativeLayout activityLayout, LayoutInflater inflater, OnADClickListener onADClickListener) {
		// Overwrites the shared activity and inflater without raising activityReady.
		this.activityLayoutSet = true;
		this.activityLayout = activityLayout;
		this.inflater = inflater;
		this.activityClickListener = onADClickListener;
		this.activity = activity;
	}

	public void initBottomLayout(RelativeLayout bottomLayout, LayoutInflater inflater, OnADClickListener onADClickListener) {
		this.bottomLayoutSet = true;
		this.bottomLayout = bottomLayout;
		this.inflater = inflater;
		this.bottomClickListener = onADClickListener;
	}

	public void initFlaggedAd(boolean tag, LayoutInflater inflater, OnADClickListener onADClickListener) {
		// flaggedAdSet goes true whatever tag is passed. isAdFlag then reports the tag, so
		// initFlaggedAd(false, ...) gives isFlaggedAdSet() true and isAdFlag() false.
		this.flaggedAdSet = true;
		this.adFlag = tag;
		this.inflater = inflater;
		this.thirdClickListener = onADClickListener;
	}


	public RelativeLayout getBottomLayout() {
		return bottomLayout;
	}

	public RelativeLayout getActivityLayout() {
		return activityLayout;
	}

	public boolean isBottomLayoutSet() {
		return bottomLayoutSet;
	}

	public boolean isActivityLayoutSet() {
		return activityLayoutSet;
	}

	public boolean isFlaggedAdSet() {
		return flaggedAdSet;
	}

	public OnADClickListener getActivityClickListener() {
		return activityClickListener;
	}

	public OnADClickListener getBottomClickListener() {
		return bottomClickListener;
	}

	public OnADClickListener getThirdClickListener() {
		return  thirdClickListener;
	}

	public boolean isAdFlag() {
		return adFlag;
	}


	private List<OnSkinUpdateListener> getSkinUpdateListeners() {
		return skinUpdateListeners;
	}

	public void notifySkinUpdate() {
		// Null listeners in the list are skipped, not called. Listeners run in insertion order.
		if (getSkinUpdateListeners() != null) {
			for (OnSkinUpdateListener listener:skinUpdateListeners) {
				if(listener != null){
					listener.onSkinUpdate();
				}
			}
		}
	}
	public void addSkinUpdateListener(OnSkinUpdateListener listener) {
		// Duplicates and nulls are accepted; nulls are later skipped by notifySkinUpdate.
		if (skinUpdateListeners != null)
			skinUpdateListeners.add(listener);
	}
	
	
	public int getIndex() {   
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public int getLimit() {
		return limit;
	}
	public void setLimit(int limit) {
		this.limit = limit;
	}
	
	public int getAdIdValue() {
		// Delegates to AD_ID.value() on the stored id. It throws NullPointerException if setAdId
		// was never called or was given null.
		return adId.value();
	}
	public void setAdId(AD_ID adId) {
		this.adId = adId;
	}

	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getOffset() {
		return offset;
	}
	public void setOffset(int offset) {
		this.offset = offset;
	}
	
	public String getKeyword() {
		return keywords;
	}
	public void setKeyword(String keywords) {
		this.keywords = keywords;
	}
	public String getAdTag() {
		return adTag;
	}
	/**
	 * The value is stored as adTag and returned by getAdTag.
	 */
	public void setAdTag(String pageName) {
		this.adTag = pageName;
	}
	
	public String getSourceName() {
		return source;
	}
	public void setSourceName(String sourceName) {
		this.source = sourceName;
	}
	
	public AD_ID getSecondAdId() {
		// Returns the AD_ID object itself, unlike getAdIdValue, which returns the int from adId.
		return secondAdId;
	}
	public void setSecondAdId(AD_ID secondAdId) {
		this.secondAdId = secondAdId;
	}
	
	@Deprecated
	public void ignoreFlag(boolean isIgnore) {
	}
	
	public int getInterval() {
		return interval;
	}
	public void setInterval(int interval) {
		this.interval = interval;
	}


	/**
	 * 广告开关是否打开 <br>
	 */
	public boolean isEnabled() {
		return enabled;
	}
	/**
	 * 设置广告开关 <br>
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
}
