/*
 * Binds one recommended goods card below the goods detail: main image, title with an optional tag
 * image, promotion tags, sales text, member price and struck-through original price. Each bind
 * registers exposure tracking with the fragment. A tap sends a click event and opens the item's
 * redirect_url. Both events take their parameters from buildGaParams, with action 1 for exposure
 * and 2 for click.
 */
package com.oblatia.ecomain.ui.detail_v2.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.oblatia.ecobase.adapter.EcoBaseQuickAdapter;
import com.oblatia.ecobase.adapter.HomeChannel.CommonListHelper;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.model.ChannelBrandItemBean;
import com.oblatia.ecobase.model.PromotionTag;
import com.oblatia.ecobase.statistics.ga.EcoGaManager;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.view.AlignmentPriceView;
import com.oblatia.ecobase.view.HomeTagViewGroup;
import com.oblatia.ecomain.R;
import com.oblatia.sdk.common.image.LoaderImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description 商品详情底部推荐信息item
 */
public class GoodsDetailV2FootRecomAdapter extends EcoBaseQuickAdapter<ChannelBrandItemBean, BaseViewHolder> {

    /**
     * Created on the first convert call and then shared by all rows.
     */
    private CommonListHelper listHelper;

    public GoodsDetailV2FootRecomAdapter(EcoBaseFragment fragment) {
        super(R.layout.layout_item_recommend_goods);
        setFragment(fragment);
    }

    @Override
    public void convert(final BaseViewHolder helper, final ChannelBrandItemBean bean) {
        if (listHelper == null) {
            listHelper = new CommonListHelper(getContext());
        }
        LoaderImageView imgGoodsMain = helper.getView(R.id.liv_pic);
        LoaderImageView imgGoodsCover = helper.getView(R.id.liv_title_tag);
        TextView tvRankGoodsTitle = helper.getView(R.id.tv_title);
        TextView tvSaleCount = helper.getView(R.id.tv_sale_count);
        AlignmentPriceView alignmentPriceView = helper.getView(R.id.vi_price_view);
        TextView tvRankGoodsPriceUnOn = helper.getView(R.id.tv_original_price);
        HomeTagViewGroup ll_tag = helper.getView(R.id.tags_group);

        listHelper.setTitleWithImage(tvRankGoodsTitle, imgGoodsCover, bean.name, bean.name_tag_pict_url);
        listHelper.loadTopRoundedImageRadius(imgGoodsMain, bean.pict_url,12);
        List<PromotionTag> promotionTagList;
        // Tags show only when two_style exists and its list is non-empty. Otherwise the group is
        // hidden, so a recycled row does not keep tags from another item.
        if (bean.two_style != null && (promotionTagList = bean.two_style.promotion_tag_list) != null && promotionTagList.size() > 0) {
            ViewUtil.setVisible(ll_tag, true);
            listHelper.setHomeTags(ll_tag, bean.two_style.promotion_tag_list);
        } else {
            ViewUtil.setVisible(ll_tag, false);
        }
        tvSaleCount.setText(EcoStringUtils.getSafeString(bean.purchase_str));
        // Without two_style, the price prefix is null and the strike-price label is the empty
        // string.
        alignmentPriceView.setPrefixJava(bean.two_style == null ? null : bean.two_style.vip_price_str);
        alignmentPriceView.setSymbolJava("¥");
        alignmentPriceView.setPriceJava(bean.vip_price);
        String unOnPrice = bean.two_style == null ? "" : bean.two_style.original_price_str;
        listHelper.setStrikePrice(tvRankGoodsPriceUnOn, bean.original_price, unOnPrice);

        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, so it reflects where the row is at
                // that moment rather than when it was bound.
                EcoGaManager.getInstance().click("goods", buildGaParams(bean, 2, helper.getAdapterPosition()), bean.redirect_url);
                EcoUriHelper.openUri(getContext(), bean.redirect_url);
            }
        });

        trackExposure(helper, bean);
    }

    private void trackExposure(BaseViewHolder helper, ChannelBrandItemBean bean) {
        int position = helper.getAdapterPosition();
        // The view id is unique per position, for example footer_goods_3 for position 3.
        String ga_view_id = "footer_goods_" + position;
        EcoGaManager.getInstance().trackFragmentExposure(getFragment(), helper.itemView, position, ga_view_id, buildGaParams(bean, 1, position));
    }

    /**
     * bi_data is copied first, so the keys written after it replace any of the same name. floor,
     * event and action are always set, even when item is null.
     */
    public Map<String, Object> buildGaParams(ChannelBrandItemBean item, int punctType, int position) {
        Map<String, Object> map = new HashMap<>();
        if (item != null) {
            if (item.bi_data != null) {
                map.putAll(item.bi_data);
            }
            if (item.bi_item_data != null) {
                map.put("goods_info", item.bi_item_data);
            }
            map.put("goods_title", item.name);
        }
        map.put("floor", position);
        map.put("event", "goods");
        map.put("action", punctType);
        return map;
    }
}
