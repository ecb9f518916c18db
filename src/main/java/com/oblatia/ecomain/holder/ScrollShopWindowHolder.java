/*
 * Hosts a horizontally scrolling row of shop-window activities inside an outer list.
 * initView(View, ViewGroup) connects the inner BetterRecyclerView to the parent group and gives it
 * a horizontal LinearLayoutManager. bindShopWindow takes the window model at a position from the
 * outer ShopWindowAdapter and creates a ScrollShopAdapter on first use, reusing it afterward. It
 * then hands that adapter a fresh ChildViewParams for each bind.
 */
package com.oblatia.ecomain.holder;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.ecobase.manager.CountDownManager;
import com.oblatia.ecobase.model.ShopWindowModel;
import com.oblatia.ecobase.view.ShopWindowChildView;
import com.oblatia.ecobase.widget.recycle.BaseViewHolder;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.adpter.ScrollShopAdapter;
import com.oblatia.ecomain.ui.adapter.ShopWindowAdapter;
import com.oblatia.ecomain.view.BetterRecyclerView;

public class ScrollShopWindowHolder extends BaseViewHolder {

	public static ChangeQuickRedirect changeQuickRedirect;
	private LinearLayoutManager layoutManager;
	private BetterRecyclerView recyclerView;
	private ScrollShopAdapter adapter;
	private ViewGroup parentGroup;
	private CountDownManager countDownManager;
	/**
	 * Copied into the params at each bind; it stays 0 unless setWindowId ran first.
	 */
	private long windowId;
	
	public ScrollShopWindowHolder(View itemView, CountDownManager countDownManager, ViewGroup parentGroup){
		super(itemView, parentGroup);
		this.countDownManager = countDownManager;
	}
	
	@Override
	public void initView(View itemView, ViewGroup parentGroup) {
		if(PatchProxy.proxy(new Object[]{itemView, parentGroup}, this, changeQuickRedirect, false, 2765, new Class[]{View.class, ViewGroup.class}, Void.TYPE).isSupported)
			return;
		
		recyclerView = (BetterRecyclerView) itemView.findViewById(R.id.shop_root_recycler);
		recyclerView.setNestParent(parentGroup);
		layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
		recyclerView.setLayoutManager(layoutManager);
	}

	@Override
	public void initView(View itemView) {}

	public void setWindowId(long windowId){
		this.windowId = windowId;
	}
	
	public void bindShopWindow(ShopWindowAdapter shopAdapter, int curPosition, boolean isLazyLoad, int modulePos){
		// The boolean is boxed as a Byte of 1 or 0 for the patch argument array.
		if(PatchProxy.proxy(new Object[]{shopAdapter, curPosition, new Byte(isLazyLoad ? (byte) 1 : (byte) 0), modulePos}, this, changeQuickRedirect, false, 2766, new Class[]{ShopWindowAdapter.class, Integer.TYPE, Boolean.TYPE, Integer.TYPE}, Void.TYPE).isSupported)
			return;
		
		ShopWindowModel item = (ShopWindowModel) shopAdapter.getItem(curPosition);
		// A missing or empty window returns early and leaves the previous adapter and row contents
		// in place.
		if(item == null || item.activity_list == null || item.activity_list.size() == 0)
			return;
		
		// The adapter is built once per holder from the first window model and the count-down
		// manager. Later binds replace its activity list and model in place.
		if(adapter == null){
			adapter = new ScrollShopAdapter(getContext(), item, countDownManager);
		}else{
			adapter.setActivityList(item.activity_list);
			adapter.setShopWindowModel(item);
		}
		// A new params object is made on every bind, so values from an earlier position are not
		// carried over.
		ShopWindowChildView.ChildViewParams viewParams = new ShopWindowChildView.ChildViewParams();
		viewParams.windowId = windowId;
		viewParams.position = curPosition;
		viewParams.modelId = item.id;
		viewParams.lazyLoad = isLazyLoad;
		viewParams.modulePosition = modulePos;
		adapter.setChildViewParams(viewParams);
		// setAdapter runs on every bind, even when the same adapter instance is being reused.
		recyclerView.setAdapter(adapter);
	}

}
