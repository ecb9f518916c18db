/*
 * Holds view references for a single goods row: the root layout, goods and corner images, title
 * tag image and title text, tag group, VIP price label and value, original price and sale count.
 * initView looks each one up by id, and the fields are public.
 */
package com.oblatia.ecomain.holder;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.ecobase.view.HomeTagViewGroup;
import com.oblatia.ecobase.widget.recycle.BaseRecyclerAdapter;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.ui.adapter.ChannelViewHolder;
import com.oblatia.sdk.common.image.LoaderImageView;

public class SingleSearchStyleHolder extends ChannelViewHolder {
    public RelativeLayout rootLayout;
    public LoaderImageView goodsImage;
    public LoaderImageView cornerImage;
    public LoaderImageView titleTagImage;
    public TextView titleText;

    public HomeTagViewGroup tagGroup;

    public TextView vipPriceLabel;
    public TextView vipPrice;
    public TextView originalPrice;
    public TextView saleCount;


    public SingleSearchStyleHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void initView(View itemView) {
        rootLayout = (RelativeLayout) itemView.findViewById(R.id.common_single_root);

        goodsImage = (LoaderImageView) itemView.findViewById(R.id.img_main_goods);
        cornerImage = (LoaderImageView) itemView.findViewById(R.id.liv_corner);

        titleTagImage = (LoaderImageView) itemView.findViewById(R.id.liv_title_tag);
        titleText = (TextView) itemView.findViewById(R.id.tv_title);

        tagGroup = (HomeTagViewGroup) itemView.findViewById(R.id.tags_group);

        vipPriceLabel = (TextView) itemView.findViewById(R.id.tv_vip_price_str);
        vipPrice = (TextView) itemView.findViewById(R.id.tv_vip_price);
        originalPrice = (TextView) itemView.findViewById(R.id.tv_original_price);
        saleCount = (TextView) itemView.findViewById(R.id.tv_sale_count);
    }

    /**
     * Both bind hooks are empty, so binding this holder writes no data into any of its views.
     */
    @Override
    public void onPreBind(BaseRecyclerAdapter adapter, int position) {

    }

    @Override
    public void bindItem(BaseRecyclerAdapter adapter, int position) {

    }
}
