/*
 * Binds one discount goods feed entry to its list row. initViews looks up the image, text and tag
 * views once and keeps them in fields. bindData then fills those fields from the entry's telegram
 * sub-model and routes row clicks to a caller-supplied listener, so initViews must have run before
 * any bindData call.
 */
package com.oblatia.ecomain.ui.discountsale.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblatia.ecobase.utils.EcoImageLoaderUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.view.DiscountTagViewGroup;
import com.oblatia.ecobase.widget.recycle.BaseViewHolder;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.model.DiscountGoodsFeedsModel;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.List;

public class DiscountGoodsHolder extends BaseViewHolder {

    private LoaderImageView mainGoodsImage;
    private TextView titleView;
    private TextView descView;
    private TextView mallNameView;
    private TextView dateView;
    private TextView commentView;
    private TextView hotView;
    private TextView guessTagView;
    private DiscountTagViewGroup tagsGroup;


    public DiscountGoodsHolder(View view) {
        super(view);
    }

    @Override
    public void initViews(View view) {
        mainGoodsImage = view.findViewById(R.id.img_main_goods);
        titleView = view.findViewById(R.id.tv_title);
        descView = view.findViewById(R.id.tv_desc);
        mallNameView = view.findViewById(R.id.tv_mall_name);
        dateView = view.findViewById(R.id.tv_date);
        commentView = view.findViewById(R.id.tv_comment);
        hotView = view.findViewById(R.id.tv_hot);
        guessTagView = view.findViewById(R.id.tv_guess_tag);
        tagsGroup = view.findViewById(R.id.tags_group);
    }


    /**
     * All binding depends on the telegram sub-model. When it is null nothing is changed, so a
     * reused row keeps the image, texts, visibility and click listener from its previous bind.
     */
    public void bindData(final DiscountGoodsFeedsModel.GoodsListModel goodsModel, final View.OnClickListener clickListener) {
        final DiscountGoodsFeedsModel.GoodsListModel.ItemTelegramInfoModel telegramInfoModel = goodsModel.telegram;
        if (telegramInfoModel != null) {
            // Requests the picture at 110dp by 110dp, converted to pixels for this device, with 8
            // as the rounding argument; the image type is derived from the same URL.
            EcoImageLoaderUtils.loadRoundedImage(getContext(), mainGoodsImage, telegramInfoModel.pict_url, EcoImageLoaderUtils.getImageType(telegramInfoModel.pict_url), DeviceUtils.dp2px(getContext(), 110.0F), DeviceUtils.dp2px(getContext(), 110.0F), 8);
            List<String> tags = telegramInfoModel.promotion_tag_arr;
            // A null or empty tag list hides the whole tag group rather than leaving it visible
            // with nothing added.
            if (tags != null && tags.size() > 0) {
                ViewUtil.setVisible(tagsGroup, true);
                tagsGroup.dynamicAddTagArrays(telegramInfoModel.promotion_tag_arr);
            } else {
                ViewUtil.setVisible(tagsGroup, false);
            }
            // The price tag view is shown only when StringUtils judges the tag string non-empty.
            if (StringUtils.isNotEmpty(telegramInfoModel.price_tag)) {
                ViewUtil.setVisible(guessTagView, true);
                guessTagView.setText(telegramInfoModel.price_tag);
            } else {
                ViewUtil.setVisible(guessTagView, false);
            }
            // These six texts are set on every bind with no empty checks.
            titleView.setText(telegramInfoModel.name);
            descView.setText(telegramInfoModel.price_desc_str);
            mallNameView.setText(telegramInfoModel.mall_name);
            dateView.setText(telegramInfoModel.modify_time_str);
            commentView.setText(telegramInfoModel.comments_str);
            hotView.setText(telegramInfoModel.hot_value_str);
            // A new listener is installed on each bind and passes the clicked row view to
            // clickListener; with a null clickListener the row still takes clicks but does
            // nothing.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onClick(v);
                    }
                }
            });
        }
    }

}
