/*
 * Comment row for the hot-review cache: TopicCommentModel plus two string fields,
 * publisherJSONString and referencesJSONString, with plain accessors. TopicDetailHotReviewManager
 * queries, counts and inserts this type.
 */
package com.velmefen.seeyou.ui.activity.community.model;

public class TopicDetailHotReviewDO extends TopicCommentModel {
    public String publisherJSONString;
    public String referencesJSONString;

    public String getPublisherJSONString() {
        return publisherJSONString;
    }

    public void setPublisherJSONString(String publisherJSONString) {
        this.publisherJSONString = publisherJSONString;
    }

    public String getReferencesJSONString() {
        return referencesJSONString;
    }

    public void setReferencesJSONString(String referencesJSONString) {
        this.referencesJSONString = referencesJSONString;
    }
}
