/*
 * Holds one comment, the comments it references and the viewer's user info. isNoTalking reports
 * the viewer as muted when user_info.error is 2.
 */
package com.velmefen.seeyou.ui.activity.community.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TopicCommentDetailModel implements Serializable {
    public TopicDetailCommentModel review;
    public List<TopicDetailCommentModel> references = new ArrayList<TopicDetailCommentModel>();
    public UserInfo user_info;

    public TopicCommentDetailModel() {
    }

    /**
     * The passed list replaces the default empty one, so a null references argument leaves the
     * field null.
     */
    public TopicCommentDetailModel(TopicDetailCommentModel review, List<TopicDetailCommentModel> references) {
        this.review = review;
        this.references = references;
    }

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
