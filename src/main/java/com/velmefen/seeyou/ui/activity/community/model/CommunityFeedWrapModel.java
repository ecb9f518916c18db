package com.velmefen.seeyou.ui.activity.community.model;

import java.io.Serializable;
import java.util.List;

/** The community feed answer: the cards, the entrances, the top banner and what to show. */
public class CommunityFeedWrapModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public List<CommunityFeedModel> docs;
    public List<CommunityFeedModel> activities;
    public List<HomeEntranceModel> entrances;
    public Banner top_ad_cfg;
    public TrendingSubject trendingSubject;
    public String search_keyword_conf;
    /** Ids of topics no longer pinned. */
    public List<Integer> top_topic_cancle;
    public boolean is_show_hospital_card;
    public boolean is_show_recommend_forum_card;

    /** The banner above the feed. */
    public static class Banner implements Serializable {
        private static final long serialVersionUID = 1L;

        public String img_url;
        public String redirect_url;
    }
}
