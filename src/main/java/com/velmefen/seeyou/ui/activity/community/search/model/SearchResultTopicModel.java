package com.velmefen.seeyou.ui.activity.community.search.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A topic found by the community search (title and content may hold highlight tags). */
public class SearchResultTopicModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    public int type;
    public String title;
    public String content;
    public String forum_id;
    public String forum_name;
    public String user_screen_name;
    public int total_review;
    public List<String> images = new ArrayList<>();
    public boolean is_elite;
    public boolean is_feeds;
    public boolean is_hot;
    public boolean is_new;
    public boolean is_recommended;
}
