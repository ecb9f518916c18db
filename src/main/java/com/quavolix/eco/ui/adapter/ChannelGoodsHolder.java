/*
 * Renders one goods cell of a channel list from a ChannelBrandItemDo: initViews looks up the views
 * once, bindData stores the adapter and computes pixel sizes, and renderItem fetches the item at
 * the position and fills the views. renderItem runs its update methods in a fixed order, and
 * several of them set the visibility of the same views (countTimeLayout, timeLayout,
 * promotionImage), so the last one to run decides what shows. Changing one method can therefore
 * alter what another displayed. promotion_type drives most choices: the sale tag background, the
 * shade overlay, the struck-through original price and the extra promotion image. bindData must
 * run before renderItem, because the image sizes stay zero until it does.
 */
package com.quavolix.eco.ui.adapter;

import android.graphics.Paint;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavolix.eco.R;
import com.oblatia.ecobase.model.ChannelBrandItemDo;
import com.oblatia.ecobase.utils.SpannableUtil;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.view.CountDownTimerView;
import com.oblatia.ecobase.widget.recycle.BaseRecyclerAdapter;
import com.oblatia.framework.biz.ui.webview.EcoUtil;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

/**
 * 单个商品信息
 */
public class ChannelGoodsHolder extends ChannelViewHolder<BaseRecyclerAdapter> {

    /**
     * Hidden with GONE by renderItem when the item id is not positive.
     */
    LinearLayout container;
    RelativeLayout baseLayout;//全部信息布局
    LoaderImageView picImage;//图片视图
    RelativeLayout shadeLayout;//遮罩视图
    TextView offLineText;//下线标签
    TextView tagLeftTopText;//左上角标签

    LinearLayout timeLayout;//时间基本布局
    TextView timeTagText;//倒计时标签
    CountDownTimerView countDownTimer;//倒计时器

    //    促销信息
    LoaderImageView promotionTagImage;//促销标签
    TextView titleText;//标题文本
    TextView vipPriceText;//vip价格
    TextView productTipText1;//促销提示文本1
    TextView productTipText2;//促销提示文本2
    TextView originalPriceText;//原价
    /**
     * May be null when the inflated layout lacks this view; shown only for promotion_type 4.
     */
    ImageView newSpecTagImage;

    LinearLayout countTimeLayout;//抢购信息布局
    TextView panicBuyingButton;//抢购按钮
    LoaderImageView promotionImage;//促销图片

    /**
     * May be null when absent from the layout; shown only when the adapter reports a special
     * channel.
     */
    View newSpecHideDivider;

    /**
     * View type 1 marks this cell; ChannelSpecialHolder reuses the same binding under type 2.
     */
    public ChannelGoodsHolder(View view) {
        super(view);
        setViewType(1);
    }

    /**
     * Pixel sizes set by bindData and read by updatePicture and updatePromotionImages; they stay
     * zero until bindData runs.
     */
    int pictureSize;
    int tagIconSize;
    int promotionImageWidth;
    int promotionImageHeight;

    @Override
    protected void initViews(View view) {
        // Each lookup runs once per holder; findViewById returns null for ids missing from the
        // inflated layout, and the later null checks on newSpecTagImage, promotionImage and
        // newSpecHideDivider cover that case.
        container = (LinearLayout) view.findViewById(R.id.item_channel_container);
        baseLayout = (RelativeLayout) view.findViewById(R.id.item_channel_adapter_base);
        picImage = (LoaderImageView) view.findViewById(R.id.item_channel_image_pic);
        shadeLayout = (RelativeLayout) view.findViewById(R.id.item_channel_rl_shade);
        offLineText = (TextView) view.findViewById(R.id.item_channel_tv_off_line);
        tagLeftTopText = (TextView) view.findViewById(R.id.item_channel_tvTagsLeftTop);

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
        panicBuyingButton = (TextView) view.findViewById(R.id.item_channel_panic_buying_btv);
        promotionImage = (LoaderImageView) view.findViewById(R.id.item_channel_promotion_image);

        newSpecHideDivider = view.findViewById(R.id.item_channel_new_spec_hide_divider);
    }


    @Override
    public void bindData(BaseRecyclerAdapter adapter, int postion) {
        setAdapter(adapter);
        setBound(true);
        // The sizes are recomputed on every bind from dp values through the application context:
        // 150 for the square picture, 45 for the tag icon, and 105 by 45 for the promotion image.
        pictureSize = DeviceUtils.dip2px(getContext().getApplicationContext(), 150.0F);
        tagIconSize = DeviceUtils.dip2px(getContext().getApplicationContext(), 45.0F);
        promotionImageWidth = DeviceUtils.dip2px(getContext().getApplicationContext(), 105.0F);
        promotionImageHeight = DeviceUtils.dip2px(getContext().getApplicationContext(), 45.0F);
    }

    @Override
    public void renderItem(BaseRecyclerAdapter adapter, int postion) {
        // The adapter item must be a ChannelBrandItemDo; any other type throws ClassCastException
        // here, outside every try block.
        ChannelBrandItemDo model = (ChannelBrandItemDo) adapter.getItem(postion);
        if (newSpecTagImage != null) {
            updateNewSpecTag(model);
        }
        // Images load before the id check, so an item with a non-positive id still starts its
        // image requests even though its cell is then hidden.
        updatePicture(model);
        updatePromotionImages(model);
        try {
            if (model.id > 0) {
                container.setVisibility(View.VISIBLE);
                baseLayout.setVisibility(View.VISIBLE);
                // Each step has its own try block, so a failure in one, such as a null field in
                // the model, still lets the later steps run; the outer try only catches what
                // escapes these, such as the adapter cast below.
                try {
                    updateTimer(model);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    updateTexts(model, postion);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    updateItemCount(model);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The cast assumes a SaleChannelAdapter; any other adapter throws here, and the
                // outer catch then skips the divider update.
                boolean isSpecialChannel = ((SaleChannelAdapter) adapter).isSpecialChannel();
                if (newSpecHideDivider != null) {
                    newSpecHideDivider.setVisibility(isSpecialChannel ? View.VISIBLE : View.GONE);
                }
            } else {
                // Items with an id of 0 or below take no space in the list.
                container.setVisibility(View.GONE);
                baseLayout.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void updateNewSpecTag(ChannelBrandItemDo model) {
        // setOriginalPrice hides the original price for this same type 4.
        boolean newSpecTagVisible = model.promotion_type == 4;
        ViewUtil.setVisible(newSpecTagImage, newSpecTagVisible);
    }

    protected void updatePicture(ChannelBrandItemDo model) {
        // lp is the picture's own LayoutParams object, so resizing it changes the picture in
        // place. Passing the same object to shadeLayout makes both views share one instance, so a
        // later change to either view's params affects both.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) picImage.getLayoutParams();
        lp.height = pictureSize;
        lp.width = pictureSize;
        shadeLayout.setLayoutParams(lp);
        // The time strip is kept as wide as the picture.
        timeLayout.getLayoutParams().width = pictureSize;
        // API 21 and above use the params-object overload; older versions use the positional
        // overload with the same placeholder colors, background and pictureSize square, read here
        // from lp.
        if (Build.VERSION.SDK_INT >= 21) {
            ImageLoadParams params = new ImageLoadParams();
            params.defaultHolder = R.color.bg_transparent;
            params.loadingHolder = R.color.bg_transparent;
            params.failureHolder = R.color.bg_transparent;
            params.backgroundColor = R.color.black_f;
            params.isRound = false;
            params.width = pictureSize;
            params.height = pictureSize;
            params.scaleType = ImageView.ScaleType.FIT_XY;
            ImageLoader.getInstance().displayImage(getContext().getApplicationContext(), picImage, String.valueOf(model.picture), params, null);
        } else {
            ImageLoader.getInstance().displayImageWithSize(getContext().getApplicationContext(), picImage,
                    String.valueOf(model.picture), R.color.bg_transparent, R.color.bg_transparent,
                    R.color.bg_transparent, R.color.black_f, false, lp.width, lp.height, null);
        }


    }

    protected void updatePromotionImages(ChannelBrandItemDo model) {
        // One params object serves both loads: it is sized for the tag icon first, then resized
        // before the promotion image request.
        ImageLoadParams params = new ImageLoadParams();
        params.defaultHolder = R.color.trans_color;
        params.loadingHolder = R.color.trans_color;
        params.failureHolder = R.color.trans_color;
        params.backgroundColor = R.color.trans_color;
        params.isRound = false;
        params.scaleType = ImageView.ScaleType.FIT_XY;

        params.width = tagIconSize;
        params.height = tagIconSize;

        // updatePromotionTag later sets this same visibility from the same test, so the two stay
        // in step.
        if (!TextUtils.isEmpty(model.promotion_tag)) {
            ViewUtil.setVisibleAll(true, promotionTagImage);
            ImageLoader.getInstance().displayImage(getContext().getApplicationContext(), promotionTagImage, String.valueOf(model.promotion_tag), params, null);
        } else {
            ViewUtil.setVisibleAll(false, promotionTagImage);
        }

        params.height = promotionImageHeight;
        params.width = promotionImageWidth;
        if (promotionImage != null) {
            // Shown only for type 5 with an image URL present. updatePromotionTag runs after this
            // inside renderItem and sets promotionImage again from promotion_type alone, so for
            // types 0 to 5 that later call decides the final visibility.
            if (model.promotion_type == 5
                    && !TextUtils.isEmpty(model.promotion_image)) {
                ViewUtil.setVisibleAll(true, promotionImage);
                ImageLoader.getInstance().displayImage(getContext().getApplicationContext(), promotionImage, String.valueOf(model.promotion_image), params, null);
            } else {
                ViewUtil.setVisibleAll(false, promotionImage);
            }
        }
    }

    protected void updateTexts(ChannelBrandItemDo model, int postion) {
        setNameText(titleText, model);
        setOriginalPrice(originalPriceText, model);
        // The VIP price is formatted by StringUtils.formatPrice, passed through
        // EcoUtil.subZeroAndDot and prefixed with ¥; setOriginalPrice builds the original price
        // with the same chain.
        vipPriceText.setText("¥" + EcoUtil.subZeroAndDot(StringUtils.formatPrice("" + model.vip_price)));
        updatePromotionTag(model);
        updatePromotionText(model);
        updateStatusTag(model);
        // renderItem calls updateItemCount again right after this with the same model, so
        // timeLayout ends as updateItemCount leaves it.
        updateItemCount(model);
    }

    //更新定时器
    protected void updateTimer(ChannelBrandItemDo model) {
        // Type 3 never calls countDownTimer.setTime; only the label changes. timer_type 2 reads 剩余
        // and any other value reads 距开始. updatePromotionTag runs later, so countTimeLayout ends
        // visible for types 0 to 4 and hidden for type 5, whatever this method set.
        if (model.promotion_type == 3) {
            countTimeLayout.setVisibility(View.GONE);

            if (model.down_count <= 0) {
                tagLeftTopText.setText("结束");
                tagLeftTopText.setVisibility(View.GONE);
                countTimeLayout.setVisibility(View.VISIBLE);
            } else {
                countTimeLayout.setVisibility(View.VISIBLE);
                if (model.timer_type == 2) {
                    timeTagText.setText("剩余");
                } else {
                    timeTagText.setText("距开始");
                }
            }
        } else {
            // timer_type 0 means no countdown. Example: timer_type 1 with down_count 90 shows the
            // layout, starts the timer at 90 and labels it 距开始. timer_type 2 with the same count
            // labels it 剩余. A down_count of 0 hides the layout.
            if (model.timer_type == 0) {
                countTimeLayout.setVisibility(View.GONE);
            } else {
                countTimeLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                countTimeLayout.setVisibility(View.VISIBLE);
                countDownTimer.setVisibility(View.VISIBLE);
                tagLeftTopText.setVisibility(View.GONE);
                // updatePromotionTag replaces this background afterwards: no background for types
                // 0 and 4, and a tag drawable for types 1 to 3.
                countTimeLayout.setBackgroundColor(getContext().getResources().getColor(R.color.count_down_timer_layout_background));
                if (model.down_count <= 0) {
                    tagLeftTopText.setText("结束");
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

    //更新促销文本
    protected void updatePromotionText(ChannelBrandItemDo model) {
        // A null or empty list hides both tips with INVISIBLE, so their space is kept.
        if (model.promotion_text_arr != null && model.promotion_text_arr.size() > 0) {
            // With one entry, only the first tip can show, and it is hidden when
            // StringUtils.isNull reports that entry as empty.
            if (model.promotion_text_arr.size() == 1) {
                productTipText1.setVisibility(View.VISIBLE);
                productTipText2.setVisibility(View.INVISIBLE);
                if (StringUtils.isNull(model.promotion_text_arr.get(0))) {
                    productTipText1.setVisibility(View.INVISIBLE);

                } else {
                    productTipText1.setVisibility(View.VISIBLE);
                    productTipText1.setTextColor(getContext().getResources().getColor(R.color.red_b));
                    productTipText1.setText(model.promotion_text_arr.get(0));
                }

            } else {
                // With two or more entries, the first two are shown and any later entries are
                // ignored.
                productTipText1.setVisibility(View.VISIBLE);
                productTipText2.setVisibility(View.VISIBLE);
                productTipText1.setTextColor(getContext().getResources().getColor(R.color.red_b));
                productTipText2.setTextColor(getContext().getResources().getColor(R.color.red_b));
                productTipText1.setText(model.promotion_text_arr.get(0));
                productTipText2.setText(model.promotion_text_arr.get(1));
                LogUtils.debug("model.promotion_text_arr.get(1)" + model.promotion_text_arr.get(1));
            }

        } else {
            productTipText1.setVisibility(View.INVISIBLE);
            productTipText2.setVisibility(View.INVISIBLE);
        }
    }

    //更新促销标签
    protected void updatePromotionTag(ChannelBrandItemDo model) {
        // Types 0 and 4 clear the backgrounds and use the plain text color. Types 1 to 3 set a tag
        // drawable on countTimeLayout, and type 3 also hides the time strip and the button. Type 5
        // hides countTimeLayout and shows promotionImage. Any other type leaves these views as an
        // earlier render set them.
        if (model.promotion_type == 0
                || model.promotion_type == 4) {
            countTimeLayout.setVisibility(View.VISIBLE);
            countTimeLayout.setBackgroundResource(0);
            panicBuyingButton.setVisibility(View.VISIBLE);
            panicBuyingButton.setBackgroundResource(0);
            panicBuyingButton.setTextColor(getContext().getResources().getColor(R.color.black_b));
            ViewUtil.setVisibleAll(false, promotionImage);

        } else {
            if (model.promotion_type == 1) {
                countTimeLayout.setVisibility(View.VISIBLE);
                countTimeLayout.setBackgroundResource(R.drawable.apk_b2c_tag_miaosha);
                panicBuyingButton.setVisibility(View.VISIBLE);
                panicBuyingButton.setTextColor(getContext().getResources().getColor(R.color.red_b));
                ViewUtil.setVisibleAll(false, promotionImage);
            } else if (model.promotion_type == 2) {
                countTimeLayout.setVisibility(View.VISIBLE);
                panicBuyingButton.setVisibility(View.VISIBLE);
                countTimeLayout.setBackgroundResource(R.drawable.apk_b2c_tag_baokuan);
                panicBuyingButton.setTextColor(getContext().getResources().getColor(R.color.red_b));
                ViewUtil.setVisibleAll(false, promotionImage);
            } else if (model.promotion_type == 3) {
                // updateItemCount runs later and makes timeLayout visible again when
                // item_count_msg is non-empty.
                timeLayout.setVisibility(View.GONE);
                countTimeLayout.setVisibility(View.VISIBLE);
                panicBuyingButton.setVisibility(View.GONE);
                countTimeLayout.setBackgroundResource(R.drawable.apk_b2c_tag_jijiang);
                panicBuyingButton.setTextColor(getContext().getResources().getColor(R.color.black_b));
                ViewUtil.setVisibleAll(false, promotionImage);
            } else if (model.promotion_type == 5) {
                countTimeLayout.setVisibility(View.GONE);
                ViewUtil.setVisibleAll(true, promotionImage);
            }
        }
        // The tag image is shown only when promotion_tag is non-empty, matching
        // updatePromotionImages.
        ViewUtil.setVisibleAll(!TextUtils.isEmpty(model.promotion_tag), promotionTagImage);
        // The button text is set for every type, even where the button is hidden.
        panicBuyingButton.setText(model.purchase_btn);
    }

    //设置品牌名称图标
    protected void setNameText(TextView titleText, ChannelBrandItemDo model) {
        // Shop type takes precedence over the tag: an item with shop_type 1 and sttag_type 5 gets
        // the shop icon and no 今日 tag.
        if (model.shop_type == 2) {//天猫销售纲领
            SpannableUtil.setIconText(getContext(), titleText, model.name, R.drawable.tmail_icon, "");
        } else if (model.shop_type == 1) {//淘宝销售纲领
            SpannableUtil.setIconText(getContext(), titleText, model.name, R.drawable.taobao_icon, "");
        } else if (model.sttag_type == 5) {
            SpannableUtil.setTagText(getContext(), titleText, model.name, "今日", R.color.red_b, R.color.xiyou_tag_today_bg, 8);
        } else {
            titleText.setText(model.name);
        }
    }

    //设置原价加删除线
    protected void setOriginalPrice(TextView originalPrice, ChannelBrandItemDo model) {
        // INVISIBLE hides the original price for type 4 but keeps its space.
        if (model.promotion_type == 4) {
            originalPrice.setVisibility(View.INVISIBLE);
        } else {
            originalPrice.setVisibility(View.VISIBLE);
            originalPrice.setText("¥" + EcoUtil.subZeroAndDot(StringUtils.formatPrice("" + model.original_price)));
            // setFlags replaces every paint flag, which drops anti-aliasing, so the next line
            // switches it back on.
            originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            originalPrice.getPaint().setAntiAlias(true);//抗锯齿
        }
    }

    //更新状态标签
    protected void updateStatusTag(ChannelBrandItemDo model) {
        // The shade starts hidden, and only types 3, 4 and 6 show it.
        shadeLayout.setVisibility(View.GONE);

        // tagLeftTopText ends GONE on every path through this method; only its text changes.
        if (StringUtils.isNull(model.sttag_text)) {
            tagLeftTopText.setVisibility(View.GONE);
        } else {
            tagLeftTopText.setVisibility(View.GONE);
            tagLeftTopText.setText(model.sttag_text);
        }
        // offLineText shows sttag_text unless type 3 replaces it with 已抢光 below.
        offLineText.setText(model.sttag_text);

        vipPriceText.setTextColor(getContext().getResources().getColor(R.color.red_b));
        switch (model.promotion_type) {
            case 1: {
                shadeLayout.setVisibility(View.GONE);
                tagLeftTopText.setVisibility(View.GONE);
            }
            break;
            case 2: {
                shadeLayout.setVisibility(View.GONE);
                tagLeftTopText.setVisibility(View.GONE);
            }
            break;
            case 3: {
                shadeLayout.setVisibility(View.VISIBLE);
                offLineText.setText("已抢光");
                tagLeftTopText.setVisibility(View.GONE);
            }
            break;
            case 4: {
                shadeLayout.setVisibility(View.VISIBLE);
                tagLeftTopText.setVisibility(View.GONE);
            }
            break;
            case 5: {
                shadeLayout.setVisibility(View.GONE);
                tagLeftTopText.setVisibility(View.GONE);
            }
            break;
            case 6: {
                shadeLayout.setVisibility(View.VISIBLE);
                tagLeftTopText.setVisibility(View.GONE);
            }
            break;
            default:
                break;
        }
    }

    //显示商品数量提示
    protected void updateItemCount(ChannelBrandItemDo model) {
        // A non-empty message turns the time strip into a centered notice: the countdown is
        // hidden, and timeTagText, which updateTimer uses for its label, shows the message instead
        // because this runs after updateTimer.
        if (!TextUtils.isEmpty(model.item_count_msg)) {
            timeLayout.setVisibility(View.VISIBLE);
            timeLayout.setGravity(Gravity.CENTER);
            countDownTimer.setVisibility(View.GONE);
            timeTagText.setVisibility(View.VISIBLE);
            timeTagText.setText(model.item_count_msg);
            timeLayout.setBackgroundColor(getContext().getResources().getColor(R.color.new_sepc_dialog_bg));

        } else {
            // With no message, timeLayout is hidden, which overrides the earlier steps.
            timeLayout.setVisibility(View.GONE);
        }
    }
}
