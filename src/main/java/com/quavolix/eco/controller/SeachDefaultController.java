/*
 * Binds search-result item models onto the views of single-column and double-column holders. Each
 * method handles one concern: margins, picture, title with a shop icon, prices, or promotion
 * labels. The controller keeps only the Context passed in. It uses that Context for colors and
 * drawables, and uses the application context for dp conversion, screen width and image loading.
 * Methods write straight into the holder's public view fields. Most branches set visibility
 * explicitly, so a holder rebound with another model does not keep the earlier state. The
 * promotion_type and shop_type codes choose which tag drawable, text color and title icon are
 * shown.
 */
package com.quavolix.eco.controller;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quavolix.eco.R;
import com.quavolix.eco.holder.SearchDoubleHolder;
import com.quavolix.eco.holder.SearchSingleHolder;
import com.quavolix.eco.model.SearchResultItemModel;
import com.quavolix.eco.util.SpannableUtil;
import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.framework.biz.ui.webview.EcoUtil;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

public class SeachDefaultController {
    /**
     * Held for the controller's whole life; every resource lookup and dp conversion below goes
     * through it.
     */
    private Context context;

    public SeachDefaultController(Context context) {
        this.context = context;
    }

    /**
     * 双列间距
     */
    public void applyDoubleItemMargins(SearchDoubleHolder holder, int position) {
        // The cast requires the root's params to be LinearLayout.LayoutParams, which holds only
        // while rootLayout sits in a LinearLayout; otherwise a ClassCastException is thrown.
        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) holder.rootLayout.getLayoutParams();
        // The 1-based position decides the column. Position 1 gives (1+1)%2 == 0, so it gets 10dp
        // on the outer right and 5dp on the inner left. Position 0 gets the mirror of that, so the
        // gap between the columns is 5+5 = 10dp, matching the outer edges.
        if ((position + 1) % 2 == 0) {// 右侧的间距：10，左侧的间距：5
            params2.rightMargin = DeviceUtils.dip2px(context.getApplicationContext(), 10);
            params2.leftMargin = DeviceUtils.dip2px(context.getApplicationContext(), 5);
        } else {
            params2.leftMargin = DeviceUtils.dip2px(context.getApplicationContext(), 10);
            params2.rightMargin = DeviceUtils.dip2px(context.getApplicationContext(), 5);
        }
        // Every cell gets the same 10dp bottom gap between rows, whichever column it is in.
        params2.bottomMargin = DeviceUtils.dip2px(context.getApplicationContext(), 10);
        // The margins were changed on the existing params object in place, so a layout pass has to
        // be requested for them to show.
        holder.rootLayout.requestLayout();
    }

    /**
     * 原价
     */
    public void bindSingleOriginalPrice(SearchSingleHolder holder, SearchResultItemModel model, int position) {
        // INVISIBLE rather than GONE keeps the hidden price's space, so the rest of the row does
        // not shift.
        if (model.promotion_type == 4) { // 隐藏原价
            holder.originalPriceText.setVisibility(View.INVISIBLE);
        } else {
            holder.originalPriceText.setVisibility(View.VISIBLE);
            // The numeric original_price becomes a string through the "" concatenation, then
            // passes through formatPrice and subZeroAndDot before the ¥ sign is prefixed.
            holder.originalPriceText.setText("¥" + EcoUtil.subZeroAndDot(StringUtils.formatPrice("" + model.original_price)));
            // Paint.setFlags replaces every paint flag with the strike-through flag alone, which
            // is why anti-aliasing has to be switched back on right after.
            holder.originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 设置中间横线
            holder.originalPriceText.getPaint().setAntiAlias(true);// 去除锯齿
        }
    }

    /**
     * Types 0 and 4 clear the tag image and use the plain color. Types 1 and 2 show their own tag
     * drawables with red text. Type 3 shows its tag and hides the text. Type 5 hides the text and
     * clears only the background. Any other value leaves visibility, image and color as they were,
     * and only the text is updated at the end.
     */
    public void bindSinglePromotion(SearchSingleHolder holder, SearchResultItemModel model, int position) {
        if (model.promotion_type == 0 || model.promotion_type == 4) {
            holder.secondKillImage.setVisibility(View.VISIBLE);
            holder.panicBuyingText.setVisibility(View.VISIBLE);
            // Both background and image source are cleared, so no drawable from an earlier binding
            // stays on the view.
            holder.secondKillImage.setBackgroundResource(0);
            holder.secondKillImage.setImageResource(0);
            holder.panicBuyingText.setBackgroundResource(0);
            holder.panicBuyingText.setTextColor(context.getResources().getColor(R.color.black_b));
        } else if (model.promotion_type == 1) {
            holder.panicBuyingText.setVisibility(View.VISIBLE);
            holder.secondKillImage.setVisibility(View.VISIBLE);
            // The tag is drawn as the background, so the image source is cleared first to keep an
            // old image from covering it.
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
            // GONE removes the text's space as well, unlike the INVISIBLE used for the original
            // price.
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
        // This runs for every type, including those whose text was just hidden.
        holder.panicBuyingText.setText(model.purchase_btn);
    }

    /**
     * 促销文字
     */
    public void bindSinglePromotionTexts(SearchSingleHolder holder, SearchResultItemModel model, int position) {
        // A null or empty list hides both labels. One entry fills only the first label. Two or
        // more fill both labels, and entries after the second are ignored.
        if (model.promotion_text_arr != null && model.promotion_text_arr.size() > 0) {
            if (model.promotion_text_arr.size() == 1) {
                holder.discountText.setVisibility(View.VISIBLE);
                holder.discountText2.setVisibility(View.INVISIBLE);

                // A single entry rejected by StringUtils.isNull hides the first label too, leaving
                // both labels invisible while still taking space.
                if (StringUtils.isNull(model.promotion_text_arr
                        .get(0))) {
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

                LogUtils.log("model.promotion_text_arr.get(1)" + model.promotion_text_arr.get(1));
            }
        } else {
            holder.discountText.setVisibility(View.INVISIBLE);
            holder.discountText2.setVisibility(View.INVISIBLE);
        }
    }

    public void bindSingleEmpty(SearchSingleHolder holder, SearchResultItemModel model) {
    }

    /**
     * 商品标题
     */
    public void bindSingleName(SearchSingleHolder holder, SearchResultItemModel model) {
        // shop_type 2 and 1 each prefix the title with their own icon through SpannableUtil. Any
        // other value sets the plain name, which replaces icon text left by an earlier binding.
        if (model.shop_type == 2) {
            SpannableUtil.setTextWithIcon(context, holder.titleText, model.name, R.drawable.tmail_icon, "");
        } else if (model.shop_type == 1) {
            SpannableUtil.setTextWithIcon(context, holder.titleText, model.name, R.drawable.taobao_icon, "");
        } else {
            holder.titleText.setText(model.name);
        }
    }

    public void bindDoubleImage(SearchDoubleHolder holder, SearchResultItemModel model) {
        RelativeLayout.LayoutParams pics = (RelativeLayout.LayoutParams) holder.picImage.getLayoutParams();
        // Two square pictures share the screen width, minus a 10dp outer margin on each side and a
        // 10dp gap. On a 1080px screen at density 3 this gives (1080 - 30*2 - 30) / 2 = 495px per
        // side.
        int picWidth = (DeviceUtils.getScreenWidth(context.getApplicationContext()) - DeviceUtils.dip2px(context.getApplicationContext(), 10) * 2 - DeviceUtils.dip2px(context.getApplicationContext(), 10)) / 2;
        pics.width = picWidth;
        pics.height = picWidth;
        holder.picImage.requestLayout();
        // The shade receives the very same params object as the picture, so it covers the picture
        // exactly; any later change to this object affects both views.
        holder.shadeLayout.setLayoutParams(pics);
        // The image URL is built for the computed square, the same width and height the view is
        // given above.
        String url = UrlUtil.getSizedImageUrl(context.getApplicationContext(), model.picture, picWidth, pics.height);
        ImageLoader.getInstance().loadImage(context.getApplicationContext(), holder.picImage, url, R.color.bg_transparent, R.color.bg_transparent, R.color.bg_transparent,
                R.color.black_f, false, picWidth, pics.height, null);
    }

    /**
     * 商品标题，促销价，原价
     */
    public void bindDoublePrices(SearchDoubleHolder holder, SearchResultItemModel model) {
        // The title is built the same way as in bindSingleName.
        if (model.shop_type == 2) {
            SpannableUtil.setTextWithIcon(context, holder.titleText, model.name, R.drawable.tmail_icon, "");
        } else if (model.shop_type == 1) {
            SpannableUtil.setTextWithIcon(context, holder.titleText, model.name, R.drawable.taobao_icon, "");
        } else {
            holder.titleText.setText(model.name);
        }

        // Unlike the single-column case, the original price is always written here whatever the
        // promotion type; bindDoublePromotion decides whether it is shown.
        holder.originalPriceText.setText("¥" + EcoUtil.subZeroAndDot(StringUtils.formatPrice("" + model.original_price)));
        holder.originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 设置中间横线
        holder.originalPriceText.getPaint().setAntiAlias(true);// 去除锯齿
        // The current price comes from vip_price and is formatted exactly like the original price.
        holder.priceText.setText("¥" + EcoUtil.subZeroAndDot(StringUtils.formatPrice("" + model.vip_price)));
    }

    public void bindDoublePromotion(SearchDoubleHolder holder, SearchResultItemModel model) {
        // The shade is hidden and the original price reset to visible first, because later code
        // only changes the price on one branch.
        holder.shadeLayout.setVisibility(View.GONE);
        holder.originalPriceText.setVisibility(View.VISIBLE);
        // A null list, an empty list and a first entry rejected by isNull all end the same way:
        // the bottom-right tag is cleared and made invisible.
        if (model.promotion_text_arr == null) {
            holder.tagRightBottomText.setText("");
            holder.tagRightBottomText.setVisibility(View.INVISIBLE);
        } else if (model.promotion_text_arr.size() < 1) {
            holder.tagRightBottomText.setText("");
            holder.tagRightBottomText.setVisibility(View.INVISIBLE);
        } else {
            if (StringUtils.isNull(model.promotion_text_arr.get(0))) {
                holder.tagRightBottomText.setText("");
                holder.tagRightBottomText.setVisibility(View.INVISIBLE);
            } else {
                holder.tagRightBottomText.setVisibility(View.VISIBLE);
                holder.tagRightBottomText.setText(model.promotion_text_arr.get(0));
                // 促销文字较长时隐藏原价
                if (model.promotion_text_arr.get(0).trim().length() >= 5) {
                    // The limit counts trimmed characters. "满100减20" has 7 characters and hides
                    // the price, while "包邮" has 2 and keeps it.
                    holder.originalPriceText.setVisibility(View.GONE);
                } else {
                    holder.originalPriceText.setVisibility(View.VISIBLE);
                }
            }
        }
        // The price color is set on every binding, whichever tag branch was taken.
        holder.priceText.setTextColor(context.getResources().getColor(R.color.red_b));
    }
}
