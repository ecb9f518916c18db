/*
 * Keeps one item's click context and hands it, with the tapped view, to
 * ShopWindowHollowLine4ItemsHolder.dispatchItemClick when the view is clicked. All six fields are
 * final and set only by the constructor, so each listener instance stays bound to a single item,
 * holder, position and floor.
 */
package com.oblatia.ecomain.holder;

import android.view.View;

import com.oblatia.ecobase.model.HollowOutItem;
import com.oblatia.ecobase.model.ShopWindowActivityModel;
import com.oblatia.ecobase.model.ShopWindowModel;

/**
 * 二行四件商品点击listener
 */
public final class HollowLine4ItemClickListener implements View.OnClickListener {

    public final HollowOutItem hollowOutItem;
    public final ShopWindowHollowLine4ItemsHolder holder;
    public final ShopWindowModel windowModel;
    public final int position;
    public final ShopWindowActivityModel activityModel;
    public final int floor;

    public HollowLine4ItemClickListener(HollowOutItem hollowOutItem, ShopWindowHollowLine4ItemsHolder holder, ShopWindowModel windowModel, int position, ShopWindowActivityModel activityModel, int floor) {
        this.hollowOutItem = hollowOutItem;
        this.holder = holder;
        this.windowModel = windowModel;
        this.position = position;
        this.activityModel = activityModel;
        this.floor = floor;
    }

    @Override
    public final void onClick(View v) {
        // The static dispatcher does all the work; position and floor are passed as they were
        // captured at construction.
        ShopWindowHollowLine4ItemsHolder.dispatchItemClick(hollowOutItem, holder, windowModel, position, activityModel, floor, v);
    }
}
