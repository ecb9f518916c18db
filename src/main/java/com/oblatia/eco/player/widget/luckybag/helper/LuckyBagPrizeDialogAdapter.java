/*
 * Binds each prize entry of the lucky-bag detail model into one item_lucky_bag_detail row. The
 * picture is loaded at 88dp square with a placeholder and cropped to fill, and the description,
 * bag count and count suffix are written as text.
 */
package com.oblatia.eco.player.widget.luckybag.helper;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.oblatia.eco.player.R;
import com.oblatia.eco.player.entity.LuckyBagDialogDetailModel;
import com.oblatia.ecobase.adapter.EcoBaseQuickAdapter;
import com.oblatia.ecobase.utils.EcoImageLoaderUtils;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;

/**
 * 福袋抽奖结果弹窗-奖品列表适配器
 */
public class LuckyBagPrizeDialogAdapter extends EcoBaseQuickAdapter<LuckyBagDialogDetailModel.AwardListModel, BaseViewHolder> {
    public LuckyBagPrizeDialogAdapter() {
        super(R.layout.item_lucky_bag_detail);
    }

    @Override
    public void convert(BaseViewHolder holder, LuckyBagDialogDetailModel.AwardListModel item) {
        LoaderImageView giftImage = holder.getView(R.id.img_lucky_gift);
        EcoImageLoaderUtils.loadImageWithPlaceholder(getContext(), giftImage,
                item.pict_url,
                ImageView.ScaleType.CENTER_CROP, DeviceUtils.dp2px(getContext(), 88),
                DeviceUtils.dp2px(getContext(), 88),
                8);

        // The count and its suffix sit in separate views, so each field is set as delivered
        // without joining them.
        holder.setText(R.id.tv_lucky_des, item.desc);
        holder.setText(R.id.tv_bag_count, item.lucky_bag_count_str);
        holder.setText(R.id.tv_bag_count_suf, item.lucky_bag_count_suffix);
    }
}
