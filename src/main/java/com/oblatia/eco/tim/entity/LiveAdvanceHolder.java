/*
 * Holds the views of one goods row so binding code can set them without repeated lookups. initView
 * fills every field with one findViewById on the row view, and the fields then keep those
 * references for the life of the holder.
 */
package com.oblatia.eco.tim.entity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatia.ecobase.R;
import com.oblatia.ecobase.view.TagViewGroup;
import com.oblatia.ecobase.widget.recycle.BaseViewHolder;
import com.oblatia.sdk.common.image.LoaderImageView;

/**
 * One row of the live goods list (item_live_goods and its styles a and c): picture, name, prices,
 * promotion tags, status, and the buy, replay and share entries. A style without a view leaves
 * its field null.
 */
public class LiveAdvanceHolder extends BaseViewHolder {

    /**
     * The row's root is kept as a plain View, like divider and layoutShare, so a layout may use
     * any view type under these ids without a cast failing.
     */
    public View layoutItem;
    public LoaderImageView ivGoodsPic;
    public TextView tvGoodsName;
    public TextView tvOriginalPrice;
    public TextView tvVipPriceTip;
    public TextView tvVipPrice;
    public TagViewGroup promotionTags;
    public TextView tvSingleTag;
    public TextView tvPromotionLab;
    public TextView tvStatus;
    public ImageView ivBackPlay;
    public ImageView ivToBuy;
    public View divider;
    /**
     * tvShareEarn, llShareEarn, tvSharePrefix and tvShareAmount are looked up in the whole row,
     * not inside this view, so they are found wherever the layout places them.
     */
    public View layoutShare;
    public TextView tvShareEarn;
    public LinearLayout llShareEarn;
    public TextView tvSharePrefix;
    public TextView tvShareAmount;

    public LiveAdvanceHolder(View itemView) {
        super(itemView);
    }

    /**
     * Each cast throws ClassCastException if a layout gives one of these ids to a view of another
     * type, while a missing id only yields null, which every use of that field must check.
     */
    @Override
    protected void initView(View view) {
        layoutItem = view.findViewById(R.id.layout_item_advance);
        ivGoodsPic = (LoaderImageView) view.findViewById(R.id.iv_live_goods_pic);
        tvGoodsName = (TextView) view.findViewById(R.id.tv_live_goods_name);
        tvOriginalPrice = (TextView) view.findViewById(R.id.tv_live_goods_original_price);
        tvVipPriceTip = (TextView) view.findViewById(R.id.tv_live_goods_vip_price_tip);
        tvVipPrice = (TextView) view.findViewById(R.id.tv_live_goods_vip_price);
        promotionTags = (TagViewGroup) view.findViewById(R.id.tag_live_goods_promotion);
        tvSingleTag = (TextView) view.findViewById(R.id.tv_live_goods_single_tag);
        tvPromotionLab = (TextView) view.findViewById(R.id.tv_live_goods_promotion_lab);
        tvStatus = (TextView) view.findViewById(R.id.tv_live_goods_status);
        ivBackPlay = (ImageView) view.findViewById(R.id.iv_back_play);
        ivToBuy = (ImageView) view.findViewById(R.id.iv_to_buy);
        divider = view.findViewById(R.id.live_goods_divider);
        layoutShare = view.findViewById(R.id.layout_live_goods_share);
        tvShareEarn = (TextView) view.findViewById(R.id.tv_advance_earn);
        llShareEarn = (LinearLayout) view.findViewById(R.id.ll_share_earn);
        tvSharePrefix = (TextView) view.findViewById(R.id.tv_live_goods_share_prefix);
        tvShareAmount = (TextView) view.findViewById(R.id.tv_live_goods_share_amount);
    }
}
