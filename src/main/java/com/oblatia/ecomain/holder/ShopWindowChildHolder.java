/*
 * Holds one activity cell inside the scrolling shop-window row. initView finds the
 * ShopWindowChildView. bindChildView takes the activity at a position from the ScrollShopAdapter,
 * adds this holder's count-down manager to the params and passes them to the child view.
 * resizeChildView makes the cell wide enough that visibleCount cells plus half a cell fill the
 * screen width. It takes the height from the first activity's picture ratio and writes the size
 * back into the params.
 */
package com.oblatia.ecomain.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.ecobase.manager.CountDownManager;
import com.oblatia.ecobase.model.ShopWindowActivityModel;
import com.oblatia.ecobase.model.ShopWindowModel;
import com.oblatia.ecobase.view.ShopWindowChildView;
import com.oblatia.ecobase.widget.recycle.BaseViewHolder;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.adpter.ScrollShopAdapter;
import com.oblatia.sdk.core.DeviceUtils;

import java.util.List;

public class ShopWindowChildHolder extends BaseViewHolder {

	public static ChangeQuickRedirect changeQuickRedirect;
	private CountDownManager countDownManager;
	private ShopWindowChildView childView;
	
	public ShopWindowChildHolder(View itemView, CountDownManager countDownManager){
		super(itemView);
		this.countDownManager = countDownManager;
	}

	@Override
	public void initView(View itemView) {
		if(PatchProxy.proxy(new Object[]{itemView}, this, changeQuickRedirect, false, 2767, new Class[]{View.class}, Void.TYPE).isSupported)
			return;
		
		childView = (ShopWindowChildView) itemView.findViewById(R.id.item_shop_scroll);
	}
	
	public void bindChildView(ShopWindowChildView.ChildViewParams params, ScrollShopAdapter adapter, int position){
		if(PatchProxy.proxy(new Object[]{params, adapter, position}, this, changeQuickRedirect, false, 2768, new Class[]{ShopWindowChildView.ChildViewParams.class, ScrollShopAdapter.class, Integer.TYPE}, Void.TYPE).isSupported)
			return;
		
		ShopWindowActivityModel item = (ShopWindowActivityModel) adapter.getItem(position);
		// The params object is changed in place, not copied, so the caller's object carries this
		// manager afterward.
		params.countDownManager = countDownManager;
		childView.setData(params, item, position);
	}
	
	public void resizeChildView(ShopWindowModel shopWindowModel, ShopWindowChildView.ChildViewParams params){
		if(PatchProxy.proxy(new Object[]{shopWindowModel, params}, this, changeQuickRedirect, false, 2769, new Class[]{ShopWindowModel.class, ShopWindowChildView.ChildViewParams.class}, Void.TYPE).isSupported)
			return;
		
		if(shopWindowModel.activity_list == null || shopWindowModel.activity_list.size() == 0)
			return;
		
		List<ShopWindowActivityModel> list = shopWindowModel.activity_list;
		if(list == null || list.size() == 0)
			return;
		
		// Only the first activity's picture sets the size, so every cell sized from the same
		// window model gets the same dimensions.
		ShopWindowActivityModel activityModel = list.get(0);
		if(activityModel == null)
			return;
		
		// The picture URL goes to getPictureSize. The resize runs only when it returns exactly two
		// values, used as width then height.
		int[] onepictureSize = UrlUtil.getPictureSize(activityModel.picture_url);
		if (onepictureSize != null && onepictureSize.length == 2) {
			// Example: visibleCount 3 gives 3.5. On a 1080-pixel screen itemWidth is 1080/3.5 ≈
			// 308.57, and a 400x600 picture makes itemHeight ≈ 462.86.
			float dis = (float) (shopWindowModel.visibleCount + 0.5);
            float itemWidth = DeviceUtils.getScreenWidth(getContext()) / dis;
            float itemHeight = (float) ((itemWidth * onepictureSize[1]) / onepictureSize[0]);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) childView.getLayoutParams();
            // Adding 0.5 before the int cast rounds positive values to the nearest pixel, so
            // 308.57 becomes 309 and 462.86 becomes 463.
            layoutParams.width = (int) (itemWidth + 0.5);
            layoutParams.height = (int) (itemHeight + 0.5);
            childView.setLayoutParams(layoutParams);
            // params may be null; when it is given, it receives the rounded size so the caller
            // sees the final dimensions.
            if(params != null){
            	params.width = layoutParams.width;
            	params.height = layoutParams.height;
            }
		}
	}
}
