/*
 * Binds one brand-channel goods item into a recycled row. initView finds the child views. bind
 * then takes the item's ItemInfo and fills in the brand logo background, the title with an
 * optional tag image, the goods picture, the brand logo, the promotion tags, a struck-through
 * original price and the VIP price. Pixel sizes and the logo background URL are read once in the
 * constructor and reused on every bind. bindTitle and buildTitleSpan work as a pair: the first
 * line of the title is indented by the tag image's width, so the text starts beside the tag. bind
 * must only run after initView has assigned the view fields.
 */
package com.oblatia.ecomain.ui.brand.adapter.viewholder;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.LeadingMarginSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.ecobase.model.PromotionTag;
import com.oblatia.ecobase.utils.EcoImageLoaderUtils;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.view.HomeTagViewGroup;
import com.oblatia.ecobase.widget.recycle.BaseViewHolder;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.model.BrandChannelItemModel;
import com.oblatia.ecomain.utils.EcoPriceUtil;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.List;

/**
 * 品牌频道 品牌商品组件
 *
 */
public class BrandChannelGoodsHolder extends BaseViewHolder {
    private LoaderImageView brandLogo;
    private LoaderImageView goodsPict;
    private LoaderImageView brandLogoBg;
    private TextView goodsTitle;
    private TextView originalPrice;
    private TextView vipPriceStr;
    private TextView vipPrice;
    private HomeTagViewGroup tagsGroup;
    private RelativeLayout priceContent;

    private LoaderImageView titleTag;

    private int pictWidth;
    private int pictHeight;
    private int logoWidth;
    private int logoHeight;

    /**
     * 品牌logo背景图片地址
     */
    private final String brandLogoPictUrl;

    public BrandChannelGoodsHolder(View itemView) {
        super(itemView);
        // The goods picture is square, so its height reuses the width. All sizes are pixel offsets
        // taken from dimension resources once per holder.
        pictWidth = itemView.getContext().getResources().getDimensionPixelOffset(R.dimen.dp_value_130);
        pictHeight = pictWidth;
        logoWidth = itemView.getContext().getResources().getDimensionPixelOffset(R.dimen.dp_value_40);
        logoHeight = itemView.getContext().getResources().getDimensionPixelOffset(R.dimen.dp_value_20);

        //获取品牌logo背景icon
        brandLogoPictUrl = EcoSPHepler.getInstance().getString("brand_logo_pict_url", "");
    }

    @Override
    public void initView(View view) {
        goodsPict = view.findViewById(R.id.liv_brand_channel_goods_pict);
        goodsTitle = view.findViewById(R.id.tv_brand_channel_goods_title);
        brandLogoBg = view.findViewById(R.id.iv_brand_logo_bg);
        brandLogo = view.findViewById(R.id.liv_brand_logo);
        tagsGroup = view.findViewById(R.id.tags_group);
        originalPrice = view.findViewById(R.id.tv_original_price);
        vipPriceStr = view.findViewById(R.id.tv_vip_price_str);
        vipPrice = view.findViewById(R.id.tv_vip_price);
        priceContent = view.findViewById(R.id.rl_price_content);
        titleTag = view.findViewById(R.id.liv_title_tag);
    }

    /**
     * If either the item list or its ItemInfo is null, bind returns before touching any view, so a
     * recycled row keeps what an earlier bind showed.
     */
    public void bind(BrandChannelItemModel.ItemList itemList, final View.OnClickListener clickListener) {
        if (itemList == null) {
            return;
        }
        BrandChannelItemModel.ItemList.ItemInfo itemModel = itemList.getItem_info();
        if (itemModel == null) {
            return;
        }

        loadBrandIconBg();

        bindTitle(itemModel.getName(), titleTag, itemModel.getName_tag_pict_url());
        loadGoodsPict(itemModel.getPict_url());
        loadBrandLogo(itemModel.getBrand_image());
        // one_style may be missing. Passing null then hides the tag group instead of failing.
        bindPromotionTags(itemModel.getOne_style() == null ? null : itemModel.getOne_style().promotion_tag_list);
        bindOriginalPrice(itemModel.getOriginal_price(), itemModel.getOriginal_price_str());
        bindVipPrice(itemModel.getVip_price(), itemModel.getVip_price_str());
        // Each bind installs a new wrapper listener. With a null clickListener the row still takes
        // clicks but does nothing.
        itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });

    }

    /**
     * The picture is loaded at the fixed square size computed in the constructor, with corner
     * radius 8.
     */
    private void loadGoodsPict(String imageUrl) {
        EcoImageLoaderUtils.loadRoundedImage(itemView.getContext(), goodsPict, imageUrl, EcoImageLoaderUtils.getImageType(imageUrl),
                pictWidth, pictHeight, 8);
    }

    /**
     * The cached background URL wins when it is non-empty; otherwise the bundled bg_brand_icon
     * drawable is shown. The background is loaded at 48 by 52 dp.
     */
    private void loadBrandIconBg() {
        if (StringUtils.isNotEmpty(brandLogoPictUrl)) {
            EcoImageLoaderUtils.loadImageWithScaleType(itemView.getContext(), brandLogoBg, brandLogoPictUrl,
                    ImageView.ScaleType.FIT_XY, DeviceUtils.dp2px(getContext(), 48f), DeviceUtils.dp2px(getContext(), 52f));
        } else {
            brandLogoBg.setImageResource(R.drawable.bg_brand_icon);
        }
    }

    /**
     * For an empty logo URL nothing is loaded, and this method does not clear the view.
     */
    private void loadBrandLogo(String logoUrl) {
        if (!StringUtils.isEmpty(logoUrl)) {
            EcoImageLoaderUtils.loadImageWithScaleType(itemView.getContext(), brandLogo, logoUrl,
                    ImageView.ScaleType.CENTER_INSIDE, logoWidth, logoHeight);
        }
    }

    /**
     * The label, price unit and price are joined and trailing zeros are trimmed. The strikethrough
     * then starts at priceStr.length() + 1, skipping the label plus one more character. For
     * example, with a 2-character label the span runs from index 3 to the end.
     */
    private void bindOriginalPrice(String price, String priceStr) {
        if (priceStr == null) {
            priceStr = "";
        }
        String originPrice = EcoPriceUtil.trimTrailingZeros(priceStr + EcoStringUtils.getStringRes(R.string.price_unit) + price);
        SpannableStringBuilder builder = new SpannableStringBuilder(originPrice);
        StrikethroughSpan span = new StrikethroughSpan();
        builder.setSpan(span, priceStr.length() + 1, originPrice.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);    //添加删除线
        originalPrice.setText(builder);
    }

    /**
     * The VIP label is drawn fake-bold. The price and its font sizes are handed to EcoPriceUtil,
     * which lays out the value with its unit.
     */
    private void bindVipPrice(String price, String priceStr) {
        if (vipPriceStr != null) {
            if (vipPriceStr.getPaint() != null) {
                vipPriceStr.getPaint().setFakeBoldText(true);
            }
            vipPriceStr.setText(EcoStringUtils.safeText(priceStr));
        }
        EcoPriceUtil.setPriceWithUnit(vipPrice, price, 13f, 20f, 16f);
    }

    /**
     * The group is shown whenever the list is non-null, even an empty one. It is hidden only for
     * null.
     */
    private void bindPromotionTags(List<PromotionTag> promotionTagList) {
        ViewUtil.setVisible(tagsGroup, promotionTagList == null ? false : true);
        if (promotionTagList != null) {
            tagsGroup.dynamicAddTagArrays(promotionTagList);
        }
    }

    /**
     * 设置商品标题
     */
    private void bindTitle(String title,
                           LoaderImageView ivTitleTag, String titleTagUrl) {
        // The title is first set as plain bold text. Both exit paths below then replace it with a
        // span that carries the tag indent.
        if (goodsTitle != null) {
            if (goodsTitle.getPaint() != null) {
                goodsTitle.getPaint().setFakeBoldText(true);//加粗
            }
            goodsTitle.setText(EcoStringUtils.safeText(title));
        }
        // The tag is shown only if the URL is non-empty, UrlUtil returns exactly two sizes with a
        // positive height, and the scaled width is positive. Every other case falls through to
        // hide the tag and remove the indent.
        if (!TextUtils.isEmpty(titleTagUrl)) {
            int[] wh = UrlUtil.getImageSize(titleTagUrl);
            // The height comes from the current layout params. Because lp.height is written back
            // with the same value, repeated binds keep a stable height.
            int defaultHeight = ivTitleTag.getLayoutParams().height;
            if (wh != null && wh.length == 2 && wh[1] > 0) {
                // The width keeps the image's aspect ratio at that height. For example, a size of
                // {120, 40} with height 48 gives ceil(48 * 120 / 40) = 144.
                int width = (int) Math.ceil(defaultHeight * 1.0f * wh[0] / wh[1]);
                if (width > 0) {
                    ViewGroup.LayoutParams lp = ivTitleTag.getLayoutParams();
                    lp.width = width;
                    lp.height = defaultHeight;
                    ivTitleTag.requestLayout();
                    ViewUtil.setVisible(ivTitleTag, true);
                    EcoImageLoaderUtils.loadImageWithScaleType(QuavolixFramework.getContext(), ivTitleTag, titleTagUrl, ImageView.ScaleType.FIT_XY, width, defaultHeight);
                    goodsTitle.setText(buildTitleSpan(title, width));
                    return;
                }
            }
        }

        ViewUtil.setVisible(ivTitleTag, false);
        goodsTitle.setText(buildTitleSpan(title, 0));
    }

    /**
     * A non-zero tag width gets a 4 dp gap added so the text does not touch the tag.
     * LeadingMarginSpan.Standard(first, 0) indents only the first line; wrapped lines start at the
     * left edge. A null title becomes an empty string, so the span covers 0..0.
     */
    private SpannableString buildTitleSpan(String title, int tagWidth) {
        if (tagWidth != 0) {
            tagWidth += DeviceUtils.dp2px(QuavolixFramework.getContext(), 4.0f);
        }
        if (title == null) {
            title = "";
        }
        SpannableString spannableString = new SpannableString(title);
        LeadingMarginSpan.Standard ss = new LeadingMarginSpan.Standard(tagWidth, 0);
        spannableString.setSpan(ss, 0, title.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

}
