/*
 * Orders SecondClassifyItemModel entries for a raw Comparator, choosing one of four key chains
 * from the sortType fixed at construction. compare casts both arguments and hands them to
 * compareItems, which dispatches on sortType. Each chain compares its main key first, then falls
 * through fixed tie-breakers, and ends on id with higher ids first. The descending flag is read
 * only by the price chain, and an unknown sortType makes every pair compare equal.
 */
package com.oblatia.ecomain.utils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.quavolix.eco.model.SecondClassifyModle;
import com.quavolix.eco.model.SecondClassifyModle.SecondClassifyItemModel;

import java.util.Comparator;

/**
 * 品类分类排序
 */
public class ClassifyCompareor implements Comparator {
    // Robust 热修复补丁入口
    public static ChangeQuickRedirect changeQuickRedirect;
    // 品类排序
    private final static int SORT_BY_ORDER_COUNT = 0;// 按照下单数排序
    /**
     * compareItems matches these values, and any other sortType reaches its default branch.
     */
    private final static int SORT_BY_BRAND_AREA = 1;// 品类排序
    private final static int SORT_BY_PAGE_VIEW = 2;// 按照热度下单量排序
    private final static int SORT_BY_PRICE = 3;// 按照价格排序


    /**
     * Arguments of another type throw ClassCastException here, while null passes the cast but
     * fails on the first field read.
     */
    @Override
    public int compare(Object obj1, Object obj2) {
        return compareItems((SecondClassifyItemModel) obj1, (SecondClassifyItemModel) obj2);
    }

    /**
     * descending keeps its default false, so price sorting is ascending.
     */
    public ClassifyCompareor(int sortType) {
        super();
        this.sortType = sortType;
    }

    public ClassifyCompareor(int sortType, boolean descend) {
        super();
        this.sortType = sortType;
        this.descending = descend;
    }

    /**
     * Only the constructors set this, so one instance always sorts the same way.
     */
    private int sortType;

    public int compareItems(SecondClassifyItemModel item1, SecondClassifyItemModel item2) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{item1, item2}, this, changeQuickRedirect, false, 4562,
                new Class[]{SecondClassifyItemModel.class, SecondClassifyItemModel.class}, int.class);
        // A hot-fix patch that handles the call supplies the int result in place of the switch
        // below.
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Each branch returns a negative value when item1 should come first.
        switch (sortType) {
            case SORT_BY_BRAND_AREA:// 品类排序
                return compareByBrandArea(item1, item2);
            case SORT_BY_PAGE_VIEW:// 按照热度下单量排序
                return compareByPageView(item1, item2);
            case SORT_BY_PRICE:// 按照价格排序
                return compareByPrice(item1, item2);
            case SORT_BY_ORDER_COUNT:// 按照下单数排序
                return compareByOrderCount(item1, item2);
            // Returning 0 for every pair leaves the input order unchanged under a stable sort such
            // as Collections.sort.
            default:
                return 0;
        }
    }

    /**
     * Flips only the price comparison; the tie-breakers keep their direction.
     */
    private boolean descending = false;// 降序

    /**
     * Most orders first, then most page views, then lowest vip_price, then highest id.
     */
    private int compareByOrderCount(SecondClassifyItemModel item1, SecondClassifyItemModel item2) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{item1, item2}, this, changeQuickRedirect, false, 4563,
                new Class[]{SecondClassifyItemModel.class, SecondClassifyItemModel.class}, int.class);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        if (item1.tb_order_count != item2.tb_order_count) {
            // Passing item2 first reverses the natural order. Example: counts 5 and 9 give Integer
            // 9 compareTo 5, a positive value, so the item with 9 orders sorts ahead.
            return Integer.valueOf(item2.tb_order_count).compareTo(item1.tb_order_count);
        }
        if (item1.page_view != item2.page_view) {
            return Integer.valueOf(item2.page_view).compareTo(item1.page_view);
        }
        if (item1.vip_price != item2.vip_price) {
            // Price is the one key here compared item1 against item2, so the cheaper item wins
            // this tie.
            return Double.valueOf(item1.vip_price).compareTo(Double.valueOf(item2.vip_price));
        }
        // id is the last key, so items with distinct ids never compare equal.
        return Long.valueOf(item2.id).compareTo(item1.id);
    }

    /**
     * Latest brand_area_start_at first, then higher brand_area_ordinal, latest item_start_at,
     * higher item_ordinal and highest id, with every key descending.
     */
    private int compareByBrandArea(SecondClassifyItemModel item1, SecondClassifyItemModel item2) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{item1, item2}, this, changeQuickRedirect, false, 4564,
                new Class[]{SecondClassifyItemModel.class, SecondClassifyItemModel.class}, int.class);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        if (item1.brand_area_start_at != item2.brand_area_start_at) {
            return Long.valueOf(item2.brand_area_start_at).compareTo(item1.brand_area_start_at);
        }
        if (item1.brand_area_ordinal != item2.brand_area_ordinal) {
            return Integer.valueOf(item2.brand_area_ordinal).compareTo(item1.brand_area_ordinal);
        }
        if (item1.item_start_at != item2.item_start_at) {
            return Long.valueOf(item2.item_start_at).compareTo(item1.item_start_at);
        }
        if (item1.item_ordinal != item2.item_ordinal) {
            return Long.valueOf(item2.item_ordinal).compareTo(item1.item_ordinal);
        }
        return Long.valueOf(item2.id).compareTo(item1.id);
    }

    /**
     * Most page views first, then most orders, lowest vip_price and highest id.
     */
    private int compareByPageView(SecondClassifyItemModel item1, SecondClassifyItemModel item2) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{item1, item2}, this, changeQuickRedirect, false, 4565,
                new Class[]{SecondClassifyItemModel.class, SecondClassifyItemModel.class}, int.class);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        if (item1.page_view != item2.page_view) {
            return Integer.valueOf(item2.page_view).compareTo(item1.page_view);
        }
        if (item1.tb_order_count != item2.tb_order_count) {
            return Integer.valueOf(item2.tb_order_count).compareTo(item1.tb_order_count);
        }
        if (item1.vip_price != item2.vip_price) {
            return Double.valueOf(item1.vip_price).compareTo(Double.valueOf(item2.vip_price));
        }
        return Long.valueOf(item2.id).compareTo(item1.id);
    }

    /**
     * Ascending by price unless descending is set, and ties fall back to most orders, most page
     * views and highest id.
     */
    private int compareByPrice(SecondClassifyItemModel item1, SecondClassifyItemModel item2) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{item1, item2}, this, changeQuickRedirect, false, 4566,
                new Class[]{SecondClassifyItemModel.class, SecondClassifyItemModel.class}, int.class);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        if (item1.vip_price != item2.vip_price) {
            if (descending) {
                return Double.valueOf(item2.vip_price).compareTo(Double.valueOf(item1.vip_price));
            } else {
                // Example: a vip_price of 19.9 against 9.9 gives 1, placing the 9.9 item first.
                return Double.valueOf(item1.vip_price).compareTo(Double.valueOf(item2.vip_price));
            }

        }
        if (item1.tb_order_count != item2.tb_order_count) {
            return Integer.valueOf(item2.tb_order_count).compareTo(item1.tb_order_count);
        }
        if (item1.page_view != item2.page_view) {
            return Integer.valueOf(item2.page_view).compareTo(item1.page_view);
        }
        return Long.valueOf(item2.id).compareTo(item1.id);
    }

}
