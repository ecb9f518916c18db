package com.velmefen.seeyou.ui.activity.community.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A circle's detail page: its facts, rule, owners, admins and experts, and pinned activities. */
public class BlockDetailModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public int id;
    public String name;
    public String icon2;
    public String introduction;
    public String category_name;
    public String rule;
    public int total_user;
    public int total_post;
    public boolean is_joined;
    public boolean is_unable_quit;
    public boolean broadcast;
    /** The reader may apply to own the circle, and whether he already has. */
    public boolean is_owner_request;
    public boolean has_owner_request;
    public String owner_request_url;
    public String owner_admin_url;
    public GodInfo god_info;
    public List<Member> master_avatar = new ArrayList<>();
    public List<Member> admin_avatar = new ArrayList<>();
    public List<Member> learn_master_avatar = new ArrayList<>();
    public List<CircleActivity> top_topic_list = new ArrayList<>();

    /** Replaces the lists the server left out with empty ones, so the page can walk them. */
    public void check() {
        if (master_avatar == null) {
            master_avatar = new ArrayList<>();
        }
        if (admin_avatar == null) {
            admin_avatar = new ArrayList<>();
        }
        if (learn_master_avatar == null) {
            learn_master_avatar = new ArrayList<>();
        }
        if (top_topic_list == null) {
            top_topic_list = new ArrayList<>();
        }
    }

    /** The circle's featured expert with a link to his page. */
    public static class GodInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        public String icon;
        public String title;
        public String url;
    }

    /** A pinned activity of the circle. */
    public static class CircleActivity implements Serializable {
        private static final long serialVersionUID = 1L;

        public String title;
        public String redirect_uri;
    }
}
