package com.oblatia.eco.player.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The goods of a live room row: how many there are and the first ones with their vip price.
 */
public class LiveChannelGoodsModel implements Serializable {
    public int total;
    public String vip_price_back_color;
    public List<ItemGoodsModel> item_list;

    public static class ItemGoodsModel implements Serializable {
        public String img_url;
        public String vip_price_writing;
        public String vip_price;
    }
}
