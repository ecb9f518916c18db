/*
 * Binds one collected goods row that carries a check mark for edit mode. bindData records the row
 * position and the CollectionViewItemModel, then fills the image, corner badge, title, prices,
 * tags and sales count. It switches to a greyed-out invalid style when the goods are inactive. Row
 * clicks, long presses and check taps are all reported to the onSwipeListener with the recorded
 * position. The holder draws the check mark itself but leaves the selection flag to whoever
 * handles the callback.
 */
package com.oblatia.ecomain.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.oblatia.ecobase.adapter.HomeChannel.CommonListHelper;
import com.oblatia.ecobase.model.CollectChannelBrandItem;
import com.oblatia.ecobase.utils.EcoImageLoaderUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.holder.SingleSearchStyleHolder;
import com.oblatia.ecomain.model.CollectionViewItemModel;
import com.oblatia.ecomain.ui.collect.onSwipeListener;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

public class CollectListSingleHolder extends SingleSearchStyleHolder {

    /**
     * Row position from the last bindData call; every listener reports this value, so it is 0
     * until the first bind.
     */
    private int position = 0;

    private onSwipeListener swipeListener;

    private RelativeLayout checkLayout;

    private ImageView checkImage;
    /**
     * Starts non-null so that toggleCheck before any bind reads an unselected state instead of
     * failing.
     */
    private CollectionViewItemModel itemModel = new CollectionViewItemModel();

    public CollectListSingleHolder(View itemView) {
        super(itemView);
    }

    /**
     * A null model is ignored and the previous one is kept; a non-null model is stored by
     * reference, so flag changes made to it elsewhere are seen here.
     */
    private void setItemModel(CollectionViewItemModel model) {
        if (this.itemModel == null) {
            this.itemModel = new CollectionViewItemModel();
        }
        if (model != null) {
            this.itemModel = model;
        }
    }

    public void setSwipeListener(onSwipeListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    @Override
    protected void initView(View itemViewM) {
        super.initView(itemViewM);
        checkLayout = itemViewM.findViewById(R.id.rlCheck);
        checkImage = itemViewM.findViewById(R.id.ivCheck);
        // Must come after the lookups above, because the check listener is attached to
        // checkLayout.
        initListeners();
    }

    private void initListeners() {
        rootLayout.findViewById(R.id.common_single_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CollectListSingleHolder.this.swipeListener != null) {
                    CollectListSingleHolder.this.swipeListener.onItemChanged(CollectListSingleHolder.this.position);
                }
            }
        });

        // Returning true consumes the long press, so the plain click callback does not also fire.
        rootLayout.findViewById(R.id.common_single_root).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (CollectListSingleHolder.this.swipeListener != null) {
                    CollectListSingleHolder.this.swipeListener.onItemRemoved(CollectListSingleHolder.this.position);
                }
                return true;
            }
        });


        checkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleCheck();
            }
        });
    }


    /**
     * Reports the opposite of the current flag and redraws the mark to match, but does not change
     * itemModel.isSelected itself. If the listener leaves the flag alone, a second tap reports the
     * same value again.
     */
    public void toggleCheck() {

        if (itemModel.isSelected) {
            if (swipeListener != null) {
                swipeListener.onSwiped(false, position);
            }
            // 显示未选择图片
            ViewUtil.setSkinImage(checkImage, R.drawable.apk_white_hollow_circular);
            //去红色背景
            checkImage.setBackgroundResource(0);
        } else {
            if (swipeListener != null) {
                swipeListener.onSwiped(true, position);
            }
            ViewUtil.setSkinImage(checkImage, R.drawable.apk_ic_all_vote_on);
            ViewUtil.setSkinBackgroundId(checkImage, R.drawable.apk_press_red_circular);
        }

    }

    public void bindData(CommonListHelper helper, CollectionViewItemModel model, int position) {
        // A missing model or goods item returns before anything is touched, so the row keeps
        // whatever it showed last.
        if (model == null || model.item == null) {
            return;
        }
        CollectChannelBrandItem bean = model.item;
        this.position = position;
        setItemModel(model);

        // The goods picture and the corner badge are both requested at 110 dp square with the same
        // final argument, so the badge lines up over the picture.
        EcoImageLoaderUtils.loadImageWithHolder(getContext(), goodsImage, bean.pict_url,
                ImageView.ScaleType.CENTER_CROP,
                DeviceUtils.dpToPx(getContext(), 110), DeviceUtils.dpToPx(getContext(), 110), 12);

        // The corner badge shows only when one_style has a non-empty corner picture URL; otherwise
        // it is hidden so a recycled row does not keep an old badge.
        if (bean.one_style != null && StringUtils.isNotEmpty(bean.one_style.corner_pict_url)) {
            ViewUtil.setVisible(cornerImage, true);
            EcoImageLoaderUtils.loadImageWithHolder(getContext(), cornerImage, bean.one_style.corner_pict_url,
                    ImageView.ScaleType.CENTER_CROP,
                    DeviceUtils.dpToPx(getContext(), 110), DeviceUtils.dpToPx(getContext(), 110), 12);
        } else {
            ViewUtil.setVisible(cornerImage, false);
        }

        helper.setTitleWithImage(titleText, titleTagImage, bean.name, bean.name_tag_pict_url);
        // Active goods show a coloured title and price, tags and sales count. Inactive goods reuse
        // the price label as a grey invalid notice and hide the prices and sales count.
        if (bean.iSactive()) {
            ViewUtil.setSkinTextColor(getContext(), titleText, R.color.black_a);
            ViewUtil.setSkinTextColor(getContext(), vipPrice, R.color.red_b);

            // one_style may be absent, so a null label is passed here and an empty string is
            // passed for the struck-through text.
            helper.setPriceParts(vipPriceLabel, vipPrice, bean.vip_price, bean.one_style == null ? null : bean.one_style.vip_price_str);
            helper.setStrikeText(originalPrice, bean.original_price, bean.one_style == null ? "" : bean.one_style.original_price_str);
            // 设置样式优惠券
            if (bean.one_style != null && bean.one_style.promotion_tag_list != null && bean.one_style.promotion_tag_list.size() != 0) {
                ViewUtil.setVisible(tagGroup, true);
                helper.setHomeTags(tagGroup, bean.one_style.promotion_tag_list);
            } else {
                ViewUtil.setVisible(tagGroup, false);

            }
            saleCount.setText(bean.purchase_str);

            vipPriceLabel.setTextColor(getContext().getResources().getColor(R.color.red_b));
            vipPriceLabel.setVisibility(View.VISIBLE);
            originalPrice.setVisibility(View.VISIBLE);
            saleCount.setVisibility(View.VISIBLE);
            // Resets the label background that the inactive branch replaces, since holders are
            // recycled between active and inactive goods.
            vipPriceLabel.setBackgroundResource(R.color.white);
        } else {
            ViewUtil.setSkinTextColor(getContext(), titleText, R.color.black_d);
            vipPriceLabel.setText(getContext().getResources().getString(R.string.text_goods_is_failure));
            vipPriceLabel.setTextColor(getContext().getResources().getColor(R.color.black_c));
            vipPriceLabel.setBackgroundResource(R.drawable.black_b_round_solid_4);
            // 4 dp of side padding gives the notice room inside its rounded background.
            vipPriceLabel.setPadding(DeviceUtils.dpToPx(getContext(), 4), 0, DeviceUtils.dpToPx(getContext(), 4), 0);
            originalPrice.setVisibility(View.GONE);
            vipPrice.setVisibility(View.GONE);
            saleCount.setVisibility(View.GONE);
        }


        // The mark is drawn from the bound model so that a recycled row shows this item's
        // selection, using the same images as toggleCheck.
        if (model.isSelected) {
            // 显示选择图片
            ViewUtil.setSkinImage(checkImage, R.drawable.apk_ic_all_vote_on);
            ViewUtil.setSkinBackgroundId(checkImage, R.drawable.apk_press_red_circular);

        } else {
            // 显示未选择图片
            ViewUtil.setSkinImage(checkImage, R.drawable.apk_white_hollow_circular);
            //去红色背景
            checkImage.setBackgroundResource(0);
        }
    }
}
