package com.velmefen.seeyou.ui.activity.community.model;

import java.io.Serializable;
import java.util.List;

/** A topic I follow up; is_new marks unseen replies, is_deleted a topic taken down. */
public class MyFollowupTopicModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public int topic_id;
    public String title;
    public String user_screen_name;
    public String published_date;
    public int total_review;
    public List<String> images;
    public boolean is_new;
    public int is_deleted;
    public boolean isSelected;
}
