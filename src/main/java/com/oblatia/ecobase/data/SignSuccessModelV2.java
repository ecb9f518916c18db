/*
 * Read-only model of a popup's content: top-level texts, picture and redirect URLs, three int
 * switches, an untyped bi_data map, a list of days, a list of messages and one award object. Every
 * field is private with a getter and no setter, so values can only arrive by reflection, for
 * example when Gson parses an answer into this class. No getter checks or defaults anything, so an
 * absent string or list reads back as null and an absent int or boolean as 0 or false.
 */
package com.oblatia.ecobase.data;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * What the sign-in success popup shows: the week's check-in days, the award, the messages and
 * the button.
 */
public class SignSuccessModelV2 implements Serializable {
    private String popup_title;
    private String checkin_tips;
    private String coin_str;
    private String coin_pict_url;
    private String guide_str;
    private String guide_redirect_url;
    private String btn_str;
    private String btn_str_left_icon;
    private String btn_redirect_url;
    /**
     * btn_type, open_remind_type and display_type are bare ints whose values this class does not
     * define.
     */
    private int btn_type;
    private int open_remind_type;
    private int display_type;
    private String user_new_pict_url;
    private String user_new_redirect_url;
    /**
     * The values keep whatever types the parser gives them. With Gson, a JSON number arrives as a
     * Double, so 3 reads back as 3.0.
     */
    private Map<String, Object> bi_data;
    /**
     * The getters return these lists directly, in the order given, with no copy and no empty
     * default.
     */
    private List<CheckinDataListDTO> checkin_data_list;
    private List<MessageListDTO> message_list;
    private MarketingAwardDTO marketing_award;

    public String getPopup_title() {
        return popup_title;
    }

    public String getCheckin_tips() {
        return checkin_tips;
    }

    public String getCoin_str() {
        return coin_str;
    }

    public String getCoin_pict_url() {
        return coin_pict_url;
    }

    public String getGuide_str() {
        return guide_str;
    }

    public String getGuide_redirect_url() {
        return guide_redirect_url;
    }

    public String getBtn_str() {
        return btn_str;
    }

    public String getBtn_str_left_icon() {
        return btn_str_left_icon;
    }

    public String getBtn_redirect_url() {
        return btn_redirect_url;
    }

    public int getBtn_type() {
        return btn_type;
    }

    public int getOpen_remind_type() {
        return open_remind_type;
    }

    public int getDisplay_type() {
        return display_type;
    }

    public String getUser_new_pict_url() {
        return user_new_pict_url;
    }

    public String getUser_new_redirect_url() {
        return user_new_redirect_url;
    }

    public Map<String, Object> getBi_data() {
        return bi_data;
    }

    public List<CheckinDataListDTO> getCheckin_data_list() {
        return checkin_data_list;
    }

    public List<MessageListDTO> getMessage_list() {
        return message_list;
    }

    public MarketingAwardDTO getMarketing_award() {
        return marketing_award;
    }

    /** One day of the check-in week. */
    public static class CheckinDataListDTO implements Serializable {
        private String day_str;
        private String pict_url;
        private String award_str;
        private String top_tag_str;
        /**
         * The boolean getters keep the full field name after "is", which gives isIs_checkin and
         * isIs_award.
         */
        private boolean is_checkin;

        public String getDay_str() {
            return day_str;
        }

        public String getPict_url() {
            return pict_url;
        }

        public String getAward_str() {
            return award_str;
        }

        public String getTop_tag_str() {
            return top_tag_str;
        }

        public boolean isIs_checkin() {
            return is_checkin;
        }
    }

    /** A line of the scrolling messages. */
    public static class MessageListDTO implements Serializable {
        private String content;
        private String award_str;

        public String getContent() {
            return content;
        }

        public String getAward_str() {
            return award_str;
        }
    }

    /** The extra award of the day. */
    public static class MarketingAwardDTO implements Serializable {
        private boolean is_award;
        private int benefit_type;
        /**
         * benefit_type and status are ints with no meaning given in this class.
         */
        private int status;
        private String award_str;
        private String pict_award_str;
        private String pict_url;
        private String top_tag_str;
        /**
         * The colour is a plain string; nothing here checks its format.
         */
        private String top_tag_str_bg_color;

        public boolean isIs_award() {
            return is_award;
        }

        public int getBenefit_type() {
            return benefit_type;
        }

        public int getStatus() {
            return status;
        }

        public String getAward_str() {
            return award_str;
        }

        public String getPict_award_str() {
            return pict_award_str;
        }

        public String getPict_url() {
            return pict_url;
        }

        public String getTop_tag_str() {
            return top_tag_str;
        }

        public String getTop_tag_str_bg_color() {
            return top_tag_str_bg_color;
        }
    }
}
