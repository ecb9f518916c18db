package com.oblatia.ecomain.model;

import com.oblatia.ecobase.model.HeadPicModel;

import java.io.Serializable;
import java.util.List;

/**
 * A special-sale session (brand area): its name, timing (seconds), colours and pictures, coupon
 * tabs and banners, and the next session.
 */
public class SpecialGoodsModel implements Serializable {
    public long brand_area_id;
    public String brand_area_name;
    public String brand_area_description;
    public long brand_area_start_time;
    public long brand_area_end_time;
    public long now_time;
    public boolean is_timer;
    public String top_tag;
    /** 1: one goods a row (one_style), else two a row (two_style) */
    public int list_style;
    public int one_style;
    public int two_style;
    public boolean is_hide_tab;
    public int tab_show_style;
    public String brand_area_bg_color;
    public String brand_area_bg_image;
    public String brand_area_title_color;
    public String brand_area_title_bg_color;
    public String brand_area_tab_bg_color;
    public String brand_area_tab_font_color;
    public String brand_area_tab_font_active_color;
    public String brand_area_tab_icon_url;
    public String brand_area_timer_bg_color;
    public String brand_area_timer_image;
    public long next_brand_area_id;
    public String next_brand_area_redirect_url;
    public List<CouponTabModel> coupon_tabs;
    public List<HeadPicModel> banner_list;
    public List<List<HeadPicModel>> multiple_banner_list;
}
