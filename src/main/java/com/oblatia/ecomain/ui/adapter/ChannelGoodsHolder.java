/*
 * Binds one ChannelBrandItemDo from a BaseRecyclerAdapter into a channel goods row: picture,
 * promotion images, countdown, title, prices, promotion texts, status shade and item-count banner.
 * initView looks up the views. bindSizes stores the adapter and converts fixed dp sizes to pixels.
 * bindData then fetches the item at the position and runs the bind helpers in a fixed order.
 * Several helpers write the same views (countTimeLayout, timeLayout, timeTagText, leftTopTagText,
 * promotionImage), so whichever runs last decides what is shown. Every method except the
 * constructor first calls PatchProxy.proxy and returns at once when the result reports
 * isSupported.
 */
package com.oblatia.ecomain.ui.adapter;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.ecobase.model.ChannelBrandItemDo;
import com.oblatia.ecobase.utils.SpannableUtil;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.view.CountDownTimerView;
import com.oblatia.ecobase.widget.recycle.BaseRecyclerAdapter;
import com.oblatia.ecomain.R;
import com.oblatia.framework.biz.ui.webview.EcoUtil;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

public class ChannelGoodsHolder extends ChannelViewHolder<BaseRecyclerAdapter> {
    /**
     * Static, so one value is shared by all instances; it is the redirect object passed to every
     * PatchProxy.proxy call in this class.
     */
    public static ChangeQuickRedirect changeRedirect;
    LinearLayout containerLayout;//容器
    RelativeLayout baseLayout;//列表项
    LoaderImageView picImage;//商品图片
    RelativeLayout shadeLayout;
    TextView offLineText;
    TextView leftTopTagText;//左上角活动标签
    LinearLayout timeLayout;
    TextView timeTagText;//定时器标签
    CountDownTimerView countDownTimer;
    LoaderImageView promotionTagImage;
    TextView titleText;
    TextView vipPriceText;
    TextView productTipText1;//自定义文案1
    TextView productTipText2;//自定义文案2
    TextView originalPriceText;
    ImageView newSpecTagImage;
    LinearLayout countTimeLayout;//活动标记
    TextView panicBuyButton;//疯抢中
    LoaderImageView promotionImage;
    View newSpecHideDivider;
    /**
     * Pixel sizes filled in by bindSizes from 150dp, 45dp, 105dp and 45dp; they stay 0 until
     * bindSizes runs.
     */
    int picSize;
    int tagSize;
    int promotionImageWidth;
    int promotionImageHeight;

    public ChannelGoodsHolder(View itemView) {
        super(itemView);
        setHolderType(1);
    }

    @Override
    public void initView(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeRedirect, false, 3315, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // A view whose id is absent from the inflated layout comes back null. bindData and
        // bindPromotion null-check newSpecTagImage, promotionImage and newSpecHideDivider, so
        // those three may be missing; the other views are used without checks.
        containerLayout = (LinearLayout) view.findViewById(R.id.item_channel_container);
        baseLayout = (RelativeLayout) view.findViewById(R.id.item_channel_adapter_base);
        picImage = (LoaderImageView) view.findViewById(R.id.item_channel_image_pic);
        shadeLayout = (RelativeLayout) view.findViewById(R.id.item_channel_rl_shade);
        offLineText = (TextView) view.findViewById(R.id.item_channel_tv_off_line);
        leftTopTagText = (TextView) view.findViewById(R.id.item_channel_tvTagsLeftTop);
        timeLayout = (LinearLayout) view.findViewById(R.id.item_channel_rl_time);
        timeTagText = (TextView) view.findViewById(R.id.item_channel_tvTimeTags);
        countDownTimer = (CountDownTimerView) view.findViewById(R.id.item_channel_countdown_timer);
        promotionTagImage = (LoaderImageView) view.findViewById(R.id.item_channel_promotion_tag);
        titleText = (TextView) view.findViewById(R.id.item_channel_title);
        vipPriceText = (TextView) view.findViewById(R.id.item_channel_vip_price);
        productTipText1 = (TextView) view.findViewById(R.id.item_channel_product_tip_tv1);
        productTipText2 = (TextView) view.findViewById(R.id.item_channel_product_tip_tv2);
        originalPriceText = (TextView) view.findViewById(R.id.item_channel_original_price);
        newSpecTagImage = (ImageView) view.findViewById(R.id.item_channel_new_spec_tag_iv);
        countTimeLayout = (LinearLayout) view.findViewById(R.id.item_channel_counttime_rly);
        panicBuyButton = (TextView) view.findViewById(R.id.item_channel_panic_buying_btv);
        promotionImage = (LoaderImageView) view.findViewById(R.id.item_channel_promotion_image);
        newSpecHideDivider = view.findViewById(R.id.item_channel_new_spec_hide_divider);
    }

    @Override
    public void bindSizes(BaseRecyclerAdapter adapter, int position) {
        if (PatchProxy.proxy(new Object[]{adapter, new Integer(position)}, this, changeRedirect, false, 3316, new Class[]{BaseRecyclerAdapter.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // This must run before bindData: until these assignments the sizes are 0, and bindPicture
        // would then give the picture a 0-pixel square.
        setAdapter(adapter);
        setInitialized(true);
        picSize = DeviceUtils.dip2px(getContext().getApplicationContext(), 150.0f);
        tagSize = DeviceUtils.dip2px(getContext().getApplicationContext(), 45.0f);
        promotionImageWidth = DeviceUtils.dip2px(getContext().getApplicationContext(), 105.0f);
        promotionImageHeight = DeviceUtils.dip2px(getContext().getApplicationContext(), 45.0f);
    }

    @Override
    public void bindData(BaseRecyclerAdapter adapter, int position) {
        if (PatchProxy.proxy(new Object[]{adapter, new Integer(position)}, this, changeRedirect, false, 3317, new Class[]{BaseRecyclerAdapter.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // The item is cast without a check. A null item or an item of another type throws here,
        // before any of the try blocks below.
        ChannelBrandItemDo model = (ChannelBrandItemDo) adapter.getItem(position);
        if (newSpecTagImage != null) {
            updateNewSpecTag(model);
        }
        // bindPicture and bindPromotion run outside the try blocks and before the id check. They
        // therefore also run for items with id <= 0, and an exception from them propagates out of
        // bindData.
        bindPicture(model);
        bindPromotion(model);
        try {
            // Only positive ids are shown. For id 0 or below the container becomes GONE and the
            // base row INVISIBLE.
            if (model.id > 0) {
                containerLayout.setVisibility(View.VISIBLE);
                baseLayout.setVisibility(View.VISIBLE);
                // Each step has its own try, so a failure in one is printed and the later steps
                // still run.
                try {
                    // This runs before bindPriceAndTitle, so bindPromotionButton and
                    // bindItemCount, which run inside it, can override the countTimeLayout,
                    // countDownTimer and timeTagText state set here.
                    bindCountDown(model);
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }

                try {
                    bindPriceAndTitle(model, position);
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }

                try {
                    // bindItemCount already ran at the end of bindPriceAndTitle. Running it again
                    // from the same model gives the same state, and it still applies if
                    // bindPriceAndTitle threw before reaching that call.
                    bindItemCount(model);
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
                // If the adapter is not a SaleChannelAdapter, the cast throws and the outer catch
                // prints it, so the divider keeps its previous visibility.
                SaleChannelAdapter brandAdapter = (SaleChannelAdapter) adapter;
                boolean isSpecial = brandAdapter.isSpecialChannel();
                if (newSpecHideDivider != null) {
                    newSpecHideDivider.setVisibility(isSpecial ? View.VISIBLE : View.GONE);
                }
            } else {
                containerLayout.setVisibility(View.GONE);
                baseLayout.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

    }


    public void updateNewSpecTag(ChannelBrandItemDo model) {
        if (PatchProxy.proxy(new Object[]{model}, this, changeRedirect, false, 3318, new Class[]{ChannelBrandItemDo.class}, Void.TYPE).isSupported) {
            return;
        }
        // The tag is visible only for promotion_type 4. Any other value hides it, which also
        // resets a recycled row.
        boolean isNewSpec = model.promotion_type == 4;
        ViewUtil.setVisible(newSpecTagImage, isNewSpec);
    }

    public void bindPicture(ChannelBrandItemDo model) {
        if (PatchProxy.proxy(new Object[]{model}, this, changeRedirect, false, 3319, new Class[]{ChannelBrandItemDo.class}, Void.TYPE).isSupported) {
            return;
        }
        // The cast requires picImage's layout params to be RelativeLayout params. The same params
        // object, now a picSize square, is then handed to shadeLayout, so the shade and the
        // picture share one instance and one size.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) picImage.getLayoutParams();
        layoutParams.height = picSize;
        layoutParams.width = picSize;
        shadeLayout.setLayoutParams(layoutParams);
        timeLayout.getLayoutParams().width = picSize;
        // On Lollipop and above the picture loads FIT_XY with no animation at picSize. Older
        // versions keep the loader's default scale type and animation and take the size from
        // layoutParams, which was just set to the same picSize.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ImageLoadParams params = new ImageLoadParams();
            params.placeholderRes = R.color.black_f;
            params.errorRes = R.color.bg_transparent;
            params.retryRes = R.color.bg_transparent;
            params.showAnimation = false;
            params.width = picSize;
            params.height = picSize;
            params.scaleType = ImageView.ScaleType.FIT_XY;
            ImageLoader.getInstance().displayImage(getContext().getApplicationContext(), picImage, String.valueOf(model.picture), params, null);
        } else {
            ImageLoadParams params = new ImageLoadParams();
            params.placeholderRes = R.color.black_f;
            params.errorRes = R.color.bg_transparent;
            params.retryRes = R.color.bg_transparent;
            params.width = layoutParams.width;
            params.height = layoutParams.height;
            ImageLoader.getInstance().displayImage(getContext().getApplicationContext(), picImage, String.valueOf(model.picture), params, null);
        }
    }


    public void bindPromotion(ChannelBrandItemDo model) {
        if (PatchProxy.proxy(new Object[]{model}, this, changeRedirect, false, 3320, new Class[]{ChannelBrandItemDo.class}, Void.TYPE).isSupported) {
            return;
        }
        // Every fallback resource is transparent, so a missing or failed tag leaves nothing
        // visible behind.
        ImageLoadParams params = new ImageLoadParams();
        params.placeholderRes = R.color.trans_color;
        params.errorRes = R.color.trans_color;
        params.retryRes = R.color.trans_color;
        params.emptyRes = R.color.trans_color;
        params.showAnimation = false;
        params.scaleType = ImageView.ScaleType.FIT_XY;
        params.width = tagSize;
        params.height = tagSize;
        // An empty or null promotion_tag hides the tag view instead of loading it.
        if (!TextUtils.isEmpty(model.promotion_tag)) {
            ViewUtil.setVisibleAll(true, new View[]{this.promotionTagImage});
            ImageLoader.getInstance().displayImage(this.getContext().getApplicationContext(), this.promotionTagImage, String.valueOf(model.promotion_tag), params, null);
        } else {
            ViewUtil.setVisibleAll(false, new View[]{this.promotionTagImage});
        }
        // The same params object is resized to promotionImageWidth by promotionImageHeight and
        // reused for the second image.
        params.width = promotionImageWidth;
        params.height = promotionImageHeight;
        if (promotionImage != null) {
            // The image is shown only for promotion_type 5 with a non-empty promotion_image.
            // bindPromotionButton, which bindData runs later, sets this view's visibility again
            // for types 0 to 5.
            if (model.promotion_type == 5 && !TextUtils.isEmpty(model.promotion_image)) {
                ViewUtil.setVisibleAll(true, new View[]{this.promotionImage});
                ImageLoader.getInstance().displayImage(this.getContext().getApplicationContext(), this.promotionImage, String.valueOf(model.promotion_image), params, null);
            } else {
                ViewUtil.setVisibleAll(false, new View[]{this.promotionImage});
            }
        }
    }


    public void bindPriceAndTitle(ChannelBrandItemDo model, int position) {
        if (PatchProxy.proxy(new Object[]{model, new Integer(position)}, this, changeRedirect, false, 3321, new Class[]{ChannelBrandItemDo.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Fixed order: title, original price, VIP price, promotion button, promotion texts, status
        // tag, item count. Later steps can override views written by earlier ones, such as
        // timeLayout.
        bindTitle(titleText, model);
        bindOriginalPrice(originalPriceText, model);
        // "" + model.vip_price turns the value into text before formatting, so a null value would
        // become "null".
        vipPriceText.setText("¥" + EcoUtil.subZeroAndDot(StringUtil.formatDecimal("" + model.vip_price)));
        bindPromotionButton(model);
        bindPromotionTexts(model);
        bindStatusTag(model);
        bindItemCount(model);
    }


    public void bindCountDown(ChannelBrandItemDo model) {
        if (PatchProxy.proxy(new Object[]{model}, this, changeRedirect, false, 3322, new Class[]{ChannelBrandItemDo.class}, Void.TYPE).isSupported) {
            return;
        }
        // For type 3, countTimeLayout ends VISIBLE in both sub-branches and countDownTimer.setTime
        // is never called.
        if (model.promotion_type == 3) {
            countTimeLayout.setVisibility(View.GONE);
            // With no time left, the "结束" text goes into leftTopTagText, but that view is hidden
            // in the same step.
            if (model.down_count <= 0) {
                leftTopTagText.setText("结束");
                leftTopTagText.setVisibility(View.GONE);
                countTimeLayout.setVisibility(View.VISIBLE);
            } else {
                countTimeLayout.setVisibility(View.VISIBLE);
                // The label choice is inverted compared with the other branch. For example,
                // timer_type 3 gives "距开始" here but "剩余" for other promotion types, while
                // timer_type 1 and 2 get the same label in both branches.
                if (model.timer_type == 2) {
                    timeTagText.setText("剩余");
                } else {
                    timeTagText.setText("距开始");
                }
            }
        } else {
            // timer_type 0 hides the countdown area for every promotion type except 3.
            if (model.timer_type == 0) {
                countTimeLayout.setVisibility(View.GONE);
            } else {
                countTimeLayout.setGravity(21);
                countTimeLayout.setVisibility(View.VISIBLE);
                countDownTimer.setVisibility(View.VISIBLE);
                leftTopTagText.setVisibility(View.GONE);
                countTimeLayout.setBackgroundColor(getContext().getResources().getColor(R.color.count_down_timer_layout_background));
                // When down_count <= 0 the layout is hidden again, so the VISIBLE calls above only
                // hold while time remains. down_count is then passed to setTime as it is.
                if (model.down_count <= 0) {
                    leftTopTagText.setText("结束");
                    countTimeLayout.setVisibility(View.GONE);
                } else {
                    countTimeLayout.setVisibility(View.VISIBLE);
                    countDownTimer.setTime(model.down_count);
                    if (model.timer_type == 1) {
                        timeTagText.setText("距开始");
                    } else {
                        timeTagText.setText("剩余");
                    }
                }
            }
        }
    }


    public void bindPromotionTexts(ChannelBrandItemDo model) {
        if (PatchProxy.proxy(new Object[]{model}, this, changeRedirect, false, 3323, new Class[]{ChannelBrandItemDo.class}, Void.TYPE).isSupported) {
            return;
        }
        // INVISIBLE rather than GONE keeps the two text slots' space, so the row height does not
        // change with the text count.
        if (model.promotion_text_arr == null || model.promotion_text_arr.size() <= 0) {
            productTipText1.setVisibility(View.INVISIBLE);
            productTipText2.setVisibility(View.INVISIBLE);
        } else if (model.promotion_text_arr.size() == 1) {
            productTipText1.setVisibility(View.VISIBLE);
            productTipText2.setVisibility(View.INVISIBLE);
            if (StringUtils.isEmpty(model.promotion_text_arr.get(0))) {
                productTipText1.setVisibility(View.INVISIBLE);
            } else {
                productTipText1.setVisibility(View.VISIBLE);
                productTipText1.setTextColor(getContext().getResources().getColor(R.color.red_b));
                productTipText1.setText(model.promotion_text_arr.get(0));
            }
        } else {
            // With two or more entries, only the first two are shown and any later ones are
            // ignored. Unlike the single-entry case, empty strings are not checked here.
            productTipText1.setVisibility(View.VISIBLE);
            productTipText2.setVisibility(View.VISIBLE);
            productTipText1.setTextColor(getContext().getResources().getColor(R.color.red_b));
            productTipText2.setTextColor(getContext().getResources().getColor(R.color.red_b));
            productTipText1.setText(model.promotion_text_arr.get(0));
            productTipText2.setText(model.promotion_text_arr.get(1));
            LogUtils.debug("model.promotion_text_arr.get(1)" + model.promotion_text_arr.get(1));
        }

    }


    public void bindPromotionButton(ChannelBrandItemDo model) {
        if (PatchProxy.proxy(new Object[]{model}, this, changeRedirect, false, 3324, new Class[]{ChannelBrandItemDo.class}, Void.TYPE).isSupported) {
            return;
        }
        // Types 0 and 4 clear both backgrounds and use the black_b text color. Type 1 below
        // changes the text color but leaves panicBuyButton's background as it was.
        if (model.promotion_type == 0 || model.promotion_type == 4) {
            countTimeLayout.setVisibility(View.VISIBLE);
            countTimeLayout.setBackgroundResource(0);
            panicBuyButton.setVisibility(View.VISIBLE);
            panicBuyButton.setBackgroundResource(0);
            panicBuyButton.setTextColor(getContext().getResources().getColor(R.color.black_b));
            ViewUtil.setVisibleAll(false, new View[]{promotionImage});
        } else if (model.promotion_type == 1) {
            countTimeLayout.setVisibility(View.VISIBLE);
            countTimeLayout.setBackgroundResource(R.drawable.apk_b2c_tag_miaosha);
            panicBuyButton.setVisibility(View.VISIBLE);
            panicBuyButton.setTextColor(getContext().getResources().getColor(R.color.red_b));
            ViewUtil.setVisibleAll(false, new View[]{promotionImage});
        } else if (model.promotion_type == 2) {
            countTimeLayout.setVisibility(View.VISIBLE);
            panicBuyButton.setVisibility(View.VISIBLE);
            countTimeLayout.setBackgroundResource(R.drawable.apk_b2c_tag_baokuan);
            panicBuyButton.setTextColor(getContext().getResources().getColor(R.color.red_b));
            ViewUtil.setVisibleAll(false, new View[]{promotionImage});
        } else if (model.promotion_type == 3) {
            // Type 3 hides timeLayout and the button. bindItemCount runs right after this within
            // bindPriceAndTitle and shows timeLayout again when item_count_msg is non-empty.
            timeLayout.setVisibility(View.GONE);
            countTimeLayout.setVisibility(View.VISIBLE);
            panicBuyButton.setVisibility(View.GONE);
            countTimeLayout.setBackgroundResource(R.drawable.apk_b2c_tag_jijiang);
            panicBuyButton.setTextColor(getContext().getResources().getColor(R.color.black_b));
            ViewUtil.setVisibleAll(false, new View[]{promotionImage});
        } else if (model.promotion_type == 5) {
            countTimeLayout.setVisibility(View.GONE);
            ViewUtil.setVisibleAll(true, new View[]{promotionImage});
        }
        // The tag view is shown only when promotion_tag is non-empty, matching bindPromotion.
        ViewUtil.setVisibleAll(!TextUtils.isEmpty(model.promotion_tag), new View[]{promotionTagImage});
        // The button text is set for every type, including type 3, where the button is GONE.
        this.panicBuyButton.setText(model.purchase_btn);
    }

    public void bindTitle(TextView titleText, ChannelBrandItemDo model) {
        if (PatchProxy.proxy(new Object[]{titleText, model}, this, changeRedirect, false, 3325, new Class[]{TextView.class, ChannelBrandItemDo.class}, Void.TYPE).isSupported) {
            return;
        }
        // shop_type is tested before sttag_type. For example, shop_type 1 with sttag_type 5 gets
        // the shop_type 1 icon and no "今日" tag.
        if (model.shop_type == 2) {
            SpannableUtil.setIconTitle(this.getContext(), titleText, model.name, R.drawable.tmail_icon, "");
        } else if (model.shop_type == 1) {
            SpannableUtil.setIconTitle(this.getContext(), titleText, model.name, R.drawable.taobao_icon, "");
        } else if (model.sttag_type == 5) {
            SpannableUtil.setTagTitle(this.getContext(), titleText, model.name, "今日", R.color.red_b, R.color.xiyou_tag_today_bg, 8);
        } else {
            titleText.setText(model.name);
        }
    }


    public void bindOriginalPrice(TextView originalPriceText, ChannelBrandItemDo model) {
        if (PatchProxy.proxy(new Object[]{originalPriceText, model}, this, changeRedirect, false, 3326, new Class[]{TextView.class, ChannelBrandItemDo.class}, Void.TYPE).isSupported) {
            return;
        }

        // Type 4 hides the original price with INVISIBLE, so its space stays in the row.
        if (model.promotion_type == 4) {
            originalPriceText.setVisibility(View.INVISIBLE);
        } else {
            originalPriceText.setVisibility(View.VISIBLE);
            originalPriceText.setText("¥" + EcoUtil.subZeroAndDot(StringUtil.formatDecimal("" + model.original_price)));
            // setFlags replaces all paint flags with 16, which is why anti-aliasing is turned back
            // on in the next call.
            originalPriceText.getPaint().setFlags(16);
            originalPriceText.getPaint().setAntiAlias(true);
        }
    }


    public void bindStatusTag(ChannelBrandItemDo bean) {
        if (PatchProxy.proxy(new Object[]{bean}, this, changeRedirect, false, 3327, new Class[]{ChannelBrandItemDo.class}, Void.TYPE).isSupported) {
            return;
        }
        // The shade is reset first so that a recycled row shows it only for the types enabled
        // below.
        shadeLayout.setVisibility(View.GONE);
        // leftTopTagText ends GONE on every path through this method; only its text follows
        // sttag_text.
        if (StringUtils.isEmpty(bean.sttag_text)) {
            leftTopTagText.setVisibility(View.GONE);
        } else {
            leftTopTagText.setVisibility(View.GONE);
            leftTopTagText.setText(bean.sttag_text);
        }
        // offLineText takes sttag_text, which type 3 replaces with "已抢光" below.
        offLineText.setText(bean.sttag_text);
        vipPriceText.setTextColor(getContext().getResources().getColor(R.color.red_b));
        // Only types 3, 4 and 6 show the shade; every other value, including the default case,
        // keeps the GONE set at the top.
        switch (bean.promotion_type) {
            case 1:
                shadeLayout.setVisibility(View.GONE);
                leftTopTagText.setVisibility(View.GONE);
                break;
            case 2:
                shadeLayout.setVisibility(View.GONE);
                leftTopTagText.setVisibility(View.GONE);
                break;
            case 3:
                shadeLayout.setVisibility(View.VISIBLE);
                offLineText.setText("已抢光");
                leftTopTagText.setVisibility(View.GONE);
                break;
            case 4:
                shadeLayout.setVisibility(View.VISIBLE);
                leftTopTagText.setVisibility(View.GONE);
                break;
            case 5:
                shadeLayout.setVisibility(View.GONE);
                leftTopTagText.setVisibility(View.GONE);
                break;
            case 6:
                shadeLayout.setVisibility(View.VISIBLE);
                leftTopTagText.setVisibility(View.GONE);
                break;
            default:
                break;
        }

    }

    public void bindItemCount(ChannelBrandItemDo model) {
        if (PatchProxy.proxy(new Object[]{model}, this, changeRedirect, false, 3328, new Class[]{ChannelBrandItemDo.class}, Void.TYPE).isSupported) {
            return;
        }
        // A non-empty message centers timeLayout, hides the countdown timer and replaces
        // timeTagText. Because this runs after bindCountDown, it overrides the label and timer
        // that bindCountDown set.
        if (!TextUtils.isEmpty(model.item_count_msg)) {
            timeLayout.setVisibility(View.VISIBLE);
            timeLayout.setGravity(17);
            countDownTimer.setVisibility(View.GONE);
            timeTagText.setVisibility(View.VISIBLE);
            timeTagText.setText(model.item_count_msg);
            timeLayout.setBackgroundColor(getContext().getResources().getColor(R.color.new_sepc_dialog_bg));
        } else {
            // An empty or null message hides the whole time area, including any countdown
            // bindCountDown prepared.
            timeLayout.setVisibility(View.GONE);
        }
    }
}
