package com.oblatia.ecobase.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of a sale channel's goods list, with its footer and slogan texts.
 */
public class ChannelBrandListBean implements Serializable {
    public List<ChannelBrandItemBean> brand_area_list;
    public boolean has_more;
    public int total;
    public int display_style;
    public int list_style;
    public boolean list_style_switch;
    public String footer_tip;
    public String footer_slogan;
    public String top_slogan;
    public String index_loaded_message;
    public String history_descript;

    /**
     * A copy for the cache: the same texts, and with withList a list of its own holding the same
     * rows (without withList the copy has no rows).
     */
    public ChannelBrandListBean getClone(boolean withList) {
        ChannelBrandListBean copy = new ChannelBrandListBean();
        copy.brand_area_list = withList && brand_area_list != null ? new ArrayList<>(brand_area_list) : new ArrayList<>();
        copy.has_more = has_more;
        copy.total = total;
        copy.display_style = display_style;
        copy.list_style = list_style;
        copy.list_style_switch = list_style_switch;
        copy.footer_tip = footer_tip;
        copy.footer_slogan = footer_slogan;
        copy.top_slogan = top_slogan;
        copy.index_loaded_message = index_loaded_message;
        copy.history_descript = history_descript;
        return copy;
    }
}
