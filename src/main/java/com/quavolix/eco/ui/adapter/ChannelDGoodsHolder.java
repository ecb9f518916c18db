/*
 * Fills a product card view for a channel list. initViews binds this layout's views into the
 * fields inherited from ChannelGoodsHolder. bindData runs the base binding and then recomputes the
 * picture, tag icon and promotion image sizes from the screen. The overridden hooks change how the
 * name and the promotion text are shown, and they replace the timer and promotion tag updates with
 * no-ops.
 */
package com.quavolix.eco.ui.adapter;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavolix.eco.R;
import com.oblatia.ecobase.model.ChannelBrandItemDo;
import com.oblatia.ecobase.utils.SpannableUtil;
import com.oblatia.ecobase.view.CountDownTimerView;
import com.oblatia.ecobase.widget.recycle.BaseRecyclerAdapter;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

public class ChannelDGoodsHolder extends ChannelGoodsHolder {
    private int screenWidth;
    private TextView rightBottomTag;
    private int leftMargin;
    private int rightMargin;
    private String titlePrefix = "\b\b\b\b\b\b\b\b\b\b\b\b\b\b";

    public ChannelDGoodsHolder(View view) {
        super(view);
        // Holder type 3 marks this layout. ChannelDSpecialHolder reuses the same views under type
        // 4.
        setHolderType(3);
    }

    @Override
    protected void initViews(View view) {
        this.container = (LinearLayout) view.findViewById(R.id.item_channel_double_container);
        this.baseLayout = (RelativeLayout) view.findViewById(R.id.item_channel_double_adapter_base_rly1);
        this.pictureImage = (LoaderImageView) view.findViewById(R.id.item_channel_double_image_pic);
        this.shadeLayout = (RelativeLayout) view.findViewById(R.id.item_channel_double_rl_shade);
        this.offLineText = (TextView) view.findViewById(R.id.item_channel_double_tv_off_line);
        this.tagLeftTopText = (TextView) view.findViewById(R.id.item_channel_double_tvTagsLeftTop);
        this.timeLayout = (LinearLayout) view.findViewById(R.id.item_channel_double_rl_time);
        this.timeTagText = (TextView) view.findViewById(R.id.item_channel_double_tvTimeTags);
        this.countDownTimer = (CountDownTimerView) view.findViewById(R.id.item_channel_double_countdown_timer);
        this.promotionTagImage = (LoaderImageView) view.findViewById(R.id.item_channel_double_promotion_tag);
        this.titleText = (TextView) view.findViewById(R.id.item_channel_double_title);
        this.vipPriceText = (TextView) view.findViewById(R.id.item_channel_double_vip_price);
        this.rightBottomTag = (TextView) view.findViewById(R.id.item_channel_double_tvTagsRightBottom);
        this.originalPriceText = (TextView) view.findViewById(R.id.item_channel_double_original_price);
        this.panicBuyingButton = (TextView) view.findViewById(R.id.item_channel_double_panic_buying_btv);
        // This layout has no price tag image, so the inherited field is set to null instead of
        // pointing at a view.
        this.priceTagImage = null;
    }

    @Override
    public void bindData(BaseRecyclerAdapter adapter, int sourcePosition) {
        super.bindData(adapter, sourcePosition);
        // 计算图片大小
        screenWidth = DeviceUtils.getScreenWidth(getContext().getApplicationContext());
        leftMargin = DeviceUtils.dip2px(getContext().getApplicationContext(), 10.0F);
        rightMargin = DeviceUtils.dip2px(getContext().getApplicationContext(), 10.0F);
        // Each picture takes half the screen width after the 10dp margin is removed. For example,
        // at density 3 on a 1080px screen the margin is 30px, so (1080 - 30) / 2 = 525px.
        PICTURE_SIZE = (screenWidth - rightMargin) / 2;
        TAG_ICON_SIZE = DeviceUtils.dip2px(getContext().getApplicationContext(), 45.0F);
        promotionImageHeight = DeviceUtils.dip2px(getContext().getApplicationContext(), 22.0F);
        promotionImageWidth = DeviceUtils.dip2px(getContext().getApplicationContext(), 65.0F);

        // Integer division, used only for logging. For example, 65dp at density 3 is 195px, and
        // 195 / 16 = 12.
        int emptyCount = promotionImageWidth / 16;
        Log.i(getClass().getSimpleName(), "initLogic: emptyCount = " + emptyCount);
    }

    @Override
    public void renderItem(BaseRecyclerAdapter adapter, int sourcePosition) {
        super.renderItem(adapter, sourcePosition);
    }

    @Override
    protected void setNameText(TextView nameText, ChannelBrandItemDo cbid) {
        // Each promotion_type gets a label drawable and label text drawn in front of the name.
        // Type 5 uses the item's own promotion_name as the label. Any type not listed here, such
        // as 4, falls through to the base class.
        if (cbid.promotion_type == 1) {
            SpannableUtil.setTagText(getContext(), nameText, cbid.name, R.drawable.apk_bg_label_3, "限时秒杀");
        } else if (cbid.promotion_type == 2) {
            SpannableUtil.setTagText(getContext(), nameText, cbid.name, R.drawable.apk_bg_label_1, "超级爆款");
        } else if (cbid.promotion_type == 3) {
            SpannableUtil.setTagText(getContext(), nameText, cbid.name, R.drawable.apk_bg_label_3, "即将秒杀");
        } else if (cbid.promotion_type == 5) {
            if (!TextUtils.isEmpty(cbid.promotion_name)) {
                SpannableUtil.setTagText(getContext(), nameText, cbid.name, R.drawable.apk_bg_label_2, cbid.promotion_name);
            } else {
                // When promotion_name is empty there is no label to draw, so only the plain name
                // is set.
                nameText.setText(cbid.name);
            }
        } else {
            super.setNameText(nameText, cbid);
        }
    }

    private void setTitleText(int screenType, String title, final String name) {
        // 标题前加占位前缀
        titleText.setText(titlePrefix + name);
    }

    private String buildDisplayHtml(ChannelBrandItemDo cbid) {
        StringBuffer htmlSB = new StringBuffer();
        htmlSB.append("<html><body><div style=\"width:100%;font-size:0;\">\n" +
                "      <span style=\"padding:3px 5x; margin-right:50px; border-radius:3px; color:red; font-size:12px; line-height:1.5; vertical-align:middile; background:\"#FF0000\";\">今日</span>\n" +
                "      <span style=\"font-size:16px; vertical-align:middle; line-height:1.5;\">【多款式】韩版夏凉节是否数据地方删掉</span>\n" +
                "    </div></body><html>");
        return htmlSB.toString();
    }

    @Override
    protected void updateTimer(ChannelBrandItemDo cbid) {

    }

    @Override
    protected void updatePromotionTag(ChannelBrandItemDo cbid) {

    }

    @Override
    protected void updatePromotionText(ChannelBrandItemDo cbid) {
        // Only the first entry of promotion_text_arr is shown. The tag becomes INVISIBLE, keeping
        // its layout space, when the list is null, is empty, or has a null first entry.
        if (cbid.promotion_text_arr != null) {
            if (cbid.promotion_text_arr.size() < 1) {
                rightBottomTag.setText("");
                rightBottomTag.setVisibility(View.INVISIBLE);
            } else if (StringUtils.isNull(cbid.promotion_text_arr.get(0))) {
                rightBottomTag.setText("");
                rightBottomTag.setVisibility(View.INVISIBLE);
            } else {
                rightBottomTag.setVisibility(View.VISIBLE);
                rightBottomTag.setText(cbid.promotion_text_arr.get(0));

                // A label of five or more trimmed characters hides the original price with GONE to
                // free up room. For example, a 7-character label hides it, while a 2-character
                // label leaves it visible. In the branches that hide the tag, the original price's
                // visibility is not changed.
                if (cbid.promotion_text_arr.get(0).trim().length() >= 5) {
                    originalPriceText.setVisibility(View.GONE);
                } else {
                    originalPriceText.setVisibility(View.VISIBLE);
                }
            }
        } else {
            rightBottomTag.setText("");
            rightBottomTag.setVisibility(View.INVISIBLE);
        }
    }
}
