package com.oblatia.ecomain.model;

import java.io.Serializable;
import java.util.LinkedList;

/**
 * One page of the mother-and-baby channel, copied from the channel brand list.
 */
public class MotherChannelModel implements Serializable {
    public int page;
    public int total;
    public boolean has_more;
    public boolean list_style_switch;
    public String slogan_picture;
    public String footer_picture;
    public String history_icon;
    public String history_descript;
    public String update_msg;
    public String next_update_msg;
    public String bottom_str;
    public LinkedList<MotherChannelItemModel> itemModel;
}
