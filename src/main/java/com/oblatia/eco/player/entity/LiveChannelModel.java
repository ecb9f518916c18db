package com.oblatia.eco.player.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of the live channel: its title and colours, and the live rooms of the page.
 */
public class LiveChannelModel implements Serializable {
    public String live_channel_title;
    public String title_colour;
    public String channel_title_colour;
    public String channel_back_ground_colour;
    public ArrayList<LiveChannelItemModel> live_data_detail_list;
}
