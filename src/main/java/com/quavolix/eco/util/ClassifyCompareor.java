/*
 * Orders SecondClassifyItemModel items, with the mode fixed at construction choosing one of four
 * chains of keys, each ending on id, so two items tie only when their ids are equal. Most keys put
 * the larger value first; price alone puts the lower value first unless descending is set. The
 * comparator is raw, so compare casts both arguments and throws ClassCastException for any other
 * type, and an unknown mode makes every pair compare equal.
 */
package com.quavolix.eco.util;

import com.quavolix.eco.model.SecondClassifyModle;

import java.util.Comparator;

public class ClassifyCompareor implements Comparator {

    /**
     * The mode constants are private, so callers pass the raw values 0 to 3.
     */
    private static final int SORT_BY_ORDER = 0;
    private static final int SORT_BY_BRAND_AREA = 1;
    private static final int SORT_BY_PAGE_VIEW = 2;
    private static final int SORT_BY_PRICE = 3;

    private int sortMode;
    /**
     * Read only by compareByPrice; the other modes ignore it.
     */
    private boolean descending = false;

    @Override
    public int compare(Object o1, Object o2) {
        // 强制转换比较Model
        SecondClassifyModle.SecondClassifyItemModel s_sale_Item = (SecondClassifyModle.SecondClassifyItemModel) o1;
        SecondClassifyModle.SecondClassifyItemModel o_sale_Item = (SecondClassifyModle.SecondClassifyItemModel) o2;
        // 比较
        return compareByMode(s_sale_Item, o_sale_Item);
    }

    public ClassifyCompareor(int sortMode) {
        this.sortMode = sortMode;
    }

    public ClassifyCompareor(int sortMode, boolean descending) {
        this.sortMode = sortMode;
        this.descending = descending;
    }

    /**
     * Public, so typed items can be compared directly without the casts in compare.
     */
    public int compareByMode(SecondClassifyModle.SecondClassifyItemModel s_Item, SecondClassifyModle.SecondClassifyItemModel o_Item) {
        int result = 0;
        // 开始比较
        switch (sortMode) {
            case SORT_BY_ORDER:
                result = compareByOrders(s_Item, o_Item);
                break;
            case SORT_BY_BRAND_AREA:
                result = compareByBrandArea(s_Item, o_Item);
                break;
            case SORT_BY_PAGE_VIEW:
                result = compareByPageView(s_Item, o_Item);
                break;
            case SORT_BY_PRICE:
                result = compareByPrice(s_Item, o_Item);
                break;
            // Any other mode returns 0, which leaves a stable sort's input order unchanged.
            default:
                break;
        }
        return result;
    }

    private int compareByOrders(SecondClassifyModle.SecondClassifyItemModel s_Item, SecondClassifyModle.SecondClassifyItemModel o_Item) {
        // 优先级：销量---浏览量---平均价---id
        if (s_Item.tb_order_count != o_Item.tb_order_count) { // 先比较销量
            // Comparing o_Item to s_Item reverses natural order, so higher counts come first, e.g.
            // 10 against 3 puts the 10 item ahead.
            return Integer.valueOf(o_Item.tb_order_count).compareTo(s_Item.tb_order_count);
        } else if (s_Item.page_view != o_Item.page_view) { // 再比较浏览量
            return Integer.valueOf(o_Item.page_view).compareTo(s_Item.page_view);
        } else if (s_Item.vip_price != o_Item.vip_price) { // 再比较平均价
            // Price alone is compared s to o, so the cheaper item comes first.
            return Double.valueOf(s_Item.vip_price).compareTo(o_Item.vip_price);
        } else { // 最后比较id
            return Long.valueOf(o_Item.id).compareTo(s_Item.id);
        }
    }

    private int compareByBrandArea(SecondClassifyModle.SecondClassifyItemModel s_Item, SecondClassifyModle.SecondClassifyItemModel o_Item) {
        // 优先级：活动开始时间---活动排序---上架时间---排序位---id
        if (s_Item.brand_area_start_at != o_Item.brand_area_start_at) { // 先比较活动开始时间
            // Every key in this chain compares o to s, so later start times, larger ordinals and
            // larger ids come first.
            return Long.valueOf(o_Item.brand_area_start_at).compareTo(s_Item.brand_area_start_at);
        } else if (s_Item.brand_area_ordinal != o_Item.brand_area_ordinal) { // 再比较活动排序，数值越大，越排序在前
            return Integer.valueOf(o_Item.brand_area_ordinal).compareTo(s_Item.brand_area_ordinal);
        } else if (s_Item.item_start_at != o_Item.item_start_at) { // 再比较上架时间
            return Long.valueOf(o_Item.item_start_at).compareTo(s_Item.item_start_at);
        } else if (s_Item.item_ordinal != o_Item.item_ordinal) { // 再比较排序位
            return Long.valueOf(o_Item.item_ordinal).compareTo(s_Item.item_ordinal);
        } else { // 最后比较id
            return Long.valueOf(o_Item.id).compareTo(s_Item.id);
        }
    }

    private int compareByPageView(SecondClassifyModle.SecondClassifyItemModel s_Item, SecondClassifyModle.SecondClassifyItemModel o_Item) {
        // 优先级：浏览量---销量---平均价---id
        if (s_Item.page_view != o_Item.page_view) { // 先比较浏览量
            return Integer.valueOf(o_Item.page_view).compareTo(s_Item.page_view);
        } else if (s_Item.tb_order_count != o_Item.tb_order_count) { // 再比较销量
            return Integer.valueOf(o_Item.tb_order_count).compareTo(s_Item.tb_order_count);
        } else if (s_Item.vip_price != o_Item.vip_price) { // 再比较平均价
            return Double.valueOf(s_Item.vip_price).compareTo(o_Item.vip_price);
        } else { // 最后比较id
            return Long.valueOf(o_Item.id).compareTo(s_Item.id);
        }
    }

    private int compareByPrice(SecondClassifyModle.SecondClassifyItemModel s_Item, SecondClassifyModle.SecondClassifyItemModel o_Item) {
        // 优先级：平均价---销量---浏览量---id
        int result;
        if (s_Item.vip_price != o_Item.vip_price) { // 先比较平均价
            if (descending) {
                // descending flips only the price step; ties fall through to counts, views and id,
                // which stay larger-first either way, e.g. prices 9.9 and 19.9 put 9.9 first when
                // descending is false.
                result = Double.valueOf(o_Item.vip_price).compareTo(s_Item.vip_price);
            } else {
                result = Double.valueOf(s_Item.vip_price).compareTo(o_Item.vip_price);
            }
        } else if (s_Item.tb_order_count != o_Item.tb_order_count) { // 再比较销量
            result = Integer.valueOf(o_Item.tb_order_count).compareTo(s_Item.tb_order_count);
        } else if (s_Item.page_view != o_Item.page_view) { // 再比较浏览量
            result = Integer.valueOf(o_Item.page_view).compareTo(s_Item.page_view);
        } else { // 最后比较id
            result = Long.valueOf(o_Item.id).compareTo(s_Item.id);
        }
        return result;
    }
}
