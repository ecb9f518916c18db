/*
 * Shows the banner list of a SpecialGoodsModel in the special-goods header, with one
 * HeaderSpecialGoodsHolder per banner. The rows come from the model's banner_list, and the whole
 * model is also handed to each holder on bind.
 */
package com.oblatia.ecomain.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.oblatia.ecobase.model.HeadPicModel;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.widget.recycle.BaseRecyclerAdapter;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.holder.HeaderSpecialGoodsHolder;
import com.oblatia.ecomain.model.SpecialGoodsModel;

/**
 * 特惠好物adapter header
 *
 */
public class HeaderSpecialGoodAdapter extends
        BaseRecyclerAdapter<HeadPicModel, HeaderSpecialGoodsHolder> {

    private SpecialGoodsModel goodsModel;

    public HeaderSpecialGoodAdapter(Context context, SpecialGoodsModel items) {
        // A null model fails here, since banner_list is read before anything else is stored.
        super(context, items.banner_list);
        this.goodsModel = items;
    }

    @Override
    public void onBindViewHolder(final HeaderSpecialGoodsHolder holder,
                                 int position) {
        super.onBindViewHolder(holder, position);
        holder.bindItem(this, position, goodsModel);
    }

    @Override
    public HeaderSpecialGoodsHolder onCreateViewHolder(ViewGroup parent,
                                                       int viewType) {
        View view = ViewUtil.chooseInflater(getContext()).inflate(
                R.layout.item_header_special_goods, parent, false);
        HeaderSpecialGoodsHolder holder = new HeaderSpecialGoodsHolder(view);
        holder.attachContext(getContext());
        return holder;
    }

    /**
     * Replaces only the model handed to holders on bind; the row list still comes from the
     * constructor's banner_list, and bound rows keep the old model until they are bound again.
     */
    public void setGoodsModel(SpecialGoodsModel items) {
        this.goodsModel = items;
    }

    @Override
    public int getItemCount() {
        return  super.getItemCount() ;
    }
}
