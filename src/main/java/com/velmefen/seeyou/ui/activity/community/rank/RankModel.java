/*
 * Holds one ranking entry: counters, display strings and a nested avatar model, filled either with
 * field defaults or from a JSON object. The JSON constructor reads each key with a fallback. If a
 * key throws, it stops early and keeps whatever it had read by then. isEqual treats two entries as
 * the same row when user id and display name match. Serializable lets the whole entry, avatar
 * included, be passed as one object.
 */
package com.velmefen.seeyou.ui.activity.community.rank;

import com.velmefen.seeyou.ui.activity.community.model.TopicAvatarModel;
import com.oblatia.sdk.core.StringUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class RankModel implements Serializable {

    public int user_id;
    public int ranking;
    public int score;
    /**
     * The JSON constructor falls back to this same -10000 when total_score is absent, so comparing
     * against -10000 tells a missing score apart from a real 0.
     */
    public int total_score = -10000;
    public int score_level;
    //名次变化，大于0表示名次上升了n位
    public int ranking_change;
    public int total_topic;
    public int total_review;
    public int total_checkin;
    public int total_elite;
    public int total_recommendation;
    //距离上级的距离
    public int distance;
    //小组人数
    public int forum_total_user;
    //是否已经结束 0:进行中 1：已结束 2 待开始
    public int status;

    public String rank_name;
    public String rank_icon;
    //显示用的名字
    public String screen_name;
    //显示用的图片
    public String expert_icon;
    //专家队的名字
    public String expert_name;
    public boolean is_follow;
    public int isvip;
    //优质奖牌
    public int total_best_review;
    //被赞次数
    public int total_praise;
    //被推荐次数
    public int total_recommend;
    //热门回复
    public int hot_post;
    public String new_expert_icon;
    public String introduction;
    //粉丝数
    public int fans_total = -1;
    //浏览数
    public int view_count = -1;
    //专家信息
    public TopicAvatarModel user_avatar = new TopicAvatarModel();

    /**
     * Leaves every field at its declared default: ints 0 except total_score -10000 and fans_total
     * and view_count -1, strings null, avatar empty.
     */
    public RankModel() {
    }

    /**
     * 按用户id和显示名判断是否为同一条排名
     *
     * @param o
     * @return
     */
    public boolean isEqual(RankModel o) {
        // Compares screen_name null-safely, so two entries with user_id 5 and both names null
        // count as equal. The argument itself must be non-null.
        return user_id == o.user_id
                && (screen_name == null ? o.screen_name == null : screen_name.equals(o.screen_name));
    }

    @Override
    public String toString() {
        // The labels differ from the field names (usrId for user_id, incremental for
        // ranking_change, model for user_avatar), which matters when searching logs.
        return "RankModel{" +
                "usrId=" + user_id +
                ", rank=" + ranking +
                ", score=" + score +
                ", incremental=" + ranking_change +
                ", totalTopic=" + total_topic +
                ", totalReview=" + total_review +
                ", totalCheckin=" + total_checkin +
                ", totalJinghua=" + total_elite +
                ", totalRecommand=" + total_recommendation +
                ", distance=" + distance +
                ", totalMembers=" + forum_total_user +
                ", status=" + status +
                ", rankName='" + rank_name + '\'' +
                ", rankIcon='" + rank_icon + '\'' +
                ", displayName='" + screen_name + '\'' +
                ", imgUrl='" + expert_icon + '\'' +
                ", expertName='" + expert_name + '\'' +
                ", model=" + user_avatar +

                '}';
    }

    /**
     * 解析数据，排行榜的名次。
     *
     * @param object
     */
    public RankModel(JSONObject object) {
        // Fields read with optXxx fall back to 0, "" or false unless another fallback is given.
        try {
            user_id = object.optInt("user_id");
            ranking = object.optInt("ranking");
            score = object.optInt("score");
            total_score = object.optInt("total_score", -10000);
            score_level = object.optInt("score_level");
            ranking_change = object.optInt("ranking_change");
            total_topic = object.optInt("total_topic");
            total_review = object.optInt("total_review");
            total_checkin = object.optInt("total_checkin");
            // Unlike the optString fields, a missing key gives null here rather than "". It is
            // normalized after the first try block.
            screen_name = object.has("screen_name") ? object.getString("screen_name") : null;
            forum_total_user = object.optInt("forum_total_user");
            status = object.optInt("status");//是否已经结束 0:进行中 1：已结束 2 待开始
            total_elite = object.optInt("total_elite");
            total_recommendation = object.optInt("total_recommendation");
            rank_name = object.optString("rank_name");
            rank_icon = object.optString("rank_icon");
            expert_name = object.optString("expert_name");
            is_follow = object.optBoolean("is_follow");
            isvip = object.optInt("isvip");
            total_best_review = object.optInt("total_best_review");
            total_praise = object.optInt("total_praise");
            total_recommend = object.optInt("total_recommend");
            hot_post = object.optInt("hot_post");
            // new_expert_icon, introduction, fans_total and view_count are optional; missing keys
            // leave null or -1.
            new_expert_icon = object.optString("new_expert_icon", null);
            introduction = object.optString("introduction", null);
            fans_total = object.optInt("fans_total", -1);
            view_count = object.optInt("view_count", -1);
            // getJSONObject throws JSONException when the value is not an object, which aborts the
            // rest of this constructor.
            if (object.has("user_avatar")) {
                user_avatar = new TopicAvatarModel(object.getJSONObject("user_avatar"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Returning here skips the screen_name normalization and the distance and expert_icon
            // reads, so those keep their defaults. Fields parsed before the failing key keep their
            // values.
            return;
        }
        try {
            // When StringUtils.isEmpty reports the name empty, it becomes "", so a successfully
            // parsed entry does not keep a null screen_name.
            if (StringUtils.isEmpty(screen_name)) {
                screen_name = "";
            }
        } catch (Exception e) {

        }
        try {
            // Read in a separate try so that a failure here leaves everything parsed above intact.
            distance = object.optInt("distance");
            expert_icon = object.has("expert_icon") ? object.getString("expert_icon") : null;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
