/*
 * Reads remote switches and values through DoorHelper, each identified by a config name and a
 * field, and returns a hard-coded default when the value is absent. Plain switches use
 * getStatusOrDefault. JSON objects and arrays are cast inside try/catch, so a value of the wrong
 * type falls back to the default. Numbers and flags are converted from their string form with
 * StringUtils. Nothing is cached here, so every call reads the current configuration.
 */
package com.velmefen.seeyou.ui.activity.community.controller;

import android.content.Context;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.oblatia.app.common.door.DoorHelper;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommunityModuleDoorController {
    /**
     * Lazily created with double-checked locking; the instance is the class's only field.
     */
    private static volatile CommunityModuleDoorController instance;


    public static CommunityModuleDoorController getInstance() {
        if (instance == null) {
            synchronized (CommunityModuleDoorController.class) {
                if (instance == null) {
                    instance = new CommunityModuleDoorController();
                }
            }
        }
        return instance;
    }

    public boolean isParseUrlEnabled(Context context) {
        // URL parsing stays on unless the configuration turns it off.
        return DoorHelper.getStatusOrDefault(context, "parse_url", true);
    }

    public boolean isDelTopicEnabled(Context context) {
        try {
            // The delete config holds objects with "status" and "times". A value of another type
            // throws ClassCastException, which is caught, and the method returns false.
            JSONObject object = (JSONObject) DoorHelper.getValue(context, "user_delete_topic_review", "del_topic");
            if (object != null) {
                return object.optBoolean("status");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns 0 when the object is absent, of the wrong type, or has no "times" (optInt defaults
     * to 0).
     */
    public int getDelTopicTimes(Context context) {
        try {
            JSONObject object = (JSONObject) DoorHelper.getValue(context, "user_delete_topic_review", "del_topic");
            if (object != null) {
                return object.optInt("times");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Same object shape as the topic switch, read from the "del_review" field.
     */
    public boolean isDelReviewEnabled(Context context) {
        try {
            JSONObject object = (JSONObject) DoorHelper.getValue(context, "user_delete_topic_review", "del_review");
            if (object != null) {
                return object.optBoolean("status");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public int getDelReviewTimes(Context context) {
        try {
            JSONObject object = (JSONObject) DoorHelper.getValue(context, "user_delete_topic_review", "del_review");
            if (object != null) {
                return object.optInt("times");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 追帖功能开关
     */
    public boolean isChasePostEnabled(Context context) {
        return DoorHelper.getStatusOrDefault(context, "is_chase_post", false);
    }

    public boolean isTopicCacheEnabled(Context context) {
        // The switch is the status of "topic_cache_time", the same config whose "time" field gives
        // the hours.
        return DoorHelper.getStatusOrDefault(context, "topic_cache_time", false);
    }

    /**
     * 话题缓存时间，默认24
     */
    public int getTopicCacheHours(Context context) {
        // A stored "48" gives 48; an absent value gives 24.
        Object obj = DoorHelper.getValue(context, "topic_cache_time", "time");
        if (obj != null)
            return StringUtils.toInt(obj.toString());
        return 24;
    }

    public String getCopyrightWords(Context context) {
        Object object = DoorHelper.getValue(context, "copy_copyright", "words");
        // Any value that is not a String gives an empty string.
        return object instanceof String ? (String) object : "";
    }

    public int getRevealNum() {
        Object obj = DoorHelper.getValue(QuavolixFramework.getContext(), "reveal_num", "num");
        if (obj != null)
            return StringUtils.toInt(obj.toString());
        // Defaults to 5 when unset.
        return 5;
    }

    public int getVoteMaxItems() {
        Object obj = DoorHelper.getValue(QuavolixFramework.getContext(), "ttq_publish_topic_config", "vote_max_items");
        if (obj != null)
            return StringUtils.toInt(obj.toString());
        return 5;
    }

    public boolean isAnonymous() {
        Object obj = DoorHelper.getValue(QuavolixFramework.getContext(), "ttq_publish_topic_config", "is_anonymous");
        if (obj != null)
            return StringUtils.toBoolean(obj.toString());
        // Unset values default to allowed; likewise the level defaults to 0, images to 9 and vote
        // items to 5.
        return true;
    }

    public int getAnonymousLevel() {
        Object obj = DoorHelper.getValue(QuavolixFramework.getContext(), "ttq_publish_topic_config", "anonymous_level");
        if (obj != null)
            return StringUtils.toInt(obj.toString());
        return 0;
    }

    public int getLimitImage() {
        Object obj = DoorHelper.getValue(QuavolixFramework.getContext(), "ttq_publish_topic_config", "limit_image");
        if (obj != null)
            return StringUtils.toInt(obj.toString());
        return 9;
    }

    public boolean isCircleMode1Enabled() {
        Object obj = DoorHelper.getValue(QuavolixFramework.getContext(), "circle_home_feeds_type", "mode_1");
        // This and the following flags are on only when the stored value's string form parses to
        // 1; an absent value means off.
        return (obj != null && StringUtils.toInt(obj.toString()) == 1);
    }

    public boolean isCircleModeOtherEnabled() {
        Object obj = DoorHelper.getValue(QuavolixFramework.getContext(), "circle_home_feeds_type", "mode_other");
        return (obj != null && StringUtils.toInt(obj.toString()) == 1);
    }

    public boolean isSplitBarEnabled() {
        Object obj = DoorHelper.getValue(QuavolixFramework.getContext(), "feeds_type", "split_bar");
        return (obj != null && StringUtils.toInt(obj.toString()) == 1);
    }

    public boolean isFeedbackButtonEnabled() {
        Object obj = DoorHelper.getValue(QuavolixFramework.getContext(), "feeds_type", "feedback_button");
        return (obj != null && StringUtils.toInt(obj.toString()) == 1);
    }

    @NonNull
    public List<Integer> getPublishToolbarConfig() {
        try {
            // The array is reserialized and parsed by fastjson into Integers. When it is absent or
            // parsing fails, an empty list is returned instead of null.
            JSONArray arr = (JSONArray) DoorHelper.getValue(QuavolixFramework.getContext(), "publish_toolbar_cfgs", "toolbar");
            if (arr != null) {
                return JSON.parseArray(arr.toString(), Integer.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    public boolean isCircleFeedsCacheEnabled() {
        Object object = DoorHelper.getValue(QuavolixFramework.getContext(), "feeds_cache", "circle_feeds");
        // Unlike the other flags, the stored value must be an Integer, so a string "1" reads as
        // off.
        return (object instanceof Integer && StringUtils.toInt(object.toString()) == 1);
    }
}
