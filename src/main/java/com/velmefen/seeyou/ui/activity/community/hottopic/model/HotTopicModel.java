package com.velmefen.seeyou.ui.activity.community.hottopic.model;

import java.io.Serializable;
import java.util.List;

/** A hot subject with a page of its topics. */
public class HotTopicModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public Subject subject;
    public List<HotTopic> topic_list;
    public boolean next_page;
    public String enter_time;

    public static class Subject implements Serializable {
        private static final long serialVersionUID = 1L;

        public int id;
        public String title;
        public String icon;
        public String introduction;
        public String description;
        public Card card;
        public Post post;
    }

    /** The card under the subject's head, with its link. */
    public static class Card implements Serializable {
        private static final long serialVersionUID = 1L;

        public String left_text;
        public String right_text;
        public String redirect_url;
    }

    /** How a post to the subject is made: style 1 or 2. */
    public static class Post implements Serializable {
        private static final long serialVersionUID = 1L;

        public int style;
    }
}
