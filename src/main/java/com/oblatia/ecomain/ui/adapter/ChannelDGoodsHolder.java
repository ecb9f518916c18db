/*
 * Adapts the goods card of ChannelGoodsHolder to a two-column cell. initView points the inherited
 * view fields at this layout's ids, and bindHolder derives pixel sizes from the screen width. The
 * overridden hooks change how the title tag and the right-bottom promotion text are shown. The
 * countdown and promotion-button hooks are overridden with empty bodies, so calls to them bind
 * nothing in this cell.
 */
package com.oblatia.ecomain.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.ecobase.model.ChannelBrandItemDo;
import com.oblatia.ecobase.utils.SpannableUtil;
import com.oblatia.ecobase.view.CountDownTimerView;
import com.oblatia.ecobase.widget.recycle.BaseRecyclerAdapter;
import com.oblatia.ecomain.R;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

/**
 * 双列商品项展示holder
 */

public class ChannelDGoodsHolder extends ChannelGoodsHolder {
    /**
     * 右下角抬头标签
     */
    private TextView rightBottomTagText;

    /**
     * Set in bindHolder from the device and used to split the row into two columns.
     */
    private int screenWidth;

    /**
     * 左边距
     */
    private int leftGap;

    /**
     * 栏间间隔
     */
    private int columnGap;

    /**
     * Prepended unchanged to the item name by setTitleWithPrefix.
     */
    private String blankPrefix = "\b\b\b\b\b\b\b\b\b\b\b\b\b\b";

    /**
     * Does not call super.initView; every inherited view field this cell uses is assigned here
     * from the double-column ids, and promotionImage is set to null explicitly for this layout.
     */
    @Override
    public void initView(View convertView) {
        containerLayout = (LinearLayout) convertView.findViewById(R.id.item_channel_double_container);
        baseLayout = (RelativeLayout) convertView.findViewById(R.id.item_channel_double_adapter_base_rly1);
        picImage = (LoaderImageView) convertView.findViewById(R.id.item_channel_double_image_pic);
        shadeLayout = (RelativeLayout) convertView.findViewById(R.id.item_channel_double_rl_shade);
        offLineText = (TextView) convertView.findViewById(R.id.item_channel_double_tv_off_line);
        leftTopTagText = (TextView) convertView.findViewById(R.id.item_channel_double_tvTagsLeftTop);
        timeLayout = (LinearLayout) convertView.findViewById(R.id.item_channel_double_rl_time);
        timeTagText = (TextView) convertView.findViewById(R.id.item_channel_double_tvTimeTags);
        countDownTimer = (CountDownTimerView) convertView.findViewById(R.id.item_channel_double_countdown_timer);
        promotionTagImage = (LoaderImageView) convertView.findViewById(R.id.item_channel_double_promotion_tag);
        titleText = (TextView) convertView.findViewById(R.id.item_channel_double_title);
        vipPriceText = (TextView) convertView.findViewById(R.id.item_channel_double_vip_price);
        rightBottomTagText = (TextView) convertView.findViewById(R.id.item_channel_double_tvTagsRightBottom);
        originalPriceText = (TextView) convertView.findViewById(R.id.item_channel_double_original_price);
        panicBuyButton = (TextView) convertView.findViewById(R.id.item_channel_double_panic_buying_btv);
        promotionImage = null;
    }

    public ChannelDGoodsHolder(View itemView) {
        super(itemView);
        setHolderType(3);
    }

    /**
     * 数据适配
     *
     * @param adapter
     * @param position
     */
    @Override
    public void bindHolder(BaseRecyclerAdapter adapter, int position) {
        // Calls super first, so the sizes assigned below are the ones left in place for this cell.
        super.bindHolder(adapter, position);
        screenWidth = DeviceUtils.getScreenWidth(getContext().getApplicationContext());

        leftGap = DeviceUtils.dip2px(getContext().getApplicationContext(), 10);
        columnGap = DeviceUtils.dip2px(getContext().getApplicationContext(), 10);

        // Each picture takes half of the width left after one column gap: 1080px with a 10dp gap
        // at density 3 (30px) gives (1080 - 30) / 2 = 525. leftGap is not part of this formula.
        picSize = (screenWidth - columnGap) / 2;

        tagSize = DeviceUtils.dip2px(getContext().getApplicationContext(), 45);
        promotionImageHeight = DeviceUtils.dip2px(getContext().getApplicationContext(), 22);
        promotionImageWidth = DeviceUtils.dip2px(getContext().getApplicationContext(), 65);
        // Integer division: 65dp at density 3 is 195px, which gives 12. The value is only logged.
        int leftBlank = promotionImageWidth / 16;

        LogUtils.debug(getClass().getSimpleName() ,"initLogic: emptyCount = "+leftBlank);
    }

    /**
     * Binds entirely through ChannelGoodsHolder; this cell's differences come only from the
     * overridden hooks.
     */
    @Override
    public void bindItem(BaseRecyclerAdapter adapter, int position) {
        super.bindItem(adapter, position);
    }

    /**
     * 绑定商品标题
     *
     * @param productName
     */
    @Override
    public void bindTitle(TextView productName, ChannelBrandItemDo model) {
        // Types 1 and 3 share the same label background with different texts, and type 2 uses
        // another background. Type 5 shows promotion_name as the label, or the bare name when that
        // is empty. Every other type uses the parent's title binding.
        if (model.promotion_type == 1) {
            SpannableUtil.setTagTitle(getContext(), productName, model.name, R.drawable.apk_bg_label_3, "限时秒杀");
        } else if (model.promotion_type == 2) {
            SpannableUtil.setTagTitle(getContext(), productName, model.name, R.drawable.apk_bg_label_1, "超级爆款");
        } else if (model.promotion_type == 3) {
            SpannableUtil.setTagTitle(getContext(), productName, model.name, R.drawable.apk_bg_label_3, "即将秒杀");
        } else if (model.promotion_type == 5) {
            if (!TextUtils.isEmpty(model.promotion_name)) {
                SpannableUtil.setTagTitle(getContext(), productName, model.name, R.drawable.apk_bg_label_2, model.promotion_name);
            } else {
                productName.setText(model.name);
            }
        } else {
            super.bindTitle(productName, model);
        }
    }

    /**
     * 设置抬头
     *
     * @param bgResId
     * @param prefix
     * @param itemName
     */
    private void setTitleWithPrefix(int bgResId, String prefix, String itemName) {
        titleText.setText(blankPrefix + itemName);
    }

    private String buildPromotionHtml(ChannelBrandItemDo model) {
        StringBuffer sb = new StringBuffer();
        sb.append("<html><body><div style=\"width:100%;font-size:0;\">\n" +
                "      <span style=\"padding:3px 5x; margin-right:50px; border-radius:3px; color:red; font-size:12px; line-height:1.5; " +
                "vertical-align:middile; background:\"#FF0000\";\">今日</span>\n" +
                "      <span style=\"font-size:16px; vertical-align:middle; line-height:1.5;\">【多款式】韩版夏凉节是否数据地方删掉</span>\n" +
                "    </div></body><html>");
        return sb.toString();
    }

    /**
     * Only the first entry of promotion_text_arr is shown. A null list, an empty list or an empty
     * first text clears the tag and makes it INVISIBLE, so its space in the layout is kept.
     */
    @Override
    public void bindPromotionTexts(ChannelBrandItemDo model) {
        if (model.promotion_text_arr != null) {
            if (model.promotion_text_arr.size() < 1) {
                rightBottomTagText.setText("");
                rightBottomTagText.setVisibility(View.INVISIBLE);
            } else if (StringUtils.isEmpty(model.promotion_text_arr.get(0))) {
                rightBottomTagText.setText("");
                rightBottomTagText.setVisibility(View.INVISIBLE);
            } else {
                rightBottomTagText.setVisibility(View.VISIBLE);
                rightBottomTagText.setText(model.promotion_text_arr.get(0));
                // A long tag hides the original price: a first text whose trimmed length is 5 or
                // more sets the price GONE, while 4 or fewer makes it visible again.
                if (model.promotion_text_arr.get(0).trim().length() >= 5) {
                    originalPriceText.setVisibility(View.GONE);
                } else {
                    originalPriceText.setVisibility(View.VISIBLE);
                }
            }
        } else {
            rightBottomTagText.setText("");
            rightBottomTagText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 倒计时
     *
     * @param model
     */
    @Override
    public void bindCountDown(ChannelBrandItemDo model) {
    }

    /**
     * 抢购按钮
     *
     * @param model
     */
    @Override
    public void bindPromotionButton(ChannelBrandItemDo model) {
    }

}
