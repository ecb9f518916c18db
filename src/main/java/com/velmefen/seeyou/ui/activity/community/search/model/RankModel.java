/*
 * Holds one user's ranking and profile data, filled field by field from a JSON object or left at
 * defaults by the no-argument constructor. Integer keys read with optInt fall back to 0 when
 * absent, except total_score. The levelUrl, ruleUrl, scoreUrl and expertUrl fields are not read by
 * the JSON constructor.
 */
package com.velmefen.seeyou.ui.activity.community.search.model;

import com.velmefen.seeyou.ui.activity.community.model.TopicAvatarModel;
import com.oblatia.sdk.core.StringUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class RankModel implements Serializable {

    public int usrId;
    public int rank;
    public int score;
    // 总积分的数值
    public int totalScore = -10000;
    public int incremental; //名次增量
    public int totalTopic;
    public int totalReview;
    public int totalCheckin;
    public int totalJinghua;
    public int totalRecommand;
    public int distance;
    public int totalMembers;
    public int status;
    public int isvip;//	是否VIP
    public String rankName; //等级称号
    public String rankIcon;
    public String displayName;
    public String imgUrl;//V标imgUrl
    public String expertName; //专家名称
    /**
     * Starts as an empty avatar so it stays non-null when user_avatar is absent.
     */
    public TopicAvatarModel model = new TopicAvatarModel();
    // 是否是关注
    public boolean isFollow;
    // 等级url；
    public String levelUrl;
    // 规则url；
    public String ruleUrl;
    // 积分明细的url；
    public String scoreUrl;
    // 专家申请规则
    public String expertUrl;
    public int scoreLevel;//积分等级	int

    public RankModel() {

    }

    /**
     * 从JSON解析
     */
    public RankModel(JSONObject obj) {
        // The getString and getJSONObject calls can throw JSONException, and the catch stops
        // parsing at that point, so later fields keep their defaults. For example, a user_avatar
        // that is not an object leaves distance at 0 and imgUrl null.
        try {
            usrId = obj.optInt("user_id");
            rank = obj.optInt("ranking");
            score = obj.optInt("score");
            totalScore = obj.optInt("total_score", -10000);
            scoreLevel = obj.optInt("score_level");
            incremental = obj.optInt("ranking_change");
            totalTopic = obj.optInt("total_topic");
            totalReview = obj.optInt("total_review");
            totalCheckin = obj.optInt("total_checkin");
            // An absent screen_name gives null here, unlike optString, which would give an empty
            // string.
            displayName = obj.has("screen_name") ? obj.getString("screen_name")
                    : null;
            totalMembers = obj.optInt("forum_total_user");
            status = obj.optInt("status");
            totalJinghua = obj.optInt("total_elite");
            totalRecommand = obj.optInt("total_recommendation");
            rankName = obj.optString("rank_name");
            rankIcon = obj.optString("rank_icon");
            expertName = obj.optString("expert_name");
            isFollow = obj.optBoolean("is_follow");
            isvip = obj.optInt("isvip");

            if(obj.has("user_avatar")){
                model = new TopicAvatarModel(obj.getJSONObject("user_avatar"));
            }

            // This inner catch keeps a failure in the check from skipping the distance and
            // expert_icon reads that follow.
            try {
                if (StringUtils.isEmpty(displayName)) {
                    displayName = "";
                }
            } catch (Exception e) {
            }
            distance = obj.optInt("distance");
            imgUrl = obj.has("expert_icon") ? obj.getString("expert_icon") : null;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches on user id and display name; two null display names match. Requires other to be
     * non-null.
     */
    public boolean isEqual(RankModel other) {
        return this.usrId == other.usrId
                && (displayName == null ? other.displayName == null : displayName.equals(other.displayName));
    }

    @Override
    public String toString() {
        return "RankModel{" +
                "usrId=" + usrId +
                ", rank=" + rank +
                ", score=" + score +
                ", incremental=" + incremental +
                ", totalTopic=" + totalTopic +
                ", totalReview=" + totalReview +
                ", totalCheckin=" + totalCheckin +
                ", totalJinghua=" + totalJinghua +
                ", totalRecommand=" + totalRecommand +
                ", distance=" + distance +
                ", totalMembers=" + totalMembers +
                ", status=" + status +
                ", rankName='" + rankName + '\'' +
                ", rankIcon='" + rankIcon + '\'' +
                ", displayName='" + displayName + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", expertName='" + expertName + '\'' +
                ", model=" + model +
                '}';
    }

}
