/*
 * Binds one product row of a RecyclerView list from the ChannelBrandItemDo at a given position.
 * prepare stores the adapter and converts the 130dp image size and the 39dp tag size to pixels.
 * bind then sizes and loads the main picture and the promotion tag image, and fills the title,
 * subtitle, prices and purchase text only when the item's id is positive; otherwise it collapses
 * the row. The pixel sizes are fields that bind reads, so prepare must run before the first bind,
 * or both sizes stay 0. The divider under the row depends on the row's position and on the
 * adapter's last item, and that adapter must be a SaleChannelAdapter.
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
import com.oblatia.ecobase.model.PriceItemDo;
import com.quavolix.eco.util.EcoHtmlUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.ecobase.model.ChannelBrandItemDo;
import com.oblatia.ecobase.utils.SpannableUtil;
import com.oblatia.ecobase.utils.UrlUtil;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.view.CountDownTimerView;
import com.oblatia.ecobase.widget.recycle.BaseRecyclerAdapter;
import com.oblatia.framework.ui.photo.GifUtil;
import com.oblatia.framework.biz.ui.webview.EcoUtil;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 淘宝商品列表项 ViewHolder
 */

public class ChannelTaoGoodsHolder extends ChannelViewHolder<BaseRecyclerAdapter> {
    /**
     * Every method checks this static field first. When it is non-null and PatchProxy.isSupport
     * accepts the argument array and the method's index, PatchProxy.accessDispatchVoid handles the
     * call and the body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect6;

    LinearLayout container;                 // 容器
    RelativeLayout adapterBase;             // 数据容器
    LoaderImageView picImage;               // 图片
    RelativeLayout shade;                   // 遮罩
    TextView leftTopTag;                    // 左上角标签
    TextView offLineText;                   // 已抢光
    LinearLayout timeLayout;                     // 时间标签
    TextView timeTag;                       // 标签文字
    CountDownTimerView countDownTimer;      // 倒计时
    LoaderImageView promotionTag;           // 促销标签图
    TextView titleText;                     // 标题
    TextView subtitleText;                  // 子标题
    TextView vipPriceText;                  // vip 价格
    TextView originalPriceText;             // 原价

    LinearLayout taeStyleLayout;            // 淘底部布局
    TextView buyingText;                    // 购买按钮文字
    LoaderImageView promotionImage;         // 促销图片
    View hideDivider;                       // 隐藏分割线
    /**
     * A new list is built on every setVipPrice call that has a price, and only that method reads
     * it, so it holds the segments of the last price shown.
     */
    List<PriceItemDo> priceItems;           // 格式化金额

    /**
     * These are pixel values computed in prepare and read by setupLayout and loadPromotionTag.
     * They are 0 until prepare has run.
     */
    int imageSize;
    int tagSize;

    public ChannelTaoGoodsHolder(View itemView) {
        super(itemView);
        // Registers holder type 5, the same value as ChannelViewHolder.TYPE_FIVE.
        setHolderType(5);
    }

    @Override
    protected void initView(View view) {
        if (changeQuickRedirect6 != null && PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect6, false, 2518)) {
            PatchProxy.accessDispatchVoid(new Object[]{view}, this, changeQuickRedirect6, false, 2518);
            return;
        }
        // All lookups run against the inflated item view. Any id missing from that layout leaves
        // its field null, and the later bind calls would then throw.
        container = (LinearLayout) view.findViewById(R.id.item_channel_tae_container);
        adapterBase = (RelativeLayout) view.findViewById(R.id.item_channel_tae_adapter_base);
        picImage = (LoaderImageView) view.findViewById(R.id.item_channel_tae_image_pic);
        shade = (RelativeLayout) view.findViewById(R.id.item_channel_rl_shade);
        offLineText = (TextView) view.findViewById(R.id.item_channel_tv_off_line);
        leftTopTag = (TextView) view.findViewById(R.id.item_channel_tvTagsLeftTop);
        timeLayout = (LinearLayout) view.findViewById(R.id.item_channel_rl_time);
        timeTag = (TextView) view.findViewById(R.id.item_channel_tvTimeTags);
        countDownTimer = (CountDownTimerView) view.findViewById(R.id.item_channel_countdown_timer);
        promotionTag = (LoaderImageView) view.findViewById(R.id.item_channel_promotion_tag);
        titleText = (TextView) view.findViewById(R.id.item_channel_title);
        subtitleText = (TextView) view.findViewById(R.id.item_channel_subtitle);
        vipPriceText = (TextView) view.findViewById(R.id.item_channel_vip_price);
        originalPriceText = (TextView) view.findViewById(R.id.item_channel_original_price);
        taeStyleLayout = (LinearLayout) view.findViewById(R.id.item_channel_tae_style);
        buyingText = (TextView) view.findViewById(R.id.item_channel_tae_style_buying);
        promotionImage = (LoaderImageView) view.findViewById(R.id.item_channel_promotion_image);
        hideDivider = view.findViewById(R.id.item_channel_hide_divider);
    }

    @Override
    public void prepare(BaseRecyclerAdapter adapter, int position) {
        if (changeQuickRedirect6 != null && PatchProxy.isSupport(new Object[]{adapter, new Integer(position)}, this, changeQuickRedirect6, false, 2519)) {
            PatchProxy.accessDispatchVoid(new Object[]{adapter, new Integer(position)}, this, changeQuickRedirect6, false, 2519);
            return;
        }
        // The stored adapter is what updateDividerVisibility later reads through getAdapter, so a
        // bind without a prior prepare has no adapter to cast.
        setAdapter(adapter);
        setBound(true);
        // Both sizes go through the application context's density. For example, on a density of
        // 3.0 the image is 390px and the tag is 117px.
        imageSize = DeviceUtils.dp2px(getContext().getApplicationContext(), 130.0F);
        tagSize = DeviceUtils.dp2px(getContext().getApplicationContext(), 39.0F);
    }

    @Override
    public void bind(BaseRecyclerAdapter adapter, int position) {
        if (changeQuickRedirect6 != null && PatchProxy.isSupport(new Object[]{adapter, new Integer(position)}, this, changeQuickRedirect6, false, 2520)) {
            PatchProxy.accessDispatchVoid(new Object[]{adapter, new Integer(position)}, this, changeQuickRedirect6, false, 2520);
            return;
        }
        // The item at this position must be a ChannelBrandItemDo, or the cast throws before any
        // view is touched.
        ChannelBrandItemDo cbid = (ChannelBrandItemDo) adapter.getItem(position);

        // 布局调整
        setupLayout(cbid);

        // 促销标签
        loadPromotionTag(cbid);
        // setupLayout and loadPromotionTag run before this try and before the id check, so images
        // load even for rows that end up hidden, and their exceptions are not caught here.
        try {
            // Only a positive id counts as real content; 0 or a negative id hides the row.
            if (cbid.id > 0) {
                container.setVisibility(View.VISIBLE);
                adapterBase.setVisibility(View.VISIBLE);

                // The inner try keeps the row visible even if one of the text setters throws
                // partway through; the exception is only printed.
                try {
                    bindContent(cbid, position);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                // The container is removed from layout, while adapterBase stays INVISIBLE and so
                // keeps its own size inside the container.
                container.setVisibility(View.GONE);
                adapterBase.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 布局调整
     *
     * @param cbid
     */
    protected void setupLayout(ChannelBrandItemDo cbid) {
        if (changeQuickRedirect6 != null && PatchProxy.isSupport(new Object[]{cbid}, this, changeQuickRedirect6, false, 2521)) {
            PatchProxy.accessDispatchVoid(new Object[]{cbid}, this, changeQuickRedirect6, false, 2521);
            return;
        }
        // The cast requires picImage's parent to be a RelativeLayout. The same params object is
        // then handed to shade, so both views share one instance sized imageSize by imageSize.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) picImage.getLayoutParams();
        layoutParams.height = imageSize;
        layoutParams.width = imageSize;
        shade.setLayoutParams(layoutParams);
        // Only the width of the time strip is changed; it is kept equal to the picture's width.
        timeLayout.getLayoutParams().width = imageSize;
        // API 21 and up use the ImageLoadParams form. Older versions pass the same four colour
        // resources, size and non-circular flag positionally, but no scale type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ImageLoadParams imageLoadParams = new ImageLoadParams();
            imageLoadParams.placeholderRes = R.color.bg_transparent;
            imageLoadParams.failureRes = R.color.bg_transparent;
            imageLoadParams.retryRes = R.color.bg_transparent;
            imageLoadParams.backgroundRes = R.color.black_f;
            imageLoadParams.circular = false;
            imageLoadParams.width = imageSize;
            imageLoadParams.height = imageSize;
            imageLoadParams.scaleType = ImageView.ScaleType.FIT_XY;
            // String.valueOf turns a null picture into the text "null" instead of throwing.
            ImageLoader.getInstance().displayImage(getContext().getApplicationContext(), picImage, String.valueOf(cbid.picture), imageLoadParams, null);
        } else {
            ImageLoader.getInstance().displayImageWithOptions(getContext().getApplicationContext(), picImage, String.valueOf(cbid.picture), R.color.bg_transparent, R.color.bg_transparent, R.color.bg_transparent, R.color.black_f, false, layoutParams.width, layoutParams.height, null);
        }
    }

    /**
     * 加载促销标签图
     *
     * @param cbid
     */
    protected void loadPromotionTag(ChannelBrandItemDo cbid) {
        if (changeQuickRedirect6 != null && PatchProxy.isSupport(new Object[]{cbid}, this, changeQuickRedirect6, false, 2522)) {
            PatchProxy.accessDispatchVoid(new Object[]{cbid}, this, changeQuickRedirect6, false, 2522);
            return;
        }
        // A fresh params object is built on each call, so animated set for a previous GIF item
        // does not carry over to this one.
        ImageLoadParams promotionParams = new ImageLoadParams();
        promotionParams.placeholderRes = R.color.trans_color;
        promotionParams.failureRes = R.color.trans_color;
        promotionParams.retryRes = R.color.trans_color;
        promotionParams.backgroundRes = R.color.trans_color;
        promotionParams.circular = false;
        promotionParams.scaleType = ImageView.ScaleType.FIT_XY;

        promotionParams.width = tagSize;
        promotionParams.height = tagSize;
        // The tag view is shown only for a picture_tag that UrlUtil.isValidUrl accepts. Otherwise
        // it is hidden and nothing is loaded.
        if (UrlUtil.isValidUrl(cbid.picture_tag)) {
            // 是 gif
            if (GifUtil.isGif(cbid.picture_tag)) {
                // Only GIF urls turn on animation; other images load with the params' default.
                promotionParams.animated = true;
            }
            ViewUtil.setVisible(true, promotionTag);
            ImageLoader.getInstance().displayImage(getContext().getApplicationContext(), promotionTag, String.valueOf(cbid.picture_tag), promotionParams, null);
        } else {
            ViewUtil.setVisible(false, promotionTag);
        }
    }

    protected void bindContent(ChannelBrandItemDo cbid, int position) {
        if (changeQuickRedirect6 != null && PatchProxy.isSupport(new Object[]{cbid, new Integer(position)}, this, changeQuickRedirect6, false, 2523)) {
            PatchProxy.accessDispatchVoid(new Object[]{cbid, new Integer(position)}, this, changeQuickRedirect6, false, 2523);
            return;
        }

        // Each field setter sets visibility in both branches, except setVipPrice, which sets the
        // text in both branches, clearing it when no price exists.
        applyTitleTag(titleText, cbid);
        setSubtitle(subtitleText, cbid);
        setVipPrice(vipPriceText, cbid);
        setOriginalPrice(originalPriceText, cbid);
        setPurchaseButton(cbid);

        // This needs the adapter stored by prepare, because it reads the item count and the last
        // item.
        updateDividerVisibility(position);
    }

    /**
     * 标题前缀 tag
     *
     * @param cbid
     */
    protected void applyTitleTag(TextView textView, ChannelBrandItemDo cbid) {
        if (changeQuickRedirect6 != null && PatchProxy.isSupport(new Object[]{textView, cbid}, this, changeQuickRedirect6, false, 2524)) {
            PatchProxy.accessDispatchVoid(new Object[]{textView, cbid}, this, changeQuickRedirect6, false, 2524);
            return;
        }
        // title_tag values 1, 2 and 3 each select one fixed prefix text. Colours and the trailing
        // 8 are the same in every branch.
        if (cbid.title_tag == 1) {
            SpannableUtil.setTitleWithTag(getContext(), textView, cbid.name, "淘宝", R.color.red_b, R.color.xiyou_tag_today_bg, 8);
        } else if (cbid.title_tag == 2) {
            SpannableUtil.setTitleWithTag(getContext(), textView, cbid.name, "天猫", R.color.red_b, R.color.xiyou_tag_today_bg, 8);
        } else if (cbid.title_tag == 3) {
            SpannableUtil.setTitleWithTag(getContext(), textView, cbid.name, "专场", R.color.red_b, R.color.xiyou_tag_today_bg, 8);
        } else {
            // Any other title_tag value, including 0, passes an empty prefix, so the name still
            // goes through the same spannable call.
            SpannableUtil.setTitleWithTag(getContext(), textView, cbid.name, "", R.color.red_b, R.color.xiyou_tag_today_bg, 8);
        }
    }

    /**
     * 设置副标题
     *
     * @param subtitleText
     * @param cbid
     */
    protected void setSubtitle(TextView subtitleText, ChannelBrandItemDo cbid) {
        if (changeQuickRedirect6 != null && PatchProxy.isSupport(new Object[]{subtitleText, cbid}, this, changeQuickRedirect6, false, 2525)) {
            PatchProxy.accessDispatchVoid(new Object[]{subtitleText, cbid}, this, changeQuickRedirect6, false, 2525);
            return;
        }
        // TextUtils.isEmpty treats null and "" alike. When hidden, the old text is left in place,
        // and INVISIBLE rather than GONE keeps the line's space.
        if (!TextUtils.isEmpty(cbid.sub_name)) {
            subtitleText.setVisibility(View.VISIBLE);
            subtitleText.setText(cbid.sub_name);
        } else {
            subtitleText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 设置会员价,分段设置字体大小
     *
     * @param vipPriceText
     */
    protected void setVipPrice(TextView vipPriceText, ChannelBrandItemDo cbid) {
        if (changeQuickRedirect6 != null && PatchProxy.isSupport(new Object[]{vipPriceText, cbid}, this, changeQuickRedirect6, false, 2526)) {
            PatchProxy.accessDispatchVoid(new Object[]{vipPriceText, cbid}, this, changeQuickRedirect6, false, 2526);
            return;
        }
        if (!TextUtils.isEmpty(cbid.vip_price)) {
            // The price is formatted, prefixed with the currency sign, and split into font-size
            // segments. For example, for "¥12.5", length 5 and dot index 3, the items are (16, 1),
            // (22, 3) and (13, 5).
            String vipPrice = "¥" + EcoUtil.subZeroAndDot(StringUtils.formatPrice(cbid.vip_price + ""));
            priceItems = new ArrayList<PriceItemDo>();
            // A price that keeps a dot after formatting gets three segments: the sign, the integer
            // part and the decimals. Without a dot the last item covers everything after the sign
            // at 22.
            if (vipPrice.contains(".")) {
                priceItems.add(new PriceItemDo(16.0F, 1));
                priceItems.add(new PriceItemDo(22.0F, vipPrice.indexOf(".")));
                priceItems.add(new PriceItemDo(13.0F, vipPrice.length()));
            } else {
                priceItems.add(new PriceItemDo(16.0F, 1));
                priceItems.add(new PriceItemDo(22.0F, vipPrice.length()));
            }
            vipPriceText.setText(EcoHtmlUtils.buildPriceSpannable(vipPrice, priceItems));
        } else {
            // Clearing the text rather than hiding the view keeps this row's layout the same when
            // there is no price.
            vipPriceText.setText("");
        }
    }

    /**
     * 划线价格
     *
     * @param originalPriceText
     * @param cbid
     */
    protected void setOriginalPrice(TextView originalPriceText, ChannelBrandItemDo cbid) {
        if (changeQuickRedirect6 != null && PatchProxy.isSupport(new Object[]{originalPriceText, cbid}, this, changeQuickRedirect6, false, 2527)) {
            PatchProxy.accessDispatchVoid(new Object[]{originalPriceText, cbid}, this, changeQuickRedirect6, false, 2527);
            return;
        }
        // Only promotion_type 4 hides the struck-through price; every other value shows it.
        if (cbid.promotion_type == 4) {
            originalPriceText.setVisibility(View.INVISIBLE);
        } else {
            originalPriceText.setVisibility(View.VISIBLE);
            originalPriceText.setText("¥" + EcoUtil.subZeroAndDot(StringUtils.formatPrice(cbid.original_price + "")));
            // setFlags replaces all paint flags with the strike-through flag alone, so
            // anti-aliasing has to be re-enabled afterwards. Swapping these two lines would drop
            // it.
            originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//中间划线
            originalPriceText.getPaint().setAntiAlias(true);//抗锯齿
        }
    }

    /**
     * 购买按钮文字
     *
     * @param cbid
     */
    protected void setPurchaseButton(ChannelBrandItemDo cbid) {
        if (changeQuickRedirect6 != null && PatchProxy.isSupport(new Object[]{cbid}, this, changeQuickRedirect6, false, 2528)) {
            PatchProxy.accessDispatchVoid(new Object[]{cbid}, this, changeQuickRedirect6, false, 2528);
            return;
        }
        // The text is set as given, even when null. The visibility of taeStyleLayout is not
        // touched here.
        buyingText.setText(cbid.purchase_btn);
    }

    /**
     * Resets the shade, the top-left tag and the offline text, paints the VIP price red, and then
     * lets promotion_type override shade visibility.
     */
    protected void setPromotionState(ChannelBrandItemDo cbid) {
        if (changeQuickRedirect6 != null && PatchProxy.isSupport(new Object[]{cbid}, this, changeQuickRedirect6, false, 2529)) {
            PatchProxy.accessDispatchVoid(new Object[]{cbid}, this, changeQuickRedirect6, false, 2529);
            return;
        }
        // These defaults apply first, so a promotion_type outside 1 to 6 leaves the shade and tag
        // hidden.
        shade.setVisibility(View.GONE);
        if (StringUtils.isEmpty(cbid.sttag_text)) {
            leftTopTag.setVisibility(View.GONE);
        } else {
            leftTopTag.setVisibility(View.GONE);
            leftTopTag.setText(cbid.sttag_text);
        }
        // offLineText starts with sttag_text; only case 3 replaces it.
        offLineText.setText(cbid.sttag_text);
        // The colour is reapplied on every call, so a recycled view does not keep a colour from
        // another row.
        vipPriceText.setTextColor(getContext().getResources().getColor(R.color.red_b));
        switch (cbid.promotion_type) {
            case 1:
                shade.setVisibility(View.GONE);
                leftTopTag.setVisibility(View.GONE);
                break;
            case 2:
                shade.setVisibility(View.GONE);
                leftTopTag.setVisibility(View.GONE);
                break;
            // Type 3 shows the shade and replaces the offline text with a fixed label.
            case 3:   //已抢光
                shade.setVisibility(View.VISIBLE);
                offLineText.setText("已抢光");
                leftTopTag.setVisibility(View.GONE);
                break;
            // Types 4 and 6 show the shade but keep sttag_text as the offline text.
            case 4:
                shade.setVisibility(View.VISIBLE);

                leftTopTag.setVisibility(View.GONE);
                break;
            case 5:
                shade.setVisibility(View.GONE);
                leftTopTag.setVisibility(View.GONE);
                break;
            case 6:
                shade.setVisibility(View.VISIBLE);

                leftTopTag.setVisibility(View.GONE);
                break;
            // Unlisted values keep the defaults set above the switch.
            default:
                break;
        }
    }

    /**
     * Turns the time strip into a centred count message with the countdown hidden, or removes the
     * whole strip when there is no message.
     */
    protected void setItemCount(ChannelBrandItemDo cbid) {
        if (changeQuickRedirect6 != null && PatchProxy.isSupport(new Object[]{cbid}, this, changeQuickRedirect6, false, 2530)) {
            PatchProxy.accessDispatchVoid(new Object[]{cbid}, this, changeQuickRedirect6, false, 2530);
            return;
        }
        // A null or empty item_count_msg hides timeLayout as a whole, so its children's visibility
        // is left as it was.
        if (!TextUtils.isEmpty(cbid.item_count_msg)) {
            timeLayout.setVisibility(View.VISIBLE);
            timeLayout.setGravity(Gravity.CENTER);
            countDownTimer.setVisibility(View.GONE);
            timeTag.setVisibility(View.VISIBLE);
            timeTag.setText(cbid.item_count_msg);
            timeLayout.setBackgroundColor(getContext().getResources().getColor(R.color.new_sepc_dialog_bg));
        } else {
            timeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the divider under the last row, and under the second-to-last row when the last item's
     * viewType is 10003. Every other row shows it.
     */
    private void updateDividerVisibility(int i) {
        if (changeQuickRedirect6 != null && PatchProxy.isSupport(new Object[]{new Integer(i)}, this, changeQuickRedirect6, false, 2531)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Integer(i)}, this, changeQuickRedirect6, false, 2531);
            return;
        }
        // getAdapter must return a SaleChannelAdapter here, or the cast throws.
        SaleChannelAdapter adapter = (SaleChannelAdapter) getAdapter();
        int count = adapter.getItemCount();
        // For example, with count 5: i = 4 hides the divider, i = 3 checks item 4's viewType, and
        // i = 0 to 2 show it.
        if (i == count - 1) {
            hideDivider.setVisibility(View.INVISIBLE);
        } else {
            boolean isLastTwo = (i == count - 2);
            // 倒数第二项且最后一项类型为 10003 时隐藏分割线
            if ((count > 1) & isLastTwo) {
                // The last item must also be a ChannelBrandItemDo for this cast to succeed.
                ChannelBrandItemDo lastItem = (ChannelBrandItemDo) adapter.getItem(count - 1);
                if (lastItem.viewType == 10003) {
                    hideDivider.setVisibility(View.INVISIBLE);
                } else {
                    hideDivider.setVisibility(View.VISIBLE);
                }
            } else {
                hideDivider.setVisibility(View.VISIBLE);
            }
        }
    }
}
