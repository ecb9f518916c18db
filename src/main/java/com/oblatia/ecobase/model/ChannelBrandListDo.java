/*
 * Serializable holder for one page of a channel's brand list: paging state (page, total,
 * has_more), style switches and style names, banner texts and pictures, and the items. Only the
 * three-argument constructor sets anything, and it sets just the raw text and the channel pair.
 * Every other field keeps its default (false, 0 or null) until something else assigns it.
 */
package com.oblatia.ecobase.model;

import java.io.Serializable;
import java.util.List;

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
    /**
     * Null until set; nothing here creates the list.
     */
    public List<ChannelBrandItemDo> item_list;

    public String bottom_text;
    public String default_style;
    public String one_style;
    public String two_style;
    public int channel_type;
    public int channel_id;
    public String jsonStr;
    public int _id;
    public int user_ab_rule_id;
    public int switch_list_style_id;
    public String top_text;
    public String encrypt;
    public int list_style_id;

    public ChannelBrandListDo() {
    }

    /** A cached brand-list row of the sale database (sale_channel_brand): the reply as text, per channel. */
    public ChannelBrandListDo(String jsonStr, int channelType, int channelId) {
        this.jsonStr = jsonStr;
        this.channel_type = channelType;
        this.channel_id = channelId;
    }
}
