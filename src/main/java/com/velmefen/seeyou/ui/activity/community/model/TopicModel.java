package com.velmefen.seeyou.ui.activity.community.model;

import com.quavolix.crsdk.model.CRModel;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * A topic (post) of a circle as the topic lists, the search and the topic detail answer it; a
 * list row may instead carry an ad (is_ad with crModel).
 */
public class TopicModel implements Serializable, com.oblatia.period.base.model.IFeedsReadHistory {
    private static final long serialVersionUID = 1L;

    public String id;
    public String forum_id;
    public String forum_name;
    public String title;
    public String content;
    public List<String> images = new ArrayList<>();
    public TopicUserModel publisher;
    public String published_date;
    public String reviewed_date;
    public String strShowTime;
    public String total_review = "0";
    public int praise_num;
    /** 1 when the reader has praised the topic. */
    public int has_praise;
    public int favorite_num;
    public boolean is_favorite;
    public int hug_num;
    public boolean hugged;
    public boolean is_elite;
    public boolean is_hot;
    public boolean is_new;
    public boolean is_ontop;
    public boolean is_recommended;
    public boolean is_feeds;
    public boolean is_vote;
    public boolean is_activity;
    public boolean is_ask;
    public boolean is_video;
    public boolean for_help;
    /** 1 when comments are closed. */
    public int is_close_comment;
    public String share_url;
    public String redirect_url;
    public Integer ordianl;
    public boolean hasRead;
    public boolean is_ad;
    public CRModel crModel;
    public VoteModel vote;
    public int total_floor;
    /** The link row under the topic (type 1: with a cover image). */
    public com.velmefen.seeyou.ui.activity.community.event.TopicLinkModel link_body;
    /** The hot subject the topic belongs to, shown after its content. */
    public Subject subject;
    /** 1 to 4: the moderation state the topic menu offers actions for. */
    public int deleted_status;
    public String guide_info;
    public List<TopicVideoModel> videos;
    /** 1 when the content is rich text. */
    public int privilege;
    /** 1 followed, 2 cannot be followed. */
    public int is_followup;
    public boolean have_only_image_model;
    public List<String> ad_monitor_url;

    /** A hot subject as a topic names it. */
    public static class Subject implements Serializable {
        public String name;
        public String redirect_url;
    }

    /** No topic loaded (a topic without id). */
    public boolean isEmpty() {
        return id == null || id.length() == 0;
    }

    /** The reader is the one who published the topic. */
    public boolean isFloorHost() {
        return publisher != null && String.valueOf(com.oblatia.app.common.support.BeanManager.getInstance()
                .getUserId(com.oblatia.framework.entry.QuavolixFramework.getContext())).equals(publisher.id);
    }

    /** The topic carries a vote that can be shown. */
    public boolean hasAvailableVoteData() {
        return vote != null && !vote.isError();
    }

    public boolean isVideoTopic() {
        return is_video;
    }

    /** The topic's id, as its read history records it. */
    @Override
    public int getFeedsId() {
        try {
            return Integer.parseInt(id);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A topic is the feed's item type 1. */
    @Override
    public int getFeedsType() {
        return 1;
    }

    @Override
    public void setReadStatus(boolean hasRead) {
        this.hasRead = hasRead;
    }

    /** published_date ("yyyy-MM-dd HH:mm:ss") as a calendar; now when it cannot be read. */
    public Calendar convertCalendar() {
        Calendar calendar = Calendar.getInstance();
        if (published_date != null) {
            try {
                calendar.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(published_date));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return calendar;
    }
}
