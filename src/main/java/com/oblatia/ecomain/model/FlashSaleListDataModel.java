/*
 * Holds one page of flash-sale goods as plain data: paging state, plus items with prices as
 * Strings and counts as ints.
 */
package com.oblatia.ecomain.model;

import java.io.Serializable;
import java.util.List;

/**
 * One page of flash-sale goods of a time slot.
 */
public class FlashSaleListDataModel implements Serializable {
    public boolean has_more;
    public int page;
    public List<FlashSaleItem> item_list;

    public static class FlashSaleItem implements Serializable {
        public long brand_area_id;
        public String name;
        public String sub_name;
        public String picture;
        public String vip_price;
        public String original_price;
        public String btn_name;
        /**
         * Only raw counts are stored, so any sold share must be worked out by the reader, for
         * example 30 of 120 gives 25%.
         */
        public int order_count;
        public int total_count;
        public String redirect_url;
    }
}
