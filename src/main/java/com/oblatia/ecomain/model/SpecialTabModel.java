package com.oblatia.ecomain.model;

import com.oblatia.ecobase.model.TaeChildItemModel;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a special-sale session: its brand tabs, the top goods and the goods list.
 */
public class SpecialTabModel implements Serializable {
    public int page;
    public boolean has_more;
    public TaeChildItemModel main_item;
    public List<TaeChildItemModel> item_list;
    public List<TabTagModel> brand_area_tab_list;

    /** a brand tab of the session */
    public static class TabTagModel implements Serializable {
        public int id;
        public String name;
        public String bg_image;
        public int list_style;
        public int item_show_num;
    }
}
