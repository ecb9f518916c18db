/*
 * Flat data for one channel brand or goods row: pictures, names, prices, promotion texts, view and
 * style types, sub items, footer texts and BI data. Its fields are public and unchecked, and its
 * one method, iSactive, reads only off_line.
 */
package com.oblatia.ecobase.model;

import java.util.*;

public class ChannelBrandItemDo {
    /**
     * An int here, while ChannelBrandItemBean keeps its id as a long.
     */
    public int id;
    public String new_brand_picture;
    public String picture;
    public String picture_tag;
    public int title_tag;
    public String name;
    public String sub_name;
    public String vip_price;
    public int promotion_type;
    public String original_price;
    public String purchase_btn;
    public String btn_text;
    public int viewType;
    public String sub_title_tag;
    public int sttag_type;
    /**
     * Nothing here creates this list, so it is null unless it is set.
     */
    public List<TaeChildItemModel> sub_item_list;
    public String redirect_url;
    public String scrollPos;
    public String brand_area_id;
    public String history_descript;
    public String footerStr;
    public String footerUrl;
    public String promotion;
    public String vip_price_writing;
    public String original_price_writing;
    public String promotion_lab;
    public int style_type;
    public String item_id;
    public String history_icon;
    public String promotion_tag;
    public String promotion_image;
    public int down_count;
    public int timer_type;
    public List<String> promotion_text_arr;
    public int shop_type;
    public String sttag_text;
    public String item_count_msg;
    public List<ItemTagsDo> promotion_voarr;
    /** Corner picture and promotion tags of the one-column (one) and two-column (two) styles. */
    public String corner_one_pict;
    public String corner_two_pict;
    public List<ItemTagsDo> one_style_promotion_tag_arr;
    public List<ItemTagsDo> two_style_promotion_tag_arr;
    public String adv_picture;
    public String price_text;
    public String price_btn;
    public String main_title;
    public String item_text;
    public String sub_title;
    public String sub_title_icon;
    public String promotion_name;
    public Map<String, Object> bi_data;
    /**
     * A single String here, unlike the map of the same name in ChannelBrandItemBean.
     */
    public String bi_item_data;
    public int exposureTimes;
    public boolean isSession;
    public boolean isItemEnd;
    public boolean isGoodsEnd;
    /** 1: the goods is off the shelf. */
    public int off_line;

    /** Still on sale. */
    public boolean iSactive() {
        // True only when off_line is exactly 0, so a new instance counts as on sale, while 1 or
        // any other value, such as 2, counts as off.
        return off_line == 0;
    }
}
