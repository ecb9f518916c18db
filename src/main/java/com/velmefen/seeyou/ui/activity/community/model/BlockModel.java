/*
 * Holds one circle's settings and content under the server's JSON keys. @JSONField maps a few keys
 * to b-prefixed fields, and @Transient keeps the list fields out of the stored row. The
 * ForumSummaryModel constructor fills the model from a summary, writing each mirrored flag in one
 * step so both names agree. The name helpers derive display text from name, and clone returns a
 * copy through BaseDO's clone.
 */
package com.velmefen.seeyou.ui.activity.community.model;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.oblatia.framework.ui.model.CommunityBannerModel;
import com.oblatia.sdk.common.database.BaseDO;
import com.oblatia.sdk.common.database.annotation.Transient;
import com.velmefen.seeyou.ui.activity.community.rank.RankModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A circle (forum) in full, as the block detail answers it and as BlockManager caches it per user
 * (one row per user and circle id; the lists are not stored).
 */
public class BlockModel extends BaseDO implements Cloneable {
    private static final long serialVersionUID = 1L;

    /**
     * The account the cached row belongs to. The ForumSummaryModel constructor leaves it 0, and it
     * also leaves icon, limit_reply_images and subject_recommend untouched.
     */
    public long userId;
    public int id;
    public String name = "";
    public String icon;
    public String icon2;
    public String introduction = "";
    public String newest_topic_title = "";
    public int newest_topic_id;
    public int total_updates;
    public int category_id;
    public boolean is_joined;
    public boolean is_new;
    public boolean is_fixed;
    public boolean is_unable_quit;
    public boolean is_recommended;
    public boolean is_checkin;
    public boolean has_checkin;
    public boolean has_expert;
    public boolean is_help_expert;
    public boolean is_anonymous;
    public int anonymous_level;
    public boolean is_show_image;
    public boolean is_open_mood;
    /**
     * These starting values (sharing on, limit_image 3, order_by reviewed_date_desc) stay when the
     * parsed JSON has no such key. The ForumSummaryModel constructor overwrites them with the
     * summary's values.
     */
    public boolean is_open_share = true;
    public boolean open_pregnancy_album;
    public boolean must_tag;
    public boolean join_reply;
    public boolean join_praise;
    public boolean reply_image;
    public int limit_reply_images;
    public int limit_image = 3;
    public String order_by = "reviewed_date_desc";
    public int expert_show_type;

    @JSONField(name = "is_default")
    public boolean bDefault;
    @JSONField(name = "superscript")
    public boolean bSuperscript;
    /**
     * The server key is switch, which is a Java keyword, so the field needs another name; despite
     * the b prefix it holds an int, not a flag.
     */
    @JSONField(name = "switch")
    public int bOpenCache;
    @JSONField(name = "is_falls")
    public boolean bWaterFall;
    @JSONField(name = "is_aitao")
    public boolean bITaoMode;
    /**
     * Starts true, so a circle whose answer lacks is_upto_level lets isCanReply allow replies.
     */
    @JSONField(name = "is_upto_level")
    public boolean bIsUpToLevel = true;
    @JSONField(name = "limit_publish_rate")
    public int limitPublishRate;
    /** Set together with the fields they mirror (is_recommended, is_checkin, has_checkin, reply_image). */
    public boolean bRecommand;
    public boolean bCheckIn;
    public boolean bSupportCheckIn;
    public boolean bReplyImage;

    @Transient
    public List<RankModel> expert = new ArrayList<>();
    @Transient
    public List<RankModel> help_ranking_list = new ArrayList<>();
    @Transient
    public List<CommunityBannerModel> special_topic = new ArrayList<>();
    @Transient
    public List<CommunityBannerModel> specialTopicModels = new ArrayList<>();
    @Transient
    public BlockWrapperModel.Subject subject_recommend;

    public BlockModel() {
    }

    /**
     * List fields are taken by reference, not copied, so this model and the summary share the same
     * expert, help_ranking_list and special_topic lists.
     */
    public BlockModel(ForumSummaryModel model) {
        this.id = model.id;
        this.name = model.name;
        this.icon2 = model.icon2;
        this.introduction = model.introduction;
        this.newest_topic_title = model.newest_topic_title;
        this.newest_topic_id = model.newest_topic_id;
        this.total_updates = model.total_updates;
        this.is_joined = model.is_joined;
        this.is_new = model.is_new;
        this.is_fixed = model.is_fixed;
        this.is_unable_quit = model.is_unable_quit;
        this.bDefault = model.is_default;
        // The chained assignment gives the field and its mirror the same value; setting one later
        // without the other makes them disagree.
        this.is_recommended = this.bRecommand = model.is_recommended;
        this.bSuperscript = model.superscript;
        this.bOpenCache = model.open_cache;
        this.is_checkin = this.bCheckIn = model.is_checkin;
        this.has_checkin = this.bSupportCheckIn = model.has_checkin;
        this.has_expert = model.has_expert;
        this.is_help_expert = model.is_help_expert;
        this.bWaterFall = model.is_falls;
        this.bITaoMode = model.is_aitao;
        this.category_id = model.category_id;
        this.order_by = model.order_by;
        this.limit_image = model.limit_image;
        this.must_tag = model.must_tag;
        this.join_reply = model.join_reply;
        this.join_praise = model.join_praise;
        this.reply_image = this.bReplyImage = model.reply_image;
        this.is_show_image = model.is_show_image;
        this.is_open_mood = model.is_open_mood;
        this.is_open_share = model.is_open_share;
        this.bIsUpToLevel = model.is_upto_level;
        this.limitPublishRate = model.limit_publish_rate;
        this.is_anonymous = model.is_anonymous;
        this.anonymous_level = model.anonymous_level;
        this.open_pregnancy_album = model.open_pregnancy_album;
        this.expert = model.expert;
        this.expert_show_type = model.expert_show_type;
        this.help_ranking_list = model.help_ranking_list;
        // Both fields end up holding one list object, so an item added through either one shows in
        // the other.
        this.special_topic = this.specialTopicModels = model.special_topic;
    }

    /** The name as the home list shows it. */
    public String getHomeName() {
        // A null name reads as the empty string, which getMoreName relies on before calling
        // replaceAll.
        return name == null ? "" : name;
    }

    /** The name as the "more circles" list shows it: without the font tags the server may add. */
    public String getMoreName() {
        // The lazy .*? ends each opening tag at its first '>', so the text between tags stays:
        // "<font color=red>Mom</font> talk" becomes "Mom talk".
        return getHomeName().replaceAll("<font.*?>", "").replace("</font>", "");
    }

    /** Replies may be posted: the member level reaches the circle's. */
    public boolean isCanReply() {
        return bIsUpToLevel;
    }

    /** No circle was given: no id and no name. */
    public boolean isEmpty() {
        // Both conditions must hold: id 0 with name "Mom" is not empty, and neither is id 5 with a
        // null name.
        return id == 0 && TextUtils.isEmpty(name);
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so the checked exception is not expected here;
            // wrapping it keeps clone free of a throws clause.
            throw new AssertionError(e);
        }
    }
}
