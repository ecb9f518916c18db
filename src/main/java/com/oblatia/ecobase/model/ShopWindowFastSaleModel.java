package com.oblatia.ecobase.model;

import java.io.Serializable;
import java.util.List;

/**
 * The flash-sale part of a shop window: the current time slot, the seconds left in it and its
 * goods.
 */
public class ShopWindowFastSaleModel implements Serializable {
    public String time_slot_name;
    public long count_down;
    public List<FastSaleItemModel> item_list;

    public static class FastSaleItemModel implements Serializable {
        public String pict_url;
        public int status;
        public String price_desc_str;
        public String seckill_price;
    }
}
