/*
 * Holds view references for a single-column channel card, found by their common_single ids in
 * initView. These include a subtitle, a member price description and a coupon text, which the
 * double card lacks. bindData and recycleItem are empty, so nothing is bound to these views
 * through this class itself.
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
public class CommonListSingleHolder extends ChannelViewHolder {
    /**
     * These fields are public for other code to fill. Each is null until initView runs, or if the
     * layout has no view with the matching id.
     */
    public RelativeLayout rootLayout;//最外层布局
    public LoaderImageView mainImage;//主图
    public LoaderImageView cornerImage;//角标
    public TextView titleText;//标题
    public TextView subTitleText;//副标
    public TagViewGroup tagGroup;//标签组
    public TextView vipPriceStrText;//会员描述
    public TextView vipPriceText;//会员价格
    public TextView originalPriceText;//原价
    public TextView saleCountText;//销量
    public TextView couponText;//优惠券信息

    public CommonListSingleHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindData(BaseRecyclerAdapter adapter, int position) {

    }

    @Override
    protected void initView(View itemView) {
        // Unlike the double card, this initView does not call super.initView, so the base class's
        // own initView work does not run for this holder.
        rootLayout = itemView.findViewById(R.id.common_single_root);
        mainImage = itemView.findViewById(R.id.common_single_main_pic);
        cornerImage = itemView.findViewById(R.id.common_single_concer_pic);
        titleText = itemView.findViewById(R.id.common_single_title);
        subTitleText = itemView.findViewById(R.id.common_single_sub_title);
        tagGroup = itemView.findViewById(R.id.common_single_tags);
        vipPriceStrText = itemView.findViewById(R.id.common_single_vip_price_str);
        vipPriceText = itemView.findViewById(R.id.common_single_vip_price);
        originalPriceText = itemView.findViewById(R.id.common_single_original_price);
        saleCountText = itemView.findViewById(R.id.common_single_sale_count);
        couponText = itemView.findViewById(R.id.common_single_tv_coupon);
    }

    @Override
    public void recycleItem(BaseRecyclerAdapter adapter, int position) {

    }
}
