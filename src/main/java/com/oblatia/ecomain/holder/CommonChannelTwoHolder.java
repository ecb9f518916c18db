/*
 * Binds a two-column channel product card from a ChannelBrandItemBean. bindBrand loads the title,
 * rounded images, tags and member price through CommonListHelper. It then shows the struck-through
 * original price only if the sale count, original price and member price fit together within a
 * text width derived from the screen. attachContext must run before bindBrand because it creates
 * listHelper. Errors during binding are logged, and the remaining views are left as they were.
 */
package com.oblatia.ecomain.holder;

import android.content.Context;
import android.text.TextPaint;
import android.view.View;
import android.widget.TextView;

import com.oblatia.app.common.util.StringUtil;
import com.oblatia.ecobase.adapter.HomeChannel.CommonListHelper;
import com.oblatia.ecobase.model.ChannelBrandItemBean;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.view.HomeTagViewGroup;
import com.oblatia.ecobase.widget.recycle.BaseRecyclerAdapter;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.ui.adapter.ChannelViewHolder;
import com.oblatia.framework.biz.ui.webview.EcoUtil;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;

/**
 * Describe：频道通用Holder
 */
public class CommonChannelTwoHolder extends ChannelViewHolder {
    public LoaderImageView picImage;//主图
    public LoaderImageView cornerImage;//角标
    public TextView titleText;//标题
    public HomeTagViewGroup tagGroup;//标签组
    public TextView vipPriceText;//会员价格
    public TextView originalPriceText;//原价，可能被隐藏
    public TextView saleCountText;//销量
    private LoaderImageView titleTagImage;
    private CommonListHelper listHelper;
    /**
     * Created together with maxTextWidth on the first bindBrand, then reused; only the text size
     * is set again on each bind.
     */
    private TextPaint textPaint;
    private int maxTextWidth;
    /**
     * Field initializers run after the super constructor returns, so getContext() must already
     * work at that point. The 12dp and 8dp values feed maxTextWidth.
     */
    private int spacingLarge = DeviceUtils.dpToPx(getContext(), 12.0F);
    private int spacingSmall = DeviceUtils.dpToPx(getContext(), 8.0F);

    public CommonChannelTwoHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void attachContext(Context ctx) {
        super.attachContext(ctx);
        if (listHelper == null) {
            listHelper = new CommonListHelper(getContext());
        }
    }

    @Override
    protected void initView(View itemView) {
        super.initView(itemView);
        picImage = itemView.findViewById(R.id.liv_pic);
        cornerImage = itemView.findViewById(R.id.liv_corner);
        titleText = itemView.findViewById(R.id.tv_title);
        tagGroup = itemView.findViewById(R.id.tags_group);
        vipPriceText = itemView.findViewById(R.id.tv_vip_price);
        originalPriceText = itemView.findViewById(R.id.tv_original_price);
        saleCountText = itemView.findViewById(R.id.tv_sale_count);
        this.titleTagImage = itemView.findViewById(R.id.liv_title_tag);

    }

    @Override
    public void bindData(BaseRecyclerAdapter adapter, int position) {

    }

    @Override
    public void bindBrand(ChannelBrandItemBean brand) {
        super.bindBrand(brand);
        try {
            listHelper.setTitleWithImage(titleText, titleTagImage, brand.name, brand.name_tag_pict_url);
            listHelper.loadCoverImageRadius(picImage, brand.pict_url, 12);
            listHelper.loadDoubleImageRadius(cornerImage, brand.two_style == null ? null : brand.two_style.corner_pict_url, 12);
            listHelper.setHomeTags(tagGroup, brand.two_style == null ? null : brand.two_style.promotion_tag_list);
            int vipPriceWidth = listHelper.setPriceMeasured(vipPriceText, brand.vip_price, brand.two_style == null ? null : brand.two_style.vip_price_str);
            saleCountText.setText(EcoStringUtils.orEmptyString(brand.purchase_str));

            if (textPaint == null) {
                textPaint = new TextPaint();
                // Half of the screen width left after three large gaps, minus two small gaps.
                // Example at density 3 on a 1080px screen: (1080 - 108) / 2 - 48 = 438px.
                maxTextWidth = (DeviceUtils.getDisplayWidth(getContext()) - spacingLarge * 3) / 2 - spacingSmall * 2;
            }
            textPaint.setTextSize(getContext().getResources().getDimensionPixelSize(R.dimen.sp_10));
            // 宽度不足时隐藏原价
            float purchaseWidth = textPaint.measureText(brand.purchase_str);
            float priceWidth = textPaint.measureText("¥" + EcoUtil.subZeroAndDot(StringUtil.formatNumberString(brand.original_price)));
            if (purchaseWidth + priceWidth + vipPriceWidth <= maxTextWidth) {
                // original_price is joined with an empty string so that setStrikePriceSymbol
                // receives a String.
                listHelper.setStrikePriceSymbol(originalPriceText, brand.original_price + "");
            } else {
                ViewUtil.setVisible(originalPriceText, false);
            }

        } catch (Exception e) {
            LogUtils.logException("Exception", e);
        }
    }

    @Override
    public void bindItem(BaseRecyclerAdapter adapter, int position) {
    }
}
