/*
 * Describes one feed video as plain data: the video, the goods item shown with it, and its
 * previous and next videos. The neighbours are FeedsVideoModel objects themselves, so videos can
 * form a chain.
 */
package com.oblatia.ecomain.model;

import com.oblatia.ecobase.model.PromotionTag;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * One video of the feed player, with its goods and the neighbouring videos.
 */
public class FeedsVideoModel implements Serializable {
    public int video_id;
    public String video_no;
    public String video_url;
    public String pict_url;
    public String content;
    public VideoShopItem item;
    /**
     * pre_video and next_video nest this same type, so how deep the chain goes depends only on the
     * data received.
     */
    public FeedsVideoModel pre_video;
    public FeedsVideoModel next_video;
    public Map<String, Object> bi_data;
    public Map<String, Object> bi_item_data;

    public static class VideoShopItem implements Serializable {
        public String item_id;
        public String name;
        public String name_tag_pict_url;
        public String pict_url;
        public String vip_price;
        /**
         * Each price appears twice, as a value and as a _str text, and both are Strings.
         */
        public String vip_price_str;
        public String original_price;
        public String original_price_str;
        public List<PromotionTag> promotion_tag_list;
        public String redirect_url;
    }
}
