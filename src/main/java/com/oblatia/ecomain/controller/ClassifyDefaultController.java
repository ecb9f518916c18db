/*
 * Binds one category item model onto two kinds of list-cell holders: DefaultSingleHolder cells get
 * a title, original price, promotion texts, purchase button and countdown from separate bind
 * methods, while DefaultDoubleHolder cells get grid margins, a square picture, name and prices,
 * and a promotion line. The controller keeps only a Context, used for resources, dp conversion and
 * screen width, and all per-item state lives in the holder views it changes. Each public method
 * first offers its arguments to PatchProxy with its own numeric id and returns at once when the
 * result reports the call as supported. bindPurchaseButton and bindCountDown both write the
 * promotion tag and the timer layout, so whichever runs last for a holder decides what those views
 * show.
 */
package com.oblatia.ecomain.controller;

import android.content.Context;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.app.common.skin.SkinEngine;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.ecobase.utils.SpannableUtil;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.holder.DefaultDoubleHolder;
import com.oblatia.ecomain.holder.DefaultSingleHolder;
import com.quavolix.eco.model.SecondClassifyModle;
import com.oblatia.framework.biz.ui.webview.EcoUtil;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

public class ClassifyDefaultController {
    /**
     * Static redirect passed to every PatchProxy.proxy call in this class; nothing in this class
     * assigns it.
     */
    public static ChangeQuickRedirect patchRedirect;
    private Context context;

    public ClassifyDefaultController(Context context) {
        this.context = context;
    }

    /**
     * Puts 10dp on one side of a grid cell and 5dp on the other, depending on whether the position
     * is even or odd, so two neighbouring cells are 5dp + 5dp = 10dp apart. For i = 0, (0 + 1) % 2
     * is 1, so the else branch gives left 10dp and right 5dp; for i = 1 it is 0, giving left 5dp
     * and right 10dp. The existing params are changed in place and must be LinearLayout params or
     * the cast fails; requestLayout makes the new margins take effect.
     */
    public void setItemMargins(DefaultDoubleHolder holder, int i) {
        if (PatchProxy.proxy(new Object[]{holder, new Integer(i)}, this, patchRedirect, false, 2584, new Class[]{DefaultDoubleHolder.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.itemLayout.getLayoutParams();
        if ((i + 1) % 2 == 0) {
            layoutParams.rightMargin = DeviceUtils.dip2px(this.context.getApplicationContext(), 10.0f);
            layoutParams.leftMargin = DeviceUtils.dip2px(this.context.getApplicationContext(), 5.0f);
        } else {
            layoutParams.leftMargin = DeviceUtils.dip2px(this.context.getApplicationContext(), 10.0f);
            layoutParams.rightMargin = DeviceUtils.dip2px(this.context.getApplicationContext(), 5.0f);
        }
        layoutParams.bottomMargin = DeviceUtils.dip2px(this.context.getApplicationContext(), 10.0f);
        holder.itemLayout.requestLayout();
    }

    /**
     * Chooses the tag image, purchase-text colour and which of tvPurchase and purchaseCountDown is
     * shown from promotion_type. Each handled type sets the visibility of the tag, the purchase
     * text and the countdown itself, so the result does not depend on what an earlier bind left
     * behind. A type not listed here leaves the views as they were and only updates the text at
     * the end.
     */
    public void bindPurchaseButton(DefaultSingleHolder defaultSingleHolder, SecondClassifyModle.SecondClassifyItemModel secondClassifyItemModel, int i) {
        if (PatchProxy.proxy(new Object[]{defaultSingleHolder, secondClassifyItemModel, new Integer(i)}, this, patchRedirect, false, 2585, new Class[]{DefaultSingleHolder.class, SecondClassifyModle.SecondClassifyItemModel.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Types 0 and 4 clear both the background and the image of the tag by passing resource id
        // 0, so no tag picture shows even though the view is visible.
        if (secondClassifyItemModel.promotion_type == 0 || secondClassifyItemModel.promotion_type == 4) {
            defaultSingleHolder.ivPromotionTag.setVisibility(View.VISIBLE);
            defaultSingleHolder.tvPurchase.setVisibility(View.VISIBLE);
            defaultSingleHolder.ivPromotionTag.setBackgroundResource(0);
            defaultSingleHolder.ivPromotionTag.setImageResource(0);
            defaultSingleHolder.tvPurchase.setBackgroundResource(0);
            defaultSingleHolder.tvPurchase.setTextColor(this.context.getResources().getColor(R.color.black_b));
            defaultSingleHolder.purchaseCountDown.setVisibility(View.GONE);
        } else if (secondClassifyItemModel.promotion_type == 1) {
            defaultSingleHolder.tvPurchase.setVisibility(View.VISIBLE);
            defaultSingleHolder.ivPromotionTag.setVisibility(View.VISIBLE);
            defaultSingleHolder.purchaseCountDown.setVisibility(View.GONE);
            defaultSingleHolder.ivPromotionTag.setImageResource(0);
            defaultSingleHolder.ivPromotionTag.setBackgroundResource(R.drawable.apk_b2c_tag_miaosha);
            defaultSingleHolder.tvPurchase.setTextColor(this.context.getResources().getColor(R.color.red_b));
        } else if (secondClassifyItemModel.promotion_type == 2) {
            defaultSingleHolder.tvPurchase.setVisibility(View.VISIBLE);
            defaultSingleHolder.purchaseCountDown.setVisibility(View.GONE);
            defaultSingleHolder.ivPromotionTag.setVisibility(View.VISIBLE);
            defaultSingleHolder.ivPromotionTag.setImageResource(0);
            defaultSingleHolder.ivPromotionTag.setBackgroundResource(R.drawable.apk_b2c_tag_baokuan);
            defaultSingleHolder.tvPurchase.setTextColor(this.context.getResources().getColor(R.color.red_b));
        } else if (secondClassifyItemModel.promotion_type == 3) {
            defaultSingleHolder.timerLayout.setVisibility(View.GONE);
            defaultSingleHolder.tvPurchase.setVisibility(View.GONE);
            defaultSingleHolder.purchaseCountDown.setVisibility(View.VISIBLE);
            defaultSingleHolder.ivPromotionTag.setVisibility(View.VISIBLE);
            defaultSingleHolder.ivPromotionTag.setImageResource(0);
            defaultSingleHolder.ivPromotionTag.setBackgroundResource(R.drawable.apk_b2c_tag_jijiang);
            defaultSingleHolder.tvPurchase.setTextColor(this.context.getResources().getColor(R.color.black_b));
        } else if (secondClassifyItemModel.promotion_type == 5) {
            defaultSingleHolder.tvPurchase.setVisibility(View.GONE);
            defaultSingleHolder.purchaseCountDown.setVisibility(View.GONE);
            defaultSingleHolder.ivPromotionTag.setVisibility(View.VISIBLE);
            defaultSingleHolder.ivPromotionTag.setBackgroundResource(0);
            new ImageLoadParams();
            defaultSingleHolder.tvPurchase.setTextColor(this.context.getResources().getColor(R.color.red_b));
        }
        // Set for every type, including those whose tvPurchase was just hidden, so the text is
        // already correct if a later bind makes it visible again.
        defaultSingleHolder.tvPurchase.setText(secondClassifyItemModel.purchase_btn);
    }

    /**
     * Type 4 hides the crossed-out price with INVISIBLE rather than GONE, so the view still takes
     * up its space in the row. Otherwise original_price is turned into a string by concatenation,
     * passed through StringUtil.formatPrice and EcoUtil.subZeroAndDot, and given a ¥ prefix.
     */
    public void bindOriginalPrice(DefaultSingleHolder defaultSingleHolder, SecondClassifyModle.SecondClassifyItemModel secondClassifyItemModel, int i) {
        if (PatchProxy.proxy(new Object[]{defaultSingleHolder, secondClassifyItemModel, new Integer(i)}, this, patchRedirect, false, 2586, new Class[]{DefaultSingleHolder.class, SecondClassifyModle.SecondClassifyItemModel.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (secondClassifyItemModel.promotion_type == 4) {
            defaultSingleHolder.tvOriginalPrice.setVisibility(View.INVISIBLE);
            return;
        }
        defaultSingleHolder.tvOriginalPrice.setVisibility(View.VISIBLE);
        defaultSingleHolder.tvOriginalPrice.setText("¥" + EcoUtil.subZeroAndDot(StringUtil.formatPrice(secondClassifyItemModel.original_price + "")));
        // setFlags replaces all existing paint flags, so anti-aliasing is switched back on right after.
        defaultSingleHolder.tvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        defaultSingleHolder.tvOriginalPrice.getPaint().setAntiAlias(true);
    }

    /**
     * Fills up to two promotion labels from promotion_text_arr. A null or empty list hides both
     * labels. With one entry only the first label can appear, and it is hidden again when that
     * entry is empty. With two or more entries both labels are shown with entries 0 and 1, without
     * an emptiness check, and any further entries are ignored.
     */
    public void bindPromotionText(DefaultSingleHolder defaultSingleHolder, SecondClassifyModle.SecondClassifyItemModel secondClassifyItemModel, int i) {
        if (PatchProxy.proxy(new Object[]{defaultSingleHolder, secondClassifyItemModel, new Integer(i)}, this, patchRedirect, false, 2587, new Class[]{DefaultSingleHolder.class, SecondClassifyModle.SecondClassifyItemModel.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (secondClassifyItemModel.promotion_text_arr == null || secondClassifyItemModel.promotion_text_arr.size() <= 0) {
            defaultSingleHolder.tvPromotionFirst.setVisibility(View.INVISIBLE);
            defaultSingleHolder.tvPromotionSecond.setVisibility(View.INVISIBLE);
            return;
        }
        if (secondClassifyItemModel.promotion_text_arr.size() == 1) {
            defaultSingleHolder.tvPromotionFirst.setVisibility(View.VISIBLE);
            defaultSingleHolder.tvPromotionSecond.setVisibility(View.INVISIBLE);
            if (StringUtils.isEmpty(secondClassifyItemModel.promotion_text_arr.get(0))) {
                defaultSingleHolder.tvPromotionFirst.setVisibility(View.INVISIBLE);
            } else {
                defaultSingleHolder.tvPromotionFirst.setVisibility(View.VISIBLE);
                defaultSingleHolder.tvPromotionFirst.setText(secondClassifyItemModel.promotion_text_arr.get(0));
            }
        } else {
            defaultSingleHolder.tvPromotionFirst.setVisibility(View.VISIBLE);
            defaultSingleHolder.tvPromotionSecond.setVisibility(View.VISIBLE);
            defaultSingleHolder.tvPromotionFirst.setText(secondClassifyItemModel.promotion_text_arr.get(0));
            defaultSingleHolder.tvPromotionSecond.setText(secondClassifyItemModel.promotion_text_arr.get(1));
        }
    }

    /**
     * Routes the remaining time either to timerLayout with countDownView, or, for promotion_type
     * 3, to purchaseCountDown next to the tag. For any other type, timer_type 0 hides the timer. A
     * down_count of zero or less also hides it after it was first made visible. Otherwise the time
     * is set and the label chosen: timer_type 1 shows "距开始" and any other value shows "剩余".
     */
    public void bindCountDown(DefaultSingleHolder defaultSingleHolder, SecondClassifyModle.SecondClassifyItemModel secondClassifyItemModel, int i) {
        if (PatchProxy.proxy(new Object[]{defaultSingleHolder, secondClassifyItemModel, new Integer(i)}, this, patchRedirect, false, 2588, new Class[]{DefaultSingleHolder.class, SecondClassifyModle.SecondClassifyItemModel.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (secondClassifyItemModel.promotion_type != 3) {
            if (secondClassifyItemModel.timer_type == 0) {
                defaultSingleHolder.timerLayout.setVisibility(View.GONE);
                return;
            }
            defaultSingleHolder.timerLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            defaultSingleHolder.timerLayout.setVisibility(View.VISIBLE);
            defaultSingleHolder.countDownView.setVisibility(View.VISIBLE);
            defaultSingleHolder.timerLayout.setBackgroundColor(this.context.getResources().getColor(R.color.count_down_timer_layout_background));
            // Checked after the layout was already made visible and coloured, so a non-positive
            // count ends with the timer hidden while its gravity and background stay set.
            if (secondClassifyItemModel.down_count <= 0) {
                defaultSingleHolder.timerLayout.setVisibility(View.GONE);
                return;
            }
            defaultSingleHolder.timerLayout.setVisibility(View.VISIBLE);
            defaultSingleHolder.countDownView.setTime(secondClassifyItemModel.down_count);
            if (secondClassifyItemModel.timer_type == 1) {
                defaultSingleHolder.tvTimerLabel.setText("距开始");
                return;
            } else {
                defaultSingleHolder.tvTimerLabel.setText("剩余");
                return;
            }
        }
        // For type 3 the separate timer row is always hidden, matching bindPurchaseButton, and the
        // count goes to purchaseCountDown instead.
        defaultSingleHolder.timerLayout.setVisibility(View.GONE);
        // A finished or missing count still shows the tag but sets purchaseCountDown to 0 and
        // leaves the tag background untouched.
        if (secondClassifyItemModel.down_count <= 0) {
            defaultSingleHolder.ivPromotionTag.setVisibility(View.VISIBLE);
            defaultSingleHolder.purchaseCountDown.setTime(0);
            return;
        }
        defaultSingleHolder.ivPromotionTag.setVisibility(View.VISIBLE);
        defaultSingleHolder.purchaseCountDown.setTime(secondClassifyItemModel.down_count);
        // The tag background set here through SkinEngine replaces the one bindPurchaseButton chose
        // for type 3: timer_type 2 gives apk_b2c_tag_miaosha with "剩余", and any other value gives
        // apk_b2c_tag_jijiang with "距开始".
        if (secondClassifyItemModel.timer_type == 2) {
            SkinEngine.getInstance().setViewBackground(this.context.getApplicationContext(), (View) defaultSingleHolder.ivPromotionTag, R.drawable.apk_b2c_tag_miaosha);
            defaultSingleHolder.tvTimerLabel.setText("剩余");
            return;
        }
        SkinEngine.getInstance().setViewBackground(this.context.getApplicationContext(), (View) defaultSingleHolder.ivPromotionTag, R.drawable.apk_b2c_tag_jijiang);
        defaultSingleHolder.tvTimerLabel.setText("距开始");
    }

    /**
     * Writes the item name into tvName, with a leading tag when one applies. sttag_type 5 is
     * checked first and wins over the shop type, giving a rounded "今日" text tag in red_b on
     * xiyou_tag_today_bg with a size argument of 8. Otherwise shop_type 2, 1 and 5 each prefix a
     * different icon drawable, and any other value sets the plain name.
     */
    public void bindTitle(DefaultSingleHolder defaultSingleHolder, SecondClassifyModle.SecondClassifyItemModel secondClassifyItemModel) {
        if (PatchProxy.proxy(new Object[]{defaultSingleHolder, secondClassifyItemModel}, this, patchRedirect, false, 2589, new Class[]{DefaultSingleHolder.class, SecondClassifyModle.SecondClassifyItemModel.class}, Void.TYPE).isSupported) {
            return;
        }
        if (secondClassifyItemModel.sttag_type == 5) {
            SpannableUtil.setTextWithRoundedTag(this.context, defaultSingleHolder.tvName, secondClassifyItemModel.name, "今日", R.color.red_b, R.color.xiyou_tag_today_bg, 8);
        } else if (secondClassifyItemModel.shop_type == 2) {
            SpannableUtil.setTextWithTagImage(this.context, defaultSingleHolder.tvName, secondClassifyItemModel.name, R.drawable.tmail_icon, "");
        } else if (secondClassifyItemModel.shop_type == 1) {
            SpannableUtil.setTextWithTagImage(this.context, defaultSingleHolder.tvName, secondClassifyItemModel.name, R.drawable.taobao_icon, "");
        } else if (secondClassifyItemModel.shop_type == 5) {
            SpannableUtil.setTextWithTagImage(this.context, defaultSingleHolder.tvName, secondClassifyItemModel.name, R.drawable.jd_icon, "");
        } else {
            defaultSingleHolder.tvName.setText(secondClassifyItemModel.name);
        }
    }

    /**
     * Sizes the picture as a square half of the space left for two columns, then loads the image
     * at that size. For a 1080px screen where 10dp is 30px, contentWidth = 1080 - 60 - 30 = 990,
     * so width and height are both 495; integer division drops any odd pixel.
     */
    public void bindPicture(DefaultDoubleHolder defaultDoubleHolder, SecondClassifyModle.SecondClassifyItemModel secondClassifyItemModel) {
        if (PatchProxy.proxy(new Object[]{defaultDoubleHolder, secondClassifyItemModel}, this, patchRedirect, false, 2590, new Class[]{DefaultDoubleHolder.class, SecondClassifyModle.SecondClassifyItemModel.class}, Void.TYPE).isSupported) {
            return;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) defaultDoubleHolder.ivPicture.getLayoutParams();
        // screen width minus two 10dp side margins and the 10dp gap, split over two columns
        int contentWidth = (DeviceUtils.getScreenWidth(this.context.getApplicationContext()) - (DeviceUtils.dip2px(this.context.getApplicationContext(), 10.0f) * 2)) - DeviceUtils.dip2px(this.context.getApplicationContext(), 10.0f);
        layoutParams.width = contentWidth / 2;
        layoutParams.height = contentWidth / 2;
        defaultDoubleHolder.ivPicture.requestLayout();
        // The mask receives the same LayoutParams object as the picture, so it takes the same size
        // and stays in step if that object is changed again.
        defaultDoubleHolder.pictureMask.setLayoutParams(layoutParams);
        // black_f is used as the placeholder, the retry image and the default holder, and the load
        // is requested at the computed pixel size.
        ImageLoadParams imageLoadParams = new ImageLoadParams();
        imageLoadParams.placeholder = R.color.black_f;
        imageLoadParams.retry = imageLoadParams.placeholder;
        imageLoadParams.defaultHolder = imageLoadParams.placeholder;
        imageLoadParams.width = layoutParams.width;
        imageLoadParams.height = layoutParams.height;
        ImageLoader.getInstance().displayImage(this.context.getApplicationContext(), defaultDoubleHolder.ivPicture, secondClassifyItemModel.picture, imageLoadParams, null);
    }

    /**
     * Uses the same shop_type-to-icon mapping as bindTitle but without the sttag_type 5 case. The
     * original price is struck through by paint flags as in bindOriginalPrice, while the vip price
     * gets the same ¥ formatting with no strike.
     */
    public void bindPrices(DefaultDoubleHolder defaultDoubleHolder, SecondClassifyModle.SecondClassifyItemModel secondClassifyItemModel) {
        if (PatchProxy.proxy(new Object[]{defaultDoubleHolder, secondClassifyItemModel}, this, patchRedirect, false, 2591, new Class[]{DefaultDoubleHolder.class, SecondClassifyModle.SecondClassifyItemModel.class}, Void.TYPE).isSupported) {
            return;
        }
        if (secondClassifyItemModel.shop_type == 2) {
            SpannableUtil.setTextWithTagImage(this.context, defaultDoubleHolder.tvName, secondClassifyItemModel.name, R.drawable.tmail_icon, "");
        } else if (secondClassifyItemModel.shop_type == 1) {
            SpannableUtil.setTextWithTagImage(this.context, defaultDoubleHolder.tvName, secondClassifyItemModel.name, R.drawable.taobao_icon, "");
        } else if (secondClassifyItemModel.shop_type == 5) {
            SpannableUtil.setTextWithTagImage(this.context, defaultDoubleHolder.tvName, secondClassifyItemModel.name, R.drawable.jd_icon, "");
        } else {
            defaultDoubleHolder.tvName.setText(secondClassifyItemModel.name);
        }
        defaultDoubleHolder.tvOriginalPrice.setText("¥" + EcoUtil.subZeroAndDot(StringUtil.formatPrice(secondClassifyItemModel.original_price + "")));
        defaultDoubleHolder.tvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        defaultDoubleHolder.tvOriginalPrice.getPaint().setAntiAlias(true);
        defaultDoubleHolder.tvVipPrice.setText("¥" + EcoUtil.subZeroAndDot(StringUtil.formatPrice(secondClassifyItemModel.vip_price + "")));
    }

    /**
     * Resets the picture mask to GONE and the original price to VISIBLE before branching, so every
     * path starts from the same state. A null list, an empty list or an empty first entry clears
     * the text and hides tvPromotion with INVISIBLE. Only the first entry is used, and the vip
     * price turns red_b on every path.
     */
    public void bindPromotion(DefaultDoubleHolder defaultDoubleHolder, SecondClassifyModle.SecondClassifyItemModel secondClassifyItemModel) {
        if (PatchProxy.proxy(new Object[]{defaultDoubleHolder, secondClassifyItemModel}, this, patchRedirect, false, 2592, new Class[]{DefaultDoubleHolder.class, SecondClassifyModle.SecondClassifyItemModel.class}, Void.TYPE).isSupported) {
            return;
        }
        defaultDoubleHolder.pictureMask.setVisibility(View.GONE);
        defaultDoubleHolder.tvOriginalPrice.setVisibility(View.VISIBLE);
        if (secondClassifyItemModel.promotion_text_arr == null) {
            defaultDoubleHolder.tvPromotion.setText("");
            defaultDoubleHolder.tvPromotion.setVisibility(View.INVISIBLE);
        } else if (secondClassifyItemModel.promotion_text_arr.size() < 1) {
            defaultDoubleHolder.tvPromotion.setText("");
            defaultDoubleHolder.tvPromotion.setVisibility(View.INVISIBLE);
        } else if (StringUtils.isEmpty(secondClassifyItemModel.promotion_text_arr.get(0))) {
            defaultDoubleHolder.tvPromotion.setText("");
            defaultDoubleHolder.tvPromotion.setVisibility(View.INVISIBLE);
        } else {
            defaultDoubleHolder.tvPromotion.setVisibility(View.VISIBLE);
            defaultDoubleHolder.tvPromotion.setText(secondClassifyItemModel.promotion_text_arr.get(0));
            // A long first promotion text pushes the original price out: "Save 20" trims to 7
            // characters, which is at least 5, so the original price becomes GONE; "-10%" has 4
            // and keeps it visible.
            if (secondClassifyItemModel.promotion_text_arr.get(0).trim().length() >= 5) {
                defaultDoubleHolder.tvOriginalPrice.setVisibility(View.GONE);
            } else {
                defaultDoubleHolder.tvOriginalPrice.setVisibility(View.VISIBLE);
            }
        }
        defaultDoubleHolder.tvVipPrice.setTextColor(this.context.getResources().getColor(R.color.red_b));
    }
}
