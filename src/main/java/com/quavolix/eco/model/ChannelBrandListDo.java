package com.quavolix.eco.model;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a channel brand list; has_more and page drive paging.
 */
public class ChannelBrandListDo implements Serializable {
    public boolean has_more;
    public String history_descript;
    public String history_icon;
    public String footer_picture;
    public int list_style;
    public boolean list_style_switch;
    public String slogan_picture;
    public int total;
    public int page;
    public String update_msg;
    public String next_update_msg;
    public List<ChannelBrandItemDo> item_list;
}
