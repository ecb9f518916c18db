/*
 * Base for staggered-grid channel holders. Subclasses must report through hasPicture whether they
 * show an image, and may override bindModel, whose default does nothing, to bind a shop window
 * model with extra parameters and a floor number.
 */
package com.oblatia.ecomain.holder;

import android.view.View;
import android.view.ViewGroup;

import com.oblatia.ecobase.model.ShopWindowModel;
import com.oblatia.ecobase.widget.recycle.BaseRecyclerAdapter;
import com.oblatia.ecomain.ui.adapter.ChannelViewHolder;

import java.util.Map;

public abstract class ChannelStaggeredBaseHolder <Ad extends BaseRecyclerAdapter>  extends ChannelViewHolder<BaseRecyclerAdapter>  {

    public ChannelStaggeredBaseHolder(View itemView) {
        super(itemView);
    }

    public ChannelStaggeredBaseHolder(View itemView,ViewGroup parent) {
        super(itemView,parent);
    }

    public abstract boolean hasPicture();

    public void bindModel(ShopWindowModel windowModel,Map<String,Object> extraParams,int floor) {

    }
}
