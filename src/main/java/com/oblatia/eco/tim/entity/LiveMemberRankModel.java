package com.oblatia.eco.tim.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/** Live-room data as the live API and the IM messages send it (Gson fills the fields by name). */
public class LiveMemberRankModel implements Serializable {
    public boolean is_top;
    public int total_count;
    public String redirect_url;
    public boolean is_follow;
    public int rank;
    public String display_name;
    public boolean is_useLogin;
    public String level_name;
    public String current_count;
    public int next_rank_total_count;
    public int previous_rank;
    public String previous_level_name;
    public int next_rank;
    public String next_level_name;
    public String rank_total_count;
}
