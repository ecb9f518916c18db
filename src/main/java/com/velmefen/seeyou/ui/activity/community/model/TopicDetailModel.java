/*
 * Holds a topic detail payload: the topic, a page of reviews with paging counters, recommended
 * topics, an activity entry and the viewer's info. isNoTalking reports the viewer as muted when
 * user_info.error is 2, matching TopicCommentDetailModel.
 */
package com.velmefen.seeyou.ui.activity.community.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TopicDetailModel implements Serializable {
    /**
     * topic and recommend_topic start as fresh instances, and reviews as an empty list, so a
     * default object can be read without null checks.
     */
    public TopicModel topic = new TopicModel();
    public List<TopicDetailCommentModel> reviews = new ArrayList<TopicDetailCommentModel>();
    public boolean is_more;
    public int total_review;
    public int total_floor;

    public UserInfo user_info;

    public TopicRecommendListModel recommend_topic = new TopicRecommendListModel();

    public TopicActivityModel topic_activity;

    public boolean isNoTalking() {
        // Missing user_info counts as not muted.
        if (user_info != null) {
            if (user_info.error == 2) {// 禁言
                return true;
            }
        }
        return false;
    }
}
