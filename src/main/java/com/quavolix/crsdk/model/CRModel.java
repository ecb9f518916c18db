package com.quavolix.crsdk.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One ad as the ad server sends it (fields named as in its JSON), plus the state the app keeps
 * on it while it is shown (clicked, reported, shown). An ad from a third-party SDK is a CRModel
 * too, its source naming the SDK.
 */
public class CRModel implements Serializable {
    static final long serialVersionUID = 362541548309156171L;

    public String id;
    /** The position (pos_id) the ad is for. */
    public int position;
    /** The ad plan; the ad's slot in its list, counted from 1. */
    public Integer ordinal;
    /** The ordinal as the server sent it, before the list moved the ad. */
    public Integer oldOrdinal;
    public int sub_ordinal;
    public String planid;
    /** Who serves the ad: "myad" for the ad server's own, else the SDK's name. */
    public String source;
    public int type;
    public int content_type;
    /** Picture layout: 0 one picture, 1 several, others their own feed styles. */
    public int image_style;
    public int styleType;
    public int padding_type;
    public String title;
    public String sub_title;
    public String content;
    public String tag_title;
    /** Where the ad tag shows: 1 top left, 2 top right, 3 bottom left, 4 bottom right. */
    public int tips_position;
    public String recommed_icon;
    public String iconpos;
    public List<String> images = new ArrayList<String>();
    /** The small picture of a mini banner (topic page top bar). */
    public String mini_img;
    public String image;
    public String price;
    public int big_image_max_width;
    public int big_image_max_height;
    public String logo;
    /** Where the open-screen logo bar shows. */
    public int logo_pos;
    public UserModel user;
    public FloatImage float_img;
    public int forum_id;
    public int topic_id;
    public int news_id;
    public int cat_id;
    public String news_cid;
    public int news_ordinal;
    public String attr_id;
    /** The landing page or app link the click opens. */
    public String attr_text;
    public String deeplink;
    public String download_scheme_uri;
    public String download_url;
    public String scheme_uri;
    /** 1 for an ad of a follow feed. */
    public int is_follow;
    public String telephone;
    public String call_down_title;
    public String btn_name;
    public String cancel_btn;
    public int trigger_type;
    /** 1 when the ad offers a close button. */
    public int has_shut_action;
    public int show_times;
    /** 0 one show, 1 shows counted per day, 2 shows counted in all. */
    public int times_type;
    public int stay_seconds;
    public boolean is_full_screen;
    public boolean is_mute;
    /** 1: the ad is awake (open screen shown on a return to the app), 2 cold start. */
    public int iswake;
    /** Seconds the ad stays valid after its request. */
    public int expires;
    public String request_time;
    public String lastIds;
    public boolean isnotad;
    public boolean isSkipFilter;
    public boolean isOpenscreenUseActivity;
    /** The third-party SDK's placement id. */
    public String pid;
    /** Seconds the open screen waits for an SDK ad. */
    public float sdk_timeout;
    public String video;
    public int video_duration;
    public long file_size;
    public int auto_play;
    public String video_finish_title;
    public int f2_active_height;
    public LiveInfo live_params;
    public RNModel rn_param;
    public Animates animates;
    public AnimateConfig animate_config;
    /** Record actions (love records) after which the ad may show. */
    public List<String> dialog_action;
    /** Bit n set: the ad may show after a record of degree n. */
    public int record_degree;
    public String monitor_url;
    public String view_tracking_url;
    public List<String> load_ping;
    public List<String> show_ping;
    public List<String> click_ping;
    public List<String> start_ping;
    public List<String> firstQuartile_ping;
    public List<String> midPoint_ping;
    public List<String> thirdQuartile_ping;
    public List<String> complete_ping;
    public List<String> pause_ping;
    public List<String> resume_ping;
    public List<CrsModel> ads = new ArrayList<CrsModel>();

    public boolean isClicked;
    public boolean isHadShow;
    public boolean showAd;
    public boolean reportStartOver;
    public boolean reportCompleteOver;
    public boolean bSendToServer;

    public CRModel() {
    }

    /** A copy of the server's fields; the shown/clicked state starts afresh. */
    public CRModel(CRModel model) {
        id = model.id;
        position = model.position;
        ordinal = model.ordinal;
        oldOrdinal = model.oldOrdinal;
        sub_ordinal = model.sub_ordinal;
        planid = model.planid;
        source = model.source;
        type = model.type;
        content_type = model.content_type;
        image_style = model.image_style;
        styleType = model.styleType;
        padding_type = model.padding_type;
        title = model.title;
        sub_title = model.sub_title;
        content = model.content;
        tag_title = model.tag_title;
        tips_position = model.tips_position;
        recommed_icon = model.recommed_icon;
        iconpos = model.iconpos;
        images = model.images;
        mini_img = model.mini_img;
        image = model.image;
        price = model.price;
        big_image_max_width = model.big_image_max_width;
        big_image_max_height = model.big_image_max_height;
        logo = model.logo;
        logo_pos = model.logo_pos;
        user = model.user;
        float_img = model.float_img;
        forum_id = model.forum_id;
        topic_id = model.topic_id;
        news_id = model.news_id;
        cat_id = model.cat_id;
        news_cid = model.news_cid;
        news_ordinal = model.news_ordinal;
        attr_id = model.attr_id;
        attr_text = model.attr_text;
        deeplink = model.deeplink;
        download_scheme_uri = model.download_scheme_uri;
        download_url = model.download_url;
        scheme_uri = model.scheme_uri;
        is_follow = model.is_follow;
        telephone = model.telephone;
        call_down_title = model.call_down_title;
        btn_name = model.btn_name;
        cancel_btn = model.cancel_btn;
        trigger_type = model.trigger_type;
        has_shut_action = model.has_shut_action;
        show_times = model.show_times;
        times_type = model.times_type;
        stay_seconds = model.stay_seconds;
        is_full_screen = model.is_full_screen;
        is_mute = model.is_mute;
        iswake = model.iswake;
        expires = model.expires;
        request_time = model.request_time;
        lastIds = model.lastIds;
        isnotad = model.isnotad;
        isSkipFilter = model.isSkipFilter;
        isOpenscreenUseActivity = model.isOpenscreenUseActivity;
        pid = model.pid;
        sdk_timeout = model.sdk_timeout;
        video = model.video;
        video_duration = model.video_duration;
        file_size = model.file_size;
        auto_play = model.auto_play;
        video_finish_title = model.video_finish_title;
        f2_active_height = model.f2_active_height;
        live_params = model.live_params;
        rn_param = model.rn_param;
        animates = model.animates;
        animate_config = model.animate_config;
        dialog_action = model.dialog_action;
        record_degree = model.record_degree;
        monitor_url = model.monitor_url;
        view_tracking_url = model.view_tracking_url;
        load_ping = model.load_ping;
        show_ping = model.show_ping;
        click_ping = model.click_ping;
        start_ping = model.start_ping;
        firstQuartile_ping = model.firstQuartile_ping;
        midPoint_ping = model.midPoint_ping;
        thirdQuartile_ping = model.thirdQuartile_ping;
        complete_ping = model.complete_ping;
        pause_ping = model.pause_ping;
        resume_ping = model.resume_ping;
        ads = model.ads;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getAttr_text() {
        return attr_text;
    }

    public List<String> getImages() {
        return images;
    }

    public String getMini_img() {
        return mini_img;
    }

    public FloatImage getFloat_img() {
        return float_img;
    }

    public int getForum_id() {
        return forum_id;
    }

    public void setForum_id(int forum_id) {
        this.forum_id = forum_id;
    }

    public int getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(int topic_id) {
        this.topic_id = topic_id;
    }

    public void setNews_id(int news_id) {
        this.news_id = news_id;
    }

    public void setCat_id(int cat_id) {
        this.cat_id = cat_id;
    }

    public int getIswake() {
        return iswake;
    }

    public void setIswake(int iswake) {
        this.iswake = iswake;
    }

    public int getTimes_type() {
        return times_type;
    }

    public int getPadding_type() {
        return padding_type;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setAds(List<CrsModel> ads) {
        this.ads = ads;
    }

    public int getBigImageMaxWidth() {
        return big_image_max_width;
    }

    public int getBigImageMaxHeight() {
        return big_image_max_height;
    }

    /** A video ad: it carries a video to play. */
    public boolean isVideoType() {
        return !TextUtils.isEmpty(video);
    }

    /** A React Native ad: its view is the bundle rn_param names. */
    public boolean isRNAd() {
        return rn_param != null;
    }

    public boolean showCloseBtn() {
        return has_shut_action == 1;
    }

    @Override
    public String toString() {
        return "CRModel{id=" + id + ", position=" + position + ", ordinal=" + ordinal + ", planid=" + planid
                + ", source=" + source + ", title=" + title + "}";
    }

    /** The advertiser shown on a feed ad. */
    public static class UserModel implements Serializable {
        public String avatar;
        public String screen_name;
    }

    /** The beside (floating) ad's two pictures: folded and unfolded. */
    public static class FloatImage implements Serializable {
        public String big_img;
        public String small_img;

        public String getBig_img() {
            return big_img;
        }

        public String getSmall_img() {
            return small_img;
        }
    }

    /** The animation archive an ad plays. */
    public static class Animates implements Serializable {
        public String animate_zip_url;
    }

    /** How an ad's animation plays; animateZipPath is the folder it was unpacked to. */
    public static class AnimateConfig implements Serializable {
        public int animate_interval;
        public int animate_show_limit;
        public String animateZipPath;

        public void setAnimateZipPath(String animateZipPath) {
            this.animateZipPath = animateZipPath;
        }
    }
}
