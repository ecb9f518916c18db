package com.velmefen.seeyou.ui.activity.community.mytopic;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A row of my topics, replies and collections. type: 2 a topic (discussion), 4 a news item; a
 * record is addressed as "type:topic_id".
 */
public class MyTopicModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public int topic_id;
    public int type;
    public int news_type;
    public String title;
    public String forum_name;
    public String uri;
    public String published_date;
    public int total_review;
    public List<String> images = new ArrayList<>();
    public int image_count;
    public boolean is_video;
    public String video_time;
    public int author_type;
    public boolean is_elite;
    public boolean is_feeds;
    public boolean is_recommended;
    public boolean isSelected;

    public List<String> getImages() {
        return images;
    }

    public int getNews_type() {
        return news_type;
    }

    public void setNews_type(int news_type) {
        this.news_type = news_type;
    }

    public boolean getSelected() {
        return isSelected;
    }

    /** The record as the delete request names it: "type:topic_id". */
    public String generateDeleteString() {
        return type + ":" + topic_id;
    }
}
