/*
 * Extends ChannelTaoGoodsHolder with a sales image, a bold VIP price built through
 * EcoHtmlUtils.buildPriceSpannable, and a title that can carry a brand image. initView and
 * loadPromotionTag call the parent's versions first and then adjust the result. setVipPrice and
 * setTitle replace the parent's versions without calling them. The code works on the fields
 * vipPriceText, subtitleText, todayTagImage and priceItems, which it uses but does not declare.
 */
package com.oblatia.ecomain.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.ecobase.model.ChannelBrandItemDo;
import com.oblatia.ecobase.utils.SpannableUtil;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.model.PriceItemDo;
import com.oblatia.ecomain.utils.EcoHtmlUtils;
import com.oblatia.framework.ui.photo.GifUtil;
import com.oblatia.framework.biz.ui.webview.EcoUtil;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;

public class ChannelNewTaoGoodsHolder extends ChannelTaoGoodsHolder {

    /**
     * This class's own static redirect, passed to each of its PatchProxy.proxy calls.
     */
    public static ChangeQuickRedirect changeRedirect;

    LoaderImageView salesImage;

    public ChannelNewTaoGoodsHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initView(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeRedirect, false, 3329, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // super.initView runs first because vipPriceText is read right after it and must already
        // be set.
        super.initView(view);
        salesImage = (LoaderImageView) view.findViewById(R.id.item_channel_sales);
        vipPriceText.getPaint().setFakeBoldText(true);
    }

    @Override
    public void loadPromotionTag(ChannelBrandItemDo model) {
        if (PatchProxy.proxy(new Object[]{model}, this, changeRedirect, false, 3330, new Class[]{ChannelBrandItemDo.class}, Void.TYPE).isSupported) {
            return;
        }
        super.loadPromotionTag(model);

        // A non-empty sub_title_tag shows salesImage and loads it. An empty one hides it and moves
        // the subtitle 3dp from its left edge instead.
        if (!StringUtils.isEmpty(model.sub_title_tag)) {
            ImageLoadParams bParams = new ImageLoadParams();
            bParams.placeholderRes = R.color.trans_color;
            bParams.errorRes = R.color.trans_color;
            bParams.retryRes = R.color.trans_color;
            bParams.emptyRes = R.color.trans_color;
            bParams.showAnimation = false;
            bParams.scaleType = ImageView.ScaleType.FIT_XY;

            // playGif is turned on only when GifUtil recognizes sub_title_tag as a GIF; otherwise
            // it keeps its default.
            if (GifUtil.isGif(model.sub_title_tag)) {
                bParams.playGif = true;
            }
            ViewUtil.setVisibleAll(true, new View[]{salesImage});

            // width and height parsed from the image url
            int[] sizes = UrlUtil.getImageSize(model.sub_title_tag);
            // The width is derived from the height and the width/height pair parsed from the URL.
            // For example, a 42px height with sizes {120, 36} gives 42 * 120 / 36 = 140px. The
            // double arithmetic keeps the ratio from being truncated before the multiplication.
            if (sizes != null && sizes.length == 2) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) salesImage.getLayoutParams();
                layoutParams.width = (int) ((double) layoutParams.height * sizes[0] / sizes[1]);
                bParams.height = layoutParams.height;
                bParams.width = layoutParams.width;
                salesImage.requestLayout();
            }


            // When the URL yields no usable size pair, bParams keeps no explicit width or height
            // and the view's layout params are left unchanged.
            ImageLoader.getInstance().displayImage(getContext().getApplicationContext(), salesImage, String.valueOf(model.sub_title_tag), bParams, null);

        } else {
            ViewUtil.setVisibleAll(false, new View[]{salesImage});

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) subtitleText.getLayoutParams();
            layoutParams.leftMargin = DeviceUtils.dip2px(getContext(), 3.0f);
            subtitleText.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void setVipPrice(TextView vipPriceText, ChannelBrandItemDo model) {
        if (PatchProxy.proxy(new Object[]{vipPriceText, model}, this, changeRedirect, false, 3331, new Class[]{TextView.class, ChannelBrandItemDo.class}, Void.TYPE).isSupported) {
            return;
        }
        // An empty vip_price clears the previous text, which a recycled holder may still
        // be showing.
        if (!TextUtils.isEmpty(model.vip_price)) {
            // priceItems is replaced by a new two-entry list on each call rather than appended to.
            // The second entry's int is the full string length; for a formatted part "9.9" the
            // string is "¥9.9" and the value is 4.
            String price = "¥" + EcoUtil.subZeroAndDot(StringUtil.formatDecimal("" + model.vip_price));
            priceItems = new ArrayList<>();
            priceItems.add(new PriceItemDo(13F, 1));
            priceItems.add(new PriceItemDo(16F, price.length()));
            vipPriceText.setText(EcoHtmlUtils.buildPriceSpannable(price, priceItems));
        } else {
            vipPriceText.setText("");
        }
    }

    @Override
    public void setTitle(TextView titleText, ChannelBrandItemDo model) {
        if (PatchProxy.proxy(new Object[]{titleText, model}, this, changeRedirect, false, 3332, new Class[]{TextView.class, ChannelBrandItemDo.class}, Void.TYPE).isSupported) {
            return;
        }
        // The brand image title is used only when sttag_type is 5 and new_brand_picture is
        // non-empty. The image is sized from the dp_value_24 and dp_value_14 dimensions, and
        // todayTagImage is hidden.
        if (model.sttag_type == 5 && !TextUtils.isEmpty(model.new_brand_picture)) {
            todayTagImage.setVisibility(View.GONE);
            int imageHeight = getContext().getResources().getDimensionPixelOffset(R.dimen.dp_value_14);
            int imageWidth = getContext().getResources().getDimensionPixelOffset(R.dimen.dp_value_24);
            SpannableUtil.setImageTitle(getContext(), titleText, model.name, model.new_brand_picture,
                    imageWidth, imageHeight);

        } else {
            // This path sets plain text and leaves todayTagImage's visibility untouched.
            titleText.setText(model.name);
        }
    }

}
