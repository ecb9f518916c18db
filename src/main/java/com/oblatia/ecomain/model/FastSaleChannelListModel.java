package com.oblatia.ecomain.model;

import java.io.Serializable;
import java.util.List;

/**
 * Time slots of the seckill venue, with the page background and the index text.
 */
public class FastSaleChannelListModel implements Serializable {
    public String channel_background_image;
    public String index_str;
    public List<FastSaleChannel> list;

    /**
     * One time slot of the venue; times in milliseconds. refreshRushType is set by the page.
     */
    public static class FastSaleChannel implements Serializable {
        public String st_key;
        public String title;
        public String sub_title;
        public long start_time_stamp;
        public long end_time_stamp;
        public int fast_sale_status;
        public boolean is_action;
        public String item_id;
        public String status_info;
        public int refreshRushType;

        /** the slot's time key; two channels are the same slot when their keys are equal */
        public String getUniqueKey() {
            return st_key;
        }

        public String getStatusInfo() {
            return status_info;
        }
    }
}
