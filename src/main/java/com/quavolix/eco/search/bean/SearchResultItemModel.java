package com.quavolix.eco.search.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.oblatia.ecobase.model.HomeHotWordModel;
import com.oblatia.ecobase.model.PromotionTag;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * One row of a search result list: a goods item as the search API sends it (fields named as in
 * its JSON), or a row the list makes itself (the footer, a hot-word group), told apart by
 * itemViewType.
 */
public class SearchResultItemModel implements MultiItemEntity, Serializable {
    public long item_id;
    public String name;
    public String name_tag_pict_url;
    public String pict_url;
    public String pict_tag_name;
    public String shop_title;
    public String purchase_str;
    public String btn_str;
    public String vip_price;
    public String vip_price_str;
    public String original_price;
    public String original_price_str;
    public String vip_price_label;
    public String original_price_label;
    public CouponInfo coupon_info;
    public String discount_lab;
    public int has_tlj;
    public String redirect_url;
    public String platform;
    public int source_type;
    public int from_type;
    public String prompt_top;
    public String footer_slogan;
    public int style_type;
    public Style one_style;
    public Map<String, Object> bi_data;
    public Map<String, Object> bi_item_data;

    /** The list row kind: 10002 the footer, 10112 the empty footer, 10113 a goods row. */
    public int itemViewType;
    public int listPosition;
    public String gaGoodsPosition;
    public String gaHotGroupPosition;
    public String gaHotGroupPosition2;
    public int line_count;
    public List<HomeHotWordModel.HotWordList> hotWordList;

    @Override
    public int getItemType() {
        return itemViewType;
    }

    /** How one goods row shows: its price words, tags and corner picture. */
    public static class Style implements Serializable {
        public String vip_price_str;
        public String original_price_str;
        public String corner_pict_url;
        public List<PromotionTag> promotion_tag_list;
    }

    /** The subsidies and coupons that come with a goods item. */
    public static class CouponInfo implements Serializable {
        public List<Coupon> coupon_list;
    }

    /** One subsidy (type 2) or coupon (type 4): its words and amount as shown. */
    public static class Coupon implements Serializable {
        public int type;
        public String name;
        public String amount;
    }
}
