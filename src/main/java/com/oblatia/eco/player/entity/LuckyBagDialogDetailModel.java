/*
 * Holds the lucky bag dialog's content as the server sends it: titles and counts as ready-made
 * display strings, one task entry (task_data) and a list of award entries, each nested type
 * Serializable like its parent so the whole dialog can travel as one object.
 */
package com.oblatia.eco.player.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/** Live-room data as the live API and the IM messages send it (Gson fills the fields by name). */
public class LuckyBagDialogDetailModel implements Serializable {
    public String title;
    public String countdown_str;
    /**
     * The bag count comes as three separate strings, prefix, number and suffix, rather than one
     * sentence.
     */
    public String lucky_bag_count_prefix;
    public String lucky_bag_count;
    public String lucky_bag_count_suffix;
    public String partake_count_str;
    public TaskDataModel task_data;
    public String button_str;
    public List<AwardListModel> award_list;

    public static class AwardListModel implements Serializable {
        public String pict_url;
        public String desc;
        public String lucky_bag_count_str;
        public String lucky_bag_count_suffix;
    }

    public static class TaskDataModel implements Serializable {
        public String title;
        public String desc;
        /**
         * Tells whether this task entry is already done.
         */
        public boolean has_finished;
        public int type;
        public String comment;
    }
}
