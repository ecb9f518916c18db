package com.oblatia.eco.player.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/** Live-room data as the live API and the IM messages send it (Gson fills the fields by name). */
public class LiveTaskListModel implements Serializable {
    public List<LiveTaskModel> member_task_list;
    public String title;
    public int amount;

    public static class LiveTaskModel implements Serializable, com.chad.library.adapter.base.entity.MultiItemEntity {
        public int finished_count;
        public int total_count;
        public String rule_prefix;
        public String count_unit;
        public String title;
        public String subtitle;
        public String pict_url;
        public String btn_redirect_url;
        public String toast_str;
        public String btn_str;
        public int host_task_id;
        public int itemType = 2;
        @Override
    public int getItemType() {
        return itemType;
    }
        
    }
}
