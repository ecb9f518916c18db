/*
 * Binds one SecondClassifyItemModel onto the views of a BaseViewHolder, with each bind method
 * reading a few item fields (promotion_type, timer_type, down_count, shop_type,
 * promotion_text_arr, prices, picture) and setting text, visibility, backgrounds, margins or image
 * loads on views looked up by id. Every public method first hands its arguments to
 * PatchProxy.proxy and returns at once when a patch reports it handled the call. The only shared
 * state is the stored context, used for resources, dp conversion, skinning and image loading. The
 * methods do not call each other, so the adapter picks which ones apply to a given item layout and
 * in what order.
 */
package com.oblatia.ecomain.controller;

import android.content.Context;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.app.common.skin.SkinEngine;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.ecobase.utils.SpannableUtil;
import com.oblatia.ecobase.view.CountDownTimerView;
import com.oblatia.ecomain.R;
import com.quavolix.eco.model.SecondClassifyModle;
import com.oblatia.ecoui.brvah.BaseViewHolder;
import com.oblatia.framework.biz.ui.webview.EcoUtil;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

public class SecondaryAdapterHelper {
    // Hot-patch redirect; when a patch supports a method, the patch runs instead of its body
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Used both directly (resources, spannable text, bindSinglePrice's image load) and through
     * getApplicationContext (dp conversion, skin engine, other image loads); every bind method
     * dereferences it, so it must be non-null.
     */
    private Context context;

    /**
     * Only stores the context; nothing is measured or loaded until a bind method runs.
     */
    public SecondaryAdapterHelper(Context context) {
        this.context = context;
    }

    /**
     * Position parity selects a branch, but both branches assign 5dp to the left and right
     * margins, so every position ends with the same margins: 5dp on each side and 10dp below.
     */
    public void bindDoubleItemMargin(BaseViewHolder baseViewHolder, int position) {
        // The position is boxed so it fits in the Object array; 2609 identifies this method to the
        // patch, and when isSupported is true the patch has already done the work, so the body is
        // skipped.
        if (PatchProxy.proxy(new Object[]{baseViewHolder, new Integer(position)}, this, changeQuickRedirect, false, 2609,
                new Class[]{BaseViewHolder.class, int.class}, void.class).isSupported) {
            return;
        }
        // The cast requires default_double_root to sit inside a LinearLayout; any other parent
        // gives a ClassCastException here.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) (baseViewHolder.getView(R.id.default_double_root)
                .getLayoutParams());
        if ((position + 1) % 2 == 0) {
            layoutParams.rightMargin = DeviceUtils.dp2px(context.getApplicationContext(), 5.0F);
            layoutParams.leftMargin = DeviceUtils.dp2px(context.getApplicationContext(), 5.0F);
        } else {
            layoutParams.leftMargin = DeviceUtils.dp2px(context.getApplicationContext(), 5.0F);
            layoutParams.rightMargin = DeviceUtils.dp2px(context.getApplicationContext(), 5.0F);
        }
        layoutParams.bottomMargin = DeviceUtils.dp2px(context.getApplicationContext(), 10.0F);
        // The margins were changed on the existing params object in place, which does not by
        // itself schedule a new layout pass, so this request is what makes them take effect.
        baseViewHolder.getView(R.id.default_double_root).requestLayout();
    }

    /**
     * Chooses the tag image, the button-text colour and which of the tag, button and countdown
     * views show, based on promotion_type; a type outside 0 to 5 matches no branch, so those views
     * keep whatever state they already had and only the button text is set.
     */
    public void bindPromotionTag(BaseViewHolder baseViewHolder, SecondClassifyModle.SecondClassifyItemModel item) {
        if (PatchProxy.proxy(new Object[]{baseViewHolder, item}, this, changeQuickRedirect, false, 2610,
                new Class[]{BaseViewHolder.class, SecondClassifyModle.SecondClassifyItemModel.class}, void.class).isSupported) {
            return;
        }
        // Types 0 and 4 show the tag and button but clear both the image and the background of the
        // tag, so the tag view is effectively blank, and the button text is black_b.
        if (item.promotion_type == 0 || item
                .promotion_type == 4) {
            baseViewHolder.getView(R.id.second_kill_img).setVisibility(View.VISIBLE);
            baseViewHolder.getView(R.id.tv_panic_buying).setVisibility(View.VISIBLE);
            baseViewHolder.getView(R.id.second_kill_img).setBackgroundResource(0);
            ((LoaderImageView)baseViewHolder.getView(R.id.second_kill_img)).setImageResource(0);
            baseViewHolder.getView(R.id.tv_panic_buying).setBackgroundResource(0);
            ((TextView) baseViewHolder.getView(R.id.tv_panic_buying)).setTextColor(context.getResources().getColor(R
                    .color.black_b));
            baseViewHolder.getView(R.id.counttime_ctv).setVisibility(View.GONE);
        } else if (item.promotion_type == 1) {
            baseViewHolder.getView(R.id.tv_panic_buying).setVisibility(View.VISIBLE);
            baseViewHolder.getView(R.id.second_kill_img).setVisibility(View.VISIBLE);
            baseViewHolder.getView(R.id.counttime_ctv).setVisibility(View.GONE);
            ((LoaderImageView)baseViewHolder.getView(R.id.second_kill_img)).setImageResource(0);
            baseViewHolder.getView(R.id.second_kill_img).setBackgroundResource(R.drawable.apk_b2c_tag_miaosha);
            ((TextView) baseViewHolder.getView(R.id.tv_panic_buying)).setTextColor(context.getResources().getColor(R.color
                    .red_b));
        } else if (item.promotion_type == 2) {
            //显示秒抢标记图片
            baseViewHolder.getView(R.id.tv_panic_buying).setVisibility(View.VISIBLE);
            baseViewHolder.getView(R.id.counttime_ctv).setVisibility(View.GONE);
            baseViewHolder.getView(R.id.second_kill_img).setVisibility(View.VISIBLE);
            ((LoaderImageView)baseViewHolder.getView(R.id.second_kill_img)).setImageResource(0);
            baseViewHolder.getView(R.id.second_kill_img).setBackgroundResource(R.drawable.apk_b2c_tag_baokuan);
            ((TextView) baseViewHolder.getView(R.id.tv_panic_buying)).setTextColor(context.getResources().getColor(R.color
                    .red_b));
        } else if (item.promotion_type == 3) {
            // Type 3 is the only branch that hides the button and the ll_single_time row and shows
            // counttime_ctv instead; bindCountDownTimer then fills that timer.
            baseViewHolder.getView(R.id.ll_single_time).setVisibility(View.GONE);
            baseViewHolder.getView(R.id.tv_panic_buying).setVisibility(View.GONE);
            baseViewHolder.getView(R.id.counttime_ctv).setVisibility(View.VISIBLE);
            baseViewHolder.getView(R.id.second_kill_img).setVisibility(View.VISIBLE);
            ((LoaderImageView)baseViewHolder.getView(R.id.second_kill_img)).setImageResource(0);
            baseViewHolder.getView(R.id.second_kill_img).setBackgroundResource(R.drawable.apk_b2c_tag_jijiang);
            ((TextView) baseViewHolder.getView(R.id.tv_panic_buying)).setTextColor(context.getResources().getColor(R.color
                    .black_b));

        } else if (item.promotion_type == 5) {
            // Type 5 clears only the background of the tag, not its image resource, so the tag
            // keeps any image it already carried.
            baseViewHolder.getView(R.id.tv_panic_buying).setVisibility(View.GONE);
            baseViewHolder.getView(R.id.counttime_ctv).setVisibility(View.GONE);
            //显示秒杀标记图片
            baseViewHolder.getView(R.id.second_kill_img).setVisibility(View.VISIBLE);
            baseViewHolder.getView(R.id.second_kill_img).setBackgroundResource(0);
            ImageLoadParams imageLoadParams = new ImageLoadParams();
            ((TextView) baseViewHolder.getView(R.id.tv_panic_buying)).setTextColor(context.getResources().getColor(R.color
                    .red_b));

        }
        ((TextView) baseViewHolder.getView(R.id.tv_panic_buying)).setText(item.purchase_btn);
    }

    /**
     * Type 4 hides the original price with INVISIBLE rather than GONE, so the price keeps its
     * space in the layout.
     */
    public void bindOriginalPrice(BaseViewHolder baseViewHolder, SecondClassifyModle.SecondClassifyItemModel item) {
        if (PatchProxy.proxy(new Object[]{baseViewHolder, item}, this, changeQuickRedirect, false, 2611,
                new Class[]{BaseViewHolder.class, SecondClassifyModle.SecondClassifyItemModel.class}, void.class).isSupported) {
            return;
        }
        if (item.promotion_type == 4) {
            baseViewHolder.getView(R.id.tv_single_original_price).setVisibility(View.INVISIBLE);
        } else {
            // The price is concatenated to a String, passed through StringUtil.formatPrice and
            // EcoUtil.subZeroAndDot, and prefixed with "¥". setFlags replaces all paint flags with
            // strike-through alone, which clears anti-aliasing, so setAntiAlias has to come after
            // it.
            baseViewHolder.getView(R.id.tv_single_original_price).setVisibility(View.VISIBLE);
            ((TextView) baseViewHolder.getView(R.id.tv_single_original_price)).setText("¥" + EcoUtil
                    .subZeroAndDot(StringUtil.formatPrice("" + item.original_price)));
            ((TextView) baseViewHolder.getView(R.id.tv_single_original_price)).getPaint().setFlags(Paint
                    .STRIKE_THRU_TEXT_FLAG);
            ((TextView) baseViewHolder.getView(R.id.tv_single_original_price)).getPaint().setAntiAlias(true);
        }
    }

    /**
     * Maps up to two entries of promotion_text_arr onto tv_good_discount and tv_good_discount2;
     * any entries past the second are ignored.
     */
    public void bindPromotionText(BaseViewHolder baseViewHolder, SecondClassifyModle.SecondClassifyItemModel item) {
        if (PatchProxy.proxy(new Object[]{baseViewHolder, item}, this, changeQuickRedirect, false, 2612,
                new Class[]{BaseViewHolder.class, SecondClassifyModle.SecondClassifyItemModel.class}, void.class).isSupported) {
            return;
        }
        // A null or empty list hides both labels with INVISIBLE, so the row keeps its height.
        if (item.promotion_text_arr != null && item.promotion_text_arr.size() > 0) {
            if (item.promotion_text_arr.size() == 1) {
                baseViewHolder.getView(R.id.tv_good_discount).setVisibility(View.VISIBLE);
                baseViewHolder.getView(R.id.tv_good_discount2).setVisibility(View.INVISIBLE);
                // With exactly one entry, an empty string hides the first label as well, leaving
                // both invisible.
                if (StringUtils.isEmpty(item.promotion_text_arr.get(0))) {
                    baseViewHolder.getView(R.id.tv_good_discount).setVisibility(View.INVISIBLE);
                } else {
                    baseViewHolder.getView(R.id.tv_good_discount).setVisibility(View.VISIBLE);
                    ((TextView) baseViewHolder.getView(R.id.tv_good_discount)).setText(item
                            .promotion_text_arr.get(0));
                }

            } else {
                // With two or more entries, both are shown and set even if either string is empty;
                // only the single-entry case checks for emptiness.
                baseViewHolder.getView(R.id.tv_good_discount).setVisibility(View.VISIBLE);
                baseViewHolder.getView(R.id.tv_good_discount2).setVisibility(View.VISIBLE);
                ((TextView) baseViewHolder.getView(R.id.tv_good_discount)).setText(item.promotion_text_arr
                        .get(0));
                ((TextView) baseViewHolder.getView(R.id.tv_good_discount2)).setText(item.promotion_text_arr
                        .get(1));
            }
        } else {
            baseViewHolder.getView(R.id.tv_good_discount).setVisibility(View.INVISIBLE);
            baseViewHolder.getView(R.id.tv_good_discount2).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Promotion type 3 drives the counttime_ctv timer and hides ll_single_time; every other type
     * drives the countdown_timer inside ll_single_time.
     */
    public void bindCountDownTimer(BaseViewHolder baseViewHolder, SecondClassifyModle.SecondClassifyItemModel item) {
        if (PatchProxy.proxy(new Object[]{baseViewHolder, item}, this, changeQuickRedirect, false, 2613,
                new Class[]{BaseViewHolder.class, SecondClassifyModle.SecondClassifyItemModel.class}, void.class).isSupported) {
            return;
        }
        if (item.promotion_type == 3) {
            baseViewHolder.getView(R.id.ll_single_time).setVisibility(View.GONE);
            // A non-positive down_count sets the timer to 0 and leaves the tag background
            // unchanged.
            if (item.down_count <= 0) {
                baseViewHolder.getView(R.id.second_kill_img).setVisibility(View
                        .VISIBLE);
                ((CountDownTimerView) baseViewHolder.getView(R.id.counttime_ctv)).setTime(0);
            } else {
                baseViewHolder.getView(R.id.second_kill_img).setVisibility(View
                        .VISIBLE);
                ((CountDownTimerView) baseViewHolder.getView(R.id.counttime_ctv)).setTime(item.down_count);
                // Inside type 3, only timer_type 2 gets the miaosha background and the "剩余" label;
                // any other timer_type gets the jijiang background and "距开始".
                if (item.timer_type == 2) {
                    SkinEngine.getInstance().setViewBackground(context.getApplicationContext(), baseViewHolder.getView(R.id.second_kill_img),
                            R.drawable.apk_b2c_tag_miaosha);
                    ((TextView) baseViewHolder.getView(R
                            .id.tv_single_time_tag)).setText("剩余");
                } else {
                    SkinEngine.getInstance().setViewBackground(context.getApplicationContext(), baseViewHolder.getView(R.id.second_kill_img),
                            R.drawable.apk_b2c_tag_jijiang);
                    ((TextView) baseViewHolder.getView(R
                            .id.tv_single_time_tag)).setText("距开始");
                }
            }


        } else {
            // timer_type 0 hides the whole row and ignores down_count.
            if (item.timer_type == 0) {
                baseViewHolder.getView(R.id.ll_single_time).setVisibility(View.GONE);
            } else {
                ((LinearLayout) baseViewHolder.getView(R.id.ll_single_time)).setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                // The row is made visible here, but it is hidden again just below when down_count
                // is 0 or negative, so a non-zero timer_type alone does not keep it on screen.
                baseViewHolder.getView(R.id.ll_single_time).setVisibility(View.VISIBLE);
                baseViewHolder.getView(R.id.countdown_timer).setVisibility(View.VISIBLE);
                baseViewHolder.getView(R.id.ll_single_time).setBackgroundColor(context.getResources().getColor(R.color
                        .count_down_timer_layout_background));
                if (item.down_count <= 0) {
                    baseViewHolder.getView(R.id.ll_single_time).setVisibility(View
                            .GONE);
                } else {
                    baseViewHolder.getView(R.id.ll_single_time).setVisibility(View
                            .VISIBLE);
                    ((CountDownTimerView) baseViewHolder.getView(R.id.countdown_timer)).setTime(item.down_count);
                    // Outside type 3 the default is reversed: only timer_type 1 reads "距开始", and
                    // timer_type 2 or any other non-zero value reads "剩余". For example, timer_type
                    // 1 with down_count 300 shows the row, sets the timer to 300 and labels it
                    // "距开始".
                    if (item.timer_type == 1) {
                        ((TextView) baseViewHolder.getView(R.id.tv_single_time_tag)).setText("距开始");
                    } else {
                        ((TextView) baseViewHolder.getView(R.id.tv_single_time_tag)).setText("剩余");
                    }

                }
            }
        }
    }

    /**
     * sttag_type 5 takes precedence over shop_type, so such an item gets the rounded text tag even
     * when its shop_type has an icon.
     */
    public void bindTitle(BaseViewHolder baseViewHolder, SecondClassifyModle.SecondClassifyItemModel item) {
        if (PatchProxy.proxy(new Object[]{baseViewHolder, item}, this, changeQuickRedirect, false, 2614,
                new Class[]{BaseViewHolder.class, SecondClassifyModle.SecondClassifyItemModel.class}, void.class).isSupported) {
            return;
        }
        if (item.sttag_type == 5) {
            // Prefixes the name with a rounded "今日" tag using red_b as the text colour and
            // xiyou_tag_today_bg as the background colour.
            SpannableUtil.setTextWithRoundedTag(context, (TextView) baseViewHolder.getView(R
                            .id.tv_single_title),
                    item.name,
                    "今日", R.color.red_b, R.color.xiyou_tag_today_bg,
                    8);
        } else if (item.shop_type == 2) {
            // shop_type values 2, 1 and 5 each prefix the name with their own icon drawable, and
            // every other value gets the plain name.
            SpannableUtil.setTextWithTagImage(context, (TextView) baseViewHolder.getView(R.id.tv_single_title),
                    item.name, R.drawable.tmail_icon,
                    "");
        } else if (item.shop_type == 1) {
            SpannableUtil.setTextWithTagImage(context, (TextView) baseViewHolder.getView(R.id.tv_single_title),
                    item.name, R.drawable.taobao_icon,
                    "");
        } else if (item.shop_type == 5) {
            SpannableUtil.setTextWithTagImage(context, (TextView) baseViewHolder.getView(R.id.tv_single_title),
                    item.name, R.drawable.jd_icon,
                    "");
        } else {
            ((TextView) baseViewHolder.getView(R.id.tv_single_title)).setText(item.name);
        }
    }

    /**
     * Sizes the picture as a square that fills half the width left after padding, then loads the
     * item's image at that size.
     */
    public void bindPicture(BaseViewHolder baseViewHolder, SecondClassifyModle.SecondClassifyItemModel item) {
        if (PatchProxy.proxy(new Object[]{baseViewHolder, item}, this, changeQuickRedirect, false, 2615,
                new Class[]{BaseViewHolder.class, SecondClassifyModle.SecondClassifyItemModel.class}, void.class).isSupported) {
            return;
        }
        LoaderImageView iv_image_pic = (LoaderImageView) baseViewHolder.getView(R.id.iv_image_pic);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) baseViewHolder.getView(R.id.iv_image_pic)
                .getLayoutParams();
        // Two 5dp gaps and one 10dp gap are taken from the screen width and the rest is halved.
        // For example, a 1080px screen at density 3 gives (1080 - 30 - 30) / 2 = 510px per side.
        int width = (DeviceUtils.getScreenWidth(context.getApplicationContext()) - DeviceUtils
                .dp2px(context.getApplicationContext(), 5.0F) * 2 - DeviceUtils.dp2px(context
                .getApplicationContext(), 10.0F)) / 2;
        lp.width = width;
        lp.height = lp.width;
        iv_image_pic.requestLayout();
        // rl_shade receives the same LayoutParams instance as the picture, so both views must sit
        // in a RelativeLayout, and any later change to this object affects both.
        baseViewHolder.getView(R.id.rl_shade).setLayoutParams(lp);
        // An empty picture skips the load entirely, so the view keeps whatever image it last
        // displayed.
        if (!StringUtils.isEmpty(item.picture)) {
            ImageLoadParams option = new ImageLoadParams();
            // The placeholder, error, retry and default states all use the same black_f colour, so
            // a failed load looks the same as one still in progress.
            option.placeholder = R.color.black_f;
            option.errorholder = option.placeholder;
            option.retryholder = option.placeholder;
            option.defaultholder = R.color.black_f;
            // The load is requested at the computed square size, matching the layout.
            option.width = width;
            option.height = lp.height;
            ImageLoader.getInstance().displayImage(context.getApplicationContext(), iv_image_pic, item.picture, option, null);
        }
    }

    /**
     * Sets the title with the same shop_type icon rules as bindTitle but without the sttag_type
     * check, then writes the struck-through original price and the vip price, both formatted the
     * same way as in bindOriginalPrice.
     */
    public void bindPriceInfo(BaseViewHolder holder, SecondClassifyModle.SecondClassifyItemModel item) {
        if (PatchProxy.proxy(new Object[]{holder, item}, this, changeQuickRedirect, false, 2616,
                new Class[]{BaseViewHolder.class, SecondClassifyModle.SecondClassifyItemModel.class}, void.class).isSupported) {
            return;
        }
        if (item.shop_type == 2) {
            SpannableUtil.setTextWithTagImage(context, (TextView) holder.getView(R.id.title), item.name,
                    R.drawable.tmail_icon,
                    "");
        } else if (item.shop_type == 1) {
            SpannableUtil.setTextWithTagImage(context, (TextView) holder.getView(R.id.title), item.name,
                    R.drawable.taobao_icon,
                    "");
        } else if (item.shop_type == 5) {
            SpannableUtil.setTextWithTagImage(context, (TextView) holder.getView(R.id.title), item.name, R.drawable.jd_icon,
                    "");
        } else {
            ((TextView) holder.getView(R.id.title)).setText(item.name);
        }
        ((TextView) holder.getView(R.id.original_price))
                .setText("¥" + EcoUtil.subZeroAndDot(StringUtil.formatPrice("" + item
                        .original_price)));
        ((TextView) holder.getView(R.id.original_price)).getPaint().setFlags(Paint
                .STRIKE_THRU_TEXT_FLAG);
        ((TextView) holder.getView(R.id.original_price)).getPaint().setAntiAlias(true);
        ((TextView) holder.getView(R.id.price)).setText("¥" + EcoUtil
                .subZeroAndDot(StringUtil.formatPrice("" + item.vip_price)));
    }

    /**
     * Resets the shade to GONE and the original price to VISIBLE first, so each branch below
     * starts from the same state.
     */
    public void bindRightBottomTag(BaseViewHolder baseViewHolder, SecondClassifyModle.SecondClassifyItemModel item) {
        if (PatchProxy.proxy(new Object[]{baseViewHolder, item}, this, changeQuickRedirect, false, 2617,
                new Class[]{BaseViewHolder.class, SecondClassifyModle.SecondClassifyItemModel.class}, void.class).isSupported) {
            return;
        }
        baseViewHolder.getView(R.id.rl_shade).setVisibility(View.GONE);
        baseViewHolder.getView(R.id.original_price).setVisibility(View.VISIBLE);
        // A null list, an empty list and an empty first entry all clear the tag text and hide it
        // with INVISIBLE.
        if (item.promotion_text_arr == null) {
            ((TextView) baseViewHolder.getView(R
                    .id.tvTagsRightBottom)).setText("");
            baseViewHolder.getView(R
                    .id.tvTagsRightBottom).setVisibility(View.INVISIBLE);
        } else if (item.promotion_text_arr.size() < 1) {
            ((TextView) baseViewHolder.getView(R
                    .id.tvTagsRightBottom)).setText("");
            baseViewHolder.getView(R
                    .id.tvTagsRightBottom).setVisibility(View.INVISIBLE);
        } else if (StringUtils.isEmpty(item.promotion_text_arr.get(0))) {
            ((TextView) baseViewHolder.getView(R
                    .id.tvTagsRightBottom)).setText("");
            baseViewHolder.getView(R
                    .id.tvTagsRightBottom).setVisibility(View.INVISIBLE);
        } else {
            baseViewHolder.getView(R
                    .id.tvTagsRightBottom).setVisibility(View.VISIBLE);
            ((TextView) baseViewHolder.getView(R
                    .id.tvTagsRightBottom)).setText(item.promotion_text_arr
                    .get(0));
            // The length check uses the trimmed text while the label shows it untrimmed. A tag of
            // five or more characters hides the original price with GONE; for example, a
            // 4-character tag leaves the price visible and a 6-character tag hides it.
            if (item.promotion_text_arr.get(0).trim().length() >= 5) {
                baseViewHolder.getView(R.id.original_price)
                        .setVisibility(View.GONE);
            } else {
                baseViewHolder.getView(R.id.original_price)
                        .setVisibility(View.VISIBLE);
            }
        }
        ((TextView) baseViewHolder.getView(R.id.price)).setTextColor(context
                .getResources().getColor(R.color.red_b));
    }

    /**
     * Loads the picture at the fixed dp_150 size and writes the vip price. Unlike bindPicture, it
     * passes item.picture to the loader without an emptiness check, and it uses the stored context
     * rather than the application context.
     */
    public void bindSinglePrice(BaseViewHolder baseViewHolder, SecondClassifyModle.SecondClassifyItemModel item) {
        if (PatchProxy.proxy(new Object[]{baseViewHolder, item}, this, changeQuickRedirect, false, 2618,
                new Class[]{BaseViewHolder.class, SecondClassifyModle.SecondClassifyItemModel.class}, void.class).isSupported) {
            return;
        }
        ImageLoadParams option = new ImageLoadParams();
        option.placeholder = R.color.black_f;
        option.errorholder = option.placeholder;
        option.retryholder = option.placeholder;
        option.defaultholder = R.color.black_f;
        // getDimension returns a float in pixels, and the cast truncates it to an int; the height
        // then copies the width, so the image is requested as a square.
        option.width = (int) context.getResources().getDimension(R.dimen.dp_150);
        option.height = option.width;
        ImageLoader.getInstance().displayImage(context, (LoaderImageView) baseViewHolder.getView(R
                .id.iv_single_pic), item.picture, option, null);
        ((TextView) baseViewHolder.getView(R
                .id.tv_single_price)).setText("¥" + EcoUtil
                .subZeroAndDot(StringUtil.formatPrice("" + item.vip_price)));
    }
}
