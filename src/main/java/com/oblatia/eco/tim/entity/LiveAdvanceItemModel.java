/*
 * One goods entry of a live preview list, which LiveAdvanceModel holds in item_list: prices as raw
 * strings with display wording beside them, promotion tags, a status with its text and background
 * colour, and nested share info.
 */
package com.oblatia.eco.tim.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/** Live-room data as the live API and the IM messages send it (Gson fills the fields by name). */
public class LiveAdvanceItemModel implements Serializable {
    public Map<String, Object> bi_data;
    public Map<String, Object> bi_item_data;
    public String item_id;
    public String name;
    public String redirect_url;
    public int goods_type;
    public String picture;
    public String original_price;
    public String original_price_writing;
    public String vip_price;
    public String vip_price_writing;
    public List<com.oblatia.ecobase.model.ItemTagsDo> promotion_list;
    public String promotion_lab;
    public int status;
    public String status_str;
    public String status_bg_color;
    public String order_number;
    public boolean review;
    public ShareInfo share_info;
    public String review_redirect_url;

    /**
     * Share entry of the item. It stays null when the payload has no share_info, so callers must
     * check the parent before reading its three strings.
     */
    public static class ShareInfo implements Serializable {
        public String share_amount_prefix_str;
        public String share_amount_str;
        public String redirect_url;
    }
}
