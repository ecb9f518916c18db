package com.oblatia.ecomain.model;

import com.oblatia.ecobase.model.ShopWindowModel;

import java.io.Serializable;
import java.util.LinkedList;

/**
 * Head of the video channel: title, pictures, red packet texts and links, shop windows.
 */
public class VideoChannelShopWindowModel implements Serializable {
    public String title;
    public String backgroud_picture;
    public String red_packet_picture;
    public String button_str;
    public String available_str;
    public String unavailable_str;
    public String amount_redirect_url;
    public String rule_redirect_url;
    public LinkedList<ShopWindowModel> shopwindow_list;
}
