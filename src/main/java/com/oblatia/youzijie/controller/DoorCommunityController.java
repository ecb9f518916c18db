/*
 * Applies configuration entries passed to handleDoor for the community area, storing them as
 * preference values through EcoSPHepler. It also offers getters with built-in defaults for
 * publishing limits, the follow-up-post switch and the topic cache. handleDoor routes each key to
 * a handler that stores the isOpen flag, numbers from the entry's "data" object, or both. Limit
 * and notify keys carry the inherited cacheMode suffix, while the follow-up and topic-cache keys
 * do not, so only the former vary with that field.
 */
package com.oblatia.youzijie.controller;

import android.content.Context;

import com.oblatia.app.common.door.DoorBaseController;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.ecobase.utils.EcoStringUtils;

import org.json.JSONObject;

/**
 * Description:门禁延伸功能
 */
public class DoorCommunityController extends DoorBaseController {

    private static DoorCommunityController instance;

    /**
     * Creates the shared controller on first call and returns it afterwards.
     */
    public static DoorCommunityController getInstance() {
        if (instance == null) {
            instance = new DoorCommunityController();
        }
        return instance;
    }

    /**
     * 处理动态相关的配置
     */
    private void handleDynamic(Context context, JSONObject jsonObject, boolean isOpne) {
        try {
            // Only the three limits inside "data" are stored. The text limit goes through
            // setShuoshuoTextLimit, which skips zero, so a zero words_num keeps the earlier limit.
            // A zero img_num or comment_wnum is stored as 0.
            if (jsonObject.has("data")) {
                JSONObject dataObject = jsonObject.getJSONObject("data");
                if(dataObject!=null){
                    int img_num = EcoStringUtils.getIntOrZero(dataObject,"img_num");//	可上传图片的张数
                    int words_num = EcoStringUtils.getIntOrZero(dataObject,"words_num");//	可发表的字数
                    int comment_wnum = EcoStringUtils.getIntOrZero(dataObject,"comment_wnum");//	评论的字数
                    setShuoshuoImgLimit(context,img_num);//	可上传图片的张数
                    setShuoshuoTextLimit(context,words_num);//	可发表的字数
                    setReplyTextLimit(context,comment_wnum);//	评论的字数
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleTopicCache(Context context,JSONObject jsonObject,boolean isOpen) {
        try {
            // The status is saved before "data" is read, so it is stored even when "data" is
            // missing. optInt gives 0 when "time" is absent or not numeric, and that 0 is stored.
            this.setTopicCacheStatus(context,isOpen);
            JSONObject dataObject = jsonObject.optJSONObject("data");
            if (dataObject!=null){
                int hourTime = dataObject.optInt("time");
                this.setTopicCacheHourTime(context,hourTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否支持追帖
     */
    private void setFollowupTopicStatus(Context context, boolean isOpen) {
        // Stored under a fixed key. isFollowupTopicEnabled reads the same key with a default of
        // true, so the feature counts as on until false is saved.
        EcoSPHepler.getShareInstance().putBoolean3("followup_topic_status", isOpen);
    }

    /**
     * 是否支持话题缓存时间功能
     */
    private void setTopicCacheStatus(Context context, boolean isOpen) {
        EcoSPHepler.getShareInstance().putBoolean3("topic_cache_hour_time_status",isOpen);
    }

    private void setTopicCacheHourTime(Context context, int hourTime) {
        EcoSPHepler.getShareInstance().putInt2("topic_cache_hour_time", hourTime);
    }

    @Override
    public void handleDoor(Context context, String key, JSONObject json, boolean isOpen) {
        // Keys not listed here are ignored. "dynamic_show" stores only the flag and ignores the
        // JSON.
        if (key.equals("dynamic")) {
            handleDynamic(context, json, isOpen);
        } else if (key.equals("dynamic_show")) {
            setShuoshuoMsgNotify(context, isOpen);
        } else if ("is_chase_post".equals(key)) {
            setFollowupTopicStatus(context, isOpen);

        } else if("topic_cache_time".equals(key)){
            handleTopicCache(context,json,isOpen);
        }
    }

    /**
     * 是否支持追帖
     */
    public boolean isFollowupTopicEnabled(Context context) {
        boolean isEnabled = EcoSPHepler.getShareInstance().getBoolean2("followup_topic_status", true);
        return isEnabled;
    }

    public int getShuoshuoImgLimit(Context mContext) {
        // Defaults when nothing is stored: 9 images, 200 characters for posts and 450 for replies.
        return EcoSPHepler.getShareInstance().getInt2("publish_shuoshuo_limit_img_count_" + cacheMode, 9);
    }

    public int getShuoshuoTextLimit(Context mContext) {
        return EcoSPHepler.getShareInstance().getInt2("publish_shuoshuo_limit_text_count_" + cacheMode, 200);
    }

    public int getReplyTextLimit(Context mContext) {
        return EcoSPHepler.getShareInstance().getInt2("publish_reply_limit_text_count_" + cacheMode, 450);
    }

    public boolean isShuoshuoMsgNotify(Context mContext) {
        return EcoSPHepler.getShareInstance().getBoolean2("is_show_shuoshuo_msg_notify_" + cacheMode, false);
    }

    public boolean isTopicCacheHourStatus(Context mContext) {
        // The topic cache defaults to off, with a 24-hour window from getTopicCacheHour.
        return EcoSPHepler.getShareInstance().getBoolean2("topic_cache_hour_time_status", false);
    }

    public int getTopicCacheHour(Context mContext) {
        return EcoSPHepler.getShareInstance().getInt2("topic_cache_hour_time", 24);
    }

    public void setShuoshuoImgLimit(Context mContext, int num) {
        EcoSPHepler.getShareInstance().putInt2("publish_shuoshuo_limit_img_count_" + cacheMode, num);
    }

    public void setShuoshuoTextLimit(Context mContext, int num) {
        // Zero counts as no value here, leaving the stored limit, or the default of 200, in place.
        if (num == 0) {
            return;
        }
        EcoSPHepler.getShareInstance().putInt2("publish_shuoshuo_limit_text_count_" + cacheMode, num);
    }

    public void setReplyTextLimit(Context mContext, int num) {
        EcoSPHepler.getShareInstance().putInt2("publish_reply_limit_text_count_" + cacheMode, num);
    }

    public void setShuoshuoMsgNotify(Context mContext, boolean isShow) {
        EcoSPHepler.getShareInstance().putBoolean3("is_show_shuoshuo_msg_notify_" + cacheMode, isShow);
    }


}
