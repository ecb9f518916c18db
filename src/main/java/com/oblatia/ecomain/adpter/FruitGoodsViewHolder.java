/*
 * Holds the views of one fruit-channel goods card, so an adapter can fill them without repeated
 * lookups. initView finds each child of the item layout by its ID and stores it in a public field.
 * The field names follow the layout IDs: the main image, corner badge, titles, tag group, prices,
 * sale count and coupon tag.
 */
package com.oblatia.ecomain.adpter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.ecobase.view.TagViewGroup;
import com.oblatia.ecobase.widget.recycle.BaseRecyclerAdapter;
import com.oblatia.ecobase.widget.recycle.BaseViewHolder;
import com.oblatia.ecomain.R;
import com.oblatia.sdk.common.image.LoaderImageView;

/**
 * Description 水果频道的viewHolder
 */
@SuppressWarnings("rawtypes")
public class FruitGoodsViewHolder<Ad extends BaseRecyclerAdapter> extends BaseViewHolder {


    public RelativeLayout rootLayout;
    public LoaderImageView mainPic; // 主图
    public LoaderImageView concerPic; // 角标
    public TextView title;
    public TextView subTitle;
    public TagViewGroup tags;
    public TextView vipPriceStr;
    public TextView vipPrice;
    public TextView originalPrice;
    public TextView saleCount;
    public TextView couponTag;


    public FruitGoodsViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Each cast assumes the view type that the layout declares. A mismatched type throws
     * ClassCastException, and an ID missing from the layout leaves its field null.
     */
    @Override
    protected void initView(View itemView) {
        rootLayout = (RelativeLayout) itemView.findViewById(R.id.common_single_root);
        mainPic = (LoaderImageView) itemView.findViewById(R.id.common_single_main_pic);
        concerPic = (LoaderImageView) itemView.findViewById(R.id.common_single_concer_pic);
        title = (TextView) itemView.findViewById(R.id.common_single_title);
        subTitle = (TextView) itemView.findViewById(R.id.common_single_sub_title);
        tags = (TagViewGroup) itemView.findViewById(R.id.common_single_tags);
        vipPriceStr = (TextView) itemView.findViewById(R.id.common_single_vip_price_str);
        vipPrice = (TextView) itemView.findViewById(R.id.common_single_vip_price);
        originalPrice = (TextView) itemView.findViewById(R.id.common_single_original_price);
        saleCount = (TextView) itemView.findViewById(R.id.common_single_sale_count);
        couponTag = (TextView) itemView.findViewById(R.id.common_single_tv_coupon);

    }

}
