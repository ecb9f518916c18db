/*
 * ViewHolder for one card in a two-column product grid. bindData fills the image, title, tags,
 * styled price and sales count. It shows the struck-through original price only when that price
 * fits in the row, then installs the click handler. Click and exposure tracking both use
 * buildTrackData, which merges the bean's analytics maps with the position and an action code.
 * setContext must run before bindData, because bindData uses the CommonListHelper created there.
 * Any exception during binding is logged and the rest of that bind is skipped.
 */
package com.oblatia.ecomain.ui.savetool.mvp;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.oblatia.app.common.util.StringUtil;
import com.oblatia.ecobase.adapter.EcoBaseViewHolder;
import com.oblatia.ecobase.adapter.HomeChannel.CommonListHelper;
import com.oblatia.ecobase.entitys.CustomFontTextDo;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.model.ChannelBrandItemBean;
import com.oblatia.ecobase.statistics.ga.EcoGaManager;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.utils.SpannableUtil;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.view.HomeTagViewGroup;
import com.oblatia.ecomain.R;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.biz.ui.webview.EcoUtil;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 省钱工具两列商品 item ViewHolder
 */
public class SavingToollTwoHolder extends EcoBaseViewHolder {

    public LoaderImageView picImage;
    public LoaderImageView cornerImage;
    public TextView titleText;
    public HomeTagViewGroup tagsGroup;
    public TextView vipPriceText;
    public TextView originalPriceText;
    public TextView saleCountText;
    private LoaderImageView titleTagImage;

    /**
     * Created on the first setContext call and reused for every later bind.
     */
    private CommonListHelper listHelper;

    public SavingToollTwoHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setContext(Context context) {
        super.setContext(context);

        // The null check keeps one helper across repeated setContext calls on a recycled holder.
        if (listHelper == null) {
            listHelper = new CommonListHelper(getContext());
        }

    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        picImage = (LoaderImageView) rootView.findViewById(R.id.liv_pic);
        cornerImage = (LoaderImageView) rootView.findViewById(R.id.liv_corner);
        titleText = (TextView) rootView.findViewById(R.id.tv_title);
        tagsGroup = (HomeTagViewGroup) rootView.findViewById(R.id.tags_group);
        vipPriceText = (TextView) rootView.findViewById(R.id.tv_vip_price);
        originalPriceText = (TextView) rootView.findViewById(R.id.tv_original_price);
        saleCountText = (TextView) rootView.findViewById(R.id.tv_sale_count);
        titleTagImage = (LoaderImageView) rootView.findViewById(R.id.liv_title_tag);
    }

    public void bindData(ChannelBrandItemBean itemBean) {
        try {
            listHelper.setTitleWithImage(titleText, titleTagImage, itemBean.name, itemBean.name_tag_pict_url);
            listHelper.loadCoverImage(picImage, itemBean.pict_url);
            listHelper.loadDoubleImage(cornerImage,
                    itemBean.two_style == null ? null : itemBean.two_style.corner_pict_url);
            listHelper.setHomeTags(tagsGroup,itemBean.two_style == null ? null :
                    itemBean.two_style.promotion_tag_list);

            // Holds the width measured by setPriceText, or 0 when the price is hidden. It is used
            // below to decide whether the original price fits.
            int priceViewWidth = setPriceText(vipPriceText, itemBean.vip_price,
                    itemBean.two_style == null ? null : itemBean.two_style.vip_price_str);
            saleCountText.setText(EcoStringUtils.getSafeString(itemBean.purchase_str));

            if(textPaint == null) {
                textPaint = new TextPaint();
                // Computed once per holder: each item takes half of the screen minus three column
                // gaps, and the content width takes off two paddings. Example at density 3 on a
                // 1080-px screen: gap 36 and padding 24, so item = (1080 - 108) / 2 = 486 and
                // content = 486 - 48 = 438.
                int itemWidth = (DeviceUtils.getScreenWidth(getContext()) - columnSpacing * 3) / 2;
                contentWidth = itemWidth - itemPadding * 2;
            }
            textPaint.setTextSize(getContext().getResources().getDimensionPixelSize(R.dimen.sp_10));

            float saleCountWidth = textPaint.measureText(itemBean.purchase_str);

            // Remaining space is the content width minus the sales text, the "¥"-prefixed original
            // price and the price width. Example: 438 - (60 + 50 + 300) = 28, which is at least 0,
            // so the original price is shown.
            float originPriceLeft = contentWidth -
                    (saleCountWidth
                            + textPaint.measureText("¥" + EcoUtil.subZeroAndDot(StringUtil.toPriceString(itemBean.original_price)))
                            + priceViewWidth);


            if (originPriceLeft >= 0) {
                listHelper.setStrikePriceSymbol(originalPriceText, "" + itemBean.original_price);
            } else {
                ViewUtil.setVisible(originalPriceText, false);
            }

            // Rebinding on every call makes a recycled view open the bean it currently shows.
            bindItemClick(itemBean);

        } catch (Exception e) {
            LogUtils.logError("Exception", e);
        }
    }

    /**
     * Builds the price as spans: an optional description at size 10, then a bold "¥" at 12, the
     * integer part at 18 and the decimals at 12. Example: "12.90" becomes "¥", "12", ".90". It
     * returns the summed width of these pieces. It hides the view and returns 0 when the price is
     * empty or the view is null.
     */
    private int setPriceText(TextView priceView, String priceStr, String priceDesc) {

        if (priceView != null && !TextUtils.isEmpty(priceStr)) {
            ViewUtil.setVisible(priceView, true);

            final String YEN = "¥";
            int currX = 0;

            CustomFontTextDo fontText;

            List<CustomFontTextDo> spans = new ArrayList<>();
            TextPaint paint = new TextPaint();

            // 价格描述
            if (!TextUtils.isEmpty(priceDesc)) {
                fontText = new CustomFontTextDo(priceDesc, 10);
                spans.add(fontText);


                paint.setTextSize(10.0F);
                currX += paint.measureText(priceDesc);
            }


            if (!TextUtils.isEmpty(priceStr)) {
                fontText = new CustomFontTextDo(YEN, 12);
                spans.add(fontText);

                paint.setTextSize(12.0F);
                paint.setFakeBoldText(true);
                currX += paint.measureText(YEN);

                // The price is split on a literal dot. "12" gives one part, and "1.2.3" gives
                // three. Both go to the else branch, which shows the whole string at size 18.
                String[] priceTemp = priceStr.split("\\.");// 整数部分与小数部分分开处理
                String intStr, floatStr;
                if (priceTemp.length == 2) {
                    intStr = priceTemp[0];
                    fontText = new CustomFontTextDo(intStr, 18, null, 1, false);
                    spans.add(fontText);

                    paint.setTextSize(18.0F);
                    currX += paint.measureText(intStr);

                    floatStr = "." + priceTemp[1];
                    fontText = new CustomFontTextDo(floatStr, 12);
                    spans.add(fontText);

                    paint.setTextSize(12.0F);
                    // Bold stays on through the integer part and is turned off only for the
                    // decimals.
                    paint.setFakeBoldText(false);
                    currX += paint.measureText(floatStr);

                } else {
                    intStr = priceStr;
                    fontText = new CustomFontTextDo(intStr, 18, null, 1, false);
                    spans.add(fontText);

                    paint.setTextSize(18.0F);
                    currX += paint.measureText(intStr);
                }
                priceView.setText(SpannableUtil.buildCustomFontText(spans));

            }

            // Each += casts the sum back to int, so the fraction is dropped at every step.
            return currX;
        } else {
            ViewUtil.setVisible(priceView, false);
        }

        return 0;

    }

    private void bindItemClick(final ChannelBrandItemBean brand) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click that ViewUtil flags as throttled returns here, so neither tracking nor
                // navigation runs.
                if (ViewUtil.isThrottled(v, R.id.btn_click_tag)) {
                    return;
                }

                // Tracking runs before navigation. Because trackGoodsClick catches its own
                // exceptions, a tracking failure cannot stop handleUri.
                trackGoodsClick(brand);
                EcoUriHelper.handleUri(QuavolixFramework.getContext(), brand.redirect_url);
            }
        });
    }

    private void trackGoodsClick(ChannelBrandItemBean itemBean) {
        try {
            Map<String, Object> fabData = buildTrackData(itemBean, 2);

            EcoGaManager.getInstance().trackClick("goods", fabData, itemBean.redirect_url);

        } catch (Exception e) {
            LogUtils.logError("Exception", e);
        }
    }
    /**
     * Spacing and padding are converted from dp once, when the holder is constructed, using the
     * application context.
     */
    private int columnSpacing = DeviceUtils.dip2px(QuavolixFramework.getContext(), 12.0F);
    private int itemPadding = DeviceUtils.dip2px(QuavolixFramework.getContext(), 8.0F);
    private TextPaint textPaint;
    private int contentWidth;

    /**
     * Copies the bean's bi_data in flat first, so the fixed keys put afterward (goods_id,
     * goods_title, floor, event, action) override any entries with the same names. bi_item_data is
     * nested under "goods_info". A null bean still yields floor, event and action. The action is 1
     * for exposure from the adapter and 2 for clicks here.
     */
    public Map<String, Object> buildTrackData(ChannelBrandItemBean itemBean, int action) {
        Map<String, Object> trackDataMap = new HashMap<>();

        if (itemBean != null) {
            Map<String, Object> fabMap = itemBean.bi_data;
            if (fabMap != null) {
                trackDataMap.putAll(fabMap);
            }

            Map<String, Object> goodsMap = itemBean.bi_item_data;
            if (goodsMap != null) {
                trackDataMap.put("goods_info", goodsMap);
            }

            trackDataMap.put("goods_id", itemBean.item_id);
            trackDataMap.put("goods_title", itemBean.name);
        }

        // getAdapterPosition is read when this is called, and RecyclerView reports -1 for a holder
        // that is not bound.
        trackDataMap.put("floor", getAdapterPosition());

        trackDataMap.put("event", "goods");

        trackDataMap.put("action", action);

        return trackDataMap;
    }
}
