/*
 * Countdown red-packet state of a live room: the current packet with its pictures, texts,
 * redirects and popups, plus the user's own progress toward receiving it. Unlike most models here
 * it has setters, so code can change is_active, the current packet, the receive status and the
 * remaining seconds in place after Gson fills it. getUser_progress returns the same object those
 * progress setters change.
 */
package com.oblatia.eco.tim.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/** Live-room data as the live API and the IM messages send it (Gson fills the fields by name). */
public class LiveCountDownPacketModel implements Serializable {
    public RedPacketsModel current_red_packet;
    public UserProgressModel user_progress;
    public boolean is_user_show;
    public boolean is_active;
    public void setIs_active(boolean is_active) {
        this.is_active = is_active;
    }
    public UserProgressModel getUser_progress() {
        return user_progress;
    }
    public void setCurrent_red_packet(RedPacketsModel current_red_packet) {
        this.current_red_packet = current_red_packet;
    }

    public static class RedPacketsModel implements Serializable {
        public String id;
        public StayPopModel stay_popup;
        public String receive_redirect_url;
        public PopupModel popup;
        /**
         * Seconds as sent in the payload; nothing in this model counts them down.
         */
        public int count_down_seconds;
        public String not_ready_pict_url;
        public String ready_pict_url;
        public String receive_str;
        public String received_str;
        public int receive_redirect_type;
        public String received_redirect_url;
        public int order_num;
    }

    public static class StayPopModel implements Serializable {
        public String bg_pict_url;
        public String amount_icon_pict_url;
        public String amount_title;
        public String leave_str;
        public int show_rest_seconds;
        /**
         * Both text sets share the StayDataModel shape, and either one is null when the payload
         * leaves it out.
         */
        public StayDataModel counting_data;
        public StayDataModel receive_data;
    }

    public static class UserProgressModel implements Serializable {
        public int receive_status;
        public int current_order_num;
        /**
         * These are the only progress fields with setters; current_order_num changes only by
         * writing the field directly.
         */
        public int rest_seconds;
        public void setReceive_status(int receive_status) {
            this.receive_status = receive_status;
        }
        public void setRest_seconds(int rest_seconds) {
            this.rest_seconds = rest_seconds;
        }
    }

    public static class PopupModel implements Serializable {
        public String amount_icon_pict_url;
        public String amount_str;
        public String bg_pict_url;
        public String receive_btn_pict_url;
        public String receive_redirect_url;
        public String subtitle;
    }

    public static class StayDataModel implements Serializable {
        public String button_str;
        public String follow_button_str;
        public String subtitle;
        public String title_prefix;
        public String title_suffix;
    }
}
