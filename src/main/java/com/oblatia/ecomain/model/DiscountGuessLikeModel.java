/*
 * Holds the guess-you-like block as plain data: goods rows, plus a list of carousel text lines,
 * with no behaviour of its own.
 */
package com.oblatia.ecomain.model;

import com.oblatia.ecobase.model.PromotionTag;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * "Guess you like" block of the bargain home, with its scrolling messages.
 */
public class DiscountGuessLikeModel implements Serializable {
    public List<ItemListModel> item_list;
    public List<String> carousel_info_list;

    public static class ItemListModel implements Serializable {
        public String name;
        public String pict_url;
        /**
         * vip_price is kept as a String, so no number parsing happens in this class.
         */
        public String vip_price;
        public List<PromotionTag> promotion_tag;
        public String redirect_url;
        public Map<String, Object> bi_data;
        public Map<String, Object> bi_item_data;
    }
}
