/*
 * Binds one BrandItemModel onto a BrandViewHolderThree for the brand list. Each bind method writes
 * its own part of the row: the promotion tag and button text, the struck-through original price,
 * up to two discount lines, the countdown or stock banner, the stock count and the title. The
 * methods keep no state beyond the holder's views, and several write the same views
 * (secondKillImage, countTimer, timeLayout, timeTagText), so when more than one runs for a row,
 * the later call decides what is shown. Pixel sizes for custom promotion images are computed once
 * in the constructor from the screen density.
 */
package com.oblatia.brand.controller;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.oblatia.app.common.skin.SkinEngine;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.brand.R;
import com.oblatia.brand.holder.BrandViewHolderThree;
import com.oblatia.brand.model.BrandItemModel;
import com.oblatia.ecobase.utils.SpannableUtil;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.biz.ui.webview.EcoUtil;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

/**
 * MethodName: BrandAdapterController <br>
 * <p/>
 * Description: 品牌精选列表，画面处理 <br>
 */
public class BrandAdapterController {

    private Context context;

    /**
     * Height in pixels of a custom promotion image; 45 is only a default, since the constructor
     * overwrites it with 45dp converted to pixels.
     */
    private int iconSizePx = 45;// 图标大小
    private int imageSizePx = 105;// 图片的大小

    public BrandAdapterController(Context context) {
        this.context = context;
        // 秒杀图片实际大小
        iconSizePx = DeviceUtils.dip2px(context.getApplicationContext(), 45.0F);
        // 秒杀图片实际大小
        imageSizePx = DeviceUtils.dip2px(context.getApplicationContext(), 105.0F);
    }

    /**
     * 画面给处理设置促销图标
     */
    public void bindPromotion(BrandViewHolderThree holder, BrandItemModel itemModel, int lastPurchasePrice) {
        // Types 0 and 4 show the button text with no tag image. The image resource and background
        // are both cleared to 0 so a recycled holder does not keep the tag from an earlier row.
        if (itemModel.promotion_type == 0 || itemModel.promotion_type == 4) { //  0,无活动（立即购买）4,预发售（预售）
            holder.secondKillImage.setVisibility(View.VISIBLE);
            holder.panicBuyingText.setVisibility(View.VISIBLE);
            holder.secondKillImage.setBackgroundResource(0);
            holder.secondKillImage.setImageResource(0);
            holder.panicBuyingText.setBackgroundResource(0);
            holder.panicBuyingText.setTextColor(context.getResources().getColor(R.color.black_b));
            holder.countTimer.setVisibility(View.GONE);

        } else if (itemModel.promotion_type == 1) { // 1,秒杀
            holder.panicBuyingText.setVisibility(View.VISIBLE);
            holder.secondKillImage.setVisibility(View.VISIBLE);
            holder.countTimer.setVisibility(View.GONE);
            holder.secondKillImage.setImageResource(0);
            holder.secondKillImage.setBackgroundResource(R.drawable.apk_b2c_tag_miaosha);
            holder.panicBuyingText.setTextColor(context.getResources().getColor(R.color.red_b));

        } else if (itemModel.promotion_type == 2) { // 2,爆款
            holder.panicBuyingText.setVisibility(View.VISIBLE);
            holder.countTimer.setVisibility(View.GONE);
            holder.secondKillImage.setVisibility(View.VISIBLE);
            holder.secondKillImage.setImageResource(0);
            holder.secondKillImage.setBackgroundResource(R.drawable.apk_b2c_tag_baokuan);
            holder.panicBuyingText.setTextColor(context.getResources().getColor(R.color.red_b));
        } else if (itemModel.promotion_type == 3) { // 3,即将开始
            // Type 3 hides the price timer strip and the button text and shows countTimer instead;
            // bindCountDown sets the countdown value itself.
            holder.timeLayout.setVisibility(View.GONE);
            holder.panicBuyingText.setVisibility(View.GONE);
            holder.countTimer.setVisibility(View.VISIBLE);
            holder.secondKillImage.setVisibility(View.VISIBLE);
            holder.secondKillImage.setImageResource(0);
            holder.secondKillImage.setBackgroundResource(R.drawable.apk_b2c_tag_jijiang);

            holder.panicBuyingText.setTextColor(context.getResources().getColor(R.color.black_b));
        } else if (itemModel.promotion_type == 5) { // 5,自定义图片
            holder.secondKillImage.setVisibility(View.VISIBLE);
            holder.panicBuyingText.setVisibility(View.GONE);
            holder.countTimer.setVisibility(View.GONE);
            holder.secondKillImage.setBackgroundResource(0);
            // For a custom tag the background is cleared and promotion_image is loaded into an
            // area imageSizePx wide and iconSizePx tall, centred without scaling.
            String imageUrl = itemModel.promotion_image;
            ImageLoadParams params = new ImageLoadParams();
            params.width = imageSizePx;
            params.height = iconSizePx;
            params.optionEnabled = false;
            params.scaleType = ImageView.ScaleType.CENTER;
            ImageLoader.getInstance().displayImage(context, holder.secondKillImage, imageUrl, params, null);

            holder.panicBuyingText.setTextColor(context.getResources().getColor(R.color.red_b));
        }
        // This runs for every type, including 3 and 5 where the text view is hidden. A
        // promotion_type outside 0 to 5 changes nothing above, so those views keep whatever the
        // last bind set.
        holder.panicBuyingText.setText(itemModel.purchase_btn);

    }

    /**
     * 设置原价。promotion_type=4，原价不显示
     */
    public void bindOriginalPrice(BrandViewHolderThree holder, BrandItemModel itemModel, int lastPurchasePrice) {
        // Pre-sale uses INVISIBLE rather than GONE, so the price view keeps its space in the
        // layout.
        if (itemModel.promotion_type == 4) { //  4,预发售（预售）
            holder.originalPriceText.setVisibility(View.INVISIBLE);
        } else {
            holder.originalPriceText.setVisibility(View.VISIBLE);
            holder.originalPriceText.setText("\u00a5" + EcoUtil.subZeroAndDot(StringUtils.formatPrice("" + itemModel.original_price)));
            // setFlags replaces all paint flags with strike-through, which is why anti-aliasing
            // has to be switched back on next.
            holder.originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            holder.originalPriceText.getPaint().setAntiAlias(true);// 抗锯齿
        }
    }

    /**
     * 折扣信息
     */
    public void bindPromotionText(BrandViewHolderThree holder, BrandItemModel itemModel, int lastPurchasePrice) {
        // A null or empty list hides both discount views; INVISIBLE keeps the row height stable.
        if (itemModel.promotion_text_arr == null || itemModel.promotion_text_arr.size() <= 0) {
            holder.discountText.setVisibility(View.INVISIBLE);
            holder.discountText2.setVisibility(View.INVISIBLE);
        } else if (itemModel.promotion_text_arr.size() == 1) {
            holder.discountText.setVisibility(View.VISIBLE);
            holder.discountText2.setVisibility(View.INVISIBLE);
            if (StringUtils.isEmpty(itemModel.promotion_text_arr.get(0))) {
                holder.discountText.setVisibility(View.INVISIBLE);
            } else {
                holder.discountText.setVisibility(View.VISIBLE);
                holder.discountText.setText(itemModel.promotion_text_arr.get(0));
            }
        } else {
            // With two or more entries, only the first two are shown and the rest are ignored;
            // unlike the single-entry case, empty strings are set as they are.
            holder.discountText.setVisibility(View.VISIBLE);
            holder.discountText2.setVisibility(View.VISIBLE);
            holder.discountText.setText(itemModel.promotion_text_arr.get(0));
            holder.discountText2.setText(itemModel.promotion_text_arr.get(1));
            LogUtils.debug("model.promotion_text_arr.get(1)" + itemModel.promotion_text_arr.get(1));
        }
    }

    /**
     * 设置倒计时显示
     */
    public void bindCountDown(BrandViewHolderThree holder, BrandItemModel itemModel, int lastPurchasePrice) {
        // Type 3 counts down on countTimer in the tag area, so the timeLayout strip is hidden. A
        // down_count of 0 or less sets the timer to 0 rather than passing a negative value.
        if (itemModel.promotion_type == 3) { // 适用于promotion_type为3，即将开始倒计时的场景[秒]
            holder.timeLayout.setVisibility(View.GONE);
            if (itemModel.down_count <= 0) {

                holder.secondKillImage.setVisibility(View.VISIBLE);
                holder.countTimer.setTime(0);

            } else {

                holder.secondKillImage.setVisibility(View.VISIBLE);
                holder.countTimer.setTime(itemModel.down_count);// 倒计时秒数
                // timer_type 2 swaps the tag to the miaosha drawable through SkinManager and uses
                // one fixed label; any other value uses the jijiang drawable and the other label.
                if (itemModel.timer_type == 2) {

                    SkinManager.getInstance().setDrawableBackground((View) holder.secondKillImage, R.drawable.apk_b2c_tag_miaosha);

                    holder.timeTagText.setText("\u5269\u4f59");
                } else {

                    SkinManager.getInstance().setDrawableBackground((View) holder.secondKillImage, R.drawable.apk_b2c_tag_jijiang);
                    holder.timeTagText.setText("\u8ddd\u5f00\u59cb");
                }
            }
        } else {
            // Other types use the timeLayout strip: timer_type 0 hides it, and a down_count of 0
            // or less hides it again after it was set up, so the strip shows only while time
            // remains. timer_type 1 picks one label; any other non-zero value picks the other.
            if (itemModel.timer_type == 0) {
                holder.timeLayout.setVisibility(View.GONE);
            } else {
                holder.timeLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                holder.timeLayout.setVisibility(View.VISIBLE);
                holder.timeTimer.setVisibility(View.VISIBLE);
                holder.timeLayout.setBackgroundColor(context.getResources().getColor(com.oblatia.ecobase.R.color.count_down_timer_layout_background));
                if (itemModel.down_count <= 0) {
                    holder.timeLayout.setVisibility(View.GONE);
                } else {
                    holder.timeLayout.setVisibility(View.VISIBLE);
                    holder.timeTimer.setTime(itemModel.down_count);// 倒计时秒数
                    if (itemModel.timer_type == 1) {
                        holder.timeTagText.setText("\u8ddd\u5f00\u59cb");
                    } else {
                        holder.timeTagText.setText("\u5269\u4f59");
                    }
                }
            }
        }

        // 有库存信息时，用库存信息覆盖倒计时显示
        if (!TextUtils.isEmpty(itemModel.item_count_msg)) {
            // This runs after both branches, so a non-empty item_count_msg replaces any timer: the
            // timer view is hidden, the message is centred with its own background, and the row
            // gets the stroked selector.
            holder.timeLayout.setVisibility(View.VISIBLE);
            holder.timeLayout.setGravity(Gravity.CENTER);
            holder.timeTimer.setVisibility(View.GONE);
            holder.timeTagText.setVisibility(View.VISIBLE);
            holder.timeTagText.setText(itemModel.item_count_msg);
            holder.timeLayout.setBackgroundColor(context.getResources().getColor(R.color.new_sepc_dialog_bg));
            SkinEngine.getInstance().setViewDrawable(context.getApplicationContext(), holder.mainLayout, R.drawable.apk_all_white_stroke_selector);
        } else {
            // Resetting the plain selector matters for recycled rows that earlier showed a stock
            // message.
            SkinEngine.getInstance().setViewDrawable(context.getApplicationContext(), holder.mainLayout, R.drawable.apk_all_white_selector);
        }

    }

    /**
     * 显示库存
     */
    public void bindItemCount(BrandViewHolderThree holder, BrandItemModel itemModel) {
        // The same item_count_msg also fills the separate countLayout; an empty message hides it.
        if (StringUtil.isEmpty(itemModel.item_count_msg)) {
            holder.countLayout.setVisibility(View.GONE);
        }else{
            holder.countLayout.setVisibility(View.VISIBLE);
            holder.countText.setText(itemModel.item_count_msg);
        }

    }

    /**
     * 设置标题和今日标签信息
     */
    public void bindName(BrandViewHolderThree holder, BrandItemModel itemModel) {
        // 今日标签
        if (itemModel.sttag_type == 5) {
            // sttag_type 5 renders the name together with a fixed tag string through
            // SpannableUtil, in red_b on the xiyou_tag_today_bg colour; the 8 is passed through as
            // given.
            SpannableUtil.setTagText(context, holder.titleText, itemModel.name, "\u4eca\u65e5", R.color.red_b, R.color.xiyou_tag_today_bg, 8);
        } else {
            holder.titleText.setText(itemModel.name);
        }
    }

}
