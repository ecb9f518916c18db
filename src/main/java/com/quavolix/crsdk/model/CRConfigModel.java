package com.quavolix.crsdk.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * The ad settings the ad server sends (fields named as in its JSON): when an open-screen ad may
 * show again, how long-tail list ads are spaced, how padding (beside) ads behave, when stock is
 * reported, how often record-page ads show, and whether the device's location is to be fetched.
 * As in the older SDK's config, a zero restart interval or login-out time stands for its default.
 */
public class CRConfigModel implements Serializable {
    public int restart_ad_interval;
    public int restart_ad_show_limit;
    public int login_out_time;
    public int long_tail_intervals;
    public int topic_long_tail_intervals;
    public int topic_long_tail_begin;
    public int clicked_gray;
    public int exposure_time;
    public int padding_list_limits;
    public int padding_detail_limits;
    /** The share of the screen height after which a padding ad folds away. */
    public int padding_disappear;
    public int show_picture_in_text_circle;
    public int inventory_cache_limit;
    public int inventory_cache_expire;
    public List<Integer> inventory_cache_exclude;
    /** Per record ad position (as text): how many times a day its ad may show. */
    public Map<String, Integer> record_fred;
    public int fetch_location;
    public String user_agent;

    /** Seconds before an open-screen ad may show again on a return to the app; 900 when unset. */
    public int getRestart_ad_interval() {
        if (restart_ad_interval == 0) {
            restart_ad_interval = 15 * 60;
        }
        return restart_ad_interval;
    }

    public int getRestart_ad_show_limit() {
        return restart_ad_show_limit;
    }

    /** Seconds away from the app after which it counts as a new visit; 60 when unset. */
    public int getLogin_out_time() {
        if (login_out_time == 0) {
            login_out_time = 60;
        }
        return login_out_time;
    }

    public int getLong_tail_intervals() {
        return long_tail_intervals;
    }

    public int getTopic_long_tail_intervals() {
        return topic_long_tail_intervals;
    }

    public int getTopic_long_tail_begin() {
        return topic_long_tail_begin;
    }

    /** 1: a clicked ad is shown grayed. */
    public int getClicked_gray() {
        return clicked_gray;
    }

    public int getExposure_time() {
        return exposure_time;
    }

    public int getPadding_list_limits() {
        return padding_list_limits;
    }

    public int getPadding_detail_limits() {
        return padding_detail_limits;
    }

    public int getPadding_disappear() {
        return padding_disappear;
    }

    public int getShow_picture_in_text_circle() {
        return show_picture_in_text_circle;
    }

    public int getInventory_cache_limit() {
        return inventory_cache_limit;
    }

    public int getInventory_cache_expire() {
        return inventory_cache_expire;
    }

    /** Ad positions whose stock is reported at once rather than cached. */
    public List<Integer> getInventory_cache_exclude() {
        return inventory_cache_exclude;
    }

    public Map<String, Integer> getRecordFred() {
        return record_fred;
    }

    public boolean fetchLocation() {
        return fetch_location == 1;
    }

    public String getUserAgent() {
        return user_agent;
    }
}
