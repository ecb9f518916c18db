package com.oblatia.ecomain.model;

import java.io.Serializable;
import java.util.Map;

/**
 * One recommended live goods: its picture, price, live badge and where a tap leads.
 */
public class ChannelItemLiveDetailModel implements Serializable {
    public String item_id;
    public String title;
    public String img_url;
    public String tip_icon_pict_url;
    public String vip_price;
    public String vip_price_str;
    public String redirect_url;
    public Map<String, Object> bi_data;
    public Map<String, Object> bi_item_data;
}
