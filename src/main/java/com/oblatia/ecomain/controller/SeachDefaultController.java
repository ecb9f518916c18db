/*
 * Binds search result items to single-row and two-column holders. It sizes grid cells and images
 * from the screen width, picks tag drawables and text colors by promotion_type, and formats prices
 * with a struck-through original price. It also shows or hides promotion texts. Each bind method
 * writes only its own views, so several are called per item. Most branches set visibility
 * explicitly, so a holder bound again for another item does not keep the earlier item's state for
 * those views.
 */
package com.oblatia.ecomain.controller;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.ecobase.utils.SpannableUtil;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.holder.SearchDoubleHolder;
import com.oblatia.ecomain.holder.SearchSingleHolder;
import com.quavolix.eco.model.SearchResultItemModel;
import com.oblatia.framework.biz.ui.webview.EcoUtil;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

public class SeachDefaultController {

    private Context context;

    public SeachDefaultController(Context context) {
        this.context = context;
    }

    /**
     * Lays out a two-column grid. When position+1 is even (positions 1, 3, …) the cell is the
     * right column, with 10dp on the outside and 5dp toward the center; otherwise the left column
     * mirrors that. Two 5dp inner margins make a 10dp gap that matches the outer edges. The root's
     * parent must be a LinearLayout, or the cast fails.
     */
    public void bindDoubleMargin(SearchDoubleHolder holder, int position) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.rootLayout.getLayoutParams();
        if ((position + 1) % 2 == 0) {
            layoutParams.rightMargin = DeviceUtils.dpToPx(context.getApplicationContext(), 10.0F);
            layoutParams.leftMargin = DeviceUtils.dpToPx(context.getApplicationContext(), 5.0F);
        } else {
            layoutParams.leftMargin = DeviceUtils.dpToPx(context.getApplicationContext(), 10.0F);
            layoutParams.rightMargin = DeviceUtils.dpToPx(context.getApplicationContext(), 5.0F);
        }
        layoutParams.bottomMargin = DeviceUtils.dpToPx(context.getApplicationContext(), 10.0F);
        // The margins were changed on the existing params object, so a layout pass is requested to
        // apply them.
        holder.rootLayout.requestLayout();
    }

    /**
     * Types 0 and 4 show both views with no tag drawable and black text. Types 1 and 2 each set
     * their own tag drawable as the image background, with red text. Type 3 shows only its tag
     * drawable, and type 5 hides the text and clears the background. Any other type changes only
     * the text.
     */
    public void bindSinglePromotionTag(SearchSingleHolder holder, SearchResultItemModel model, int position) {
        if (model.promotion_type == 0 || model.promotion_type == 4) {
            holder.secondKillImage.setVisibility(View.VISIBLE);
            holder.panicBuyingText.setVisibility(View.VISIBLE);
            holder.secondKillImage.setBackgroundResource(0);
            holder.secondKillImage.setImageResource(0);
            holder.panicBuyingText.setBackgroundResource(0);
            holder.panicBuyingText.setTextColor(context.getResources().getColor(R.color.black_b));
        } else if (model.promotion_type == 1) {
            holder.panicBuyingText.setVisibility(View.VISIBLE);
            holder.secondKillImage.setVisibility(View.VISIBLE);
            // The image source is cleared so nothing is drawn over the tag background.
            holder.secondKillImage.setImageResource(0);
            holder.secondKillImage.setBackgroundResource(R.drawable.apk_b2c_tag_miaosha);
            holder.panicBuyingText.setTextColor(context.getResources().getColor(R.color.red_b));
        } else if (model.promotion_type == 2) {
            holder.panicBuyingText.setVisibility(View.VISIBLE);
            holder.secondKillImage.setVisibility(View.VISIBLE);
            holder.secondKillImage.setImageResource(0);
            holder.secondKillImage.setBackgroundResource(R.drawable.apk_b2c_tag_baokuan);
            holder.panicBuyingText.setTextColor(context.getResources().getColor(R.color.red_b));
        } else if (model.promotion_type == 3) {
            holder.panicBuyingText.setVisibility(View.GONE);
            holder.secondKillImage.setVisibility(View.VISIBLE);
            holder.secondKillImage.setImageResource(0);
            holder.secondKillImage.setBackgroundResource(R.drawable.apk_b2c_tag_jijiang);
            holder.panicBuyingText.setTextColor(context.getResources().getColor(R.color.black_b));
        } else if (model.promotion_type == 5) {
            holder.panicBuyingText.setVisibility(View.GONE);
            holder.secondKillImage.setVisibility(View.VISIBLE);
            holder.secondKillImage.setBackgroundResource(0);
        }
        // The text is set for every type, including those where the text view is hidden.
        holder.panicBuyingText.setText(model.purchase_btn);
    }

    public void bindSingleOriginalPrice(SearchSingleHolder holder, SearchResultItemModel model, int position) {
        // INVISIBLE rather than GONE keeps the price's space in the row.
        if (model.promotion_type == 4) {
            holder.originalPriceText.setVisibility(View.INVISIBLE);
        } else {
            holder.originalPriceText.setVisibility(View.VISIBLE);
            holder.originalPriceText.setText("¥" + EcoUtil.subZeroAndDot(StringUtils.formatPrice(model.original_price + "")));
            // setFlags replaces all paint flags, so anti-aliasing is switched back on after it;
            // reversing the two calls would drop it.
            holder.originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            holder.originalPriceText.getPaint().setAntiAlias(true);// 去锯齿
        }
    }

    public void bindSinglePromotionText(SearchSingleHolder holder, SearchResultItemModel model, int position) {
        // A null or empty list hides both labels. One entry shows the first label unless the entry
        // is empty. Two or more entries show the first two without an emptiness check. For
        // example, ["A"] shows "A" and hides the second label.
        if (model.promotion_text_arr == null || model.promotion_text_arr.size() <= 0) {
            holder.discountText.setVisibility(View.INVISIBLE);
            holder.discountText2.setVisibility(View.INVISIBLE);
        } else if (model.promotion_text_arr.size() == 1) {
            holder.discountText.setVisibility(View.VISIBLE);
            holder.discountText2.setVisibility(View.INVISIBLE);
            if (StringUtils.isEmpty(model.promotion_text_arr.get(0))) {
                holder.discountText.setVisibility(View.INVISIBLE);
            } else {
                holder.discountText.setVisibility(View.VISIBLE);
                holder.discountText.setText(model.promotion_text_arr.get(0));
            }
        } else {
            holder.discountText.setVisibility(View.VISIBLE);
            holder.discountText2.setVisibility(View.VISIBLE);
            holder.discountText.setText(model.promotion_text_arr.get(0));
            holder.discountText2.setText(model.promotion_text_arr.get(1));
            LogUtils.d("model.promotion_text_arr.get(1)" + model.promotion_text_arr.get(1));
        }
    }

    public void bindSingleNoop(SearchSingleHolder holder, SearchResultItemModel model) {

    }

    /**
     * shop_type 2 and 1 each prefix the title with their own tag image through SpannableUtil; any
     * other value sets plain text.
     */
    public void bindSingleName(SearchSingleHolder holder, SearchResultItemModel model) {
        if (model.shop_type == 2) {
            SpannableUtil.setTextWithTagImage(context, holder.titleText,
                    model.name, R.drawable.tmail_icon, "");
        } else if (model.shop_type == 1) {
            SpannableUtil.setTextWithTagImage(context, holder.titleText,
                    model.name, R.drawable.taobao_icon, "");
        } else {
            holder.titleText.setText(model.name);
        }
    }

    public void bindDoubleImage(SearchDoubleHolder holder, SearchResultItemModel model) {
        // The image view must sit in a RelativeLayout for this cast.
        RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) holder.picImage.getLayoutParams();
        // Cell width is the screen width, minus the 10dp outer margin on both sides and the 10dp
        // center gap, halved. For a 1080px screen at 3x density this is (1080 − 60 − 30) / 2 =
        // 495px, and integer division drops any odd pixel.
        int width = (DeviceUtils.getDisplayWidth(context.getApplicationContext()) - DeviceUtils.dpToPx(context.getApplicationContext(), 10.0F) * 2 - DeviceUtils.dpToPx(
                context.getApplicationContext(), 10.0F)) / 2;
        layoutParams.width = width;
        layoutParams.height = width;
        holder.picImage.requestLayout();
        // The shade receives the same params object, so it covers exactly the image's square, and
        // any later change to these params affects both views.
        holder.shadeLayout.setLayoutParams(layoutParams);
        // The thumbnail is requested at the displayed pixel size.
        String url = UrlUtil.getThumbUrl(context.getApplicationContext(), model.picture, width, layoutParams.height);
        ImageLoader.getInstance().displayImage(context.getApplicationContext(), holder.picImage, url, R.color.bg_transparent, R.color.bg_transparent,
                R.color.bg_transparent, R.color.black_f, false, width, layoutParams.height, null);
    }


    public void bindDoublePrice(SearchDoubleHolder holder, SearchResultItemModel model) {
        // Repeats the title logic of bindSingleName before setting the prices.
        if (model.shop_type == 2) {
            SpannableUtil.setTextWithTagImage(context, holder.titleText,
                    model.name, R.drawable.tmail_icon, "");
        } else if (model.shop_type == 1) {
            SpannableUtil.setTextWithTagImage(context, holder.titleText,
                    model.name, R.drawable.taobao_icon, "");
        } else {
            holder.titleText.setText(model.name);
        }
        // The original price is struck through, with anti-aliasing restored after setFlags as in
        // the single-row binding; vip_price is shown as the plain current price.
        holder.originalPriceText.setText("¥" + EcoUtil.subZeroAndDot(StringUtils.formatPrice(model.original_price + "")));
        holder.originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        holder.originalPriceText.getPaint().setAntiAlias(true);// 去锯齿
        holder.priceText.setText("¥" + EcoUtil.subZeroAndDot(StringUtils.formatPrice(model.vip_price + "")));
    }

    /**
     * The original price is shown unless a tag is present that is long enough to hide it.
     */
    public void bindDoublePromotion(SearchDoubleHolder holder, SearchResultItemModel model) {
        // Shade and original price are reset before the branches, so an earlier item's hidden
        // state does not carry over on the empty-tag paths.
        holder.shadeLayout.setVisibility(View.GONE);
        holder.originalPriceText.setVisibility(View.VISIBLE);
        // A null list, an empty list and an empty first entry all clear the tag and make it
        // INVISIBLE, keeping its space.
        if (model.promotion_text_arr == null) {
            holder.rightBottomTag.setText("");
            holder.rightBottomTag.setVisibility(View.INVISIBLE);
        } else if (model.promotion_text_arr.size() < 1) {
            holder.rightBottomTag.setText("");
            holder.rightBottomTag.setVisibility(View.INVISIBLE);
        } else if (StringUtils.isEmpty(model.promotion_text_arr.get(0))) {
            holder.rightBottomTag.setText("");
            holder.rightBottomTag.setVisibility(View.INVISIBLE);
        } else {
            holder.rightBottomTag.setVisibility(View.VISIBLE);
            holder.rightBottomTag.setText(model.promotion_text_arr.get(0));
            // The trimmed length decides: "SALE" (4) keeps the original price visible, while "SAVE
            // 20" (7) hides it with GONE.
            if (model.promotion_text_arr.get(0).trim().length() >= 5) {
                holder.originalPriceText.setVisibility(View.GONE);
            } else {
                holder.originalPriceText.setVisibility(View.VISIBLE);
            }
        }
        holder.priceText.setTextColor(context.getResources().getColor(R.color.red_b));
    }
}
