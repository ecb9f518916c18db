/*
 * Binds the rows of the guess-you-like goods list. Each row gets an image, a title, promotion
 * tags, a VIP price and a struck-through original price. Every bind reports an exposure, and a
 * throttled tap reports a click and then opens the item's redirect_url. Both reports build their
 * payload with buildGaParams, using action 1 for exposure and 2 for click.
 */
package com.quavolix.eco.search.ui.tabsearch;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.quavolix.eco.search.R;
import com.quavolix.eco.search.bean.SearchGuessItemModel;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.ecobase.adapter.EcoBaseQuickAdapter;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.model.PromotionTag;
import com.oblatia.ecobase.statistics.ga.EcoGaManager;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.ecobase.utils.EcoImageLoaderUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.view.HomeTagViewGroup;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.biz.ui.webview.EcoUtil;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TabSearchGuessAdapter extends EcoBaseQuickAdapter<SearchGuessItemModel.ItemListModel, BaseViewHolder> {

    public TabSearchGuessAdapter(EcoBaseFragment fragment) {
        super(R.layout.item_search_guess);
        setFragment(fragment);
    }

    /**
     * Any exception while building or sending the click event is logged and not thrown, so
     * navigation still happens; the pending event carries redirect_url.
     */
    private void reportClick(int position, SearchGuessItemModel.ItemListModel model) {
        try {
            Map<String, Object> map = buildGaParams(position, model, 2);
            EcoGaManager.getInstance().sendEventWithPending("goods", map, model.redirect_url);
        } catch (Exception e) {
            LogUtils.logException("Exception", e);
        }
    }

    /**
     * The tag joins item_id with the adapter position, so the same goods at two positions are
     * tracked apart.
     */
    private void reportExposure(BaseViewHolder helper, SearchGuessItemModel.ItemListModel model) {
        int position = helper.getAdapterPosition();
        String tag = "goods_" + model.item_id + "_" + position;
        EcoGaManager.getInstance().trackFragmentExposure(getFragment(), helper.itemView, position, tag, buildGaParams(position, model, 1));
    }


    @Override
    public void convert(final BaseViewHolder helper, final SearchGuessItemModel.ItemListModel item) {
        LoaderImageView ivImg = (LoaderImageView) helper.getView(R.id.img_main_goods);
        Context context = mContext;
        // The image is loaded center-cropped into a 52dp by 52dp size converted to pixels.
        EcoImageLoaderUtils.loadImageWithHolder(context, ivImg, item.pict_url
                , ImageView.ScaleType.CENTER_CROP, DeviceUtils.dip2px(context, 52.0F), DeviceUtils.dip2px(mContext, 52.0F), 8);
        helper.setText(R.id.tv_title, item.name);
        //主标签组
        HomeTagViewGroup hash_tag_group = (HomeTagViewGroup) helper.getView(R.id.tags_group);
        SearchGuessItemModel.Style oneStyle = item.one_style;
        List<PromotionTag> promotionTagList;
        // The tag group shows only when one_style has a non-empty promotion_tag_list, and is
        // hidden otherwise so recycled rows drop stale tags.
        if (null != oneStyle
                && null != (promotionTagList = oneStyle.promotion_tag_list) && promotionTagList.size() > 0) {
            ViewUtil.setVisible(hash_tag_group, true);
            hash_tag_group.dynamicAddTagArrays(item.one_style.promotion_tag_list);
        } else {
            ViewUtil.setVisible(hash_tag_group, false);
        }

        setVipPrice((TextView) helper.getView(R.id.tv_vip_price), item.vip_price, item.vip_price_str);
        setOriginalPrice((TextView) helper.getView(R.id.tv_original_price), item.original_price);

        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeated taps inside the throttle window return early, so no duplicate click
                // report or navigation happens.
                if (ViewUtil.isThrottledLong(v, R.id.item_click_tag))
                    return;
                // The position is read at click time, not bind time, so the reported floor matches
                // the row's current place.
                reportClick(helper.getAdapterPosition(), item);
                EcoUriHelper.handleUri(mContext, item.redirect_url);

            }
        });
        reportExposure(helper, item);
    }

    /**
     * bi_data is merged at top level and bi_item_data is nested under goods_info. floor, event and
     * action are put last, so they override any key of the same name from bi_data. floor is
     * 1-based: position 0 gives floor 1. With a null item only those three keys are sent.
     */
    public Map<String, Object> buildGaParams(int position, SearchGuessItemModel.ItemListModel item, int action) {
        Map<String, Object> list = new HashMap<>();
        if (item != null) {
            Map<String, Object> bi_data = item.bi_data;
            if (bi_data != null) {
                list.putAll(bi_data);
            }
            Map<String, Object> bi_item_data = item.bi_item_data;
            if (bi_item_data != null) {
                list.put("goods_info", bi_item_data);
            }
            list.put("goods_title", item.name);
        }
        list.put("floor", position + 1);
        list.put("event", "goods");
        list.put("action", action);
        return list;
    }

    /**
     * 设置原价格价格
     */
    public void setOriginalPrice(TextView tvOriginal, String original_price) {
        if (!StringUtils.isEmpty(original_price)) {
            tvOriginal.setVisibility(View.VISIBLE);
            // The currency sign is prepended and the strike runs from index 1, so for "¥99" only
            // "99" is struck.
            SpannableStringBuilder builder = new SpannableStringBuilder("¥" + EcoUtil.subZeroAndDot(StringUtil.formatPrice(original_price)));
            StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
            builder.setSpan(strikethroughSpan, 1, builder.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvOriginal.setText(builder);
            tvOriginal.getPaint().setAntiAlias(true);// 抗锯齿
        } else {
            tvOriginal.setVisibility(View.GONE);
        }
    }


    /**
     * 设置vip价格
     */
    public void setVipPrice(TextView tvVipPrice, String vip_price, String vipPriceStr) {
        if (!TextUtils.isEmpty(vip_price)) {
            String price = EcoUtil.subZeroAndDot(StringUtil.formatPrice(vip_price));
            boolean hasVipPriceStr = StringUtils.isNotEmpty(vipPriceStr);
            String firstStr = hasVipPriceStr ? vipPriceStr + "¥" : "¥";
            String contentStr = firstStr + price;
            SpannableString span = new SpannableString(contentStr);
            span.setSpan(new AbsoluteSizeSpan(DeviceUtils.sp2px(QuavolixFramework.getContext(), 10.0F)), 0, firstStr.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            span.setSpan(new AbsoluteSizeSpan(DeviceUtils.sp2px(QuavolixFramework.getContext(), 16.0F)), firstStr.length(), contentStr.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            span.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, (firstStr + price).length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            tvVipPrice.setText(span);
        } else {
            tvVipPrice.setText("");
        }
    }

}
