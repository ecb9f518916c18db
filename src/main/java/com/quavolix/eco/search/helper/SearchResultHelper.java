/*
 * Fills the views of a list-adapter BaseViewHolder from one SearchResultItemModel, in one of four
 * layouts: a single picture, a two-column item, a two-column picture and a single-column item.
 * Each append method finds its views by id, sets text and visibility, and sends images to the
 * shared ImageLoader singleton with its own ImageLoadParams. The only shared state is the Context
 * and the square image size, both set once in the constructor. Price text is built as an optional
 * label, then "¥", then the formatted number, and styled by EcoHtmlUtils.applyPriceSizes from
 * PriceItemDo entries that pair a constant with a character count. The coupon area shows the first
 * promotion tag either as a remote icon or as a text label plus name.
 */
package com.quavolix.eco.search.helper;

import android.content.Context;
import android.graphics.Paint;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.quavolix.eco.search.R;
import com.quavolix.eco.search.bean.SearchResultItemModel;
import com.quavolix.frescopainter.IFrescoImageView;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.ecobase.model.PriceItemDo;
import com.oblatia.ecobase.model.PromotionTag;
import com.oblatia.ecobase.utils.EcoHtmlUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.framework.biz.ui.webview.EcoUtil;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索列表UI帮助类
 */
public class SearchResultHelper {
    /**
     * Used for resources and image loading in every append method, and kept for this helper's
     * whole lifetime.
     */
    private Context context;
    private int imageSize;

    public SearchResultHelper(Context context) {
        this.context = context;
        // Resolved once, in pixels, and used as both width and height of the single picture, so
        // that image is always square.
        imageSize = context.getResources().getDimensionPixelOffset(R.dimen.dp_value_140);
    }

    /**
     * 1、单图模式
     */
    public void appendTypeSinglePic(BaseViewHolder view, SearchResultItemModel search) {
        // 图片
        ImageLoadParams params = new ImageLoadParams();
        // A black_f colour is shown while loading, and a transparent drawable on retry or failure.
        params.loadingHolder = R.color.black_f;
        params.retryHolder = params.failHolder = R.drawable.bg_transparent;
        // FIT_XY stretches the picture to the imageSize square whatever its own aspect ratio.
        params.scaleType = ImageView.ScaleType.FIT_XY;
        params.height = imageSize;
        params.width = imageSize;
        // The view with id iv_single_pic must be a LoaderImageView, or this cast throws
        // ClassCastException.
        ImageLoader.getInstance().displayImage(this.context, (LoaderImageView) view.getView(R.id.iv_single_pic), search.pict_url, params, null);
    }

    /**
     * 2、双列item
     */
    public void appendTypeDoubleItem(BaseViewHolder view, SearchResultItemModel search) {
        ((TextView) (view.getView(R.id.tv_double_title))).setText(search.name);
        ((TextView) (view.getView(R.id.tv_double_purchase_btn))).setText(search.purchase_str);
        if (!StringUtils.isEmpty(String.valueOf(search.original_price))) {
            // The currency sign is prepended after formatting, then shown with a strike-through.
            String price = StringUtil.formatNumberString("" + search.original_price);
            ((TextView) (view.getView(R.id.tv_double_origin_price))).setText("¥" + EcoUtil.subZeroAndDot(price));
            ((TextView) (view.getView(R.id.tv_double_origin_price))).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            ((TextView) (view.getView(R.id.tv_double_origin_price))).getPaint().setAntiAlias(true);
        } else {
            ((TextView) (view.getView(R.id.tv_double_origin_price))).setText("");
        }

        // When a label exists, the first PriceItemDo covers the label plus "¥" and the second
        // covers the whole string. For example, a label of "VIP" and a number text of "12.5" give
        // "VIP¥12.5", with entries (10, 4) and (12, 8).
        if (!StringUtils.isEmpty(String.valueOf(search.vip_price))) {
            String vipPriceStr = "";
            List<PriceItemDo> warpList = new ArrayList<>();
            if (null != search.one_style && !StringUtils.isEmpty(search.one_style.vip_price_str)) {
                vipPriceStr = search.one_style.vip_price_str + "¥" + EcoUtil.subZeroAndDot(StringUtil.formatNumberString("" + search.vip_price));
                warpList.add(new PriceItemDo(10, new String(search.one_style.vip_price_str + "¥").length()));
            } else {
                // Without a label, the first entry spans only the one "¥" character.
                vipPriceStr = "¥" + EcoUtil.subZeroAndDot(StringUtil.formatNumberString("" + search.vip_price));
                // 对标签标题进行富文本设置
                warpList.add(new PriceItemDo(10, 1));
            }
            // 对值进行富文本设置
            warpList.add(new PriceItemDo(12, vipPriceStr.length()));
            ((TextView) (view.getView(R.id.tv_double_vip_price))).setText(EcoHtmlUtils.applyPriceSizes(vipPriceStr, warpList));
        } else {
            ((TextView) (view.getView(R.id.tv_double_vip_price))).setText("");
        }

        // Only the first tag in the list is shown. Every branch below sets all three coupon views'
        // visibility, so a reused holder never keeps the previous item's coupon state.
        if (search.one_style != null && search.one_style.promotion_tag_list != null && search.one_style.promotion_tag_list.size() > 0) {
            PromotionTag promotionTag = search.one_style.promotion_tag_list.get(0);
            if (!StringUtils.isEmpty(promotionTag.pict_url)) {// 优惠卷是否存在图片URL
                ViewUtil.setVisible(view.getView(R.id.tv_double_coupon_tag), false);
                ViewUtil.setVisible(view.getView(R.id.tv_double_coupon), false);
                ViewUtil.setVisible(view.getView(R.id.tv_double_coupon_icon), true);
                // getDimension returns pixels as a float, and the cast truncates it. This height
                // is used for both the layout and the load request.
                int height = (int) context.getResources().getDimension(R.dimen.dp_value_14);
                LoaderImageView iv = (LoaderImageView) view.getView(R.id.tv_double_coupon_icon);
                // The icon width keeps the parsed aspect ratio at the fixed height. For example, a
                // parsed size of 60x28 with a height of 42 px gives 60 * 42 / 28 = 90, using
                // integer division. If parsing yields null or fewer than two values, the width
                // stays 0.
                int[] size = UrlUtil.parseImageSize(promotionTag.pict_url);
                int iconWidth = 0;
                if (size != null && size.length > 1) {
                    iconWidth = size[0] * height / size[1];
                }
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                // This assumes the icon's parent is a RelativeLayout. The params object is changed
                // and set again so the new width takes effect.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv.getLayoutParams();
                params.width = iconWidth;
                iv.setLayoutParams(params);
                // 优惠券图片
                ImageLoadParams params2 = new ImageLoadParams();
                params2.loadingHolder = R.color.black_f;
                // A transparent colour is shown on retry or failure, and the load animation is
                // turned off.
                params2.retryHolder = params2.failHolder = R.color.bg_transparent;
                params2.anim = false;
                params2.scaleType = ImageView.ScaleType.FIT_XY;
                params2.width = iconWidth;
                params2.height = height;
                ImageLoader.getInstance().displayImage(this.context, iv, promotionTag.pict_url, params2, null);
            } else {
                ViewUtil.setVisible(view.getView(R.id.tv_double_coupon_tag), true);
                ViewUtil.setVisible(view.getView(R.id.tv_double_coupon), true);
                ViewUtil.setVisible(view.getView(R.id.tv_double_coupon_icon), false);
                // Type codes 3, 4 and 7 each get a one-character label. Any other type hides the
                // label view, but the tag name below is still shown.
                switch (promotionTag.type) {
                    case 3:// 券
                        ((TextView) (view.getView(R.id.tv_double_coupon_tag))).setText("券");
                        break;
                    case 4:// 减
                        ((TextView) (view.getView(R.id.tv_double_coupon_tag))).setText("减");
                        break;
                    case 7:// 省
                        ((TextView) (view.getView(R.id.tv_double_coupon_tag))).setText("省");
                        break;
                    default:
                        ViewUtil.setVisible(view.getView(R.id.tv_double_coupon_tag), false);
                        break;
                }
                ((TextView) (view.getView(R.id.tv_double_coupon))).setText(promotionTag.name);
            }
        } else {
            // With no style or no tags, all three coupon views are hidden.
            ViewUtil.setVisible(view.getView(R.id.tv_double_coupon_tag), false);
            ViewUtil.setVisible(view.getView(R.id.tv_double_coupon), false);
            ViewUtil.setVisible(view.getView(R.id.tv_double_coupon_icon), false);
        }
    }

    /**
     * 3、双列图片
     */
    public void appendTypeImagePic(BaseViewHolder view, SearchResultItemModel search) {
        // This assumes iv_image_pic sits in a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getView(R.id.iv_image_pic).getLayoutParams();
        // Two columns share the screen width after removing 10 dp twice and 6 dp once. For
        // example, on a 1080 px screen where dpToPx gives 30 and 18, pic_size = (1080 - 60 - 18) /
        // 2 = 501.
        int pic_size = (DeviceUtils.getScreenWidth(context.getApplicationContext()) - DeviceUtils.dpToPx(context.getApplicationContext(), 10) * 2 - DeviceUtils.dpToPx(context.getApplicationContext(), 6)) / 2;
        params.width = pic_size;
        params.height = pic_size;
        // The params were changed in place rather than passed to setLayoutParams, so a layout pass
        // is requested for the new size to apply.
        view.getView(R.id.iv_image_pic).requestLayout();
        // A thumbnail URL is requested at the displayed square size.
        String url = UrlUtil.getThumbImageUrl(context.getApplicationContext(), (search.pict_url), pic_size, params.height);
        ImageLoadParams loadParams = new ImageLoadParams();
        loadParams.loadingHolder = R.color.bg_transparent;
        loadParams.failHolder = R.color.bg_transparent;
        loadParams.retryHolder = R.color.bg_transparent;
        // Loading, failure and retry are transparent, while black_f is set as the background
        // holder.
        loadParams.backgroundHolder = R.color.black_f;
        loadParams.width = pic_size;
        loadParams.height = params.height;
        // Both the load and the view use the application context, and the view must be an
        // IFrescoImageView.
        ImageLoader.getInstance().displayImage(context.getApplicationContext(), (IFrescoImageView) view.getView(R.id.iv_image_pic), url,
                loadParams, null);
    }

    /**
     * 4、单列item
     */
    public void appendTypeSingleItem(BaseViewHolder view, SearchResultItemModel search) {
        ((TextView) (view.getView(R.id.tv_single_title))).setText(search.name);
        ((TextView) (view.getView(R.id.tv_single_purchase_btn))).setText(search.purchase_str);
        ((TextView) (view.getView(R.id.tv_single_buy))).setText(search.one_style != null ? search.one_style.vip_price_str : "");
        if (!StringUtils.isEmpty(String.valueOf(search.original_price))) {
            String originPriceNoTag = "";
            // The optional original_price_str label is prepended before "¥".
            if (!StringUtils.isEmpty(search.original_price_str)) {
                originPriceNoTag = search.original_price_str + "¥" + EcoUtil.subZeroAndDot(StringUtil.formatNumberString("" + search.original_price));
            } else {
                originPriceNoTag = "¥" + EcoUtil.subZeroAndDot(StringUtil.formatNumberString("" + search.original_price));
            }
            // 对值进行富文本设置
            List<PriceItemDo> warpList = new ArrayList<>();
            // A single entry spans the whole original-price string, label included, for example 6
            // characters for "¥199.5".
            warpList.add(new PriceItemDo(11, originPriceNoTag.length()));
            ((TextView) (view.getView(R.id.tv_single_origin_price))).setText(EcoHtmlUtils.applyPriceSizes(originPriceNoTag, warpList));
        } else {
            ((TextView) (view.getView(R.id.tv_single_origin_price))).setText("");
        }

        // This follows the same scheme as the two-column VIP price but with the constants 12 and
        // 14. For example, a "VIP" label and "12.5" give (12, 4) and (14, 8).
        if (!StringUtils.isEmpty(String.valueOf(search.vip_price))) {
            String vipPriceStr = "";
            List<PriceItemDo> warpList = new ArrayList<>();
            if (null != search.one_style && !StringUtils.isEmpty(search.one_style.vip_price_str)) {
                vipPriceStr = search.one_style.vip_price_str + "¥" + EcoUtil.subZeroAndDot(StringUtil.formatNumberString("" + search.vip_price));
                warpList.add(new PriceItemDo(12, new String(search.one_style.vip_price_str + "¥").length()));
            } else {
                // 对标签标题进行富文本设置
                warpList.add(new PriceItemDo(12, 1));
                // Building the string after the entry is harmless, because the fixed length 1 does
                // not depend on it.
                vipPriceStr = "¥" + EcoUtil.subZeroAndDot(StringUtil.formatNumberString("" + search.vip_price));
            }
            // 对值进行富文本设置
            warpList.add(new PriceItemDo(14, vipPriceStr.length()));
            ((TextView) (view.getView(R.id.tv_single_vip_price))).setText(EcoHtmlUtils.applyPriceSizes(vipPriceStr, warpList));
        } else {
            ((TextView) (view.getView(R.id.tv_single_vip_price))).setText("");
        }

        // As in the two-column layout, only the first promotion tag is used, and all three coupon
        // views are set on each path.
        if (search.one_style != null && search.one_style.promotion_tag_list != null && search.one_style.promotion_tag_list.size() > 0) {
            PromotionTag promotionTag = search.one_style.promotion_tag_list.get(0);
            if (!StringUtils.isEmpty(promotionTag.pict_url)) {
                ViewUtil.setVisible(view.getView(R.id.tv_single_coupon_tag), false);
                ViewUtil.setVisible(view.getView(R.id.tv_single_coupon), false);
                ViewUtil.setVisible(view.getView(R.id.tv_single_coupon_icon), true);
                int height = (int) context.getResources().getDimension(R.dimen.dp_value_14);
                int[] size = UrlUtil.parseImageSize(promotionTag.pict_url);
                int iconWidth = 0;
                if (size != null && size.length > 1) {
                    // The width is kept proportional to the fixed height and stays 0 if the size
                    // cannot be parsed.
                    iconWidth = size[0] * height / size[1];
                }
                LoaderImageView iv = (LoaderImageView) view.getView(R.id.tv_single_coupon_icon);
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv.getLayoutParams();
                params.width = iconWidth;
                // Unlike the two-column icon, this one also gets a left margin of dp_value_10 in
                // pixels, truncated from a float.
                params.leftMargin = (int) context.getResources().getDimension(R.dimen.dp_value_10);
                iv.setLayoutParams(params);
                // 优惠券图片
                ImageLoadParams params2 = new ImageLoadParams();
                params2.loadingHolder = R.color.black_f;
                // A transparent colour is shown on retry or failure, and the load animation is
                // turned off.
                params2.retryHolder = params2.failHolder = R.color.bg_transparent;
                params2.anim = false;
                params2.scaleType = ImageView.ScaleType.FIT_XY;
                params2.width = iconWidth;
                params2.height = height;
                ImageLoader.getInstance().displayImage(this.context, iv, promotionTag.pict_url, params2, null);

            } else {
                ViewUtil.setVisible(view.getView(R.id.tv_single_coupon_tag), true);
                ViewUtil.setVisible(view.getView(R.id.tv_single_coupon), true);
                ViewUtil.setVisible(view.getView(R.id.tv_single_coupon_icon), false);
                // Codes 3, 4 and 7 set the label text, and any other code hides only the label
                // view.
                switch (promotionTag.type) {
                    case 3:// 券
                        ((TextView) (view.getView(R.id.tv_single_coupon_tag))).setText("券");
                        break;
                    case 4:// 减
                        ((TextView) (view.getView(R.id.tv_single_coupon_tag))).setText("减");
                        break;
                    case 7:// 省
                        ((TextView) (view.getView(R.id.tv_single_coupon_tag))).setText("省");
                        break;
                    default:
                        ViewUtil.setVisible(view.getView(R.id.tv_single_coupon_tag), false);
                        break;
                }
                ((TextView) (view.getView(R.id.tv_single_coupon))).setText(promotionTag.name);
            }
        } else {
            // When the item has no tags, the coupon label, name and icon are all hidden.
            ViewUtil.setVisible(view.getView(R.id.tv_single_coupon_tag), false);
            ViewUtil.setVisible(view.getView(R.id.tv_single_coupon), false);
            ViewUtil.setVisible(view.getView(R.id.tv_single_coupon_icon), false);
        }
    }
}
