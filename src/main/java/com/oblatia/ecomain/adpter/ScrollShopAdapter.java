/*
 * Shows a shop window's activity_list as child rows. The base adapter gets that list as its data,
 * and each holder is built with the shared CountDownManager, then sized once from the model and
 * childViewParams. Binding passes the current params, this adapter and the position to the holder.
 */
package com.oblatia.ecomain.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oblatia.ecobase.manager.CountDownManager;
import com.oblatia.ecobase.model.ShopWindowModel;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.view.ShopWindowChildView;
import com.oblatia.ecobase.widget.recycle.BaseRecyclerAdapter;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.holder.ShopWindowChildHolder;

public class ScrollShopAdapter extends BaseRecyclerAdapter<ShopWindowChildHolder> {

    private CountDownManager countDownManager;
    private ShopWindowChildView.ChildViewParams childViewParams;
    private ShopWindowModel shopWindowModel;

    public ScrollShopAdapter(Context context, ShopWindowModel shopWindowModel, CountDownManager countDownManager) {
        // shopWindowModel must be non-null here, since its activity_list is read before any field
        // is set.
        super(context, shopWindowModel.activity_list);
        this.shopWindowModel = shopWindowModel;
        this.countDownManager = countDownManager;
    }

    @Override
    public ShopWindowChildHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = ViewUtil.getLayoutInflater(this.getContext());
        View child = mInflater.inflate(R.layout.item_shop_window_child, parent, false);
        ShopWindowChildHolder shopWindowChildHolder = new ShopWindowChildHolder(child, countDownManager);
        shopWindowChildHolder.setContext(getContext());
        // Sizing happens only when a holder is created, so later calls to setChildViewParams or
        // setShopWindowModel do not resize holders that already exist.
        shopWindowChildHolder.resizeChildView(shopWindowModel, childViewParams);
        return shopWindowChildHolder;
    }

    @Override
    public void onBindViewHolder(ShopWindowChildHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.bindChildView(childViewParams, this, position);
    }

    public void setChildViewParams(ShopWindowChildView.ChildViewParams childViewParams) {
        this.childViewParams = childViewParams;
    }

    /**
     * Replaces the model used for sizing new holders, but not the data list given to the base
     * adapter.
     */
    public void setShopWindowModel(ShopWindowModel shopWindowModel) {
        this.shopWindowModel = shopWindowModel;
    }

}
