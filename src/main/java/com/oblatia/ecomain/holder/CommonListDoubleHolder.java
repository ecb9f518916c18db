/*
 * Holds view references for a two-column channel card. After the base initView, initView looks up
 * the root layout, images, title, tag group and price texts by their common_double ids. bindData
 * and recycleItem are empty, so no data reaches these views through this class itself.
 */
package com.oblatia.ecomain.holder;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.ecobase.view.TagViewGroup;
import com.oblatia.ecobase.widget.recycle.BaseRecyclerAdapter;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.ui.adapter.ChannelViewHolder;
import com.oblatia.sdk.common.image.LoaderImageView;

/**
 * Describe：频道通用Holder
 */
public class CommonListDoubleHolder extends ChannelViewHolder {
    /**
     * These fields are public so other code can fill them directly. Each stays null until initView
     * runs, and it also stays null if the layout lacks the matching id, since findViewById then
     * returns null.
     */
    public RelativeLayout rootLayout;//最外层布局
    public LoaderImageView mainImage;//主图
    public LoaderImageView cornerImage;//角标
    public TextView titleText;//标题
    public TagViewGroup tagGroup;//标签组
    public TextView priceText;//价格
    public TextView originalPriceText;//原价
    public TextView saleCountText;//销量

    public CommonListDoubleHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindData(BaseRecyclerAdapter adapter, int position) {

    }

    @Override
    protected void initView(View itemView) {
        super.initView(itemView);
        rootLayout = itemView.findViewById(R.id.common_double_root);
        mainImage = itemView.findViewById(R.id.common_double_main_pic);
        cornerImage = itemView.findViewById(R.id.common_double_concer_pic);
        titleText = itemView.findViewById(R.id.common_double_title);
        tagGroup = itemView.findViewById(R.id.common_double_tags);
        priceText = itemView.findViewById(R.id.common_double_price);
        originalPriceText = itemView.findViewById(R.id.common_double_original_price);
        saleCountText = itemView.findViewById(R.id.common_double_sale_count);
    }

    @Override
    public void recycleItem(BaseRecyclerAdapter adapter, int position) {

    }
}
