/*
 * View holder for one two-column goods card: image, corner badge, title with optional tag image,
 * promotion tags, VIP price, sales text and a struck-out original price. bindData fills the views
 * through CommonListHelper and estimates how wide the price row would be, showing the original
 * price only when the row fits the column. Clicks are throttled, reported as analytics action 2
 * and then routed through EcoUriHelper. buildGaParams also serves the adapter's exposure report
 * with action 1. setContext must run before bindData, because it creates the CommonListHelper that
 * bindData uses.
 */
package com.oblatia.ecomain.ui.minetab;

import android.content.Context;
import android.graphics.Typeface;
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

public class EcoSpecialTwoHolder extends EcoBaseViewHolder {
    public LoaderImageView pictImage;    // 商品主图
    public LoaderImageView cornerImage;  // 角标
    public TextView titleText;        // 商品标题
    public HomeTagViewGroup tagGroup;    // 优惠标签列表
    public TextView vipPriceText;     // vip 价格
    public TextView originalPriceText; // 原价
    public TextView saleCountText;    // 销量
    private LoaderImageView titleTagImage;
    private TextPaint paint;
    /**
     * Usable text width of one column in pixels, computed once in bindData together with paint.
     */
    private int columnWidth; // 双排的宽度
    private CommonListHelper listHelper;
    /**
     * Converted from dp at construction with the framework context; both spacings feed the
     * columnWidth formula.
     */
    private int spacing12 = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 12.0F);
    private int spacing8 = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 8.0F);

    //埋点分类
    private String pageName;

    public EcoSpecialTwoHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        pictImage = (LoaderImageView) view.findViewById(R.id.liv_pic);
        cornerImage = (LoaderImageView) view.findViewById(R.id.liv_corner);
        titleText = (TextView) view.findViewById(R.id.tv_title);
        tagGroup = (HomeTagViewGroup) view.findViewById(R.id.tags_group);
        vipPriceText = (TextView) view.findViewById(R.id.tv_vip_price);
        originalPriceText = (TextView) view.findViewById(R.id.tv_original_price);
        saleCountText = (TextView) view.findViewById(R.id.tv_sale_count);
        titleTagImage = (LoaderImageView) view.findViewById(R.id.liv_title_tag);
    }

    @Override
    public void setContext(Context context) {
        super.setContext(context);
        // Created once per holder; later setContext calls keep the first helper.
        if (null == listHelper) {
            listHelper = new CommonListHelper(getContext());
        }

    }

    // 绑定vip 价格
    private int bindPrice(TextView view, String vipPrice, String vipPriceUnit) {
        // Builds the price as styled spans and returns its approximate pixel width for the
        // caller's fit check. The parts are an optional unit at 10sp, then ¥ at 12sp bold, then
        // the price. For vipPrice 12.50 the split gives 12 at 18sp bold and .50 at 12sp regular,
        // and the width is the sum of the measurements. A price with no dot, or more than one, is
        // drawn whole at 18sp. With a null view or empty price, the view is set invisible and 0 is
        // returned.
        if (view != null && !TextUtils.isEmpty(vipPrice)) {
            ViewUtil.setVisible(view, true);

            int textWidth = 0;
            List<CustomFontTextDo> textDoList = new ArrayList<>();
            // A local paint with its own sizes, separate from the paint field that bindData uses.
            TextPaint paint = new TextPaint();
            // 有价格单位
            if (!TextUtils.isEmpty(vipPriceUnit)) {
                textDoList.add(new CustomFontTextDo(vipPriceUnit, 10));
                paint.setTextSize(getContext().getResources().getDimensionPixelSize(R.dimen.sp_10));
                float length = paint.measureText(vipPriceUnit);
                textWidth += length;
            }
            if (!TextUtils.isEmpty(vipPrice)) {
                textDoList.add(new CustomFontTextDo("¥", 12));
                paint.setTextSize(getContext().getResources().getDimensionPixelSize(R.dimen.sp_12));
                paint.setFakeBoldText(true);
                float length = paint.measureText("¥");
                // The width is truncated to int after each addition, so it can end a few pixels
                // under the float total.
                textWidth = (int) (textWidth + length);
                String[] arr = vipPrice.split("\\.");
                if (arr.length == 2) {
                    textDoList.add(new CustomFontTextDo(arr[0], 18, null, Typeface.BOLD, false));
                    paint.setTextSize(getContext().getResources().getDimensionPixelSize(R.dimen.sp_18));
                    length = paint.measureText(arr[0]);
                    textWidth = (int) (textWidth + length);
                    textDoList.add(new CustomFontTextDo("." + arr[1], 12));
                    paint.setTextSize(getContext().getResources().getDimensionPixelSize(R.dimen.sp_12));
                    // Fake bold is turned off only for the fraction; in the no-dot branch the
                    // whole price stays bold.
                    paint.setFakeBoldText(false);
                    length = paint.measureText("." + arr[1]);
                    textWidth = (int) (textWidth + length);
                } else {
                    textDoList.add(new CustomFontTextDo(vipPrice, 18, null, Typeface.BOLD, false));
                    paint.setTextSize(getContext().getResources().getDimensionPixelSize(R.dimen.sp_18));
                    length = paint.measureText(vipPrice);
                    textWidth = (int) (textWidth + length);
                }

                view.setText(SpannableUtil.buildCustomFontText(textDoList));
            }
            return textWidth;
        } else {
            ViewUtil.setVisible(view, false);
            return 0;
        }
    }

    private void bindClick(final ChannelBrandItemBean item) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Throttled via a tag on the clicked view, so repeat taps inside the throttle
                // window are dropped before reporting or navigation.
                if (ViewUtil.isThrottled(view, R.id.btn_click_tag)) {
                    return;
                }
                // The click is reported before navigating, and reportGoodsClick catches its own
                // exceptions, so navigation still runs.
                reportGoodsClick(item);
                EcoUriHelper.handleUri(QuavolixFramework.getContext(), item.redirect_url);

            }
        });
    }

    private void reportGoodsClick(ChannelBrandItemBean item) {
        try {
            // Action 2 marks a click; the redirect URL goes along with the pending event.
            Map<String, Object> ex = buildGaParams(item, 2);
            EcoGaManager.getInstance().sendEventWithPending("goods", ex, item.redirect_url);
        } catch (Exception e) {
            LogUtils.logException("Exception", e);
        }

    }

    /**
     * 已增加统一属性
     *
     * @param action 1 曝光 2点击
     */
    public Map<String, Object> buildGaParams(ChannelBrandItemBean item, int action) {
        // Builds the analytics map shared by exposure and click reports; a null item yields only
        // the positional and page keys.
        Map<String, Object> map = new HashMap<>();
        if (null != item) {
            if (null != item.bi_data) {
                // bi_data is copied first, so any of its keys that match the fixed keys below are
                // overwritten.
                map.putAll(item.bi_data);
            }
            if (null != item.bi_item_data) {
                map.put("goods_info", item.bi_item_data);
            }
            map.put("goods_id", item.item_id);
            map.put("goods_title", item.name);
            map.put("mall_id", item.brand_area_id);
            map.put("item_type", item.item_type);

        }
        // Floor and column come from the adapter position. Position 0 gives floor 1 and column 1,
        // and position 3 gives floor 4 and column 2, matching a two-column grid filled left to
        // right.
        int floor = getAdapterPosition() + 1;
        map.put("floor", floor);
        int colInRow = floor % 2 == 0 ? 2 : 1;
        map.put("cloumn", colInRow);
        map.put("event", "goods");
        map.put("action", action);
        map.put("yzj_page_name", getPageName());
        return map;
    }

    /**
     * Falls back to mine when no page name has been set.
     */
    public String getPageName() {
        return TextUtils.isEmpty(pageName) ? "mine" : pageName;
    }

    public void bindData(final ChannelBrandItemBean item) {
        try {
            // Each step relies on listHelper from setContext. Any exception is logged, and the
            // remaining steps, including bindClick, are skipped.
            listHelper.setTitleWithImage(titleText, titleTagImage, item.name, item.name_tag_pict_url);
            listHelper.loadTopRoundedImageRadius(pictImage, item.pict_url, 12);

            //角标
            listHelper.loadCoverImageRadius(cornerImage, (null == item.two_style) ? null : item.two_style.corner_pict_url, 12);

            //标签
            listHelper.setHomeTags(tagGroup, (null == item.two_style) ? null : item.two_style.promotion_tag_list);

            //vip 价格
            int vipPriceStrWidth = bindPrice(vipPriceText, item.vip_price, (null == item.two_style) ? null : item.two_style.vip_price_str);
            //销量
            saleCountText.setText(EcoStringUtils.orEmptyString(item.purchase_str));
            //原价
            if (null == paint) {
                // First bind only: the column width is the screen minus four 12dp spacings,
                // halved, minus two 8dp spacings. On a 1080px screen at density 3 that is (1080 -
                // 144) / 2 - 48 = 420px.
                paint = new TextPaint();
                int displayWidth = DeviceUtils.getDisplayWidth(getContext());
                columnWidth = (displayWidth - spacing12 * 4) / 2 - spacing8 * 2;
            }
            // The row estimate adds the sales text at 10sp, ¥ plus the formatted original price at
            // 10sp, and the VIP price width from bindPrice.
            paint.setTextSize(getContext().getResources().getDimensionPixelSize(R.dimen.sp_10));
            float len = paint.measureText(item.purchase_str);
            String original_price = StringUtil.formatNumberString(item.original_price);
            original_price = EcoUtil.subZeroAndDot(original_price);
            String strikePriceStr = "¥" + original_price;
            len += paint.measureText(strikePriceStr);
            //销量加vip 价格
            len += vipPriceStrWidth;
            LogUtils.debug(getClass().getSimpleName(), "setData: len = " + len + " , width = " + columnWidth);
            // The original price is shown only when the whole estimate fits within columnWidth;
            // otherwise the view is hidden.
            if (len <= columnWidth) {
                listHelper.setStrikePriceSymbol(originalPriceText, item.original_price + "");
            } else {
                ViewUtil.setVisible(originalPriceText, false);
            }
            //绑定点击事件
            bindClick(item);
        } catch (Exception e) {
            LogUtils.logException("Exception", e);
        }
    }

    /**
     * Feeds yzj_page_name in every analytics map; an empty value falls back to mine.
     */
    public void setPageName(String pageName) {
        this.pageName = pageName;
    }
}
