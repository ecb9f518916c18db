package com.oblatia.ecomain.model;

import com.oblatia.ecobase.model.HeadPicModel;

import java.io.Serializable;
import java.util.List;

/**
 * The common part of the newer special session page (api/brand_area/common_v2): name, colours,
 * header pictures, main goods, count-down and the second-level tabs.
 */
public class SpecialCommonModelV3 implements Serializable {
    public long brand_area_id;
    public String brand_area_name;
    public String brand_area_bg_color;
    public boolean is_timer;
    public boolean is_show_screen;
    /** Seconds. */
    public long brand_area_end_time;
    public long now_time;
    public int brand_area_tab_display_type;
    public SpecialShopItemModel main_item;
    public List<List<HeadPicModel>> banner_list;
    public List<TabTagModel> brand_area_tab_list;

    public static class TabTagModel implements Serializable {
        public int id;
        public String name;
        public String picture;
    }
}
