package com.oblatia.ecomain.model;

import com.oblatia.ecobase.model.HeadPicModel;

import java.io.Serializable;
import java.util.List;

/**
 * The common part of a special sale session (api/brand_area/common): name, colours, header
 * pictures, count-down and the tabs its goods are grouped under.
 */
public class SpecialCommonModel implements Serializable {
    public long brand_area_id;
    public String brand_area_name;
    public String brand_area_bg_color;
    public String brand_area_tab_bg_image;
    public String brand_area_tab_title_color;
    /** 1: goods in one column (view type 102); else two columns (1002). */
    public int default_style;
    public boolean is_timer;
    /** Seconds. */
    public long brand_area_end_time;
    public long now_time;
    public List<List<HeadPicModel>> banner_list;
    public List<TabTagModel> brand_area_tab_list;

    public static class TabTagModel implements Serializable {
        public int id;
        public String name;
        /** Background picture of the tab's title row. */
        public String bg_image;
        /** Layout of the tab's goods: 0 the page default, 1 one column, else two columns. */
        public int list_style;
        /** How many goods the tab shows before "more". */
        public int item_show_num;
    }
}
