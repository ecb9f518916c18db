/*
 * Fills recycled search-result list cells with one product's data, with one bind method for each
 * cell layout: a grid image, a single-row image, a single-row item and a double-column item. Each
 * method looks up views by id on the holder, writes text, and builds styled price text through
 * EcoHtmlUtils from a list of PriceItemDo entries. Images are loaded through the shared
 * ImageLoader with an ImageLoadParams built on each call. The only shared state is the context and
 * an image size fixed in the constructor, so the methods need no call order. The branches that
 * clear text or hide views write over content a reused holder may still show from an earlier item.
 */
package com.oblatia.ecomain.controller;

import android.content.Context;
import android.graphics.Paint;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavolix.frescopainter.IFrescoImageView;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.model.CouponTagModel;
import com.oblatia.ecomain.model.PriceItemDo;
import com.quavolix.eco.model.SearchResultItemModel;
import com.oblatia.ecomain.utils.EcoHtmlUtils;
import com.oblatia.ecoui.brvah.BaseViewHolder;
import com.oblatia.framework.biz.ui.webview.EcoUtil;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchResultHelper {
    /**
     * Used for resources, dimensions and image loading in every bind method.
     */
    private Context context;
    /**
     * Pixel size of the single-row image, read once from the dp_value_140 dimension; only
     * bindSingleImage reads it, because bindGridImage shadows it with a local.
     */
    private int imageSize;

    public SearchResultHelper(Context context) {
        this.context = context;
        imageSize = this.context.getResources().getDimensionPixelOffset(R.dimen.dp_value_140);
    }

    public void bindEmpty(BaseViewHolder holder){


    }

    /**
     * Sizes the picture view as a square that fits two per screen row, then loads a resized copy
     * of the model picture into it.
     */
    public void bindGridImage(BaseViewHolder holder, final SearchResultItemModel model){
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)holder.getView(R.id.iv_image_pic).getLayoutParams();
        // Screen width minus two 10dp side paddings and one 6dp gap, halved; at 1080px and density
        // 3 that is (1080 - 30*2 - 18) / 2 = 501, and integer division drops any odd pixel.
        int imageSize = (DeviceUtils.getScreenWidth(context.getApplicationContext()) - DeviceUtils.dip2px(context.getApplicationContext(), 10) * 2 - DeviceUtils.dip2px(context.getApplicationContext(), 6)) / 2;
        param.width = imageSize;
        param.height = imageSize;
        // The layout params were changed in place rather than passed through setLayoutParams, so a
        // layout pass must be requested explicitly.
        holder.getView(R.id.iv_image_pic).requestLayout();
        // Width and height are the same value here, so the server is asked for a square image of
        // the cell's pixel size.
        String url = UrlUtil.getResizedImageUrl(context.getApplicationContext(), model.picture, imageSize, param.height);
        ImageLoadParams normalParams = new ImageLoadParams();
        // The placeholders for loading, failure and retry are all transparent, and the background
        // holder is black_f behind them.
        normalParams.defaultHolder = R.color.bg_transparent;
        normalParams.failureHolder = normalParams.defaultHolder;
        normalParams.retryHolder = normalParams.defaultHolder;
        normalParams.bgHolder = R.color.black_f;
        normalParams.width = imageSize;
        normalParams.height = param.height;
        // The view must implement IFrescoImageView or this cast throws.
        ImageLoader.getInstance().displayImage(context.getApplicationContext(), (IFrescoImageView) holder.getView(R.id.iv_image_pic), url, normalParams, null);

    }

    /**
     * Loads the raw picture URL without resizing it, stretched with FIT_XY into the fixed
     * constructor size.
     */
    public void bindSingleImage(BaseViewHolder holder, final SearchResultItemModel model){
        ImageLoadParams smallParams = new ImageLoadParams();
        smallParams.defaultHolder = R.color.black_f;
        smallParams.failureHolder = R.drawable.bg_transparent;
        smallParams.retryHolder = R.drawable.bg_transparent;
        smallParams.scaleType = ImageView.ScaleType.FIT_XY;
        smallParams.width = imageSize;
        smallParams.height = imageSize;
        ImageLoader.getInstance().displayImage(context, (LoaderImageView)holder.getView(R.id.iv_single_pic), model.picture, smallParams, null);
    }

    /**
     * Fills a single-row cell: title, button text, buy text, an original-price line, a VIP-price
     * line and at most one promotion, shown either as an image or as a text tag.
     */
    public void bindSingleItem(BaseViewHolder holder, final SearchResultItemModel model){
        ((TextView)holder.getView(R.id.tv_single_title)).setText(model.name);
        ((TextView)holder.getView(R.id.tv_single_purchase_btn)).setText(model.purchase_btn);
        ((TextView)holder.getView(R.id.tv_single_buy)).setText(model.buy_writing);
        // A zero or negative original price clears the line instead of showing a price.
        if(model.original_price > 0){
            String like_price;
            if(!StringUtils.isEmpty(model.original_price_writing)){
                // The optional writing comes before the ¥ sign; for example, two characters of
                // writing and a formatted number "99" give a 5-character string.
                like_price = model.original_price_writing + "¥" + EcoUtil.subZeroAndDot(StringUtil.formatNumber(""+model.original_price));
            }else {
                like_price = "¥" + EcoUtil.subZeroAndDot(StringUtil.formatNumber(""+model.original_price));
            }
            List<PriceItemDo> priceItemList = new ArrayList<>();
            // A single entry whose second argument is the full string length, for example (11, 5)
            // for the string above.
            priceItemList.add(new PriceItemDo(11,like_price.length()));
            ((TextView)holder.getView(R.id.tv_single_origin_price)).setText(EcoHtmlUtils.buildPriceSpannable(like_price, priceItemList));
        }else {
            ((TextView)holder.getView(R.id.tv_single_origin_price)).setText("");
        }
        if (model.vip_price > 0){
            String vip_price;
            List<PriceItemDo> priceItemList = new ArrayList<>();
            // Second arguments are offsets into vip_price: first the end of writing plus ¥, then
            // the full length; three characters of writing and "59" give (12, 4) and (14, 6),
            // while no writing gives "¥59" with (12, 1) and (14, 3).
            if(!StringUtils.isEmpty(model.vip_price_writing)){
                vip_price = model.vip_price_writing + "¥" + EcoUtil.subZeroAndDot(StringUtil.formatNumber(""+model.vip_price));
                // Equal to the writing's length plus one for the ¥ sign.
                priceItemList.add(new PriceItemDo(12, new String(model.vip_price_writing + "¥").length()));
            }else {
                priceItemList.add(new PriceItemDo(12, 1));
                vip_price = "¥" + EcoUtil.subZeroAndDot(StringUtil.formatNumber(""+model.vip_price));
            }
            priceItemList.add(new PriceItemDo(14, vip_price.length()));
            ((TextView)holder.getView(R.id.tv_single_vip_price)).setText(EcoHtmlUtils.buildPriceSpannable(vip_price, priceItemList));
        }else {
            ((TextView)holder.getView(R.id.tv_single_vip_price)).setText("");
        }

        // A null or empty list hides the tag, the coupon text and the icon together.
        if(model.promotion_list== null || model.promotion_list.size() == 0){
            ViewUtil.setVisible(holder.getView(R.id.tv_single_coupon_tag), false);
            ViewUtil.setVisible(holder.getView(R.id.tv_single_coupon), false);
            ViewUtil.setVisible(holder.getView(R.id.tv_single_coupon_icon), false);
        }else {
            // Only the first promotion is shown; any others are ignored.
            final CouponTagModel tagModel = model.promotion_list.get(0);
            // A picture on the promotion takes precedence: only the icon is shown and the text tag
            // stays hidden.
            if(!StringUtils.isEmpty(tagModel.picture)){
                ViewUtil.setVisible(holder.getView(R.id.tv_single_coupon_tag), false);
                ViewUtil.setVisible(holder.getView(R.id.tv_single_coupon), false);
                ViewUtil.setVisible(holder.getView(R.id.tv_single_coupon_icon), true);
                int deviceCover = 0;
                // The icon height in pixels, truncated from the dp_value_14 dimension.
                int coverHeight = (int) context.getResources().getDimension(R.dimen.dp_value_14);
                // Size is read from the picture URL; when it is null or has fewer than two values,
                // deviceCover stays 0 and the icon gets zero width.
                int[] widAndHei = UrlUtil.parseImageSize(tagModel.picture);
                // scale the icon width to the picture's aspect ratio at the fixed height
                if(widAndHei != null&&widAndHei.length>1){
                    int width = widAndHei[0];
                    int height = widAndHei[1];
                    // For example, a 60x20 picture at a height of 42px gives 60*42/20 = 126px
                    // wide.
                    deviceCover = (width*coverHeight)/height;
                }
                LoaderImageView iv_coupon_icon = (LoaderImageView)holder.getView(R.id.tv_single_coupon_icon);
                iv_coupon_icon.setScaleType(ImageView.ScaleType.FIT_XY);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)iv_coupon_icon.getLayoutParams();
                lp.width = deviceCover;
                // The single-row layout adds a dp_value_10 left margin each time; the double
                // layout leaves the margin untouched.
                lp.leftMargin = (int) context.getResources().getDimension(R.dimen.dp_value_10);
                iv_coupon_icon.setLayoutParams(lp);
                ImageLoadParams params = new ImageLoadParams();
                params.defaultHolder = R.color.black_f;
                params.failureHolder = R.color.bg_transparent;
                params.retryHolder = R.color.bg_transparent;
                // Animation is turned off and the width and height passed to the loader match the
                // laid-out icon size.
                params.anim =false;
                params.scaleType = ImageView.ScaleType.FIT_XY;
                params.width = deviceCover;
                params.height = coverHeight;
                ImageLoader.getInstance().displayImage(context, iv_coupon_icon, tagModel.picture, params, null);

            }else {
                ViewUtil.setVisible(holder.getView(R.id.tv_single_coupon_tag), true);
                ViewUtil.setVisible(holder.getView(R.id.tv_single_coupon), true);
                ViewUtil.setVisible(holder.getView(R.id.tv_single_coupon_icon), false);
                // Types 4, 3 and 7 each get a one-character label; any other type hides the label,
                // but the coupon text below is still shown.
                switch (tagModel.type){
                    case 4:
                        ((TextView)holder.getView(R.id.tv_single_coupon_tag)).setText("减");
                        break;
                    case 3:
                        ((TextView)holder.getView(R.id.tv_single_coupon_tag)).setText("券");
                        break;
                    case 7:
                        ((TextView)holder.getView(R.id.tv_single_coupon_tag)).setText("省");
                        break;
                    default:
                        ViewUtil.setVisible(holder.getView(R.id.tv_single_coupon_tag), false);
                        break;
                }
                ((TextView)holder.getView(R.id.tv_single_coupon)).setText(tagModel.text);
            }
        }
    }

    /**
     * Same flow as bindSingleItem but with no buy text, a plain struck-through original price, and
     * smaller first values in the VIP price entries.
     */
    public void bindDoubleItem(BaseViewHolder holder, final SearchResultItemModel model){
        ((TextView)holder.getView(R.id.tv_double_title)).setText(model.name);
        ((TextView)holder.getView(R.id.tv_double_purchase_btn)).setText(model.purchase_btn);
        if(model.original_price > 0){
            ((TextView)holder.getView(R.id.tv_double_origin_price)).setText("¥" + EcoUtil.subZeroAndDot(StringUtil.formatNumber("" + model.original_price)));
            ((TextView)holder.getView(R.id.tv_double_origin_price)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            ((TextView)holder.getView(R.id.tv_double_origin_price)).getPaint().setAntiAlias(true);
        }else {
            ((TextView)holder.getView(R.id.tv_double_origin_price)).setText("");
        }
        if(model.vip_price > 0){
            String vip_price;
            List<PriceItemDo> priceItemList = new ArrayList<>();

            if(!StringUtils.isEmpty(model.vip_price_writing)){
                vip_price = model.vip_price_writing + "¥" + EcoUtil.subZeroAndDot(StringUtil.formatNumber(""+model.vip_price));
                // For example, two characters of writing and "59" give entries (10, 3) and (12,
                // 5); without writing, "¥59" gives (10, 1) and (12, 3).
                priceItemList.add(new PriceItemDo(10, new String(model.vip_price_writing + "¥").length()));
            }else {
                vip_price = "¥" +EcoUtil.subZeroAndDot(StringUtil.formatNumber(""+model.vip_price));
                priceItemList.add(new PriceItemDo(10, 1));
            }

            priceItemList.add(new PriceItemDo(12, vip_price.length()));

            ((TextView)holder.getView(R.id.tv_double_vip_price)).setText(EcoHtmlUtils.buildPriceSpannable(vip_price, priceItemList));
        }else {
            ((TextView)holder.getView(R.id.tv_double_vip_price)).setText("");
        }

        if(model.promotion_list== null || model.promotion_list.size() == 0){
            ViewUtil.setVisible(holder.getView(R.id.tv_double_coupon_tag), false);
            ViewUtil.setVisible(holder.getView(R.id.tv_double_coupon), false);
            ViewUtil.setVisible(holder.getView(R.id.tv_double_coupon_icon), false);
        }else {
            // As in the single layout, only the first promotion is used.
            final CouponTagModel tagModel = model.promotion_list.get(0);
            if(!StringUtils.isEmpty(tagModel.picture)){
                ViewUtil.setVisible(holder.getView(R.id.tv_double_coupon_tag), false);
                ViewUtil.setVisible(holder.getView(R.id.tv_double_coupon), false);
                ViewUtil.setVisible(holder.getView(R.id.tv_double_coupon_icon), true);
                int deviceCover = 0;
                int coverHeight = (int) context.getResources().getDimension(R.dimen.dp_value_14);
                int[] widAndHei = UrlUtil.parseImageSize(tagModel.picture);
                // scale the icon width to the picture's aspect ratio at the fixed height
                if(widAndHei != null&&widAndHei.length>1){
                    int width = widAndHei[0];
                    int height = widAndHei[1];
                    // Same aspect-ratio scaling as the single layout; with no readable size the
                    // icon width stays 0.
                    deviceCover = (width*coverHeight)/height;
                }
                LoaderImageView iv_coupon_icon = (LoaderImageView)holder.getView(R.id.tv_double_coupon_icon);
                iv_coupon_icon.setScaleType(ImageView.ScaleType.FIT_XY);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)iv_coupon_icon.getLayoutParams();
                lp.width = deviceCover;
                // No left margin is set here, so the icon keeps whatever margin the layout or a
                // previous bind gave it.
                iv_coupon_icon.setLayoutParams(lp);
                ImageLoadParams params = new ImageLoadParams();
                params.defaultHolder = R.color.black_f;
                params.failureHolder = R.color.bg_transparent;
                params.retryHolder = R.color.bg_transparent;
                params.anim =false;
                params.scaleType = ImageView.ScaleType.FIT_XY;
                params.width = deviceCover;
                params.height = coverHeight;
                ImageLoader.getInstance().displayImage(context, iv_coupon_icon, tagModel.picture, params, null);
            }else {
                ViewUtil.setVisible(holder.getView(R.id.tv_double_coupon_tag), true);
                ViewUtil.setVisible(holder.getView(R.id.tv_double_coupon), true);
                ViewUtil.setVisible(holder.getView(R.id.tv_double_coupon_icon), false);
                // Same type-to-label mapping as the single layout; unknown types hide only the
                // label.
                switch (tagModel.type){
                    case 4:
                        ((TextView)holder.getView(R.id.tv_double_coupon_tag)).setText("减");
                        break;
                    case 3:
                        ((TextView)holder.getView(R.id.tv_double_coupon_tag)).setText("券");
                        break;
                    case 7:
                        ((TextView)holder.getView(R.id.tv_double_coupon_tag)).setText("省");
                        break;
                    default:
                        ViewUtil.setVisible(holder.getView(R.id.tv_double_coupon_tag), false);
                        break;
                }
                ((TextView)holder.getView(R.id.tv_double_coupon)).setText(tagModel.text);
            }
        }
    }
}
