package com.oblatia.eco.player.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/** Live-room data as the live API and the IM messages send it (Gson fills the fields by name). */
public class LiveNewsUserRedPacketModel implements Serializable {
    public int type;
    public String subtitle_pict_url;
    public String subtitle;
    public String foot_title;
    public String btn_common_str;
    public String btn_focus_str;
    public List<RankListModel> ranking_list;
    public int id;
    public String btn_redirect_url;
    public String pict_url;

    public static class RankListModel implements Serializable {
        public String rank_str;
        public String amount_str;
    }
}
