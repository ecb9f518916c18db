/*
 * Floating goods card sent in an IM message: a top banner with its colours and icon, the goods
 * picture, name, prices and promotion tags, a buy button text, tracking maps, and a list of pop
 * types that each carry their own countdown.
 */
package com.oblatia.eco.tim.entity.msg;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/** Live-room data as the live API and the IM messages send it (Gson fills the fields by name). */
public class BabyFloatMsgDo implements Serializable {
    public boolean is_show;
    public String buy_packet_text;
    public int countdown_seconds;
    public boolean top_is_show;
    public String top_icon_url;
    public String top_title_color;
    public String top_title;
    public String top_bg_color;
    public int order_number;
    public String vip_price_color;
    public String name;
    public String vip_price;
    public String vip_price_writing;
    /**
     * original_price is still parsed when this is false; only this flag decides whether it is
     * shown.
     */
    public boolean is_show_original_price;
    public String original_price;
    public String purchase_btn;
    public String picture;
    public List<com.oblatia.ecobase.model.ItemTagsDo> promotion_list;
    public String share_amount_str;
    public String live_icon_url;
    public String live_icon_str;
    public List<PopTypeModel> pop_type_list;
    public String redirect_url;
    public Map<String, Object> bi_data;
    public Map<String, Object> bi_item_data;
    public String item_id;

    public static class PopTypeModel implements Serializable {
        public int countdown_seconds;
        public int type;
    }
}
