package com.oblatia.ecomain.model;

import com.oblatia.ecobase.model.HeadPicModel;

import java.io.Serializable;
import java.util.List;

/**
 * Head of the flash-sale page: title or picture, header banners, server time and the time slots.
 */
public class FlashSaleCommonDataModel implements Serializable {
    public String head_title;
    public String head_image;
    /** server time in seconds */
    public long current_time;
    public List<List<HeadPicModel>> multiple_banner_list;
    public List<DateListBean> date_list;

    /** one time slot: times in seconds; status 1 running, 2 and 3 other states */
    public static class DateListBean implements Serializable {
        public int id;
        public long start_time;
        public long end_time;
        public int status;
    }
}
