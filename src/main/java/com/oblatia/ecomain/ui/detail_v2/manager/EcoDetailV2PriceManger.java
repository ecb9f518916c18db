/*
 * Fills a goods-detail header from a ShopDetailItemModel: the title with an optional tag icon, the
 * VIP price, a struck-through original price, and either a flash-sale banner or the regular price
 * block. The constructor looks up every view under the given root once and reads the "price_type"
 * preference, which decides whether the original-price label is prefixed to the struck price.
 * bindLimitPrice chooses which of the two blocks is visible, and bindPrices styles and fills the
 * regular block, the title and the VIP price. Both call setTopMargin on the title layout, so
 * whichever runs last decides that margin. releaseCountDown passes release on to the countdown
 * view.
 */
package com.oblatia.ecomain.ui.detail_v2.manager;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.LeadingMarginSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.app.common.util.StringUtil;
import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.ecobase.model.PriceItemDo;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.ecobase.utils.EcoHtmlUtils;
import com.oblatia.ecobase.utils.EcoImageLoaderUtils;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.widget.DetailV2CountDownView;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.model.ShopDetailItemModel;
import com.oblatia.ecomain.ui.detail_v2.EcoGoodsDetailFragment_V2;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.biz.ui.webview.EcoUtil;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class EcoDetailV2PriceManger {

    /**
     * Supplies the activity context, the resources for flash-sale colours and, when it is an
     * EcoGoodsDetailFragment_V2, the refresh run when the countdown ends; getActivityContext
     * allows it to be null.
     */
    private EcoBaseFragment fragment;
    private String sourceId;


    private View rootView;
    /**
     * setTopMargin casts this view's layout params to RelativeLayout.LayoutParams, so it is
     * expected to sit in a RelativeLayout; a failed cast is caught and logged there.
     */
    private final ConstraintLayout titleLayout;
    private TextView titleText;
    private LoaderImageView titleTagImage;
    private TextView vipPriceStr, vipPrice, originalPrice, originalPriceStr, postTips;
    private final ConstraintLayout priceContainer;
    private TextView saleTag, originalPriceStrNo, originalPriceNo, supplyDesc;
    private RelativeLayout limitPriceContent;
    private LoaderImageView limitSaleBg;
    private TextView limitPriceStr, limitPrice, limitPriceDes, limitTimeStr;
    private LoaderImageView limitSaleImage;

    private DetailV2CountDownView countDownView;
    private RelativeLayout pricesContent;

    /**
     * Read once in the constructor, so a later change to the preference only takes effect in a new
     * instance.
     */
    private boolean priceTypeEnabled;

    /**
     * Every id looked up here must exist under view; findViewById returns null for a missing id,
     * and the bind methods then fail on the first access to that view.
     */
    public EcoDetailV2PriceManger(EcoBaseFragment fragment, View view, String sourceId) {
        this.fragment = fragment;
        this.rootView = view;
        this.sourceId = sourceId;
        titleText = rootView.findViewById(R.id.tv_main_title);
        titleTagImage = rootView.findViewById(R.id.img_title_tag);
        vipPriceStr = rootView.findViewById(R.id.tv_vip_price_str);
        vipPrice = rootView.findViewById(R.id.tv_vip_price);
        originalPrice = rootView.findViewById(R.id.tv_original_price);
        originalPriceStr = rootView.findViewById(R.id.tv_original_price_str);
        postTips = rootView.findViewById(R.id.tv_post_tips);
        priceContainer = rootView.findViewById(R.id.layout_price_container);
        saleTag = rootView.findViewById(R.id.tv_price_sale_tag);
        originalPriceStrNo = rootView.findViewById(R.id.tv_original_price_str_no);
        originalPriceNo = rootView.findViewById(R.id.tv_original_price_no);
        supplyDesc = rootView.findViewById(R.id.tv_supply_desc);

        limitPriceContent = rootView.findViewById(R.id.rl_limit_price_content);
        limitSaleBg = rootView.findViewById(R.id.image_limit_sale_bg);
        limitPriceStr = rootView.findViewById(R.id.tv_limit_price_str);
        limitPrice = rootView.findViewById(R.id.tv_limit_price);
        limitPriceDes = rootView.findViewById(R.id.tv_limit_price_des);
        limitTimeStr = rootView.findViewById(R.id.tv_limit_time_str);
        limitSaleImage = rootView.findViewById(R.id.image_limit_sale);
        countDownView = rootView.findViewById(R.id.header_detail_countdown);
        pricesContent = rootView.findViewById(R.id.rl_prices_content);
        titleLayout = rootView.findViewById(R.id.cl_title);
        priceTypeEnabled = EcoSPHepler.getShareInstance().getBoolean("price_type", false);
    }

    /**
     * Falls back to the framework's context when no fragment was given; Fragment.getActivity can
     * still return null while the fragment is detached.
     */
    private Context getActivityContext() {
        return fragment != null ? fragment.getActivity() : QuavolixFramework.getContext();
    }

    private String orEmpty(String arg) {
        return TextUtils.isEmpty(arg) ? "" : arg;
    }

    /**
     * Indents only the first line of the text, since LeadingMarginSpan.Standard(first, rest) is
     * given a rest margin of 0; a non-zero indent gains an extra 4dp gap, so a 34dp tag gives an
     * indent of 34dp plus 4dp in pixels, while 0 stays 0.
     */
    private SpannableString indentText(String text, int indent) {
        int indentFinal = indent != 0 ? indent + DeviceUtils.dpToPx(QuavolixFramework.getContext(), 4) : indent;
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new LeadingMarginSpan.Standard(indentFinal, 0), 0, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * 判断两个View是否重叠
     */
    private boolean isOverlapping(View view1, View view2) {
        // Compares the two views' on-screen rectangles, so both must already be laid out; before
        // layout the widths are 0 and the result is false.
        int[] location1 = new int[2];
        int[] location2 = new int[2];
        view1.getLocationOnScreen(location1);
        view2.getLocationOnScreen(location2);
        int width1 = view1.getWidth();
        int height1 = view1.getHeight();
        int width2 = view2.getWidth();
        int height2 = view2.getHeight();

        // The comparisons are strict, so views that only touch do not count: view1 at x 0 with
        // width 100 and view2 at x 100 gives 100 > 100, which is false.
        return (location1[0] + width1 > location2[0]) && (location2[0] + width2 > location1[0]) &&
                (location1[1] + height1 > location2[1]) && (location2[1] + height2 > location1[1]);
    }

    /**
     * The label and the price are hidden together, so a label is never left standing without its
     * price.
     */
    private void hideOverlappingOriginalPrice() {
        if (isOverlapping(originalPrice, supplyDesc)) {
            ViewUtil.setVisible(originalPrice, false);
            ViewUtil.setVisible(originalPriceStr, false);
        }
    }

    /**
     * The margin is given in dp and converted to pixels with the activity context; any exception,
     * such as a failed layout-params cast, is logged and the margin is left as it was.
     */
    private void setTopMargin(int margin) {
        try {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleLayout.getLayoutParams();
            layoutParams.topMargin = DeviceUtils.dpToPx(getActivityContext(), margin);
            titleLayout.setLayoutParams(layoutParams);
        } catch (Exception e) {
            LogUtils.d("Exception", e);
        }
    }

    /**
     * Builds "label ¥price" and strikes through only the price part; for example, with the label
     * "Was" the text is "Was " plus the price, start is 4, and the span runs from index 4 to the
     * end. The label is only added when priceTypeEnabled is set and original_price_str is not
     * empty.
     */
    private void setOriginalPrice(TextView textView, ShopDetailItemModel data) {
        textView.setVisibility(View.VISIBLE);
        StringBuilder stringBuilder = new StringBuilder();
        String originalPriceStr = priceTypeEnabled && !TextUtils.isEmpty(orEmpty(data.original_price_str))
                ? orEmpty(data.original_price_str) + " "
                : "";
        stringBuilder.append(originalPriceStr);
        int start = stringBuilder.length();
        // Concatenating with "" turns original_price into a string before StringUtil.formatPrice
        // and EcoUtil.subZeroAndDot are applied, so a null value becomes the text "null".
        stringBuilder.append("\u00A5").append(EcoUtil.subZeroAndDot(StringUtil.formatPrice("" + data.original_price)));
        SpannableStringBuilder ssb = new SpannableStringBuilder(stringBuilder.toString());
        StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
        ssb.setSpan(strikethroughSpan, start, ssb.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);// 给价格部分添加删除线
        textView.setText(ssb);
        textView.getPaint().setAntiAlias(true);// 抗锯齿
    }

    /**
     * An empty or null price returns without touching the view, so it keeps whatever text it had
     * before.
     */
    private void setVipPrice(TextView textView, String price) {
        if (!TextUtils.isEmpty(price)) {
            String vipPriceFormat = "\u00A5" + EcoUtil.subZeroAndDot(StringUtil.formatPrice("" + price));
            List<PriceItemDo> priceItemDos = new ArrayList<>();
            priceItemDos.add(new PriceItemDo(15f, 1));
            // The second entry uses the full length of the formatted string, so it follows the
            // number of digits in the price rather than a fixed count.
            priceItemDos.add(new PriceItemDo(24f, vipPriceFormat.length()));
            textView.setText(EcoHtmlUtils.applyPriceSizes(vipPriceFormat, priceItemDos));
        }
    }

    /**
     * Guarded because the countdown view is looked up by id and may be absent from the layout.
     */
    public void releaseCountDown() {
        if (countDownView != null) {
            countDownView.release();
        }
    }

    /**
     * With an icon, the tag image is loaded at a fixed 34x16dp, and the title's first line is
     * indented by that 34dp width, plus indentText's 4dp, so the text starts after the tag.
     * Without an icon, the tag is hidden and the title gets no indent.
     */
    public void setTitle(TextView titleText, LoaderImageView titleTagImage, String title, String iconUrl) {
        if (!TextUtils.isEmpty(iconUrl)) {
            int width = DeviceUtils.dpToPx(getActivityContext(), 34f);
            int height = DeviceUtils.dpToPx(getActivityContext(), 16);
            ViewUtil.setVisible(titleTagImage, true);
            EcoImageLoaderUtils.loadImageWithScaleType(QuavolixFramework.getContext(), titleTagImage, iconUrl, ImageView.ScaleType.FIT_XY, width, height);

            titleText.setText(indentText(title, width));
        } else {
            ViewUtil.setVisible(titleTagImage, false);
            titleText.setText(indentText(title, 0));
        }
    }

    /**
     * The flash-sale block is shown only when act_type is "fast_sale", status is 1 or 2 and
     * activity_price_data is present; every other case falls through to show the regular price
     * block instead.
     */
    public void bindLimitPrice(ShopDetailItemModel itemModel) {
        if (itemModel == null) {
            return;
        }

        if ("fast_sale".equals(itemModel.act_type)) {
            switch (itemModel.status) {
                case 1:
                case 2:
                    if (itemModel.activity_price_data == null) {
                        ViewUtil.setVisible(limitPriceContent, false);
                        ViewUtil.setVisible(pricesContent, true);
                        return;
                    }
                    ViewUtil.setVisible(limitPriceContent, true);
                    ViewUtil.setVisible(pricesContent, false);
                    ShopDetailItemModel.ActivityPriceData activityPriceData = itemModel.activity_price_data;
                    String bgUrl = activityPriceData.background_pict_url;
                    // The background fills the screen width, and its height follows the image's
                    // aspect ratio with a floor of 70dp. For example, a 750x200 image on a
                    // 1080px-wide screen gives 200*1080/750 = 288px. If no size can be parsed, the
                    // layout params are left unchanged but the image still loads at screen width
                    // by 70dp.
                    int screenWidth = DeviceUtils.getDisplayWidth(getActivityContext());
                    int screenHeight = DeviceUtils.dpToPx(getActivityContext(), 70);
                    int[] arr = UrlUtil.parseImageSize(bgUrl);
                    if (arr != null) {
                        int width = arr[0];
                        int height = arr[1];
                        if (width != 0) {
                            // The multiplication comes before the division so integer division
                            // does not lose the ratio; doing 200/750 first would give 0.
                            screenHeight = height * screenWidth / width;
                            if (screenHeight < DeviceUtils.dpToPx(getActivityContext(), 70)) {
                                screenHeight = DeviceUtils.dpToPx(getActivityContext(), 70);
                            }
                        }
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) limitSaleBg.getLayoutParams();
                        layoutParams.width = screenWidth;
                        layoutParams.height = screenHeight;
                        limitSaleBg.setLayoutParams(layoutParams);
                    }
                    EcoImageLoaderUtils.loadImageFitXYDefault(getActivityContext(), limitSaleBg, bgUrl, screenWidth, screenHeight);
                    EcoImageLoaderUtils.loadImageWithScaleType(getActivityContext(), limitSaleImage, activityPriceData.title_pict_url, ImageView.ScaleType.CENTER_INSIDE, DeviceUtils.dpToPx(getActivityContext(), 68), DeviceUtils.dpToPx(getActivityContext(), 20));
                    limitPriceStr.setText(activityPriceData.price_str);
                    limitPrice.setText(EcoUtil.subZeroAndDot(StringUtil.formatPrice("" + activityPriceData.price)));

                    if (StringUtils.isNotEmpty(activityPriceData.discount_str)) {
                        ViewUtil.setVisible(limitPriceDes, true);
                        limitPriceDes.setText(activityPriceData.discount_str);
                    } else {
                        ViewUtil.setVisible(limitPriceDes, false);
                    }
                    limitTimeStr.setText(activityPriceData.sub_title_str);

                    // Status 1 uses the orange colours and never shows the countdown. Status 2
                    // uses the red colours and shows the countdown only while countdown is
                    // positive.
                    if (itemModel.status == 1) {
                        limitPriceDes.setTextColor(fragment.getResources().getColor(R.color.color_fe8c3b));
                        limitTimeStr.setTextColor(fragment.getResources().getColor(R.color.color_fd8228));
                        ViewUtil.setVisible(countDownView, false);
                    } else {
                        limitPriceDes.setTextColor(fragment.getResources().getColor(R.color.red_fastsale_tag));
                        limitTimeStr.setTextColor(fragment.getResources().getColor(R.color.red_b));
                        if (itemModel.countdown > 0) {
                            ViewUtil.setVisible(countDownView, true);
                            countDownView.setMHColor(fragment.getResources().getColor(R.color.black));
                            countDownView.setTimeTextColor(fragment.getResources().getColor(R.color.white));
                            countDownView.setTimeBackGround(R.drawable.bg_corners_black_4);
                            countDownView.setTextSize(11);
                            countDownView.setDownTime(itemModel.countdown);
                            // When the countdown ends, the whole page is reloaded through the
                            // fragment, but only when the fragment is an
                            // EcoGoodsDetailFragment_V2; otherwise the end is only logged.
                            countDownView.setOnCountDownListener(new DetailV2CountDownView.OnCountDownListener() {
                                @Override
                                public void onFinish() {
                                    LogUtils.d("限时秒杀倒计时结束了");
                                    if (fragment instanceof EcoGoodsDetailFragment_V2) {
                                        ((EcoGoodsDetailFragment_V2) fragment).refreshAllData();
                                    }
                                }
                            });
                        } else {
                            ViewUtil.setVisible(countDownView, false);
                        }
                    }
                    setTopMargin(10);
                    // Returning here skips the fallback below, which would otherwise hide the
                    // flash-sale block that was just filled.
                    return;
                default:
                    break;
            }
        }
        // This is reached for a null act_type, a non-flash-sale type or any status other than 1 or
        // 2.
        ViewUtil.setVisible(limitPriceContent, false);
        ViewUtil.setVisible(pricesContent, true);
    }

    /**
     * Null data leaves every view as it was; this method never changes which of the flash-sale and
     * regular blocks is visible.
     */
    public void bindPrices(ShopDetailItemModel data) {
        if (data != null) {
            int originHeight = DeviceUtils.dpToPx(getActivityContext(), 75);
            if (data.coupon.has_coupon || data.coupon.has_allowance) {
                // The block's height scales with the screen width in a 78:375 ratio; on a 1080px
                // screen, 1080*78/375 = 224px with integer division.
                int height = DeviceUtils.getDisplayWidth(getActivityContext()) * 78 / 375;
                RelativeLayout.LayoutParams pricesLayoutParams = (RelativeLayout.LayoutParams) pricesContent.getLayoutParams();
                pricesLayoutParams.height = height;
                pricesContent.setLayoutParams(pricesLayoutParams);
                pricesContent.setBackgroundResource(R.drawable.eco_detail_counp_price_bg);
                // A coupon text moves the struck price into the originalPrice view next to the
                // sale tag; without one, the price goes into the originalPriceNo view instead,
                // just as in the no-coupon branch.
                if (StringUtils.isNotEmpty(data.coupon.coupon_str)) {
                    ViewUtil.setVisible(saleTag, true);
                    ViewUtil.setVisible(originalPriceStrNo, false);
                    ViewUtil.setVisible(originalPriceNo, false);
                    saleTag.setText(data.coupon.coupon_str);
                    ViewUtil.setVisible(originalPriceStr, true);
                    ViewUtil.setVisible(originalPrice, true);
                    setOriginalPrice(originalPrice, data);
                } else {
                    ViewUtil.setVisible(saleTag, false);
                    ViewUtil.setVisible(originalPriceStrNo, true);
                    ViewUtil.setVisible(originalPriceNo, true);
                    ViewUtil.setVisible(originalPriceStr, false);
                    ViewUtil.setVisible(originalPrice, false);
                    setOriginalPrice(originalPriceNo, data);

                }
                setTopMargin(10);
            } else {
                // Without a coupon or allowance, the block gets a fixed 75dp height, a white
                // background and no extra title margin.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) pricesContent.getLayoutParams();
                layoutParams.height = originHeight;
                pricesContent.setLayoutParams(layoutParams);
                pricesContent.setBackgroundResource(R.color.white);
                ViewUtil.setVisible(saleTag, false);
                ViewUtil.setVisible(originalPriceStrNo, true);
                ViewUtil.setVisible(originalPriceNo, true);
                ViewUtil.setVisible(originalPriceStr, false);
                ViewUtil.setVisible(originalPrice, false);
                setOriginalPrice(originalPriceNo, data);
                setTopMargin(0);
            }

            setTitle(titleText, titleTagImage, orEmpty(data.name), data.shop_type_icon_pict_url);
            postTips.setText(orEmpty(data.purchase_str));
            supplyDesc.setText(data.supply_desc);
            if (orEmpty(data.vip_price_str).length() > 0) {
                vipPriceStr.setVisibility(View.VISIBLE);
                vipPriceStr.setText(orEmpty(data.vip_price_str));
            } else {
                vipPriceStr.setVisibility(View.GONE);
            }
            // Both label views get the label text whichever of them is visible, so a later change
            // of branch needs no re-binding of the label.
            originalPriceStr.setText(orEmpty(data.original_price_str));
            originalPriceStrNo.setText(orEmpty(data.original_price_str));
            setVipPrice(vipPrice, data.vip_price);
            //原价与供货渠道有重合时不展示原价
            if (data.coupon.has_coupon || data.coupon.has_allowance) {
                // Posting defers the overlap check until after the pending layout pass, so the
                // on-screen positions and widths reflect the text that was just set; checked
                // immediately, they could be stale or zero.
                supplyDesc.post(() -> hideOverlappingOriginalPrice());
            }
        }
    }

}
