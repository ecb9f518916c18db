package com.velmefen.seeyou.ui.activity.community.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One card of the community feed. type: 1 topic, 2 special topic, 3 recommended circles, 4 custom
 * card (attr_type 2 with show_style; attr_type 6 the hospital card), 5 hot topic, -1 separator.
 * attr_type of a special topic: 1 topic list, 2 and 4 big image, 3 horizontal, 5 vertical.
 */
public class CommunityFeedModel implements Serializable, com.oblatia.period.base.model.IFeedsReadHistory {
    private static final long serialVersionUID = 1L;

    public static final int TYPE_CUSTOM_CARD = 4;
    public static final int ATTR_TYPE_HOSPITAL = 6;

    public int id;
    public int type;
    public int attr_type;
    public int show_style;
    public int site;
    public int recomm_type;
    public String title;
    public List<String> images = new ArrayList<>();
    public List<TopicVideoModel> videos = new ArrayList<>();
    public TopicUserModel publisher;
    public String user_screen_name;
    public String circle_name;
    public String redirect_url;
    public String reviewed_date;
    public String updated_date;
    public String r_text;
    public int total_review;
    public int total_view;
    public int view_times;
    public boolean is_new;
    public boolean is_hot;
    public boolean is_elite;
    public boolean is_ad;
    public boolean is_activity;
    public boolean is_live;
    public boolean is_vote;
    public boolean is_video;
    public VoteModel vote;
    public List<TopicModel> topic_items;
    public List<BlockModel> forum_items;
    public TrendingSubject mTrendingSubject;
    public List<com.oblatia.period.base.feedback.NewsCloseFeedBackModel> label;
    public boolean shouldHideFirstView;
    public boolean hasRead;

    public boolean isCustomCard() {
        return type == TYPE_CUSTOM_CARD;
    }

    public boolean isHospitalCard() {
        return type == TYPE_CUSTOM_CARD && attr_type == ATTR_TYPE_HOSPITAL;
    }

    /** A vote card: the feed carries a vote with its two options. */
    public boolean isShowVote() {
        return is_vote && vote != null && vote.items != null && vote.items.size() >= 2;
    }

    public boolean isVideoTopic() {
        return is_video || (videos != null && !videos.isEmpty());
    }

    public boolean isHasRead() {
        return hasRead;
    }

    /** The item's id, as its read history records it. */
    @Override
    public int getFeedsId() {
        return id;
    }

    /** The item's type (1 a topic), as its read history records it. */
    @Override
    public int getFeedsType() {
        return type;
    }

    @Override
    public void setReadStatus(boolean hasRead) {
        this.hasRead = hasRead;
    }

    /** The time the card shows: of the last update, else of the last reply. */
    public String getTimeString() {
        return TextUtils.isEmpty(updated_date) ? reviewed_date : updated_date;
    }
}
