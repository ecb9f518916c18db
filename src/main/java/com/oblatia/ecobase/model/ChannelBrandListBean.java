package com.oblatia.ecobase.model;

import java.util.*;

public class ChannelBrandListBean {
    public List<Object> brand_area_list;
    public String has_more;
    public String footer_tip;
    public int display_style;
    public String index_loaded_message;
    public String history_descript;
    public String total;
    public String footer_slogan;
    public String top_slogan;
    public String list_style;
    public String list_style_switch;
    public ChannelBrandListBean getClone(boolean arg0) { return null; }
}
